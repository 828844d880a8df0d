// Stand-in for the host's map element of an area: a polygon with its center point.
package hec2.map.graphicElements;

import hec.map.WorldPt;
import hec.map.WorldRegion;

import hec2.map.GraphicElement;

public class CenteredPolygonElement extends GraphicElement
{
	private WorldPt _center;
	private WorldRegion _region;

	public WorldPt getCenter()
	{
		return _center;
	}

	public void setCenter(WorldPt center)
	{
		_center = center;
	}

	/** The outline, its points in pts. */
	public WorldRegion getRegion()
	{
		return _region;
	}

	public void setRegion(WorldRegion region)
	{
		_region = region;
	}
}
