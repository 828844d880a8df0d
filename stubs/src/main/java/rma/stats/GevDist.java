// Stand-in for the statistics library's generalized extreme value distribution.
package rma.stats;

import org.apache.commons.math3.special.Gamma;

/**
 * Generalized extreme value distribution, F = exp(-(1 - k y)^(1/k)); k > 0 has an upper bound,
 * k = 0 is the Gumbel distribution.
 */
public class GevDist extends ShapeDist
{
	public GevDist(double location, double scale, double shape)
	{
		super(location, scale, shape);
	}

	public GevDist(double[] data, FittingMethod method)
	{
		super(data, method, method == FittingMethod.LinearMoments ? -0.999 : -0.3333, 10.0);
	}

	public double getLoctn()
	{
		return _location;
	}

	public void setLoctn(double location)
	{
		_location = location;
	}

	public double getScale()
	{
		return _scale;
	}

	public void setScale(double scale)
	{
		_scale = scale;
	}

	public double getShape()
	{
		return _shape;
	}

	protected double w(double p)
	{
		return -Math.log(p);
	}

	protected double probability(double w)
	{
		return Math.exp(-w);
	}

	protected double slope(double w)
	{
		return Math.exp(-w);
	}

	protected double moment(double rk)
	{
		return Math.exp(Gamma.logGamma(1.0 + rk));
	}

	protected double tau3(double k)
	{
		return 2.0 * (1.0 - Math.pow(3.0, -k)) / (1.0 - Math.pow(2.0, -k)) - 3.0;
	}

	protected double lambda2(double k)
	{
		return (1.0 - Math.pow(2.0, -k)) * moment(k) / k;
	}
}
