// Stand-in for the data library's exception for a data set that math cannot be done on.
package hec.hecmath;

public class HecMathException extends Exception
{
	public HecMathException(String message)
	{
		super(message);
	}
}
