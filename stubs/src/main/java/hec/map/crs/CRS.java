// Stand-in for the map library's coordinate reference system factory: reads well-known text (WKT) and finds transformations between systems.
package hec.map.crs;

public class CRS
{
	private static final CRS DEFAULT = new CRS();

	public static CRS getDefault()
	{
		return DEFAULT;
	}

	/**
	 * Reads a GEOGCS, PROJCS or GEOCCS definition: the keyword, the quoted name, then nested
	 * bracketed elements that must balance.
	 */
	public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException
	{
		String text = wkt == null ? "" : wkt.trim();
		if (!text.matches("(?s)(GEOGCS|PROJCS|GEOCCS)\\s*\\[\\s*\".*\\]"))
			throw new CRSException("not a coordinate system definition: " + text);
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && c == '[')
				depth++;
			else if (!quoted && c == ']' && --depth == 0 && i < text.length() - 1)
				throw new CRSException("text after the end of the definition at " + i);
			if (depth < 0)
				throw new CRSException("unbalanced ']' at " + i);
		}
		if (depth != 0 || quoted)
			throw new CRSException("unterminated definition");
		int start = text.indexOf('"') + 1;
		return new CoordinateReferenceSystem(text.substring(start, text.indexOf('"', start)), text);
	}

	/** The transformation from the source system to the target system; lenient asks for one even where datums differ (no datum shift is applied here in any case). */
	public Transform findTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target, boolean lenient) throws CRSException
	{
		return new Transform(source, target);
	}
}
