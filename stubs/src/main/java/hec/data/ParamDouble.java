// Stand-in for the data library's parameter value: a double with its parameter, unit system and number of decimals to show.
package hec.data;

import java.math.BigDecimal;

public class ParamDouble implements Comparable<ParamDouble>, Cloneable
{
	private double _value;
	private int _paramId = -1;
	private int _unitSystem;
	private int _precision = -1;

	public ParamDouble()
	{
	}

	public ParamDouble(double value, int paramId)
	{
		_value = value;
		_paramId = paramId;
	}

	public ParamDouble(double value, int paramId, int unitSystem)
	{
		this(value, paramId);
		_unitSystem = unitSystem;
	}

	public ParamDouble(double value, int paramId, int unitSystem, int precision)
	{
		this(value, paramId, unitSystem);
		_precision = precision;
	}

	public double doubleValue()
	{
		return _value;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	public int getParameterId()
	{
		return _paramId;
	}

	public void setParameterId(int paramId)
	{
		_paramId = paramId;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int compareTo(ParamDouble other)
	{
		return Double.compare(_value, other._value);
	}

	/** The value with the set number of decimals (all of them when none is set); blank when it is missing or infinite. */
	public String toString()
	{
		if (!hec.lang.Const.isValid(_value))
			return "";
		if (_precision >= 0)
			return String.format("%." + _precision + "f", _value);
		return BigDecimal.valueOf(_value).stripTrailingZeros().toPlainString();
	}
}
