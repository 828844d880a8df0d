// Stand-in for the framework's factory of the program's project type.
package com.rma.client;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.crs.CoordinateReferenceSystem;

public abstract class NewBrowserProjectFactory
{
	/** A project of the file (existing: to be loaded; new: to be made there). */
	public abstract Project createProject(String name, String description, RmaFile file);

	public abstract String getProjectFileExtension();

	public abstract String getProjectFileExtensionDescription();

	/** The coordinate reference system given to new projects. */
	protected CoordinateReferenceSystem getNewProjectCrs()
	{
		return null;
	}

	/** Makes a project and gives it the factory's coordinate reference system. */
	public Project makeProject(String name, String description, RmaFile file)
	{
		Project p = createProject(name, description, file);
		if (p != null)
			p.setCoordinateReferenceSystem(getNewProjectCrs());
		return p;
	}
}
