// Stand-in for the plotting library's time series data set: one curve of a time series container on a time axis.
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

/** x values are the times (minutes), taken up to the container's number of values. */
public class TimeSeriesDataSet extends G2dData
{
	public TimeSeriesContainer _timeSeries;

	public TimeSeriesDataSet(TimeSeriesContainer tsc)
	{
		_timeSeries = tsc;
		int n = Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
		xdata = new double[n];
		ydata = new double[1][];
		ydata[0] = java.util.Arrays.copyOf(tsc.values, n);
		for (int i = 0; i < n; i++)
			xdata[i] = tsc.times[i];
		yunits = tsc.units;
	}

	/** Unless set, the name is the location, parameter and version of the series. */
	public String getName()
	{
		return _name != null ? _name : join(_timeSeries.location, _timeSeries.parameter, _timeSeries.version);
	}

	public String getXAxisName()
	{
		return "Time";
	}

	public String getYAxisName()
	{
		return PairedDataSet.axisName(_timeSeries.parameter, _timeSeries.units);
	}

	public int getXAxisType()
	{
		return 1;
	}
}
