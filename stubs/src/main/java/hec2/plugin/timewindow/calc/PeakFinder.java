// Stand-in for the host's time-window library: finds the peak of a time series, once for all the modifiers that share the finder.
package hec2.plugin.timewindow.calc;

import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

public class PeakFinder
{
	private TimeSeriesContainer _tsc;
	private int _peak = -1;

	/** The index of the largest valid value of the series (the first of equal ones); -1 when it has none. */
	public int findPeak(TimeSeriesContainer tsc)
	{
		if (tsc == _tsc)
			return _peak;
		_tsc = tsc;
		_peak = -1;
		for (int i = 0; tsc != null && i < tsc.numberValues; i++)
		{
			if (RMAConst.isValidValue(tsc.values[i]) && (_peak < 0 || tsc.values[i] > tsc.values[_peak]))
				_peak = i;
		}
		return _peak;
	}
}
