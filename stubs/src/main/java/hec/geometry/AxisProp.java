// Stand-in for the plotting library's axis properties: title, type, reversal and the automatic or fixed limits.
package hec.geometry;

/**
 * The "scale" limits bound the axis when its view is automatic; the "actual" limits fix the view
 * itself. A limit is used only where its automatic flag is off.
 */
public class AxisProp
{
	public String name = "";
	/** Axis type code: 0 linear, 1 time, 3 log, 4 probability. */
	public int type;
	public int numTicLabelLayers = 2;
	public boolean isReversed;
	/** False when the view limits are set by the caller rather than taken from the data. */
	public boolean isDefaultLimits = true;

	boolean _autoMin = true, _autoMax = true, _autoViewMin = true, _autoViewMax = true;
	double _minScale, _maxScale, _viewMin, _viewMax;

	public void setAutomaticMin(boolean b)
	{
		_autoMin = b;
	}

	public void setAutomaticMax(boolean b)
	{
		_autoMax = b;
	}

	public void setAutomaticViewMin(boolean b)
	{
		_autoViewMin = b;
	}

	public void setAutomaticViewMax(boolean b)
	{
		_autoViewMax = b;
	}

	public void setMinScaleValue(double v)
	{
		_minScale = v;
	}

	public void setMaxScaleValue(double v)
	{
		_maxScale = v;
	}

	public void setActualMinScaleValue(double v)
	{
		_viewMin = v;
	}

	public void setActualMaxScaleValue(double v)
	{
		_viewMax = v;
	}
}
