// Stand-in for the reservoir model's junction: where flows join, local flows come in and diversions leave.
package hec.rss.model;

import hec.model.Manager.Entry;
import hec.model.StreamElement;

import java.util.Vector;

/** Attributes: x, y, stream and station (on the stream alignment), downstream. */
public class JunctionElement extends Element
{
	public JunctionElement(RssSystem system, Entry entry, int index)
	{
		super(system, entry, index);
	}

	public int getElementTypeId()
	{
		return JUNCTION_TYPE;
	}

	/** The stream reach the junction lies on; null when the alignment has none of that name. */
	public StreamElement getStream()
	{
		return _system.getStream(_entry.get("stream"));
	}

	public double getStreamStation()
	{
		return get("station", 0);
	}

	/** The names of the junction's local flows (the network's LocalFlow entries naming it). */
	public Vector<String> getLocalFlowVector()
	{
		return _system.getLocalFlows(this);
	}
}
