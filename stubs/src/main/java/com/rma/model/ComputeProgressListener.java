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

	/** Shows the image (a class path resource, such as a warning sign) among the messages; a listener that shows no images ignores it. */
	default void addImage(String imagePath)
	{
	}
}
