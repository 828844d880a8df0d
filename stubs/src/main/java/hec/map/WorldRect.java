// Stand-in for the map library's rectangle in world coordinates.
package hec.map;

public class WorldRect extends hec.geometry.WorldRect
{
	/** An empty rectangle, which grows to the first point added. */
	public WorldRect()
	{
	}

	public WorldRect(double x1, double y1, double x2, double y2)
	{
		super(x1, y1, x2, y2);
	}

	public WorldRect(hec.geometry.WorldRect rc)
	{
		super(rc);
	}

	public WorldRect(hec.geometry.WorldPt pt, double tol)
	{
		super(pt, tol);
	}

	public double width()
	{
		return e - w;
	}

	public double height()
	{
		return n - s;
	}
}
