// Stand-in for the data library's client workspace: the open workspace of a client program, its file, maps and managers.
package hec.client;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.model.DataListContainer;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.StreamAlignment;
import hec.model.WkspExportOptions;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.util.ExportResults;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * The workspace file &lt;folder&gt;/&lt;name&gt;.wksp holds the lines Workspace=&lt;name&gt;,
 * Description=&lt;text&gt; and a section for each map: MapBegin, Path=&lt;file, relative to the folder&gt;,
 * Shown=true or false, MapEnd. The stream alignment is &lt;folder&gt;/stream.align; the selected data
 * lists &lt;folder&gt;/datalists.dlc. The managers are those of the workspace's data (RmiWorkspaceImpl).
 */
public class ClientWorkspace
{
	public static final String EXTENSION = ".wksp";

	private final RmiWorkspaceImpl _data;
	private final File _file;
	private String _name;
	private String _description = "";
	private final List<String[]> _maps = new ArrayList<>();
	private DataListContainer _dataLists;

	/** The workspace of the file (read when it exists). */
	public ClientWorkspace(String wkspFile)
	{
		File f = new File(wkspFile).getAbsoluteFile();
		_data = new RmiWorkspaceImpl(RMAIO.getFileNameNoExtension(f.getName()), new Identifier(f.getParent()));
		_file = f;
		_name = RMAIO.getFileNameNoExtension(f.getName());
		read();
	}

	private File file()
	{
		return _file;
	}

	private void read()
	{
		File f = file();
		if (!f.isFile())
			return;
		try
		{
			String[] map = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			{
				String t = line.trim();
				String value = t.indexOf('=') < 0 ? "" : t.substring(t.indexOf('=') + 1);
				if (t.startsWith("Workspace="))
					_name = value;
				else if (t.startsWith("Description="))
					_description = value;
				else if (t.equals("MapBegin"))
					map = new String[] {null, "true"};
				else if (t.equals("MapEnd") && map != null)
				{
					if (map[0] != null)
						_maps.add(map);
					map = null;
				}
				else if (map != null && t.startsWith("Path="))
					map[0] = value;
				else if (map != null && t.startsWith("Shown="))
					map[1] = value;
			}
		}
		catch (IOException e)
		{
			System.out.println("ClientWorkspace:" + f + " " + e);
		}
	}

	/** The workspace's data, as its server holds it. */
	public RmiWorkspace getData()
	{
		return _data;
	}

	public RmiWorkspaceImpl getChildWorkspace(String name)
	{
		return _data.getChildWorkspace(name);
	}

	/** The folder of the workspace. */
	public String getWorkspacePath()
	{
		return _data.getWorkspacePath();
	}

	public String getTitleName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	/** The workspace's file. */
	public Identifier getWorkspaceConfigFile(String ext)
	{
		return new Identifier(file().getPath());
	}

	/** The child's managers of the class. */
	public List<ManagerProxy> getManagerProxyList(String child, String className)
	{
		return _data.getManagerProxyList(child, className);
	}

	/** The identifiers of the workspace's managers of the class (the stream alignment, whose file is stream.align, or those of the rss folder). */
	public List<Identifier> getManagerIDList(String className)
	{
		List<Identifier> ids = new ArrayList<>();
		if (StreamAlignment.class.getName().equals(className))
		{
			File f = new File(getWorkspacePath(), "stream.align");
			if (f.isFile())
				ids.add(new Identifier(f.getPath()));
			return ids;
		}
		for (ManagerProxy p : _data.getManagerProxyList("rss", className))
			ids.add(p.getId());
		return ids;
	}

	/** The manager of the child of that file name; null when there is no such file. */
	public Manager openManager(String child, String fileName)
	{
		File f = new File(_data.getFolder(child), fileName);
		if (!f.isFile())
			return null;
		return openManager(new Identifier(f.getPath()));
	}

	public Manager openManager(Identifier id)
	{
		if (id.getPath() != null && id.getPath().endsWith("stream.align"))
		{
			StreamAlignment align = new StreamAlignment();
			align.setWorkspace(new RemoteWrapper(_data));
			align.setName("Stream Alignment");
			return align.readFile(id) ? align : null;
		}
		return _data.openManager(id);
	}

	/** The manager of the child at the identifier's path (the name given). */
	public Manager loadManager(String child, String className, Identifier id)
	{
		if (id.getPath() == null || !new File(id.getPath()).isFile())
			return null;
		ManagerProxy p = _data.addProxy(child, className, new File(id.getPath()).getAbsolutePath());
		return p.getManager();
	}

	/** A new manager of the class in this workspace (no file yet). */
	public Manager newManager(String className)
	{
		try
		{
			Manager m = (Manager) Class.forName(className).getDeclaredConstructor().newInstance();
			m.setWorkspace(new RemoteWrapper(_data));
			return m;
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("ClientWorkspace.newManager:" + className + " " + e);
			return null;
		}
	}

	public boolean saveManager(Manager m)
	{
		return m.saveManager();
	}

	/** Writes the modified managers read. */
	public void saveAllModifiedManagers()
	{
		_data.saveWorkspace(ClientApp.app() == null ? null : ClientApp.app().getUser());
	}

	/** The lists of data selected for display, written with the workspace unless made read-only. */
	public DataListContainer getDataListContainer()
	{
		if (_dataLists == null)
		{
			_dataLists = new DataListContainer();
			_dataLists.setName(_name);
			File f = new File(getWorkspacePath(), "datalists.dlc");
			_dataLists.setIdentifier(new Identifier(f.getPath()));
			if (f.isFile())
				_dataLists.reLoadFile();
		}
		return _dataLists;
	}

	/** Writes the workspace's file, its data lists and its modified managers. */
	public boolean saveWorkspace(boolean askUser)
	{
		StringBuilder b = new StringBuilder("Workspace=" + _name + "\nDescription=" + _description + "\n");
		for (String[] m : _maps)
			b.append("MapBegin\nPath=").append(m[0]).append("\nShown=").append(m[1]).append("\nMapEnd\n");
		try
		{
			new File(getWorkspacePath()).mkdirs();
			Files.write(file().toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			System.out.println("ClientWorkspace.saveWorkspace:" + e);
			return false;
		}
		if (_dataLists != null && !_dataLists.isReadOnly())
			_dataLists.saveManager();
		saveAllModifiedManagers();
		return true;
	}

	public DSSManager getDssFileManager()
	{
		return _data.getDssManager();
	}

	/** The files of the folder whose names match the filter ("*.ext"); each identifier named by its file's name. */
	public List<Identifier> getFileList(String dir, String filter)
	{
		List<Identifier> ids = new ArrayList<>();
		String end = filter == null ? "" : filter.replace("*", "").toLowerCase();
		File[] files = dir == null ? null : new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(end))
			{
				Identifier id = new Identifier(files[i].getPath());
				id.setName(files[i].getName());
				ids.add(id);
			}
		}
		ids.sort((a, b) -> a.getName().compareTo(b.getName()));
		return ids;
	}

	/** The file as an identifier of its absolute path; null when it does not exist. */
	public Identifier openFile(Identifier id, boolean forWrite)
	{
		File f = new File(RMAIO.makeAbsolutePath(getWorkspacePath(), id.getPath()));
		return f.exists() || forWrite ? new Identifier(f.getPath()) : null;
	}

	/** The maps: their paths, as kept (relative to the folder when in it). */
	public List<String> getMapPaths()
	{
		List<String> list = new ArrayList<>();
		for (String[] m : _maps)
			list.add(m[0]);
		return list;
	}

	public void addMap(MapIdentifier mapId)
	{
		String path = RMAIO.getRelativePath(getWorkspacePath(), mapId.getPath());
		if (!getMapPaths().contains(path))
			_maps.add(new String[] {path, "true"});
	}

	public void removeMap(MapIdentifier mapId)
	{
		String path = RMAIO.getRelativePath(getWorkspacePath(), mapId.getPath());
		_maps.removeIf(m -> m[0].equals(path));
	}

	/**
	 * Copies this workspace into the one the options name (made when it does not exist): the files
	 * of the child workspaces to copy (their folders), the maps (into its maps folder, added to its
	 * file) and, when asked, the study: the workspace's other folders and its stream alignment,
	 * but for the folders named among the excluded projects. A file the other workspace has is
	 * written over only when the options allow it.
	 */
	public ExportResults export(WkspExportOptions options)
	{
		ExportResults results = new ExportResults();
		File dest = new File(options.getWkspDirectory());
		File src = new File(getWorkspacePath());
		saveWorkspace(false);
		List<String> folders = new ArrayList<>(options.getChildWorkspacesToCopy());
		if (options.shouldCopyStudyDirectory())
		{
			File[] dirs = src.listFiles(File::isDirectory);
			for (int i = 0; dirs != null && i < dirs.length; i++)
			{
				String n = dirs[i].getName();
				if (!folders.contains(n) && !n.equals("runs") && !n.equals("maps") && !options.getExcludedProjects().contains(n))
					folders.add(n);
			}
			copy(new File(src, "stream.align"), new File(dest, "stream.align"), options, results);
		}
		for (String folder : folders)
			copyTree(new File(src, folder), new File(dest, folder), options, results);
		ClientWorkspace other = new ClientWorkspace(new File(dest, RMAIO.userNameToFileName(options.getWkspName()) + EXTENSION).getPath());
		for (String[] m : _maps)
		{
			File map = new File(RMAIO.makeAbsolutePath(getWorkspacePath(), m[0]));
			File to = new File(new File(dest, "maps"), map.getName());
			if (copy(map, to, options, results))
				other.addMap(new MapIdentifier(new Identifier(to.getPath())));
		}
		other.saveWorkspace(false);
		return results;
	}

	private static void copyTree(File from, File to, WkspExportOptions options, ExportResults results)
	{
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
				copyTree(files[i], new File(to, files[i].getName()), options, results);
			else
				copy(files[i], new File(to, files[i].getName()), options, results);
		}
	}

	private static boolean copy(File from, File to, WkspExportOptions options, ExportResults results)
	{
		if (!from.isFile())
			return false;
		if (to.exists() && !options.isExistingOk())
		{
			results.addError(to + " exists already");
			return false;
		}
		try
		{
			to.getAbsoluteFile().getParentFile().mkdirs();
			if (!from.getAbsoluteFile().equals(to.getAbsoluteFile()))
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			results.addError("Failed to copy " + from + " to " + to + ": " + e);
			return false;
		}
	}

	public String toString()
	{
		return _name;
	}
}
