// Stand-in for the data library's exception for a DSS file or record that cannot be read.
package hec.hecmath;

public class DSSFileException extends Exception
{
	public DSSFileException(String message)
	{
		super(message);
	}
}
