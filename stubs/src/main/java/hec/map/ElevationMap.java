// Stand-in for the map library's elevation grid layer: a grid of elevations or depths read from its file.
package hec.map;

public class ElevationMap extends GridMap
{
}
