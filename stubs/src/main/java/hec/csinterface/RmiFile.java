// Stand-in for the client-server library's remote file: one file of a file server, read and written in pieces.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiFile extends Remote
{
	/** Up to length bytes from the offset; empty at the end of the file. */
	byte[] read(long offset, int length) throws RemoteException;

	/** Writes the bytes at the end of the file, or in place of its contents when append is false. */
	void write(byte[] data, boolean append) throws RemoteException;

	long modifiedTime() throws RemoteException;

	boolean setLastModified(long time) throws RemoteException;

	/** The user no longer holds the file open. */
	void removeRefCount(String user) throws RemoteException;
}
