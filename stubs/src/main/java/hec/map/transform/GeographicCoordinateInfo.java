// Stand-in for the map library's geographic coordinate system: longitude and latitude in degrees.
package hec.map.transform;

public class GeographicCoordinateInfo extends CoordinateInfo
{
}
