// Stand-in for the map library's factory of layer list entries by glyph class.
package hec.map;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class LayerSelectionFactory
{
	private static final Map<String, String> _mappings = new HashMap<String, String>();

	public static void addMapping(String glyphClassName, String selectionClassName)
	{
		_mappings.put(glyphClassName, selectionClassName);
	}

	/**
	 * The layer list entry of the class mapped to the glyph's class, made with the constructor
	 * (JLayerSelectionParent, JFrame, MapPanel, MapGlyph); null when the glyph's class has none.
	 */
	public static Object createLayerSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph)
	{
		String className = _mappings.get(glyph.getClass().getName());
		if (className == null)
			return null;
		try
		{
			Constructor<?> c = Class.forName(className).getConstructor(JLayerSelectionParent.class, JFrame.class, MapPanel.class, MapGlyph.class);
			return c.newInstance(parent, frame, panel, glyph);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot create " + className, e);
		}
	}
}
