// Stand-in for the simulation host's list of the plug-ins that registered themselves, in the order they did.
package hec2.wat.plugin;

import hec2.model.ProgramOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WatPluginManager
{
	private static final List<SimpleWatPlugin> _plugins = new CopyOnWriteArrayList<>();

	/**
	 * Adds the plug-in; a plug-in of the same class and name replaces the one registered before it.
	 * Its program order item joins the program's (ProgramOrderItem.getProgramOrderItems).
	 */
	public static void register(SimpleWatPlugin plugin)
	{
		for (SimpleWatPlugin p : _plugins)
		{
			if (p.getClass() == plugin.getClass() && String.valueOf(p.getName()).equals(String.valueOf(plugin.getName())))
				_plugins.remove(p);
		}
		_plugins.add(plugin);
		if (plugin instanceof WatPlugin && ((WatPlugin) plugin).getProgramOrderItem() != null)
			ProgramOrderItem.addProgramOrderItem(((WatPlugin) plugin).getProgramOrderItem());
	}

	public static List<SimpleWatPlugin> getPlugins()
	{
		return new ArrayList<>(_plugins);
	}

	/** The plug-in of the name (a model alternative's program); null when none registered it. */
	public static SimpleWatPlugin getPlugin(String name)
	{
		for (SimpleWatPlugin p : _plugins)
		{
			if (p.getName() != null && p.getName().equals(name))
				return p;
		}
		return null;
	}
}
