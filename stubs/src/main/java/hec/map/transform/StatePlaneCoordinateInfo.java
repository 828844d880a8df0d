// Stand-in for the map library's state plane coordinate system of one zone.
package hec.map.transform;

public class StatePlaneCoordinateInfo extends CoordinateInfo
{
	private int _zone;

	public void setStatePlaneZone(int zone)
	{
		_zone = zone;
	}

	int zone()
	{
		return _zone;
	}
}
