// Stand-in for the plotting library's glyph: draws one plotted object on a viewport as a set of lines.
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class G2dGlyph
{
	protected Viewport _viewport;
	protected G2dObject _object;
	protected Scale _scale;
	protected final List<G2dLine> _glyphLines = new ArrayList<G2dLine>();
	private boolean _legendItemsVisible = true;

	public G2dGlyph(Viewport view, G2dObject obj, Scale scl)
	{
		_viewport = view;
		_object = obj;
		_scale = scl;
	}

	public G2dObject getG2dObject()
	{
		return _object;
	}

	public String getName()
	{
		return _object.getName();
	}

	public Scale getScale()
	{
		return _scale;
	}

	/** The first line of the glyph, or null when it has none. */
	public G2dLine getLine()
	{
		return _glyphLines.isEmpty() ? null : _glyphLines.get(0);
	}

	/** The plot area the glyph draws in, in pixels of its viewport. */
	public Rectangle getVisibleRect()
	{
		return _scale.getRect();
	}

	public void setLegendItemsVisible(boolean visible)
	{
		_legendItemsVisible = visible;
	}

	/** The lines that have a legend entry. */
	public List<G2dLine> getLegendLines()
	{
		List<G2dLine> lines = new ArrayList<G2dLine>();
		for (G2dLine line : _glyphLines)
			if (_legendItemsVisible && line.getLabel().length() > 0)
				lines.add(line);
		return lines;
	}

	public void draw(Graphics g)
	{
		for (G2dLine line : _glyphLines)
			line.drawLine(g, getVisibleRect());
	}
}
