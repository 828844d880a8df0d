// Stand-in for the data library's exception for a computation that cannot be done.
package hec.hecmath.computation;

public class ComputationException extends Exception
{
	public ComputationException(String message)
	{
		super(message);
	}
}
