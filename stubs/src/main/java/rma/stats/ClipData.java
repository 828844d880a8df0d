// Stand-in for the statistics library's clip limits of a distribution: an optional lowest and highest value that sampled values are held within.
package rma.stats;

import java.util.function.DoubleUnaryOperator;

/**
 * The lower and upper clip of a ClipDist: each is on or off and has a value; the probabilities
 * are those of the unclipped distribution at the two values, so getMinProb() is the probability
 * that the clip lifts to the minimum and 1 - getMaxProb() the one it lowers to the maximum.
 */
public class ClipData
{
	private final DoubleUnaryOperator _cdf;
	private boolean _minClip = false;
	private boolean _maxClip = false;
	private double _minVal = Double.NEGATIVE_INFINITY;
	private double _maxVal = Double.POSITIVE_INFINITY;

	/** Clip limits of the distribution whose unclipped cumulative probability is cdf. */
	public ClipData(DoubleUnaryOperator cdf)
	{
		_cdf = cdf;
	}

	public boolean hasMinClip()
	{
		return _minClip;
	}

	public void setMinClip(boolean minClip)
	{
		_minClip = minClip;
	}

	public boolean hasMaxClip()
	{
		return _maxClip;
	}

	public void setMaxClip(boolean maxClip)
	{
		_maxClip = maxClip;
	}

	public double getMinVal()
	{
		return _minVal;
	}

	public void setMinVal(double minVal)
	{
		_minVal = minVal;
	}

	public double getMaxVal()
	{
		return _maxVal;
	}

	public void setMaxVal(double maxVal)
	{
		_maxVal = maxVal;
	}

	/** Unclipped probability of a value at or below the minimum. */
	public double getMinProb()
	{
		return _cdf.applyAsDouble(_minVal);
	}

	/** Unclipped probability of a value at or below the maximum. */
	public double getMaxProb()
	{
		return _cdf.applyAsDouble(_maxVal);
	}

	/** The value held within the clips that are on. */
	double clip(double x)
	{
		if (_minClip && x < _minVal)
		{
			return _minVal;
		}
		return _maxClip && x > _maxVal ? _maxVal : x;
	}

	/** The clipped cumulative probability at x from the unclipped one p: 0 below the minimum, 1 from the maximum on. */
	double clipCDF(double x, double p)
	{
		if (_minClip && x < _minVal)
		{
			return 0.0;
		}
		return _maxClip && x >= _maxVal ? 1.0 : p;
	}

	/** The clipped density at x from the unclipped one f: 0 outside the clips. */
	double clipPDF(double x, double f)
	{
		return (_minClip && x < _minVal) || (_maxClip && x > _maxVal) ? 0.0 : f;
	}
}
