// Stand-in for the host's map element of a reservoir's diverted outlet: a diversion, its line from its reservoir.
package hec2.map.graphicElements;

public class DivertedOutletElement extends DiversionElement
{
	private String _reservoirName;

	public String getReservoirName()
	{
		return _reservoirName;
	}

	public void setReservoirName(String name)
	{
		_reservoirName = name;
	}
}
