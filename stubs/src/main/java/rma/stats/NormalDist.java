// Stand-in for the statistics library's normal distribution; commons-math3 does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.NormalDistribution;

public class NormalDist
{
	private NormalDistribution _dist;

	public NormalDist()
	{
		this(0.0, 1.0);
	}

	public NormalDist(double mean, double standardDeviation)
	{
		_dist = new NormalDistribution(null, mean, standardDeviation);
	}

	public double getCDF(double x)
	{
		return _dist.cumulativeProbability(x);
	}

	public double getPDF(double x)
	{
		return _dist.density(x);
	}

	public double invCDF(double p)
	{
		return _dist.inverseCumulativeProbability(p);
	}
}
