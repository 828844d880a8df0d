/*
 * Checks how a Sample of twenty base-10 log flows flags outliers. The flows are one very low
 * value, a tight cluster from 820 to 1500, and one very high value. The first test recomputes the
 * log mean and the n - 1 standard deviation itself, then checks the single Grubbs-Beck deviate and
 * the thresholds 10^(mean ± K·sd) on both sides. The second test runs the multiple Grubbs-Beck
 * scan and checks that its threshold is the smallest flow kept. Each test builds its own EventList
 * and Sample, so they share no state.
 */
package hec2.gfa.model;

import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;
import hec2.ssp.model.LowOutlierTest;

import org.junit.Test;

public class B17bOutlierTestTest {

    /**
     * Exactly one flow (10) lies below the cluster and one (100000) above it, so each side should
     * flag one event; the length of 20 matches the count passed to both scans.
     */
    private static final double[] FLOWS = {
        10.0, 820.0, 870.0, 910.0, 950.0, 980.0, 1000.0, 1020.0, 1050.0, 1080.0,
        1100.0, 1130.0, 1160.0, 1200.0, 1250.0, 1300.0, 1350.0, 1420.0, 1500.0, 100000.0};

    @Test
    public void singleGrubbsBeckMarksOneLowAndOneHighOutlier() throws Exception {
        EventList list = new EventList();
        // With the log transform on, the scans work on base-10 logs, the same as the expected
        // values computed below.
        list.setUseLogTransform(true);
        for (double flow : FLOWS) {
            list.add(new Event(new HecTime(), flow));
        }
        Sample sample = new Sample(list);
        sample.setOutlierThresholds(new OutlierThresholds());

        // Mean and standard deviation (n - 1) of the logs of all 20 flows.
        double sum = 0.0;
        for (double flow : FLOWS) {
            sum += Math.log10(flow);
        }
        double mean = sum / FLOWS.length;
        double sumSquares = 0.0;
        for (double flow : FLOWS) {
            sumSquares += Math.pow(Math.log10(flow) - mean, 2.0);
        }
        // The divisor is n - 1 = 19, the sample standard deviation the deviate is applied to.
        double sd = Math.sqrt(sumSquares / (FLOWS.length - 1));

        sample.scanForLowOutliers(20, LowOutlierTest.SingleGrubbsBeck);
        sample.scanForHighOutliers(20);

        SampleStatistics stats = sample.getStatistics();
        // Bulletin 17B Appendix 4 table: K(20) = 2.385.
        assertEquals(2.385, stats.getLowOutlierTestDeviate(), 0.001);
        assertEquals(2.385, stats.getHighOutlierTestDeviate(), 0.001);
        // The expected thresholds are turned back to flow units; the asserts allow 0.5% of each
        // value.
        double low = Math.pow(10.0, mean - 2.385 * sd);
        double high = Math.pow(10.0, mean + 2.385 * sd);
        assertEquals(low, stats.getLowOutlierTestValue(), low * 0.005);
        assertEquals(high, stats.getHighOutlierTestValue(), high * 0.005);

        assertEquals(1, stats.getNumberLowOutliers());
        assertEquals(1, stats.getNumberHighOutliers());
        for (Event event : sample.getEventList()) {
            // A flag must be set exactly when the value is the extreme one, so any other flagged
            // event fails the test.
            assertEquals(event.getValue() == 10.0, event.isLowOutlier());
            assertEquals(event.getValue() == 100000.0, event.isHighOutlier());
        }
    }

    /** The multiple Grubbs-Beck test finds the one low flow; the threshold is the smallest flow kept. */
    @Test
    public void multipleGrubbsBeckMarksTheSingleLowFlow() throws Exception {
        EventList list = new EventList();
        list.setUseLogTransform(true);
        for (double flow : FLOWS) {
            list.add(new Event(new HecTime(), flow));
        }
        Sample sample = new Sample(list);
        sample.setOutlierThresholds(new OutlierThresholds());

        sample.scanForLowOutliers(20, LowOutlierTest.MultipleGrubbsBeck);

        assertEquals(1, sample.getStatistics().getNumberLowOutliers());
        // The threshold equals 820, the smallest flow left once 10 is dropped, to within 1e-9.
        assertEquals(820.0, sample.getStatistics().getLowOutlierTestValue(), 1e-9);
        for (Event event : sample.getEventList()) {
            assertEquals(event.getValue() == 10.0, event.isLowOutlier());
        }
    }
}
