// Stand-in for the data library's time-series math: a time series whose unit system is told and converted, and its averages over regular intervals.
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

public class TimeSeriesMath extends HecMath
{
	private TimeSeriesContainer _tsc = new TimeSeriesContainer();

	public TimeSeriesMath()
	{
	}

	public TimeSeriesMath(TimeSeriesContainer tsc)
	{
		setData(tsc);
	}

	public void setData(TimeSeriesContainer tsc)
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

	private int maxIndex() throws HecMathException
	{
		int best = -1;
		for (int i = 0; _tsc.values != null && i < _tsc.numberValues; i++)
		{
			if (hec.lang.Const.isValid(_tsc.values[i]) && (best < 0 || _tsc.values[i] > _tsc.values[best]))
				best = i;
		}
		if (best < 0)
			throw new HecMathException("No valid values in " + _tsc.fullName);
		return best;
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
}
