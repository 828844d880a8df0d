// Stand-in for the data library's parameter: flow, stage, volume, precipitation, percent, currency, storage or length, with its units in each unit system.
package hec.data;

public class Parameter
{
	public static final int PARAMID_FLOW = 1;
	public static final int PARAMID_STAGE = 2;
	/** An elevation is kept as a stage (the same units). */
	public static final int PARAMID_ELEV = PARAMID_STAGE;
	public static final int PARAMID_VOLUME = 3;
	public static final int PARAMID_PRECIP = 4;
	public static final int PARAMID_PERCENT = 5;
	public static final int PARAMID_CURENCY = 6;
	public static final int PARAMID_STORKAF = 7;
	public static final int PARAMID_LENGTH = 8;

	/** Per parameter id: name, English units, SI units, SI value of one English unit, then further names and unit aliases. */
	private static final String[][] TABLE = {
		{},
		{"Flow", "cfs", "cms", "0.028316846592", "discharge", "cfs:ft3/s", "cms:m3/s"},
		{"Stage", "ft", "m", "0.3048", "elev", "ft:feet", "m:meters"},
		{"Volume", "ac-ft", "1000 m3", "1.23348183754752", "storage", "ac-ft:acre-ft", "1000 m3:1000m3"},
		{"Precip", "in", "mm", "25.4", "precipitation", "in:inches", "mm:millimeters"},
		{"Percent", "%", "%", "1", "freq", "%:percent"},
		{"Currency", "$", "$", "1", "damage", "$:dollars"},
		{"Storage", "kaf", "1000000 m3", "1.23348183754752", "stor", "kaf:1000 ac-ft", "1000000 m3:mcm"},
		{"Length", "ft", "m", "0.3048", "distance", "ft:feet:foot", "m:meters:meter"},
	};

	private int _id = -1;

	public Parameter()
	{
	}

	/** The parameter of a name such as "flow" or of a C part such as "FLOW-ANNUAL PEAK". */
	public Parameter(String name)
	{
		setParameter(name);
	}

	public Parameter(int paramId)
	{
		if (paramId < 1 || paramId >= TABLE.length)
			throw new DataSetIllegalArgumentException("unknown parameter id " + paramId);
		_id = paramId;
	}

	public static Parameter getParameter(int paramId)
	{
		return new Parameter(paramId);
	}

	public void setParameter(String name)
	{
		String n = name == null ? "" : name.trim().toLowerCase();
		int dash = n.indexOf('-');
		String first = dash > 0 ? n.substring(0, dash) : n;
		for (int id = 1; id < TABLE.length; id++)
		{
			String[] row = TABLE[id];
			if (first.startsWith(row[0].toLowerCase()) || first.startsWith(row[4]) || n.endsWith("-" + row[0].toLowerCase()))
			{
				_id = id;
				return;
			}
		}
		throw new DataSetIllegalArgumentException("unknown parameter " + name);
	}

	public int getParameterId()
	{
		return _id;
	}

	public String getParameterName()
	{
		return getParamString(_id);
	}

	public String toString()
	{
		return getParameterName();
	}

	public static String getParamString(int paramId)
	{
		return paramId > 0 && paramId < TABLE.length ? TABLE[paramId][0] : "";
	}

	public static String getUnitsStringForSystem(int paramId, int unitSystem)
	{
		if (paramId < 1 || paramId >= TABLE.length)
			return "";
		return TABLE[paramId][unitSystem == Units.SI_ID ? 2 : 1];
	}

	/** The parameter whose units (or an alias of them) these are; null when none. */
	public static Parameter getParameterForUnitsString(String units)
	{
		for (int id = 1; id < TABLE.length; id++)
		{
			if (unitsOf(id, units) != null)
				return new Parameter(id);
		}
		return null;
	}

	static String standardUnits(String alias)
	{
		for (int id = 1; id < TABLE.length; id++)
		{
			String u = unitsOf(id, alias);
			if (u != null)
				return u;
		}
		return null;
	}

	static double siFactor(int paramId)
	{
		return paramId > 0 && paramId < TABLE.length ? Double.parseDouble(TABLE[paramId][3]) : -1;
	}

	private static String unitsOf(int id, String units)
	{
		String u = units == null ? "" : units.trim();
		for (int i = 5; i < TABLE[id].length; i++)
		{
			for (String a : TABLE[id][i].split(":"))
			{
				if (a.equalsIgnoreCase(u))
					return TABLE[id][i].split(":")[0];
			}
		}
		return null;
	}
}
