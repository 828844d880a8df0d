// Stand-in for the data library's intContainer: a mutable int handed to a method to carry a result back.
package hec.heclib.util;

public class intContainer
{
	public int value;

	public intContainer()
	{
	}

	public intContainer(int value)
	{
		this.value = value;
	}
}
