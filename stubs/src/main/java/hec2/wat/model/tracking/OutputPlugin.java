// Stand-in for the simulation host's interface of plug-ins whose model alternatives offer output variables.
package hec2.wat.model.tracking;

import hec.model.OutputVariable;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

public interface OutputPlugin
{
	boolean hasOutputVariables(ModelAlternative modelAlt);

	List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt);

	/** Sets each variable's value from the alternative's last compute. */
	boolean computeOutputVariables(List<OutputVariable> vars, ModelAlternative modelAlt);
}
