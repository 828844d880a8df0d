// Stand-in for the statistics library's Gumbel (extreme value type I) distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.GumbelDistribution;

/**
 * Gumbel distribution of maxima; scale s * sqrt(6) / pi from product moments or L2 / ln 2 from
 * L-moments, location mean - 0.5772 * scale.
 */
public class GumbelDist extends AbstractContDist
{
	public GumbelDist(double[] data, FittingMethod method)
	{
		super(new GumbelDistribution(null, 0.0, 1.0));
		double[] m = moments(data, method);
		_scale = method == FittingMethod.LinearMoments ? m[1] / Math.log(2.0) : m[1] * Math.sqrt(6.0) / Math.PI;
		_location = m[0] - 0.5772156649015329 * _scale;
	}
}
