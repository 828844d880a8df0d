// Stand-in for the utility library's colour scale that runs linearly from a lowest value to the highest.
package rma.util;

import java.awt.Color;

/** The lowest value gets a pale tint of the colour, the highest the colour itself. */
public class LinearColorContour
{
	private Color _color = Color.BLUE;
	private double _minValue;

	public void setColor(Color color)
	{
		_color = color;
	}

	public void setMinValue(double value)
	{
		_minValue = value;
	}

	/** The colour of the value on the scale from the lowest value to the highest (maxValue). */
	public Color getColor(double value, double maxValue)
	{
		double f = maxValue > _minValue ? Math.max(0, Math.min(1, (value - _minValue) / (maxValue - _minValue))) : 1;
		f = 0.15 + 0.85 * f;
		return new Color((int) Math.round(255 + f * (_color.getRed() - 255)), (int) Math.round(255 + f * (_color.getGreen() - 255)),
			(int) Math.round(255 + f * (_color.getBlue() - 255)));
	}
}
