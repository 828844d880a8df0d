// Stand-in for the simulation host's exception of a plug-in server asked to work with no project (watershed) open.
package hec2.wat.plugin.lang;

public class NoWatershedOpenedException extends RuntimeException
{
	public NoWatershedOpenedException(String msg)
	{
		super(msg);
	}
}
