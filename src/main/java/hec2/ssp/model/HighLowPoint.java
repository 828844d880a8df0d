package hec2.ssp.model;

/**
 *	Holds one high/low point that has both a high and a low value
 */
public class HighLowPoint
{
	/** The low (yvalue) for this point */
	private double _low;
	/** The high (yvalue) for this point */
	private double _high;
	/** The X value for this point */
	private double _xOrd;
	
	/**
	 * Constructor.  There can be no null points.
	 * 
	 * @param low the low value.
	 * @param high the high value.
	 * @param xOrd the x value for the low and high values.
	 */
	public HighLowPoint(final double low, final double high, final double xOrd)
	{
		// HighLowDataSet builds these only when both values are valid. There, x is a fraction when
		// the axis is a probability axis.
		_low = low;
		_high = high;
		_xOrd = xOrd;
	}
	
	
	/**
	 * The high value.
	 * 
	 */
	public double getHighValue()
	{
		return _high;
	}
	
	/**
	 * The low value.
	 * 
	 */
	public double getLowValue()
	{
		return _low;
	}
	
	/**
	 * The X value.
	 * 
	 */
	public double getXValue()
	{
		return _xOrd;
	}

}
