// Stand-in for the widget library's DoubleArray: a growable list of primitive doubles.
package rma.util;

import java.util.Arrays;

public class DoubleArray
{
	protected double[] _values;
	protected int _size;

	public DoubleArray()
	{
		this(10);
	}

	public DoubleArray(int capacity)
	{
		_values = new double[Math.max(1, capacity)];
	}

	public void add(double value)
	{
		if (_size == _values.length)
		{
			_values = Arrays.copyOf(_values, _size * 2);
		}
		_values[_size++] = value;
	}

	public double get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new IndexOutOfBoundsException("index " + index + ", size " + _size);
		}
		return _values[index];
	}

	public int size()
	{
		return _size;
	}

	public void clear()
	{
		_size = 0;
	}

	public double[] toArray()
	{
		return Arrays.copyOf(_values, _size);
	}
}
