/*
 * Tests the project's Bulletin17BAnalysis manager. A weighted-skew 17B compute from a study DSS
 * series is checked against the statistics and the 1 percent quantile recomputed here. The test
 * also checks the messages for a missing data set, an invalid regional skew and an EMA without
 * flow ranges, and the layout of the summary report. A second test checks that perception data
 * survives two save and read rounds. The helper analysis() gives every analysis the same method,
 * skew type, regional MSE and a single 1945 to 1968 threshold.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.Bulletin17bStatistics;
import hec2.gfa.model.EmaDataType;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.reports.Bulletin17BSummaryReport;
import hec2.ssp.util.SSPI18n;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.util.DoubleVector;

public class Bulletin17BAnalysisTest {

    /**
     * Twenty-four peaks for the years 1945 to 1968, the span of the helper's threshold.
     */
    private static final double[] PEAKS = {830, 2030, 3720, 2090, 2570, 960, 2020, 1850, 4100, 2580, 2320,
        1510, 1420, 2330, 5160, 750, 430, 7780, 6210, 3500, 2960, 1860, 1910, 1150};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A project's 17B analysis with weighted skew computes from its study series, also with no flow ranges; three slips are refused, and the summary report gives one without a data set a row of its own. */
    @Test
    public void weightedSkewAnalysisOfAStudySeries() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/CREEK/SITE/FLOW/01JAN1945/IR-CENTURY//";
        tsc.numberValues = PEAKS.length;
        tsc.times = new int[PEAKS.length];
        tsc.values = PEAKS.clone();
        for (int i = 0; i < PEAKS.length; i++)
            tsc.times[i] = new HecTime("15Mar" + (1945 + i), "1200").value();
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        Data data = (Data) project.createManager(Data.class.getName(), "site", "");
        data.setStudyDSSPath(tsc.fullName);
        project.addManager(data);
        project.getDataStore().addData(data);

        // An analysis with a null data set must refuse to compute and return this message.
        Bulletin17BAnalysis noData = analysis(project, "no data", null, 0.3);
        assertEquals("No DataSet Selected", noData.computeAnalysis());
        // A regional skew of negative infinity must be refused with the localized invalid-skew
        // message.
        Bulletin17BAnalysis noSkew = analysis(project, "no skew", data, Double.NEGATIVE_INFINITY);
        assertEquals(SSPI18n.getI18n("Bulletin17B.InvalidSkewMsg").getText(), noSkew.computeAnalysis());
        Bulletin17BAnalysis b17 = analysis(project, "site 17B", data, 0.3);
        // as the thresholds tab leaves it when no flow ranges are entered
        b17.setPerceptionDataValues(null);
        // The 17B method still computes when the perception data values are null.
        assertNull(b17.computeAnalysis());
        Bulletin17BAnalysis ema = analysis(project, "site EMA", data, 0.3);
        ema.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.EMA_17C);
        ema.setPerceptionDataValues(null);
        // The EMA method, by contrast, refuses null perception data with a message about missing
        // flow ranges.
        assertEquals("No flow ranges defined for the perception thresholds", ema.computeAnalysis());

        int n = PEAKS.length;
        double mean = 0, s2 = 0, s3 = 0;
        for (double q : PEAKS) mean += Math.log10(q) / n;
        for (double q : PEAKS) {
            double d = Math.log10(q) - mean;
            s2 += d * d;
            s3 += d * d * d;
        }
        double sd = Math.sqrt(s2 / (n - 1));
        // Station skew, using the same unbiased formula as the EMA test.
        double g = n * s3 / ((n - 1.) * (n - 2.) * sd * sd * sd);
        // Bulletin 17B: MSE of station skew 10^(A - B log10(n/10)), weighted by the regional MSE.
        double mseG = Math.pow(10, -0.33 + 0.08 * Math.abs(g) - (0.94 - 0.26 * Math.abs(g)) * Math.log10(n / 10.));
        // The weighted skew combines the two skews by inverse mean square error. The regional MSE
        // is 0.302 and the regional skew is 0.3, both as set by the helper.
        double gw = (0.302 * g + mseG * 0.3) / (0.302 + mseG);

        // The statistics are read back from the analysis's XML result file.
        Bulletin17bResults results = new Bulletin17bResults(b17.getXMLFilename());
        Bulletin17bStatistics stats = results.getStatistics();
        assertEquals(mean, stats.mean, 1e-9);
        assertEquals(sd, stats.standardDeviation, 1e-9);
        assertEquals(g, stats.stationSkew, 1e-9);
        assertEquals(gw, stats.weightedSkew, 1e-9);
        // The adopted skew must equal the weighted skew because the helper selects WEIGHTED_SKEW.
        assertEquals(gw, stats.adoptedSkew, 1e-9);

        // The 1 percent flood: mean + K sd, K the standardized gamma quantile of shape 4/G^2 (mirrored for G < 0).
        double beta = 4 / (gw * gw);
        // For a negative skew, the 0.01 gamma quantile is used and the sign is flipped. It lies
        // below beta, so K is still the positive upper 1 percent deviate.
        double k = Math.signum(gw) * (new GammaDistribution(beta, 1).inverseCumulativeProbability(
            gw > 0 ? 0.99 : 0.01) - beta) / Math.sqrt(beta);
        hec.io.PairedDataContainer pdc = new hec.io.PairedDataContainer();
        hec.heclib.dss.HecPairedData curve = new hec.heclib.dss.HecPairedData();
        curve.setDSSFileName(results.getDssFileName());
        curve.setPathname(results.getFrequencyCurvePathname());
        // The computed frequency curve is read from the DSS file and pathname named in the
        // results.
        curve.read(pdc);
        int i = 0;
        while (Math.abs(pdc.xOrdinates[i] - 1.0) > 1e-6) i++;
        double q = Math.pow(10, mean + k * sd);
        // The first y column is compared with a relative tolerance of 1e-5.
        assertEquals(q, pdc.yOrdinates[0][i], q * 1e-5);

        // both tables of the summary report; an analysis at fewer frequencies has each ordinate in its frequency's column
        Bulletin17BAnalysis few = analysis(project, "site few", data, 0.3);
        // With nonstandard values on, the analysis computes only at 1, 10 and 50 percent.
        few.setUseNonStandardValues(true);
        DoubleVector freqs = new DoubleVector();
        for (double f : new double[] {1, 10, 50})
            freqs.add(f);
        few.setFrequencyOrdinates(freqs);
        assertNull(few.computeAnalysis());
        FrequencyAnalysesTest.openInProgram(project);
        List<String> lines = Files.readAllLines(new File(
            new Bulletin17BSummaryReport(Arrays.asList(noData, b17, few)).getReportFile().getAbsolutePath()).toPath());
        for (String table : new String[] {"Table 1 Summary of Statistics", "Table 2 Summary of Frequency Curve Ordinates"}) {
            // In each table the data rows start five lines below the title, in the order of the
            // list given to the report. The analysis without a data set gets its own N/A row, and
            // site 17B follows.
            int row = lines.indexOf(table) + 5;
            assertTrue(lines.get(row).matches("no data +N/A *"));
            assertTrue(lines.get(row + 1).startsWith("site 17B"));
        }
        int table = lines.indexOf("Table 2 Summary of Frequency Curve Ordinates");
        // The header three lines below the Table 2 title supplies the column labels. The first two
        // tokens are dropped so that only frequency labels remain.
        List<String> labels = Arrays.asList(lines.get(table + 3).trim().split("\\s+"));
        labels = labels.subList(2, labels.size());
        // Row table + 6 is site 17B, which has an ordinate at every standard frequency, so its
        // cell count must equal the label count.
        List<Integer> all = FrequencyAnalysesTest.cellStarts(lines.get(table + 6), 3);
        assertEquals(labels.size(), all.size());
        // The three ordinates of the analysis named site few, on row table + 7, must sit under the
        // 50, 10 and 1 columns, in that left-to-right order.
        assertEquals(Arrays.asList(all.get(labels.indexOf("50")), all.get(labels.indexOf("10")), all.get(labels.indexOf("1"))),
            FrequencyAnalysesTest.cellStarts(lines.get(table + 7), 3));
    }

    /** A peak of the perception data is kept when an analysis read back from its file is saved again, and a year with neither peak nor data type stays systematic. */
    @Test
    public void perceptionPeakKeptWhenSavedAgain() throws Exception {
        File dir = folder.newFolder("study");
        SSPProject project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        // No data set is needed here. Only the perception values are saved and read back.
        Bulletin17BAnalysis b17 = analysis(project, "site 17B", null, 0.3);
        b17.setFile(FileManagerImpl.getFileManager().getFile(new File(dir, "site.b17").getPath()));
        // 1936 gets a peak. 1937 gets only a low value, with no peak and no data type.
        b17.getPerceptionDataValues().setPeak(1936, 8200);
        b17.getPerceptionDataValues().addLowValue(1937, 500, false);
        // Two rounds make sure the second save starts from values that were themselves read from
        // the file.
        for (int save = 0; save < 2; save++) {
            assertTrue(b17.saveData(b17.getFile()));
            assertTrue(b17.readData());
        }
        assertEquals(8200, b17.getPerceptionDataValues().getPeakValue(1936), 0);
        // 1937, given only a low value, reads back as systematic.
        assertEquals(EmaDataType.SYST, b17.getPerceptionDataValues().getDataType(1937));
    }

    /**
     * Builds and registers a weighted-skew 17B analysis. The regional MSE of 0.302 matches the
     * weighting used in the expected skew above.
     */
    private static Bulletin17BAnalysis analysis(SSPProject project, String name, Data data, double regionalSkew) {
        Bulletin17BAnalysis analysis = (Bulletin17BAnalysis) project.createManager(
            Bulletin17BAnalysis.class.getName(), name, "");
        project.addManager(analysis);
        analysis.setDataSet(data);
        analysis.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);
        analysis.setSkew(FFAAnalysis.WEIGHTED_SKEW);
        analysis.setRegionalSkew(regionalSkew);
        analysis.setMse(0.302);
        // The threshold sets only its years, 1945 to 1968. No low or high bound is given.
        PerceptionThreshold whole = new PerceptionThreshold();
        whole.setStartYear(1945);
        whole.setEndYear(1968);
        analysis.setPerceptionThresholds(Collections.singletonList(whole));
        // Starts with empty perception values. Tests that need none replace them with null.
        analysis.setPerceptionDataValues(new DataValues());
        return analysis;
    }
}
