// Stand-in for the simulation host's empty listener of a risk-analysis compute, for callers that need only some callbacks.
package hec2.wat.model.progress;

import com.rma.model.ComputeProgressAdapter;

import hec.model.RunTimeWindow;

public abstract class AbstractFrmComputeProgressListener extends ComputeProgressAdapter implements FrmComputeProgressListener
{
	public void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful)
	{
	}

	public void eventComputeComplete(int eventNum, boolean successful)
	{
	}

	public void lifecycleComputeComplete(int lifeCycleNum, boolean successful)
	{
	}

	public void realizationComputeComplete(int realizationNum, boolean successful)
	{
	}
}
