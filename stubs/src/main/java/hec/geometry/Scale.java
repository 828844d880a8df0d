// Stand-in for the plotting library's scale: converts world values to pixels and back through an x and a y axis.
package hec.geometry;

import java.awt.Rectangle;

public class Scale
{
	private final Axis[] _axes = new Axis[2];
	private Rectangle _rect = new Rectangle(0, 0, 1, 1);

	public Scale(Axis xAxis, Axis yAxis)
	{
		_axes[0] = xAxis;
		_axes[1] = yAxis;
	}

	/** Sets the x axis (index 0) or the y axis (index 1). */
	public void setAxis(Axis axis, int index)
	{
		_axes[index] = axis;
	}

	public Axis getAxis(int index)
	{
		return _axes[index];
	}

	/** The pixel area the axes span. */
	public void setRect(Rectangle rect)
	{
		_rect = new Rectangle(rect.x, rect.y, Math.max(rect.width, 1), Math.max(rect.height, 1));
	}

	public Rectangle getRect()
	{
		return _rect;
	}

	/** Pixel x of a world x; NaN when the axis cannot show it. */
	public double ex(double e)
	{
		return _rect.x + _axes[0].toFraction(e) * _rect.width;
	}

	public double ny(double n)
	{
		return _rect.y + (1 - _axes[1].toFraction(n)) * _rect.height;
	}

	public int e2x(double e)
	{
		return (int)Math.round(ex(e));
	}

	public int n2y(double n)
	{
		return (int)Math.round(ny(n));
	}

	public double x2e(int x)
	{
		return _axes[0].fromFraction((x - _rect.x) / (double)_rect.width);
	}

	public double y2n(int y)
	{
		return _axes[1].fromFraction(1 - (y - _rect.y) / (double)_rect.height);
	}
}
