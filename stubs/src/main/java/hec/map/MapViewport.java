// Stand-in for the map library's map view: draws the glyphs into a buffer, then the labels they added.
package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

public class MapViewport extends JComponent
{
	/** Screen pixels per metre at 96 dots per inch. */
	private static final double PIXELS_PER_METRE = 96 / 0.0254;
	private final MapPanel _panel;
	private final List<MapLabelItem> _labels = new ArrayList<MapLabelItem>();
	private BufferedImage _buffer;
	private boolean _painting;
	private boolean _fitted;

	MapViewport(MapPanel panel)
	{
		_panel = panel;
		setOpaque(true);
		setToolTipText("");
	}

	/** The scale denominator (1:n) of the view, taking world units as metres. */
	public double computeMapScale()
	{
		return PIXELS_PER_METRE / _panel.scale().getPixelsPerUnit();
	}

	/** Labels added while the map is drawn wait for the glyphs; others are drawn at once. */
	public void addMapLabelItem(MapLabelItem item)
	{
		if (_painting)
			_labels.add(item);
		else
			item.draw(item.getGraphics());
	}

	/** Graphics of the buffer the map was last drawn into; what is drawn there shows until the next draw. */
	public Graphics getBufferedGraphics()
	{
		return _buffer == null ? getGraphics() : _buffer.createGraphics();
	}

	public String getToolTipText(MouseEvent e)
	{
		WorldPt wpt = _panel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
		for (MapGlyph g : _panel.getGlyphs())
		{
			String tip = g.getToolTipText(wpt, e);
			if (tip != null)
				return tip;
		}
		return null;
	}

	protected void paintComponent(Graphics g)
	{
		MapScale scale = _panel.scale();
		if (!_fitted && !_panel.getMaxExtents().isEmpty())
		{
			scale.fit(_panel.getMaxExtents(), getWidth(), getHeight());
			_fitted = true;
		}
		scale.resize(getWidth(), getHeight());
		if (_buffer == null || _buffer.getWidth() != getWidth() || _buffer.getHeight() != getHeight())
			_buffer = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D bg = _buffer.createGraphics();
		bg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		bg.setColor(Color.WHITE);
		bg.fillRect(0, 0, getWidth(), getHeight());
		_painting = true;
		try
		{
			for (MapGlyph glyph : _panel.getGlyphs())
				if (glyph.isShown())
					glyph.draw(bg, scale);
			_labels.sort(Comparator.comparing(MapLabelItem::getLevel).reversed());
			for (MapLabelItem label : _labels)
				label.draw(bg);
		}
		finally
		{
			_painting = false;
			_labels.clear();
			bg.dispose();
		}
		g.drawImage(_buffer, 0, 0, null);
	}
}
