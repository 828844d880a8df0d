// Stand-in for the reservoir model's variable set: the time-series variables of the network's elements.
package hec.rss.model;

public class RssModelVariableSet
{
	public static final int FLOW_IN = 1;
	public static final int FLOW_OUT = 2;
	public static final int STORAGE = 3;
	public static final int FLOW = 4;
	public static final int FLOW_LOCAL = 5;
	public static final int FLOW_DIVERTED = 6;
	private static final String[] NAMES = {null, "Flow-In", "Flow-Out", "Storage", "Flow", "Flow-Local", "Flow-Diverted"};

	/** The variable's name (the parameter of its data); null for no such variable. */
	public static String getVariableName(int id)
	{
		return id > 0 && id < NAMES.length ? NAMES[id] : null;
	}

	/** The id of the variable of that name (any case); -1 when there is none. */
	public static int getVariableId(String name)
	{
		for (int i = 1; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public static String getUnits(int id)
	{
		return id == STORAGE ? "AC-FT" : "CFS";
	}

	/** The DSS type: storage is a value at each time, flows are averages over each step. */
	public static String getType(int id)
	{
		return id == STORAGE ? "INST-VAL" : "PER-AVER";
	}
}
