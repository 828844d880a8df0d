// Stand-in for the client-server library's controllable server: a remote server that can be asked whether it runs, told to stop, and asked for its login servers.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ControllableServer extends Remote
{
	boolean isAlive() throws RemoteException;

	/** The urls of the login servers this server takes users from. */
	List<String> getLoginServerUrlsRegisteredWith() throws RemoteException;

	/** Stops serving: how (when available or at once) and the exit code of a server started from its main. */
	void shutdown(int how, int exitCode) throws RemoteException;
}
