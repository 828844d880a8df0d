// Stand-in for the host's remote compute listener: exported on this machine, it passes each progress call of a plug-in's server to the host's compute listeners.
package hec2.client;

import com.rma.model.ComputeProgressListener;

import hec2.plugin.java.AbstractJavaServerPlugin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class RmiComputeFeedbackImpl extends UnicastRemoteObject implements RmiComputeFeedback
{
	private final List<ComputeProgressListener> _listeners = new ArrayList<>();

	/** @param listeners the host's compute listeners (ComputeProgressListener); may be null */
	public RmiComputeFeedbackImpl(List listeners) throws RemoteException
	{
		super(0, null, AbstractJavaServerPlugin.LOOPBACK);
		if (listeners != null)
		{
			for (Object l : listeners)
				_listeners.add((ComputeProgressListener) l);
		}
	}

	public void addMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
			l.addMessage(msg);
	}

	public void addErrorMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
			l.addErrorMessage(msg);
	}

	public void addWarningMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
			l.addWarningMessage(msg);
	}

	public void addLogMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
			l.addLogMessage(msg);
	}

	public void setStatusMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
			l.setStatusMessage(msg);
	}

	public void setComputePosition(int computePosition)
	{
		for (ComputeProgressListener l : _listeners)
			l.setComputePosition(computePosition);
	}

	public void setModelPosition(int currentLocation)
	{
		for (ComputeProgressListener l : _listeners)
			l.setModelPosition(currentLocation);
	}

	public void computeComplete(boolean successful)
	{
		for (ComputeProgressListener l : _listeners)
			l.computeComplete(successful);
	}
}
