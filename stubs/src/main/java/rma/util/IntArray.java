// Stand-in for the widget library's IntArray: a growable list of primitive ints.
package rma.util;

import java.util.Arrays;

public class IntArray
{
	private int[] _values = new int[10];
	private int _size;

	public void add(int value)
	{
		if (_size == _values.length)
		{
			_values = Arrays.copyOf(_values, _size * 2);
		}
		_values[_size++] = value;
	}

	public int get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new IndexOutOfBoundsException("index " + index + ", size " + _size);
		}
		return _values[index];
	}

	public boolean contains(int value)
	{
		for (int i = 0; i < _size; i++)
		{
			if (_values[i] == value)
			{
				return true;
			}
		}
		return false;
	}

	public int size()
	{
		return _size;
	}

	public void clear()
	{
		_size = 0;
	}

	public int[] toArray()
	{
		return Arrays.copyOf(_values, _size);
	}
}
