/*
 * Checks curve combination in three ways. Two manually entered curves are combined by weights
 * inside a fresh study project. Order-statistics confidence limits of a shortened curve are
 * compared with those of the full curve. The combination editor's frequency-curve panel is driven
 * to pick an analysis that was added after the editor opened. Each test builds its own project in
 * a temporary folder. The editor test opens the program window through
 * FrequencyAnalysesTest.openInProgram, so it is skipped where no display is available.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;

import hec.data.Parameter;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.gfa.model.DistributionType;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.ui.CCAFrequencyCurvePanel;
import hec2.wat.plugin.Screens;

import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CurveCombinationAnalysisTest {

    /**
     * Weight that marks a point as having no weight. The second curve's 90 percent point carries
     * it, so the combined 90 percent ordinate is the first curve's 60 alone.
     */
    private static final double U = Double.NEGATIVE_INFINITY;
    /**
     * Percent-exceedance frequencies shared by the input and both manual curves, so entry j of
     * every array below belongs to FREQ[j].
     */
    private static final double[] FREQ = {1, 10, 50, 90};

    /**
     * Gives each test its own root directory, which is removed afterwards, so the "study" folder
     * name can be reused from test to test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The combined curve is the weighted sum of the curves' ordinates at each frequency, and its
     * limits the sums of the limits by their own weights; a point without a weight adds nothing.
     */
    @Test
    public void weightedSumOfTheCurves() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        // Created through the project and then added to it, so the analysis belongs to the project
        // before compute runs.
        CurveCombinationAnalysis analysis = (CurveCombinationAnalysis) project.createManager(
            CurveCombinationAnalysis.class.getName(), "combined", "");
        project.addManager(analysis);
        CurveCombinationInput input = analysis.getInput();
        // Default frequencies are turned off so the combined curve is computed exactly at FREQ,
        // the four points the expected values are worked at.
        input.setUseDefaultFrequencies(false);
        input.setUserSpecifiedFrequencies(FREQ);
        input.getOutputLabels().setParameterLabel("Flow");
        input.getOutputLabels().setUnitsLabel("cfs");
        // The limits then follow the confidence weights in cw rather than the ordinate weights,
        // which is why they come out as plain means although the ordinate weights differ.
        input.setConfidenceLimitOption(ConfidenceLimitType.USER_WEIGHTS);
        // Row i belongs to curve i. At 1 percent the weights 0.7 and 0.3 give 0.7 * 900 + 0.3 *
        // 700 = 840. At 10 percent they give 200 + 175 = 375, and at 50 percent 0.25 * 150 + 0.75
        // * 120 = 127.5.
        double[][] y = {{900, 400, 150, 60}, {700, 350, 120, 40}};
        double[][] w = {{0.7, 0.5, 0.25, 1}, {0.3, 0.5, 0.75, U}};
        double[][] hi = {{1200, 500, 180, 70}, {900, 420, 140, 50}};
        double[][] lo = {{700, 320, 120, 50}, {500, 280, 100, 30}};
        // Equal confidence weights of 0.5 turn the combined limits into means. For example, the
        // upper limit at 1 percent is (1200 + 900) / 2 = 1050.
        double[][] cw = {{0.5, 0.5, 0.5, 0.5}, {0.5, 0.5, 0.5, 0.5}};
        for (int i = 0; i < 2; i++) {
            CurveCombinationCurve curve = new CurveCombinationCurve();
            // Manual entry means the curve's values are the arrays set here, not ordinates loaded
            // from an existing analysis.
            curve.setIsManualEntry(true);
            curve.setFrequencies(FREQ);
            curve.setOrdinates(y[i]);
            curve.setOrdinateWeights(w[i]);
            curve.setUpperConfidenceValues(hi[i]);
            curve.setLowerConfidenceValues(lo[i]);
            curve.setConfidenceWeights(cw[i]);
            input.getCurveList().add(curve);
        }
        // compute signals success with true, and the results are read from the analysis only after
        // it.
        assertTrue(analysis.compute());

        // The results hold the hec2.gfa.model analysis. It is written fully qualified because this
        // package has a class of the same simple name.
        CurveCombinationCurve combined = ((hec2.gfa.model.CurveCombinationAnalysis) analysis.getResults()
            .getAnalysis()).getComputedCurve();
        // The last point is 60 alone, since the second curve's weight there is U.
        double[] expected = {0.7 * 900 + 0.3 * 700, 0.5 * 400 + 0.5 * 350, 0.25 * 150 + 0.75 * 120, 60};
        for (int j = 0; j < FREQ.length; j++) {
            assertEquals(expected[j], combined.getOrdinates()[j], 1e-9);
            assertEquals((hi[0][j] + hi[1][j]) / 2, combined.getUpperConfidenceValues()[j], 1e-9);
            assertEquals((lo[0][j] + lo[1][j]) / 2, combined.getLowerConfidenceValues()[j], 1e-9);
        }
    }

    /**
     * Order-statistics limits of a curve that stops short of the 99 percent point keep, in its
     * middle, the limits of the same curve drawn out past it.
     */
    @Test
    public void orderStatisticsLimitsOfACurveShortOfTheTails() throws Exception {
        // Twelve percent-exceedance points from 0.2 to 99.
        double[] freq = {0.2, 0.5, 1, 2, 5, 10, 20, 50, 80, 90, 95, 99};
        CurveCombinationCurve[] curves = new CurveCombinationCurve[2];
        for (int k = 0; k < 2; k++) {
            // copyOfRange(freq, 1, 11) keeps indices 1 through 10 (0.5 to 95), dropping 0.2 and
            // 99. Index i of curve 0 is therefore index i - 1 of curve 1.
            double[] f = k == 0 ? freq : Arrays.copyOfRange(freq, 1, 11);
            double[] y = new double[f.length];
            // Log-normal ordinates with log mean 3 and log standard deviation 0.25. At 50 percent
            // z is 0 and y is 1000. Shared frequencies give both curves identical ordinates.
            for (int i = 0; i < f.length; i++)
                y[i] = Math.pow(10, 3 + 0.25 * new NormalDistribution().inverseCumulativeProbability(1 - f[i] / 100));
            CurveCombinationCurve curve = curves[k] = new CurveCombinationCurve();
            curve.setFrequencies(f);
            curve.setOrdinates(y);
            curve.setParamID(Parameter.PARAMID_FLOW);
            // Limits come from order statistics with 20 equivalent years of record. The upper
            // limit is set at level 0.05 and the lower at 0.95.
            curve.setComputeUsingOrderStatistics(true);
            curve.setEquivalentYearsOfRecord(20);
            curve.setUpperConfidenceLevel(0.05);
            curve.setLowerConfidenceLevel(0.95);
            // Static call that fills the curve's upper and lower confidence values from the
            // settings above, with no project or compute involved.
            hec2.gfa.model.CurveCombinationAnalysis.computeConfidenceLimits(curve);
        }
        // Indices 6 to 8 of the full curve are 20, 50 and 80 percent, in the middle of the range
        // and away from the points the short curve lacks.
        for (int i = 6; i <= 8; i++) {
            assertEquals(curves[0].getLowerConfidenceValues()[i], curves[1].getLowerConfidenceValues()[i - 1], 1e-6);
            assertEquals(curves[0].getUpperConfidenceValues()[i], curves[1].getUpperConfidenceValues()[i - 1], 1e-6);
        }
    }

    /** A frequency analysis added to the project while the editor is open can be chosen as an existing curve: its ordinates load, its name is saved, and it leaves the list when deleted. */
    @Test
    public void newAnalysisChosenAsExistingCurve() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/CREEK/SITE/FLOW//IR-CENTURY/OBS/";
        tsc.values = new double[] {3120, 1860, 5400, 2470, 980, 4310, 2890, 1540, 7250, 2210};
        tsc.numberValues = tsc.values.length;
        tsc.times = new int[tsc.values.length];
        for (int i = 0; i < tsc.times.length; i++)
            tsc.times[i] = new HecTime("15Apr" + (1971 + i), "1200").value();
        tsc.units = "CFS";
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        Data data = (Data) project.createManager(Data.class.getName(), "SITE-FLOW", "");
        data.setStudyDSSPath(tsc.fullName);
        project.addManager(data);
        project.getDataStore().addData(data);
        // Opens the program window with this project, or skips the test where no display exists.
        FrequencyAnalysesTest.openInProgram(project);
        CurveCombinationAnalysisEditor editor = new CurveCombinationAnalysisEditor();
        // The combination analysis is created but not added to the project; only the editor holds
        // it.
        editor.setCurveCombinationAnalysis((CurveCombinationAnalysis) project.createManager(
            CurveCombinationAnalysis.class.getName(), "combined", ""));
        // The first frequency-curve panel in the editor, used below to pick and save a curve.
        CCAFrequencyCurvePanel panel = Screens.find(editor.getContentPane(), CCAFrequencyCurvePanel.class).get(0);

        // Added only after the editor and panel exist, so the panel's list has to pick up a
        // manager that arrives later.
        GeneralFrequencyAnalysis gfa = (GeneralFrequencyAnalysis) project.createManager(
            GeneralFrequencyAnalysis.class.getName(), "site", "");
        gfa.setDataSet(data);
        gfa.getFrequencyAnalysisInput().setDistributionType(DistributionType.NORMAL);
        project.addManager(gfa);
        // A null return from computeAnalysis means the compute succeeded.
        assertEquals(null, gfa.computeAnalysis());
        // Clicks the panel's second radio button, the choice of an existing analysis as the
        // curve's source.
        Screens.find(panel, JRadioButton.class).get(1).doClick();
        JComboBox combo = Screens.find(panel, JComboBox.class).get(0);
        // Selects the last item of the first combo box, where the newly added analysis is
        // expected.
        combo.setSelectedItem(combo.getItemAt(combo.getItemCount() - 1));
        CurveCombinationCurve curve = new CurveCombinationCurve();
        // savePanel copies the panel's selection into the new curve, including the analysis name
        // and its ordinates.
        panel.savePanel(curve);
        assertEquals("site", curve.getExistingAnalysisName());
        assertTrue(Arrays.stream(curve.getOrdinates()).max().getAsDouble() > 0);
        project.removeManager(gfa);
        // After removal the combo model no longer holds the analysis. getIndexOf returns -1 for an
        // item the model does not contain.
        assertEquals(-1, ((DefaultComboBoxModel) combo.getModel()).getIndexOf(gfa));
    }
}
