// Stand-in for the simulation host's variable that a plug-in offers to be tracked over a risk-analysis compute: a named value of a parameter.
package hec2.wat.model.tracking;

import java.io.Serializable;

/**
 * The plug-in names the variable, its parameter (a hec.data.Parameter id) and units, and sets its
 * value each time it computes the variable.
 */
public abstract class AbstractTrackableVariable implements Serializable
{
	private String _name;
	private String _description;
	private int _paramId;
	private String _units;
	private String _plugin;
	private Object _value;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public int getParamId()
	{
		return _paramId;
	}

	public void setParamId(int paramId)
	{
		_paramId = paramId;
	}

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	/** The name of the plug-in that computes the variable. */
	public String getPlugin()
	{
		return _plugin;
	}

	public void setPlugin(String plugin)
	{
		_plugin = plugin;
	}

	/** The value last computed; null before the first compute. */
	public Object getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	public String toString()
	{
		return _name;
	}
}
