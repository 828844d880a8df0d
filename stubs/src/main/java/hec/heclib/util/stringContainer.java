// Stand-in for the data library's stringContainer: a mutable string handed to a method to carry a result back.
package hec.heclib.util;

public class stringContainer
{
	public String string;

	public stringContainer()
	{
	}

	public stringContainer(String string)
	{
		this.string = string;
	}
}
