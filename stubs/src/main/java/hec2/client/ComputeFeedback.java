// Stand-in for the host's compute feedback handed to a plug-in's server: a compute listener that the server calls, passing each call back over RMI to the host.
package hec2.client;

import com.rma.model.ComputeProgressListener;

import java.io.Serializable;
import java.rmi.RemoteException;

/** A call that does not reach the host is reported on the server's output and the compute goes on. */
public class ComputeFeedback implements ComputeProgressListener, Serializable
{
	private final RmiComputeFeedback _host;

	public ComputeFeedback(RmiComputeFeedbackImpl host)
	{
		_host = host;
	}

	private static void lost(RemoteException e)
	{
		System.out.println("ComputeFeedback:host not reached " + e);
	}

	public void addMessage(String msg)
	{
		try
		{
			_host.addMessage(msg);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void addErrorMessage(String msg)
	{
		try
		{
			_host.addErrorMessage(msg);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void addWarningMessage(String msg)
	{
		try
		{
			_host.addWarningMessage(msg);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void addLogMessage(String msg)
	{
		try
		{
			_host.addLogMessage(msg);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void setStatusMessage(String msg)
	{
		try
		{
			_host.setStatusMessage(msg);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void setComputePosition(int computePosition)
	{
		try
		{
			_host.setComputePosition(computePosition);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void setModelPosition(int currentLocation)
	{
		try
		{
			_host.setModelPosition(currentLocation);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}

	public void computeComplete(boolean successful)
	{
		try
		{
			_host.computeComplete(successful);
		}
		catch (RemoteException e)
		{
			lost(e);
		}
	}
}
