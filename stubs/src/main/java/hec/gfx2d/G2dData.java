// Stand-in for the plotting library's base data set: curves of y values over shared x values, each one drawn or hidden.
package hec.gfx2d;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;

import java.util.BitSet;

/**
 * xdata holds the x values and ydata[c] the y values of curve c; subclasses fill them from their
 * containers. bounds caches the extent of the drawn curves until the data or the curves drawn change.
 */
public abstract class G2dData implements G2dObject
{
	public WorldRect bounds;
	public double[] xdata = new double[0];
	public double[][] ydata = new double[0][];
	public String xunits = "";
	public String yunits = "";
	protected String _name;
	private final BitSet _hidden = new BitSet();
	private int _xParameterId = -1;
	private int _unitSystem;
	protected double _defaultMinY = Double.NaN, _defaultMaxY = Double.NaN;

	public String getName()
	{
		return _name == null ? "" : _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void load()
	{
	}

	public void unload()
	{
	}

	public int getCurveCount()
	{
		return ydata == null ? 0 : ydata.length;
	}

	public double[] getXValues()
	{
		return xdata;
	}

	public double[] getYValues(int curve)
	{
		return ydata[curve];
	}

	/** The legend text of a curve. */
	public String getCurveLabel(int curve)
	{
		return getName();
	}

	public String getXAxisName()
	{
		return xunits;
	}

	public String getYAxisName()
	{
		return yunits;
	}

	public int getXAxisType()
	{
		return 0;
	}

	public int getYAxisType()
	{
		return 0;
	}

	public boolean canSwapXYValues()
	{
		return false;
	}

	public boolean swapXYValues()
	{
		return false;
	}

	/** Curves are drawn unless hidden here; indexes past the last curve are remembered too. */
	public void setCurveDrawn(int curve, boolean drawn)
	{
		_hidden.set(curve, !drawn);
		bounds = null;
	}

	public boolean isCurveDrawn(int curve)
	{
		return !_hidden.get(curve);
	}

	public boolean hasVisibleCurve()
	{
		for (int c = 0; c < getCurveCount(); c++)
			if (isCurveDrawn(c))
				return true;
		return false;
	}

	/** The extent of every valid point of every drawn curve; empty when there is none. */
	public WorldRect getBounds()
	{
		if (bounds == null)
		{
			bounds = new WorldRect();
			double[] x = getXValues();
			for (int c = 0; c < getCurveCount(); c++)
				for (int i = 0; isCurveDrawn(c) && ydata[c] != null && i < Math.min(x.length, ydata[c].length); i++)
				{
					WorldPt pt = new WorldPt(x[i], ydata[c][i]);
					if (pt.isValid())
						bounds.grow(pt);
				}
		}
		return bounds;
	}

	public int getXParameterId()
	{
		return _xParameterId;
	}

	public void setXParameterId(int id)
	{
		_xParameterId = id;
	}

	/** Unit system the panel displays in; 0 shows the data in their own units. */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public boolean useDisplayUnits()
	{
		return _unitSystem != 0;
	}

	public boolean hasDefaultMinYValue()
	{
		return !Double.isNaN(_defaultMinY);
	}

	public double getDefaultMinYValue()
	{
		return _defaultMinY;
	}

	public boolean hasDefaultMaxYValue()
	{
		return !Double.isNaN(_defaultMaxY);
	}

	public double getDefaultMaxYValue()
	{
		return _defaultMaxY;
	}

	/** Axis type code of a container's x or y type text. */
	static int axisType(String type)
	{
		if (type == null)
			return 0;
		if (type.equalsIgnoreCase("LOG"))
			return 3;
		return type.equalsIgnoreCase("PROB") || type.equalsIgnoreCase("FREQ") ? 4 : 0;
	}

	/** The non-empty parts joined by spaces. */
	static String join(String... parts)
	{
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			if (p != null && p.trim().length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(p.trim());
		return sb.toString();
	}
}
