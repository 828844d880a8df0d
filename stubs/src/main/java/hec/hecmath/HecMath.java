// Stand-in for the data library's math object: a data set that computations are done on.
package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

public abstract class HecMath
{
	/** The math object of a time series; other containers cannot be handled here. */
	public static HecMath createInstance(DataContainer dc) throws HecMathException
	{
		// The library also makes math objects of paired data; this stub throws for anything but a
		// time series.
		if (dc instanceof TimeSeriesContainer)
			return new TimeSeriesMath((TimeSeriesContainer) dc);
		throw new HecMathException("No math for data of type " + (dc == null ? "null" : dc.getClass().getSimpleName()));
	}

	/** A copy of the data. */
	public abstract DataContainer getData();
}
