// Stand-in for the server library's remote file: one local file served over RMI, with the users who hold it open.
package hec.server;

import hec.csinterface.RmiFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

public class RmiFileImpl implements RmiFile
{
	private final File _file;
	private final Set<String> _users = new HashSet<String>();

	RmiFileImpl(File file)
	{
		_file = file;
	}

	public synchronized byte[] read(long offset, int length) throws RemoteException
	{
		try (RandomAccessFile raf = new RandomAccessFile(_file, "r"))
		{
			raf.seek(offset);
			byte[] data = new byte[(int) Math.max(0, Math.min(length, raf.length() - offset))];
			raf.readFully(data);
			return data;
		}
		catch (IOException e)
		{
			throw new RemoteException("Error reading " + _file, e);
		}
	}

	public synchronized void write(byte[] data, boolean append) throws RemoteException
	{
		try (FileOutputStream out = new FileOutputStream(_file, append))
		{
			out.write(data);
		}
		catch (IOException e)
		{
			throw new RemoteException("Error writing " + _file, e);
		}
	}

	public long modifiedTime()
	{
		return lastModified();
	}

	public long lastModified()
	{
		return _file.lastModified();
	}

	public boolean setLastModified(long time)
	{
		return _file.setLastModified(time);
	}

	public synchronized void removeRefCount(String user)
	{
		_users.remove(user);
	}

	synchronized void addRefCount(String user)
	{
		_users.add(user);
	}

	synchronized boolean isUnused()
	{
		return _users.isEmpty();
	}

	public String toString()
	{
		return _file.getPath();
	}
}
