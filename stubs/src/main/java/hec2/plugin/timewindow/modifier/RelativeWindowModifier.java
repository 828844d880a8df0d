// Stand-in for the host's time-window library: a window set relative to the peak of a series, as the least or the most a window may span.
package hec2.plugin.timewindow.modifier;

import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;

/**
 * The window runs from the peak's time plus the start filter to the peak's time plus the end
 * filter. A modifier whose filters are both zero (or missing) has no window and changes nothing.
 */
public class RelativeWindowModifier
{
	private final PeakFinder _finder;
	private RelativeTimeFilter _startFilter;
	private RelativeTimeFilter _endFilter;

	public RelativeWindowModifier(PeakFinder finder)
	{
		_finder = finder;
	}

	public void setStartFilter(RelativeTimeFilter filter)
	{
		_startFilter = filter;
	}

	public RelativeTimeFilter getStartFilter()
	{
		return _startFilter;
	}

	public void setEndFilter(RelativeTimeFilter filter)
	{
		_endFilter = filter;
	}

	public RelativeTimeFilter getEndFilter()
	{
		return _endFilter;
	}

	private static int offset(RelativeTimeFilter filter)
	{
		return filter == null ? 0 : filter.getOffsetMinutes();
	}

	/** The window around the series' peak, in minutes ({start, end}); null when there is none. */
	private int[] window(TimeSeriesContainer tsc)
	{
		int peak = _finder.findPeak(tsc);
		if (peak < 0 || (offset(_startFilter) == 0 && offset(_endFilter) == 0))
			return null;
		return new int[] {tsc.times[peak] + offset(_startFilter), tsc.times[peak] + offset(_endFilter)};
	}

	/** The window widened, where it is narrower, to span at least this modifier's window. */
	public RunTimeWindow expandTimeWindow(RunTimeWindow rtw, TimeSeriesContainer tsc)
	{
		int[] w = window(tsc);
		if (w == null)
			return rtw;
		return ThresholdModifier.newWindow(rtw, Math.min(rtw.getStartTime().value(), w[0]), Math.max(rtw.getEndTime().value(), w[1]));
	}

	/** The window narrowed, where it is wider, to span at most this modifier's window. */
	public RunTimeWindow limitTimeWindow(RunTimeWindow rtw, TimeSeriesContainer tsc)
	{
		int[] w = window(tsc);
		if (w == null)
			return rtw;
		return ThresholdModifier.newWindow(rtw, Math.max(rtw.getStartTime().value(), w[0]), Math.min(rtw.getEndTime().value(), w[1]));
	}
}
