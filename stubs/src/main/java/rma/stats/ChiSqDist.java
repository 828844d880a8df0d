// Stand-in for the statistics library's chi-squared distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

/** Chi-squared distribution of the given degrees of freedom; its values are NaN when they are not above 0 (or NaN). */
public class ChiSqDist extends AbstractContDist
{
	private final double _degreesOfFreedom;

	public ChiSqDist(double degreesOfFreedom)
	{
		super(new ChiSquaredDistribution(null, degreesOfFreedom > 0 ? degreesOfFreedom : 1));
		_degreesOfFreedom = degreesOfFreedom;
	}

	@Override
	public double getPDF(double x)
	{
		return _degreesOfFreedom > 0 ? super.getPDF(x) : Double.NaN;
	}

	@Override
	public double getCDF(double x)
	{
		return _degreesOfFreedom > 0 ? super.getCDF(x) : Double.NaN;
	}

	@Override
	public double invCDF(double p)
	{
		return _degreesOfFreedom > 0 ? super.invCDF(p) : Double.NaN;
	}

	@Override
	public String[] getParamNames()
	{
		return new String[] {"Degrees of Freedom"};
	}

	@Override
	public double[] getParamVals()
	{
		return new double[] {_degreesOfFreedom};
	}
}
