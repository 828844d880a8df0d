// Stand-in for the simulation host's save-flag variable: a value computed each lifecycle by which the host decides whether to keep the lifecycle's results.
package hec2.wat.model.tracking;

/** The flag is set when the value compares to the reference as the comparison asks. */
public class SaveFlagVariable extends AbstractTrackableVariable
{
	private String _comparison = ">";
	private double _reference;
	private boolean _flag;

	/** "<", "<=", "=", ">=", ">" or "!=". */
	public String getComparison()
	{
		return _comparison;
	}

	public void setComparison(String comparison)
	{
		_comparison = comparison;
	}

	public double getReference()
	{
		return _reference;
	}

	public void setReference(double reference)
	{
		_reference = reference;
	}

	public boolean getFlag()
	{
		return _flag;
	}

	public void setFlag(boolean flag)
	{
		_flag = flag;
	}

	/** Sets the flag from the value last computed. */
	public void computeFlag()
	{
		setFlag(BooleanFlagComputer.computeFlag("None", (Double) getValue(), getComparison(), getReference()));
	}
}
