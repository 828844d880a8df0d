// Stand-in for the statistics library's log-Pearson type III distribution: the base-10 logs are Pearson type III.
package rma.stats;

/**
 * Pearson type III distribution of log10(x); mean, standard deviation and skew are those of the
 * logs, and a fit is made to the logs of the sample.
 */
public class LogPearson3Dist extends Pearson3Dist
{
	public LogPearson3Dist(double mean, double standardDeviation, double skew)
	{
		super(mean, standardDeviation, skew);
		_log10 = true;
	}

	public LogPearson3Dist(double[] data, FittingMethod method)
	{
		super(log10(data, 0.0), method);
		_log10 = true;
	}

	public double getMeanOfLog()
	{
		return getMean();
	}

	public void setMeanOfLog(double meanOfLog)
	{
		setMean(meanOfLog);
	}

	public double getStdvOfLog()
	{
		return getStdv();
	}

	public void setStdvOfLog(double stdvOfLog)
	{
		setStdv(stdvOfLog);
	}
}
