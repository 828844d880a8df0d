// Stand-in for the application interface's access to the running program: here its workspace, the folder of the open project.
package hec.appInterface;

import com.rma.model.Project;

public class AppDaddy
{
	private static final App APP = new App();

	/** The running program. */
	public static App getApp()
	{
		return APP;
	}

	/** The folder of the open project; null when no project is open. */
	public static Workspace getWorkspace()
	{
		Project p = Project.getCurrentProject();
		return p == null || p.isNoProject() ? null : new Workspace(p.getProjectDirectory());
	}
}
