// Stand-in for the data library's exception for values that cannot be converted between unit systems.
package hec.data;

public class UnitsConversionException extends Exception
{
	public UnitsConversionException(String message)
	{
		super(message);
	}
}
