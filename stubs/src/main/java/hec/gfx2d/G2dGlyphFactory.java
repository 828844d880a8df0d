// Stand-in for the plotting library's glyph factory: picks the glyph class that draws a data class.
package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A data object is drawn by the glyph mapped to its class or its nearest mapped superclass; the
 * glyph class needs a constructor taking a viewport, the data object and a scale. Unmapped data
 * get a PairedDataGlyph.
 */
public class G2dGlyphFactory
{
	private static final Map<String, String> _mappings = new HashMap<String, String>();

	public static void addMapping(String dataClassName, String glyphClassName)
	{
		_mappings.put(dataClassName, glyphClassName);
	}

	public static G2dGlyph createGlyph(Viewport view, G2dObject obj, Scale scl)
	{
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			String glyphClass = _mappings.get(c.getName());
			if (glyphClass == null)
				continue;
			try
			{
				for (Constructor<?> ctor : Class.forName(glyphClass).getConstructors())
				{
					Class<?>[] p = ctor.getParameterTypes();
					if (p.length == 3 && p[0].isInstance(view) && p[1].isInstance(obj) && p[2].isInstance(scl))
						return (G2dGlyph)ctor.newInstance(view, obj, scl);
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("cannot create glyph " + glyphClass + " for " + c.getName(), e);
			}
		}
		return new PairedDataGlyph(view, obj, scl);
	}
}
