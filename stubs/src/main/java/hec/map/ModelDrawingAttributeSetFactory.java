// Stand-in for the map library's factory of drawing attribute sets by object kind.
package hec.map;

import java.util.HashMap;
import java.util.Map;

public class ModelDrawingAttributeSetFactory
{
	private static final Map<String, String> _mappings = new HashMap<String, String>();

	public static void addMapping(String name, String attributeSetClassName)
	{
		_mappings.put(name, attributeSetClassName);
	}

	/** A new set of the class mapped to the name, or a plain set named so. */
	public static ModelDrawingAttributeSet create(String name)
	{
		String className = _mappings.get(name);
		if (className == null)
		{
			ModelDrawingAttributeSet set = new ModelDrawingAttributeSet();
			set.setName(name);
			return set;
		}
		try
		{
			return (ModelDrawingAttributeSet)Class.forName(className).getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot create " + className, e);
		}
	}
}
