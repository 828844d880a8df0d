// Stand-in for the framework's manager that computes: an XML manager with a compute progress handler for its listeners.
package com.rma.model;

public abstract class AbstractComputableManager extends AbstractXMLManager implements Computable
{
	private final ComputeProgressHandler _handler = createComputeProgressHandler();

	public ComputeProgressHandler getComputeProgressHandler()
	{
		return _handler;
	}

	public void addComputeListener(ComputeProgressListener listener)
	{
		_handler.addComputeListener(listener);
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_handler.removeComputeProgressListener(listener);
	}

	public void addComputeMessage(String msg)
	{
		_handler.addComputeMessage(msg);
	}

	public void addComputeErrorMessage(String msg)
	{
		_handler.addComputeErrorMessage(msg);
	}

	public void addComputeWarningMessage(String msg)
	{
		_handler.addComputeWarningMessage(msg);
	}

	/** Shows the image (a class path resource) among the compute's messages. */
	public void addComputeImage(String imagePath)
	{
		_handler.addComputeImage(imagePath);
	}

	/** Whether the results are older than the manager; a manager that keeps no results always computes. */
	public boolean needToCompute()
	{
		return true;
	}

	public void run()
	{
		compute();
	}

	/** The handler of the compute's listeners; made once, when the manager is. */
	protected ComputeProgressHandler createComputeProgressHandler()
	{
		return new ComputeProgressHandler();
	}
}
