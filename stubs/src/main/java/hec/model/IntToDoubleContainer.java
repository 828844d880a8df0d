// Stand-in for the data library's int-to-double pair: an int key (such as a year) and its double value.
package hec.model;

public class IntToDoubleContainer
{
	public int intValue;
	public double doubleValue;

	public IntToDoubleContainer(int intValue, double doubleValue)
	{
		this.intValue = intValue;
		this.doubleValue = doubleValue;
	}
}
