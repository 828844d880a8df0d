// Stand-in for the statistics library's Pearson type III distribution; commons-math's gamma distribution does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.special.Beta;
import org.apache.commons.math3.special.Gamma;

/**
 * Pearson type III distribution of the given mean, standard deviation and skew g: a gamma
 * variate of shape 4/g^2 scaled by s*g/2 (mirrored for negative skew) and moved so that the mean
 * is right; normal when g is near 0. Fitted by product moments, or by L-moments through the
 * gamma L-skewness 6 I(1/3; a, 2a) - 3 and L2 = |scale| Gamma(a + 1/2) / (sqrt(pi) Gamma(a)).
 */
public class Pearson3Dist extends AbstractContDist
{
	private double _mean;
	private double _stdv;
	private double _skew;

	protected Pearson3Dist(double mean, double standardDeviation, double skew)
	{
		super(null);
		_mean = mean;
		_stdv = standardDeviation;
		_skew = skew;
		update();
	}

	public Pearson3Dist(double[] data, FittingMethod method)
	{
		super(null);
		double[] m = moments(data, method);
		_mean = m[0];
		_stdv = m[1];
		_skew = m[2];
		if (method == FittingMethod.LinearMoments)
		{
			double shape = Math.exp(solve(u -> 3.0 - 6.0 * Beta.regularizedBeta(1.0 / 3.0, Math.exp(u), 2.0 * Math.exp(u)),
					-Math.abs(m[2]), Math.log(1.0e-3), Math.log(1.0e9)));
			_skew = Math.signum(m[2]) * 2.0 / Math.sqrt(shape);
			_stdv = m[1] * Math.sqrt(Math.PI * shape) * Math.exp(Gamma.logGamma(shape) - Gamma.logGamma(shape + 0.5));
		}
		update();
	}

	private void update()
	{
		if (Math.abs(_skew) < 1.0e-4)
		{
			_dist = new NormalDistribution(null, 0.0, 1.0);
			_location = _mean;
			_scale = _stdv;
		}
		else
		{
			_dist = new GammaDistribution(null, 4.0 / (_skew * _skew), 1.0);
			_location = _mean - 2.0 * _stdv / _skew;
			_scale = _stdv * _skew / 2.0;
		}
	}

	public double getMean()
	{
		return _mean;
	}

	public void setMean(double mean)
	{
		_mean = mean;
		update();
	}

	public double getStdv()
	{
		return _stdv;
	}

	public void setStdv(double standardDeviation)
	{
		_stdv = standardDeviation;
		update();
	}

	public double getSkew()
	{
		return _skew;
	}

	public void setSkew(double skew)
	{
		_skew = skew;
		update();
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Mean", "Standard Deviation", "Skew"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_mean, _stdv, _skew};
	}
}
