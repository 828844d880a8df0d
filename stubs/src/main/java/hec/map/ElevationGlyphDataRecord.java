// Stand-in for the map library's drawing record of an elevation grid: the colour scale its cells are drawn in.
package hec.map;

import rma.util.LinearColorContour;

public class ElevationGlyphDataRecord
{
	private LinearColorContour _colorContour;

	public LinearColorContour getColorContour()
	{
		return _colorContour;
	}

	public void setColorContour(LinearColorContour contour)
	{
		_colorContour = contour;
	}
}
