// Stand-in for the framework's factory of the lockers that lock an open project (see Project.setProjectLockerFactory).
package com.rma.factories;

import com.rma.io.ProjectLocker;
import com.rma.model.Project;

public interface ProjectLockerFactory
{
	ProjectLocker createProjectLocker(Project project);

	/** Whether projects are to be locked now. */
	boolean useFileLocking();
}
