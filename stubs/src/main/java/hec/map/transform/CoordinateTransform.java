// Stand-in for the map library's coordinate transformation between geographic, UTM and like coordinate systems.
package hec.map.transform;

/**
 * Geographic and UTM coordinates convert both ways through longitude and latitude, on the
 * Clarke 1866 ellipsoid for NAD27 datums and GRS 1980 otherwise; no datum shift is applied.
 * State plane and x-y coordinates convert only to the same system, where just units change.
 */
public class CoordinateTransform
{
	private static final double K0 = 0.9996;

	/** Fills the output arrays; returns 0, or 1 when the systems cannot be converted. */
	public static int transform(double[] inX, double[] inY, CoordinateInfo in, double[] outX, double[] outY, CoordinateInfo out)
	{
		for (int i = 0; i < inX.length; i++)
		{
			double x = inX[i], y = inY[i];
			if (in.getClass() == out.getClass() && in.zone() == out.zone() && !(in instanceof GeographicCoordinateInfo))
			{
				outX[i] = x * in.metresPerUnit() / out.metresPerUnit();
				outY[i] = y * in.metresPerUnit() / out.metresPerUnit();
				continue;
			}
			double[] lonLat;
			if (in instanceof GeographicCoordinateInfo)
				lonLat = new double[] {x, y};
			else if (in instanceof UTMCoordinateInfo)
				lonLat = utmToGeographic(x * in.metresPerUnit(), y * in.metresPerUnit(), in.zone(), ellipsoid(in));
			else
				return 1;
			if (out instanceof GeographicCoordinateInfo)
			{
				outX[i] = lonLat[0];
				outY[i] = lonLat[1];
			}
			else if (out instanceof UTMCoordinateInfo)
			{
				double[] xy = geographicToUtm(lonLat[0], lonLat[1], out.zone(), ellipsoid(out));
				outX[i] = xy[0] / out.metresPerUnit();
				outY[i] = xy[1] / out.metresPerUnit();
			}
			else
				return 1;
		}
		return 0;
	}

	/** Semi-major axis and flattening. */
	private static double[] ellipsoid(CoordinateInfo ci)
	{
		boolean clarke = ci._datum.contains("1866") || ci._datum.contains("NAD27");
		return clarke ? new double[] {6378206.4, 1 / 294.9786982} : new double[] {6378137.0, 1 / 298.257222101};
	}

	private static double centralMeridian(int zone)
	{
		return Math.toRadians((Math.abs(zone) - 1) * 6 - 180 + 3);
	}

	private static double meridianArc(double a, double e2, double phi)
	{
		double e4 = e2 * e2, e6 = e4 * e2;
		return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
			+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - 35 * e6 / 3072 * Math.sin(6 * phi));
	}

	static double[] geographicToUtm(double lon, double lat, int zone, double[] ell)
	{
		double a = ell[0], e2 = ell[1] * (2 - ell[1]), ep2 = e2 / (1 - e2);
		double phi = Math.toRadians(lat), sin = Math.sin(phi), cos = Math.cos(phi);
		double n = a / Math.sqrt(1 - e2 * sin * sin), t = Math.tan(phi) * Math.tan(phi), c = ep2 * cos * cos;
		double aa = (Math.toRadians(lon) - centralMeridian(zone)) * cos;
		double x = K0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120) + 500000;
		double y = K0 * (meridianArc(a, e2, phi) + n * Math.tan(phi) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
			+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
		return new double[] {x, zone < 0 ? y + 10000000 : y};
	}

	static double[] utmToGeographic(double x, double y, int zone, double[] ell)
	{
		double a = ell[0], e2 = ell[1] * (2 - ell[1]), ep2 = e2 / (1 - e2);
		double m = (zone < 0 ? y - 10000000 : y) / K0;
		double mu = m / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
			+ 151 * Math.pow(e1, 3) / 96 * Math.sin(6 * mu) + 1097 * Math.pow(e1, 4) / 512 * Math.sin(8 * mu);
		double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
		double c1 = ep2 * cos * cos, t1 = tan * tan, n1 = a / Math.sqrt(1 - e2 * sin * sin);
		double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5), d = (x - 500000) / (n1 * K0);
		double lat = phi1 - n1 * tan / r1 * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
			+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = centralMeridian(zone) + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
			+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new double[] {Math.toDegrees(lon), Math.toDegrees(lat)};
	}
}
