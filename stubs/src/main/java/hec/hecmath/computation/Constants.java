// Stand-in for the data library's computation constants: the summary operators of a set of values.
package hec.hecmath.computation;

public final class Constants
{
	private Constants()
	{
	}

	public enum MathOperator
	{
		MIN, MAX, MED, MODE
	}
}
