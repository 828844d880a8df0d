// Stand-in for the plotting library's line: a polyline in world values drawn through a scale with its properties.
package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/** Points the scale cannot place (missing values, 0 on a log axis, ...) break the line. */
public class G2dLine
{
	private G2dLineProperties _props = new G2dLineProperties();
	private double[] _x = new double[0], _y = new double[0];
	private Scale _scale;
	private G2dGlyph _glyph;
	private boolean _symbolsVisible;
	private String _label = "";

	public G2dLineProperties getProperties()
	{
		return _props;
	}

	public void setProperties(G2dLineProperties props)
	{
		_props = props;
	}

	/** Appends the first n points. */
	public void addLineData(double[] x, double[] y, int n)
	{
		int old = _x.length;
		_x = Arrays.copyOf(_x, old + n);
		_y = Arrays.copyOf(_y, old + n);
		System.arraycopy(x, 0, _x, old, n);
		System.arraycopy(y, 0, _y, old, n);
	}

	public void setScale(Scale scale)
	{
		_scale = scale;
	}

	public void setGlyph(G2dGlyph glyph)
	{
		_glyph = glyph;
	}

	public G2dGlyph getGlyph()
	{
		return _glyph;
	}

	/** Shows the symbols at the data points even where the properties draw none. */
	public void setSymbolsVisible(boolean visible)
	{
		_symbolsVisible = visible;
	}

	public String getLabel()
	{
		return _label;
	}

	void setLabel(String label)
	{
		_label = label == null ? "" : label;
	}

	/** Pixel positions of the points, NaN where a point cannot be placed. */
	private double[][] pixels()
	{
		double[][] p = new double[2][_x.length];
		for (int i = 0; i < _x.length; i++)
		{
			boolean ok = rma.util.RMAConst.isValidValue(_x[i]) && rma.util.RMAConst.isValidValue(_y[i]);
			p[0][i] = ok ? _scale.ex(_x[i]) : Double.NaN;
			p[1][i] = ok ? _scale.ny(_y[i]) : Double.NaN;
			if (Double.isNaN(p[0][i]) || Double.isNaN(p[1][i]) || Double.isInfinite(p[0][i] + p[1][i]))
				p[0][i] = p[1][i] = Double.NaN;
		}
		return p;
	}

	public void drawLine(Graphics graphics, Rectangle clip)
	{
		if (_scale == null)
			return;
		Graphics2D g = (Graphics2D)graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (clip != null)
			g.clip(clip);
		double[][] p = pixels();
		Path2D path = new Path2D.Double();
		boolean open = false;
		for (int i = 0; i < p[0].length; i++)
		{
			if (Double.isNaN(p[0][i]))
			{
				open = false;
				continue;
			}
			if (!open)
				path.moveTo(p[0][i], p[1][i]);
			else if (_props._lineStepStyle == 1)
			{
				path.lineTo(p[0][i], path.getCurrentPoint().getY());
				path.lineTo(p[0][i], p[1][i]);
			}
			else
				path.lineTo(p[0][i], p[1][i]);
			open = true;
		}
		if (_props._fillType != 0 && clip != null)
			fill(g, p, clip);
		if (_props._drawLine)
		{
			g.setColor(_props._lineColor);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - _props._lineTransparency / 100f));
			g.setStroke(new BasicStroke(_props._lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
				_props._lineStylePattern, 0f));
			g.draw(path);
			g.setComposite(AlphaComposite.SrcOver);
		}
		if (_props._drawPoints || _symbolsVisible)
		{
			g.setStroke(new BasicStroke(1f));
			for (int i = 0; i < p[0].length; i++)
				if (!Double.isNaN(p[0][i]))
					drawSymbol(g, _props, p[0][i], p[1][i]);
		}
		g.dispose();
	}

	/** Fills between each unbroken run of the line and the bottom (type 1) or top (type 2) of the plot. */
	private void fill(Graphics2D g, double[][] p, Rectangle clip)
	{
		double edge = _props._fillType == 1 ? clip.getMaxY() : clip.getMinY();
		g.setColor(_props._fillColor);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - _props._fillTransparency / 100f));
		for (int i = 0; i < p[0].length; i++)
		{
			if (Double.isNaN(p[0][i]))
				continue;
			Path2D area = new Path2D.Double();
			area.moveTo(p[0][i], edge);
			int j = i;
			for (; j < p[0].length && !Double.isNaN(p[0][j]); j++)
			{
				if (j > i && _props._lineStepStyle == 1)
					area.lineTo(p[0][j], p[1][j - 1]);
				area.lineTo(p[0][j], p[1][j]);
			}
			area.lineTo(p[0][j - 1], edge);
			area.closePath();
			g.fill(area);
			i = j;
		}
		g.setComposite(AlphaComposite.SrcOver);
	}

	/** Draws the symbol of the properties centred on a pixel position. */
	static void drawSymbol(Graphics2D g, G2dLineProperties props, double x, double y)
	{
		double h = Math.max(props._symbolSize, 2f) / 2;
		Shape s;
		switch (props._symbolType % 8)
		{
			case 0: s = new Rectangle2D.Double(x - h, y - h, 2 * h, 2 * h); break;
			case 2: s = polygon(x, y, h, new double[] {0, -1, 1, 1, -1, 1}); break;
			case 3: s = polygon(x, y, h, new double[] {0, 1, 1, -1, -1, -1}); break;
			case 4: s = polygon(x, y, h, new double[] {0, -1, 1, 0, 0, 1, -1, 0}); break;
			case 5: s = cross(x, y, h, false); break;
			case 6: s = cross(x, y, h, true); break;
			default: s = new Ellipse2D.Double(x - h, y - h, 2 * h, 2 * h);
		}
		if (props._symbolType % 8 != 1 && props._symbolType % 8 != 5 && props._symbolType % 8 != 6)
		{
			g.setColor(props._pointFillColor);
			g.fill(s);
		}
		g.setColor(props._pointLineColor);
		g.draw(s);
	}

	private static Shape polygon(double x, double y, double h, double[] xy)
	{
		Path2D p = new Path2D.Double();
		p.moveTo(x + xy[0] * h, y + xy[1] * h);
		for (int i = 2; i < xy.length; i += 2)
			p.lineTo(x + xy[i] * h, y + xy[i + 1] * h);
		p.closePath();
		return p;
	}

	private static Shape cross(double x, double y, double h, boolean diagonal)
	{
		Path2D p = new Path2D.Double();
		double a = diagonal ? h : 0;
		p.moveTo(x - h, y - a);
		p.lineTo(x + h, y + a);
		p.moveTo(x - a, y + h);
		p.lineTo(x + a, y - h);
		return p;
	}

	/** True when the pixel lies within 3 pixels of the drawn line or of a point. */
	public boolean contains(LocalPt pt)
	{
		double[][] p = pixels();
		for (int i = 0; i < p[0].length; i++)
		{
			if (Double.isNaN(p[0][i]))
				continue;
			boolean seg = i + 1 < p[0].length && !Double.isNaN(p[0][i + 1]);
			double d = seg ? Line2D.ptSegDist(p[0][i], p[1][i], p[0][i + 1], p[1][i + 1], pt.x, pt.y)
				: Math.hypot(p[0][i] - pt.x, p[1][i] - pt.y);
			if (d <= 3)
				return true;
		}
		return false;
	}

	/**
	 * The data point nearest to a world point, measured in pixels, or along x alone when
	 * xOnly is set.
	 */
	public WorldPt getNearestDataPt(WorldPt wpt, boolean xOnly)
	{
		double[][] p = pixels();
		double px = _scale.ex(wpt.e), py = _scale.ny(wpt.n), best = Double.POSITIVE_INFINITY;
		WorldPt nearest = new WorldPt(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (int i = 0; i < p[0].length; i++)
		{
			double d = xOnly ? Math.abs(p[0][i] - px) : Math.hypot(p[0][i] - px, p[1][i] - py);
			if (d < best)
			{
				best = d;
				nearest = new WorldPt(_x[i], _y[i]);
			}
		}
		return nearest;
	}

	/** Sets wpt to the world position of the point on the drawn line nearest to the pixel. */
	public void getNearestLocation(LocalPt pt, WorldPt wpt)
	{
		double[][] p = pixels();
		double best = Double.POSITIVE_INFINITY, bx = Double.NaN, by = Double.NaN;
		for (int i = 0; i < p[0].length; i++)
		{
			if (Double.isNaN(p[0][i]))
				continue;
			double x = p[0][i], y = p[1][i];
			if (i + 1 < p[0].length && !Double.isNaN(p[0][i + 1]))
			{
				double dx = p[0][i + 1] - x, dy = p[1][i + 1] - y, len = dx * dx + dy * dy;
				double t = len > 0 ? Math.max(0, Math.min(1, ((pt.x - x) * dx + (pt.y - y) * dy) / len)) : 0;
				x += t * dx;
				y += t * dy;
			}
			double d = Math.hypot(x - pt.x, y - pt.y);
			if (d < best)
			{
				best = d;
				bx = x;
				by = y;
			}
		}
		if (Double.isNaN(bx))
		{
			wpt.e = wpt.n = Double.NEGATIVE_INFINITY;
			return;
		}
		wpt.e = _scale.x2e((int)Math.round(bx));
		wpt.n = _scale.y2n((int)Math.round(by));
	}
}
