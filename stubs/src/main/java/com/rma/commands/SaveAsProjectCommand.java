// Stand-in for the framework's project save-as: copies the project folder to a new project and opens it.
package com.rma.commands;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SaveAsProjectCommand extends AbstractCommand
{
	protected Project _origProject;
	protected Project _saveAsProject;
	protected boolean _openProject = true;
	private String _newName;
	private RmaFile _newProjectFile;

	public void setSaveAs(Project origProject, String newName, RmaFile newProjectFile)
	{
		_origProject = origProject;
		_newName = newName;
		_newProjectFile = newProjectFile;
	}

	/** Files left out of the copy; null copies everything. */
	protected FilenameFilter getExcludeFilter()
	{
		return null;
	}

	public boolean doCommand()
	{
		File from = new File(_origProject.getProjectDirectory());
		File to = _newProjectFile.getAbsoluteFile().getParentFile();
		int result = 0;
		try
		{
			copyDir(from, to, to, _origProject.getProjectFile().getAbsoluteFile());
			Files.copy(_origProject.getProjectFile().toPath(), _newProjectFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			_saveAsProject = Browser.getBrowser().getProjectFactory().createProject(null, null, _newProjectFile);
			_saveAsProject.loadProjectFile();
			_saveAsProject.setName(_newName);
			_saveAsProject.writeProjectFile();
		}
		catch (IOException e)
		{
			System.out.println("SaveAsProjectCommand:" + e);
			result = -1;
		}
		copyFinished(result);
		return result == 0;
	}

	private void copyDir(File from, File to, File skip, File projectFile) throws IOException
	{
		to.mkdirs();
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			File f = files[i].getAbsoluteFile();
			if (f.equals(skip) || f.equals(projectFile)
				|| (f.isFile() && getExcludeFilter() != null && getExcludeFilter().accept(from, f.getName())))
			{
				continue;
			}
			if (f.isDirectory())
			{
				copyDir(f, new File(to, f.getName()), skip, projectFile);
			}
			else
			{
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Called when the copy is done (0 when it succeeded); opens the new project unless told not to. */
	public void copyFinished(int copyResult)
	{
		if (copyResult == 0 && _openProject)
		{
			openProject();
		}
	}

	protected void openProject()
	{
		if (_saveAsProject != null)
		{
			Browser.getBrowserFrame().setProject(_saveAsProject);
		}
	}
}
