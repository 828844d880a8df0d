// Stand-in for the statistics library's chi-squared distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

/** Chi-squared distribution of the given degrees of freedom. */
public class ChiSqDist extends AbstractContDist
{
	private final double _degreesOfFreedom;

	public ChiSqDist(double degreesOfFreedom)
	{
		super(new ChiSquaredDistribution(null, degreesOfFreedom));
		_degreesOfFreedom = degreesOfFreedom;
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
