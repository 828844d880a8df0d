// Stand-in for the simulation host's interface of plug-ins whose model alternatives offer save-flag variables.
package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

public interface SaveFlagPlugin
{
	List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt);

	/** Sets each variable's value from the alternative's last compute. */
	boolean computeSaveFlagVariables(List<SaveFlagVariable> vars, ModelAlternative modelAlt);
}
