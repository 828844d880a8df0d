// Stand-in for the map library's rectangle in pixels of the map view.
package hec.map;

public class LocalRect extends hec.geometry.LocalRect
{
	public LocalRect(int x1, int y1, int x2, int y2)
	{
		super(x1, y1, x2, y2);
	}
}
