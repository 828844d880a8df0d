package hec2.gfa.model;

/**
 * Bulletin 17B single Grubbs-Beck outlier test at the 10 percent significance level
 */
public class B17bOutlierTest {

    /**
     * Scan the systematic events of the sample for low and/or high outliers. The test values are
     * mean -/+ K(N) * standard deviation of the statistics the sample holds at this point,
     * converted back to flow when the sample is log transformed.
     * @param sample Sample to scan; outliers found are marked on its events.
     * @param numberValues Sample size N for the outlier test deviate K(N).
     * @param lowOutliers Scan for low outliers.
     * @param highOutliers Scan for high outliers.
     */
    static void scanForOutliers(Sample sample, int numberValues, boolean lowOutliers, boolean highOutliers) {
        SampleStatistics stats = sample.getStatistics();
        OutlierThresholds thresholds = sample.getOutlierThresholds();
        double mean = sample.getMean();
        double standardDeviation = sample.getStandardDeviation();
        // One deviate serves both tests; it depends only on numberValues, which need not equal the
        // number of events scanned.
        double deviate = getDeviate(numberValues);

        if (lowOutliers) {
            sample.setLowOutlierTestSampleSize(numberValues);
            double lowOutlierTestValue = toFlow(sample, mean - deviate * standardDeviation);
            // A user threshold replaces the value used for marking, but the statistics still
            // record the computed value.
            double testValue = lowOutlierTestValue;
            if (thresholds.isUseLowOutlierThreshold()) {
                testValue = thresholds.getLowOutlierThreshold();
            }
            int numberOutliers = 0;
            for (Event event : sample.getEventList()) {
                // Historic and invalid events are never tested. The comparison is strict, so an
                // event equal to the test value stays unmarked.
                if (!event.isHistoric() && event.isValid() && event.getValue() < testValue) {
                    numberOutliers++;
                    // Marks are only set here, never cleared, so marks from an earlier scan stay
                    // on the events.
                    event.setLowOutlier(true);
                }
            }
            stats.setLowOutlierTestDeviate(deviate);
            stats.setLowOutlierTestValue(lowOutlierTestValue);
            stats.setNumberLowOutliers(numberOutliers);
        }

        if (highOutliers) {
            sample.setHighOutlierTestSampleSize(numberValues);
            double highOutlierTestValue = toFlow(sample, mean + deviate * standardDeviation);
            // As for low outliers, a user threshold changes only the marking value, not the
            // recorded one.
            double testValue = highOutlierTestValue;
            if (thresholds.isUseHighOutlierThreshold()) {
                testValue = thresholds.getHighOutlierThreshold();
            }
            int numberOutliers = 0;
            for (Event event : sample.getEventList()) {
                if (!event.isHistoric() && event.isValid() && event.getValue() > testValue) {
                    numberOutliers++;
                    event.setHighOutlier(true);
                }
            }
            stats.setHighOutlierTestDeviate(deviate);
            stats.setHighOutlierTestValue(highOutlierTestValue);
            stats.setNumberHighOutliers(numberOutliers);
        }
    }

    /**
     * One-sided 10 percent outlier test deviate K(N), by the Bulletin 17B approximation of its
     * table: 2.036 for N = 10, 2.385 for N = 20, 3.017 for N = 100.
     */
    private static double getDeviate(int n) {
        // N = 1 gives -0.9043; N of 0 or less makes the square root, and so the deviate, NaN.
        double logN = Math.log10(n);
        return -0.9043 + 3.345 * Math.sqrt(logN) - 0.4046 * logN;
    }

    /**
     * The statistics are in log10 space only when the sample is log transformed.
     */
    private static double toFlow(Sample sample, double value) {
        // Example: mean 3.0, deviation 0.25 and K 2.036 give 10^2.491, about 310.
        return sample.isUseLogTransform() ? Math.pow(10.0, value) : value;
    }
}
