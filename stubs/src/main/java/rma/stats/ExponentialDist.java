// Stand-in for the statistics library's exponential distribution (with a lower bound); commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.ExponentialDistribution;

/**
 * Two-parameter exponential distribution: lower bound (location) and scale; scale s from product
 * moments or 2 * L2 from L-moments, location mean - scale.
 */
public class ExponentialDist extends AbstractContDist
{
	public ExponentialDist(double[] data, FittingMethod method)
	{
		super(new ExponentialDistribution(null, 1.0));
		double[] m = moments(data, method);
		_scale = method == FittingMethod.LinearMoments ? 2.0 * m[1] : m[1];
		_location = m[0] - _scale;
	}
}
