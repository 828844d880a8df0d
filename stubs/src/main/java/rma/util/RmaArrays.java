// Stand-in for the widget library's array helpers: reversing an array in place.
package rma.util;

public class RmaArrays
{
	public static void reverse(double[] values)
	{
		for (int i = 0, j = values.length - 1; i < j; i++, j--)
		{
			double t = values[i];
			values[i] = values[j];
			values[j] = t;
		}
	}
}
