// Stand-in for the map library's point in world coordinates.
package hec.map;

public class WorldPt extends hec.geometry.WorldPt
{
	public WorldPt()
	{
	}

	public WorldPt(double e, double n)
	{
		super(e, n);
	}

	public void init(double e, double n)
	{
		this.e = e;
		this.n = n;
	}
}
