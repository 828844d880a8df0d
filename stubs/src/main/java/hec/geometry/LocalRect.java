// Stand-in for the plotting library's rectangle in pixel (local) coordinates, kept with x1 <= x2 and y1 <= y2.
package hec.geometry;

public class LocalRect
{
	public int x1, y1, x2, y2;

	public LocalRect()
	{
	}

	public LocalRect(int x1, int y1, int x2, int y2)
	{
		init(x1, y1, x2, y2);
	}

	public void init(int xa, int ya, int xb, int yb)
	{
		x1 = Math.min(xa, xb);
		x2 = Math.max(xa, xb);
		y1 = Math.min(ya, yb);
		y2 = Math.max(ya, yb);
	}

	public boolean contains(LocalPt pt)
	{
		return pt.x >= x1 && pt.x <= x2 && pt.y >= y1 && pt.y <= y2;
	}

	/** Enlarges the rectangle just enough to hold the point. */
	public void growToPoint(LocalPt pt)
	{
		init(Math.min(x1, pt.x), Math.min(y1, pt.y), Math.max(x2, pt.x), Math.max(y2, pt.y));
	}
}
