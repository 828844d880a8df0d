package hec2.wat.plugin.ras;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;
import hec.rmi.Naming;

import java.rmi.RemoteException;

/**
 * Takes the RAS compute server's reports of a compute, over RMI, to the client's compute
 * listeners: progress, messages, errors and log lines. The layout calls (line attributes,
 * separators, task counts) have nothing to show in the compute messages and are let pass.
 */
public class CallbackMessengerImpl implements RmiProgress
{
	private final RasPluginClient _client;

	/** Serves the callback on this machine's RMI, so the server can call it. */
	public CallbackMessengerImpl(RasPluginClient client) throws RemoteException
	{
		_client = client;
		// Exported in the constructor, so the object can be handed to the server's addCallback as
		// soon as it exists.
		Naming.exportObject(this);
	}

	@Override
	public void setProgress(int progress)
	{
		_client.setComputeProgress(progress);
	}

	@Override
	public void printMessage(String msg)
	{
		_client.addComputeMessage(msg);
	}

	@Override
	public void printStatus(String msg)
	{
		// Status lines and warnings go to the ordinary message stream, not the error stream.
		_client.addComputeMessage(msg);
	}

	@Override
	public void setProgressFactor(int factor)
	{
	}

	@Override
	public void printErrorMessage(String msg)
	{
		_client.addComputeErrorMessage(msg);
	}

	@Override
	public void printWarningMessage(String msg)
	{
		_client.addComputeMessage(msg);
	}

	@Override
	public void runComplete(Object o)
	{
		// The server in this program passes the compute's success flag, so the line ends in true
		// or false.
		_client.addComputeLogMessage("RAS compute complete: " + o);
	}

	@Override
	public void printLogMessage(String msg)
	{
		_client.addComputeLogMessage(msg);
	}

	@Override
	public void setLineAttributes(HtmlAttributes atts)
	{
	}

	@Override
	public void printTableRow(boolean flag, String tableRow)
	{
		// The flag is not used; every table row is shown as an ordinary message.
		_client.addComputeMessage(tableRow);
	}

	@Override
	public void printSeparator()
	{
	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback cb)
	{
	}

	@Override
	public void setCanceledComputeFinished(boolean isFinished)
	{
	}

	@Override
	public void setNumberTasks(int numberOfTasks)
	{
	}

	@Override
	public void setTaskNumber(int taskNumber)
	{
	}
}
