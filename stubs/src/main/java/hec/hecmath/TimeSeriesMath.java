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
