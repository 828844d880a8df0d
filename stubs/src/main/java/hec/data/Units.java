// Stand-in for the data library's units: the unit systems (1 English, 2 SI, 0 undefined), unit names and conversion between systems.
package hec.data;

public final class Units
{
	public static final int UNDEFINED_ID = 0;
	public static final int ENGLISH_ID = 1;
	public static final int SI_ID = 2;

	private Units()
	{
	}

	/** The unit system that a units string belongs to; 0 when it belongs to none or to both. */
	public static int getUnitSystemForUnits(String units)
	{
		Parameter p = Parameter.getParameterForUnitsString(units);
		if (p == null)
			return UNDEFINED_ID;
		String e = Parameter.getUnitsStringForSystem(p.getParameterId(), ENGLISH_ID);
		String s = Parameter.getUnitsStringForSystem(p.getParameterId(), SI_ID);
		String u = getUnitsForAlias(units);
		if (e.equals(s))
			return UNDEFINED_ID;
		return u.equals(e) ? ENGLISH_ID : SI_ID;
	}

	public static String getUnitsStringForUnitsId(int unitSystem)
	{
		return unitSystem == ENGLISH_ID ? "English" : unitSystem == SI_ID ? "SI" : "Undefined";
	}

	/** The standard name of a units string or one of its aliases ("CFS", "ft3/s" give "cfs"); null when unknown. */
	public static String getUnitsForAlias(String alias)
	{
		return Parameter.standardUnits(alias);
	}

	/** The value in the other units of the same parameter ("ft" to "m"). */
	public static double convertUnits(double value, String fromUnits, String toUnits) throws UnitsConversionException
	{
		Parameter from = Parameter.getParameterForUnitsString(fromUnits);
		Parameter to = Parameter.getParameterForUnitsString(toUnits);
		if (from == null || to == null || from.getParameterId() != to.getParameterId())
			throw new UnitsConversionException("cannot convert " + fromUnits + " to " + toUnits);
		double[] values = {value};
		convertUnits(values, from.getParameterId(), getUnitSystemForUnits(fromUnits), getUnitSystemForUnits(toUnits));
		return values[0];
	}

	/** Converts the values in place from one unit system to the other; missing values are left as they are. */
	public static void convertUnits(double[] values, int paramId, int fromSystem, int toSystem) throws UnitsConversionException
	{
		if (fromSystem == toSystem)
			return;
		double factor = Parameter.siFactor(paramId);
		if (factor <= 0 || fromSystem == UNDEFINED_ID || toSystem == UNDEFINED_ID)
			throw new UnitsConversionException("cannot convert parameter " + paramId + " from unit system " + fromSystem + " to " + toSystem);
		if (toSystem == ENGLISH_ID)
			factor = 1.0 / factor;
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (hec.lang.Const.isValid(values[i]))
				values[i] *= factor;
		}
	}
}
