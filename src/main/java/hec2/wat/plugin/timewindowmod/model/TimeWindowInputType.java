package hec2.wat.plugin.timewindowmod.model;

import hec.data.Parameter;

/**
 * The parameter of the series whose peak sets the time window. Each type's name is its constant's
 * name in another case, as the input panel maps its buttons back to the types.
 */
public enum TimeWindowInputType
{
	/**
	 * The file stores the constant's name, not this display name, and valueOf reads it back.
	 */
	FLOW("Flow", Parameter.PARAMID_FLOW),
	STAGE("Stage", Parameter.PARAMID_STAGE);

	private final String _name;
	private final int _paramId;

	private TimeWindowInputType(String name, int paramId)
	{
		_name = name;
		_paramId = paramId;
	}

	public String getName()
	{
		return _name;
	}

	public Parameter getParameter()
	{
		// Looks the parameter up again on every call.
		return Parameter.getParameter(_paramId);
	}
}
