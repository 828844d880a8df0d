// Stand-in for the widget library's colour text helpers: a colour written as text and read back.
package rma.swing;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class RmaColor
{
	/** The colours offered for lines, in the order they are handed out. */
	public static List<Color> getColorList()
	{
		return Arrays.asList(Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker(),
			Color.BLACK, Color.PINK.darker(), Color.GRAY);
	}

	/** "r,g,b" or, with alpha, "r,g,b,a". */
	public static String color2String(Color color, boolean withAlpha)
	{
		String s = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
		return withAlpha ? s + "," + color.getAlpha() : s;
	}

	/**
	 * Reads "r,g,b" or "r,g,b,a", or one whole number holding the RGB value (as Color.getRGB()
	 * gives it; without alpha bits the colour is opaque).
	 */
	public static Color parseColorString(String s)
	{
		String[] parts = s.trim().split("\\s*,\\s*");
		if (parts.length >= 3)
		{
			int alpha = parts.length > 3 ? Integer.parseInt(parts[3]) : 255;
			return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), alpha);
		}
		int rgb = Long.decode(parts[0]).intValue();
		return new Color(rgb, (rgb >>> 24) != 0);
	}
}
