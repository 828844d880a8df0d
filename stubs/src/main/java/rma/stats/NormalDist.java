// Stand-in for the statistics library's normal distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Normal distribution of the given mean and standard deviation; fitted by product moments
 * (sample mean and standard deviation) or L-moments (mean L1, standard deviation L2 * sqrt(pi)).
 */
public class NormalDist extends AbstractContDist
{
	public NormalDist()
	{
		this(0.0, 1.0);
	}

	public NormalDist(double mean, double standardDeviation)
	{
		super(new NormalDistribution(null, 0.0, 1.0));
		_location = mean;
		_scale = standardDeviation;
	}

	public NormalDist(double[] data, FittingMethod method)
	{
		this(0.0, 1.0);
		double[] m = moments(data, method);
		_location = m[0];
		_scale = method == FittingMethod.LinearMoments ? m[1] * Math.sqrt(Math.PI) : m[1];
	}

	public double getMean()
	{
		return _location;
	}

	public void setMean(double mean)
	{
		_location = mean;
	}

	public double getStdv()
	{
		return _scale;
	}

	public void setStdv(double standardDeviation)
	{
		_scale = standardDeviation;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Mean", "Standard Deviation"};
	}
}
