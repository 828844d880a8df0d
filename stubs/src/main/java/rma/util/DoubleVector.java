// Stand-in for the widget library's DoubleVector: a growable list of doubles that can take another one whole.
package rma.util;

public class DoubleVector extends DoubleArray
{
	public DoubleVector()
	{
		super();
	}

	public DoubleVector(int capacity)
	{
		super(capacity);
	}

	public void addAll(DoubleVector other)
	{
		for (int i = 0; i < other.size(); i++)
		{
			add(other.get(i));
		}
	}
}
