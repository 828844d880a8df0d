// Stand-in for the widget library's nesting exception: an exception that carries the one it was raised for.
package rma.lang;

public class NestingException extends Exception
{
	public NestingException(String msg)
	{
		super(msg);
	}

	public NestingException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
