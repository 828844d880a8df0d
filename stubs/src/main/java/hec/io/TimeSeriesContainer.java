// Stand-in for the data library's time series container: times in minutes (see HecTime), values and their names and units.
package hec.io;

public class TimeSeriesContainer extends DataContainer
{
	public int[] times;
	public double[] values;
	/** Quality flags, one per value; null when there are none. */
	public int[] quality;
	public int numberValues;
	public int startTime;
	public int endTime;
	/** Minutes between values; 0 for an irregular series. */
	public int interval;
	public String units = "";
	public String type = "";
	/** Days added to every time; times here are whole minute counts, so it is 0 unless a writer sets it. */
	public int julianBaseDate;

	public void clone(DataContainer target)
	{
		super.clone(target);
		if (target instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer t = (TimeSeriesContainer) target;
			t.times = times == null ? null : times.clone();
			t.values = values == null ? null : values.clone();
			t.quality = quality == null ? null : quality.clone();
			t.julianBaseDate = julianBaseDate;
			t.numberValues = numberValues;
			t.startTime = startTime;
			t.endTime = endTime;
			t.interval = interval;
			t.units = units;
			t.type = type;
		}
	}

	/** Sorts the values by time, keeping each value with its time. */
	public void makeAscending()
	{
		Integer[] order = new Integer[times.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		java.util.Arrays.sort(order, (a, b) -> Integer.compare(times[a], times[b]));
		int[] t = new int[order.length];
		double[] v = new double[order.length];
		for (int i = 0; i < order.length; i++)
		{
			t[i] = times[order[i]];
			v[i] = values[order[i]];
		}
		times = t;
		values = v;
	}

	/** The smallest valid value (missing values skipped); the missing-value flag when there is none. */
	public double minimumValue()
	{
		return extreme(-1);
	}

	public double maxmimumValue()
	{
		return extreme(1);
	}

	private double extreme(int sign)
	{
		double best = hec.lang.Const.UNDEFINED_DOUBLE;
		for (int i = 0; values != null && i < numberValues; i++)
		{
			if (hec.lang.Const.isValid(values[i]) && (!hec.lang.Const.isValid(best) || sign * (values[i] - best) > 0))
				best = values[i];
		}
		return best;
	}
}
