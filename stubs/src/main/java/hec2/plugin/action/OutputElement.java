// Stand-in for the host's output element: a report or plot that a plug-in offers for a computed alternative.
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

public interface OutputElement extends Cloneable
{
	/** The label shown to the user. */
	String getName();

	/** The name of the plug-in that displays the element. */
	String getProgram();

	/** What the plug-in's displayOutput is to show. */
	String getCommand();

	ModelAlternative getModelAlternative();

	void setModelAlternative(ModelAlternative modelAlt);

	String getAlternativeName();

	void setAlternativeName(String name);

	/** The graphic element that the output is of; null for output of the whole alternative. */
	GraphicElement getGraphicElement();

	/** The folder of the simulation whose compute the output is of. */
	String getSimulationDirectory();

	String getSimulationName();

	/** A value that the plug-in keeps with the element. */
	Object getValue(String key);

	void putValue(String key, Object value);

	OutputElement clone();
}
