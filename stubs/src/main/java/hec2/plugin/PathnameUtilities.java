// Stand-in for the host's pathname helpers: the short name of a program as it goes into DSS pathnames.
package hec2.plugin;

import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

public class PathnameUtilities
{
	/** The short name of the program's program order item; the program's name when it has none. */
	public static String getWatShortProgramName(String program)
	{
		SimpleWatPlugin p = WatPluginManager.getPlugin(program);
		if (p instanceof WatPlugin && ((WatPlugin) p).getProgramOrderItem() != null)
			return ((WatPlugin) p).getProgramOrderItem().getShortName();
		return program;
	}
}
