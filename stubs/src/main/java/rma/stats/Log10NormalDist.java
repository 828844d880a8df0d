// Stand-in for the statistics library's log-normal distribution: the base-10 logs of (x - shift) are normal.
package rma.stats;

/**
 * Normal distribution of log10(x - shift), fitted to the logs of the sample. The shift is 0
 * unless made by shifted(), the three-parameter form.
 */
public class Log10NormalDist extends NormalDist
{
	public Log10NormalDist(double meanOfLog, double stdvOfLog)
	{
		super(meanOfLog, stdvOfLog);
		_log10 = true;
	}

	public Log10NormalDist(double[] data, FittingMethod method)
	{
		this(data, method, 0.0);
	}

	public double getMeanOfLog()
	{
		return _location;
	}

	public void setMeanOfLog(double meanOfLog)
	{
		_location = meanOfLog;
	}

	public double getStdvOfLog()
	{
		return _scale;
	}

	public void setStdvOfLog(double stdvOfLog)
	{
		_scale = stdvOfLog;
	}

	Log10NormalDist(double[] data, FittingMethod method, double shift)
	{
		super(log10(data, shift), method);
		_log10 = true;
		_shift = shift;
	}

	/**
	 * The three-parameter log-normal: the shift below the smallest value is the one that makes
	 * the logs symmetric (zero skew, or zero L-skewness for L-moments); a sample without positive
	 * skew gets a shift far below its range.
	 */
	static Log10NormalDist shifted(final double[] data, final FittingMethod method)
	{
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (double x : data)
		{
			min = Math.min(min, x);
			max = Math.max(max, x);
		}
		final double low = min;
		double logRange = Math.log10(max - min);
		double logGap = solve(g -> moments(log10(data, low - Math.pow(10.0, g)), method)[2], 0.0,
				logRange - 6.0, logRange + 6.0);
		return new Log10NormalDist(data, method, min - Math.pow(10.0, logGap));
	}

	@Override
	public String[] getParamNames()
	{
		return _shift == 0.0 ? super.getParamNames() : new String[] {"Mean", "Standard Deviation", "Shift"};
	}

	@Override
	public double[] getParamVals()
	{
		return _shift == 0.0 ? super.getParamVals() : new double[] {_location, _scale, _shift};
	}
}
