// Stand-in for the host's time-window library: a window from where a series rises above a threshold before its peak to where it falls below one after it.
package hec2.plugin.timewindow.modifier;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.timewindow.calc.PeakFinder;

import rma.util.RMAConst;

/**
 * The window starts at the last value below the pre-peak threshold before the series crosses it
 * on its way to the peak, and ends at the first value below the post-peak threshold after the
 * series falls through it. Searching out from the peak finds the crossings nearest the peak;
 * searching in from the edges finds those nearest the ends of the series. A threshold given as a
 * percentage is that part of the peak's value. Where the series never crosses, the window keeps
 * that end of the series.
 */
public class ThresholdModifier
{
	private final PeakFinder _finder;
	private double _prePeakThreshold;
	private double _postPeakThreshold;
	private boolean _searchFromPeak = true;
	private boolean _thresholdIsPercent;
	private DataLocation _location;

	public ThresholdModifier(PeakFinder finder)
	{
		_finder = finder;
	}

	public double getPrePeakThreshold()
	{
		return _prePeakThreshold;
	}

	public void setPrePeakThreshold(double threshold)
	{
		_prePeakThreshold = threshold;
	}

	public double getPostPeakThreshold()
	{
		return _postPeakThreshold;
	}

	public void setPostPeakThreshold(double threshold)
	{
		_postPeakThreshold = threshold;
	}

	public boolean isSearchFromPeak()
	{
		return _searchFromPeak;
	}

	public void setSearchFromPeak(boolean fromPeak)
	{
		_searchFromPeak = fromPeak;
	}

	public boolean getThresholdIsPercent()
	{
		return _thresholdIsPercent;
	}

	public void setThresholdIsPercent(boolean isPercent)
	{
		_thresholdIsPercent = isPercent;
	}

	/** The location of the series the thresholds apply to. */
	public DataLocation getLocation()
	{
		return _location;
	}

	public void setLocation(DataLocation location)
	{
		_location = location;
	}

	private static boolean below(TimeSeriesContainer tsc, int i, double threshold)
	{
		return RMAConst.isValidValue(tsc.values[i]) && tsc.values[i] < threshold;
	}

	/** The window between the threshold crossings of the series; the window given when the series has no peak. */
	public RunTimeWindow modifyTimeWindow(RunTimeWindow rtw, TimeSeriesContainer tsc)
	{
		int peak = _finder.findPeak(tsc);
		if (peak < 0)
			return rtw;
		double scale = _thresholdIsPercent ? tsc.values[peak] / 100. : 1.;
		double pre = _prePeakThreshold * scale;
		double post = _postPeakThreshold * scale;
		int last = tsc.numberValues - 1;
		int start;
		int end;
		if (_searchFromPeak)
		{
			for (start = peak; start > 0 && !below(tsc, start, pre); start--);
			for (end = peak; end < last && !below(tsc, end, post); end++);
		}
		else
		{
			for (start = 0; start < peak && below(tsc, start, pre); start++);
			start = Math.max(start - 1, 0);
			for (end = last; end > peak && below(tsc, end, post); end--);
			end = Math.min(end + 1, last);
		}
		return newWindow(rtw, tsc.times[start], tsc.times[end]);
	}

	/** A copy of the window with another start and end (in minutes). */
	static RunTimeWindow newWindow(RunTimeWindow rtw, int start, int end)
	{
		RunTimeWindow w = rtw.clone();
		w.setStartTime(new HecTime(start));
		w.setEndTime(new HecTime(end));
		return w;
	}
}
