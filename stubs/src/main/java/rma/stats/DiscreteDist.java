// Stand-in for the statistics library's discrete distribution: outcomes with weights, in order, drawn by cumulative weight.
package rma.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of outcomes, each with its probability weight. The cumulative probability runs through
 * the list in its order; invCDF(p) is the first outcome where it reaches p.
 */
public class DiscreteDist<T extends Parseable>
{
	private final List<T> _values = new ArrayList<T>();
	private final List<Double> _weights = new ArrayList<Double>();

	/** Puts the outcome with its weight at the index, or at the end when the index lies past it. */
	public void add(int index, double weight, T value)
	{
		int i = Math.min(index, _values.size());
		_values.add(i, value);
		_weights.add(i, weight);
	}

	public int size()
	{
		return _values.size();
	}

	public T getValue(int i)
	{
		return _values.get(i);
	}

	public double getWeight(int i)
	{
		return _weights.get(i);
	}

	public void setWeight(int i, double weight)
	{
		_weights.set(i, weight);
	}

	/** A copy of the outcomes, in order. */
	public List<T> getValueList()
	{
		return new ArrayList<T>(_values);
	}

	/** The outcomes as text, in order. */
	public List<String> getParsedValueList()
	{
		List<String> parsed = new ArrayList<String>();
		for (T value : _values)
		{
			parsed.add(String.valueOf(value));
		}
		return parsed;
	}

	/** The summed weight of the entries that hold this outcome. */
	public double getPDF(T value)
	{
		double p = 0.0;
		for (int i = 0; i < _values.size(); i++)
		{
			if (_values.get(i).equals(value))
			{
				p += _weights.get(i);
			}
		}
		return p;
	}

	/** The first outcome whose cumulative weight reaches p; the last when none does. */
	public T invCDF(double p)
	{
		double cum = 0.0;
		for (int i = 0; i < _values.size(); i++)
		{
			cum += _weights.get(i);
			if (cum >= p)
			{
				return _values.get(i);
			}
		}
		return _values.get(_values.size() - 1);
	}
}
