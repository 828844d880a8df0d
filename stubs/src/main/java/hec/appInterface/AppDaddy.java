// Stand-in for the application interface's access to the running program: the program, its main window and its workspace, the folder of the open project.
package hec.appInterface;

import com.rma.client.Browser;
import com.rma.model.Project;

import java.awt.Frame;

public class AppDaddy
{
	private static final App APP = new App();

	/** The running program. */
	public static App getApp()
	{
		return APP;
	}

	/** The program's main window; null when it shows none. */
	public static Frame getFrame()
	{
		return Browser.getBrowserFrame();
	}

	/** The folder of the open project; null when no project is open. */
	public static Workspace getWorkspace()
	{
		Project p = Project.getCurrentProject();
		return p == null || p.isNoProject() ? null : new Workspace(p.getProjectDirectory());
	}
}
