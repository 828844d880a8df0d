// Stand-in for the statistics library's clipped Shifted Gamma distribution: the ShiftedGammaDist with its values held within clip limits.
package rma.stats;

public class ShiftedGammaClipDist extends ShiftedGammaDist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	public ShiftedGammaClipDist(double shape, double scale, double shift)
	{
		super(shape, scale, shift);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Shifted Gamma";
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
