// Stand-in for the statistics library's empirical distribution: a table of cumulative probabilities and values, interpolated linearly or in steps.
package rma.stats;

/**
 * Values at increasing cumulative probabilities. LINEAR joins the points with straight lines
 * (the density is the slope between two points); STEP gives each value the probability step up
 * to its own (the density at a value is that step, 0 between values). Outside the table the
 * end values hold, and the end probabilities (0 below the first value for STEP). The probabilities may be any increasing scale (standard
 * normal deviates, for example): the table is read as given.
 */
public class EmpiricalDist implements ContDist
{
	/** How the table is read between its points. */
	public enum InterpType
	{
		LINEAR, STEP
	}

	protected InterpType _interpType;
	protected double[] _cumProbs;
	protected double[] _values;

	public EmpiricalDist(double[] cumProbs, double[] values)
	{
		this(InterpType.LINEAR, cumProbs, values);
	}

	public EmpiricalDist(InterpType interpType, double[] cumProbs, double[] values)
	{
		_interpType = interpType;
		_cumProbs = cumProbs.clone();
		_values = values.clone();
	}

	public InterpType getInterpType()
	{
		return _interpType;
	}

	public int size()
	{
		return _values.length;
	}

	public double getCumProb(int i)
	{
		return _cumProbs[i];
	}

	public double getValue(int i)
	{
		return _values[i];
	}

	/** A copy of the cumulative probabilities. */
	public double[] getCumProbs()
	{
		return _cumProbs.clone();
	}

	/** A copy of the values. */
	public double[] getValues()
	{
		return _values.clone();
	}

	/** New values for the same probabilities, one for each. */
	public void setValues(double[] values)
	{
		if (values.length != _cumProbs.length)
		{
			throw new IllegalArgumentException("Expected " + _cumProbs.length + " values, got " + values.length);
		}
		_values = values.clone();
	}

	public double getPDF(double x)
	{
		int n = _values.length;
		if (_interpType == InterpType.STEP)
		{
			double f = 0.0;
			for (int i = 0; i < n; i++)
			{
				if (_values[i] == x)
				{
					f += _cumProbs[i] - (i == 0 ? 0.0 : _cumProbs[i - 1]);
				}
			}
			return f;
		}
		for (int i = 1; i < n; i++)
		{
			if (x >= _values[i - 1] && x <= _values[i] && _values[i] > _values[i - 1])
			{
				return (_cumProbs[i] - _cumProbs[i - 1]) / (_values[i] - _values[i - 1]);
			}
		}
		return 0.0;
	}

	public double getCDF(double x)
	{
		int n = _values.length;
		if (x < _values[0])
		{
			return _interpType == InterpType.STEP ? 0.0 : _cumProbs[0];
		}
		if (x >= _values[n - 1])
		{
			return _cumProbs[n - 1];
		}
		int i = 1;
		while (x >= _values[i])
		{
			i++;
		}
		if (_interpType == InterpType.STEP)
		{
			return _cumProbs[i - 1];
		}
		return _cumProbs[i - 1] + (x - _values[i - 1]) / (_values[i] - _values[i - 1]) * (_cumProbs[i] - _cumProbs[i - 1]);
	}

	public double invCDF(double p)
	{
		int n = _values.length;
		if (p <= _cumProbs[0])
		{
			return _values[0];
		}
		if (p >= _cumProbs[n - 1])
		{
			return _values[n - 1];
		}
		int i = 1;
		while (p > _cumProbs[i])
		{
			i++;
		}
		if (_interpType == InterpType.STEP)
		{
			return _values[i];
		}
		return _values[i - 1] + (p - _cumProbs[i - 1]) / (_cumProbs[i] - _cumProbs[i - 1]) * (_values[i] - _values[i - 1]);
	}

	/** The mean of the distribution over the probabilities the table spans. */
	public double computeMean()
	{
		return moment(1);
	}

	/** The standard deviation of the distribution over the probabilities the table spans. */
	public double computeStDv()
	{
		double mean = moment(1);
		return Math.sqrt(Math.max(0.0, moment(2) - mean * mean));
	}

	/**
	 * E[X] (r = 1) or E[X^2] (r = 2): STEP weights each value by its probability step, LINEAR
	 * takes X uniform between neighbouring values over the probability between them.
	 */
	private double moment(int r)
	{
		double sum = 0.0, mass = 0.0;
		for (int i = 0; i < _values.length; i++)
		{
			if (_interpType == InterpType.LINEAR && i == 0)
			{
				continue;
			}
			double a = _interpType == InterpType.STEP ? _values[i] : _values[i - 1], b = _values[i];
			double dp = _cumProbs[i] - (i == 0 ? 0.0 : _cumProbs[i - 1]);
			sum += dp * (r == 1 ? 0.5 * (a + b) : (a * a + a * b + b * b) / 3.0);
			mass += dp;
		}
		return mass > 0.0 ? sum / mass : Math.pow(_values[0], r);
	}

	public String[] getParamNames()
	{
		return new String[] {"Points"};
	}

	public double[] getParamVals()
	{
		return new double[] {_values.length};
	}

	public String getSummaryDef(String format)
	{
		return "Points = " + _values.length;
	}
}
