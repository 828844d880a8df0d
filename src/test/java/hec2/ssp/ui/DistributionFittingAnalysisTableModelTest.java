/*
 * Checks the scores of DistributionFittingAnalysisTableModel against reference values computed
 * with commons-math's NormalDistribution. The helper fit builds a model for the normal and
 * lognormal set and updates it with twelve peaks. score reads column 2 of a row, column 1 holds
 * the type and column 0 a Boolean flag. normalAic, mean and sd give the reference numbers. One GUI
 * test instead opens a saved analysis in DistributionFittingEditor and checks its accepted type,
 * filter and tooltips.
 */
package hec2.ssp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.ssp.client.SSP;
import hec2.ssp.client.SSPFrame;
import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.model.Data;
import hec2.ssp.model.DataFilterOptionColors;
import hec2.ssp.model.DataFilterOptions;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.wat.plugin.Screens;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.stats.AbstractContDist.FittingMethod;
import rma.stats.DistributionTypes;
import rma.stats.GoodnessOfFittingTests;
import rma.swing.RmaJTable;

/** The distribution fitting compute: each distribution of the set fitted to the sample and scored; the accepted one in the editor. */
public class DistributionFittingAnalysisTableModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * There are twelve peaks with a mean of about 1407. Only 3991, the last value, is above the
     * 3000 threshold used in the editor test.
     */
    private static final double[] PEAKS = {814, 1510, 833, 776, 473, 842, 2450, 1408, 2306, 1222, 261, 3991};

    private static DistributionFittingAnalysisTableModel fit(FittingMethod method, GoodnessOfFittingTests test) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // The clone leaves PEAKS unchanged whatever update does with the array. All times are 0,
        // since only the values are scored.
        tsc.values = PEAKS.clone();
        tsc.times = new int[PEAKS.length];
        tsc.numberValues = PEAKS.length;
        DistributionFittingAnalysisTableModel model = new DistributionFittingAnalysisTableModel(
            EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.LOGNORMAL));
        model.update(method, test, tsc);
        return model;
    }

    private static double score(DistributionFittingAnalysisTableModel model, int row) {
        // Column 2 is the goodness-of-fit score. It is read as a Number so that any numeric type
        // works.
        return ((Number) model.getValueAt(row, 2)).doubleValue();
    }

    /** Akaike IC of a normal distribution: 2 * 2 - 2 ln L. */
    private static double normalAic(double[] x, double mean, double sd) {
        double lnL = 0;
        for (double v : x)
            lnL += Math.log(new NormalDistribution(mean, sd).density(v));
        // The normal has two parameters, so 2k is 4.
        return 4 - 2 * lnL;
    }

    private static double mean(double[] x) {
        return Arrays.stream(x).average().getAsDouble();
    }

    private static double sd(double[] x) {
        double m = mean(x);
        // This is the sample standard deviation, with the n - 1 divisor.
        return Math.sqrt(Arrays.stream(x).map(v -> (v - m) * (v - m)).sum() / (x.length - 1));
    }

    /** Product moments: rows in the set's order, Akaike IC of the normal and the base-10 lognormal fits, and their ranking. */
    @Test
    public void productMomentFitsScoredByAkaike() {
        DistributionFittingAnalysisTableModel model = fit(FittingMethod.ProductMoments, GoodnessOfFittingTests.AKAIKEIC);
        assertEquals(DistributionTypes.NORMAL, model.getValueAt(0, 1));
        assertEquals(DistributionTypes.LOGNORMAL, model.getValueAt(1, 1));
        assertEquals(Boolean.FALSE, model.getValueAt(0, 0));

        double normal = normalAic(PEAKS, mean(PEAKS), sd(PEAKS));
        double[] logs = Arrays.stream(PEAKS).map(Math::log10).toArray();
        // The density of x is that of log10 x divided by x ln 10.
        double lognormal = normalAic(logs, mean(logs), sd(logs));
        // AIC is -2 ln L, so dividing each density by x ln 10 adds 2 ln(x ln 10) per value. For
        // 814 that is about 2 × 7.536, or 15.07.
        for (double v : PEAKS)
            lognormal += 2 * Math.log(v * Math.log(10));
        // A tolerance of 6e-4 on AIC values that lie in the hundreds.
        assertEquals(normal, score(model, 0), 6e-4);
        assertEquals(lognormal, score(model, 1), 6e-4);
        // These skewed peaks rank the lognormal first (the smaller criterion); the analysis tab's
        // sorter compares the stored values the same way.
        assertTrue(lognormal < normal);
        // The stored cells are compared through a raw Comparable cast, as a table sorter would
        // compare them.
        assertTrue(((Comparable) model.getValueAt(1, 2)).compareTo(model.getValueAt(0, 2)) < 0);
    }

    /** Scoring without a refit gives the same values as scoring with one. */
    @Test
    public void scoresWithoutRefitMatchTheRefit() {
        DistributionFittingAnalysisTableModel model = fit(FittingMethod.ProductMoments, GoodnessOfFittingTests.AKAIKEIC);
        double normal = score(model, 0), lognormal = score(model, 1);
        // This update passes the values and false, the path the test's name calls scoring without
        // a refit; a tolerance of 0 requires identical scores.
        model.update(FittingMethod.ProductMoments, GoodnessOfFittingTests.AKAIKEIC, PEAKS.clone(), false);
        assertEquals(normal, score(model, 0), 0);
        assertEquals(lognormal, score(model, 1), 0);
    }

    /** An analysis's accepted distribution is accepted again when the analysis is opened in its editor, and its filter holds with the original data hidden. */
    @Test
    public void acceptedDistributionKeptWhenTheEditorOpens() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File sty = new File(folder.newFolder("study"), "study.sty");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(sty.getPath()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/CREEK/SITE/FLOW//IR-CENTURY/OBS/";
        tsc.values = PEAKS.clone();
        tsc.numberValues = PEAKS.length;
        tsc.times = new int[PEAKS.length];
        for (int i = 0; i < PEAKS.length; i++)
            tsc.times[i] = new HecTime("15Apr" + (1971 + i), "1200").value();
        tsc.units = "CFS";
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        Data data = (Data) project.createManager(Data.class.getName(), "SITE-FLOW", "");
        data.setStudyDSSPath(tsc.fullName);
        project.addManager(data);
        // The data set is registered both as a project manager and in the data store.
        project.getDataStore().addData(data);
        DistributionFittingAnalysis analysis = (DistributionFittingAnalysis) project.createManager(
            DistributionFittingAnalysis.class.getName(), "fit", "");
        analysis.setDataSet(data);
        // GAMMA is set by name and is outside the set used by fit. The editor must still report it
        // as accepted.
        analysis.getDistributionFittingInput().setAcceptedDistributionType(DistributionTypes.GAMMA.name());
        DataFilterOptions filter = new DataFilterOptions();
        filter.setMaxThresholdUsed(true);
        // With a maximum of 3000, only 3991 is filtered out, leaving 11 of the 12 values.
        filter.setMaxThreshhold(3000);
        analysis.setDataFilterOptions(filter);
        project.addManager(analysis);

        Browser.setNoFrameDisplayed(true);
        if (!(Browser.getBrowserFrame() instanceof SSPFrame))
            SSP.main(new String[0]);
        // The project is given to the frame before the editor is built.
        Browser.getBrowserFrame().setProject(project);
        DistributionFittingEditor editor = new DistributionFittingEditor();
        editor.setDistributionFitting(analysis);
        assertEquals(DistributionTypes.GAMMA, editor.getAnalysisTab().getAcceptedDistribution());

        // with the original data column hidden, a value edited and the filter still apply, and tips show
        Screens.button(editor.getDataTab(), "Display Original Data").doClick();
        RmaJTable table = Screens.find(editor.getDataTab(), RmaJTable.class).get(0);
        // Row 0 changes from 814 to 900, still under 3000, so the filtered count stays at 11.
        table.setValueAt(900.0, 0, 1);
        assertEquals(PEAKS.length - 1, ((TimeSeriesContainer) editor.getFilteredData()).numberValues);
        // Row 11 holds 3991, the one value over the threshold. Its cell tooltip must give the
        // max-threshold colour's description.
        java.awt.Rectangle cell = table.getCellRect(11, 1, true);
        assertEquals(DataFilterOptionColors.MAXTHRESHOLDCELLCOLOR.getDescription(),
            table.getToolTipText(new java.awt.event.MouseEvent(table, 0, 0, 0, cell.x + 1, cell.y + 1, 0, false)));
    }

    /** L-moments: the normal takes mean l1 and standard deviation l2 * sqrt(pi); Kolmogorov-Smirnov D of that fit. */
    @Test
    public void linearMomentFitScoredByKolmogorovSmirnov() {
        double[] x = PEAKS.clone();
        Arrays.sort(x);
        int n = x.length;
        // b0 is the sample mean. b1 sums (i / (n - 1)) · x(i) / n over the ascending values, with
        // i counted from zero.
        double b0 = mean(x), b1 = 0;
        for (int i = 0; i < n; i++)
            b1 += i / (n - 1.0) * x[i] / n;
        // The L-moments are l1 = b0 and l2 = 2·b1 - b0. The normal's standard deviation is l2·√π,
        // since for a normal l2 = σ/√π.
        NormalDistribution fitted = new NormalDistribution(b0, (2 * b1 - b0) * Math.sqrt(Math.PI));
        double d = 0;
        for (int i = 0; i < n; i++) {
            double p = fitted.cumulativeProbability(x[i]);
            // At each sorted x(i), the empirical CDF steps from i/n to (i+1)/n. D is the largest
            // gap between those steps and the fitted p, taken on either side.
            d = Math.max(d, Math.max(p - (double) i / n, (i + 1.0) / n - p));
        }
        // Row 0 is the normal, the first type of the set.
        assertEquals(d, score(fit(FittingMethod.LinearMoments, GoodnessOfFittingTests.KOLMOGOROVSMIRNOV), 0), 6e-4);
        // The same L-moment fit, scored by AIC instead, must give the reference log-likelihood
        // criterion.
        assertEquals(normalAic(PEAKS, b0, (2 * b1 - b0) * Math.sqrt(Math.PI)),
            score(fit(FittingMethod.LinearMoments, GoodnessOfFittingTests.AKAIKEIC), 0), 6e-4);
    }
}
