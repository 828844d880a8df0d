// Stand-in for the reservoir model's downstream control rule: the release is cut so the flow at a downstream junction stays below a limit.
package hec.rss.model;

import hec.model.Manager.Entry;

/** Attributes: control (the junction), maxFlow (CFS). */
public class DownstreamCntrlOpRule extends OpRule
{
	private final int _nodeId;

	public DownstreamCntrlOpRule(Entry entry, int nodeId)
	{
		super(entry);
		_nodeId = nodeId;
	}

	/** The id of the node next to the controlled junction; -1 when the junction is not in the network. */
	public int getDownstreamControlLocationID()
	{
		return _nodeId;
	}

	public String getControlJunction()
	{
		return _entry.get("control");
	}

	public double getMaxFlow()
	{
		return _entry.getDouble("maxFlow", Double.MAX_VALUE);
	}
}
