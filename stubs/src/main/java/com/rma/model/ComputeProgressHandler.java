// Stand-in for the framework's compute progress handler: passes a compute's messages and progress to its listeners.
package com.rma.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComputeProgressHandler
{
	private final List<ComputeProgressListener> _listeners = new CopyOnWriteArrayList<>();

	public void addComputeListener(ComputeProgressListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_listeners.remove(listener);
	}

	public void addComputeMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.addMessage(msg);
		}
	}

	public void addComputeErrorMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.addErrorMessage(msg);
		}
	}

	public void addComputeWarningMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.addWarningMessage(msg);
		}
	}

	public void addComputeImage(String imagePath)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.addImage(imagePath);
		}
	}

	public void addComputeLogMessage(String msg)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.addLogMessage(msg);
		}
	}

	public List<ComputeProgressListener> getListeners()
	{
		return new java.util.ArrayList<>(_listeners);
	}

	/** Drops every listener. */
	public void clear()
	{
		_listeners.clear();
	}

	public void setModelProgress(int progress)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.setModelPosition(progress);
		}
	}

	public void computeComplete(boolean successful)
	{
		for (ComputeProgressListener l : _listeners)
		{
			l.computeComplete(successful);
		}
	}
}
