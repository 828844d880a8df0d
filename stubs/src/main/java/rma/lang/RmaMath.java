// Stand-in for the widget library's math helpers: comparison of doubles within a tolerance.
package rma.lang;

public class RmaMath
{
	public static boolean equals(double a, double b, double tolerance)
	{
		return Math.abs(a - b) <= tolerance;
	}
}
