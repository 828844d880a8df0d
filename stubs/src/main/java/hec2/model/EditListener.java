// Stand-in for the host's listener to the user starting to edit a model's element or a plug-in's alternative.
package hec2.model;

import hec2.map.GraphicElement;

public interface EditListener
{
	void editingElement(GraphicElement graphicElement);

	/** @param pluginName the name of the plug-in whose alternative is being edited */
	void editingPlugin(String pluginName);
}
