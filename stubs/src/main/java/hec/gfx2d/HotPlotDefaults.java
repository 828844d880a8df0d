// Stand-in for the plotting library's plot defaults: the colour cycles new curves and fills take.
package hec.gfx2d;

import java.awt.Color;

/** The no-argument defaults are the warm ("hot") colours; other sets come through the second constructor. */
public class HotPlotDefaults
{
	private final Color[] _lineColors;
	private final Color[] _fillColors;

	public HotPlotDefaults()
	{
		this(new Color[] {new Color(192, 0, 0), new Color(255, 102, 0), new Color(204, 153, 0), new Color(153, 0, 102),
			new Color(255, 51, 51), new Color(128, 64, 0)},
			new Color[] {new Color(255, 204, 204), new Color(255, 224, 178), new Color(255, 245, 157), new Color(248, 187, 208)});
	}

	protected HotPlotDefaults(Color[] lineColors, Color[] fillColors)
	{
		_lineColors = lineColors;
		_fillColors = fillColors;
	}

	public Color[] getLineColors()
	{
		return _lineColors.clone();
	}

	public Color[] getFillColors()
	{
		return _fillColors.clone();
	}
}
