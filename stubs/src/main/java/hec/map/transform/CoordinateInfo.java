// Stand-in for the map library's description of a coordinate system: its kind, horizontal units and datum.
package hec.map.transform;

public class CoordinateInfo
{
	protected String _units = "";
	protected String _datum = "";

	/** Units such as "Meters", "U.S. Feet" or "Degrees of Arc"; a datum such as "GRS 1980(NAD83)". */
	public void set(String units, String datum)
	{
		_units = units == null ? "" : units;
		_datum = datum == null ? "" : datum;
	}

	/** Metres in one horizontal unit. */
	double metresPerUnit()
	{
		if (_units.equalsIgnoreCase("U.S. Feet"))
			return 1200.0 / 3937.0;
		return _units.toLowerCase().contains("feet") ? 0.3048 : 1.0;
	}

	int zone()
	{
		return 0;
	}
}
