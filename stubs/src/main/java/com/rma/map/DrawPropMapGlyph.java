// Stand-in for the framework's interface of map glyphs whose drawing properties the user edits.
package com.rma.map;

import java.util.List;

public interface DrawPropMapGlyph
{
	/** The glyph's drawing properties (AbstractDrawPropData objects). */
	List getDrawingProperties();

	void newDrawPropData(int mapScale);

	void deleteDrawPropertiesForScale(int mapScale);
}
