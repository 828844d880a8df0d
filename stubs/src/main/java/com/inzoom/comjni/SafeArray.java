// Stand-in for the Java-COM bridge's SAFEARRAY: a one-dimensional array of a COM variant type, filled by a COM call.
package com.inzoom.comjni;

/**
 * The types are the COM variant numbers the callers use: 3 int, 5 double, 8 string, 12 variant
 * (any of them). A read past the end or of a value of another type fails as the bridge does.
 */
public class SafeArray
{
	private final short _type;
	private final Object[] _values;

	public SafeArray(short type, int size) throws ComJniException
	{
		if (type != 3 && type != 5 && type != 8 && type != 12)
			throw new ComJniException("SafeArray: variant type " + type + " not supported");
		if (size < 0)
			throw new ComJniException("SafeArray: negative size " + size);
		_type = type;
		_values = new Object[size];
	}

	public short getType()
	{
		return _type;
	}

	public int getSize()
	{
		return _values.length;
	}

	public String getString(int i) throws ComJniException
	{
		Object v = get(i);
		return v == null ? null : v.toString();
	}

	public int getInt(int i) throws ComJniException
	{
		Object v = get(i);
		if (!(v instanceof Integer))
			throw new ComJniException("SafeArray: element " + i + " is not an int: " + v);
		return (Integer) v;
	}

	public double getDouble(int i) throws ComJniException
	{
		Object v = get(i);
		if (!(v instanceof Number))
			throw new ComJniException("SafeArray: element " + i + " is not a number: " + v);
		return ((Number) v).doubleValue();
	}

	/** Sets element i; the value must suit the array's type (an Integer, Double or String; any of them for a variant array). */
	public void set(int i, Object value) throws ComJniException
	{
		boolean fits = value == null || _type == 12 || (_type == 3 && value instanceof Integer)
				|| (_type == 5 && value instanceof Double) || (_type == 8 && value instanceof String);
		if (!fits)
			throw new ComJniException("SafeArray: " + value + " does not fit variant type " + _type);
		check(i);
		_values[i] = value;
	}

	private Object get(int i) throws ComJniException
	{
		check(i);
		return _values[i];
	}

	private void check(int i) throws ComJniException
	{
		if (i < 0 || i >= _values.length)
			throw new ComJniException("SafeArray: index " + i + " out of bounds of " + _values.length);
	}
}
