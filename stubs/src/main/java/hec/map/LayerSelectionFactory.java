// Stand-in for the map library's factory of layer list entries: it records which entry class belongs to which glyph class.
package hec.map;

import java.util.HashMap;
import java.util.Map;


public class LayerSelectionFactory
{
	private static final Map<String, String> _mappings = new HashMap<String, String>();

	public static void addMapping(String glyphClassName, String selectionClassName)
	{
		_mappings.put(glyphClassName, selectionClassName);
	}
}
