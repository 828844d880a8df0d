// Stand-in for the framework's project of the main window: the folders of its tree and its new-object factories.
package com.rma.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import java.util.List;

public class BrowserProject extends Project
{
	private boolean _containersAdded;

	public BrowserProject(RmaFile projectFile)
	{
		super(projectFile);
	}

	/** Registers the factories of the program's new objects. */
	protected void addNewObjectFactories()
	{
	}

	/** Adds the folders of the project tree. */
	protected void addContainerNodes()
	{
	}

	public List getContainerList()
	{
		if (!_containersAdded)
		{
			_containersAdded = true;
			addNewObjectFactories();
			addContainerNodes();
		}
		return super.getContainerList();
	}

	protected String getProjectFileExtension()
	{
		Browser b = Browser.getBrowser();
		return b != null && b.getProjectFactory() != null ? b.getProjectFactory().getProjectFileExtension() : super.getProjectFileExtension();
	}
}
