package hec2.ssp.util;

import hec.heclib.util.HecTime;

import hec2.gfa.model.Event;

import java.math.BigDecimal;

/**
 * Small helpers shared by the screens and models of the statistics program.
 */
public class SSPUtils {
	/** Most decimal places findPrecision reports. */
	private static final int MAX_PRECISION = 10;

	/**
	 * Returns how many years to add to the calendar year of time to get its analysis year, for an
	 * analysis year that starts in yearFirstMonth: with 10 (water year), Nov 2000 gives 1 and
	 * Sep 2000 gives 0; with 4, Feb 2001 gives -1. The rule is the engine's Event.getAnalysisYear.
	 */
	public static int determineAnalysisYear(int yearFirstMonth, HecTime time) {
		return Event.getAnalysisYear(time, yearFirstMonth) - time.year();
	}

	/**
	 * Returns the number of decimal places needed to show value exactly as it is written in
	 * single precision (as paired data keep their ordinates, so 0.1 read back is 0.1000000015),
	 * for example 0 for 50.0, 1 for 99.9 and 6 for 1.0E-6, at most MAX_PRECISION. Infinite and
	 * NaN values give 0.
	 */
	public static int findPrecision(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return 0;
		}
		// Going through the float's shortest text gives "0.1" for 0.1 rather than its widened
		// double digits; stripping zeros gives scale 0 for 50.0 and 6 for 1.0E-6.
		int scale = new BigDecimal(Float.toString((float) value)).stripTrailingZeros().scale();
		// Large values such as 1.0E10 strip to a negative scale, which is raised to 0.
		return Math.max(0, Math.min(scale, MAX_PRECISION));
	}
}
