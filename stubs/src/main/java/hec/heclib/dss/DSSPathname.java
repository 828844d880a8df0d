// Stand-in for the data library's DSS pathname: the six parts of /A/B/C/D/E/F/, parsed and built.
package hec.heclib.dss;

public class DSSPathname
{
	private final String[] _parts = {"", "", "", "", "", ""};

	public DSSPathname()
	{
	}

	public DSSPathname(String pathname)
	{
		setPathname(pathname);
	}

	/** Reads "/A/B/C/D/E/F/"; a missing leading or trailing slash is tolerated, absent parts are blank. Returns 0, or -1 when there are not six parts. */
	public int setPathname(String pathname)
	{
		String p = pathname == null ? "" : pathname.trim();
		if (p.startsWith("/"))
			p = p.substring(1);
		if (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		String[] s = p.split("/", -1);
		for (int i = 0; i < 6; i++)
			_parts[i] = i < s.length ? s[i] : "";
		return s.length == 6 ? 0 : -1;
	}

	public String getPathname()
	{
		return "/" + String.join("/", _parts) + "/";
	}

	/** The pathname, in upper case when asked (as DSS files store them). */
	public String getPathname(boolean upperCase)
	{
		return upperCase ? getPathname().toUpperCase() : getPathname();
	}

	/**
	 * Makes the pathname one member of a collection: the F part starts "C:000012|" for
	 * sequence 12; null takes the pathname out of its collection.
	 */
	/** The sequence of a member of a collection ("000012" of "C:000012|..."); "" for another pathname. */
	public String getCollectionSequence()
	{
		return _parts[5].matches("(?s)C:\\d{6}\\|.*") ? _parts[5].substring(2, 8) : "";
	}

	public void setCollectionSequence(Integer sequence)
	{
		String f = _parts[5].matches("(?s)C:\\d{6}\\|.*") ? _parts[5].substring(9) : _parts[5];
		_parts[5] = sequence == null ? f : String.format("C:%06d|", sequence) + f;
	}

	/** The sequence ("000012") of a collection member's pathname; "" for a pathname in no collection. */
	public static String getCollectionSequence(String pathname)
	{
		String f = new DSSPathname(pathname)._parts[5];
		return f.matches("(?s)C:\\d{6}\\|.*") ? f.substring(2, 8) : "";
	}

	public String pathname()
	{
		return getPathname();
	}

	public String toString()
	{
		return getPathname();
	}

	/** The parts as a catalogue search string: A="a" B="b" C="c" D="d" E="e" F="f". */
	public String getPathnameParts()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 6; i++)
			b.append(i > 0 ? " " : "").append((char) ('A' + i)).append("=\"").append(_parts[i]).append('"');
		return b.toString();
	}

	public String getPart(int index)
	{
		return _parts[index];
	}

	public void setPart(int index, String part)
	{
		_parts[index] = part == null ? "" : part.trim();
	}

	public String aPart() { return _parts[0]; }
	public String bPart() { return _parts[1]; }
	public String cPart() { return _parts[2]; }
	public String dPart() { return _parts[3]; }
	public String ePart() { return _parts[4]; }
	public String fPart() { return _parts[5]; }
	public String getAPart() { return _parts[0]; }
	public String getBPart() { return _parts[1]; }
	public String getCPart() { return _parts[2]; }
	public String getDPart() { return _parts[3]; }
	public String getEPart() { return _parts[4]; }
	public String getFPart() { return _parts[5]; }
	public void setAPart(String part) { setPart(0, part); }
	public void setBPart(String part) { setPart(1, part); }
	public void setCPart(String part) { setPart(2, part); }
	public void setDPart(String part) { setPart(3, part); }
	public void setEPart(String part) { setPart(4, part); }
	public void setFPart(String part) { setPart(5, part); }
}
