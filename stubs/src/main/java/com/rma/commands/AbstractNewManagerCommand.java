// Stand-in for the framework's command that creates a manager, gives it a file and adds it to the project.
package com.rma.commands;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import java.io.File;

public abstract class AbstractNewManagerCommand extends AbstractCommand
{
	protected Project _project;
	protected boolean _addToProject = true;
	private final String _name;
	private final String _description;
	private final RmaFile _dir;
	private Manager _manager;

	/** @param dir the folder for the manager's file (a file there stands for its folder) */
	public AbstractNewManagerCommand(Project project, String name, String description, RmaFile dir)
	{
		_project = project;
		_name = name;
		_description = description;
		_dir = dir;
	}

	/** The extension of the manager's file. */
	public abstract String getExtension();

	public abstract String getManagerClass();

	/** The manager type as shown to the user. */
	public abstract String getManagerType();

	public boolean doCommand()
	{
		_manager = _project.createManager(getManagerClass(), _name, _description);
		if (_manager == null)
		{
			return false;
		}
		_manager.setFile(getFile());
		if (_addToProject)
		{
			_project.addManager(_manager);
			_manager.saveData();
			_project.writeProjectFile();
			displayManager(_manager);
		}
		return true;
	}

	/** The new manager's file: its name made file-safe, with the extension, in the folder given. */
	protected RmaFile getFile()
	{
		File dir = _dir == null ? new File(_project.getProjectDirectory()) : _dir;
		if (dir.exists() && !dir.isDirectory())
		{
			dir = dir.getAbsoluteFile().getParentFile();
		}
		String name = _name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
		return new RmaFile(new File(dir, name + "." + getExtension()).getPath());
	}

	/** Opens the editor of the new manager. */
	protected void displayManager(Manager manager)
	{
		if (Browser.getBrowserFrame() == null)
		{
			return;
		}
		ManagerNode node = Browser.getBrowserFrame().getProjectTree().getNodeForManager(manager);
		if (node != null)
		{
			node.editManager();
		}
	}

	public Manager getManager()
	{
		return _manager;
	}

	public String getCommandMessage()
	{
		return _manager == null ? null : getManagerType() + " " + _manager.getName() + " created";
	}
}
