// Stand-in for the map library's application window: the window of a program that shows a map.
package hec.map.appInterface;

import hec.map.MapPanel;

public interface MapApplicationFrame
{
	/** The map the window shows; null while it shows none. */
	MapPanel getMapPanel();
}
