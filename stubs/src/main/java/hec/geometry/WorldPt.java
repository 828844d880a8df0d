// Stand-in for the plotting library's point in world coordinates (e = easting or x, n = northing or y).
package hec.geometry;

import rma.util.RMAConst;

public class WorldPt implements java.io.Serializable
{
	public double e;
	public double n;

	public WorldPt()
	{
	}

	public WorldPt(double e, double n)
	{
		this.e = e;
		this.n = n;
	}

	public void init(WorldPt pt)
	{
		e = pt.e;
		n = pt.n;
	}

	/** True when both coordinates are finite values and not the missing-value flag. */
	public boolean isValid()
	{
		return !Double.isInfinite(e) && !Double.isInfinite(n) && RMAConst.isValidValue(e) && RMAConst.isValidValue(n);
	}

	public String toString()
	{
		return "(" + e + "," + n + ")";
	}
}
