package hec2.wat.plugin.java.impl.ressim;

import com.rma.model.ComputeProgressListener;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;

import java.rmi.RemoteException;

/**
 * The progress callback ResSim's compute reports to: each call is passed on to the plugin's compute
 * listener. A cancel is handed to the callback the compute registered.
 */
public class ResSimRmiProgressImpl implements RmiProgress
{
	private final ComputeProgressListener _listener;
	private RMIComputeCanceledCallback _canceledCallback;
	/**
	 * Set by any cancel and never cleared, so every callback registered afterwards is canceled as
	 * it registers.
	 */
	private boolean _canceled;

	public ResSimRmiProgressImpl(ComputeProgressListener listener)
	{
		_listener = listener;
	}

	public void setProgress(int progress)
	{
		_listener.setModelPosition(progress);
	}

	public void printMessage(String msg)
	{
		_listener.addMessage(msg);
	}

	public void printStatus(String msg)
	{
		_listener.setStatusMessage(msg);
	}

	/**
	 * ResSim's scaling, line attributes and task counts are ignored; the listener gets only
	 * positions, messages and completion.
	 */
	public void setProgressFactor(int factor)
	{
	}

	public void printErrorMessage(String msg)
	{
		_listener.addErrorMessage(msg);
	}

	public void printWarningMessage(String msg)
	{
		_listener.addWarningMessage(msg);
	}

	/** Only the string "true" tells of a compute that succeeded. */
	public void runComplete(Object o)
	{
		// Any other object, Boolean TRUE and null included, reports a failed compute.
		_listener.computeComplete("true".equals(o));
	}

	public void printLogMessage(String msg)
	{
		_listener.addLogMessage(msg);
	}

	public void setLineAttributes(HtmlAttributes atts)
	{
	}

	/** The row's cells, tab-separated, as one message. */
	public void printTableRow(boolean flag, String tableRow)
	{
		// The flag is ignored.
		_listener.addMessage(tableRow);
	}

	public void printSeparator()
	{
		// A separator becomes an empty message line.
		_listener.addMessage("");
	}

	public void setComputeCanceledCallback(RMIComputeCanceledCallback cb)
	{
		_canceledCallback = cb;
		// A cancel that came before the compute registered reaches it now.
		if (_canceled)
		{
			setComputeCanceled();
		}
	}

	public void setCanceledComputeFinished(boolean isFinished)
	{
		// An unfinished cancel reports nothing.
		if (isFinished)
		{
			_listener.addWarningMessage("Compute canceled");
		}
	}

	public void setNumberTasks(int numberOfTasks)
	{
	}

	public void setTaskNumber(int taskNumber)
	{
	}

	/**
	 * Tells the running compute to stop; false when no compute has registered to hear it (the
	 * cancel is then kept for the compute that registers next).
	 */
	public boolean setComputeCanceled()
	{
		_canceled = true;
		if (_canceledCallback == null)
		{
			return false;
		}
		try
		{
			_canceledCallback.computeCanceled();
			return true;
		}
		catch (RemoteException e)
		{
			// A failed remote call is only printed; the cancel stays recorded.
			System.out.println("ResSimRmiProgressImpl.setComputeCanceled:" + e);
			return false;
		}
	}
}
