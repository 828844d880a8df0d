// Stand-in for the statistics library's beta distribution; commons-math3 does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.BetaDistribution;

public class BetaDist
{
	private BetaDistribution _dist;

	public BetaDist(double alpha, double beta)
	{
		_dist = new BetaDistribution(null, alpha, beta);
	}

	public double invCDF(double p)
	{
		return _dist.inverseCumulativeProbability(p);
	}
}
