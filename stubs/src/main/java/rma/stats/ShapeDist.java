// Part of the stand-ins for the statistics library's generalized extreme value, logistic and Pareto distributions: what the three share.
package rma.stats;

/**
 * X = location + scale * (1 - W^k) / k (location - scale * ln W when k = 0), with W a function
 * w(F) of the cumulative probability F that each subclass names. E[W^r] = moment(r k), so the
 * product moments follow from moment(); the L-moments from tau3() and lambda2(). The shape k is
 * found by bisection between the given limits.
 */
abstract class ShapeDist extends AbstractContDist
{
	protected double _shape;

	/** W for a cumulative probability p. */
	protected abstract double w(double p);

	/** The cumulative probability for W, outside [0, 1] where W lies outside the support. */
	protected abstract double probability(double w);

	/** -dF/dW. */
	protected abstract double slope(double w);

	/** E[W^r] at rk = r * k. */
	protected abstract double moment(double rk);

	/** L-skewness for shape k. */
	protected abstract double tau3(double k);

	/** L2 / scale for shape k. */
	protected abstract double lambda2(double k);

	protected ShapeDist(double location, double scale, double shape)
	{
		super(null);
		_location = location;
		_scale = scale;
		_shape = shape;
	}

	protected ShapeDist(double[] data, FittingMethod method, double lowShape, double highShape)
	{
		super(null);
		double[] m = moments(data, method);
		if (method == FittingMethod.LinearMoments)
		{
			_shape = solve(k -> -tau3(k), -m[2], lowShape, highShape);
			_scale = m[1] / lambda2(_shape);
		}
		else
		{
			_shape = solve(k -> -skew(k), -m[2], lowShape, highShape);
			_scale = m[1] * Math.abs(_shape) / Math.sqrt(moment(2.0 * _shape) - Math.pow(moment(_shape), 2.0));
		}
		_location = m[0] - _scale * (1.0 - moment(_shape)) / _shape;
	}

	private double skew(double k)
	{
		double g1 = moment(k), g2 = moment(2.0 * k), g3 = moment(3.0 * k);
		return -Math.signum(k) * (g3 - 3.0 * g1 * g2 + 2.0 * g1 * g1 * g1) / Math.pow(g2 - g1 * g1, 1.5);
	}

	private double wOf(double y)
	{
		if (_shape == 0.0)
		{
			return Math.exp(-y);
		}
		double base = 1.0 - _shape * y;
		return base <= 0.0 ? (_shape > 0.0 ? 0.0 : Double.POSITIVE_INFINITY) : Math.pow(base, 1.0 / _shape);
	}

	@Override
	protected double density(double y)
	{
		double w = wOf(y);
		double p = probability(w);
		return p <= 0.0 || p >= 1.0 ? 0.0 : slope(w) * Math.pow(w, 1.0 - _shape);
	}

	@Override
	protected double cdf(double y)
	{
		return Math.max(0.0, Math.min(1.0, probability(wOf(y))));
	}

	@Override
	protected double inverse(double p)
	{
		return _shape == 0.0 ? -Math.log(w(p)) : (1.0 - Math.pow(w(p), _shape)) / _shape;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Location", "Scale", "Shape"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_location, _scale, _shape};
	}
}
