// Stand-in for the statistics library's logistic distribution; commons-math does the computing.
package rma.stats;

import org.apache.commons.math3.distribution.LogisticDistribution;

/**
 * Logistic distribution; product moments give scale s * sqrt(3) / pi, L-moments scale L2, the
 * location being the mean.
 */
public class LogisticDist extends AbstractContDist
{
	public LogisticDist(double[] data, FittingMethod method)
	{
		super(new LogisticDistribution(null, 0.0, 1.0));
		double[] m = moments(data, method);
		_location = m[0];
		_scale = method == FittingMethod.LinearMoments ? m[1] : m[1] * Math.sqrt(3.0) / Math.PI;
	}

	/** The log-logistic distribution: logistic in log10(x), fitted to the logs of the sample. */
	static LogisticDist logLogistic(double[] data, FittingMethod method)
	{
		LogisticDist logLogistic = new LogisticDist(log10(data, 0.0), method);
		logLogistic._log10 = true;
		return logLogistic;
	}
}
