// Stand-in for the plotting library's data type factory: the line properties plotted curves take by type name.
package hec.gfx2d;

import hec.io.DataContainer;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The frequency curve types have fixed styles; any other name gets the next colour of the
 * panel's line colours the first time it is asked for, and keeps it until reset().
 */
public class DataTypeFactory
{
	private static final DataTypeFactory _factory = new DataTypeFactory();
	private final Map<String, G2dLineProperties> _types = new LinkedHashMap<String, G2dLineProperties>();
	private final int _presets;
	private int _next;

	private DataTypeFactory()
	{
		preset("Computed Curve", Color.RED, 2f, null, -1);
		preset("Expected Probability", new Color(0, 128, 0), 1.5f, G2dLineProperties.DASH_STYLE_PATTERN, -1);
		preset("Confidence Limits", Color.BLUE, 1f, G2dLineProperties.DASH_STYLE_PATTERN, -1);
		preset("Observed Events", Color.BLUE, 1f, null, 7);
		preset("High Outlier", Color.RED, 1f, null, 2);
		preset("Low Outlier", Color.MAGENTA, 1f, null, 3);
		_presets = _types.size();
	}

	/** A type drawn as a line, or as symbols of the given type only when symbol >= 0. */
	private void preset(String name, Color color, float width, float[] pattern, int symbol)
	{
		G2dLineProperties p = new G2dLineProperties();
		p._lineColor = p._pointLineColor = p._pointFillColor = p._fillColor = color;
		p._lineWidth = width;
		p._lineStylePattern = pattern;
		p._drawLine = symbol < 0;
		p._drawPoints = symbol >= 0;
		p._symbolType = Math.max(symbol, 1);
		_types.put(name, p);
	}

	public static DataTypeFactory getFactory()
	{
		return _factory;
	}

	/** Forgets the names given out since the last reset, so colours start again at the first. */
	public void reset()
	{
		_types.keySet().retainAll(new java.util.ArrayList<String>(_types.keySet()).subList(0, _presets));
		_next = 0;
	}

	/**
	 * A copy of the properties of the named type. An unknown name gets the next colour; with
	 * create set it becomes a type of its own, so asking again gives the same style.
	 */
	public G2dLineProperties getLineProperties(DataContainer dc, String name, boolean create)
	{
		G2dLineProperties p = _types.get(name);
		if (p == null)
		{
			Color[] colors = G2dPanel.getLineColors();
			p = new G2dLineProperties();
			p._lineColor = p._pointLineColor = p._pointFillColor = p._fillColor = colors[_next++ % colors.length];
			// Point marker types (the volume-duration data) are drawn as symbols, not as a line.
			p._drawPoints = name != null && name.contains("Point Markers");
			p._drawLine = !p._drawPoints;
			if (create)
				_types.put(name, p);
		}
		return p.clone();
	}

	/** The types by name, for editing. */
	Map<String, G2dLineProperties> getTypes()
	{
		return _types;
	}
}
