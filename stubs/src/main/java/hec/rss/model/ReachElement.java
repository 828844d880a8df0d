// Stand-in for the reservoir model's reach: a stretch of stream that carries the flow from one element to the next.
package hec.rss.model;

import hec.model.Manager.Entry;

/** Attribute: downstream; its upstream element is the one whose downstream it is. The flow passes unchanged. */
public class ReachElement extends Element
{
	public ReachElement(RssSystem system, Entry entry, int index)
	{
		super(system, entry, index);
	}

	public int getElementTypeId()
	{
		return REACH_TYPE;
	}

	/** The node where the flow comes in. */
	public RssNode getUpstreamNode()
	{
		return _system.getNodeInto(this);
	}

	/** The node where the flow leaves. */
	public RssNode getDownstreamNode()
	{
		return _system.getNodeOutOf(this);
	}
}
