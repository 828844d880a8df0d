// Stand-in for the host's map element of a point on a stream: a plug-in's location drawn at its computation point.
package hec2.map.graphicElements;

import hec.geometry.WorldPt;

import hec2.map.GraphicElement;

import java.awt.Color;

public class StreamPointElement extends GraphicElement
{
	private String _elementType;
	private WorldPt _point;
	private String _streamName;
	private double _streamStation;
	private Color _fillColor = Color.WHITE;

	/** The kind of element (the name of the plug-in's program order item). */
	public void setElementType(String type)
	{
		_elementType = type;
	}

	public WorldPt getPoint()
	{
		return _point;
	}

	public void setPoint(WorldPt point)
	{
		_point = point;
	}

	public void setStreamName(String streamName)
	{
		_streamName = streamName;
	}

	public void setStreamStation(double station)
	{
		_streamStation = station;
	}

	public Color getFillColor()
	{
		return _fillColor;
	}

	public void setFillColor(Color color)
	{
		_fillColor = color;
	}

	public String toString()
	{
		return _elementType + " " + getName() + " (" + _streamName + " " + _streamStation + ", " + _point + ", " + _fillColor + ")";
	}
}
