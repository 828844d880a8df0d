// Stand-in for the statistics library's clipped empirical distribution: the EmpiricalDist with its values held within clip limits.
package rma.stats;

public class EmpiricalClipDist extends EmpiricalDist implements ClipDist
{
	private final ClipData _clipData = new ClipData(x -> super.getCDF(x));

	public EmpiricalClipDist(double[] cumProbs, double[] values)
	{
		super(cumProbs, values);
	}

	public EmpiricalClipDist(InterpType interpType, double[] cumProbs, double[] values)
	{
		super(interpType, cumProbs, values);
	}

	public ClipData getClipData()
	{
		return _clipData;
	}

	public String getType()
	{
		return "Empirical";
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
