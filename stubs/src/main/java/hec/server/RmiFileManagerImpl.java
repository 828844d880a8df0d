// Stand-in for the server library's file manager server: serves the files of this machine (or of one folder) over RMI on the loopback address.
package hec.server;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.rmi.Naming;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import rma.util.RMAIO;

/**
 * Its url is "//localhost:port/name", the port being the setting hec.server.port (system
 * property, 1099 when unset). Relative paths are taken in the folder served (none: the working
 * folder). Open files are served as RmiFileImpl objects, named in the identifiers returned.
 */
public class RmiFileManagerImpl implements RmiFileManager
{
	private static int _count;

	private final File _root;
	private final String _serverUrl;
	final List<String> _loginServerUrls = new ArrayList<String>();
	private final Map<String, RemoteWrapper> _files = new Hashtable<String, RemoteWrapper>();
	private final Map<String, FileLock> _locks = new HashMap<String, FileLock>();
	private boolean _startedFromMain = true;

	public RmiFileManagerImpl() throws RemoteException
	{
		this(null, "rfm/RmiFileManager_" + Long.toHexString(ProcessHandle.current().pid()) + "_" + (++_count));
	}

	RmiFileManagerImpl(File root, String name) throws RemoteException
	{
		_root = root;
		_serverUrl = "//" + getHost() + ":" + Integer.getInteger("hec.server.port", Registry.REGISTRY_PORT) + "/" + name;
		Naming.exportObject(this);
	}

	public String getServerUrl()
	{
		return _serverUrl;
	}

	public String getHost()
	{
		return InetAddress.getLoopbackAddress().getHostName();
	}

	/** Binds this server at the url, starting the registry when none runs there. */
	public void rebindServer(String url) throws RemoteException
	{
		try
		{
			Naming.rebind(url, this);
		}
		catch (MalformedURLException e)
		{
			throw new RemoteException("Bad url " + url, e);
		}
	}

	/** Whether shutdown ends the Java process too. */
	public void setStartedFromMain(boolean startedFromMain)
	{
		_startedFromMain = startedFromMain;
	}

	public boolean isAlive()
	{
		return true;
	}

	public List<String> getLoginServerUrlsRegisteredWith()
	{
		return new ArrayList<String>(_loginServerUrls);
	}

	public void shutdown(int how, int exitCode) throws RemoteException
	{
		try
		{
			java.rmi.Naming.unbind(_serverUrl);
		}
		catch (Exception e)
		{
			// not bound (any more)
		}
		for (RemoteWrapper w : _files.values())
			UnicastRemoteObject.unexportObject(w.getRemote(), true);
		_files.clear();
		UnicastRemoteObject.unexportObject(this, true);
		if (_startedFromMain)
			System.exit(exitCode);
	}

	private File resolve(String path)
	{
		File f = new File(path);
		return f.isAbsolute() || _root == null ? f : new File(_root, path);
	}

	private String key(Identifier id)
	{
		return resolve(id.getPath()).getAbsolutePath();
	}

	public synchronized Identifier openFile(String user, Identifier id) throws RemoteException
	{
		if (!resolve(id.getPath()).exists())
			return null;
		RemoteWrapper wrapper = _files.get(key(id));
		if (wrapper == null)
		{
			RmiFileImpl file = new RmiFileImpl(resolve(id.getPath()));
			Naming.exportObject(file);
			wrapper = new RemoteWrapper(file);
			_files.put(key(id), wrapper);
		}
		((RmiFileImpl) wrapper.getRemote()).addRefCount(user);
		return new Identifier(id.getPath(), new HecFileImpl(id.getPath(), wrapper));
	}

	public Identifier newFile(String user, Identifier id) throws RemoteException
	{
		File f = resolve(id.getPath());
		try
		{
			if (id.getPath().endsWith("/") || id.getPath().endsWith("\\"))
				f.mkdirs();
			else if (!f.exists())
			{
				f.getAbsoluteFile().getParentFile().mkdirs();
				f.createNewFile();
			}
		}
		catch (IOException e)
		{
			return null;
		}
		return openFile(user, id);
	}

	public Vector<Identifier> getRemoteFileIDList(String user, String path, String filter)
	{
		Vector<String> filters = new Vector<String>();
		if (filter != null)
			filters.add(filter);
		return getRemoteFileIDList(user, path, filters, false);
	}

	public Vector<Identifier> getRemoteFileIDList(String user, String path, Vector<String> filters, boolean includeSubdirs)
	{
		Vector<Identifier> ids = new Vector<Identifier>();
		for (String name : list(path))
		{
			String child = RMAIO.concatPath(path, name);
			if (resolve(child).isDirectory())
			{
				if (includeSubdirs)
					ids.addAll(getRemoteFileIDList(user, child, filters, true));
			}
			else if (matches(name, filters))
				ids.add(new Identifier(child));
		}
		return ids;
	}

	private static boolean matches(String name, List<String> filters)
	{
		for (String f : filters)
		{
			String end = f.startsWith("*") ? f.substring(1) : f;
			if (end.isEmpty() || end.equals(".*") || name.toLowerCase().endsWith(end.toLowerCase()))
				return true;
		}
		return filters.isEmpty();
	}

	public Vector<Identifier> getRemoteDriveIDList(String user)
	{
		Vector<Identifier> ids = new Vector<Identifier>();
		for (File root : File.listRoots())
			ids.add(new Identifier(root.getPath()));
		return ids;
	}

	public boolean fileExists(String path)
	{
		return resolve(path).exists();
	}

	public boolean isDirectory(String path)
	{
		return resolve(path).isDirectory();
	}

	public String[] directoryListing(String path)
	{
		return list(path);
	}

	public String[] list(String path)
	{
		String[] names = resolve(path).list();
		return names == null ? new String[0] : names;
	}

	public boolean copyFile(Identifier src, Identifier dest)
	{
		try
		{
			Path to = resolve(dest.getPath()).toPath();
			Files.createDirectories(to.toAbsolutePath().getParent());
			Files.copy(resolve(src.getPath()).toPath(), to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean copyDirectory(Identifier src, Identifier dest)
	{
		Path from = resolve(src.getPath()).toPath(), to = resolve(dest.getPath()).toPath();
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean deleteFile(String path)
	{
		return resolve(path).delete();
	}

	public boolean deleteDirectory(String path)
	{
		try (Stream<Path> paths = Files.walk(resolve(path).toPath()))
		{
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		catch (IOException e)
		{
			return false;
		}
		return !resolve(path).exists();
	}

	public synchronized boolean lockFile(Identifier id, FileLock lock)
	{
		FileLock held = _locks.get(key(id));
		if (held != null && !held.getUser().equals(lock.getUser()))
			return false;
		_locks.put(key(id), lock);
		return true;
	}

	public synchronized boolean unlockFile(Identifier id, FileLock lock)
	{
		FileLock held = _locks.get(key(id));
		return held != null && held.getUser().equals(lock.getUser()) && _locks.remove(key(id)) != null;
	}

	public synchronized void unlockAll(String user)
	{
		_locks.values().removeIf(lock -> lock.getUser().equals(user));
	}

	public synchronized void removeReference(Identifier id, String user)
	{
		RemoteWrapper wrapper = _files.get(key(id));
		if (wrapper != null)
			((RmiFileImpl) wrapper.getRemote()).removeRefCount(user);
	}

	public synchronized void removeFile(String user, Identifier id) throws RemoteException
	{
		RemoteWrapper wrapper = _files.get(key(id));
		if (wrapper != null && ((RmiFileImpl) wrapper.getRemote()).isUnused())
		{
			_files.remove(key(id));
			UnicastRemoteObject.unexportObject(wrapper.getRemote(), true);
		}
	}

	public Map<String, RemoteWrapper> getFileWrappersTable()
	{
		return new Hashtable<String, RemoteWrapper>(_files);
	}
}
