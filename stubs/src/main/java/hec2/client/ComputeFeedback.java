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

	/** A call to the host. */
	private interface Call
	{
		void to(RmiComputeFeedback host) throws RemoteException;
	}

	private void send(Call call)
	{
		try
		{
			call.to(_host);
		}
		catch (RemoteException e)
		{
			System.out.println("ComputeFeedback:host not reached " + e);
		}
	}

	public void addMessage(String msg)
	{
		send(h -> h.addMessage(msg));
	}

	public void addErrorMessage(String msg)
	{
		send(h -> h.addErrorMessage(msg));
	}

	public void addWarningMessage(String msg)
	{
		send(h -> h.addWarningMessage(msg));
	}

	public void addLogMessage(String msg)
	{
		send(h -> h.addLogMessage(msg));
	}

	public void setStatusMessage(String msg)
	{
		send(h -> h.setStatusMessage(msg));
	}

	public void setComputePosition(int computePosition)
	{
		send(h -> h.setComputePosition(computePosition));
	}

	public void setModelPosition(int currentLocation)
	{
		send(h -> h.setModelPosition(currentLocation));
	}

	public void computeComplete(boolean successful)
	{
		send(h -> h.computeComplete(successful));
	}
}
