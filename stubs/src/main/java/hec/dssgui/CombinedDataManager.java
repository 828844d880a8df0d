// Stand-in for the data library's DSS data manager of the data screens: catalogue, existence, copy and write over one DSS file, with its error state.
package hec.dssgui;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Vector;

public class CombinedDataManager extends HecDataManager
{
	private final boolean _remote;
	private int _unit;
	private int _status = -1;
	private DSSErrorMessage _severeError;

	/** Remote files are not served here; a remote manager reads its file name as a local path too. */
	public CombinedDataManager(boolean remote)
	{
		_remote = remote;
	}

	private java.util.TimeZone _timeZone;
	private int _unitSystem;

	public void setTimeZone(java.util.TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/** The unit number of the file; only remembered, as files are opened by name here. */
	public void setUnit(int unit)
	{
		_unit = unit;
	}

	/** A file that exists but cannot be read is a severe error. */
	public int setDSSFileName(String fileName, boolean mustExist)
	{
		_status = super.setDSSFileName(fileName, mustExist);
		if (_status != 0 && new File(DSSFileName()).isFile())
			_severeError = new DSSErrorMessage(_status, "Not a DSS file of this program's format", DSSFileName());
		return _status;
	}

	public boolean fileOpened()
	{
		return _status == 0 && new File(DSSFileName()).isFile();
	}

	public boolean fileAccessible()
	{
		return fileOpened() && new File(DSSFileName()).canRead();
	}

	public boolean checkForSevereError()
	{
		return _severeError != null;
	}

	public DSSErrorMessage lastSevereErrorMessage()
	{
		return _severeError;
	}

	public void clearSevereError()
	{
		_severeError = null;
	}

	/** The absolute name, with ".dss" added when the name has no extension. */
	public int cleanDSSFileName(String fileName, stringContainer clean)
	{
		File f = new File(fileName == null ? "" : fileName.trim()).getAbsoluteFile();
		clean.string = f.getName().contains(".") ? f.getPath() : f.getPath() + ".dss";
		return 0;
	}

	/** "READ" 1 when the file cannot be written, 0 when it can; "SIZE" its size in kilobytes; "MUNIT" the message unit; -1 for anything else. */
	public int zinqir(String what)
	{
		File f = new File(DSSFileName());
		if ("READ".equalsIgnoreCase(what))
			return f.canWrite() ? 0 : 1;
		if ("SIZE".equalsIgnoreCase(what))
			return (int) ((f.length() + 1023) / 1024);
		if ("MUNIT".equalsIgnoreCase(what))
			return hec.heclib.util.Heclib.zinqir(what);
		return -1;
	}

	/** Adds the pathnames containing the search text (all for ""), ignoring case; returns how many there are. */
	public int searchDSSCatalog(String search, VectorSet pathnames)
	{
		String s = search == null ? "" : search.toUpperCase();
		for (String p : getPathnameList(true))
		{
			if (p.toUpperCase().contains(s))
				pathnames.add(p);
		}
		return pathnames.size();
	}

	/** One entry a record; a time series shows the dates of its data as D part. */
	public Vector<CondensedReference> getCondensedCatalog()
	{
		Vector<CondensedReference> refs = new Vector<>();
		for (String p : getPathnameList(true))
		{
			DSSPathname path = new DSSPathname(p);
			HecTime start = new HecTime();
			HecTime end = new HecTime();
			if (recordType(p) != PAIRED && HecTimeSeries.getTimeWindowFromPath(this, path, start, end))
			{
				// From the start of the first value's day (shown as 2400 of the day before), so a
				// window read from this D part keeps that value.
				start.set(start.value() - Math.floorMod(start.value(), 1440));
				path.setDPart(start.date(104) + " - " + end.date(104));
			}
			refs.add(new CondensedReference(path.getPathname(), new String[] {p}));
		}
		return refs;
	}

	public boolean[] recordsExist(Vector pathnames)
	{
		boolean[] exist = new boolean[pathnames.size()];
		for (int i = 0; i < exist.length; i++)
			exist[i] = recordExists(String.valueOf(pathnames.get(i)));
		return exist;
	}

	/** Copies the records of this file into the other manager's file; the number copied, or -1. */
	public int copyRecordsFrom(CombinedDataManager to, String toFileName, Vector pathnames)
	{
		Vector<String> p = new Vector<>();
		for (Object o : pathnames)
			p.add(String.valueOf(o));
		int n = copyRecordsTo(toFileName, p);
		if (n < 0)
			_severeError = new DSSErrorMessage(n, "Cannot write to " + toFileName, toFileName);
		return n;
	}

	/** Writes the series to this file; 0, or -1 when it cannot be written. */
	public int writeData(TimeSeriesContainer tsc)
	{
		HecTimeSeries ts = new HecTimeSeries();
		if (ts.setDSSFileName(DSSFileName()) != 0)
			return -1;
		return ts.write(tsc);
	}
}
