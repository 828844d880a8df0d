// Stand-in for the data library's numeric comparator: orders numbers, ParamDoubles and numeric text by value, equal within a tolerance.
package hec.util;

import hec.data.ParamDouble;

import java.util.Comparator;

public class NumericComparator implements Comparator<Object>
{
	private final double _tolerance;

	public NumericComparator()
	{
		this(0.0);
	}

	public NumericComparator(double tolerance)
	{
		_tolerance = tolerance;
	}

	/** Values that are not numbers sort after numbers, by their text. */
	public int compare(Object a, Object b)
	{
		Double x = value(a);
		Double y = value(b);
		if (x == null || y == null)
			return x != null ? -1 : y != null ? 1 : String.valueOf(a).compareTo(String.valueOf(b));
		return Math.abs(x - y) <= _tolerance ? 0 : Double.compare(x, y);
	}

	static Double value(Object o)
	{
		if (o instanceof ParamDouble)
			return ((ParamDouble) o).doubleValue();
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try
		{
			return o == null ? null : Double.valueOf(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
