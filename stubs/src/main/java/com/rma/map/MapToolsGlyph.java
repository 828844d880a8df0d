// Stand-in for the framework's interface of map glyphs that register mouse handlers with a map window.
package com.rma.map;

import com.rma.client.MapWindow;

public interface MapToolsGlyph
{
	void addMapMouseHandlers(MapWindow map);

	void removeMapMouseHandlers(MapWindow map);
}
