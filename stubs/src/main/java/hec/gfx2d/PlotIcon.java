// Stand-in for the plotting library's plot icon: a small drawing of a time series, for trees and lists.
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.Icon;

import rma.util.RMAConst;

/** The values are scaled to fill the icon; the first colour draws them. */
public class PlotIcon implements Icon
{
	private final Dimension _size;
	private TimeSeriesContainer _tsc;
	private boolean _drawPoints;
	private int _pointSize = 2;
	private Color _color = Color.BLUE;

	public PlotIcon(Dimension size)
	{
		_size = size;
	}

	public void setData(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
	}

	/** Points only instead of a connected line. */
	public void setDrawPoints(boolean drawPoints)
	{
		_drawPoints = drawPoints;
	}

	public void setPointSize(int size)
	{
		_pointSize = size;
	}

	public void setColors(Vector<?> colors)
	{
		if (!colors.isEmpty() && colors.get(0) instanceof Color)
			_color = (Color)colors.get(0);
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(Color.GRAY);
		g.drawRect(x, y, _size.width - 1, _size.height - 1);
		if (_tsc == null || _tsc.values == null)
			return;
		int n = Math.min(_tsc.numberValues, _tsc.values.length);
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < n; i++)
			if (RMAConst.isValidValue(_tsc.values[i]))
			{
				lo = Math.min(lo, _tsc.values[i]);
				hi = Math.max(hi, _tsc.values[i]);
			}
		if (lo > hi)
			return;
		g.setColor(_color);
		int w = _size.width - 4, h = _size.height - 4, px = -1, py = -1;
		for (int i = 0; i < n; i++)
		{
			if (!RMAConst.isValidValue(_tsc.values[i]))
			{
				px = -1;
				continue;
			}
			int cx = x + 2 + (n > 1 ? i * w / (n - 1) : w / 2);
			int cy = y + 2 + h - (int)Math.round(hi > lo ? (_tsc.values[i] - lo) / (hi - lo) * h : h / 2.0);
			if (_drawPoints)
				g.fillRect(cx, cy, Math.max(_pointSize, 1), Math.max(_pointSize, 1));
			else if (px >= 0)
				g.drawLine(px, py, cx, cy);
			px = cx;
			py = cy;
		}
	}

	public int getIconWidth()
	{
		return _size.width;
	}

	public int getIconHeight()
	{
		return _size.height;
	}
}
