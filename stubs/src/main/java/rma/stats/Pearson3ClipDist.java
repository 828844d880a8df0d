// Stand-in for the statistics library's clipped Pearson Type III distribution: the Pearson3Dist with its values held within clip limits.
package rma.stats;

public class Pearson3ClipDist extends Pearson3Dist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	/** The standard form, until parameters are given. */
	public Pearson3ClipDist()
	{
		this(0.0, 1.0, 0.0);
	}

	public Pearson3ClipDist(double mean, double stdv, double skew)
	{
		super(mean, stdv, skew);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Pearson Type III";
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
