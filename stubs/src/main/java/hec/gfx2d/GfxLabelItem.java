// Stand-in for the plotting library's label item: text drawn on a viewport at a place in its pixels.
package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** The text's lines (split at line breaks) from x, y, on the background and in a box when asked. */
public class GfxLabelItem
{
	private final String[] _lines;
	private final int _x;
	private final int _y;
	private final Font _font;
	private final Color _color;
	private final Color _background;
	private final boolean _box;

	/**
	 * @param position, width, rotation as the plotting library takes them; this stand-in draws the
	 *        text level from its top left corner at x, y
	 * @param graphics the viewport's graphics when the label was made (not kept)
	 */
	public GfxLabelItem(String text, int x, int y, int position, int width, float rotation, Font font, Color color, Color background, boolean box, Graphics graphics)
	{
		_lines = text.split("\n");
		_x = x;
		_y = y;
		_font = font;
		_color = color;
		_background = background;
		_box = box;
	}

	public void draw(Graphics g)
	{
		if (_font != null)
			g.setFont(_font);
		FontMetrics fm = g.getFontMetrics();
		int w = 0;
		for (String line : _lines)
			w = Math.max(w, fm.stringWidth(line));
		int h = fm.getHeight() * _lines.length;
		if (_background != null)
		{
			g.setColor(_background);
			g.fillRect(_x - 3, _y - 3, w + 6, h + 6);
		}
		g.setColor(_color == null ? Color.BLACK : _color);
		if (_box)
			g.drawRect(_x - 3, _y - 3, w + 6, h + 6);
		for (int i = 0; i < _lines.length; i++)
			g.drawString(_lines[i], _x, _y + fm.getAscent() + i * fm.getHeight());
	}
}
