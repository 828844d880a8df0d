/*
 * Forwards progress events that arrive through the RmiProgress remote interface to every
 * ComputeProgressListener in a list supplied by the caller. Progress, messages, status text,
 * error, warning and log messages and completion are each passed to the matching listener method.
 * Each call walks the whole list in order. The proxy keeps no state of its own apart from that
 * list.
 */
package hec2.model;

import com.rma.model.ComputeProgressListener;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;

import java.rmi.RemoteException;
import java.util.List;

public class ComputeProgressProxy implements RmiProgress
{
	/**
	 * Held by reference, so listeners the caller adds to or removes from this list later are seen
	 * by later calls; every element must be a ComputeProgressListener or the cast in each method
	 * throws ClassCastException.
	 */
	private List _listeners;
	
	public ComputeProgressProxy(List computeProgressListeners)
	{
		_listeners = computeProgressListeners;
	}
	
	/**
     * Set the model progress
     */
	public void setProgress(int progress)
		throws RemoteException
	{
		ComputeProgressListener listener;
		// Listeners are called in list order with no exception handling, so a listener that throws
		// stops delivery to the ones after it; the other forwarding methods below share this
		// behaviour.
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.setModelPosition(progress);			
		}
	}
	
    /**
     * Prints messages to the computation window
     */
	public void printMessage(String msg)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.addMessage(msg);			
		}		
	}

	
	public void  printStatus(String msg)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.setStatusMessage(msg);			
		}				
	}

	
	public void setProgressFactor(int factor)
		throws RemoteException
	{
		//not used
	}

	
	public void printErrorMessage(String msg)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.addErrorMessage(msg);			
		}			
	}

	
	public void printWarningMessage(String msg)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.addWarningMessage(msg);			
		}	
		
	}

	
	public void runComplete(Object o)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);			
			// Success is reported only when the object is exactly the String "true"
			// (case-sensitive); any other value, including Boolean.TRUE, "TRUE" or null, reaches
			// listeners as false.
			listener.computeComplete("true".equals(o) ? true : false);			
		}		
	}
	
	
	public void printLogMessage(String msg)
		throws RemoteException
	{
		ComputeProgressListener listener;
		for(int i = 0; i < _listeners.size(); i++)
		{
			listener = (ComputeProgressListener)_listeners.get(i);
			listener.addLogMessage(msg);
		}
	}

	
	public void setLineAttributes(HtmlAttributes atts)
		throws RemoteException
	{
		//NOT IMPLEMENTED
		System.out.println("ComputeProgressProxy.setLineAttributes TODO implement me");
	}

	
	public void printTableRow(boolean flag, String tableRow)
		throws RemoteException
	{
		//NOT IMPLEMENTED
		System.out.println("ComputeProgressProxy.printTableRow TODO implement me");
	}

	
	public void printSeparator()
		throws RemoteException
	{
		//NOT IMPLEMENTED
		System.out.println("ComputeProgressProxy.printSeparator TODO implement me");
	}

	
	public void setComputeCanceledCallback(RMIComputeCanceledCallback cb)
		throws RemoteException
	{
		//NOT IMPLEMENTED
		System.out.println("ComputeProgressProxy.setComputeCanceledCallback TODO implement me");
	}
	
	public void setCanceledComputeFinished(boolean isFinished)
		throws RemoteException
	{
		//NOT IMPLEMENTED
		System.out.println("ComputeProgressProxy.setCanceledComputeFinished TODO implement me");
	}

	
	public void setNumberTasks(int numberOfTasks)
		throws RemoteException
	{		
	}

	
	public void setTaskNumber(int taskNumber)
		throws RemoteException
	{	
	}

}
