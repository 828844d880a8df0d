// Stand-in for the data library's interpolation: linear interpolation in a table of x and y.
package hec.model;

public final class Interpolate
{
	private Interpolate()
	{
	}

	/**
	 * The y at x, linear between the two table points around it (x ascending or descending);
	 * outside the table the end segment is extended. One point gives its y.
	 */
	public static double linearInterpolate(double[] xValues, double[] yValues, double x, int count)
	{
		if (count == 1)
			return yValues[0];
		int i = 0;
		boolean ascending = xValues[count - 1] >= xValues[0];
		while (i < count - 2 && (ascending ? x > xValues[i + 1] : x < xValues[i + 1]))
			i++;
		double dx = xValues[i + 1] - xValues[i];
		if (dx == 0)
			return yValues[i];
		return yValues[i] + (x - xValues[i]) * (yValues[i + 1] - yValues[i]) / dx;
	}
}
