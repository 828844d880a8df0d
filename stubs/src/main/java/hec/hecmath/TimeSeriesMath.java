// Stand-in for the data library's time-series math: a time series whose unit system is told and converted, its averages over regular intervals, and arithmetic on it.
package hec.hecmath;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.util.Map;
import java.util.TreeMap;

/**
 * The series is held in a container of its own (getContainer() gives it to be changed in
 * place); the arithmetic makes new series and skips missing values (Const.isValid). Times are
 * minutes (see HecTime).
 */
public class TimeSeriesMath extends HecMath
{
	private TimeSeriesContainer _tsc;

	/** A series with no data yet (getContainer() is null until setData). */
	public TimeSeriesMath()
	{
	}

	public TimeSeriesMath(TimeSeriesContainer tsc)
	{
		_tsc = (TimeSeriesContainer) tsc.clone();
	}

	/**
	 * A regular series at the interval of the E part given ("1MON", "1DAY"), each value the average
	 * ("AVE", the one function done here) of the values in the period that ends at its time; months
	 * end at 2400 of their last day. The offset is not used.
	 */
	public HecMath transformTimeSeries(String interval, String offset, String function) throws HecMathException
	{
		int minutes = HecTimeSeriesBase.getIntervalFromEPart(interval);
		// The library also takes other functions, such as INT, MAX, MIN and ACC, but this stub
		// throws for any function except AVE.
		if (minutes <= 0 || !"AVE".equalsIgnoreCase(function))
			throw new HecMathException("Cannot transform to " + interval + " by " + function);
		TreeMap<Integer, double[]> periods = new TreeMap<>();
		HecTime t = new HecTime();
		for (int i = 0; i < _tsc.numberValues; i++)
		{
			if (!Const.isValid(_tsc.values[i]))
				continue;
			t.set(_tsc.times[i]);
			int end = Math.floorDiv(_tsc.times[i] + minutes - 1, minutes) * minutes;
			if (minutes % 43200 == 0)
			{
				t.setYearMonthDay(t.year(), t.month() + 1, 1, 0);
				end = t.value();
			}
			double[] sum = periods.computeIfAbsent(end, k -> new double[2]);
			sum[0] += _tsc.values[i];
			sum[1]++;
		}
		TimeSeriesContainer out = (TimeSeriesContainer) _tsc.clone();
		out.numberValues = periods.size();
		out.times = new int[out.numberValues];
		out.values = new double[out.numberValues];
		int i = 0;
		for (Map.Entry<Integer, double[]> e : periods.entrySet())
		{
			out.times[i] = e.getKey();
			out.values[i++] = e.getValue()[0] / e.getValue()[1];
		}
		out.interval = minutes;
		out.type = "PER-AVER";
		out.startTime = out.numberValues > 0 ? out.times[0] : _tsc.startTime;
		out.endTime = out.numberValues > 0 ? out.times[out.numberValues - 1] : _tsc.endTime;
		return new TimeSeriesMath(out);
	}

	public DataContainer getData()
	{
		return (TimeSeriesContainer) _tsc.clone();
	}

	/** Holds a copy of the container. */
	public void setData(TimeSeriesContainer tsc)
	{
		_tsc = (TimeSeriesContainer) tsc.clone();
	}

	/** The container itself, null when there is no data. */
	public TimeSeriesContainer getContainer()
	{
		return _tsc;
	}

	public boolean isEnglish()
	{
		return Units.getUnitSystemForUnits(_tsc.units) == Units.ENGLISH_ID;
	}

	public boolean isMetric()
	{
		return Units.getUnitSystemForUnits(_tsc.units) == Units.SI_ID;
	}

	public HecMath convertToMetricUnits() throws HecMathException
	{
		return convert(Units.SI_ID);
	}

	public HecMath convertToEnglishUnits() throws HecMathException
	{
		return convert(Units.ENGLISH_ID);
	}

	/** A new series in the unit system; the parameter is that of the units. */
	private HecMath convert(int system) throws HecMathException
	{
		int from = Units.getUnitSystemForUnits(_tsc.units);
		Parameter p = Parameter.getParameterForUnitsString(_tsc.units);
		if (from == system)
			return new TimeSeriesMath(_tsc);
		if (p == null)
			throw new HecMathException("Unknown units " + _tsc.units);
		TimeSeriesContainer out = (TimeSeriesContainer) _tsc.clone();
		try
		{
			Units.convertUnits(out.values, p.getParameterId(), from, system);
		}
		catch (UnitsConversionException e)
		{
			throw new HecMathException(e.getMessage());
		}
		out.units = Parameter.getUnitsStringForSystem(p.getParameterId(), system);
		return new TimeSeriesMath(out);
	}

	/** A new series of the absolute values. */
	public HecMath abs() throws HecMathException
	{
		TimeSeriesContainer out = copy();
		for (int i = 0; i < out.values.length; i++)
			if (Const.isValid(out.values[i]))
				out.values[i] = Math.abs(out.values[i]);
		return new TimeSeriesMath(out);
	}

	/** A new series of the values times the factor. */
	public HecMath multiply(double factor) throws HecMathException
	{
		TimeSeriesContainer out = copy();
		for (int i = 0; i < out.values.length; i++)
			if (Const.isValid(out.values[i]))
				out.values[i] *= factor;
		return new TimeSeriesMath(out);
	}

	/** A new series at this one's times: the sum where both have a valid value at the time, else missing. */
	public HecMath add(TimeSeriesMath other) throws HecMathException
	{
		Map<Integer, Double> others = other.byTime();
		TimeSeriesContainer out = copy();
		for (int i = 0; i < out.values.length; i++)
		{
			Double v = others.get(out.times[i]);
			out.values[i] = v != null && Const.isValid(v) && Const.isValid(out.values[i]) ? out.values[i] + v : Const.UNDEFINED_DOUBLE;
		}
		return new TimeSeriesMath(out);
	}

	/** The sum of the valid values. */
	public double sum() throws HecMathException
	{
		double sum = 0.0;
		for (double v : data().values)
			if (Const.isValid(v))
				sum += v;
		return sum;
	}

	/** The largest valid value of the series. */
	public double max() throws HecMathException
	{
		return _tsc.values[maxIndex()];
	}

	/** The time (minutes) of the first largest valid value. */
	public int maxDate() throws HecMathException
	{
		return _tsc.times[maxIndex()];
	}

	public int firstValidDate() throws HecMathException
	{
		int i = validIndex(true);
		return i < 0 ? HecTime.UNDEFINED_TIME : _tsc.times[i];
	}

	public int lastValidDate() throws HecMathException
	{
		int i = validIndex(false);
		return i < 0 ? HecTime.UNDEFINED_TIME : _tsc.times[i];
	}

	public double firstValidValue() throws HecMathException
	{
		int i = validIndex(true);
		return i < 0 ? Const.UNDEFINED_DOUBLE : _tsc.values[i];
	}

	public double lastValidValue() throws HecMathException
	{
		int i = validIndex(false);
		return i < 0 ? Const.UNDEFINED_DOUBLE : _tsc.values[i];
	}

	/** A new series with every time moved by the minutes. */
	public HecMath shiftInTime(int minutes) throws HecMathException
	{
		TimeSeriesContainer out = copy();
		for (int i = 0; i < out.times.length; i++)
			out.times[i] += minutes;
		out.startTime += minutes;
		out.endTime += minutes;
		return new TimeSeriesMath(out);
	}

	/** A new series with every time moved by the minutes of the time (so a series starting at 0 starts there). */
	public HecMath shiftInTime(HecTime time) throws HecMathException
	{
		return shiftInTime(time.value());
	}

	/**
	 * A new series of the times of both: this series' valid value where it has one at a time,
	 * else the other's. It keeps this series' names and interval.
	 */
	public HecMath mergeTimeSeries(TimeSeriesMath other) throws HecMathException
	{
		Map<Integer, Double> merged = other.byTime();
		for (Map.Entry<Integer, Double> e : byTime().entrySet())
			if (Const.isValid(e.getValue()) || !merged.containsKey(e.getKey()))
				merged.put(e.getKey(), e.getValue());
		return new TimeSeriesMath(withValues(merged));
	}

	/**
	 * A new regular series of the E part's interval from the first to the last time on its
	 * grid: each grid time takes the value found within the backward and forward tolerances
	 * ("0MIN": at the time itself), the rest are missing. The offset ("" for none) moves the grid.
	 */
	public HecMath snapToRegularInterval(String ePart, String offset, String backward, String forward) throws HecMathException
	{
		int interval = HecTimeSeriesBase.getIntervalFromEPart(ePart);
		if (interval <= 0)
			throw new HecMathException("Not a regular interval: " + ePart);
		int off = minutes(offset), back = minutes(backward), fwd = minutes(forward);
		TreeMap<Integer, Double> values = byTime();
		TreeMap<Integer, Double> snapped = new TreeMap<>();
		if (!values.isEmpty())
		{
			int first = off + (int) Math.ceil((values.firstKey() - off - fwd) / (double) interval) * interval;
			for (int t = first; t - back <= values.lastKey(); t += interval)
			{
				Map.Entry<Integer, Double> near = null;
				for (Map.Entry<Integer, Double> e : values.subMap(t - back, true, t + fwd, true).entrySet())
					if (near == null || Math.abs(e.getKey() - t) < Math.abs(near.getKey() - t))
						near = e;
				snapped.put(t, near == null ? Const.UNDEFINED_DOUBLE : near.getValue());
			}
		}
		TimeSeriesContainer out = withValues(snapped);
		out.interval = interval;
		return new TimeSeriesMath(out);
	}

	private static int minutes(String duration)
	{
		return duration == null || duration.trim().isEmpty() ? 0 : HecTimeSeriesBase.getIntervalFromEPart(duration);
	}

	/** The container, read only. */
	private TimeSeriesContainer data() throws HecMathException
	{
		if (_tsc == null || _tsc.values == null)
			throw new HecMathException("No time series data");
		return _tsc;
	}

	private TimeSeriesContainer copy() throws HecMathException
	{
		return (TimeSeriesContainer) data().clone();
	}

	private TreeMap<Integer, Double> byTime() throws HecMathException
	{
		TimeSeriesContainer c = data();
		TreeMap<Integer, Double> values = new TreeMap<>();
		for (int i = 0; i < c.values.length; i++)
			values.put(c.times[i], c.values[i]);
		return values;
	}

	/** A copy of this series' names with the given times and values. */
	private TimeSeriesContainer withValues(Map<Integer, Double> values) throws HecMathException
	{
		TimeSeriesContainer out = copy();
		out.times = new int[values.size()];
		out.values = new double[values.size()];
		out.quality = null;
		int i = 0;
		for (Map.Entry<Integer, Double> e : values.entrySet())
		{
			out.times[i] = e.getKey();
			out.values[i++] = e.getValue();
		}
		out.numberValues = i;
		out.startTime = i > 0 ? out.times[0] : out.startTime;
		out.endTime = i > 0 ? out.times[i - 1] : out.endTime;
		return out;
	}

	private int maxIndex() throws HecMathException
	{
		int best = -1;
		for (int i = 0; data().values != null && i < _tsc.numberValues; i++)
		{
			if (Const.isValid(_tsc.values[i]) && (best < 0 || _tsc.values[i] > _tsc.values[best]))
				best = i;
		}
		if (best < 0)
			throw new HecMathException("No valid values in " + _tsc.fullName);
		return best;
	}

	private int validIndex(boolean first) throws HecMathException
	{
		double[] v = data().values;
		for (int k = 0; k < v.length; k++)
		{
			int i = first ? k : v.length - 1 - k;
			if (Const.isValid(v[i]))
				return i;
		}
		return -1;
	}
}
