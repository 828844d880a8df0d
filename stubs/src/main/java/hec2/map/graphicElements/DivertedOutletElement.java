// Stand-in for the host's map element of a reservoir's diverted outlet: a line from its reservoir.
package hec2.map.graphicElements;

public class DivertedOutletElement extends SegmentedReachElement
{
	private String _reservoirName;
	private int _priority;

	public String getReservoirName()
	{
		return _reservoirName;
	}

	public void setReservoirName(String name)
	{
		_reservoirName = name;
	}

	public void setPriority(int priority)
	{
		_priority = priority;
	}
}
