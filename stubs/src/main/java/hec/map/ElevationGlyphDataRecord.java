// Stand-in for the map library's drawing record of an elevation grid: the colour scale its cells are drawn in, and how opaque.
package hec.map;

import rma.util.ColorContour;

public class ElevationGlyphDataRecord extends GlyphDataRecord
{
	private ColorContour _colorContour;
	private float _alpha = 1f;

	public ColorContour getColorContour()
	{
		return _colorContour;
	}

	public void setColorContour(ColorContour contour)
	{
		_colorContour = contour;
	}

	/** Whether the cells are shaded by the aspect of their slopes; the stand-in's glyphs shade none. */
	public void setAspectEnabled(boolean enabled)
	{
	}

	/** The opacity of the cells, 0 (transparent) to 1. */
	public float getAlpha()
	{
		return _alpha;
	}

	public void setAlpha(float alpha)
	{
		_alpha = alpha;
	}
}
