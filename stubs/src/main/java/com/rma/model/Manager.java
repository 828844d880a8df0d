// Stand-in for the framework's manager: a named piece of a project kept in its own file.
package com.rma.model;

import com.rma.io.RmaFile;

public interface Manager
{
	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	RmaFile getFile();

	void setFile(RmaFile file);

	Project getProject();

	void setProject(Project project);

	/** Writes the manager to its file. */
	boolean saveData();

	boolean saveData(RmaFile file);

	/** Reads the manager back from its file. */
	boolean readData();

	boolean isModified();

	void setModified(boolean modified);

	boolean isReadOnly();

	boolean isLoaded();

	/** Whether the manager is kept only while the program runs (never in the project). */
	default boolean isTransitory()
	{
		return false;
	}

	void setLoaded(boolean loaded);
}
