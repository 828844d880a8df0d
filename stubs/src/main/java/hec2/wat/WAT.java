// Stand-in for the simulation host program: its main opens the main window and starts the plug-ins listed in com/rma/util/PlugIns.txt.
package hec2.wat;

import com.rma.client.Browser;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.client.SplashInformation;
import com.rma.commands.SaveAsProjectCommand;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.factories.SaveProjectAsFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;

import hec2.client.HecBrowser;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import javax.swing.UIManager;

/**
 * The host tells every registered plug-in of its projects: createProject for a project made new,
 * openProject for one opened, saveProject when the project is saved and close when it is closed.
 */
public class WAT extends HecBrowser
{
	/** The key of the host's plug-ins in PlugInLoader's list. */
	public static final String PLUGIN_KEY = "WatPlugins";

	static
	{
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			public void projectLoaded(ProjectEvent evt)
			{
				Project project = evt.getProject();
				boolean isNew = project instanceof WatProject && ((WatProject) project).isNew();
				for (SimpleWatPlugin p : WatPluginManager.getPlugins())
				{
					if (isNew)
						p.createProject(project);
					else
						p.openProject(project);
				}
			}

			public void projectSaved(ProjectEvent evt)
			{
				for (SimpleWatPlugin p : WatPluginManager.getPlugins())
					p.saveProject();
			}

			public void projectClosed(ProjectEvent evt)
			{
				for (SimpleWatPlugin p : WatPluginManager.getPlugins())
					p.close(false);
			}
		});
	}

	public WAT(String[] args)
	{
		super(args);
		// the host's trees have rows of a set height (renderers such as the check box trees' add to it)
		UIManager.put("Tree.rowHeight", 18);
		setSplashInformation(new SplashInformation(WAT.class));
		SaveProjectAsFactory.setSaveAsProjectCmdClass(SaveAsCommand.class);
		setNewProjectFactory(new NewBrowserProjectFactory()
		{
			public Project createProject(String name, String description, RmaFile file)
			{
				WatProject p = new WatProject(file);
				if (name != null)
					p.setName(name);
				if (description != null)
					p.setDescription(description);
				return p;
			}

			public String getProjectFileExtension()
			{
				return "wat";
			}

			public String getProjectFileExtensionDescription()
			{
				return WatI18n.getI18n("Project.FileDescription").getText();
			}
		});
	}

	/**
	 * The project's save-as: once the project folder is copied, each plug-in that copies files of
	 * its own is told to, and every plug-in opens the copy, which becomes the open project.
	 */
	public static class SaveAsCommand extends SaveAsProjectCommand
	{
		public void copyFinished(int copyResult)
		{
			if (copyResult == 0)
			{
				for (SimpleWatPlugin p : WatPluginManager.getPlugins())
				{
					if (p instanceof SaveProjectAsPlugin)
						((SaveProjectAsPlugin) p).saveProjectAs(_origProject, _saveAsProject);
				}
			}
			super.copyFinished(copyResult);
			if (copyResult == 0 && _openProject)
				_saveAsProject.fireProjectEvent(0);
		}
	}

	/** The host's main window; null before it is made. */
	public static WatFrame getBrowserFrame()
	{
		return (WatFrame) Browser.getBrowserFrame();
	}

	/** Starts the host: its main window (shown unless Browser.setNoFrameDisplayed(true)), then the plug-ins. */
	public static void main(String[] args)
	{
		WAT wat = new WAT(args == null ? new String[0] : args);
		WatFrame frame = new WatFrame();
		wat.setBrowserFrame(frame);
		PlugInLoader.loadPlugIns(PLUGIN_KEY);
		if (!Browser.isNoFrameDisplayed())
			frame.setVisible(true);
	}
}
