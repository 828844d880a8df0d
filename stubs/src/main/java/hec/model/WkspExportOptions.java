// Stand-in for the model library's options of a workspace export: what of the open workspace is copied into another.
package hec.model;

import java.util.ArrayList;
import java.util.List;

public class WkspExportOptions
{
	private String _wkspName;
	private String _wkspDirectory;
	private boolean _existingOk;
	private boolean _copyStudyDirectory;
	private List<String> _excludedProjects = new ArrayList<>();
	private final List<String> _childWorkspaces = new ArrayList<>();

	public String getWkspName()
	{
		return _wkspName;
	}

	/** The name of the workspace exported into. */
	public void setWkspName(String name)
	{
		_wkspName = name;
	}

	public String getWkspDirectory()
	{
		return _wkspDirectory;
	}

	/** The folder of the workspace exported into. */
	public void setWkspDirectory(String dir)
	{
		_wkspDirectory = dir;
	}

	public boolean isExistingOk()
	{
		return _existingOk;
	}

	/** Whether files that the workspace exported into already has may be written over. */
	public void setExistingOk(boolean ok)
	{
		_existingOk = ok;
	}

	public boolean shouldCopyStudyDirectory()
	{
		return _copyStudyDirectory;
	}

	/** Whether the study's files (the workspace's other folders) are copied too. */
	public void setCopyStudyDirectory(boolean copy)
	{
		_copyStudyDirectory = copy;
	}

	public List<String> getExcludedProjects()
	{
		return _excludedProjects;
	}

	/** The kinds of the study's data (folder names) that are not copied. */
	public void setExcludedProjects(List<String> excluded)
	{
		_excludedProjects = excluded == null ? new ArrayList<>() : excluded;
	}

	public List<String> getChildWorkspacesToCopy()
	{
		return _childWorkspaces;
	}

	/** A child workspace (a folder of the workspace, such as rss) whose managers are copied. */
	public void addChildWorkspaceToCopy(String name)
	{
		_childWorkspaces.add(name);
	}
}
