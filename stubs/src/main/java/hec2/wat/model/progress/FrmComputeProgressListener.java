// Stand-in for the simulation host's listener of a risk-analysis compute: the compute's messages and the end of each model, event, lifecycle and realization.
package hec2.wat.model.progress;

import com.rma.model.ComputeProgressListener;

import hec.model.RunTimeWindow;

public interface FrmComputeProgressListener extends ComputeProgressListener
{
	/** A model's compute of the event (-1: its compute for the whole lifecycle) ended; the realization as the compute options number it (from 0). */
	void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful);

	void eventComputeComplete(int eventNum, boolean successful);

	void lifecycleComputeComplete(int lifeCycleNum, boolean successful);

	/** The realization as its folder numbers it (from 1). */
	void realizationComputeComplete(int realizationNum, boolean successful);
}
