/*
 * Checks that an EMA fit of twenty uncensored annual peaks gives the plain sample moments of the
 * base-10 logs and the Pearson III 1 percent quantile. The test writes the peaks to a DSS file in
 * a temporary folder and builds a Bulletin17bInput that points at that file, with one perception
 * threshold covering every year. It computes a Bulletin17bAnalysis and compares the data set's
 * statistics and frequency curve with values recomputed here. It then runs the same input again
 * under a German default locale and restores the previous locale in a finally block.
 */
package hec2.gfa.ema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec2.gfa.model.Bulletin17bAnalysis;
import hec2.gfa.model.Bulletin17bInput;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.EmaDataType;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.SampleStatistics;
import hec2.gfa.model.SkewType;
import hec2.ssp.model.DataValues;
import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExpectedMomentsTest {

    /**
     * Twenty peaks, one per year from 1971 to 1990, which is exactly the year range of the single
     * threshold set below.
     */
    private static final double[] PEAKS = {4210, 2830, 6540, 3120, 1890, 9870, 5430, 2650, 3980, 7210,
        2110, 4560, 3340, 12800, 2980, 5120, 3870, 6020, 1540, 15200};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Without censoring, EMA gives the sample moments of the logs and the Pearson III quantiles. */
    @Test
    public void uncensoredFitGivesSampleMomentsOfTheLogs() throws Exception {
        String dir = folder.getRoot().getPath();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/TEST/SITE/FLOW//IR-CENTURY/OBS/";
        tsc.numberValues = PEAKS.length;
        tsc.times = new int[PEAKS.length];
        tsc.values = PEAKS.clone();
        DataValues values = new DataValues();
        for (int i = 0; i < PEAKS.length; i++) {
            // Each peak is dated 15 March at noon of its year. The same year keys the perception
            // data, where the low and high bounds both equal the peak, so no value is an interval,
            // and every year is marked systematic.
            tsc.times[i] = new HecTime("15Mar" + (1971 + i), "1200").value();
            values.addLowValue(1971 + i, PEAKS[i], false);
            values.addHighValue(1971 + i, PEAKS[i], false);
            values.setDataType(1971 + i, EmaDataType.SYST);
        }
        HecTimeSeries series = new HecTimeSeries();
        series.setDSSFileName(dir + "/peaks.dss");
        series.write(tsc);

        Bulletin17bInput input = new Bulletin17bInput();
        input.analysisName = "ema";
        input.dataSetName = "site";
        input.projectPath = dir;
        input.dssFileName = dir + "/peaks.dss";
        input.dataSetPathname = tsc.fullName;
        input.reportFileName = dir + "/ema.rpt";
        input.xmlFileName = dir + "/ema.xml";
        input.skewType = SkewType.STATION;
        input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.EMA_17C);
        input.setLowOutlierTestType(LowOutlierTest.MultipleGrubbsBeck);
        PerceptionThreshold threshold = new PerceptionThreshold();
        threshold.setStartYear(1971);
        threshold.setEndYear(1990);
        // A threshold from 0 to positive infinity over all twenty years makes every flow
        // observable, so the fit has no censoring and the effective record length must come out as
        // n.
        threshold.setLowThreshold(0.);
        threshold.setHighThreshold(Double.POSITIVE_INFINITY);
        input.setPerceptionThresholds(Collections.singletonList(threshold));
        input.setPerceptionDataValues(values);
        Bulletin17bAnalysis analysis = new Bulletin17bAnalysis();
        analysis.compute(input);

        // Mean, variance (n - 1) and skew n/((n-1)(n-2)) sum d^3 / s^3 of the logs.
        int n = PEAKS.length;
        double mean = 0, s2 = 0, s3 = 0;
        for (double q : PEAKS) mean += Math.log10(q) / n;
        for (double q : PEAKS) {
            double d = Math.log10(q) - mean;
            s2 += d * d;
            s3 += d * d * d;
        }
        // The standard deviation uses the n - 1 divisor. With n = 20 the skew factor below is 20 /
        // (19 * 18).
        double sd = Math.sqrt(s2 / (n - 1));
        double skew = n * s3 / ((n - 1.) * (n - 2.) * sd * sd * sd);

        DataSet dataSet = analysis.getDataSet();
        SampleStatistics stats = dataSet.getSampleStatistics();
        assertEquals(mean, stats.getMean(), 1e-9);
        assertEquals(sd, stats.getStandardDeviation(), 1e-9);
        assertEquals(skew, stats.getAdoptedSkew(), 1e-8);
        assertEquals(0, stats.getNumberLowOutliers());
        // With no censored years, every peak counts once, so the effective record length is 20.
        assertEquals(n, dataSet.getDataSample().getEmaData().getEffectiveRecordLength(), 1e-9);

        // The 1 percent flood: mean + K sd, K the standardized gamma quantile of shape 4/G^2.
        FrequencyCurve curve = dataSet.getSampleFrequencyCurve();
        // Shape beta = 4 / G^2. K standardizes the gamma quantile as (x - beta) / sqrt(beta).
        double beta = 4 / (skew * skew);
        double k = (new GammaDistribution(beta, 1).inverseCumulativeProbability(0.99) - beta) / Math.sqrt(beta);
        int i = 0;
        while (Math.abs(curve.getFrequencies()[i] - 1.0) > 1e-9) i++;
        double q = Math.pow(10, mean + k * sd);
        // The tolerance is relative: one millionth of the expected flow.
        assertEquals(q, curve.getComputedValues()[i], q * 1e-6);
        // The confidence limits at that frequency must bracket the computed 1 percent flow.
        assertTrue(curve.getLowerConfidenceValues()[i] < q && q < curve.getUpperConfidenceValues()[i]);
        // The compute is expected to leave an .emalog file in the project directory.
        assertTrue(new File(dir + "/ema.emalog").exists());

        // Where the decimal separator is a comma, the fit gives the same results.
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. The rerun must still give an effective
        // record length of 20. Restoring the locale in finally keeps the change away from other
        // tests even if the compute throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            analysis = new Bulletin17bAnalysis();
            analysis.compute(input);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(n, analysis.getDataSet().getDataSample().getEmaData().getEffectiveRecordLength(), 1e-9);
    }
}
