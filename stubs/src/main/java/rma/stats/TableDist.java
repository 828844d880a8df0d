// Stand-in for the statistics library's tabulated distribution: a sample's values and their probabilities, read by interpolation.
package rma.stats;

import java.util.Arrays;

/**
 * Distribution given by a table of values: sorted, value i (of n) stands at the cumulative
 * probability (i + 0.5) / n. getCDF and invCDF interpolate linearly between table points;
 * below the first value the probability is 0 and above the last it is 1, and invCDF keeps to the
 * first and last values outside the table's probabilities.
 */
public class TableDist
{
	private final double[] _values;
	private final double[] _probs;

	public TableDist(double[] values)
	{
		_values = values.clone();
		Arrays.sort(_values);
		int n = _values.length;
		_probs = new double[n];
		for (int i = 0; i < n; i++)
		{
			_probs[i] = (i + 0.5) / n;
		}
	}

	public double getCDF(double x)
	{
		int n = _values.length;
		if (n == 0)
		{
			return Double.NaN;
		}
		if (x < _values[0])
		{
			return 0.;
		}
		if (x > _values[n - 1])
		{
			return 1.;
		}
		int i = n - 1;
		while (_values[i] > x)
		{
			i--;
		}
		if (i == n - 1)
		{
			return _probs[i];
		}
		return interpolate(x, _values[i], _values[i + 1], _probs[i], _probs[i + 1]);
	}

	public double invCDF(double p)
	{
		int n = _values.length;
		if (n == 0)
		{
			return Double.NaN;
		}
		if (p <= _probs[0])
		{
			return _values[0];
		}
		if (p >= _probs[n - 1])
		{
			return _values[n - 1];
		}
		int i = 0;
		while (_probs[i + 1] < p)
		{
			i++;
		}
		return interpolate(p, _probs[i], _probs[i + 1], _values[i], _values[i + 1]);
	}

	private static double interpolate(double x, double x0, double x1, double y0, double y1)
	{
		return x1 == x0 ? y1 : y0 + (x - x0) * (y1 - y0) / (x1 - x0);
	}
}
