// Stand-in for the host's map element of a junction: a point on a stream, marked when it has local flows (halo) or a downstream control (square).
package hec2.map.graphicElements;

public class JunctionElement extends StreamPointElement
{
	private int _priority;
	private boolean _hasHalo;
	private boolean _hasSquare;

	public void setPriority(int priority)
	{
		_priority = priority;
	}

	public boolean hasHalo()
	{
		return _hasHalo;
	}

	public void setHasHalo(boolean halo)
	{
		_hasHalo = halo;
	}

	public boolean hasSquare()
	{
		return _hasSquare;
	}

	public void setHasSquare(boolean square)
	{
		_hasSquare = square;
	}
}
