// Stand-in for the host's remote compute listener: the progress calls a plug-in's server makes back to the host over RMI.
package hec2.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiComputeFeedback extends Remote
{
	void addMessage(String msg) throws RemoteException;

	void addErrorMessage(String msg) throws RemoteException;

	void addWarningMessage(String msg) throws RemoteException;

	void addLogMessage(String msg) throws RemoteException;

	void setStatusMessage(String msg) throws RemoteException;

	void setComputePosition(int computePosition) throws RemoteException;

	void setModelPosition(int currentLocation) throws RemoteException;

	void computeComplete(boolean successful) throws RemoteException;
}
