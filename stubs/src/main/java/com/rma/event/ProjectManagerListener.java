// Stand-in for the framework's listener to managers added to or deleted from a project.
package com.rma.event;

import com.rma.model.ManagerProxy;

public interface ProjectManagerListener
{
	/** The manager type of interest; null for every type. */
	Class getManagerClass();

	void managerAdded(ManagerProxy proxy);

	void managerDeleted(ManagerProxy proxy);
}
