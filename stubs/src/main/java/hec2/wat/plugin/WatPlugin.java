// Stand-in for the simulation host's interface of plug-ins whose model alternatives take part in simulations.
package hec2.wat.plugin;

import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

public interface WatPlugin extends SimpleWatPlugin
{
	/** The plug-in's model as it takes its place in the order of a simulation. */
	ProgramOrderItem getProgramOrderItem();

	/** The model alternatives of the plug-in (in the condition, where the plug-in has one). */
	List<ModelAlternative> getModelAlternatives(Condition condition);

	/** Computes the alternative with the compute options that it carries. */
	boolean compute(ModelAlternative modelAlt);

	boolean cancelCompute();

	/**
	 * @param direction DataLocation.INPUT_LOCATIONS or DataLocation.OUTPUT_LOCATIONS
	 */
	List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction);

	/** Gives the alternative its input locations with their links. */
	boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException;

	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt);

	List<OutputElement> getOutputReports(ModelAlternative modelAlt);

	boolean displayEditor(GraphicElement element);

	boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException;

	List<EditAction> getEditActions(ModelAlternative modelAlt);

	List<EditAction> getGlobalEditActions();

	void editAction(String action, ModelAlternative modelAlt);

	/** Whether the file (one of the plug-in's) may be deleted by the host's file manager; a plug-in that does not say keeps its files. */
	default boolean isDeletable(java.io.File file)
	{
		return false;
	}
}
