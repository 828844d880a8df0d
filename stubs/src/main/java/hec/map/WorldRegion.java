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
}
