// Stand-in for the widget library's constants: the undefined and missing markers and their tests.
package rma.util;

/**
 * Undefined is the "no value set" marker (-Float.MAX_VALUE or below, down to negative infinity,
 * for doubles; Integer.MIN_VALUE for ints); missing is the data files' missing-value code -901.
 */
public class RMAConst
{
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;
	public static final double MISSING_DOUBLE = -901.0;

	public static boolean isUndefinedValue(double value)
	{
		return value <= UNDEFINED_DOUBLE;
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == UNDEFINED_INT;
	}

	public static boolean isMissingValue(double value)
	{
		return value == MISSING_DOUBLE;
	}

	public static boolean isValidValue(double value)
	{
		return !isUndefinedValue(value) && !isMissingValue(value) && !Double.isNaN(value);
	}

	public static boolean isValidValue(int value)
	{
		return !isUndefinedValue(value);
	}
}
