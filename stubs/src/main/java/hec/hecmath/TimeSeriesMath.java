// Stand-in for the data library's time-series math: a time series whose unit system is told and converted.
package hec.hecmath;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

public class TimeSeriesMath extends HecMath
{
	private final TimeSeriesContainer _tsc;

	public TimeSeriesMath(TimeSeriesContainer tsc)
	{
		_tsc = (TimeSeriesContainer) tsc.clone();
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
