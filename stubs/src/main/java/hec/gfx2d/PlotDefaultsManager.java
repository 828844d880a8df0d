// Stand-in for the plotting library's holder of the plot defaults in use.
package hec.gfx2d;

import java.awt.Color;

public class PlotDefaultsManager
{
	private static HotPlotDefaults _defaults = new HotPlotDefaults(
		new Color[] {Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA, new Color(0, 160, 160), Color.ORANGE.darker(),
			Color.BLACK, Color.GRAY},
		new Color[] {new Color(198, 217, 255), new Color(255, 198, 198), new Color(204, 255, 204), new Color(255, 236, 179),
			new Color(230, 204, 255)});

	public static HotPlotDefaults getDefaults()
	{
		return _defaults;
	}

	public static void setDefaults(HotPlotDefaults defaults)
	{
		_defaults = defaults;
	}
}
