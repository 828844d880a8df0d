// Stand-in for the client-server library's DSS manager: the DSS files a workspace has open.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DSSManager extends Remote
{
	/** Notes that the file is in use. */
	void open(String file) throws RemoteException;

	/** Lets the file go, so that others read it anew. */
	void close(String file) throws RemoteException;

	/** Lets all files go and forgets them. */
	void closeAndClear() throws RemoteException;
}
