// Stand-in for the host's map element of a reach made of segments: drawn along a stream of the stream alignment between two stations, or along a line of its own.
package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A reach placed on a stream has the stream's name and its downstream and upstream stations
 * (distances from the stream's downstream end); one that is not has its own line. Its segments
 * are drawn as their polygons.
 */
public class SegmentedReachElement extends GraphicElement
{
	private String _streamName;
	private double _downstreamStation;
	private double _upstreamStation;
	private WorldLine _line;
	private List<CenteredPolygonElement> _segments = new ArrayList<CenteredPolygonElement>();

	public String getStreamName()
	{
		return _streamName;
	}

	public void setStreamName(String streamName)
	{
		_streamName = streamName;
	}

	public double getDownstreamStation()
	{
		return _downstreamStation;
	}

	public void setDownstreamStation(double station)
	{
		_downstreamStation = station;
	}

	public double getUpstreamStation()
	{
		return _upstreamStation;
	}

	public void setUpstreamStation(double station)
	{
		_upstreamStation = station;
	}

	/** The reach's own line, downstream first; null for a reach placed on a stream. */
	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		_line = line;
	}

	public List<CenteredPolygonElement> getSegmentList()
	{
		return _segments;
	}

	public void setSegmentList(List<CenteredPolygonElement> segments)
	{
		_segments = segments;
	}
}
