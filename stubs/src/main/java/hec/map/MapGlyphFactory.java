// Stand-in for the map library's factory of the glyphs that draw map layers.
package hec.map;

public class MapGlyphFactory
{
	/** The glyph of the layer for the panel, made off the panel: the panel's addManagerMap puts it on. */
	public static MapGlyph newMapGlyph(MapPanel panel, MapObject map)
	{
		MapGlyph glyph = new MapGlyph(panel, map);
		glyph.close();
		return glyph;
	}
}
