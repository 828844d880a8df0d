// Stand-in for the watershed model's stream reach: a named line of points drawn from upstream to downstream, stationed from its downstream end.
package hec.model;

import hec.geometry.WorldPt;
import hec.lang.NamedType;

public class StreamElement extends NamedType
{
	private final WorldPt[] _points;

	public StreamElement(String name, WorldPt[] points)
	{
		super(name);
		_points = points;
	}

	/** The points, upstream first. */
	public WorldPt[] getPoints()
	{
		return _points;
	}

	/** The station of the point of the reach nearest to the location: its distance along the reach from the downstream end. */
	public double getStationByLocation(WorldPt location)
	{
		return getStationByLocation(location, new WorldPt());
	}

	/** As getStationByLocation(location), also giving the nearest point of the reach. */
	public double getStationByLocation(WorldPt location, WorldPt nearest)
	{
		double best = Double.MAX_VALUE, along = 0, bestAlong = 0;
		for (int i = 0; i + 1 < _points.length; i++)
		{
			WorldPt a = _points[i], b = _points[i + 1];
			double dx = b.e - a.e, dy = b.n - a.n, len = Math.hypot(dx, dy);
			double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((location.e - a.e) * dx + (location.n - a.n) * dy) / (len * len)));
			double e = a.e + t * dx, n = a.n + t * dy, d = Math.hypot(location.e - e, location.n - n);
			if (d < best)
			{
				best = d;
				bestAlong = along + t * len;
				nearest.e = e;
				nearest.n = n;
			}
			along += len;
		}
		return along - bestAlong;
	}
}
