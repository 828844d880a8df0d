// Stand-in for the data library's exception for a parameter or data set argument it does not know.
package hec.data;

public class DataSetIllegalArgumentException extends IllegalArgumentException
{
	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}
}
