// Stand-in for the host's map element of a reach: the stretch of a stream between two stations.
package hec2.map.graphicElements;

import rma.util.RMAConst;

/** The stations are undefined (RMAConst.UNDEFINED_DOUBLE) until set. */
public class ReachElement extends SegmentedReachElement
{
	private int _priority;

	public ReachElement()
	{
		setDownstreamStation(RMAConst.UNDEFINED_DOUBLE);
		setUpstreamStation(RMAConst.UNDEFINED_DOUBLE);
	}

	public void setPriority(int priority)
	{
		_priority = priority;
	}
}
