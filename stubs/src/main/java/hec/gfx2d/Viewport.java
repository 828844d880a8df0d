// Stand-in for the plotting library's viewport: the Swing panel that draws the glyphs, grid, axes and markers of one plot.
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Axis ranges follow the data of the glyphs drawn through them at each paint, unless their
 * limits were fixed. X1 and Y1 draw the grid; X2 and Y2, when present, get tics and labels on
 * the top and right sides.
 */
public class Viewport extends JPanel implements G2dEditComponent
{
	protected G2dPanel _panel;
	private final Vector<G2dGlyph> _glyphs = new Vector<G2dGlyph>();
	private final Map<String, Axis> _axes = new HashMap<String, Axis>();
	private final Map<String, Scale> _scales = new LinkedHashMap<String, Scale>();
	private final List<G2dMarkerProperties> _markers = new ArrayList<G2dMarkerProperties>();
	private final List<GfxLabelItem> _labels = new ArrayList<GfxLabelItem>();
	private boolean _minorGridX, _minorGridY;
	private int _colorIndex;

	public Viewport(G2dPanel panel)
	{
		super(null);
		_panel = panel;
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(400, 300));
		setAxis("X1", new Axis("X1", Axis.LINEAR));
		setAxis("Y1", new Axis("Y1", Axis.LINEAR));
		addMouseListeners();
	}

	/** A click on a line reports its object to the panel's listeners; the popup trigger opens the plot menu. */
	protected void addMouseListeners()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e))
					return;
				for (int i = _glyphs.size() - 1; i >= 0; i--)
					for (G2dLine line : _glyphs.get(i)._glyphLines)
						if (line.contains(new LocalPt(e.getX(), e.getY())))
						{
							_panel.fireObjectSelection(_glyphs.get(i).getG2dObject());
							return;
						}
			}

			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}
		});
	}

	private void popup(MouseEvent e)
	{
		if (e.isPopupTrigger() && !_panel._ignorePopupPlotEvents)
			_panel.createPlotMenu().show(this, e.getX(), e.getY());
	}

	public Vector<G2dGlyph> getGlyphVector()
	{
		return _glyphs;
	}

	public G2dGlyph getGlyphForObject(Object obj)
	{
		for (G2dGlyph g : _glyphs)
			if (g.getG2dObject() == obj)
				return g;
		return null;
	}

	/** The axis X1, X2, Y1 or Y2 (any case), or null when the viewport has none. */
	public Axis getAxis(String name)
	{
		return _axes.get(name.toUpperCase());
	}

	/** The label of the axis X1, X2, Y1 or Y2 (any case), or null when the viewport has none. */
	public AxisLabel getAxisLabel(String name)
	{
		Axis axis = getAxis(name);
		return axis == null ? null : new AxisLabel(this, axis);
	}

	void setAxis(String name, Axis axis)
	{
		_axes.put(name, axis);
		_scales.clear();
	}

	/** The scale of the X1 and Y1 axes. */
	public Scale getScale()
	{
		return scale("X1", "Y1");
	}

	Scale[] getScales()
	{
		getScale();
		return _scales.values().toArray(new Scale[0]);
	}

	private Scale scale(String x, String y)
	{
		Scale s = _scales.get(x + y);
		if (s == null)
		{
			if (!_axes.containsKey(x))
				setAxis(x, Axis.create(x, getAxis(x.charAt(0) + "1").getType()));
			if (!_axes.containsKey(y))
				setAxis(y, Axis.create(y, getAxis(y.charAt(0) + "1").getType()));
			s = new Scale(_axes.get(x), _axes.get(y));
			_scales.put(x + y, s);
		}
		return s;
	}

	/** Adds a glyph drawing the data on the named axes. */
	void addData(G2dObject obj, String xAxis, String yAxis, List<G2dLineProperties> props)
	{
		G2dGlyph glyph = G2dGlyphFactory.createGlyph(this, obj, scale(xAxis, yAxis));
		if (glyph instanceof PairedDataGlyph)
			((PairedDataGlyph)glyph).setLineProperties(props);
		_glyphs.add(glyph);
		if (obj instanceof G2dData)
			((G2dData)obj).setUnitSystem(_panel.getDisplayUnitsSystem());
	}

	/** Properties of a plain line in the next of the panel's line colours. */
	G2dLineProperties nextDefaultProperties()
	{
		Color[] colors = G2dPanel.getLineColors();
		G2dLineProperties p = new G2dLineProperties();
		p._lineColor = p._pointLineColor = p._pointFillColor = p._fillColor = colors[_colorIndex++ % colors.length];
		return p;
	}

	public void addAxisMarker(G2dMarkerProperties marker)
	{
		_markers.add(marker);
		repaint();
	}

	public void setMinorGridXVisible(boolean visible)
	{
		_minorGridX = visible;
		repaint();
	}

	public void setMinorGridYVisible(boolean visible)
	{
		_minorGridY = visible;
		repaint();
	}

	/** Narrows the view of every axis about its centre by the factor (below 1 widens it). */
	public void zoomByFactor(double factor)
	{
		for (Axis a : _axes.values())
			a.zoom(factor);
		repaint();
	}

	/** A label drawn over the plot. */
	public void addGraphLabelItem(GfxLabelItem label)
	{
		_labels.add(label);
		repaint();
	}

	public void setDirty()
	{
		repaint();
	}

	public void paintGfx()
	{
		repaint();
	}

	/** Sets each axis's data range from the bounds of the glyphs drawn through it. */
	private void updateRanges()
	{
		for (Axis a : _axes.values())
			a.clearDataRange();
		for (G2dGlyph g : _glyphs)
		{
			WorldRect b = g.getG2dObject().getBounds();
			if (b == null || b.isEmpty())
				continue;
			g.getScale().getAxis(0).addDataRange(b.w, b.e);
			g.getScale().getAxis(1).addDataRange(b.s, b.n);
		}
		for (String a : new String[] {"X2", "Y2"})
		{
			Axis second = _axes.get(a), first = _axes.get(a.charAt(0) + "1");
			if (second != null && Double.isNaN(second.getDataMinimum()))
				second.addDataRange(first.getDataMinimum(), first.getDataMaximum());
		}
	}

	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D)graphics.create();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		updateRanges();
		Rectangle r = new Rectangle(72, _axes.containsKey("X2") ? 48 : 16, 0, 0);
		r.width = Math.max(getWidth() - r.x - (_axes.containsKey("Y2") ? 72 : 20), 10);
		r.height = Math.max(getHeight() - r.y - 48, 10);
		getScales();
		for (Scale s : _scales.values())
			s.setRect(r);
		for (String name : ViewportLayout.AXES)
			if (_axes.containsKey(name))
				drawAxis(g, _axes.get(name), name, r);
		for (G2dGlyph glyph : new ArrayList<G2dGlyph>(_glyphs))
			glyph.draw(g);
		for (G2dMarkerProperties m : _markers)
			drawMarker(g, m, r);
		for (GfxLabelItem label : _labels)
			label.draw(g);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1f));
		g.drawRect(r.x, r.y, r.width, r.height);
		g.dispose();
	}

	private void drawAxis(Graphics2D g, Axis axis, String name, Rectangle r)
	{
		boolean x = name.startsWith("X"), first = name.endsWith("1");
		boolean minor = first && (x ? _minorGridX : _minorGridY);
		FontMetrics fm = g.getFontMetrics();
		g.setStroke(new BasicStroke(1f));
		for (double v : minor ? axis.getMinorTicValues() : new double[0])
			gridLine(g, axis, v, x, r, new Color(238, 238, 238));
		List<Rectangle> drawn = new ArrayList<Rectangle>();
		for (double v : axis.getTicValues())
		{
			int p = gridLine(g, axis, v, x, r, first ? new Color(205, 205, 205) : null);
			if (p == Integer.MIN_VALUE)
				continue;
			String label = axis.getTicLabel(v);
			int w = fm.stringWidth(label);
			int lx = x ? p - w / 2 : first ? r.x - 6 - w : r.x + r.width + 6;
			int ly = x ? (first ? r.y + r.height + 4 + fm.getAscent() : r.y - 6) : p + fm.getAscent() / 2 - 1;
			Rectangle box = new Rectangle(lx - 2, ly - fm.getAscent(), w + 4, fm.getHeight());
			boolean overlaps = false;
			for (Rectangle d : drawn)
				overlaps |= d.intersects(box);
			if (overlaps)
				continue;
			drawn.add(box);
			g.setColor(Color.BLACK);
			g.drawString(label, lx, ly);
		}
		String label = axis.getLabel();
		int w = fm.stringWidth(label);
		if (x)
		{
			g.drawString(label, r.x + (r.width - w) / 2, first ? r.y + r.height + 8 + 2 * fm.getHeight() : r.y - 10 - fm.getHeight());
			return;
		}
		Graphics2D t = (Graphics2D)g.create();
		t.translate(first ? fm.getAscent() + 2 : getWidth() - fm.getDescent() - 2, r.y + (r.height + w) / 2);
		t.rotate(-Math.PI / 2);
		t.drawString(label, 0, 0);
		t.dispose();
	}

	/** Draws the grid line (when a colour is given) and tic of one value; returns its pixel position. */
	private static int gridLine(Graphics2D g, Axis axis, double v, boolean x, Rectangle r, Color grid)
	{
		double f = axis.toFraction(v);
		if (Double.isNaN(f) || f < -1e-6 || f > 1 + 1e-6)
			return Integer.MIN_VALUE;
		int p = (int)Math.round(x ? r.x + f * r.width : r.y + (1 - f) * r.height);
		if (grid != null)
		{
			g.setColor(grid);
			if (x)
				g.drawLine(p, r.y, p, r.y + r.height);
			else
				g.drawLine(r.x, p, r.x + r.width, p);
		}
		g.setColor(Color.BLACK);
		boolean firstAxis = axis.getName().endsWith("1");
		if (x)
			g.drawLine(p, firstAxis ? r.y + r.height : r.y, p, firstAxis ? r.y + r.height + 4 : r.y - 4);
		else
			g.drawLine(firstAxis ? r.x - 4 : r.x + r.width, p, firstAxis ? r.x : r.x + r.width + 4, p);
		return p;
	}

	private void drawMarker(Graphics2D g, G2dMarkerProperties m, Rectangle r)
	{
		Axis axis = getAxis(ViewportLayout.AXES[new int[] {0, 2, 1, 3}[Math.max(0, Math.min(m.drawOnAxis, 3))]]);
		double f = axis == null ? Double.NaN : axis.toFraction(m.markerValue);
		if (Double.isNaN(f) || f < 0 || f > 1)
			return;
		boolean x = axis.getName().startsWith("X");
		int p = (int)Math.round(x ? r.x + f * r.width : r.y + (1 - f) * r.height);
		g.setColor(m.lineColor);
		if (m.drawLine)
		{
			g.setStroke(new BasicStroke(m.lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, m.lineStylePattern, 0f));
			if (x)
				g.drawLine(p, r.y, p, r.y + r.height);
			else
				g.drawLine(r.x, p, r.x + r.width, p);
		}
		if (m.drawLabel && m.markerLabel != null)
			g.drawString(m.markerLabel, x ? p + 3 : r.x + 4, x ? r.y + 12 : p - 3);
	}
}
