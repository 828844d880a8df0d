// Stand-in for the data library's doubleContainer: a mutable double handed to a method to carry a result back.
package hec.heclib.util;

public class doubleContainer
{
	public double value;

	public doubleContainer()
	{
	}

	public doubleContainer(double value)
	{
		this.value = value;
	}
}
