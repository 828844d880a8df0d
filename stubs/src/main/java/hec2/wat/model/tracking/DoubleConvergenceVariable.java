// Stand-in for the simulation host's convergence variable of one number a lifecycle.
package hec2.wat.model.tracking;

public class DoubleConvergenceVariable extends ConvergenceVariable
{
	/** Records the lifecycle's value, which the host's convergence tracking reads. */
	public void computeValue(double value)
	{
		setValue(value);
	}
}
