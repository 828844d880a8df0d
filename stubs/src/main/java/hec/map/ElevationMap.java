// Stand-in for the map library's elevation grid layer: a grid of elevations or depths read from its file.
package hec.map;

public class ElevationMap extends GridMap
{
	/** The lowest value of the grid's cells; NaN when all hold no data. */
	public double getMinimumElevation()
	{
		double min = Double.NaN;
		for (float v : _values)
			if (v != _noData && !(v >= min))
				min = v;
		return min;
	}

	/** The highest value of the grid's cells; NaN when all hold no data. */
	public double getMaximumElevation()
	{
		double max = Double.NaN;
		for (float v : _values)
			if (v != _noData && !(v <= max))
				max = v;
		return max;
	}
}
