// Stand-in for the client library's login dialog; only its reading of a login server's version keys is used.
package hec.client;

import hec.csinterface.RmiLogin;

import java.rmi.RemoteException;

public class ClientLoginDialog
{
	/** The keys a password is encrypted with for the server: its version stamp. */
	public static String[] getServerVersion(RmiLogin rmiLogin) throws RemoteException
	{
		return rmiLogin.getVersionStamp();
	}
}
