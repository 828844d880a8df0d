/*
 * Holds one point of a flow range, an integer time with a low and a high value, which
 * FlowRangePoints uses to work out its plot bounds.
 */
package hec2.ssp.model;

public class FlowRangePoint
{
	private int _time;
	private double _lowValue;
	private double _highValue;
	
	public void setTime(int timeVal)
	{
		_time = timeVal;
	}
	
	public void setLowValue(double lowVal)
	{
		_lowValue = lowVal;
	}
	
	public void setHighValue(double highVal)
	{
		_highValue = highVal;
	}
	
	public double getLowValue()
	{
		return _lowValue;
	}
	
	public double getHighValue()
	{
		return _highValue;
	}
	
	public int getTime(){
		return _time;
	}
	
}
