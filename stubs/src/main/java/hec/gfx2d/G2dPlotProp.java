// Stand-in for the plotting library's plot properties: the axes of one viewport before data are added.
package hec.gfx2d;

import hec.geometry.AxisProp;

public class G2dPlotProp
{
	public boolean hasXScroll;
	public boolean hasYScroll;
	public boolean hasX1Label = true;
	public AxisProp x1AxisProp = new AxisProp();
	public AxisProp y1AxisProp = new AxisProp();
}
