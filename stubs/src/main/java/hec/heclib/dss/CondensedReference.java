// Stand-in for the data library's condensed catalogue entry: one data set of a DSS file, its records and the pathname that stands for them.
package hec.heclib.dss;

public class CondensedReference
{
	private final String _pathname;
	private final String[] _pathnames;

	/** pathname stands for the records; a time series gives the dates of its data as D part, "01JAN1950 - 31DEC2000". */
	public CondensedReference(String pathname, String[] pathnames)
	{
		_pathname = pathname;
		_pathnames = pathnames.clone();
	}

	public String getPathname()
	{
		return _pathname;
	}

	/** The pathname of the first record. */
	public String getNominalPathname()
	{
		return _pathnames.length > 0 ? _pathnames[0] : _pathname;
	}

	public int size()
	{
		return _pathnames.length;
	}

	/** The pathname that stands for the records. */
	public String pathname()
	{
		return _pathname;
	}

	public String pathname(int index)
	{
		return _pathnames[index];
	}

	public String toString()
	{
		return _pathname;
	}
}
