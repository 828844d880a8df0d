// Stand-in for the reservoir model's diversion: a flow taken from a junction, to another element or out of the network.
package hec.rss.model;

import hec.map.WorldLine;
import hec.model.Manager.Entry;

/** Attributes: from (the junction), flow (CFS, taken while the junction has it), downstream (optional). */
public class DiversionElement extends Element
{
	public DiversionElement(RssSystem system, Entry entry, int index)
	{
		super(system, entry, index);
	}

	public int getElementTypeId()
	{
		return DIVERSION_TYPE;
	}

	public String getFromName()
	{
		return _entry.get("from");
	}

	/** The line on the map: from the junction to where the flow goes (or a step aside). */
	public WorldLine getLine()
	{
		return _system.line(_system.findElement(getFromName()), getDownstreamName());
	}
}
