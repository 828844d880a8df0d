package hec2.ssp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.hecmath.computation.Constants.MathOperator;

import org.junit.Test;

public class SSPMathFunctionsTest {

    /** The data summary statistics of a set of peaks: extremes, median, mode and percentiles. */
    @Test
    public void summaryStatisticsOfPeaks() {
        double[] peaks = {1200, 850, 2310, 1475, 990, 3120, 1650, 720, 1980};
        // sorted: 720 850 990 1200 1475 1650 1980 2310 3120
        assertEquals(720, SSPMathFunctions.MathOperation(peaks, MathOperator.MIN), 0);
        assertEquals(3120, SSPMathFunctions.MathOperation(peaks, MathOperator.MAX), 0);
        // Nine values: the median is the 5th sorted value, 1475.
        assertEquals(1475, SSPMathFunctions.MathOperation(peaks, MathOperator.MED), 0);
        // every value once: the smallest is the mode
        assertEquals(720, SSPMathFunctions.MathOperation(peaks, MathOperator.MODE), 0);
        // 10 percent lies at rank 0.8 between 720 and 850, 80 percent at rank 6.4 between 1980 and 2310
        assertEquals(720 + 0.8 * 130, SSPMathFunctions.percentile(peaks, 10), 1e-9);
        assertEquals(1980 + 0.4 * 330, SSPMathFunctions.percentile(peaks, 80), 1e-9);
        // 100 percent is rank 8, the largest value.
        assertEquals(3120, SSPMathFunctions.percentile(peaks, 100), 0);

        double[] even = {4, 2, 2, 9, 9, 9};
        // Sorted 2 2 4 9 9 9: an even count averages the middle two, 4 and 9, giving 6.5.
        assertEquals((4 + 9) / 2., SSPMathFunctions.MathOperation(even, MathOperator.MED), 0);
        // 9 occurs three times and beats 2, which occurs twice.
        assertEquals(9, SSPMathFunctions.MathOperation(even, MathOperator.MODE), 0);
        // An empty array gives NaN rather than throwing.
        assertTrue(Double.isNaN(SSPMathFunctions.MathOperation(new double[0], MathOperator.MIN)));
    }
}
