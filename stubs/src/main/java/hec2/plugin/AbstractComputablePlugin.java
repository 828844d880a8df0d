// Stand-in for the host's base of plug-ins that compute: the host's compute listeners, which the plug-in hands to its computes.
package hec2.plugin;

import com.rma.model.ComputeProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractComputablePlugin extends AbstractPlugin
{
	/** The listeners (ComputeProgressListener) of the host's compute. */
	protected List _computeListeners = new CopyOnWriteArrayList();
	/** Set when the compute is canceled; the plug-in's compute checks it and clears it. */
	protected boolean _cancelCompute;

	public void addComputeListener(ComputeProgressListener listener)
	{
		if (listener != null && !_computeListeners.contains(listener))
			_computeListeners.add(listener);
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_computeListeners.remove(listener);
	}

	public boolean cancelCompute()
	{
		_cancelCompute = true;
		return true;
	}

	/** The folder that the compute of the options runs in; null without options. */
	public String getRunDirectory(hec2.plugin.model.ComputeOptions co)
	{
		return co == null ? null : co.getRunDirectory();
	}

	public void addComputeMessage(String msg)
	{
		for (Object l : _computeListeners)
			((ComputeProgressListener) l).addMessage(msg);
	}

	public void addComputeLogMessage(String msg)
	{
		for (Object l : _computeListeners)
			((ComputeProgressListener) l).addLogMessage(msg);
	}

	/** Tells the compute listeners how far the compute is, in percent. */
	public void setComputeProgress(float percent)
	{
		for (Object l : _computeListeners)
			((ComputeProgressListener) l).setComputePosition(Math.round(percent));
	}

	public void addComputeErrorMessage(String msg)
	{
		for (Object l : _computeListeners)
			((ComputeProgressListener) l).addErrorMessage(msg);
	}
}
