// Stand-in for the framework's map from drawing property classes to the panels that edit them.
package com.rma.factories;

import com.rma.map.AbstractDrawPropData;
import com.rma.ui.DrawPropPanel;

import java.util.HashMap;
import java.util.Map;

public class DrawPropPanelFactory
{
	private static final Map<Class, Class> _mappings = new HashMap<>();

	public static void addPanelMapping(Class dataClass, Class panelClass)
	{
		_mappings.put(dataClass, panelClass);
	}

	/** A panel filled with the properties; null when no panel is mapped to their class. */
	public static DrawPropPanel createPanel(AbstractDrawPropData data)
	{
		Class c = _mappings.get(data.getClass());
		try
		{
			DrawPropPanel panel = c == null ? null : (DrawPropPanel) c.getDeclaredConstructor().newInstance();
			if (panel != null)
				panel.fillPanel(data);
			return panel;
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("createPanel:" + e);
			return null;
		}
	}
}
