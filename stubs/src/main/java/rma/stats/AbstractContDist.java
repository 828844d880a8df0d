// Stand-in for the statistics library's base of continuous distributions, with its fitting methods.
package rma.stats;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.distribution.RealDistribution;

/**
 * A distribution X = location + scale * Y of a standard variate Y (commons-math where it has one,
 * else the density, cdf and inverse that a subclass overrides), optionally of log10(x - shift)
 * instead of x. A negative scale mirrors Y.
 */
public abstract class AbstractContDist implements ContDist
{
	/** How a distribution is fitted to a sample: by its product moments or its L-moments. */
	public enum FittingMethod
	{
		ProductMoments, LinearMoments
	}

	protected RealDistribution _dist;
	protected double _location = 0.0;
	protected double _scale = 1.0;
	protected boolean _log10 = false;
	protected double _shift = 0.0;

	protected AbstractContDist(RealDistribution dist)
	{
		_dist = dist;
	}

	public double getPDF(double x)
	{
		double t = _log10 ? Math.log10(x - _shift) : x;
		double f = density((t - _location) / _scale) / Math.abs(_scale);
		return _log10 ? f / ((x - _shift) * Math.log(10.0)) : f;
	}

	/** 0 and 1 at the infinities; NaN when the parameters are not all numbers. */
	public double getCDF(double x)
	{
		if (Double.isNaN(_location) || Double.isNaN(_scale))
			return Double.NaN;
		if (Double.isInfinite(x))
			return x > 0 ? 1.0 : 0.0;
		double t = _log10 ? Math.log10(x - _shift) : x;
		double p = cdf((t - _location) / _scale);
		return _scale > 0.0 ? p : 1.0 - p;
	}

	/** NaN when the parameters are not all numbers (a distribution not yet given them). */
	public double invCDF(double p)
	{
		if (Double.isNaN(_location) || Double.isNaN(_scale))
			return Double.NaN;
		double t = _location + _scale * inverse(_scale > 0.0 ? p : 1.0 - p);
		return _log10 ? _shift + Math.pow(10.0, t) : t;
	}

	public String getSummaryDef(String format)
	{
		String[] names = getParamNames();
		double[] values = getParamVals();
		StringBuilder summary = new StringBuilder(_log10 ? "(log10) " : "");
		for (int i = 0; i < names.length; i++)
		{
			summary.append(names[i]).append(" = ").append(String.format(format, values[i]));
		}
		return summary.toString();
	}

	public String[] getParamNames()
	{
		return new String[] {"Location", "Scale"};
	}

	public double[] getParamVals()
	{
		return new double[] {_location, _scale};
	}

	protected double density(double y)
	{
		return _dist.density(y);
	}

	protected double cdf(double y)
	{
		return _dist.cumulativeProbability(y);
	}

	protected double inverse(double p)
	{
		return _dist.inverseCumulativeProbability(p);
	}

	/** Mean, standard deviation and skew, or L1, L2 and L-skewness T3, of the sample. */
	static double[] moments(double[] data, FittingMethod method)
	{
		if (method == FittingMethod.LinearMoments)
		{
			LinearMoments lm = new LinearMoments(data);
			return new double[] {lm.getL1(), lm.getL2(), lm.getT3()};
		}
		ProductMoments pm = new ProductMoments(data);
		return new double[] {pm.getMean(), pm.getStDv(), pm.getSkew()};
	}

	/** The sample extremes, each widened by range / (n - 1). */
	static double[] bounds(double[] data)
	{
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (double x : data)
		{
			min = Math.min(min, x);
			max = Math.max(max, x);
		}
		double pad = (max - min) / (data.length - 1.0);
		return new double[] {min - pad, max + pad};
	}

	static double[] log10(double[] data, double shift)
	{
		double[] logs = new double[data.length];
		for (int i = 0; i < data.length; i++)
		{
			logs[i] = Math.log10(data[i] - shift);
		}
		return logs;
	}

	/**
	 * The x in [low, high] where the increasing function f reaches target, by bisection; the
	 * nearer end when f does not reach it there.
	 */
	static double solve(UnivariateFunction f, double target, double low, double high)
	{
		for (int i = 0; i < 200 && high - low > 1.0e-12 * (1.0 + Math.abs(low)); i++)
		{
			double mid = 0.5 * (low + high);
			if (f.value(mid) < target)
			{
				low = mid;
			}
			else
			{
				high = mid;
			}
		}
		return 0.5 * (low + high);
	}
}
