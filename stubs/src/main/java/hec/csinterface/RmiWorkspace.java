// Stand-in for the client-server library's remote workspace: a workspace's data as its server holds it.
package hec.csinterface;

import hec.server.RemoteWrapper;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiWorkspace extends Remote
{
	/** Makes a child workspace of that name an instance of the class, when it is first asked for. */
	void addWorkspaceMapping(String childName, String className) throws RemoteException;

	/** Writes the workspace's file and its modified managers for the user. */
	void saveWorkspace(String user) throws RemoteException;

	/** The workspace's DSS file manager (a DSSManager). */
	RemoteWrapper getDSSFileManager() throws RemoteException;
}
