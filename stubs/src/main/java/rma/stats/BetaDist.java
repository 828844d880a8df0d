// Stand-in for the statistics library's beta distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.BetaDistribution;

/**
 * Beta distribution of shapes alpha and beta, on [0, 1] or, fitted to a sample, on the sample
 * extremes widened by range / (n - 1). The shapes match the mean and the variance of the sample
 * (product moments) or its L1 and L2 (L-moments).
 */
public class BetaDist extends AbstractContDist
{
	private double _alpha;
	private double _beta;

	public BetaDist(double alpha, double beta)
	{
		super(new BetaDistribution(null, alpha, beta));
		_alpha = alpha;
		_beta = beta;
	}

	public BetaDist(double[] data, FittingMethod method)
	{
		super(null);
		double[] ends = bounds(data);
		_location = ends[0];
		_scale = ends[1] - ends[0];
		double[] m = moments(data, method);
		final double mean = (m[0] - _location) / _scale;
		double spread = m[1] / _scale;
		double total;
		if (method == FittingMethod.LinearMoments)
		{
			// L2 is the integral of F (1 - F), which falls as alpha + beta grows.
			total = Math.exp(solve(u -> -halfMeanDifference(new BetaDistribution(null, mean * Math.exp(u), (1.0 - mean) * Math.exp(u))),
					-spread, Math.log(1.0e-3), Math.log(1.0e6)));
		}
		else
		{
			total = mean * (1.0 - mean) / (spread * spread) - 1.0;
		}
		_alpha = mean * total;
		_beta = (1.0 - mean) * total;
		_dist = new BetaDistribution(null, _alpha, _beta);
	}

	private static double halfMeanDifference(BetaDistribution dist)
	{
		int n = 400;
		double sum = 0.0;
		for (int i = 0; i < n; i++)
		{
			double p = dist.cumulativeProbability((i + 0.5) / n);
			sum += p * (1.0 - p);
		}
		return sum / n;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Alpha", "Beta", "Minimum", "Maximum"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_alpha, _beta, _location, _location + _scale};
	}
}
