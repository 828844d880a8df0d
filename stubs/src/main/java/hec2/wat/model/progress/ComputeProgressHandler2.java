// Stand-in for the simulation host's compute progress handler that is itself a listener: what it is told it passes on to its listeners.
package hec2.wat.model.progress;

import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.model.RunTimeWindow;

/**
 * A simulation reports its compute through one (its compute progress listener), whose listeners
 * are those added to the simulation. The ends of models, events, lifecycles and realizations go
 * to the listeners that are FrmComputeProgressListeners.
 */
public class ComputeProgressHandler2 extends ComputeProgressHandler implements FrmComputeProgressListener
{
	private final boolean _frmCompute;

	/** @param frmCompute whether it reports a risk-analysis compute; else the ends of models, events, lifecycles and realizations are not passed on */
	public ComputeProgressHandler2(boolean frmCompute)
	{
		_frmCompute = frmCompute;
	}

	public void addMessage(String msg)
	{
		addComputeMessage(msg);
	}

	public void addErrorMessage(String msg)
	{
		addComputeErrorMessage(msg);
	}

	public void addWarningMessage(String msg)
	{
		addComputeWarningMessage(msg);
	}

	public void addLogMessage(String msg)
	{
		for (ComputeProgressListener l : getListeners())
			l.addLogMessage(msg);
	}

	public void setStatusMessage(String msg)
	{
		for (ComputeProgressListener l : getListeners())
			l.setStatusMessage(msg);
	}

	public void setComputePosition(int computePosition)
	{
		for (ComputeProgressListener l : getListeners())
			l.setComputePosition(computePosition);
	}

	public void setModelPosition(int currentLocation)
	{
		setModelProgress(currentLocation);
	}

	public void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful)
	{
		for (ComputeProgressListener l : getListeners())
			if (_frmCompute && l instanceof FrmComputeProgressListener)
				((FrmComputeProgressListener) l).modelComputeComplete(realization, lifecycle, eventNum, modelProgram, rtw, successful);
	}

	public void eventComputeComplete(int eventNum, boolean successful)
	{
		for (ComputeProgressListener l : getListeners())
			if (_frmCompute && l instanceof FrmComputeProgressListener)
				((FrmComputeProgressListener) l).eventComputeComplete(eventNum, successful);
	}

	public void lifecycleComputeComplete(int lifeCycleNum, boolean successful)
	{
		for (ComputeProgressListener l : getListeners())
			if (_frmCompute && l instanceof FrmComputeProgressListener)
				((FrmComputeProgressListener) l).lifecycleComputeComplete(lifeCycleNum, successful);
	}

	public void realizationComputeComplete(int realizationNum, boolean successful)
	{
		for (ComputeProgressListener l : getListeners())
			if (_frmCompute && l instanceof FrmComputeProgressListener)
				((FrmComputeProgressListener) l).realizationComputeComplete(realizationNum, successful);
	}
}
