/*
 * Tests the project-level balanced hydrograph analysis in three ways. The first builds a study
 * with a 40-day synthetic daily series and three duration frequency curves, checks that each
 * computed hydrograph reproduces every curve's n-day peak average flow, and then runs the engine
 * directly from a BalancedHydrographInput. The second checks the message returned when no data set
 * is set. The third checks that the editor's general tab stores the record's last time as the end
 * date. Each test creates a fresh project in a temporary folder and registers its managers with
 * addManager before computing.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.BalancedHydrograph;
import hec2.gfa.model.BalancedHydrographInput;
import hec2.gfa.model.PairedValueFunction;
import hec2.ssp.client.SSP;
import hec2.ssp.client.SSPFrame;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.factories.NewSSPProjectFactory;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BalancedHydrographAnalysisTest {

    /**
     * Exceedance frequencies, in percent, shared by all three duration curves.
     */
    private static final double[] FREQ = {1, 10, 50, 90};
    /**
     * Row d holds the flows of duration DAYS[d] at FREQ. At 1 percent, for example, these are
     * 21000 for one day, 16800 for three days and 11550 for seven days, so longer durations have
     * lower average flows.
     */
    private static final double[][] CURVES = {{21000, 11000, 5000, 2300}, {16800, 8800, 4000, 1840},
        {11550, 6050, 2750, 1265}};
    /**
     * The durations in days, index-aligned with the rows of CURVES.
     */
    private static final double[] DAYS = {1, 3, 7};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each balanced hydrograph's peak n-day average flow is the n-day flow of its frequency curve. */
    @Test
    public void peakVolumesMatchTheDurationCurves() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/GAGE/FLOW/01JAN2000/1DAY/OBS/";
        tsc.type = "PER-AVER";
        tsc.units = "CFS";
        tsc.interval = 1440;
        tsc.numberValues = 40;
        tsc.times = new int[40];
        tsc.values = new double[40];
        // The times are in minutes. Stepping 1440 from 01Jan2000 2400 gives one value per day.
        int start = new HecTime("01Jan2000", "2400").value();
        for (int i = 0; i < 40; i++) {
            tsc.times[i] = start + 1440 * i;
            // A Gaussian bump on a base of 500. At i = 20 the value is 8500, and at i = 17 or 23
            // it is 500 + 8000/e, about 3443.
            tsc.values[i] = 500 + 8000 * Math.exp(-Math.pow((i - 20) / 3.0, 2));
        }
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        // The data manager must be both a project manager and an entry in the data store for the
        // analysis to use it as its data set.
        Data data = (Data) project.createManager(Data.class.getName(), "gage", "");
        data.setStudyDSSPath(tsc.fullName);
        project.addManager(data);
        project.getDataStore().addData(data);

        BalancedHydrographAnalysis analysis = (BalancedHydrographAnalysis) project.createManager(
            BalancedHydrographAnalysis.class.getName(), "bh", "");
        project.addManager(analysis);
        analysis.setDataSet(data);
        List<Double> days = new ArrayList<Double>();
        List<FreqCurveData> curves = new ArrayList<FreqCurveData>();
        for (int d = 0; d < DAYS.length; d++) {
            days.add(DAYS[d]);
            // Each FreqCurveData is keyed by its day count. The arrays are cloned so the curve
            // does not share the static arrays.
            FreqCurveData fcd = new FreqCurveData(DAYS[d]);
            PairedValueFunction curve = new PairedValueFunction();
            curve.setArrays(FREQ.clone(), CURVES[d].clone());
            fcd.setFrequencyCurve(curve);
            curves.add(fcd);
        }
        analysis.setDurationDays(days);
        analysis.setFreqCurveData(curves);
        // Two output frequencies, 1 and 10 percent, so two balanced hydrographs are expected.
        analysis.setUserSpecFreqInPercent(Arrays.asList(1.0, 10.0));
        // A null return means the compute succeeded. A failure returns a message, as
        // computeWithoutADataSet shows.
        assertNull(analysis.computeAnalysis());

        // The result's analysis is the engine class of the same simple name in hec2.gfa.model,
        // hence the fully qualified cast.
        List<BalancedHydrograph> hydrographs = ((hec2.gfa.model.BalancedHydrographAnalysis) analysis.getResult()
            .getAnalysis()).getBalancedHydrographList();
        assertEquals(2, hydrographs.size());
        // p = 0 is the 1 percent hydrograph and p = 1 is the 10 percent one, matching column p of
        // CURVES.
        for (int p = 0; p < 2; p++) {
            double[] q = hydrographs.get(p).readHydrograph().values;
            for (int d = 0; d < DAYS.length; d++) {
                int n = (int) DAYS[d];
                double peak = 0;
                // A window starts at i only while i + n fits in the series, so the n-day mean
                // never reads past the end. The largest such mean is the hydrograph's peak n-day
                // average.
                for (int i = 0; i + n <= q.length; i++) {
                    double sum = 0;
                    for (int k = i; k < i + n; k++) sum += q[k];
                    peak = Math.max(peak, sum / n);
                }
                // For example, for p = 0 and d = 1 the highest 3-day mean must be 16800, within
                // 0.01 percent.
                assertEquals(CURVES[d][p], peak, CURVES[d][p] * 1e-4);
            }
        }

        // the engine computes as well from an input given no output frequencies
        BalancedHydrographInput input = new BalancedHydrographInput();
        input.setProjectPath(project.getProjectDirectory());
        input.setReportFileName(analysis.getReportFileName());
        input.setResultFileName(analysis.getXMLFilename());
        input.setDataSetDssFileName(project.getStudyDssFile());
        input.setDataSetPathname(tsc.fullName);
        input.setStartTime(new HecTime("01Jan2000", "2400"));
        // The end time is the start plus 39 days, so the window covers all 40 daily values.
        input.setEndTime(new HecTime("09Feb2000", "2400"));
        input.setDurations(DAYS);
        input.setProbabilities(new double[] {1, 10});
        for (FreqCurveData fcd : curves)
            input.setFrequencyCurve(fcd.getDurationDay(), fcd.getFrequencyCurve());
        hec2.gfa.model.BalancedHydrographAnalysis engine = new hec2.gfa.model.BalancedHydrographAnalysis();
        engine.analyze(input);
        // Probabilities 1 and 10 again yield two hydrographs.
        assertEquals(2, engine.getBalancedHydrographList().size());
    }

    /** Without a data set the compute says that one is required. */
    @Test
    public void computeWithoutADataSet() throws Exception {
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(folder.newFolder("study"), "study.sty").getPath()));
        BalancedHydrographAnalysis analysis = (BalancedHydrographAnalysis) project.createManager(
            BalancedHydrographAnalysis.class.getName(), "bh", "");
        project.addManager(analysis);
        analysis.setUserSpecFreqInPercent(Arrays.asList(1.0));
        // The expected message includes its trailing newline.
        assertEquals("A data set is required.\n", analysis.computeAnalysis());
    }

    /** The general tab, saved with the end date not overridden, stores the selected record's last time. */
    @Test
    public void generalTabSavesTheRecordEndDate() throws Exception {
        // The test is skipped in a headless environment because it needs the program's frame.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/GAGE/FLOW/01JAN2000/1DAY/OBS/";
        tsc.type = "PER-AVER";
        tsc.units = "CFS";
        tsc.interval = 1440;
        tsc.numberValues = 3;
        int start = new HecTime("01Jan2000", "2400").value();
        // Three daily values. The last time, start + 2880, is the end date the tab must store.
        tsc.times = new int[] {start, start + 1440, start + 2880};
        tsc.values = new double[] {500, 900, 700};
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        Data data = (Data) project.createManager(Data.class.getName(), "gage", "");
        data.setStudyDSSPath(tsc.fullName);
        project.addManager(data);
        project.getDataStore().addData(data);
        BalancedHydrographAnalysis analysis = (BalancedHydrographAnalysis) project.createManager(
            BalancedHydrographAnalysis.class.getName(), "bh", "");
        project.addManager(analysis);
        analysis.setDataSet(data);

        Browser.setNoFrameDisplayed(true);
        // The program is started only when the browser frame is not already an SSPFrame, so a
        // frame left by an earlier test in the same JVM is reused.
        if (!(Browser.getBrowserFrame() instanceof SSPFrame))
            SSP.main(new String[0]);
        Browser.getBrowserFrame().setProject(project);
        BalancedHydrographEditor editor = new BalancedHydrographEditor();
        editor.setBalancedHydrograph(analysis);
        // The panel is saved without overriding the end date, so the date comes from the selected
        // record.
        editor.getGeneralTab().savePanel(analysis);
        assertEquals(tsc.times[2], analysis.getEndDate().value());
    }
}
