// Stand-in for the host's map element of a model's cross section: its cut line across a reach at a stream station.
package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

public class XSectionElement extends GraphicElement
{
	private ReachElement _reach;
	private double _streamStation;
	private WorldLine _line = new WorldLine();

	public ReachElement getReach()
	{
		return _reach;
	}

	public void setReach(ReachElement reach)
	{
		_reach = reach;
	}

	public double getStreamStation()
	{
		return _streamStation;
	}

	public void setStreamStation(double station)
	{
		_streamStation = station;
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		_line = line;
	}
}
