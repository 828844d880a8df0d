// Stand-in for the statistics library's clipped Normal distribution: the NormalDist with its values held within clip limits.
package rma.stats;

public class NormalClipDist extends NormalDist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	/** The standard form, until parameters are given. */
	public NormalClipDist()
	{
		this(0.0, 1.0);
	}

	public NormalClipDist(double mean, double stdv)
	{
		super(mean, stdv);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Normal";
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
