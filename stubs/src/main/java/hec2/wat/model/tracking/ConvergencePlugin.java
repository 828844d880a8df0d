// Stand-in for the simulation host's interface of plug-ins whose model alternatives offer convergence variables.
package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

public interface ConvergencePlugin
{
	List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt);

	/** Sets each variable's value from the alternative's last compute. */
	boolean computeConvVariables(List<ConvergenceVariable> vars, ModelAlternative modelAlt);
}
