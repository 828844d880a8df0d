// Stand-in for the map library's region: a closed outline in world coordinates, kept as its points and as a shape.
package hec.map;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class WorldRegion extends Path2D.Double
{
	/** The points of the outline, in order; those added here after construction are not part of the path. */
	public final List<WorldPt> pts = new ArrayList<WorldPt>();

	/** An outline with no points yet: its points are added to pts. */
	public WorldRegion()
	{
	}

	public WorldRegion(hec.geometry.WorldPt[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			pts.add(new WorldPt(points[i].e, points[i].n));
			if (i == 0)
				moveTo(points[i].e, points[i].n);
			else
				lineTo(points[i].e, points[i].n);
		}
		closePath();
	}

	/** Sent as its points (its base class cannot be made again from a stream in this package). */
	private Object writeReplace()
	{
		return new Points(pts);
	}

	private static class Points implements java.io.Serializable
	{
		private final List<WorldPt> _pts;

		Points(List<WorldPt> pts)
		{
			_pts = new ArrayList<WorldPt>(pts);
		}

		private Object readResolve()
		{
			return new WorldRegion(_pts.toArray(new hec.geometry.WorldPt[0]));
		}
	}
}
