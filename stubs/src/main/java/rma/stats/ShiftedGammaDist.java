// Stand-in for the statistics library's shifted gamma distribution; commons-math's gamma distribution does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.GammaDistribution;

/** Gamma distribution of the given shape and scale, moved right by the shift. */
public class ShiftedGammaDist extends AbstractContDist
{
	private final double _shape;

	public ShiftedGammaDist(double shape, double scale, double shift)
	{
		super(new GammaDistribution(null, shape, 1.0));
		_shape = shape;
		_scale = scale;
		_location = shift;
	}

	public double getShape()
	{
		return _shape;
	}

	public double getScale()
	{
		return _scale;
	}

	public double getShift()
	{
		return _location;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Shape", "Scale", "Shift"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_shape, _scale, _location};
	}
}
