package hec2.ssp.util;

import hec.hecmath.computation.Constants;

import java.util.Arrays;

/**
 * Summary statistics of a set of values, as the data summary statistics dialog shows them.
 */
public class SSPMathFunctions {
	/**
	 * Returns the minimum, maximum, median or mode of data. The median of an even count is the
	 * mean of the two middle values; the mode is the most frequent value, the smallest one on a
	 * tie. An empty array gives NaN.
	 */
	public static double MathOperation(double[] data, Constants.MathOperator operator) {
		if (data == null || data.length == 0) {
			return Double.NaN;
		}
		// The sort works on a copy, so the caller's array keeps its order.
		double[] sorted = data.clone();
		Arrays.sort(sorted);
		int n = sorted.length;
		switch (operator) {
			case MIN:
				return sorted[0];
			case MAX:
				return sorted[n - 1];
			case MED:
				// With {1, 2, 3} this gives 2; with {1, 2, 3, 4} it gives (2 + 3) / 2 = 2.5.
				return (n % 2 == 1) ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2.;
			case MODE:
				double mode = sorted[0];
				int modeCount = 0;
				for (int i = 0; i < n; ) {
					int j = i;
					// Equal values sit next to each other after sorting, so each run of them is
					// one candidate.
					while (j < n && sorted[j] == sorted[i]) {
						j++;
					}
					// The strict comparison keeps the earlier run on a tie, which is the smaller
					// value.
					if (j - i > modeCount) {
						modeCount = j - i;
						mode = sorted[i];
					}
					i = j;
				}
				return mode;
			default:
				throw new IllegalArgumentException("MathOperation: unsupported operator " + operator);
		}
	}

	/**
	 * Returns the value below which percent (0 to 100) of data lies, interpolating linearly
	 * between the sorted values: with {1, 2, 3, 4}, 50 gives 2.5 and 100 gives 4. An empty array
	 * gives NaN.
	 */
	public static double percentile(double[] data, double percent) {
		if (data == null || data.length == 0) {
			return Double.NaN;
		}
		double[] sorted = data.clone();
		Arrays.sort(sorted);
		// A percent outside 0 to 100 is clamped, so -5 acts as 0 and 120 as 100.
		double p = Math.max(0., Math.min(100., percent));
		// With four values and 50 percent, h = 3 * 50 / 100 = 1.5, so lo = 1 and hi = 2.
		double h = (sorted.length - 1) * p / 100.;
		int lo = (int) Math.floor(h);
		// The cap keeps 100 percent (h = n - 1) from indexing past the last value.
		int hi = Math.min(lo + 1, sorted.length - 1);
		return sorted[lo] + (h - lo) * (sorted[hi] - sorted[lo]);
	}
}
