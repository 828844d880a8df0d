// Stand-in for the simulation host's save-flag test: whether a variable's value compares to a reference value as asked.
package hec2.wat.model.tracking;

public class BooleanFlagComputer
{
	/**
	 * @param statistic how the value was reduced; "None": it is taken as it is
	 * @param value the variable's value; no value gives false
	 * @param comparison "<", "<=", "=", ">=", ">" or "!="
	 * @param reference the value compared with
	 */
	public static boolean computeFlag(String statistic, Double value, String comparison, double reference)
	{
		if (value == null || value.isNaN() || comparison == null)
			return false;
		switch (comparison.trim())
		{
			case "<":
				return value < reference;
			case "<=":
				return value <= reference;
			case "=":
				return value == reference;
			case ">=":
				return value >= reference;
			case ">":
				return value > reference;
			case "!=":
				return value != reference;
			default:
				System.out.println("BooleanFlagComputer:unknown comparison " + comparison);
				return false;
		}
	}
}
