// Stand-in for the plotting library's normal-probability axis: positions are linear in the standard normal deviate.
package hec.geometry;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Values are exceedance probabilities (0 < p < 1); the position goes with the deviate of 1 - p,
 * so large probabilities sit at the left or bottom unless the axis is reversed. The tics are the
 * values of the probability arrays, labelled with their labels.
 */
public class ProbabilityAxis extends Axis
{
	private static final NormalDistribution NORMAL = new NormalDistribution(null, 0, 1);
	private double[] _values = {0.999, 0.99, 0.95, 0.9, 0.8, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005, 0.002, 0.001};
	private String[] _labels;

	public ProbabilityAxis(String name)
	{
		super(name, PROBABILITY);
		_labels = new String[_values.length];
		for (int i = 0; i < _values.length; i++)
			_labels[i] = format(_values[i]);
	}

	protected double transform(double p)
	{
		return p > 0 && p < 1 ? NORMAL.inverseCumulativeProbability(1 - p) : Double.NaN;
	}

	protected double inverse(double z)
	{
		return 1 - NORMAL.cumulativeProbability(z);
	}

	/** The data range, kept inside 0.001..0.999 at least, and off 0 and 1. */
	protected double[] autoLimits()
	{
		double lo = Double.isNaN(_dataMin) ? 0.001 : Math.min(_dataMin, 0.001);
		double hi = Double.isNaN(_dataMax) ? 0.999 : Math.max(_dataMax, 0.999);
		return new double[] {Math.max(lo, 1e-9), Math.min(hi, 1 - 1e-9)};
	}

	public void setProbabilityAxisArrays(String[] labels, double[] values)
	{
		_labels = labels;
		_values = values;
	}

	/** The tic labels and values, and the view limits given in either order. */
	public void setProbabilityAxisArrays(String[] labels, double[] values, double min, double max)
	{
		setProbabilityAxisArrays(labels, values);
		setViewLimits(min, max);
	}

	public double[] getProbabilityAxisValues()
	{
		return _values;
	}

	public String[] getProbabilityAxisLabels()
	{
		return _labels;
	}

	public double[] getTicValues()
	{
		return _values;
	}

	public double[] getMinorTicValues()
	{
		return new double[0];
	}

	public String getTicLabel(double v)
	{
		for (int i = 0; i < _values.length && i < _labels.length; i++)
			if (_values[i] == v)
				return _labels[i];
		return format(v);
	}
}
