// Stand-in for the statistics library's uniform distribution.
package rma.stats;

import org.apache.commons.math3.distribution.UniformRealDistribution;

/**
 * Uniform distribution between a minimum and a maximum: mean -/+ sqrt(3) * s from product
 * moments, L1 -/+ 3 * L2 from L-moments.
 */
public class UnifDist extends AbstractContDist
{
	public UnifDist(double left, double right)
	{
		super(new UniformRealDistribution(null, 0.0, 1.0));
		_location = left;
		_scale = right - left;
	}

	public UnifDist(double[] data, FittingMethod method)
	{
		super(new UniformRealDistribution(null, 0.0, 1.0));
		double[] m = moments(data, method);
		double halfWidth = method == FittingMethod.LinearMoments ? 3.0 * m[1] : Math.sqrt(3.0) * m[1];
		_location = m[0] - halfWidth;
		_scale = 2.0 * halfWidth;
	}

	public double getLeft()
	{
		return _location;
	}

	public double getRight()
	{
		return _location + _scale;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Minimum", "Maximum"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_location, _location + _scale};
	}
}
