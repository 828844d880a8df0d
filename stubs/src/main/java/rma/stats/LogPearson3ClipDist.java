// Stand-in for the statistics library's clipped Log Pearson Type III distribution: the LogPearson3Dist with its values held within clip limits.
package rma.stats;

public class LogPearson3ClipDist extends LogPearson3Dist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	/** The standard form, until parameters are given. */
	public LogPearson3ClipDist()
	{
		this(0.0, 1.0, 0.0);
	}

	public LogPearson3ClipDist(double meanOfLog, double stdvOfLog, double skewOfLog)
	{
		super(meanOfLog, stdvOfLog, skewOfLog);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Log Pearson Type III";
	}

	@Override
	public double getPDF(double x)
	{
		return _clipData.clipPDF(x, super.getPDF(x));
	}

	@Override
	public double getCDF(double x)
	{
		return _clipData.clipCDF(x, super.getCDF(x));
	}

	@Override
	public double invCDF(double p)
	{
		return _clipData.clip(super.invCDF(p));
	}
}
