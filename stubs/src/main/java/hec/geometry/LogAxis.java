// Stand-in for the plotting library's logarithmic axis: positions are linear in log10 of the value.
package hec.geometry;

public class LogAxis extends Axis
{
	public LogAxis(String name)
	{
		super(name, LOG);
	}

	protected double transform(double v)
	{
		return v > 0 ? Math.log10(v) : Double.NaN;
	}

	protected double inverse(double t)
	{
		return Math.pow(10, t);
	}

	/** Whole decades around the data. */
	protected double[] autoLimits()
	{
		if (Double.isNaN(_dataMin))
			return new double[] {1, 10};
		double lo = Math.floor(Math.log10(_dataMin)), hi = Math.ceil(Math.log10(_dataMax));
		return new double[] {Math.pow(10, lo), Math.pow(10, hi > lo ? hi : lo + 1)};
	}

	/** 1, 2 and 5 times each decade when the view spans few decades, else the decades. */
	public double[] getTicValues()
	{
		return decades(Math.abs(transform(getViewMax()) - transform(getViewMin())) < 3 ? new int[] {1, 2, 5} : new int[] {1});
	}

	public double[] getMinorTicValues()
	{
		return decades(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
	}

	private double[] decades(int[] factors)
	{
		double lo = Math.min(getViewMin(), getViewMax()), hi = Math.max(getViewMin(), getViewMax());
		if (!(lo > 0))
			return new double[0];
		java.util.List<Double> tics = new java.util.ArrayList<>();
		for (int d = (int)Math.floor(Math.log10(lo)); d <= (int)Math.ceil(Math.log10(hi)) && tics.size() < 500; d++)
			for (int f : factors)
			{
				double v = f * Math.pow(10, d);
				if (v >= lo * (1 - 1e-9) && v <= hi * (1 + 1e-9))
					tics.add(v);
			}
		return tics.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
