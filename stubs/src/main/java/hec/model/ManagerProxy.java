// Stand-in for the model library's manager proxy: a manager of a workspace known by name, class and file, read on first use.
package hec.model;

import hec.io.Identifier;

public class ManagerProxy
{
	private final String _className;
	private final Identifier _id;
	private final ManagerProxyList _list;
	private Manager _manager;

	public ManagerProxy(String className, Identifier id, ManagerProxyList list)
	{
		_className = className;
		_id = id;
		_list = list;
	}

	public String getName()
	{
		return _manager != null ? _manager.getName() : _id.getName();
	}

	public String getDescription()
	{
		return getManager() == null ? "" : getManager().getDescription();
	}

	public Identifier getId()
	{
		return _id;
	}

	public String getPath()
	{
		return _id.getPath();
	}

	public String getClassName()
	{
		return _className;
	}

	/** The manager, read from its file the first time; null when it cannot be read. */
	public Manager getManager()
	{
		if (_manager == null && _list != null && _list.getWorkspace() instanceof hec.server.RmiWorkspaceImpl)
			_manager = ((hec.server.RmiWorkspaceImpl) _list.getWorkspace()).loadManager(this);
		return _manager;
	}

	public void setManager(Manager manager)
	{
		_manager = manager;
	}

	/** Whether the manager has been read. */
	public boolean isLoaded()
	{
		return _manager != null;
	}

	public boolean equals(Object o)
	{
		return o instanceof ManagerProxy && String.valueOf(((ManagerProxy) o).getPath()).equals(String.valueOf(getPath()));
	}

	public int hashCode()
	{
		return String.valueOf(getPath()).hashCode();
	}

	public String toString()
	{
		return getName();
	}
}
