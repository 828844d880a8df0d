// Stand-in for the data library's doubleArrayContainer: a double array and its length, handed to a method to carry results back.
package hec.heclib.util;

public class doubleArrayContainer
{
	public double[] array;
	public int length;

	public doubleArrayContainer()
	{
		array = new double[0];
	}

	public doubleArrayContainer(double[] values)
	{
		array = values;
		length = values == null ? 0 : values.length;
	}
}
