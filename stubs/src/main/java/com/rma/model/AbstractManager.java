// Stand-in for the framework's base manager: a named type with a file, a project, a loaded flag and a change time.
package com.rma.model;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.lang.NamedType;

public abstract class AbstractManager extends NamedType implements Manager
{
	private RmaFile _file;
	private Project _project;
	private boolean _loaded;
	private boolean _readOnly;
	private boolean _ignoreModified;
	private long _lastModifiedTime = System.currentTimeMillis();

	public RmaFile getFile()
	{
		return _file;
	}

	public void setFile(RmaFile file)
	{
		_file = file;
	}

	public Project getProject()
	{
		return _project;
	}

	public void setProject(Project project)
	{
		_project = project;
	}

	public boolean saveData()
	{
		return saveData(getFile());
	}

	/** Writes the manager to the file; a manager that keeps its data elsewhere has no file of its own to write. */
	public boolean saveData(RmaFile file)
	{
		return false;
	}

	public abstract boolean readData();

	public boolean isLoaded()
	{
		return _loaded;
	}

	public void setLoaded(boolean loaded)
	{
		_loaded = loaded;
	}

	public boolean isReadOnly()
	{
		return _readOnly || (_file != null && _file.exists() && !_file.canWrite());
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModified = ignore;
		super.setIgnoreModifiedEvents(ignore);
	}

	public boolean getIgnoreModifiedEvents()
	{
		return _ignoreModified;
	}

	/** While modified events are ignored (during a read) a change does not mark the manager. */
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModified)
		{
			return;
		}
		super.setModified(modified);
		if (modified)
		{
			_lastModifiedTime = System.currentTimeMillis();
		}
	}

	public long getLastModifiedTime()
	{
		return _lastModifiedTime;
	}

	public void setLastModifiedTime(long time)
	{
		_lastModifiedTime = time;
	}

	/** The manager type written at the head of its file. */
	public String getNodeType()
	{
		return getClass().getSimpleName();
	}

	public Identifier getIdentifier()
	{
		return new Identifier(getName(), getFile());
	}

	/** Reports a save in the main window's message area. */
	protected void managerSavedMessage(boolean saved)
	{
		String key = saved ? "Manager.SavedMsg" : "Manager.SaveFailedMsg";
		String msg = BrowserI18n.getI18n(key).format(getName());
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage(msg);
		}
		else
		{
			System.out.println(msg);
		}
	}

	public String toString()
	{
		return getName();
	}
}
