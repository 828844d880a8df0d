// Stand-in for the framework's compute progress callbacks.
package com.rma.model;

public interface ComputeProgressListener
{
	void addMessage(String msg);

	void addErrorMessage(String msg);

	void addWarningMessage(String msg);

	void addLogMessage(String msg);

	void setStatusMessage(String msg);

	void setComputePosition(int computePosition);

	void setModelPosition(int currentLocation);

	void computeComplete(boolean successful);
}
