package hec2.wat.plugin.java.impl.ressim;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.JavaPluginServer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote side of the ResSim plugin: a plugin server that also offers the convergence, save-flag
 * and output variables of its alternatives, and computes their values from an alternative's last
 * run. Each compute call fills the variables it is given and returns them.
 */
public interface ResSimConvergenceVariablePluginServer extends JavaPluginServer
{
	/**
	 * The alternative's variables that can be chosen; they carry no values until a compute call
	 * fills them.
	 */
	List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt) throws RemoteException;

	/**
	 * Over RMI the list arrives as a copy, so callers read the filled values from the returned
	 * list, not the one they passed.
	 */
	List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative modelAlt) throws RemoteException;

	List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt) throws RemoteException;

	/** The save-flag variables of the schematic element's outputs. */
	List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt, GraphicElement ge) throws RemoteException;

	/**
	 * As with computeConvVariables, use the returned list.
	 */
	List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> sVars, ModelAlternative modelAlt) throws RemoteException;

	List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) throws RemoteException;

	/**
	 * As with computeConvVariables, use the returned list.
	 */
	List<OutputVariable> computeOutputVariables(List<OutputVariable> oVars, ModelAlternative modelAlt) throws RemoteException;
}
