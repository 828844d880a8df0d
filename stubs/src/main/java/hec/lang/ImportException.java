// Stand-in for the framework's exception of an import that cannot be done.
package hec.lang;

public class ImportException extends Exception
{
	public ImportException(String message)
	{
		super(message);
	}
}
