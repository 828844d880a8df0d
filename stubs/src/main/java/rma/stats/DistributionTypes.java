// Stand-in for the statistics library's list of distribution types; each type fits its distribution to a sample.
package rma.stats;

/**
 * The distribution types offered for fitting. toString() is the display name; getInstance fits
 * the type to a sample by the given method. The log types are fitted to base-10 logs.
 */
public enum DistributionTypes
{
	NORMAL("Normal"),
	LOGNORMAL("Log Normal"),
	LOGISTIC("Logistic"),
	LOGLOGISTIC("Log Logistic"),
	LOGPEARSONIII("Log Pearson III"),
	GAMMA("Gamma"),
	GENERALIZEDEXTREMEVALUE("Generalized Extreme Value"),
	GENERALIZEDPARETO("Generalized Pareto"),
	GUMBEL("Gumbel"),
	EXPONENTIAL("Exponential"),
	GENERALIZEDLOGISTIC("Generalized Logistic"),
	SHIFTEDLOGNORMAL("Shifted Log Normal"),
	PEARSONIII("Pearson III"),
	UNIFORM("Uniform"),
	TRIANGULAR("Triangular"),
	BETA("Beta");

	private final String _displayName;

	DistributionTypes(String displayName)
	{
		_displayName = displayName;
	}

	public ContDist getInstance(double[] values, AbstractContDist.FittingMethod method)
	{
		return switch (this)
		{
			case NORMAL -> new NormalDist(values, method);
			case LOGNORMAL -> new Log10NormalDist(values, method);
			case LOGISTIC -> new LogisticDist(values, method);
			case LOGLOGISTIC -> LogisticDist.logLogistic(values, method);
			case LOGPEARSONIII -> new LogPearson3Dist(values, method);
			case GAMMA -> new GammaDist(values, method);
			case GENERALIZEDEXTREMEVALUE -> new GevDist(values, method);
			case GENERALIZEDPARETO -> new GenParetoDist(values, method);
			case GUMBEL -> new GumbelDist(values, method);
			case EXPONENTIAL -> new ExponentialDist(values, method);
			case GENERALIZEDLOGISTIC -> new GenLogisticDist(values, method);
			case SHIFTEDLOGNORMAL -> Log10NormalDist.shifted(values, method);
			case PEARSONIII -> new Pearson3Dist(values, method);
			case UNIFORM -> new UnifDist(values, method);
			case TRIANGULAR -> new TriangDist(values, method);
			case BETA -> new BetaDist(values, method);
		};
	}

	@Override
	public String toString()
	{
		return _displayName;
	}
}
