// Stand-in for the map library's transformation of coordinates from one coordinate reference system to another.
package hec.map.crs;

import hec.map.transform.CoordinateInfo;
import hec.map.transform.CoordinateTransform;
import hec.map.transform.GeographicCoordinateInfo;
import hec.map.transform.UTMCoordinateInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Coordinates pass unchanged between the same system, or where a side has no system (its
 * coordinates taken as the other's). Geographic systems (GEOGCS) and Universal Transverse Mercator
 * zones (a PROJCS of the Transverse_Mercator projection with scale factor 0.9996, false easting
 * 500000 m and a zone's central meridian) convert into each other through
 * hec.map.transform.CoordinateTransform; the linear unit of a PROJCS is its last UNIT, the datum its
 * DATUM name. Other systems cannot be transformed.
 */
public class Transform
{
	private final CoordinateInfo _source;
	private final CoordinateInfo _target;

	Transform(CoordinateReferenceSystem source, CoordinateReferenceSystem target) throws CRSException
	{
		boolean identity = source == null || target == null || source.toString().equals(target.toString());
		_source = identity ? null : coordinateInfo(source);
		_target = identity ? null : coordinateInfo(target);
	}

	/** Transforms n points from the source arrays at srcOff into the destination arrays at dstOff (which may be the same arrays). */
	public void transform(double[] srcX, double[] srcY, int srcOff, double[] dstX, double[] dstY, int dstOff, int n) throws CRSException
	{
		if (_source == null)
		{
			System.arraycopy(srcX, srcOff, dstX, dstOff, n);
			System.arraycopy(srcY, srcOff, dstY, dstOff, n);
			return;
		}
		double[] inX = new double[n], inY = new double[n], outX = new double[n], outY = new double[n];
		System.arraycopy(srcX, srcOff, inX, 0, n);
		System.arraycopy(srcY, srcOff, inY, 0, n);
		if (CoordinateTransform.transform(inX, inY, _source, outX, outY, _target) != 0)
			throw new CRSException("cannot transform the coordinates");
		System.arraycopy(outX, 0, dstX, dstOff, n);
		System.arraycopy(outY, 0, dstY, dstOff, n);
	}

	/** The point in the target system, in dst (a new array when it is null): easting or longitude, then northing or latitude. */
	public double[] transform(double x, double y, double[] dst) throws CRSException
	{
		double[] out = dst == null ? new double[2] : dst;
		double[] outX = new double[1], outY = new double[1];
		transform(new double[] {x}, new double[] {y}, 0, outX, outY, 0, 1);
		out[0] = outX[0];
		out[1] = outY[0];
		return out;
	}

	private static CoordinateInfo coordinateInfo(CoordinateReferenceSystem crs) throws CRSException
	{
		String wkt = crs.toString();
		String datum = first(wkt, "DATUM\\[\\s*\"([^\"]*)\"");
		if (wkt.startsWith("GEOGCS"))
		{
			GeographicCoordinateInfo geo = new GeographicCoordinateInfo();
			geo.set("Degrees of Arc", datum);
			return geo;
		}
		if (!wkt.startsWith("PROJCS") || !wkt.contains("\"Transverse_Mercator\""))
			throw new CRSException("no transformation of " + crs.getName());
		double cm = parameter(wkt, "central_meridian"), k = parameter(wkt, "scale_factor");
		Matcher unit = Pattern.compile("UNIT\\[\\s*\"[^\"]*\"\\s*,\\s*([-+0-9.eE]+)\\s*\\]").matcher(wkt);
		double metres = Double.NaN;
		while (unit.find())
			metres = Double.parseDouble(unit.group(1));
		int zone = (int) Math.round((cm + 183) / 6);
		if (Math.abs(k - 0.9996) > 1e-9 || zone < 1 || zone > 60 || Math.abs(6 * zone - 183 - cm) > 1e-9
			|| Math.abs(parameter(wkt, "false_easting") * metres - 500000) > 1e-3)
			throw new CRSException("not a UTM zone: " + crs.getName());
		String units = Math.abs(metres - 1) < 1e-12 ? "Meters" : Math.abs(metres - 1200.0 / 3937) < 1e-9 ? "U.S. Feet"
			: Math.abs(metres - 0.3048) < 1e-12 ? "Feet" : null;
		if (units == null)
			throw new CRSException("unknown linear unit of " + metres + " m in " + crs.getName());
		UTMCoordinateInfo utm = new UTMCoordinateInfo();
		utm.setUTMZone(Math.abs(parameter(wkt, "false_northing") * metres - 10000000) < 1e-3 ? -zone : zone);
		utm.set(units, datum);
		return utm;
	}

	private static double parameter(String wkt, String name) throws CRSException
	{
		String value = first(wkt, "PARAMETER\\[\\s*\"" + name + "\"\\s*,\\s*([-+0-9.eE]+)\\s*\\]");
		if (value == null)
			throw new CRSException("no " + name + " in " + wkt);
		return Double.parseDouble(value);
	}

	private static String first(String text, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
