// Stand-in for the utility library's colour scale that runs linearly from a lowest value to the highest.
package rma.util;

import java.awt.Color;

/** The lowest value gets a pale tint of the colour, the highest the colour itself. */
public class LinearColorContour extends ColorContour
{
	private Color _color = Color.BLUE;

	public void setColor(Color color)
	{
		_color = color;
	}

	public Color getColor(double value, double maxValue)
	{
		double max = Double.isNaN(_maxValue) ? maxValue : _maxValue;
		double f = max > _minValue ? Math.max(0, Math.min(1, (value - _minValue) / (max - _minValue))) : 1;
		f = 0.15 + 0.85 * f;
		return new Color((int) Math.round(255 + f * (_color.getRed() - 255)), (int) Math.round(255 + f * (_color.getGreen() - 255)),
			(int) Math.round(255 + f * (_color.getBlue() - 255)));
	}
}
