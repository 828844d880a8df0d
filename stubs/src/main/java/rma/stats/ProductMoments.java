// Stand-in for the statistics library's sample product moments; commons-math computes them.
package rma.stats;

import org.apache.commons.math3.stat.descriptive.moment.Kurtosis;
import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.Skewness;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

/**
 * Mean, standard deviation (divisor n - 1), skew n/((n-1)(n-2)) sum((x - mean)^3) / s^3 and
 * excess kurtosis of a sample, with the usual small-sample factors.
 */
public class ProductMoments
{
	private final double _mean;
	private final double _stdv;
	private final double _skew;
	private final double _kurt;

	public ProductMoments(double[] data)
	{
		_mean = new Mean().evaluate(data);
		_stdv = new StandardDeviation().evaluate(data);
		_skew = new Skewness().evaluate(data);
		_kurt = new Kurtosis().evaluate(data);
	}

	public double getMean()
	{
		return _mean;
	}

	public double getStDv()
	{
		return _stdv;
	}

	public double getSkew()
	{
		return _skew;
	}

	public double getKurt()
	{
		return _kurt;
	}
}
