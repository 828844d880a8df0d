// Stand-in for the remote compute interface's progress callback: what a model compute reports back over RMI.
package hec.csinterface;

import hec.lang.HtmlAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiProgress extends Remote
{
	void setProgress(int progress) throws RemoteException;

	void printMessage(String msg) throws RemoteException;

	void printStatus(String msg) throws RemoteException;

	void setProgressFactor(int factor) throws RemoteException;

	void printErrorMessage(String msg) throws RemoteException;

	void printWarningMessage(String msg) throws RemoteException;

	/** The compute ended; the object tells whether it succeeded. */
	void runComplete(Object o) throws RemoteException;

	void printLogMessage(String msg) throws RemoteException;

	void setLineAttributes(HtmlAttributes atts) throws RemoteException;

	void printTableRow(boolean flag, String tableRow) throws RemoteException;

	void printSeparator() throws RemoteException;

	void setComputeCanceledCallback(RMIComputeCanceledCallback cb) throws RemoteException;

	void setCanceledComputeFinished(boolean isFinished) throws RemoteException;

	void setNumberTasks(int numberOfTasks) throws RemoteException;

	void setTaskNumber(int taskNumber) throws RemoteException;
}
