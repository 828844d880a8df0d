// Stand-in for the simulation host's map from program order items to the classes of the content nodes of their models in a simulation.
package hec2.wat.factories;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ModelContentNode;

import java.util.HashMap;
import java.util.Map;

public class ModelContentNodeFactory
{
	private static final Map<ProgramOrderItem, Class> _mappings = new HashMap<>();

	/** @param nodeClass a ModelContentNode class with a constructor taking the WatSimulation and the ModelAlternative */
	public static void addMapping(ProgramOrderItem poi, Class nodeClass)
	{
		_mappings.put(poi, nodeClass);
	}

	/** The node of the simulation's model alternative, of the class mapped to the item (ModelContentNode when none is). */
	public static ModelContentNode createNode(ProgramOrderItem poi, WatSimulation sim, ModelAlternative modelAlt)
	{
		Class c = poi == null ? null : _mappings.get(poi);
		if (c != null)
		{
			try
			{
				return (ModelContentNode) c.getConstructor(WatSimulation.class, ModelAlternative.class).newInstance(sim, modelAlt);
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("ModelContentNodeFactory:cannot make " + c.getName() + ": " + e);
			}
		}
		return new ModelContentNode(sim, modelAlt);
	}
}
