/*
 * Builds a plottable set of low/high value pairs from a paired data container. The first
 * y-ordinate row supplies the lows and the second row supplies the highs. load fills the point
 * list once, and getBounds and getPoints trigger it before reading. getBounds also caches its
 * rectangle after computing it the first time. Axis type codes come from the container's x and y
 * type strings, and a probability x axis makes load divide each x value by 100.
 */
package hec2.ssp.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;
import hec.io.PairedDataContainer;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 *	Holds the high and low data.
 *
 */
public class HighLowDataSet extends G2dData implements G2dObject
{
	private PairedDataContainer _highLowPdc;

	private double _minValue;
	private double _maxValue;
	private List<HighLowPoint> _points;
	private String _xtype;
	private String _ytype;
	private WorldRect _bounds;

	/**
	 *  Constructor.
	 *
	 *  @param highLowPdc PairedDataContainer with the high low data.
	 */
	public HighLowDataSet(final PairedDataContainer highLowPdc)
	{
		_highLowPdc = highLowPdc;
		_xtype = _highLowPdc.xtype;
		_ytype = _highLowPdc.ytype;
	}

	/**
	 * Returns the display name for the high and low points.
	 */
	public String getName()
	{
		return "Flow Range Points";
	}

	/**
	 * Loads the high and low points.
	 * @see hec.gfx2d.G2dData#load()
	 */
	public void load()
	{
		if(_highLowPdc == null)
		{
			return;
		}

		if(_points == null)
		{
			_points = new ArrayList<>();
		}

		// A non-empty list means the points were already built, so repeated calls return at once.
		// If no ordinate had both values valid, the list stays empty and the scan runs again on
		// every call.
		if(_points.size() > 0)
		{
			return;
		}

		_minValue = Double.MAX_VALUE;
		_maxValue = Double.MIN_VALUE;

		for(int o = 0; o < _highLowPdc.numberOrdinates; o++)
		{
			boolean haveMax = false;
			boolean haveMin = false;

			if(RMAConst.isValidValue(_highLowPdc.yOrdinates[0][o]))
			{
				_minValue = Math.min(_highLowPdc.yOrdinates[0][o], _minValue);
				haveMin = true;
			}

			if(RMAConst.isValidValue(_highLowPdc.yOrdinates[1][o]))
			{
				_maxValue = Math.max(_highLowPdc.yOrdinates[1][o], _maxValue);
				haveMax = true;
			}

			// Only ordinates whose low and high are both valid become points. For example, a row
			// with low 10 and a missing high is skipped, though 10 has already fed _minValue.
			if(haveMin && haveMax)
			{
				// On a probability axis the percent x value is turned into a fraction, so an x of
				// 1 becomes 0.01.
				double xVal = _highLowPdc.xOrdinates[o];
				// 4 is the probability axis type
				if(getXAxisType() == 4)
				{
					// Percent to fraction
					xVal /= 100.0;
				}

				final HighLowPoint point = new HighLowPoint(_highLowPdc.yOrdinates[0][o],
							_highLowPdc.yOrdinates[1][o], xVal);

				_points.add(point);
			}
		}
	}

	/**
	 * Returns The world bounds of the high low points.
	 * @see hec.gfx2d.G2dData#getBounds()
	 */
	public WorldRect getBounds()
	{
		load();

		// With no usable points there is no rectangle to report, so callers get null.
		if(_points.size() == 0)
		{
			return null;
		}

		double minX = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;

		// The rectangle is built only once; later calls return the cached one, even if the default
		// y limits change afterwards.
		if(_bounds == null)
		{
			for(int k = 0; k < _points.size(); k++)
			{
				if(RMAConst.isValidValue(_points.get(k).getXValue()))
				{
					minX = Math.min(minX, _points.get(k).getXValue());
					maxX = Math.max(maxX, _points.get(k).getXValue());
				}
			}

			// Configured default y limits, when set, replace the extremes that load gathered from
			// the data.
			double max = _maxValue;
			if(hasDefaultMaxYValue())
			{
				max = getDefaultMaxYValue();
			}

			double min = _minValue;
			if(hasDefaultMinYValue())
			{
				min = getDefaultMinYValue();
			}

			_bounds = new WorldRect(maxX, min, minX, max);
		}
		return _bounds;
	}

	public int getCurveCount()
	{
		return 1;
	}

	public boolean canSwapXYValues()
	{
		return false;
	}

	public boolean swapXYValues()
	{
		return false;
	}


	/**
	 * Returns the cached list itself, not a copy, so callers see the same point objects that
	 * getBounds uses.
	 */
	public List<HighLowPoint> getPoints()
	{
		if(_points == null)
		{
			load();
		}

		return _points;
	}


	/**
	 * @see hec.gfx2d.G2dData#getXAxisName()
	 */
	public String getXAxisName()
	{
		return "";
	}

	/**
	 * Returns the Y axis name.
	 * @see hec.gfx2d.G2dData#getYAxisName()
	 */
	public String getYAxisName()
	{
		String parameterdString = Parameter.getParamString(getXParameterId());

		// In unit system 0, or with no x parameter id, the label is built directly from the
		// container. The container's own units are used only while the inherited xunits field
		// still holds the literal "xunits".
		if((getUnitSystem() == 0) || (getXParameterId() == -1))
		{
			if(xunits.equals("xunits"))
			{
				if(swapXYValues())
				{
					return _highLowPdc.yunits + " " + _highLowPdc.yparameter;
				}
				return _highLowPdc.xunits + " " + _highLowPdc.xparameter;
			}
			return xunits + " " + _highLowPdc.xparameter;
		}

		if(getXParameterId() == Parameter.PARAMID_PERCENT)
		{
			return "Probability";
		}
		if(useDisplayUnits())
		{
			parameterdString += " (" + "%S" + ") ";
		}
		else
		{
			String units = null;
			final String tempUnits = swapXYValues() ? _highLowPdc.yunits : _highLowPdc.xunits;
			// Units are resolved through their alias; when no alias is known, the raw unit text is
			// shown instead.
			units = Units.getUnitsForAlias(tempUnits);

			if(units == null)
			{
				units = tempUnits;
			}
			parameterdString += " (" + units + ")";
		}

		return parameterdString;
	}

	public void unload()
	{
		// empty
	}


	/**
	 * Axis type codes: 0 regular, 3 log, 4 probability.
	 * @see hec.gfx2d.G2dObject#getXAxisType()
	 */
	public int getXAxisType()
	{
		if(_xtype == null)
		{
			return 0;
		}

		if(_xtype.equalsIgnoreCase("LOG"))
		{
			return 3;
		}
		else if(_xtype.equalsIgnoreCase("PROB"))
		{
			return 4;
		}
		else if(_xtype.equalsIgnoreCase("FREQ"))
		{
			return 4;
		}

		return 0;
	}


	/**
	 * Axis type codes: 0 regular, 3 log, 4 probability.
	 * @see hec.gfx2d.G2dObject#getYAxisType()
	 */
	public int getYAxisType()
	{
		if(_ytype == null)
		{
			return 0;
		}

		if(_ytype.equalsIgnoreCase("LOG"))
		{
			return 3;
		}
		else if(_ytype.equalsIgnoreCase("PROB"))
		{
			return 4;
		}
		else if(_ytype.equalsIgnoreCase("FREQ"))
		{
			return 4;
		}

		return 0;
	}
}
