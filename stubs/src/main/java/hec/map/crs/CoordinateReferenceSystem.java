// Stand-in for the map library's coordinate reference system, kept as its well-known text.
package hec.map.crs;

public class CoordinateReferenceSystem
{
	private final String _name;
	private final String _wkt;

	CoordinateReferenceSystem(String name, String wkt)
	{
		_name = name;
		_wkt = wkt;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return _wkt;
	}
}
