/*
 * Project lock that defers to a version control plugin. The lock state is the plugin's state for
 * the name "study", and locking asks the plugin to edit that name.
 */
package hec2.wat.plugin.vcs;

import com.rma.io.FileManagerImpl;
import com.rma.io.ProjectLocker;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import rma.util.RMAIO;

/**
 * ProjectLocker backed by a version control plugin
 */
public class VCSProjectLocker
	implements ProjectLocker
{
	private Project 						_project;
	private AbstractVersionControlPlugin	_plugin;
	private RmaFile							_lockFile;
	
	public VCSProjectLocker(Project project, AbstractVersionControlPlugin plugin)
	{
		_project = project;
		_plugin = plugin;
	}
	
	
	public RmaFile getLockFile()
	{
		// The path is built once and cached. For example, a project named Basin yields the project
		// directory, a slash, and the converted form of Basin.repolock.
		if (_lockFile == null)
		{
			String lockFilePath = _project.getProjectDirectory() 
				+ "/" 
				+ RMAIO.userNameToFileName(_project.getName() + ".repolock");
			_lockFile = FileManagerImpl.getFileManager().getFile(lockFilePath);
		}
		return _lockFile;
	}
	
	
	
	public boolean isLocked()
	{
		return _plugin.isLocked("study");
	}
	

	public boolean lockFile()
	{
		_plugin.editModel("study");
		return isLocked();
	}

	public boolean unlockFile()
	{
		return false;
	}
}
