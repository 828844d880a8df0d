// Stand-in for the statistics library's clipped Generalized Extreme Value distribution: the GevDist with its values held within clip limits.
package rma.stats;

public class GevClipDist extends GevDist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	/** The standard form, until parameters are given. */
	public GevClipDist()
	{
		this(0.0, 1.0, 0.0);
	}

	public GevClipDist(double location, double scale, double shape)
	{
		super(location, scale, shape);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Generalized Extreme Value";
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
