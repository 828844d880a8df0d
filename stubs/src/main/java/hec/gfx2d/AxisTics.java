// Stand-in for the plotting library's tic set of an axis: the axis whose tics and labels a plot draws.
package hec.gfx2d;

import hec.geometry.Axis;

public class AxisTics
{
	private final Axis _axis;

	public AxisTics(Axis axis)
	{
		_axis = axis;
	}

	public Axis getAxis()
	{
		return _axis;
	}

	public double[] getTicValues()
	{
		return _axis.getTicValues();
	}
}
