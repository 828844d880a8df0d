// Stand-in for the framework's editor of a file of the project, opened on the main window's desktop.
package com.rma.editors;

import com.rma.io.RmaFile;

public abstract class ProjectEditor extends DataEditor
{
	private final RmaFile _file;

	public ProjectEditor(RmaFile file)
	{
		_file = file;
		setTitle(file.getName());
	}

	public RmaFile getFile()
	{
		return _file;
	}

	/** Whether the user may change the file in the editor. */
	public abstract void setEditable(boolean editable);
}
