// Stand-in for the host's map element of a reach: the stretch of a stream between two stations.
package hec2.map.graphicElements;

public class ReachElement extends SegmentedReachElement
{
	private int _priority;

	public void setPriority(int priority)
	{
		_priority = priority;
	}
}
