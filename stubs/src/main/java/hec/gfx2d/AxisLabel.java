// Stand-in for the plotting library's axis label: the text written along one axis of a viewport.
package hec.gfx2d;

import hec.geometry.Axis;

public class AxisLabel
{
	private final Viewport _viewport;
	private final Axis _axis;

	AxisLabel(Viewport viewport, Axis axis)
	{
		_viewport = viewport;
		_axis = axis;
	}

	public String getText()
	{
		return _axis.getLabel();
	}

	/** Writes the text along the axis. */
	public void setText(String text)
	{
		_axis.setLabel(text);
		_viewport.repaint();
	}
}
