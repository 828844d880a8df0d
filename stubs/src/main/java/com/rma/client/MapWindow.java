// Stand-in for the framework's map window: its map panel and the mouse handlers registered for object types.
package com.rma.client;

import hec.map.MapPanel;

public interface MapWindow
{
	MapPanel getMapPanel();

	void addMapMouseHandler(Class objectClass, MapMouseHandler handler);

	void removeMapMouseHandler(Class objectClass);
}
