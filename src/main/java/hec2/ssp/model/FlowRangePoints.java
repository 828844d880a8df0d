/*
 * Collects FlowRangePoint objects as a G2dData plot data set. load() scans them for the lowest low
 * value and the highest high value. getBounds() combines those values with the span of valid times
 * into a WorldRect, and a default Y limit, when set, replaces the computed end.
 */
package hec2.ssp.model;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public class FlowRangePoints extends G2dData implements G2dObject
{
	List<FlowRangePoint> _points = new ArrayList<FlowRangePoint>();
	private double _minValue;
	private double _maxValue;

	private Object _bounds;
	
	public void addPoint(FlowRangePoint point)
	{
		// Null points are dropped, so load and getBounds never dereference a null entry.
		if(point!=null)
			_points.add(point);
	}
	
	public List<FlowRangePoint> getPoints()
	{
		return _points;
	}
	
	public String getName()
	{
		return "Flow Range Points";
	}

	public String getXAxisName()
	{
		return "Minutes";
	}

	public String getYAxisName()
	{
		System.out.println("getYAxisName TODO implement me");
		return null;
	}

	public int getXAxisType()
	{
		System.out.println("getXAxisType TODO implement me");
		return 0;
	}

	public int getYAxisType()
	{
		return 1;
	}
	
	public void load()
	{
		// Starting at the extremes lets the first point replace both values; with no points they
		// stay at the extremes, but getBounds then returns null.
		_minValue = Double.MAX_VALUE;
		_maxValue = -Double.MAX_VALUE;
		FlowRangePoint point;
		for(int i=0;i<_points.size();i++)
		{
			point = _points.get(i);
			_minValue = Math.min(point.getLowValue(),_minValue);
			_maxValue = Math.max(point.getHighValue(),_maxValue);
		}
	}
	
	public void unload()
	{
	}
	
	public WorldRect getBounds()
	{
		// load runs on every call, so the value range reflects points added since the last call.
		load();
		if(_points.size()==0)
			return null;
		int minTime = Integer.MAX_VALUE, maxTime = Integer.MIN_VALUE;
		if (_bounds == null)
		{
			for(int k=0;k<_points.size();++k)
			{
				// Times that fail RMAConst.isValidValue are left out of the X range.
				if(RMAConst.isValidValue(_points.get(k).getTime()))
				{
					minTime = Math.min(minTime,_points.get(k).getTime());
					maxTime = Math.max(maxTime,_points.get(k).getTime());
				}
			}
			double max = _maxValue;
			// A default maximum or minimum Y value, when set, overrides the value computed by
			// load.
			if (hasDefaultMaxYValue())
			{
				max = getDefaultMaxYValue();
			}
			double min = _minValue;
			if (hasDefaultMinYValue())
			{
				min = getDefaultMinYValue();
			}
			bounds = new WorldRect ( minTime, min, maxTime, max);
		}
		return bounds;
	}

	public String getLineStyleName()
	{
		System.out.println("getLineStyleName TODO implement me");
		return null;
	}

	public int getCurveCount()
	{
		return 1;
	}

	public double[] getXValues()
	{
		System.out.println("getXValues TODO implement me");
		return null;
	}

	public double[] getYValues(int curveNum)
	{
		System.out.println("getYValues TODO implement me");
		return null;
	}
	
	public boolean canSwapXYValues()
	{
		return false;
	}

	public boolean swapXYValues()
	{
		return false;
	}

	public void setSwapXYValues(boolean swapXY)
	{
	}

}
