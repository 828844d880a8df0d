// Stand-in for the plotting library's axis: a linear or time axis that maps values to positions and makes tics.
package hec.geometry;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Positions are fractions of the axis length (0 at the left or bottom) computed in the axis's
 * transformed space: the value itself here, log10 for LogAxis, the normal deviate for
 * ProbabilityAxis. Time values are minutes from 31Dec1899 0000, as time series store them.
 */
public class Axis
{
	public static final int LINEAR = 0, TIME = 1, LOG = 3, PROBABILITY = 4;
	static final LocalDateTime TIME_BASE = LocalDateTime.of(1899, 12, 31, 0, 0);

	protected String _name;
	protected String _label = "";
	protected int _type;
	protected AxisProp _prop = new AxisProp();
	protected double _dataMin = Double.NaN, _dataMax = Double.NaN;

	private boolean _computeMajorTics = true;
	private double _majorTicInterval;

	public Axis(String name, int type)
	{
		_name = name;
		_type = type;
		_prop.type = type;
	}

	/** The axis class for a type code. */
	public static Axis create(String name, int type)
	{
		if (type == LOG)
			return new LogAxis(name);
		if (type == PROBABILITY)
			return new ProbabilityAxis(name);
		return new Axis(name, type == TIME ? TIME : LINEAR);
	}

	public String getName()
	{
		return _name;
	}

	public int getType()
	{
		return _type;
	}

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String label)
	{
		_label = label == null ? "" : label;
	}

	public boolean isReversed()
	{
		return _prop.isReversed;
	}

	public void setReversed(boolean reversed)
	{
		_prop.isReversed = reversed;
	}

	public AxisProp getAxisProp()
	{
		return _prop;
	}

	public void setAxisProp(AxisProp prop)
	{
		_prop = prop;
	}

	/** Widens the data range to hold min..max; values the axis cannot show are skipped. */
	public void addDataRange(double min, double max)
	{
		for (double v : new double[] {min, max})
		{
			if (Double.isNaN(transform(v)) || Double.isInfinite(v))
				continue;
			_dataMin = Double.isNaN(_dataMin) ? v : Math.min(_dataMin, v);
			_dataMax = Double.isNaN(_dataMax) ? v : Math.max(_dataMax, v);
		}
	}

	public void clearDataRange()
	{
		_dataMin = _dataMax = Double.NaN;
	}

	/** Lowest value the data put on this axis; NaN when there are none. */
	public double getDataMinimum()
	{
		return _dataMin;
	}

	public double getDataMaximum()
	{
		return _dataMax;
	}

	/** Fixes the lower end of the view. */
	public void setActualMinimumValue(double v)
	{
		_prop.setAutomaticViewMin(false);
		_prop.setActualMinScaleValue(v);
	}

	public void setAutomaticMinimumOff()
	{
		_prop.setAutomaticMin(false);
	}

	public void setAutomaticMaximumOff()
	{
		_prop.setAutomaticMax(false);
	}

	public void setAutomaticViewMinimumOff()
	{
		_prop.setAutomaticViewMin(false);
	}

	public void setMinimumLimit(double v)
	{
		_prop.setMinScaleValue(v);
	}

	/** Fixes both ends of the view, given in either order. */
	public void setViewLimits(double a, double b)
	{
		_prop.setAutomaticViewMin(false);
		_prop.setAutomaticViewMax(false);
		_prop.setActualMinScaleValue(Math.min(a, b));
		_prop.setActualMaxScaleValue(Math.max(a, b));
		_prop.isDefaultLimits = false;
	}

	/** Back to limits taken from the data. */
	public void resetLimits()
	{
		_prop.setAutomaticMin(true);
		_prop.setAutomaticMax(true);
		_prop.setAutomaticViewMin(true);
		_prop.setAutomaticViewMax(true);
		_prop.isDefaultLimits = true;
	}

	public void setNumTicLabelLevels(int levels)
	{
		_prop.numTicLabelLayers = levels;
	}

	public double getViewMin()
	{
		if (!_prop._autoViewMin)
			return _prop._viewMin;
		return _prop._autoMin ? autoLimits()[0] : _prop._minScale;
	}

	public double getViewMax()
	{
		if (!_prop._autoViewMax)
			return _prop._viewMax;
		return _prop._autoMax ? autoLimits()[1] : _prop._maxScale;
	}

	/** Shrinks (factor > 1) or widens the view about its centre. */
	public void zoom(double factor)
	{
		double a = transform(getViewMin()), b = transform(getViewMax());
		double c = (a + b) / 2, h = (b - a) / 2 / factor;
		setViewLimits(inverse(c - h), inverse(c + h));
	}

	/** Limits from the data range, widened to whole tic steps. */
	protected double[] autoLimits()
	{
		double lo = _dataMin, hi = _dataMax;
		if (Double.isNaN(lo))
			return new double[] {0, 1};
		if (lo == hi)
		{
			double d = _type == TIME ? 1440 : lo == 0 ? 1 : Math.abs(lo) * 0.1;
			lo -= d;
			hi += d;
		}
		if (_type == TIME)
			return new double[] {lo, hi};
		double step = niceStep((hi - lo) / 5);
		return new double[] {Math.floor(lo / step) * step, Math.ceil(hi / step) * step};
	}

	/** The value in the space where positions are linear; NaN when the axis cannot show it. */
	protected double transform(double v)
	{
		return v;
	}

	protected double inverse(double t)
	{
		return t;
	}

	/** Position of a value as a fraction of the axis length; NaN when it cannot be shown. */
	public double toFraction(double v)
	{
		double a = transform(getViewMin()), b = transform(getViewMax()), t = transform(v);
		double lo = Math.min(a, b), hi = Math.max(a, b);
		if (!(hi > lo))
			hi = lo + 1;
		double f = (t - lo) / (hi - lo);
		return isReversed() ? 1 - f : f;
	}

	public double fromFraction(double f)
	{
		double a = transform(getViewMin()), b = transform(getViewMax());
		double lo = Math.min(a, b), hi = Math.max(a, b);
		if (!(hi > lo))
			hi = lo + 1;
		return inverse(lo + (isReversed() ? 1 - f : f) * (hi - lo));
	}

	/** Whether the step between major tics is worked out from the view (else the interval set is kept). */
	public void setComputeMajorTics(boolean compute)
	{
		_computeMajorTics = compute;
	}

	public void setMajorTicInterval(double interval)
	{
		_majorTicInterval = interval;
	}

	/** Major tic values inside the view. */
	public double[] getTicValues()
	{
		double lo = Math.min(getViewMin(), getViewMax()), hi = Math.max(getViewMin(), getViewMax());
		if (!_computeMajorTics && _majorTicInterval > 0)
			return steps(lo, hi, _majorTicInterval);
		if (_type == TIME)
			return timeTics(lo, hi);
		return steps(lo, hi, niceStep((hi - lo) / 5));
	}

	/** Minor tic values inside the view: five per major step. */
	public double[] getMinorTicValues()
	{
		double lo = Math.min(getViewMin(), getViewMax()), hi = Math.max(getViewMin(), getViewMax());
		if (_type == TIME)
			return new double[0];
		return steps(lo, hi, niceStep((hi - lo) / 5) / 5);
	}

	public String getTicLabel(double v)
	{
		if (_type != TIME)
			return format(v);
		LocalDateTime t = TIME_BASE.plusMinutes(Math.round(v));
		double span = Math.abs(getViewMax() - getViewMin());
		boolean year = _prop.numTicLabelLayers > 1;
		String pattern = span > 3 * 525600 ? "yyyy" : span > 90 * 1440 ? (year ? "MMM yyyy" : "MMM")
			: span > 3 * 1440 ? (year ? "ddMMMyyyy" : "ddMMM") : "ddMMM HHmm";
		return t.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}

	/** Whole years, months, days or hours, whichever gives about ten tics. */
	private static double[] timeTics(double lo, double hi)
	{
		double days = (hi - lo) / 1440;
		LocalDateTime t = TIME_BASE.plusMinutes((long)Math.floor(lo)).withMinute(0);
		int[] stepsOf;
		java.time.temporal.ChronoUnit unit;
		if (days > 3 * 365)
		{
			unit = java.time.temporal.ChronoUnit.YEARS;
			stepsOf = new int[] {1, 2, 5, 10, 20, 50, 100};
			t = t.withDayOfYear(1).withHour(0);
		}
		else if (days > 90)
		{
			unit = java.time.temporal.ChronoUnit.MONTHS;
			stepsOf = new int[] {1, 2, 3, 6};
			t = t.withDayOfMonth(1).withHour(0);
		}
		else if (days > 3)
		{
			unit = java.time.temporal.ChronoUnit.DAYS;
			stepsOf = new int[] {1, 2, 7, 14};
			t = t.withHour(0);
		}
		else
		{
			unit = java.time.temporal.ChronoUnit.HOURS;
			stepsOf = new int[] {1, 3, 6, 12};
		}
		double count = (hi - lo) / unit.getDuration().toMinutes();
		int step = stepsOf[stepsOf.length - 1];
		for (int s : stepsOf)
			if (count / s <= 10)
			{
				step = s;
				break;
			}
		java.util.List<Double> tics = new java.util.ArrayList<>();
		for (; tics.size() < 200; t = t.plus(step, unit))
		{
			double v = java.time.Duration.between(TIME_BASE, t).toMinutes();
			if (v > hi)
				break;
			if (v >= lo)
				tics.add(v);
		}
		return tics.stream().mapToDouble(Double::doubleValue).toArray();
	}

	static double[] steps(double lo, double hi, double step)
	{
		if (!(step > 0) || Double.isInfinite(lo) || Double.isInfinite(hi))
			return new double[0];
		long first = (long)Math.ceil(lo / step - 1e-9), last = (long)Math.floor(hi / step + 1e-9);
		int n = (int)Math.max(0, Math.min(last - first + 1, 500));
		double[] v = new double[n];
		for (int i = 0; i < n; i++)
			v[i] = (first + i) * step;
		return v;
	}

	/** 1, 2 or 5 times a power of ten, at least the given size. */
	static double niceStep(double raw)
	{
		if (!(raw > 0) || Double.isInfinite(raw))
			return 1;
		double p = Math.pow(10, Math.floor(Math.log10(raw))), f = raw / p;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
	}

	static String format(double v)
	{
		if (Math.abs(v) < 1e-12)
			return "0";
		return new BigDecimal(v).round(new MathContext(6)).stripTrailingZeros().toPlainString();
	}
}
