// Stand-in for the framework's project: a project file and folder on disk and the managers it lists.
package com.rma.model;

import com.rma.event.ModifiableListener;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.event.ProjectManagerListener;
import com.rma.factories.ProjectLockerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.ProjectLocker;
import com.rma.io.RmaFile;
import com.rma.ui.AbstractContainerNode;
import com.rma.util.XMLUtilities;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.GeographicCoordinateInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The project file is XML: a Project element (Name, Description, UnitSystem attributes) holding one
 * Manager element a manager (Class, Name, Description, File relative to the project folder). Each
 * manager keeps its own data in its own file. A Map element (File) names each map file added.
 */
public class Project
{
	private static final List<ProjectListener> _staticListeners = new CopyOnWriteArrayList<>();
	private static Project _currentProject;
	private static final Project NO_PROJECT = new Project(null);
	private static ProjectLockerFactory _lockerFactory;

	private RmaFile _file;
	private String _name;
	private String _description = "";
	private int _unitSystem = 1;
	private CoordinateReferenceSystem _crs;
	private final CoordinateInfo _coordSys = new GeographicCoordinateInfo();
	private final List<ManagerProxy> _proxies = new CopyOnWriteArrayList<>();
	private final List<AbstractContainerNode> _containers = new ArrayList<>();
	private final List<ProjectManagerListener> _managerListeners = new CopyOnWriteArrayList<>();
	private final List<Object> _maps = new ArrayList<>();
	private final List<Object> _defaultMaps = new ArrayList<>();
	/** The map files added, by absolute path. */
	private final Map<String, MapObject> _mapFiles = new LinkedHashMap<>();
	private final List<ModifiableListener> _modifiableListeners = new CopyOnWriteArrayList<>();
	private ProjectLocker _locker;

	/** @param projectFile the project file, or the folder to hold it; null for "no project". */
	public Project(RmaFile projectFile)
	{
		_file = projectFile;
	}

	/** The open project; "no project" (see isNoProject) when none is open. */
	public static Project getCurrentProject()
	{
		return _currentProject != null ? _currentProject : NO_PROJECT;
	}

	public static void setCurrentProject(Project project)
	{
		_currentProject = project;
	}

	public static void addStaticProjectListener(ProjectListener listener)
	{
		_staticListeners.add(listener);
	}

	public static void removeStaticProjectListener(ProjectListener listener)
	{
		_staticListeners.remove(listener);
	}

	/** The project that stands for none. */
	public static Project getNoProject()
	{
		return NO_PROJECT;
	}

	public static boolean hasOpenProject()
	{
		return _currentProject != null && !_currentProject.isNoProject();
	}

	/**
	 * Tells the static listeners that this project was loaded (0, also told as opened), saved (1)
	 * or closed (2). A loaded project is locked and a closed one unlocked by the locker of the
	 * registered factory, while that uses file locking; a project that cannot be locked says so in
	 * the main window.
	 */
	public void fireProjectEvent(int type)
	{
		ProjectEvent evt = new ProjectEvent(this);
		if (type == 0 && _lockerFactory != null && _lockerFactory.useFileLocking())
		{
			_locker = _lockerFactory.createProjectLocker(this);
			if (!_locker.lockFile() && com.rma.client.Browser.getBrowserFrame() != null)
				com.rma.client.Browser.getBrowserFrame().addMessage(com.rma.client.BrowserI18n.getI18n("Project.NotLockedMsg").format(getName(), _locker.getLockFile()));
		}
		else if (type == 2 && _locker != null)
		{
			_locker.unlockFile();
			_locker = null;
		}
		for (ProjectListener l : _staticListeners)
		{
			if (type == 0)
			{
				l.projectLoaded(evt);
				l.projectOpened(evt);
			}
			else if (type == 1)
				l.projectSaved(evt);
			else
				l.projectClosed(evt);
		}
	}

	public static void setProjectLockerFactory(ProjectLockerFactory factory)
	{
		_lockerFactory = factory;
	}

	/** Tells the listener when a manager of the project changes its modified state. */
	public void addModifiableListener(ModifiableListener listener)
	{
		if (!_modifiableListeners.contains(listener))
			_modifiableListeners.add(listener);
	}

	List<ModifiableListener> getModifiableListeners()
	{
		return _modifiableListeners;
	}

	public boolean isNoProject()
	{
		return _file == null;
	}

	public String getName()
	{
		if (_name == null && _file != null && !_file.isDirectory())
		{
			String n = _file.getName();
			return n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
		}
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public CoordinateInfo getCoordSys()
	{
		return _coordSys;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}

	public List getMaps()
	{
		return new ArrayList<>(_maps);
	}

	public List getDefaultMaps()
	{
		return new ArrayList<>(_defaultMaps);
	}

	/**
	 * Adds a map layer of the file, named after it, to the project's maps and to those that new map
	 * windows show; false when the project has that file already.
	 */
	public boolean addMap(String path)
	{
		String abs = new File(getAbsolutePath(path)).getAbsolutePath();
		if (_mapFiles.containsKey(abs))
		{
			return false;
		}
		MapObject map = new MapObject();
		map.setName(new File(abs).getName().replaceFirst("[.][^.]*$", ""));
		map.setMapIdentifier(new MapIdentifier(new Identifier(map.getName(), new RmaFile(abs))));
		_mapFiles.put(abs, map);
		_maps.add(map);
		_defaultMaps.add(map);
		return true;
	}

	/** The files of the maps added, as absolute paths. */
	public List<String> getMapFiles()
	{
		return new ArrayList<>(_mapFiles.keySet());
	}

	/** Removes the map layer of the file; false when the project has none. */
	public boolean removeMap(String path)
	{
		MapObject map = _mapFiles.remove(new File(getAbsolutePath(path)).getAbsolutePath());
		_maps.remove(map);
		_defaultMaps.remove(map);
		return map != null;
	}

	/** The project file; for a project made in a folder, a file in it named after the project. */
	public RmaFile getProjectFile()
	{
		if (_file != null && _file.isDirectory())
		{
			String name = getName() == null ? "project" : getName().replaceAll("[\\\\/:*?\"<>| ]", "_");
			return new RmaFile(new File(_file, name + "." + getProjectFileExtension()).getPath());
		}
		return _file;
	}

	protected String getProjectFileExtension()
	{
		return "prj";
	}

	public String getProjectDirectory()
	{
		if (_file == null)
		{
			return new File("").getAbsolutePath();
		}
		return _file.isDirectory() ? _file.getAbsolutePath() : _file.getAbsoluteFile().getParent();
	}

	public String getAbsolutePath(String path)
	{
		if (path == null || path.length() == 0 || new File(path).isAbsolute())
		{
			return path;
		}
		return getProjectDirectory() + File.separator + path;
	}

	public String getRelativePath(String path)
	{
		String dir = getProjectDirectory() + File.separator;
		if (path != null && path.startsWith(dir))
		{
			return path.substring(dir.length());
		}
		return path;
	}

	/*---------------- managers ----------------*/

	/** A new manager of the named class, not yet added to the project. */
	public Manager createManager(String mgrClass, String name, String description)
	{
		try
		{
			Manager mgr = (Manager) Class.forName(mgrClass).getDeclaredConstructor().newInstance();
			mgr.setProject(this);
			mgr.setName(name);
			mgr.setDescription(description);
			return mgr;
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("createManager:cannot create " + mgrClass + ": " + e);
			return null;
		}
	}

	public boolean addManager(Manager mgr)
	{
		if (mgr == null || getManagerProxy(mgr) != null)
		{
			return false;
		}
		mgr.setProject(this);
		ManagerProxy proxy = new ManagerProxy(this, mgr);
		_proxies.add(proxy);
		for (ProjectManagerListener l : listenersFor(mgr.getClass()))
		{
			l.managerAdded(proxy);
		}
		return true;
	}

	public boolean removeManager(Manager mgr)
	{
		ManagerProxy proxy = getManagerProxy(mgr);
		if (proxy == null || !_proxies.remove(proxy))
		{
			return false;
		}
		for (ProjectManagerListener l : listenersFor(mgr.getClass()))
		{
			l.managerDeleted(proxy);
		}
		return true;
	}

	/** Whether deleting the manager also deletes its file. */
	public boolean removeFileOnDelete(Manager mgr)
	{
		return true;
	}

	/** Points a proxy read from the project file at its manager file. */
	protected boolean getManagerFile(ManagerProxy proxy, String filename)
	{
		if (filename == null || filename.length() == 0)
		{
			return false;
		}
		proxy.setFile(FileManagerImpl.getFileManager().getFile(getAbsolutePath(filename)));
		return true;
	}

	/** Reads a manager from its file and marks it loaded. */
	public boolean loadManagerFile(Manager mgr)
	{
		mgr.setLoaded(true);
		return mgr.readData();
	}

	public void addManagerListener(ProjectManagerListener listener)
	{
		_managerListeners.add(listener);
	}

	public void removeManagerListener(ProjectManagerListener listener)
	{
		_managerListeners.remove(listener);
	}

	private List<ProjectManagerListener> listenersFor(Class mgrClass)
	{
		List<ProjectManagerListener> list = new ArrayList<>();
		for (ProjectManagerListener l : _managerListeners)
		{
			if (l.getManagerClass() == null || l.getManagerClass().isAssignableFrom(mgrClass))
			{
				list.add(l);
			}
		}
		return list;
	}

	public List<ManagerProxy> getManagerProxyList()
	{
		return new ArrayList<>(_proxies);
	}

	public ManagerProxy getManagerProxy(Manager mgr)
	{
		for (ManagerProxy p : _proxies)
		{
			if (p.getManager() == mgr)
			{
				return p;
			}
		}
		return null;
	}

	public List<ManagerProxy> getManagerProxyListForType(Class cls)
	{
		List<ManagerProxy> list = new ArrayList<>();
		for (ManagerProxy p : _proxies)
		{
			if (isOfType(p.getClassName(), cls))
			{
				list.add(p);
			}
		}
		return list;
	}

	/** The proxies of the managers of the class named (or its subclasses); none when there is no such class. */
	public List<ManagerProxy> getManagerProxyListForType(String className)
	{
		try
		{
			return getManagerProxyListForType(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return new ArrayList<>();
		}
	}

	/** The path of a new manager's file: the name in the folder with the extension, numbered when a file of that name exists. */
	public String getManagerFileName(String dir, String name, String ext)
	{
		String path = new java.io.File(dir, name + "." + ext).getPath();
		for (int i = 1; new java.io.File(path).exists(); i++)
			path = new java.io.File(dir, name + "_" + i + "." + ext).getPath();
		return path;
	}

	public ManagerProxy getManagerProxy(String name, Class cls)
	{
		for (ManagerProxy p : getManagerProxyListForType(cls))
		{
			if (p.getName() != null && p.getName().equals(name))
			{
				return p;
			}
		}
		return null;
	}

	/** The managers of the class or its subclasses, each loaded from its file if it was not yet. */
	public <T> List<T> getManagerListForType(Class<T> cls)
	{
		List<T> list = new ArrayList<>();
		for (ManagerProxy p : getManagerProxyListForType(cls))
		{
			Manager mgr = p.loadManager();
			if (mgr != null)
			{
				list.add(cls.cast(mgr));
			}
		}
		return list;
	}

	public List<Manager> getManagerListForType(String className)
	{
		try
		{
			return getManagerListForType((Class<Manager>) Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return new ArrayList<>();
		}
	}

	public Manager getManager(String name, Class cls)
	{
		ManagerProxy p = getManagerProxy(name, cls);
		return p == null ? null : p.loadManager();
	}

	/** No class name, as a curve not yet taken from an analysis has, finds no manager. */
	public Manager getManager(String name, String className)
	{
		if (className == null)
			return null;
		try
		{
			return getManager(name, Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public Manager getManagerByPath(String path, Class cls)
	{
		File f = new File(getAbsolutePath(path)).getAbsoluteFile();
		for (ManagerProxy p : getManagerProxyListForType(cls))
		{
			if (p.getFile() != null && p.getFile().getAbsoluteFile().equals(f))
			{
				return p.loadManager();
			}
		}
		return null;
	}

	private static boolean isOfType(String className, Class cls)
	{
		try
		{
			return cls.isAssignableFrom(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	/*---------------- tree containers ----------------*/

	/** The project tree's folder of the class; null when the project has none. */
	public AbstractContainerNode getContainerNode(Class cls)
	{
		for (AbstractContainerNode node : _containers)
		{
			if (cls.isInstance(node))
			{
				return node;
			}
		}
		return null;
	}

	public void addContainer(AbstractContainerNode node)
	{
		_containers.add(node);
	}

	public List getContainerList()
	{
		return _containers;
	}

	/*---------------- project file ----------------*/

	public boolean loadProjectFile()
	{
		RmaFile file = getProjectFile();
		BufferedReader reader = file == null ? null : file.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		Document doc = XMLUtilities.loadDocument(reader);
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
		}
		if (doc == null)
		{
			return false;
		}
		Element root = doc.getRootElement();
		_name = root.getAttributeValue("Name");
		_description = root.getAttributeValue("Description", "");
		_unitSystem = XMLUtilities.getAttributeValueAsInt(root, "UnitSystem", 1);
		List<Element> elems = root.getChildren("Manager");
		List<ManagerProxy> read = new ArrayList<>();
		for (Element e : elems)
		{
			ManagerProxy proxy = new ManagerProxy(this, e.getAttributeValue("Class"),
				e.getAttributeValue("Name"), e.getAttributeValue("Description", ""));
			_proxies.add(proxy);
			read.add(proxy);
		}
		for (Element e : (List<Element>) root.getChildren("Map"))
		{
			addMap(e.getAttributeValue("File"));
		}
		// files are set once every proxy is known, since a file may be found through another manager
		for (int i = 0; i < read.size(); i++)
		{
			getManagerFile(read.get(i), elems.get(i).getAttributeValue("File"));
			read.get(i).setModified(false);
		}
		return true;
	}

	/** Saves every loaded manager that changed, then writes the project file. */
	public boolean saveProject()
	{
		for (ManagerProxy p : _proxies)
		{
			Manager mgr = p.getManager();
			if (mgr != null && mgr.isModified() && mgr.getFile() != null)
			{
				mgr.saveData();
			}
		}
		boolean rv = writeProjectFile();
		if (rv)
		{
			fireProjectEvent(1);
		}
		return rv;
	}

	/** Writes the project file alone: the project and the list of its managers. */
	public boolean writeProjectFile()
	{
		Element root = new Element("Project");
		root.setAttribute("Name", getName() == null ? "" : getName());
		root.setAttribute("Description", _description == null ? "" : _description);
		root.setAttribute("UnitSystem", String.valueOf(_unitSystem));
		for (ManagerProxy p : _proxies)
		{
			Element e = new Element("Manager");
			e.setAttribute("Class", p.getClassName());
			e.setAttribute("Name", p.getName() == null ? "" : p.getName());
			e.setAttribute("Description", p.getDescription() == null ? "" : p.getDescription());
			if (p.getFile() != null)
			{
				e.setAttribute("File", getRelativePath(p.getFile().getAbsolutePath()));
			}
			root.addContent(e);
			p.setModified(false);
		}
		for (String path : _mapFiles.keySet())
		{
			root.addContent(new Element("Map").setAttribute("File", getRelativePath(path)));
		}
		RmaFile file = getProjectFile();
		BufferedWriter writer = file == null ? null : file.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}
		try
		{
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), writer);
			writer.close();
		}
		catch (IOException e)
		{
			System.out.println("writeProjectFile:" + e);
			return false;
		}
		return true;
	}
}
