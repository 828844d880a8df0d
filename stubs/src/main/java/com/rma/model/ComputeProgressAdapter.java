// Stand-in for the framework's empty compute progress listener, for callers that need only some callbacks.
package com.rma.model;

public class ComputeProgressAdapter implements ComputeProgressListener
{
	public void addMessage(String msg)
	{
	}

	public void addErrorMessage(String msg)
	{
	}

	public void addWarningMessage(String msg)
	{
	}

	public void addLogMessage(String msg)
	{
	}

	public void setStatusMessage(String msg)
	{
	}

	public void setComputePosition(int computePosition)
	{
	}

	public void setModelPosition(int currentLocation)
	{
	}

	public void computeComplete(boolean successful)
	{
	}
}
