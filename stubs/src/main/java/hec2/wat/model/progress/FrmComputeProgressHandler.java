// Stand-in for the simulation host's progress handler of a risk-analysis compute, which passes all it is told on to its listeners.
package hec2.wat.model.progress;

public class FrmComputeProgressHandler extends ComputeProgressHandler2
{
	public FrmComputeProgressHandler()
	{
		super(true);
	}
}
