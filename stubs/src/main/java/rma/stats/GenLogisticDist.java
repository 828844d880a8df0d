// Stand-in for the statistics library's generalized logistic distribution.
package rma.stats;

/**
 * Generalized logistic distribution, F = 1 / (1 + (1 - k y)^(1/k)); k = 0 is the logistic
 * distribution, and its L-skewness is -k.
 */
public class GenLogisticDist extends ShapeDist
{
	public GenLogisticDist(double[] data, FittingMethod method)
	{
		super(data, method, method == FittingMethod.LinearMoments ? -0.999 : -0.3333, method == FittingMethod.LinearMoments ? 0.999 : 0.3332);
	}

	protected double w(double p)
	{
		return (1.0 - p) / p;
	}

	protected double probability(double w)
	{
		return 1.0 / (1.0 + w);
	}

	protected double slope(double w)
	{
		return 1.0 / ((1.0 + w) * (1.0 + w));
	}

	protected double moment(double rk)
	{
		return rk == 0.0 ? 1.0 : rk * Math.PI / Math.sin(rk * Math.PI);
	}

	protected double tau3(double k)
	{
		return -k;
	}

	protected double lambda2(double k)
	{
		return moment(k);
	}
}
