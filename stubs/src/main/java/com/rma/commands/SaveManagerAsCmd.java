// Stand-in for the framework's save-as command: a copy of a manager under a new name and file, added to the project.
package com.rma.commands;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

public class SaveManagerAsCmd extends AbstractCommand
{
	protected Manager _manager;
	protected String _newName;
	protected String _newDescription;
	protected RmaFile _newFile;
	protected Manager _newManager;
	protected boolean _savedSuccessfully;

	public SaveManagerAsCmd(Manager mgr, String name, String description, RmaFile file)
	{
		_manager = mgr;
		_newName = name;
		_newDescription = description;
		_newFile = file;
	}

	/** Writes the manager to the new file, reads it back as a new manager and adds that to the project. */
	public boolean doCommand()
	{
		Project proj = _manager.getProject();
		if (_manager.saveData(_newFile))
		{
			_newManager = proj.createManager(_manager.getClass().getName(), _newName, _newDescription);
			_newManager.setFile(_newFile);
			proj.loadManagerFile(_newManager);
			_newManager.setName(_newName);
			_newManager.setDescription(_newDescription);
			proj.addManager(_newManager);
			_savedSuccessfully = _newManager.saveData();
			proj.writeProjectFile();
		}
		return _savedSuccessfully;
	}

	public String getCommandMessage()
	{
		return _savedSuccessfully ? _manager.getName() + " saved as " + _newName : null;
	}
}
