// Stand-in for the framework's manager proxy: what the project file says of a manager, loading it on demand.
package com.rma.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;

import hec.lang.NamedType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManagerProxy
{
	private static final List<ModifiableListener> _staticListeners = new CopyOnWriteArrayList<>();
	private final Project _project;
	private final String _className;
	private String _name;
	private String _description;
	private RmaFile _file;
	private boolean _modified;
	private boolean _frozen;
	private Manager _manager;

	public ManagerProxy(Project project, String className, String name, String description)
	{
		_project = project;
		_className = className;
		_name = name;
		_description = description;
	}

	/** A proxy for a manager that already exists. */
	public ManagerProxy(Project project, Manager manager)
	{
		this(project, manager.getClass().getName(), manager.getName(), manager.getDescription());
		_manager = manager;
		_file = manager.getFile();
		listen();
	}

	/** Tells the listener when a manager of any project changes its modified state. */
	public static void addStaticModifiableListener(ModifiableListener listener)
	{
		if (!_staticListeners.contains(listener))
			_staticListeners.add(listener);
	}

	/** The manager's changes of modified state go to the static listeners and the project's. */
	private void listen()
	{
		if (_manager instanceof NamedType)
			((NamedType) _manager).addModifiableListener((obj, modified) -> {
				for (ModifiableListener l : _staticListeners)
					l.modifiedStateChanged(obj, modified);
				for (ModifiableListener l : _project.getModifiableListeners())
					l.modifiedStateChanged(obj, modified);
			});
	}

	public String getClassName()
	{
		return _className;
	}

	public String getName()
	{
		return _manager != null ? _manager.getName() : _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _manager != null ? _manager.getDescription() : _description;
	}

	public RmaFile getFile()
	{
		return _manager != null && _manager.getFile() != null ? _manager.getFile() : _file;
	}

	public void setFile(RmaFile file)
	{
		_modified |= file != null && !file.equals(_file);
		_file = file;
		if (_manager != null)
		{
			_manager.setFile(file);
		}
	}

	public boolean isModified()
	{
		return _modified || (_manager != null && _manager.isModified());
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isFrozen()
	{
		return _frozen;
	}

	/** The manager if it has been loaded, else null. */
	public Manager getManager()
	{
		return _manager;
	}

	/** The manager, created and read from its file the first time it is asked for. */
	public synchronized Manager loadManager()
	{
		if (_manager == null)
		{
			// a manager that reads a description from its file gets that one (some append the
			// lines they read); the project file's fills in for those whose file has none
			Manager mgr = _project.createManager(_className, _name, _file != null ? "" : _description);
			if (mgr == null)
			{
				return null;
			}
			_manager = mgr;
			listen();
			if (!mgr.isLoaded())
			{
				if (_file != null && mgr.getFile() == null)
				{
					mgr.setFile(_file);
				}
				_project.loadManagerFile(mgr);
			}
			if (mgr.getDescription() == null || mgr.getDescription().isEmpty())
			{
				boolean modified = mgr.isModified();
				mgr.setDescription(_description);
				mgr.setModified(modified);
			}
		}
		return _manager;
	}

	public String toString()
	{
		return getName();
	}
}
