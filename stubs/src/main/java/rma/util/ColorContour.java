// Stand-in for the utility library's colour scale: the colour of each value over a range of values.
package rma.util;

import java.awt.Color;

public abstract class ColorContour
{
	protected double _minValue;
	/** The highest value of the scale; NaN while it is the highest value of what is drawn. */
	protected double _maxValue = Double.NaN;

	public void setMinValue(double value)
	{
		_minValue = value;
	}

	public void setMaxValue(double value)
	{
		_maxValue = value;
	}

	/** The colour of the value on the scale up to its highest value (maxValue when the scale has none of its own). */
	public abstract Color getColor(double value, double maxValue);
}
