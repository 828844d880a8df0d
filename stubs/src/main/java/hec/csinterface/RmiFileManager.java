// Stand-in for the client-server library's remote file manager: the files of a server's folder, opened, listed, copied, locked and deleted for users.
package hec.csinterface;

import hec.io.FileLock;
import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

/**
 * Paths are the server's; a relative path is taken in the folder the server serves. A file
 * opened for a user stays open until the user's reference is removed and the file removed.
 */
public interface RmiFileManager extends ControllableServer
{
	/** The opened file, its contents read through its file (a remote HecFile), or null when it does not exist. */
	Identifier openFile(String user, Identifier id) throws RemoteException;

	/** Makes the file (a folder when the path ends in a slash) and opens it; null when it cannot be made. */
	Identifier newFile(String user, Identifier id) throws RemoteException;

	/** The files in the folder whose names end in the filter (such as "*.txt"; null or "*" for all). */
	Vector<Identifier> getRemoteFileIDList(String user, String path, String filter) throws RemoteException;

	Vector<Identifier> getRemoteFileIDList(String user, String path, Vector<String> filters, boolean includeSubdirs) throws RemoteException;

	Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException;

	boolean fileExists(String path) throws RemoteException;

	boolean isDirectory(String path) throws RemoteException;

	/** The names in the folder. */
	String[] directoryListing(String path) throws RemoteException;

	String[] list(String path) throws RemoteException;

	boolean copyFile(Identifier src, Identifier dest) throws RemoteException;

	boolean copyDirectory(Identifier src, Identifier dest) throws RemoteException;

	boolean deleteFile(String path) throws RemoteException;

	/** Deletes the folder with all it holds. */
	boolean deleteDirectory(String path) throws RemoteException;

	/** False when another user holds a lock on the file. */
	boolean lockFile(Identifier id, FileLock lock) throws RemoteException;

	boolean unlockFile(Identifier id, FileLock lock) throws RemoteException;

	void unlockAll(String user) throws RemoteException;

	void removeReference(Identifier id, String user) throws RemoteException;

	/** Closes the file on the server once no user holds it. */
	void removeFile(String user, Identifier id) throws RemoteException;

	/** The open files by path. */
	Map<String, RemoteWrapper> getFileWrappersTable() throws RemoteException;
}
