// Stand-in for the model library's list of the managers of one kind in a workspace.
package hec.model;

import hec.csinterface.RmiWorkspace;

import java.util.Vector;

public class ManagerProxyList extends Vector<ManagerProxy>
{
	private final transient RmiWorkspace _workspace;

	public ManagerProxyList(RmiWorkspace workspace)
	{
		_workspace = workspace;
	}

	/** Lets go of the managers read, which are read again when next asked for. */
	public void dropAllManagers()
	{
		for (ManagerProxy p : this)
		{
			if (p.isLoaded())
			{
				p.getManager().unloading();
				p.setManager(null);
			}
		}
	}

	/** The workspace the list belongs to. */
	public RmiWorkspace getWorkspace()
	{
		return _workspace;
	}
}
