// Stand-in for the plotting library's point in pixel (local) coordinates.
package hec.geometry;

public class LocalPt
{
	public int x;
	public int y;

	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		init(x, y);
	}

	public LocalPt(LocalPt pt)
	{
		init(pt);
	}

	public void init(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void init(LocalPt pt)
	{
		init(pt.x, pt.y);
	}

	public String toString()
	{
		return "(" + x + "," + y + ")";
	}
}
