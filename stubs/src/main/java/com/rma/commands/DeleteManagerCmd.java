// Stand-in for the framework's delete command: made for a manager, it removes it from the project at once.
package com.rma.commands;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

public class DeleteManagerCmd extends AbstractCommand
{
	private final Manager _manager;

	public DeleteManagerCmd(Manager manager)
	{
		_manager = manager;
		if (manager != null)
		{
			CommandManager.getInstance().invokeCommand(this);
		}
	}

	/** Removes the manager, deletes its file unless the project keeps it, and rewrites the project file. */
	public boolean doCommand()
	{
		Project proj = _manager.getProject();
		RmaFile file = _manager.getFile();
		if (proj == null || !proj.removeManager(_manager))
		{
			return false;
		}
		if (file != null && proj.removeFileOnDelete(_manager))
		{
			file.delete();
		}
		proj.writeProjectFile();
		return true;
	}

	public String getCommandMessage()
	{
		return _manager.getName() + " deleted";
	}
}
