// Stand-in for the host's map element of a diversion: a line from where the flow is taken.
package hec2.map.graphicElements;

public class DiversionElement extends SegmentedReachElement
{
	private int _priority;

	public void setPriority(int priority)
	{
		_priority = priority;
	}
}
