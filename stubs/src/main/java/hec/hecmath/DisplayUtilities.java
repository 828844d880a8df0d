// Stand-in for the data library's display helpers: the data container that a math object is shown (plotted or tabled) from.
package hec.hecmath;

import hec.io.DataContainer;

public final class DisplayUtilities
{
	private DisplayUtilities()
	{
	}

	public static DataContainer createDisplayObject(HecMath math)
	{
		return math.getData();
	}
}
