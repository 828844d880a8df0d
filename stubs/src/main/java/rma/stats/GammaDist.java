// Stand-in for the statistics library's two-parameter gamma distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.special.Gamma;

/**
 * Gamma distribution of shape k and scale theta. Product moments: k = (mean / s)^2,
 * theta = s^2 / mean. L-moments: k from the L-CV L2 / L1 = Gamma(k + 1/2) / (sqrt(pi) Gamma(k + 1)),
 * theta = L1 / k.
 */
public class GammaDist extends AbstractContDist
{
	private double _shape;

	public GammaDist(double[] data, FittingMethod method)
	{
		super(null);
		double[] m = moments(data, method);
		if (method == FittingMethod.LinearMoments)
		{
			double logShape = solve(u -> -Math.exp(Gamma.logGamma(Math.exp(u) + 0.5) - Gamma.logGamma(Math.exp(u) + 1.0)),
					-m[1] / m[0] * Math.sqrt(Math.PI), Math.log(1.0e-4), Math.log(1.0e8));
			_shape = Math.exp(logShape);
			_scale = m[0] / _shape;
		}
		else
		{
			_shape = m[0] * m[0] / (m[1] * m[1]);
			_scale = m[1] * m[1] / m[0];
		}
		_dist = new GammaDistribution(null, _shape, 1.0);
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Shape", "Scale"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_shape, _scale};
	}
}
