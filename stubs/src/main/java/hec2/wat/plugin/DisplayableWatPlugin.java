// Stand-in for the simulation host's interface of plug-ins that show their own editor or program for a model alternative.
package hec2.wat.plugin;

import hec2.plugin.model.ModelAlternative;

public interface DisplayableWatPlugin extends WatPlugin
{
	void editAlternative(ModelAlternative modelAlt);

	boolean displayApplication(ModelAlternative modelAlt);
}
