// Stand-in for the map library's plain x-y coordinate system, with no projection or datum.
package hec.map.transform;

public class XYCoordinateInfo extends CoordinateInfo
{
}
