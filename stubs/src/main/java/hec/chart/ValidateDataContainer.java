// Stand-in for the charting library's data check: copies of containers without their invalid values.
package hec.chart;

import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

import rma.util.RMAConst;

public class ValidateDataContainer
{
	/** A copy holding only the times whose values are valid. */
	public static TimeSeriesContainer removeInvalidValues(TimeSeriesContainer tsc)
	{
		TimeSeriesContainer copy = (TimeSeriesContainer)tsc.clone();
		int n = 0, count = Math.min(tsc.numberValues, tsc.values.length);
		copy.times = new int[count];
		copy.values = new double[count];
		for (int i = 0; i < count; i++)
			if (RMAConst.isValidValue(tsc.values[i]))
			{
				copy.times[n] = tsc.times[i];
				copy.values[n++] = tsc.values[i];
			}
		copy.times = Arrays.copyOf(copy.times, n);
		copy.values = Arrays.copyOf(copy.values, n);
		copy.numberValues = n;
		if (n > 0)
		{
			copy.startTime = copy.times[0];
			copy.endTime = copy.times[n - 1];
		}
		return copy;
	}

	/** A copy holding only the ordinates where the x value and every curve's value are valid. */
	public static PairedDataContainer removeInvalidValues(PairedDataContainer pdc)
	{
		PairedDataContainer copy = new PairedDataContainer();
		pdc.clone(copy);
		int curves = pdc.yOrdinates == null ? 0 : pdc.yOrdinates.length, n = 0;
		int count = pdc.xOrdinates == null ? 0 : Math.min(pdc.numberOrdinates, pdc.xOrdinates.length);
		copy.xOrdinates = new double[count];
		copy.yOrdinates = new double[curves][count];
		for (int i = 0; i < count; i++)
		{
			boolean valid = RMAConst.isValidValue(pdc.xOrdinates[i]);
			for (int c = 0; c < curves; c++)
				valid &= i < pdc.yOrdinates[c].length && RMAConst.isValidValue(pdc.yOrdinates[c][i]);
			if (!valid)
				continue;
			copy.xOrdinates[n] = pdc.xOrdinates[i];
			for (int c = 0; c < curves; c++)
				copy.yOrdinates[c][n] = pdc.yOrdinates[c][i];
			n++;
		}
		copy.xOrdinates = Arrays.copyOf(copy.xOrdinates, n);
		for (int c = 0; c < curves; c++)
			copy.yOrdinates[c] = Arrays.copyOf(copy.yOrdinates[c], n);
		copy.numberOrdinates = n;
		return copy;
	}

	/** Time series and paired data are checked; other containers are returned as they are. */
	public static DataContainer removeInvalidValues(DataContainer dc)
	{
		if (dc instanceof TimeSeriesContainer)
			return removeInvalidValues((TimeSeriesContainer)dc);
		if (dc instanceof PairedDataContainer)
			return removeInvalidValues((PairedDataContainer)dc);
		return dc;
	}
}
