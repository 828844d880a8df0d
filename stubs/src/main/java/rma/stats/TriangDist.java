// Stand-in for the statistics library's triangular distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.TriangularDistribution;

/**
 * Triangular distribution from a minimum through a mode to a maximum. Fitted to a sample, the
 * ends are the sample extremes widened by range / (n - 1) and the mode makes the mean
 * (min + mode + max) / 3 equal the sample mean (L1 for L-moments, the same number).
 */
public class TriangDist extends AbstractContDist
{
	private final double[] _corners;

	public TriangDist(double left, double peak, double right)
	{
		super(new TriangularDistribution(null, left, peak, right));
		_corners = new double[] {left, peak, right};
	}

	public TriangDist(double[] data, FittingMethod method)
	{
		super(null);
		double[] ends = bounds(data);
		double mode = Math.max(ends[0], Math.min(ends[1], 3.0 * moments(data, method)[0] - ends[0] - ends[1]));
		_corners = new double[] {ends[0], mode, ends[1]};
		_dist = new TriangularDistribution(null, ends[0], mode, ends[1]);
	}

	public double getLeft()
	{
		return _corners[0];
	}

	public double getPeak()
	{
		return _corners[1];
	}

	public double getRight()
	{
		return _corners[2];
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Minimum", "Mode", "Maximum"};
	}

	@Override
	public double[] getParamVals()
	{
		return _corners.clone();
	}
}
