// Stand-in for the data library's value pair: one x and its y.
package hec.model;

public class ValuePair
{
	public double xval;
	public double yval;

	public ValuePair(double xval, double yval)
	{
		this.xval = xval;
		this.yval = yval;
	}
}
