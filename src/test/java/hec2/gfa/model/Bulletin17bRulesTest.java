/*
 * Runs full Bulletin 17B computes on thirty annual peaks and checks the results against statistics
 * the tests work out themselves. input() writes the peaks to a DSS file in a temporary folder and
 * fills the input's file names; each test then sets its own options before compute() runs a
 * Bulletin17bAnalysis and returns its DataSet. The first test covers historic weighting of a high
 * outlier. The second covers regional skew, expected probability, confidence limits and median
 * plotting positions.
 */
package hec2.gfa.model;

import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Bulletin 17B rules of a compute, each against values worked out here from the input. */
public class Bulletin17bRulesTest {

    /**
     * Thirty peaks dated 1951 to 1980 by input(), so the historic period starting 1901 in the
     * first test is H = 80 years.
     */
    private static final double[] PEAKS = {3120, 4480, 2650, 5210, 3890, 2210, 6120, 3340, 4010, 2870,
        5560, 3630, 2480, 4760, 3050, 7340, 2940, 3780, 4320, 1980, 5020, 3410, 2760, 4150, 3260,
        6480, 2590, 3950, 4640, 3180};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A high outlier over the threshold counts as historic: 17B weight, adjusted moments, ranks over H. */
    @Test
    public void highOutlierOverAHistoricPeriod() throws Exception {
        double[] peaks = PEAKS.clone();
        // Index 12 (year 1963) becomes 41000, above the threshold of 20000 set below, so it is the
        // only high outlier.
        peaks[12] = 41000;
        Bulletin17bInput input = input(peaks);
        input.useHistoricData = true;
        input.historicPeriodStartYear = 1901;
        input.highOutlierThreshold = 20000;
        input.useHighOutlierThreshold = true;
        input.plottingPositionType = PlottingPositionType.WEIBULL;
        DataSet dataSet = compute(input);

        // H = 1901..1980 = 80 years, Z = 1 outlier, N = 29 systematic: W = (H - Z) / N.
        double h = 80, w = (h - 1) / 29, sumX = 0, outlier = Math.log10(41000);
        for (double q : peaks) sumX += q == 41000 ? 0 : Math.log10(q);
        // The weighted mean is W times the systematic log sum plus the outlier's log counted once,
        // divided by H.
        double m = (w * sumX + outlier) / h, s2 = 0, s3 = 0;
        for (double q : peaks) {
            double d = Math.log10(q) - m, f = q == 41000 ? 1 : w;
            s2 += f * d * d;
            s3 += f * d * d * d;
        }
        // The spread uses the weighted squared deviations over H - 1 = 79.
        double s = Math.sqrt(s2 / (h - 1));
        SampleStatistics stats = dataSet.getSampleStatistics();
        assertEquals(1, stats.getNumberHighOutliers());
        assertEquals(w, stats.getSystematicWeight(), 1e-9);
        assertEquals(m, stats.getMean(), 1e-9);
        assertEquals(s, stats.getStandardDeviation(), 1e-9);
        // Skew is H / ((H - 1)(H - 2) S³) times the weighted third moment, built in the loop above
        // with weight 1 for the outlier.
        assertEquals(h / ((h - 1) * (h - 2) * s * s * s) * s3, stats.getStationSkew(), 1e-9);
        // Weibull over H: the outlier ranks 1, the largest systematic peak W * 2 - (W - 1) * 1.5.
        for (Event e : dataSet.getDataSample().getEventList()) {
            // The outlier ranks 1 over H: 100 / 81 ≈ 1.235 percent.
            if (e.getValue() == 41000) assertEquals(100. / (h + 1), e.getPlotPosition(), 1e-9);
            // For 7340: 2·2.724 - 1.5·1.724 ≈ 2.862, so the expected position is 100·2.862 / 81 ≈
            // 3.53 percent.
            if (e.getValue() == 7340) assertEquals(100. * (2 * w - 1.5 * (w - 1)) / (h + 1), e.getPlotPosition(), 1e-9);
        }
    }

    /** Regional skew adopted; expected probability, confidence limits and median plotting positions. */
    @Test
    public void curveLimitsAndExpectedProbability() throws Exception {
        Bulletin17bInput input = input(PEAKS);
        input.skewType = SkewType.REGIONAL;
        input.regionalSkew = 0.4;
        input.regionalSkewMSE = 0.302;
        input.computeExpectedProbability = true;
        // The 0.05 and 0.95 levels are matched by the one-sided normal deviate z = 1.6449 used for
        // the limits below.
        input.upperConfidenceLevel = 0.05;
        input.lowerConfidenceLevel = 0.95;
        input.plottingPositionType = PlottingPositionType.MEDIAN;
        DataSet dataSet = compute(input);

        int n = PEAKS.length;
        double m = 0, s2 = 0;
        for (double q : PEAKS) m += Math.log10(q) / n;
        for (double q : PEAKS) s2 += Math.pow(Math.log10(q) - m, 2);
        double s = Math.sqrt(s2 / (n - 1));
        // For a gamma of shape 25 the skew is 2 / √25 = 0.4, the mean 25 and the standard
        // deviation 5, so (x - 25) / 5 gives the Pearson III deviate at skew 0.4.
        GammaDistribution gamma = new GammaDistribution(25, 1);  // shape 4 / 0.4^2
        // The 0.99 quantile gives K for a 1% exceedance.
        double k = (gamma.inverseCumulativeProbability(0.99) - 25) / 5;
        // Expected probability: the t deviate of n - 1 degrees of freedom times sqrt(1 + 1/n), taken to skew 0.4.
        double t = new TDistribution(n - 1).inverseCumulativeProbability(0.99) * Math.sqrt(1 + 1. / n);
        // The normal CDF turns the widened t deviate back into a probability; the gamma inverse
        // then takes it to skew 0.4.
        double kEp = (gamma.inverseCumulativeProbability(new NormalDistribution().cumulativeProbability(t)) - 25) / 5;
        // Confidence limits (non-central t approximation): (K +- sqrt(K^2 - a b)) / a.
        double z = 1.6448536269514722, a = 1 - z * z / (2 * (n - 1)), b = k * k - z * z / n;
        FrequencyCurve curve = dataSet.getSampleFrequencyCurve();
        // Frequencies are percentages, so 1.0 is the 1% point that K was computed for; if no entry
        // is 1.0, the index runs past the end and the test fails.
        int i = 0;
        while (Math.abs(curve.getFrequencies()[i] - 1.0) > 1e-9) i++;
        assertEquals(0.4, dataSet.getSampleStatistics().getAdoptedSkew(), 1e-12);
        // Computed and expected values must match to 1e-6 of the value; the confidence limits
        // below allow a looser 1e-4.
        assertEquals(Math.pow(10, m + k * s), curve.getComputedValues()[i], 1e-6 * Math.pow(10, m + k * s));
        assertEquals(Math.pow(10, m + kEp * s), curve.getExpectedValues()[i], 1e-6 * Math.pow(10, m + kEp * s));
        double upper = Math.pow(10, m + s * (k + Math.sqrt(k * k - a * b)) / a);
        double lower = Math.pow(10, m + s * (k - Math.sqrt(k * k - a * b)) / a);
        assertEquals(upper, curve.getUpperConfidenceValues()[i], 1e-4 * upper);
        assertEquals(lower, curve.getLowerConfidenceValues()[i], 1e-4 * lower);
        // Median plotting positions (m - 0.3) / (n + 0.4): the largest and the smallest peak.
        for (Event e : dataSet.getDataSample().getEventList()) {
            // With n = 30, the largest peak (rank 1) plots at 100·0.7 / 30.4 ≈ 2.30 percent and
            // the smallest (rank 30) at 100·29.7 / 30.4 ≈ 97.70.
            if (e.getValue() == 7340) assertEquals(100 * 0.7 / (n + 0.4), e.getPlotPosition(), 1e-9);
            if (e.getValue() == 1980) assertEquals(100 * (n - 0.3) / (n + 0.4), e.getPlotPosition(), 1e-9);
        }
    }

    /**
     * Writes one peak per year at noon on 20 April, starting in 1951, so the record runs from 1951
     * to 1950 + n.
     */
    private Bulletin17bInput input(double[] peaks) throws Exception {
        String dir = folder.getRoot().getPath();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/RIVER/GAGE/FLOW//IR-CENTURY//";
        tsc.numberValues = peaks.length;
        tsc.times = new int[peaks.length];
        tsc.values = peaks.clone();
        for (int i = 0; i < peaks.length; i++)
            tsc.times[i] = new HecTime("20Apr" + (1951 + i), "1200").value();
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(dir + "/peaks.dss");
        series.write(tsc);
        Bulletin17bInput input = new Bulletin17bInput();
        input.analysisName = "rules";
        input.dataSetName = "gage";
        input.projectPath = dir;
        input.dssFileName = dir + "/peaks.dss";
        input.dataSetPathname = tsc.fullName;
        input.reportFileName = dir + "/rules.rpt";
        input.xmlFileName = dir + "/rules.xml";
        return input;
    }

    /**
     * Returns the DataSet held by the analysis after compute.
     */
    private static DataSet compute(Bulletin17bInput input) throws Exception {
        Bulletin17bAnalysis analysis = new Bulletin17bAnalysis();
        analysis.compute(input);
        return analysis.getDataSet();
    }
}
