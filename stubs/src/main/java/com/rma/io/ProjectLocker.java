// Stand-in for the framework's locker of an open project: locks it while it is open, unlocks it when it closes.
package com.rma.io;

public interface ProjectLocker
{
	/** The file that stands for the project's lock. */
	RmaFile getLockFile();

	boolean isLocked();

	/** Locks the project; whether it is locked. */
	boolean lockFile();

	boolean unlockFile();
}
