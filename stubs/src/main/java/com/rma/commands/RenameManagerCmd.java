// Stand-in for the framework's rename command: new name, description and file for a manager.
package com.rma.commands;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

public class RenameManagerCmd extends AbstractCommand
{
	protected Manager _manager;
	protected String _origName;
	protected String _newName;
	protected String _newDescription;
	protected String _newFile;

	public RenameManagerCmd(Manager manager, String newName, String newDesc, String newFile)
	{
		_manager = manager;
		_origName = manager.getName();
		_newName = newName;
		_newDescription = newDesc;
		_newFile = newFile;
	}

	/** Runs before the manager is renamed. */
	protected void startCommand()
	{
	}

	/** Runs after the manager is renamed and saved. */
	protected void finishCommand()
	{
	}

	public boolean doCommand()
	{
		startCommand();
		_manager.setName(_newName);
		if (_newDescription != null)
		{
			_manager.setDescription(_newDescription);
		}
		RmaFile oldFile = _manager.getFile();
		if (_newFile != null && oldFile != null && !oldFile.getAbsolutePath().equals(_newFile))
		{
			RmaFile file = new RmaFile(_newFile);
			if (!oldFile.exists() || oldFile.renameTo(file))
			{
				_manager.setFile(file);
			}
		}
		boolean rv = _manager.saveData();
		finishCommand();
		if (_manager.getProject() != null)
		{
			_manager.getProject().writeProjectFile();
		}
		if (Browser.getBrowserFrame() != null)
		{
			ManagerNode node = Browser.getBrowserFrame().getProjectTree().getNodeForManager(_manager);
			if (node != null)
			{
				Browser.getBrowserFrame().getProjectTree().nodeChanged(node);
			}
		}
		return rv;
	}

	public String getCommandMessage()
	{
		return _origName + " renamed to " + _newName;
	}
}
