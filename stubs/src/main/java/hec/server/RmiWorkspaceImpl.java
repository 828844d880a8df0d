// Stand-in for the server library's workspace: the managers of a workspace folder and of its child workspaces, held for a client program.
package hec.server;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.HecDataManager;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The workspace's managers are the files in its folder and in the folders of its children (a child
 * named "rss" keeps its files in &lt;folder&gt;/rss), their kind told by their extension (see
 * addManagerType). A child workspace is made the first time it is asked for, of the class mapped to
 * its name (addWorkspaceMapping), on the same folder. This program holds the workspace itself, so it
 * is not exported: its wrapper hands it on in the same program.
 */
public class RmiWorkspaceImpl implements RmiWorkspace
{
	private static final Map<String, String> _managerTypes = new LinkedHashMap<>();

	private final String _name;
	private String _path;
	private final Map<String, String> _mappings = new HashMap<>();
	private final Map<String, RmiWorkspaceImpl> _children = new HashMap<>();
	/** Per folder (child name, "" for the workspace's own folder): all its managers, and those of each class. */
	private final Map<String, ManagerProxyList> _lists = new HashMap<>();
	private final Map<String, Map<String, ManagerProxyList>> _classLists = new HashMap<>();
	private final DssManagerImpl _dssManager = new DssManagerImpl();

	/** Managers whose file name ends in the extension (such as ".rssalt") are of the class. */
	public static void addManagerType(String extension, String className)
	{
		_managerTypes.put(extension.toLowerCase(), className);
	}

	/** The class of the file's manager; null when its extension is of no kind. */
	public static String getManagerType(String path)
	{
		for (Map.Entry<String, String> e : _managerTypes.entrySet())
			if (path != null && path.toLowerCase().endsWith(e.getKey()))
				return e.getValue();
		return null;
	}

	/** A workspace on the working folder (the port names the server's place; here it only identifies it). */
	public RmiWorkspaceImpl(int port)
	{
		this("Workspace " + port, new Identifier(new File("").getAbsolutePath()));
	}

	public RmiWorkspaceImpl(Integer port)
	{
		this(port.intValue());
	}

	/** @param id the workspace's folder, or its file in that folder */
	public RmiWorkspaceImpl(String name, Identifier id)
	{
		_name = name;
		String path = id.getPath();
		_path = path != null && new File(path).isFile() ? new File(path).getAbsoluteFile().getParent() : path;
	}

	public String getName()
	{
		return _name;
	}

	/** The workspace's folder. */
	public String getWorkspacePath()
	{
		return _path;
	}

	public void setWorkspacePath(String path)
	{
		_path = path;
	}

	/** Moves the workspace to the folder; updateWorkspace then lists its managers there. */
	public void setWorkingDirectory(String dir)
	{
		_path = dir;
	}

	/** Lists the managers of the folders anew, keeping those already read that are still there. */
	public void updateWorkspace()
	{
		for (String child : new ArrayList<>(_lists.keySet()))
			scan(child);
	}

	public void addWorkspaceMapping(String childName, String className)
	{
		_mappings.put(childName, className);
		_children.remove(childName);
	}

	/** The child workspace; null when no class is mapped to the name or it cannot be made. */
	public RmiWorkspaceImpl getChildWorkspace(String childName)
	{
		RmiWorkspaceImpl child = _children.get(childName);
		if (child == null && _mappings.containsKey(childName))
		{
			try
			{
				child = (RmiWorkspaceImpl) Class.forName(_mappings.get(childName)).getConstructor(String.class, Identifier.class)
					.newInstance(childName, new Identifier(_path));
				_children.put(childName, child);
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				System.out.println("RmiWorkspaceImpl.getChildWorkspace:" + childName + " " + e);
			}
		}
		return child;
	}

	/** The folder of the child's managers ("" the workspace's own). */
	public String getFolder(String child)
	{
		return child == null || child.isEmpty() || "main".equals(child) ? _path : new File(_path, child).getPath();
	}

	/** All the managers of the child's folder. */
	public synchronized ManagerProxyList getManagerProxyList(String child)
	{
		String key = child == null || "main".equals(child) ? "" : child;
		if (!_lists.containsKey(key))
		{
			_lists.put(key, new ManagerProxyList(this));
			_classLists.put(key, new HashMap<>());
			scan(key);
		}
		return _lists.get(key);
	}

	/** The child's managers of the class. */
	public synchronized ManagerProxyList getManagerProxyList(String child, String className)
	{
		getManagerProxyList(child);
		String key = child == null || "main".equals(child) ? "" : child;
		return _classLists.get(key).computeIfAbsent(className, c -> new ManagerProxyList(this));
	}

	private void scan(String child)
	{
		ManagerProxyList all = _lists.get(child);
		Set<String> found = new HashSet<>();
		File[] files = new File(getFolder(child)).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			String cls = getManagerType(files[i].getName());
			if (cls == null || !files[i].isFile())
				continue;
			found.add(files[i].getPath());
			addProxy(child, cls, files[i].getPath());
		}
		for (int i = all.size() - 1; i >= 0; i--)
		{
			ManagerProxy p = all.get(i);
			if (new File(p.getPath()).getParentFile().equals(new File(getFolder(child))) && !found.contains(p.getPath()))
				removeProxy(child, p);
		}
	}

	/** The proxy of the file in the child's lists, added when it is not there. */
	public synchronized ManagerProxy addProxy(String child, String className, String path)
	{
		ManagerProxyList all = getManagerProxyList(child);
		ManagerProxyList list = getManagerProxyList(child, className);
		for (ManagerProxy p : list)
			if (p.getPath().equals(path))
				return p;
		Identifier id = new Identifier(path);
		id.setName(new File(path).getName().replaceFirst("\\.[^.]*$", ""));
		ManagerProxy p = new ManagerProxy(className, id, list);
		list.add(p);
		all.add(p);
		return p;
	}

	private void removeProxy(String child, ManagerProxy p)
	{
		_lists.get(child).remove(p);
		_classLists.get(child).getOrDefault(p.getClassName(), new ManagerProxyList(this)).remove(p);
	}

	/** Reads the proxy's manager from its file; null when it cannot be read. */
	public Manager loadManager(ManagerProxy proxy)
	{
		try
		{
			Manager m = (Manager) Class.forName(proxy.getClassName()).getDeclaredConstructor().newInstance();
			m.setWorkspace(new RemoteWrapper(this));
			ManagerProxyList list = null;
			for (Map<String, ManagerProxyList> lists : _classLists.values())
				if (lists.get(proxy.getClassName()) != null && lists.get(proxy.getClassName()).contains(proxy))
					list = lists.get(proxy.getClassName());
			m.setProxyList(list);
			m.setIndex(list == null ? -1 : list.indexOf(proxy));
			if (!m.readFile(proxy.getId()))
				return null;
			proxy.setManager(m);
			return m;
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("RmiWorkspaceImpl.loadManager:" + proxy.getPath() + " " + e);
			return null;
		}
	}

	/** The manager of the file (read when first asked for); null when it is of no kind or cannot be read. */
	public Manager openManager(Identifier id)
	{
		String cls = getManagerType(id.getPath());
		if (cls == null)
			return null;
		String dir = new File(id.getPath()).getAbsoluteFile().getParent();
		String child = new File(dir).equals(new File(_path).getAbsoluteFile()) ? "" : new File(dir).getName();
		ManagerProxy p = addProxy(child, cls, new File(id.getPath()).getAbsolutePath());
		return p.getManager();
	}

	/** All the managers of the workspace's folders read so far. */
	public ManagerProxyList getManagers()
	{
		ManagerProxyList all = new ManagerProxyList(this);
		for (ManagerProxyList l : _lists.values())
			all.addAll(l);
		return all;
	}

	/** Writes the modified managers read. */
	public void saveWorkspace(String user)
	{
		for (ManagerProxy p : getManagers())
			if (p.isLoaded() && p.getManager().isModified())
				p.getManager().saveManager();
	}

	public RemoteWrapper getDSSFileManager()
	{
		return new RemoteWrapper(_dssManager);
	}

	public DSSManager getDssManager()
	{
		return _dssManager;
	}

	public String toString()
	{
		return _name + " (" + _path + ")";
	}

	/** The DSS files of the workspace in use; letting one go makes its next read see it anew. */
	static class DssManagerImpl implements DSSManager
	{
		private final Set<String> _open = new HashSet<>();

		public synchronized void open(String file)
		{
			_open.add(file);
		}

		public synchronized void close(String file)
		{
			if (file != null)
				HecDataManager.close(file, false);
			_open.remove(file);
		}

		public synchronized void closeAndClear()
		{
			for (String f : _open)
				HecDataManager.close(f, false);
			_open.clear();
		}
	}
}
