// Stand-in for the map library's coordinate reference system, kept as its well-known text.
package hec.map.crs;

public class CoordinateReferenceSystem
{
	private final String _name;
	private final String _wkt;

	CoordinateReferenceSystem(String name, String wkt)
	{
		_name = name;
		_wkt = wkt;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The linear unit of a projected system (the last UNIT of a PROJCS, in metres a unit) as a
	 * length unit: "m", or "ft" for the international and U.S. survey foot; null for other systems.
	 */
	public String getUnit()
	{
		if (!_wkt.startsWith("PROJCS"))
			return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("UNIT\\[\\s*\"[^\"]*\"\\s*,\\s*([-+0-9.eE]+)").matcher(_wkt);
		double metres = Double.NaN;
		while (m.find())
			metres = Double.parseDouble(m.group(1));
		return Math.abs(metres - 1) < 1e-9 ? "m" : Math.abs(metres - 0.3048) < 1e-6 ? "ft" : null;
	}

	public String toString()
	{
		return _wkt;
	}
}
