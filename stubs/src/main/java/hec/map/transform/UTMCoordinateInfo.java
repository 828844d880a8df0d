// Stand-in for the map library's Universal Transverse Mercator coordinate system of one zone.
package hec.map.transform;

/** Zones 1 to 60 lie north of the equator; a negative zone is the same zone south of it. */
public class UTMCoordinateInfo extends CoordinateInfo
{
	private int _zone;

	public void setUTMZone(int zone)
	{
		_zone = zone;
	}

	int zone()
	{
		return _zone;
	}
}
