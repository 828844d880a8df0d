// Stand-in for the framework's listener to a project being loaded, saved or closed.
package com.rma.event;

public interface ProjectListener
{
	void projectLoaded(ProjectEvent evt);

	void projectSaved(ProjectEvent evt);

	void projectClosed(ProjectEvent evt);

	/** The project was opened (told with projectLoaded). */
	default void projectOpened(ProjectEvent evt)
	{
	}

	default void childProjectOpened(ProjectEvent evt)
	{
	}

	default void childProjectClosed(ProjectEvent evt)
	{
	}
}
