// Stand-in for the data library's statistics of a time series.
package hec.hecmath.functions;

import hec.hecmath.computation.ComputationException;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

public class TimeSeriesFunctions
{
	/** The largest valid value; fails when the series has none. */
	public static double max(TimeSeriesContainer tsc) throws ComputationException
	{
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (Const.isValid(tsc.values[i]) && tsc.values[i] > max)
				max = tsc.values[i];
		}
		if (max == Double.NEGATIVE_INFINITY)
			throw new ComputationException("no valid values in " + tsc.fullName);
		return max;
	}
}
