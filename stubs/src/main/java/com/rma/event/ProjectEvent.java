// Stand-in for the framework's project event: which project was loaded, saved or closed.
package com.rma.event;

import com.rma.model.Project;

import java.util.EventObject;

public class ProjectEvent extends EventObject
{
	public ProjectEvent(Project project)
	{
		super(project);
	}

	public Project getProject()
	{
		return (Project) getSource();
	}
}
