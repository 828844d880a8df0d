// Stand-in for the map library's region: a closed outline in world coordinates.
package hec.map;

import java.awt.geom.Path2D;

public class WorldRegion extends Path2D.Double
{
	public WorldRegion(hec.geometry.WorldPt[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			if (i == 0)
				moveTo(points[i].e, points[i].n);
			else
				lineTo(points[i].e, points[i].n);
		}
		closePath();
	}
}
