package hec2.wat.plugin.vcs;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards project lifecycle events to every registered VcsPlugin; main only registers an instance
 * as a static project listener. The VcsPlugin list is shared, so a plugin added through any
 * instance reaches the registered one.
 */
public class VCSPluginManager 
	implements ProjectListener
{

	private static List<VcsPlugin> _vcsPluginList = new ArrayList<VcsPlugin>();
	
	// Registers a new manager as a static project listener
	public static void main(String[] args)
	{
		VCSPluginManager vcs = new VCSPluginManager();
		Project.addStaticProjectListener(vcs);
	}
	
	
	
	public void addVcsPlugin(VcsPlugin plugin)
	{
		// Null plugins are ignored, so the list never holds null.
		if (plugin == null)
			return;
		
		_vcsPluginList.add(plugin);
	}
	
	public void removeVcsPlugin(VcsPlugin plugin)
	{
		if (plugin == null)
			return;
		
		_vcsPluginList.remove(plugin);
	}
	
	
	@Override
	public void childProjectClosed(ProjectEvent evt)
	{
	}

	@Override
	public void childProjectOpened(ProjectEvent evt)
	{
	}

	@Override
	public void projectClosed(ProjectEvent evt)
	{
		int size = _vcsPluginList.size();
		
		for (int i = 0; i < size; ++i)
		{
			VcsPlugin plugin = _vcsPluginList.get(i);
			// Every plugin is asked to close, whether or not it opened a repository for this
			// project.
			plugin.closeRepository(evt.getProject());
		}
	}

	@Override
	public void projectLoaded(ProjectEvent evt)
	{
		int size = _vcsPluginList.size();
		
		List plugins = WatPluginManager.getPlugins();
		int watSize = plugins.size();
		
		for (int i = 0; i < size; ++i)
		{
			VcsPlugin plugin = _vcsPluginList.get(i);
			if (plugin.openRepository(evt.getProject()))
			{
				// The project directory syncs only if openRepository succeeded, but the WAT plugin
				// directories below sync regardless.
				plugin.syncDirectory(evt.getProject().getProjectDirectory());
			}
			
			// Loop over WatPlugins, and sync those directories
			for (int w = 0; w < watSize; ++w)
			{
				// Assumes every entry from WatPluginManager.getPlugins() is a SimpleWatPlugin;
				// anything else throws ClassCastException.
				SimpleWatPlugin watPlugin = (SimpleWatPlugin) plugins.get(w);
				String dir = watPlugin.getDirectory();
				plugin.syncDirectory(dir);
			}

		}
	}

	@Override
	public void projectOpened(ProjectEvent evt)
	{
	}

	@Override
	public void projectSaved(ProjectEvent evt)
	{
		int size = _vcsPluginList.size();
		
		List plugins = WatPluginManager.getPlugins();
		int watSize = plugins.size();
		
		for (int i = 0; i < size; ++i)
		{
			VcsPlugin plugin = _vcsPluginList.get(i);
			// Commits the project directory and each WAT plugin directory for every VCS plugin,
			// with no openRepository check.
			plugin.commitDirectory(evt.getProject().getProjectDirectory());
			
			// Loop over WatPlugins, and commit those directories, too
			for (int w = 0; w < watSize; ++w)
			{
				SimpleWatPlugin watPlugin = (SimpleWatPlugin) plugins.get(w);
				String dir = watPlugin.getDirectory();
				plugin.commitDirectory(dir);
			}
		}
	}

}
