package hec2.wat.plugin.java.impl;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.plugin.PluginException;

import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * The project calls that plugin servers of browser-framework programs share: open, save and close
 * the program's project, its name and folder, and the maps it shows. The program's window may be
 * hidden; its work is done on the event dispatch thread.
 */
public class HecNfServerHandler
{
	private HecNfPlugin _plugin;

	public HecNfServerHandler(HecNfPlugin plugin)
	{
		_plugin = plugin;
	}

	/**
	 * Starts the program when it has no window yet; false when it still has none.
	 */
	public boolean checkApp()
	{
		// startApp is called on the calling thread, not on the event dispatch thread.
		if (Browser.getBrowserFrame() == null)
		{
			_plugin.startApp();
		}
		// The window is checked again, because starting the program may still leave it without
		// one.
		return Browser.getBrowserFrame() != null;
	}

	/**
	 * Restores the program's window when it was left iconified, so showing it brings it up.
	 */
	public void checkForFrame()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		// Needs the window to exist (see checkApp). Only the iconified bit is cleared; for
		// example, ICONIFIED|MAXIMIZED_BOTH becomes MAXIMIZED_BOTH, so a maximized window comes
		// back maximized.
		if ((frame.getExtendedState() & Frame.ICONIFIED) != 0)
		{
			frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
		}
	}

	/**
	 * Opens the program's project kept in a folder below the plugin's project folder, unless it is
	 * the one already open.
	 * @param name - the project name, which the project file's name should have
	 * @param projectDirectory - the plugin's project folder
	 * @param subDirectory - the folder below it holding the program's project, e.g. "ssp/"
	 * @param filePattern - the program's project files, e.g. "*.sty"
	 * @return the open project; null when it could not be opened
	 */
	public Project openProject(String name, String projectDirectory, String subDirectory, String filePattern) throws PluginException
	{
		if (!checkApp())
		{
			return null;
		}
		WildCardFileFilter filter = new WildCardFileFilter(filePattern);
		// Folders are not accepted, only files that match the pattern.
		filter.setAcceptDirectories(false);
		final String path = WorkspaceFileFinder.findWorkspaceFile(name, RMAIO.concatPath(projectDirectory, subDirectory), filter);
		final BrowserFrame frame = Browser.getBrowserFrame();
		Project current = getProject();
		// Paths are compared with RMAIO.pathsEqual, not String.equals. The project already open is
		// returned without being opened again.
		if (current != null && RMAIO.pathsEqual(current.getProjectFile().getPath(), path))
		{
			return current;
		}
		// The project is opened on the event dispatch thread; the result is null when opening
		// threw.
		return onEventThread(new Callable<Project>()
		{
			public Project call()
			{
				return frame.openProject(path);
			}
		});
	}

	public boolean saveProject()
	{
		final Project project = getProject();
		if (project == null)
		{
			return false;
		}
		Boolean saved = onEventThread(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return project.saveProject();
			}
		});
		// A failed call (null) counts as not saved.
		return saved != null && saved;
	}

	/**
	 * Closes the program's project; the program asks to save what changed.
	 */
	public void closeProject()
	{
		if (getProject() == null)
		{
			return;
		}
		// The result of closing is ignored.
		onEventThread(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Browser.getBrowserFrame().closeProject();
			}
		});
	}

	/**
	 * The open project's name; null when none is open.
	 */
	public String getProjectName()
	{
		Project project = getProject();
		return project == null ? null : project.getName();
	}

	/**
	 * The folder of the open project; empty when none is open.
	 */
	public String getDirectory()
	{
		Project project = getProject();
		return project == null ? "" : project.getProjectDirectory();
	}

	/**
	 * Adds the map file to the open project's maps, kept when the project is saved.
	 */
	public void addMap(final String mapPath)
	{
		final Project project = getProject();
		if (project == null)
		{
			return;
		}
		onEventThread(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return project.addMap(mapPath);
			}
		});
	}

	/**
	 * Removes the map file from the open project's maps.
	 */
	public void removeMap(final String mapPath)
	{
		final Project project = getProject();
		if (project == null)
		{
			return;
		}
		onEventThread(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return project.removeMap(mapPath);
			}
		});
	}

	private Project getProject()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		// The placeholder "no project" counts as none open.
		return frame == null || frame.getCurrentProject().isNoProject() ? null : frame.getCurrentProject();
	}

	/**
	 * Runs the call on the event dispatch thread and waits for it; null when it failed.
	 */
	private static <T> T onEventThread(final Callable<T> call)
	{
		// The result is passed out through a one-element array, because the anonymous Runnable can
		// only use final locals.
		final Object[] result = new Object[1];
		Runnable run = new Runnable()
		{
			public void run()
			{
				try
				{
					result[0] = call.call();
				}
				catch (Exception e)
				{
					System.out.println("HecNfServerHandler:" + e);
					e.printStackTrace();
				}
			}
		};
		// On the event dispatch thread the call runs directly, because invokeAndWait throws an
		// Error when it is called from that thread.
		if (EventQueue.isDispatchThread())
		{
			run.run();
		}
		else
		{
			try
			{
				EventQueue.invokeAndWait(run);
			}
			catch (InterruptedException | InvocationTargetException e)
			{
				// An interrupt, or an exception thrown by the call, leaves the result null.
				System.out.println("HecNfServerHandler:" + e);
			}
		}
		// This is an unchecked cast; the value is whatever the call returned, or null when it
		// failed.
		return (T) result[0];
	}
}
