// Stand-in for the simulation host's map from program order items to the classes of their model alternatives' content nodes.
package hec2.wat.factories;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.ui.ModelAltContentNode;

import java.util.HashMap;
import java.util.Map;

public class ModelAltContentNodeFactory
{
	private static final Map<ProgramOrderItem, Class> _mappings = new HashMap<>();

	/** @param nodeClass a ModelAltContentNode class with a constructor taking the ModelAlternative */
	public static void addMapping(ProgramOrderItem poi, Class nodeClass)
	{
		_mappings.put(poi, nodeClass);
	}

	/** The node of the model alternative, of the class mapped to the item (ModelAltContentNode when none is). */
	public static ModelAltContentNode createNode(ProgramOrderItem poi, ModelAlternative modelAlt)
	{
		Class c = _mappings.get(poi);
		if (c != null)
		{
			try
			{
				return (ModelAltContentNode) c.getConstructor(ModelAlternative.class).newInstance(modelAlt);
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("ModelAltContentNodeFactory:cannot make " + c.getName() + ": " + e);
			}
		}
		return new ModelAltContentNode(modelAlt);
	}
}
