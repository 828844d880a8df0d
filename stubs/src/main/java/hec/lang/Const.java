// Stand-in for the data library's constants: the missing-value flag and the test for a valid value.
package hec.lang;

public final class Const
{
	/** The value stored where data is missing. */
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

	private Const()
	{
	}

	/** False for the missing-value flag (and anything below it), NaN and infinities. */
	public static boolean isValid(double value)
	{
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > UNDEFINED_DOUBLE * 0.9999;
	}
}
