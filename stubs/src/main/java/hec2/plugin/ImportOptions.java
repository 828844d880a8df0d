// Stand-in for the host's options of an import of a model's data into the host's project.
package hec2.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportOptions implements Serializable
{
	private String _workspaceFile;
	private boolean _copyProjects;
	private final List<String> _excludedProjects = new ArrayList<>();

	/** The file of the program's project (workspace) imported from. */
	public String getWorkspaceFile()
	{
		return _workspaceFile;
	}

	public void setWorkspaceFile(String file)
	{
		_workspaceFile = file;
	}

	/** Whether the study's other data (its projects) are imported too. */
	public boolean shouldCopyProjects()
	{
		return _copyProjects;
	}

	public void setCopyProjects(boolean copy)
	{
		_copyProjects = copy;
	}

	/** The kinds of the study's data that are not imported (such as Condition). */
	public List<String> getExcludedProjects()
	{
		return _excludedProjects;
	}

	public void addExcludeProject(String kind)
	{
		_excludedProjects.add(kind);
	}
}
