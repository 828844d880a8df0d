// Stand-in for the framework's empty project listener.
package com.rma.event;

public class ProjectAdapter implements ProjectListener
{
	public void projectLoaded(ProjectEvent evt)
	{
	}

	public void projectSaved(ProjectEvent evt)
	{
	}

	public void projectClosed(ProjectEvent evt)
	{
	}
}
