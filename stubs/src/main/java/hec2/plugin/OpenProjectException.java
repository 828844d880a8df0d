// Stand-in for the host's exception of a model project that cannot be opened.
package hec2.plugin;

public class OpenProjectException extends Exception
{
	public OpenProjectException(String message)
	{
		super(message);
	}
}
