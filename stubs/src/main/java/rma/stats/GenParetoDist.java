// Stand-in for the statistics library's generalized Pareto distribution.
package rma.stats;

/**
 * Generalized Pareto distribution, F = 1 - (1 - k y)^(1/k) above the location; k = 0 is the
 * exponential distribution.
 */
public class GenParetoDist extends ShapeDist
{
	public GenParetoDist(double[] data, FittingMethod method)
	{
		super(data, method, method == FittingMethod.LinearMoments ? -0.999 : -0.3333, 10.0);
	}

	protected double w(double p)
	{
		return 1.0 - p;
	}

	protected double probability(double w)
	{
		return 1.0 - w;
	}

	protected double slope(double w)
	{
		return 1.0;
	}

	protected double moment(double rk)
	{
		return 1.0 / (1.0 + rk);
	}

	protected double tau3(double k)
	{
		return (1.0 - k) / (3.0 + k);
	}

	protected double lambda2(double k)
	{
		return 1.0 / ((1.0 + k) * (2.0 + k));
	}
}
