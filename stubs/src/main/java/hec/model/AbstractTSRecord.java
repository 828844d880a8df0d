// Stand-in for the model library's base of a time-series record: a location's variable and where its values are kept.
package hec.model;

import java.io.Serializable;

public abstract class AbstractTSRecord implements Serializable
{
	protected String _name;
	protected int _variableId;
	protected String _dssPathname;

	/** The parts A to F of the pathname, null for those that are empty; all null for no pathname. */
	public static String[] parseDssPath(String path)
	{
		String[] parts = new String[6];
		if (path == null)
			return parts;
		String p = path.trim();
		if (p.startsWith("/"))
			p = p.substring(1);
		if (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		String[] f = p.split("/", -1);
		for (int i = 0; i < 6 && i < f.length; i++)
			parts[i] = f[i].isEmpty() ? null : f[i];
		return parts;
	}

	/** The key of the location (an element or function key starting with ~, or a plain name). */
	public String getName()
	{
		return _name;
	}

	public int getVariableId()
	{
		return _variableId;
	}

	public String getDSSPathname()
	{
		return _dssPathname;
	}

	public void setDSSPathname(String path)
	{
		_dssPathname = path;
	}

	/** Sets the pathname from its parts A to F. */
	public void setDSSPathname(String[] parts)
	{
		StringBuilder b = new StringBuilder("/");
		for (int i = 0; i < 6; i++)
			b.append(parts[i] == null ? "" : parts[i]).append('/');
		_dssPathname = b.toString();
	}
}
