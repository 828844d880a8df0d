// Stand-in for the map library's point in pixels of the map view.
package hec.map;

public class LocalPt extends hec.geometry.LocalPt
{
	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		super(x, y);
	}
}
