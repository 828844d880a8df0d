// Stand-in for the remote compute interface's callback by which a remote compute learns that it was canceled.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIComputeCanceledCallback extends Remote
{
	/** The compute is to stop. */
	void computeCanceled() throws RemoteException;
}
