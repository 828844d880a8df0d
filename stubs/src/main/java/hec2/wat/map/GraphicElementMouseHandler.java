// Stand-in for the host's handler of the map's graphic elements: tells its edit listeners what the user starts to edit.
package hec2.wat.map;

import hec2.map.GraphicElement;
import hec2.model.EditListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GraphicElementMouseHandler
{
	private static final List<EditListener> _editListeners = new CopyOnWriteArrayList<>();

	public static void addEditListener(EditListener listener)
	{
		if (!_editListeners.contains(listener))
			_editListeners.add(listener);
	}

	/** The user opens the editor of an element on the map. */
	public static void fireEditingElement(GraphicElement element)
	{
		for (EditListener l : _editListeners)
			l.editingElement(element);
	}

	/** The user opens the editor of an alternative of the plug-in. */
	public static void fireEditingPlugin(String pluginName)
	{
		for (EditListener l : _editListeners)
			l.editingPlugin(pluginName);
	}
}
