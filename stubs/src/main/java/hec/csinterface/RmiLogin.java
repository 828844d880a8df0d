// Stand-in for the client-server library's remote login server interface.
package hec.csinterface;

import hec.lang.LoginException;
import hec.security.EncryptionType;
import hec.security.UserProfile;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiLogin extends Remote
{
	/** How the server wants user name and password sent. */
	EncryptionType getEncryptionType() throws RemoteException;

	/** What the server checks users against. */
	String getAuthenticationServiceType() throws RemoteException;

	/** The server's version; its first entry is compared with the client's. */
	String[] getVersionStamp() throws RemoteException;

	/** The user's profile, or null when the user or the password is wrong. */
	UserProfile login(byte[] user, byte[] password, String appName) throws RemoteException, LoginException;

	/** Ends the session of the user id; false when there is none with that password. */
	boolean logout(String userId, String password) throws RemoteException;
}
