// Stand-in for the map library's basic map layer: a named map object with its own extent.
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public class MapObject implements MapObjectInterface
{
	private String _name = "";
	private final WorldRect _extent = new WorldRect();
	private MapIdentifier _id;
	private CoordinateReferenceSystem _crs;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public WorldRect getExtent()
	{
		return _extent;
	}

	public MapIdentifier getMapIdentifier()
	{
		return _id;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		_id = id;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public String toString()
	{
		return _name;
	}
}
