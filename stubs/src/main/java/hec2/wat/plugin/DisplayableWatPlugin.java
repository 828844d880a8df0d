// Stand-in for the simulation host's interface of plug-ins that show their own editor or program for a model alternative.
package hec2.wat.plugin;

import hec2.plugin.model.ModelAlternative;

public interface DisplayableWatPlugin extends WatPlugin
{
	void editAlternative(ModelAlternative modelAlt);

	boolean displayApplication(ModelAlternative modelAlt);

	/** Whether the plug-in can import models into the project. */
	boolean canImport();

	/** Asks the user what to import, and imports it. */
	void importData();
}
