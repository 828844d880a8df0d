// Stand-in for the reservoir model's diverted outlet: a diversion, a reservoir outlet that releases out of the main stream.
package hec.rss.model;

import hec.map.WorldLine;
import hec.model.Manager.Entry;

/** Attributes: reservoir, flow (CFS, taken from the reservoir's release), downstream (optional). */
public class DivertedOutletElement extends DiversionElement
{
	public DivertedOutletElement(RssSystem system, Entry entry, int index)
	{
		super(system, entry, index);
	}

	public int getElementTypeId()
	{
		return OUTLET_TYPE;
	}

	public Element getParent()
	{
		return _system.findReservoir(_entry.get("reservoir"));
	}

	/** The line on the map: from the reservoir to where the flow goes (or a step aside). */
	public WorldLine getLine()
	{
		return _system.line(getParent(), getDownstreamName());
	}
}
