// Stand-in for the statistics library's Poisson distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.PoissonDistribution;

/** Poisson distribution of counts with the given mean rate. */
public class PoissonDist
{
	private final PoissonDistribution _dist;

	public PoissonDist(double rate)
	{
		_dist = new PoissonDistribution(null, rate, PoissonDistribution.DEFAULT_EPSILON, PoissonDistribution.DEFAULT_MAX_ITERATIONS);
	}

	/** The smallest count whose cumulative probability reaches p. */
	public int invCDF(double p)
	{
		return _dist.inverseCumulativeProbability(p);
	}
}
