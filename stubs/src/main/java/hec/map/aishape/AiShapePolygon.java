// Stand-in for the map library's polygon shape: its parts are closed regions.
package hec.map.aishape;

import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.util.List;
import java.util.Vector;

public class AiShapePolygon extends AiShapeObject
{
	public AiShapePolygon(List<WorldPt[]> parts, Object[] attributes)
	{
		super(parts, attributes);
	}

	public Vector<WorldRegion> getRegions()
	{
		Vector<WorldRegion> regions = new Vector<WorldRegion>();
		for (WorldPt[] part : getParts())
			regions.add(new WorldRegion(part));
		return regions;
	}
}
