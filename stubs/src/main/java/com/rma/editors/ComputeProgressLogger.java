// Stand-in for the framework's listener that logs a computable's compute: each message a line on the standard output, with the computable's name.
package com.rma.editors;

import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;

public abstract class ComputeProgressLogger implements ComputeProgressListener
{
	/** The computable whose compute is logged. */
	public abstract Computable getComputable();

	public void addMessage(String msg)
	{
		addLogMessage(msg);
	}

	public void addErrorMessage(String msg)
	{
		addLogMessage(msg);
	}

	public void addWarningMessage(String msg)
	{
		addLogMessage(msg);
	}

	public void addLogMessage(String msg)
	{
		Computable c = getComputable();
		System.out.println((c instanceof Manager ? ((Manager) c).getName() : String.valueOf(c)) + ": " + msg);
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
		addLogMessage("Compute " + (successful ? "complete" : "failed"));
	}
}
