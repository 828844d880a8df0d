// Stand-in for the map library's label: text placed beside a map point, drawn after the glyphs.
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * position is a numeric keypad direction from the point (1 below left ... 5 centred ... 6 right
 * ... 9 above right) and offset its distance in pixels. level is a depth: lower levels are drawn
 * later, on top.
 */
public class MapLabelItem
{
	private final String _text;
	private final int _x, _y, _position, _offset;
	private final float _level;
	private final Font _font;
	private final Color _color, _background;
	private final Graphics _graphics;

	public MapLabelItem(String text, int x, int y, int position, int offset, float level, Font font, Color color,
		Color background, Graphics graphics)
	{
		_text = text;
		_x = x;
		_y = y;
		_position = position;
		_offset = offset;
		_level = level;
		_font = font;
		_color = color == null ? Color.BLACK : color;
		_background = background;
		_graphics = graphics;
	}

	float getLevel()
	{
		return _level;
	}

	Graphics getGraphics()
	{
		return _graphics;
	}

	void draw(Graphics g)
	{
		if (g == null || _text == null)
			return;
		if (_font != null)
			g.setFont(_font);
		FontMetrics fm = g.getFontMetrics();
		int col = (_position - 1) % 3, row = (_position - 1) / 3;
		int w = fm.stringWidth(_text);
		int x = _x + (col - 1) * _offset - (col == 0 ? w : col == 1 ? w / 2 : 0);
		int y = _y - (row - 1) * _offset + (row == 0 ? fm.getAscent() : row == 1 ? fm.getAscent() / 2 : 0);
		if (_background != null)
		{
			g.setColor(_background);
			g.fillRect(x - 1, y - fm.getAscent(), w + 2, fm.getHeight());
		}
		g.setColor(_color);
		g.drawString(_text, x, y);
	}
}
