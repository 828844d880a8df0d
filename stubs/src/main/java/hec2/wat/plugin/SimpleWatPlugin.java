// Stand-in for the simulation host's interface of plug-ins: what the host tells every plug-in of its projects.
package hec2.wat.plugin;

import com.rma.model.Project;

public interface SimpleWatPlugin
{
	String getName();

	/** A new project was made. */
	boolean createProject(Project project);

	/** A project was opened. */
	boolean openProject(Project project);

	/** The project is being saved. */
	boolean saveProject();

	/**
	 * @param watExiting whether the host program is ending
	 * @return whether the plug-in lets the project close
	 */
	boolean close(boolean watExiting);

	String getProjectName();

	String getLogfile();

	boolean displayApplication();

	String getVersion();

	/** The folder the plug-in works in. */
	String getDirectory();
}
