/*
 * Exercises general frequency, volume-duration and duration analyses on synthetic gauge records
 * written to a fresh study DSS file in a temporary folder. Each test first calls project(), which
 * sets the shared project field. The helpers data(), peaks() and daily() then write a series and
 * register it as a data set, and analysis() creates and adds the analysis manager. Expected values
 * (log-normal fits, plotting positions, running means, percentiles, bin counts) are worked out
 * independently here and compared with what the compute writes to DSS or returns. Tests that touch
 * result screens or reports call openInProgram first and are skipped without a display.
 */
package hec2.ssp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.data.ParamDouble;
import hec.gfx2d.PlotLayout;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.AnalysisYearType;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationCurve;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.ssp.client.SSP;
import hec2.ssp.client.SSPFrame;
import hec2.ssp.factories.NewSSPProjectFactory;
import hec2.ssp.reports.GeneralFrequencySummaryReport;
import hec2.ssp.reports.VolumeFrequencySummaryReport;
import hec2.ssp.ui.DurationAnalysisBinTableModel;
import hec2.ssp.ui.DurationAnalysisPercentTableModel;
import hec2.ssp.ui.DurationAnalysisResultsTab;
import hec2.ssp.ui.GFAnalyticalResultsTab;
import hec2.ssp.ui.VolumeDurationOptionsTab;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJTable;

/** General frequency, volume-duration frequency and duration analyses of a project, as the program computes them. */
public class FrequencyAnalysesTest {

    /**
     * Twenty distinct annual peaks. plottingPositionsWeibullMedianHazen relies on them being
     * distinct, because it finds each read-back value's rank by an exact binary search.
     */
    private static final double[] PEAKS = {3120, 1860, 5400, 2470, 980, 4310, 2890, 1540, 7250, 2210,
        3660, 1310, 2780, 4890, 1990, 3380, 2600, 6100, 1720, 2350};
    private static final String DAILY = "/RIVER/GAGE/FLOW//1DAY/OBS/";
    /** Four water years of daily flow, 01Oct1990 to 30Sep1994. */
    private static final LocalDate DAY0 = LocalDate.of(1990, 10, 1);
    /**
     * 1461 days from 01Oct1990 to 30Sep1994, with 29Feb1992 included: four full water years.
     */
    private static final double[] FLOWS = new double[1461];
    static {
        // A smooth seasonal swing plus a scatter term. i * 7919 % 97 lies in 0..96, so each flow
        // is between 120 and 120 + 90 + 384 = 594, and day 0 is exactly 120. Every flow therefore
        // falls inside the bin limits 100 to 600 used below. The product stays below 11.6 million,
        // well within int.
        for (int i = 0; i < FLOWS.length; i++)
            FLOWS[i] = 120 + 90 * Math.pow(Math.sin(Math.PI * i / 365.25), 2) + (i * 7919 % 97) * 4;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SSPProject project;
    /**
     * Data type written with each series. Tests of instantaneous flows set INST-VAL before calling
     * data(), and annualExtremes reads the field to choose how it averages.
     */
    private String type = "PER-AVER";

    /**
     * Call once per test, before any other helper. They all use the project field, and newFolder
     * fails if the "study" folder already exists.
     */
    private SSPProject project() throws Exception {
        File dir = folder.newFolder("study");
        project = (SSPProject) new NewSSPProjectFactory().createProject("study", "",
            FileManagerImpl.getFileManager().getFile(new File(dir, "study.sty").getPath()));
        return project;
    }

    /** The program's main window (not shown) with the project open, as its result screens need. */
    private void openInProgram() {
        openInProgram(project);
    }

    /** The program's main window (not shown) with the given project open. */
    public static void openInProgram(SSPProject project) {
        // Assume marks the test as skipped, not failed, on a machine with no display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Browser.setNoFrameDisplayed(true);
        // The program is started only once; later tests reuse its frame and only switch the
        // project.
        if (!(Browser.getBrowserFrame() instanceof SSPFrame))
            SSP.main(new String[0]);
        Browser.getBrowserFrame().setProject(project);
    }

    /** The series is written to the study DSS file and joins the project as a data set. */
    private Data data(String path, int[] times, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.numberValues = values.length;
        tsc.times = times;
        // Cloned so the container does not share the caller's array.
        tsc.values = values.clone();
        tsc.units = "CFS";
        tsc.type = type;
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(project.getStudyDssFile());
        series.write(tsc);
        // The manager is named by the second path part. "/CREEK/SITE/FLOW//..." splits into "",
        // CREEK, SITE and so on, giving SITE; DAILY gives GAGE.
        Data data = (Data) project.createManager(Data.class.getName(), path.split("/")[2], "");
        data.setStudyDSSPath(path);
        project.addManager(data);
        // The data set is added to the project and to its data store; analyses then take this Data
        // as their data set.
        project.getDataStore().addData(data);
        return data;
    }

    private Data peaks() {
        int[] times = new int[PEAKS.length];
        // One peak per year, at noon on 15 April of 1971 through 1990.
        for (int i = 0; i < times.length; i++)
            times[i] = new HecTime("15Apr" + (1971 + i), "1200").value();
        return data("/CREEK/SITE/FLOW//IR-CENTURY/OBS/", times, PEAKS);
    }

    private Data daily() {
        return daily(FLOWS);
    }

    private Data daily(double[] flows) {
        int[] times = new int[flows.length];
        // Times step by 1440 minutes per value, so value i falls at the end of day i counted from
        // 01Oct1990.
        for (int i = 0; i < times.length; i++)
            times[i] = new HecTime("01Oct1990", "2400").value() + 1440 * i;
        return data(DAILY, times, flows);
    }

    private <T> T analysis(Class<T> type, String name) {
        // Unchecked cast. The manager is created from type's own name, so it is expected to be of
        // that type.
        @SuppressWarnings("unchecked")
        T a = (T) project.createManager(type.getName(), name, "");
        project.addManager((com.rma.model.Manager) a);
        return a;
    }

    private static PairedDataContainer curve(String dssFile, String pathname) {
        PairedDataContainer pdc = new PairedDataContainer();
        HecPairedData pd = new HecPairedData();
        pd.setDSSFileName(dssFile);
        pd.setPathname(pathname);
        // Read status 0 means the curve was found and read; any other status fails the test here.
        assertEquals(0, pd.read(pdc));
        return pdc;
    }

    private static double[] logs(double[] values) {
        double[] l = new double[values.length];
        for (int i = 0; i < l.length; i++)
            l[i] = Math.log10(values[i]);
        return l;
    }

    private static double mean(double[] x) {
        return Arrays.stream(x).average().getAsDouble();
    }

    private static double sd(double[] x) {
        double m = mean(x);
        // Sample standard deviation with n - 1 in the denominator, so x needs at least two values.
        return Math.sqrt(Arrays.stream(x).map(v -> (v - m) * (v - m)).sum() / (x.length - 1));
    }

    /**
     * A log-normal general frequency curve: 10^(mean + z sd) of the logs; the results tab shows
     * each curve of the compute (computed, expected probability, limits) under its own header;
     * without a data set the compute says so.
     */
    @Test
    public void generalFrequencyLogNormalCurve() throws Exception {
        project();
        Data data = peaks();
        GeneralFrequencyAnalysis none = analysis(GeneralFrequencyAnalysis.class, "none");
        // Without a data set the compute returns a message instead of null.
        assertNotNull(none.computeAnalysis());

        GeneralFrequencyAnalysis gfa = analysis(GeneralFrequencyAnalysis.class, "site");
        gfa.setDataSet(data);
        gfa.getFrequencyAnalysisInput().setDistributionType(DistributionType.NORMAL);
        gfa.getFrequencyAnalysisInput().setComputeExpectedProbability(true);
        assertNull(gfa.computeAnalysis());
        DataSet ds = gfa.getResults().getDataSet();
        // Reads the computed curve back from the DSS file named in the results.
        PairedDataContainer pdc = curve(ds.getDssFileName(), ds.getSampleFrequencyCurve().getPathname());
        double m = mean(logs(PEAKS)), s = sd(logs(PEAKS));
        for (int i = 0; i < pdc.numberOrdinates; i++) {
            // x ordinates are percent chance of exceedance, so z is the standard normal quantile
            // of 1 - x/100. At 50 percent z = 0 and q = 10^(mean of the logs).
            double z = new NormalDistribution().inverseCumulativeProbability(1 - pdc.xOrdinates[i] / 100);
            double q = Math.pow(10, m + z * s);
            // Tolerance is relative: 1e-5 of q.
            assertEquals(q, pdc.yOrdinates[0][i], q * 1e-5);
        }

        openInProgram();
        GFAnalyticalResultsTab tab = new GFAnalyticalResultsTab(null);
        // shown first with the expected probability curve off, as the editor does before it is turned on
        gfa.getFrequencyAnalysisInput().setComputeExpectedProbability(false);
        tab.fillPanel(gfa);
        gfa.getFrequencyAnalysisInput().setComputeExpectedProbability(true);
        tab.fillPanel(gfa);
        // Table columns 1 to 4 are compared with y rows 0 to 3 of the DSS curve; column 0 is not
        // checked.
        RmaJTable table = tab.getTables().get(0);
        String[] headers = {"Computed Curve", "Expected Probability Curve", "0.05", "0.95"};
        assertEquals(pdc.numberOrdinates, table.getRowCount());
        for (int c = 0; c < 4; c++) {
            assertEquals(headers[c], table.getColumnName(c + 1).trim());
            for (int i = 0; i < pdc.numberOrdinates; i++)
                assertEquals(pdc.yOrdinates[c][i], ((ParamDouble) table.getValueAt(i, c + 1)).getValue(), 1e-9);
        }
    }

    /** The summary report puts each ordinate in the column of its frequency, also for an analysis computed at fewer frequencies than another, and gives one without a data set a row of its own in each table. */
    @Test
    public void summaryReportOfAnalysesAtDifferentFrequencies() throws Exception {
        project();
        Data data = peaks();
        GeneralFrequencyAnalysis some = analysis(GeneralFrequencyAnalysis.class, "some");
        GeneralFrequencyAnalysis all = analysis(GeneralFrequencyAnalysis.class, "all");
        for (GeneralFrequencyAnalysis gfa : Arrays.asList(some, all)) {
            gfa.setDataSet(data);
            gfa.getFrequencyAnalysisInput().setDistributionType(DistributionType.NORMAL);
        }
        some.getFrequencyAnalysisInput().setUseDefaultFrequencies(false);
        some.getFrequencyAnalysisInput().setNonStandardFrequencyArray(new double[] {1, 10, 50});
        assertNull(some.computeAnalysis());
        assertNull(all.computeAnalysis());

        openInProgram();
        GeneralFrequencyAnalysis none = analysis(GeneralFrequencyAnalysis.class, "none");
        File report = new File(new GeneralFrequencySummaryReport(Arrays.asList(some, all, none)).getReportFile().getAbsolutePath());
        List<String> lines = Files.readAllLines(report.toPath());
        // One line holding only the name none and N/A in each of the report's three tables.
        assertEquals(3, lines.stream().filter(l -> l.matches("none +N/A *")).count());
        // Table 2 holds the ordinates. Its frequency labels sit three lines below the title, and
        // the rows of some and all sit five and six lines below, in the order the analyses were
        // passed.
        int table = lines.indexOf("Table 2 Summary of Frequency Curve Ordinates");
        List<String> labels = Arrays.asList(lines.get(table + 3).trim().split("\\s+"));
        // The first two words of the label line head the name columns; the rest are frequency
        // labels.
        labels = labels.subList(2, labels.size());
        List<Integer> allCells = cellStarts(lines.get(table + 6), 2);
        assertEquals(labels.size(), allCells.size());
        // some was computed only at 1, 10 and 50. Its three cells must start, left to right, where
        // the row of all has its 50, 10 and 1 columns.
        assertEquals(Arrays.asList(allCells.get(labels.indexOf("50")), allCells.get(labels.indexOf("10")),
            allCells.get(labels.indexOf("1"))), cellStarts(lines.get(table + 5), 2));
    }

    /** Where each cell of a report row starts, after the words of the analysis and data names. */
    static List<Integer> cellStarts(String row, int names) {
        // Example: row "some SITE 1000 2000" with names = 2 gives the start offsets of 1000 and
        // 2000.
        List<Integer> starts = new ArrayList<>();
        Matcher m = Pattern.compile("\\S+").matcher(row);
        // Every word is counted, but offsets are kept only from word index names onwards.
        for (int i = 0; m.find(); i++)
            if (i >= names)
                starts.add(m.start());
        return starts;
    }

    /** Plotting positions (m - a) / (n + 1 - a - b) in percent: Weibull a = b = 0, median 0.3, Hazen 0.5. */
    @Test
    public void plottingPositionsWeibullMedianHazen() throws Exception {
        project();
        Data data = peaks();
        double[] sorted = PEAKS.clone();
        // Ascending copy, so rank 1 is the last and largest peak.
        Arrays.sort(sorted);
        int n = PEAKS.length;
        PlottingPositionType[] types = {PlottingPositionType.WEIBULL, PlottingPositionType.MEDIAN, PlottingPositionType.HAZEN};
        double[] a = {0, 0.3, 0.5};
        for (int t = 0; t < types.length; t++) {
            GeneralFrequencyAnalysis gfa = analysis(GeneralFrequencyAnalysis.class, "pp " + t);
            gfa.setDataSet(data);
            FrequencyAnalysisInput input = gfa.getFrequencyAnalysisInput();
            input.setDistributionType(DistributionType.NORMAL);
            input.setPlottingPositionType(types[t]);
            assertNull(gfa.computeAnalysis());
            DataSet ds = gfa.getResults().getDataSet();
            PairedDataContainer pdc = curve(ds.getDssFileName(), ds.getPlotPositionPathname());
            for (int i = 0; i < pdc.numberOrdinates; i++) {
                // binarySearch returns the ascending index, so the largest value (index n - 1)
                // gets rank 1. The search needs the value read back to match exactly.
                int rank = n - Arrays.binarySearch(sorted, pdc.yOrdinates[0][i]);
                // Worked for the largest of n = 20 peaks: Weibull gives 100 * 1 / 21 = 4.76,
                // median gives 100 * 0.7 / 20.4 = 3.43, and Hazen gives 100 * 0.5 / 20 = 2.5.
                assertEquals(types[t].name(), 100 * (rank - a[t]) / (n + 1 - 2 * a[t]), pdc.xOrdinates[i], 1e-4);
            }
        }
    }

    /**
     * The n-day means of a day (of instantaneous flows: the trapezoid mean over the n days before
     * it), and the largest or smallest of each water year, as worked out here.
     */
    private double[] annualExtremes(int days, boolean max) {
        // Instantaneous flows are averaged as trapezoids between consecutive values, which needs
        // the value before each day.
        boolean inst = "INST-VAL".equals(type);
        double[] ext = new double[4];
        Arrays.fill(ext, max ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
        // The first full window of a period-average series ends at day days - 1. For an
        // instantaneous series it ends at day days, so that k - 1 never drops below 0.
        for (int i = inst ? days : days - 1; i < FLOWS.length; i++) {
            double sum = 0;
            // For days = 3 with period averages, the first window at i = 2 sums FLOWS[0..2] and
            // divides by 3.
            for (int k = i - days + 1; k <= i; k++)
                sum += inst ? 0.5 * (FLOWS[k - 1] + FLOWS[k]) : FLOWS[k];
            LocalDate d = DAY0.plusDays(i);
            // Water-year index: October to December count toward the next year. 01Oct1990 gives
            // 1991 - 1991 = 0, and 30Sep1994 gives 3.
            int y = d.getYear() + (d.getMonthValue() >= 10 ? 1 : 0) - 1991;
            ext[y] = max ? Math.max(ext[y], sum / days) : Math.min(ext[y], sum / days);
        }
        return ext;
    }

    private VolumeFrequencyAnalysis volumeAnalysis(Data data, String name) {
        VolumeFrequencyAnalysis vfa = analysis(VolumeFrequencyAnalysis.class, name);
        vfa.setDataSet(data);
        // Two durations, 1 and 3 days. volumeDurationFrequencyCurves expects one duration data set
        // for each.
        vfa.setDurations(new int[] {1, 3});
        VolumeDurationTimeSpecs specs = vfa.getTimeSpecs();
        specs.setYearType(AnalysisYearType.WATER_YEAR);
        // The record runs from the end of 30Sep1990 to the end of 01Oct1994, which spans all of
        // FLOWS.
        specs.setRecordStartTime(new HecTime("30Sep1990", "2400"));
        specs.setRecordEndTime(new HecTime("01Oct1994", "2400"));
        vfa.getVolumnDurationAnalysisInput().setDistributionType(DistributionType.NORMAL);
        return vfa;
    }

    /** A volume-duration analysis, computed with no data extracted yet, fits each duration's annual maxima: the median is 10^(mean of the logs). */
    @Test
    public void volumeDurationFrequencyCurves() throws Exception {
        project();
        VolumeFrequencyAnalysis vfa = volumeAnalysis(daily(), "gage volumes");
        assertTrue(vfa.compute());
        List<DurationDataSet> sets = vfa.getResults().getDurationData();
        assertEquals(2, sets.size());
        for (DurationDataSet dds : sets) {
            PairedDataContainer pdc = curve(dds.getDssFileName(), dds.getSampleFrequencyCurve().getPathname());
            // Finds the 50 percent point. It runs off the array with an index error if the curve
            // has none.
            int i = 0;
            while (Math.abs(pdc.xOrdinates[i] - 50) > 1e-6) i++;
            // A normal fit in logs has its median at 10^(mean of the logs) of that duration's
            // annual maxima.
            double q = Math.pow(10, mean(logs(annualExtremes(dds.getDuration(), true))));
            assertEquals(q, pdc.yOrdinates[0][i], q * 1e-5);
        }
        // the summary report gives an analysis without a data set, computed or not, rows of its own
        openInProgram();
        VolumeFrequencyAnalysis none = volumeAnalysis(vfa.getDataSet(), "none");
        assertTrue(none.compute());
        // Computed with data, then its data set cleared, so the report sees a computed analysis
        // that has none.
        none.setDataSet(null);
        VolumeFrequencyAnalysis empty = analysis(VolumeFrequencyAnalysis.class, "empty");
        List<String> lines = Files.readAllLines(new File(new VolumeFrequencySummaryReport(Arrays.asList(vfa, none, empty)).getReportFile().getAbsolutePath()).toPath());
        // Six name-and-N/A lines are expected for the computed none and three for the
        // never-computed empty.
        assertEquals(6, lines.stream().filter(l -> l.matches("none +N/A *")).count());
        assertEquals(3, lines.stream().filter(l -> l.matches("empty +N/A *")).count());
    }

    /** With too few years of record for a curve, the compute extracts the data once and then fails. */
    @Test
    public void volumeDurationOfTooFewYearsFails() throws Exception {
        project();
        // 730 days, two water years, too few for a curve.
        int[] times = new int[730];
        for (int i = 0; i < times.length; i++)
            times[i] = new HecTime("01Oct1990", "2400").value() + 1440 * i;
        VolumeFrequencyAnalysis vfa = volumeAnalysis(data("/RIVER/SHORT/FLOW//1DAY/OBS/", times, Arrays.copyOf(FLOWS, 730)), "short");
        assertFalse(vfa.compute());
    }

    /** A historic event of a user-defined duration listed after a longer one stays with its duration through the options tab. */
    @Test
    public void volumeDurationHistoricEventOfUnorderedDurations() throws Exception {
        project();
        VolumeFrequencyAnalysis vfa = volumeAnalysis(daily(), "historic");
        // Durations are listed longest first, and the historic event is attached to duration 1,
        // the second entry.
        vfa.setDurations(new int[] {3, 1});
        vfa.setUsingUserDefinedDurations(true);
        EventList events = new EventList();
        events.add(new Event(new HecTime("01Jan1950", "2400"), 5000));
        // The historic event map is keyed by duration in days.
        vfa.getVolumnDurationAnalysisInput().setHistoricEventMap(Collections.singletonMap(1, events));
        openInProgram();
        VolumeDurationOptionsTab tab = new VolumeDurationOptionsTab();
        tab.fillPanel(vfa);
        // Waits until the event queue has handled everything queued before this call, so any work
        // fillPanel posted there is done before the tab is read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, tab.getHistoricEventMap().get(1).size());
        assertEquals(5000, tab.getHistoricEventMap().get(1).get(0).getValue(), 0);
    }

    /** The plot of a volume-duration data set by year has a curve of each calendar year, named by that year, the last year too. */
    @Test
    public void yearlyDataPlotOfEachCalendarYear() throws Exception {
        project();
        Data data = daily();
        openInProgram();
        YearlyDataPlot.plot(data);
        List<G2dDialog> plots = G2dDialog.getVisibleDialogs();
        // The newest visible dialog is taken to be the plot just opened; it is disposed after
        // reading.
        G2dDialog plot = plots.get(plots.size() - 1);
        List<String> years = new ArrayList<>();
        for (G2dGlyph glyph : plot.getViewports().get(0).getGlyphVector()) {
            TimeSeriesContainer tsc = ((TimeSeriesDataSet) glyph.getG2dObject())._timeSeries;
            // Each curve is recorded as parameter plus value count, for example FLOW-1990 92.
            years.add(tsc.parameter + " " + tsc.numberValues);
        }
        plot.dispose();
        // Calendar-year counts: October to December 1990 is 31 + 30 + 31 = 92, 1992 is a leap year
        // with 366, and January to September 1994 is 273. Together they make 1461.
        assertEquals(Arrays.asList("FLOW-1990 92", "FLOW-1991 365", "FLOW-1992 366", "FLOW-1993 365", "FLOW-1994 273"), years);
    }

    /** Extraction: the running n-day means of the daily flows (period averages, or instantaneous), and the annual maxima or minima of them. */
    @Test
    public void volumeDurationExtraction() throws Exception {
        project();
        extremes(daily());
    }

    @Test
    public void volumeDurationExtractionOfInstantaneousFlows() throws Exception {
        project();
        // Must be set before daily() writes the series and before annualExtremes runs.
        type = "INST-VAL";
        extremes(daily());
    }

    /** A missing instantaneous flow leaves out every window it bounds, so no n-day mean falls below the smallest flow, 120. */
    @Test
    public void volumeDurationExtractionSkipsAMissingInstantaneousFlow() throws Exception {
        project();
        type = "INST-VAL";
        double[] flows = FLOWS.clone();
        // Day 400 becomes missing. Any window using it would average to a huge negative value and
        // fail the check below, since every real flow is at least 120.
        flows[400] = -3.4028234663852886E38;
        Data data = daily(flows);
        VolumeFrequencyAnalysis vfa = volumeAnalysis(data, "extract");
        // false asks extract for annual minima, the case where an included missing value would
        // show.
        for (DurationDataSet dds : vfa.extract(data, vfa.getTimeSpecs(), vfa.getDurations(), false, vfa.getXMLFilename()))
            for (Event event : dds.getSampleEventList())
                assertTrue(event.getValue() >= 120);
    }

    private void extremes(Data data) throws Exception {
        VolumeFrequencyAnalysis vfa = volumeAnalysis(data, "extract");
        for (boolean max : new boolean[] {true, false}) {
            // max chooses annual maxima or minima.
            List<DurationDataSet> sets = vfa.extract(data, vfa.getTimeSpecs(), vfa.getDurations(), max, vfa.getXMLFilename());
            for (DurationDataSet dds : sets) {
                EventList events = dds.getSampleEventList();
                // Sorted by date so the events line up with water years 0 to 3 of annualExtremes.
                events.sortByDateAscending();
                double[] got = new double[events.size()];
                for (int i = 0; i < got.length; i++)
                    got[i] = events.get(i).getValue();
                // One event per water year for each duration, compared to within 1e-3.
                assertArrayEquals(annualExtremes(dds.getDuration(), max), got, 1e-3);
            }
        }
    }

    /** A volume-duration graphical curve: limits x + u sd sqrt(1/n + z^2/2n) in logs, mean and sd integrated over the curve. */
    @Test
    public void volumeDurationGraphicalCurve() throws Exception {
        project();
        VolumeFrequencyAnalysis vfa = volumeAnalysis(daily(), "graphical");
        assertTrue(vfa.compute());
        // Twelve percents and flows of a hand-drawn curve for duration 1, with flow falling as
        // percent rises.
        double[] p = {0.2, 0.5, 1, 2, 5, 10, 20, 50, 80, 90, 95, 99};
        double[] q = {900, 860, 830, 800, 760, 720, 680, 600, 530, 500, 470, 430};
        // Keyed by duration 1, so the curve lands in the first duration data set.
        assertTrue(vfa.computeGraphicalAnalysis(Collections.singletonMap(1, q)));
        DurationDataSet dds = vfa.getResults().getDurationData().get(0);
        PairedDataContainer pdc = curve(dds.getDssFileName(), dds.getGraphicalFrequencyCurve().getPathname());
        double[] x = logs(q);
        // Mean of the logs over the curve. Each end point takes its tail probability (0.2 percent
        // below, 1 percent above), and each interval takes its midpoint weighted by its width. The
        // weights sum to 0.002 + 0.988 + 0.01 = 1.
        double mean = x[0] * p[0] / 100 + x[11] * (1 - p[11] / 100), var = 0;
        for (int i = 1; i < p.length; i++)
            mean += 0.5 * (x[i] + x[i - 1]) * (p[i] - p[i - 1]) / 100;
        // Variance built the same way around that mean.
        var += p[0] / 100 * Math.pow(x[0] - mean, 2) + (1 - p[11] / 100) * Math.pow(x[11] - mean, 2);
        for (int i = 1; i < p.length; i++)
            var += (p[i] - p[i - 1]) / 100 * Math.pow(0.5 * (x[i] + x[i - 1]) - mean, 2);
        // u is the standard normal quantile at 0.95, about 1.645.
        double sd = Math.sqrt(var), u = new NormalDistribution().inverseCumulativeProbability(0.95);
        for (int i = 0; i < p.length; i++) {
            // Standard error in logs for n = 4 years of record: 1/n = 1/4 and z^2 / 2n = z^2 / 8.
            double z = (x[i] - mean) / sd, se = sd * Math.sqrt(1. / 4 + z * z / 8);
            // Row 0 must return the curve as entered, row 1 the upper limit and row 2 the lower
            // limit.
            assertEquals(q[i], pdc.yOrdinates[0][i], 1e-3);
            assertEquals(Math.pow(10, x[i] + u * se), pdc.yOrdinates[1][i], 1e-3 * q[i]);
            assertEquals(Math.pow(10, x[i] - u * se), pdc.yOrdinates[2][i], 1e-3 * q[i]);
        }
    }

    /** Flow-duration values: the flow exceeded p percent of the days, ranked values at rank/(N + 1) interpolated, and their percents in the results table. */
    @Test
    public void flowDurationPercentiles() throws Exception {
        project();
        Data data = daily();
        DurationAnalysis none = analysis(DurationAnalysis.class, "none");
        // With no data set, compute returns false.
        assertFalse(none.compute());

        DurationAnalysis da = analysis(DurationAnalysis.class, "gage duration");
        da.setDataSet(data);
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.ANNUAL);
        assertTrue(da.compute());
        hec2.gfa.model.DurationAnalysis done = (hec2.gfa.model.DurationAnalysis) da.getResults().getAnalysis();
        DurationCurve c = done.getPartitionList().get(0).getInterpolatedDurationCurve();
        double[] sorted = FLOWS.clone();
        Arrays.sort(sorted);
        int n = sorted.length;
        for (int i = 0; i < c.getPercentExceedance().length; i++) {
            // Rank r = p/100 * (N + 1) among the values ranked from largest; m is its whole part.
            double r = c.getPercentExceedance()[i] / 100 * (n + 1);
            int m = (int) r;
            double hi = sorted[n - m], lo = sorted[n - m - 1];
            // Linear between the m-th largest value and the next smaller one. At 50 percent r =
            // 731 exactly, so the value is sorted[730], the median of 1461 flows. m must lie
            // between 1 and N - 1 for both indexes to be valid.
            assertEquals(hi + (lo - hi) * (r - m), c.getDataValues()[i], 1e-6);
        }

        // the results table shows each percent as given (0.1, though read back in single precision)
        openInProgram();
        DurationAnalysisPercentTableModel table = new DurationAnalysisPercentTableModel(da.getResults(), "FLOW");
        // BigDecimal of the double with trailing zeros stripped, in plain notation: 50.0 prints as
        // 50 and 0.1 as 0.1.
        for (int i = 0; i < c.getPercentExceedance().length; i++)
            assertEquals(BigDecimal.valueOf(c.getPercentExceedance()[i]).stripTrailingZeros().toPlainString(),
                table.getValueAt(i, 0).toString());
    }

    /** A duration result read back after its DSS file is gone keeps the parameter and units that its result file gives. */
    @Test
    public void durationResultWithoutItsDssFile() throws Exception {
        project();
        DurationAnalysis da = analysis(DurationAnalysis.class, "gage duration");
        da.setDataSet(daily());
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.ANNUAL);
        assertTrue(da.compute());
        // Deletes the output DSS so only the XML result file remains to read from.
        assertTrue(new File(da.getOutput()).delete());
        // A fresh computational analysis reads the result from the XML file alone.
        DurationCurve c = ((hec2.gfa.model.DurationAnalysis) new hec2.gfa.model.DurationAnalysis()
            .getResult(da.getXMLFilename()).getAnalysis()).getPartitionList().get(0).getInterpolatedDurationCurve();
        assertEquals("FLOW", c.getParameterName());
        assertEquals("CFS", c.getParameterUnits());
    }

    /** An output DSS file other than the study file comes back when the project is opened again. */
    @Test
    public void durationOutputFileKeptOnReopen() throws Exception {
        project();
        DurationAnalysis da = analysis(DurationAnalysis.class, "kept");
        File dir = new File(project.getProjectDirectory());
        da.setFile(FileManagerImpl.getFileManager().getFile(new File(dir, "kept.dur").getPath()));
        String output = new File(dir, "duration.dss").getPath();
        da.setOutput(output);
        assertTrue(project.saveProject());
        // A second project object on the same project file, filled by loading what saveProject
        // wrote.
        SSPProject opened = (SSPProject) new NewSSPProjectFactory().createProject(null, null, project.getProjectFile());
        assertTrue(opened.loadProjectFile());
        assertEquals(output, ((DurationAnalysis) opened.getManager("kept", DurationAnalysis.class)).getOutput());
    }

    /** Duration curves written to an output file of their own are shown in the results table and plot. */
    @Test
    public void flowDurationTableOfAnOutputFile() throws Exception {
        project();
        DurationAnalysis da = analysis(DurationAnalysis.class, "gage duration");
        da.setDataSet(daily());
        // Quarterly periods give four partitions, shown in table columns 1 to 4.
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.QUARTERLY);
        da.setOutput(new File(folder.getRoot(), "out.dss").getPath());
        assertTrue(da.compute());
        openInProgram();
        DurationAnalysisPercentTableModel table = new DurationAnalysisPercentTableModel(da.getResults(), "FLOW");
        List<DurationDataPartition> parts = ((hec2.gfa.model.DurationAnalysis) da.getResults().getAnalysis()).getPartitionList();
        for (int q = 0; q < 4; q++)
            assertEquals(parts.get(q).getInterpolatedDurationCurve().getDataValues()[0], ((ParamDouble) table.getValueAt(0, q + 1)).getValue(), 1e-3);
        PlotLayout[] plots = DurationAnalysisResultsTab.getPlotLayout(Arrays.asList(da.getResults()));
        // Uses whichever of the first two slots holds a layout.
        PlotLayout plot = plots[0] != null ? plots[0] : plots[1];
        assertEquals(8, plot.getViewports().get(0).getY1Data("X1").size());
    }

    /** A bin analysis of user-defined periods with none entered yet: its bin table is empty. */
    @Test
    public void durationBinsWithNoPeriods() throws Exception {
        project();
        DurationAnalysis da = analysis(DurationAnalysis.class, "no periods");
        da.setDataSet(daily());
        da.getDurationAnalysisInput().setDurationAnalysisMethod(DurationAnalysisMethod.BIN);
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.USER_DEFINED);
        da.getDurationAnalysisInput().setTimePeriodList(new ArrayList<>());
        // Bin limits are given but the period list is empty, so there is nothing to count.
        da.getDurationAnalysisInput().setBinLimits(new double[] {100, 200, 300});
        assertTrue(da.compute());
        hec2.gfa.model.DurationAnalysis done = (hec2.gfa.model.DurationAnalysis) da.getResults().getAnalysis();
        assertEquals(0, new DurationAnalysisBinTableModel(done).getRowCount());
    }

    /** An analysis without periods, opened in the editor after one with periods, keeps none when saved. */
    @Test
    public void durationPeriodsNotCarriedToTheNextAnalysis() throws Exception {
        project();
        DurationAnalysis with = analysis(DurationAnalysis.class, "with periods");
        with.getDurationAnalysisInput().setTimePeriodList(new ArrayList<>(Collections.singletonList(
            new hec2.gfa.model.TimePeriod(new HecTime("01Mar2000", "2400"), new HecTime("31May2000", "2400")))));
        DurationAnalysis without = analysis(DurationAnalysis.class, "without");
        openInProgram();
        hec2.ssp.editors.DurationAnalysisEditor editor = new hec2.ssp.editors.DurationAnalysisEditor();
        // The analysis with periods is opened first, so its periods are in the form when the next
        // analysis is opened.
        editor.setDurationAnalysis(with);
        editor.setDurationAnalysis(without);
        // saveForm writes the form back into without; true means the save succeeded.
        assertTrue(editor.saveForm(without));
        assertEquals(0, without.getDurationAnalysisInput().getTimePeriodList().size());
    }

    /** Bin statistics: days of each month counted in each bin, and the percent of them at or above each lower limit. */
    @Test
    public void durationBins() throws Exception {
        project();
        DurationAnalysis da = analysis(DurationAnalysis.class, "bins");
        da.setDataSet(daily());
        double[] limits = {100, 200, 300, 400, 600};
        da.getDurationAnalysisInput().setDurationAnalysisMethod(DurationAnalysisMethod.BIN);
        // Monthly periods: partition month - 1 holds that month over all four years. January, for
        // example, has 4 * 31 = 124 days.
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.MONTHLY);
        da.getDurationAnalysisInput().setBinLimits(limits);
        assertTrue(da.compute());
        List<DurationDataPartition> parts = ((hec2.gfa.model.DurationAnalysis) da.getResults().getAnalysis()).getPartitionList();
        assertEquals(12, parts.size());
        for (int month = 1; month <= 12; month++) {
            int[] count = new int[limits.length - 1];
            int days = 0;
            for (int i = 0; i < FLOWS.length; i++) {
                if (DAY0.plusDays(i).getMonthValue() != month)
                    continue;
                days++;
                // Bin b counts flows at or above limits[b] and below limits[b + 1]. Five limits
                // make four bins.
                for (int b = 0; b < count.length; b++)
                    if (FLOWS[i] >= limits[b] && FLOWS[i] < limits[b + 1])
                        count[b]++;
            }
            DurationDataPartition part = parts.get(month - 1);
            // Only the first four bin counts are compared.
            assertArrayEquals(count, Arrays.copyOf(part.getBinCount(), count.length));
            // Every flow is at least 120, so all days are at or above the first limit and bin 0 is
            // 100 percent. Each later bin drops the days counted in the bins below it.
            int above = days;
            for (int b = 0; b < count.length; b++) {
                assertEquals(100. * above / days, part.getBinPercentExceedance()[b], 1e-9);
                above -= count[b];
            }
        }
    }

    /** A month with every day missing counts nothing: no exceedance, and its extremes are missing. */
    @Test
    public void durationBinsOfAMissingMonth() throws Exception {
        project();
        // Every July day of the four years is set to missing.
        double[] flows = FLOWS.clone();
        for (int i = 0; i < flows.length; i++)
            if (DAY0.plusDays(i).getMonthValue() == 7)
                flows[i] = -3.4028234663852886E38;
        DurationAnalysis da = analysis(DurationAnalysis.class, "bins");
        da.setDataSet(daily(flows));
        da.getDurationAnalysisInput().setDurationAnalysisMethod(DurationAnalysisMethod.BIN);
        da.getDurationAnalysisInput().setDurationPeriod(DurationPeriod.MONTHLY);
        da.getDurationAnalysisInput().setBinLimits(new double[] {100, 200, 300, 400, 600});
        assertTrue(da.compute());
        // Index 6 is July.
        DurationDataPartition july = ((hec2.gfa.model.DurationAnalysis) da.getResults().getAnalysis()).getPartitionList().get(6);
        // Five zeros, one for each limit.
        assertArrayEquals(new double[5], july.getBinPercentExceedance(), 0);
        // An all-missing month reports the missing flag as its maximum.
        assertEquals(-3.4028234663852886E38, july.getMaximumValue(), 0);
    }
}
