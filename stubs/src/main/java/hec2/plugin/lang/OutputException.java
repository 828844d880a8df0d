// Stand-in for the host's error of a plug-in's output that cannot be displayed.
package hec2.plugin.lang;

public class OutputException extends Exception
{
	public OutputException(String msg)
	{
		super(msg);
	}
}
