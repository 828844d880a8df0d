// Stand-in for the utility library's colour scale of water depths: pale to deep blue.
package rma.util;

import java.awt.Color;

public class WaterDepthColorContour extends LinearColorContour
{
	public WaterDepthColorContour()
	{
		setColor(new Color(0, 40, 160));
	}
}
