// Stand-in for the framework's DSS file manager: hands DSS reads and writes on to the hec.heclib.dss stand-ins.
package com.rma.io;

import hec.dssgui.CombinedDataManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DssFileManagerImpl implements DssFileManager
{
	private static final DssFileManagerImpl _instance = new DssFileManagerImpl();

	public static DssFileManagerImpl getDssFileManager()
	{
		return _instance;
	}

	/** Writes a time series or paired data container to its file and pathname; 0 when it was written. */
	public int write(DataContainer dc)
	{
		if (dc instanceof TimeSeriesContainer)
		{
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(dc.fileName);
			return ts.write((TimeSeriesContainer) dc) < 0 ? -1 : 0;
		}
		if (dc instanceof PairedDataContainer)
		{
			HecPairedData pd = new HecPairedData();
			pd.setDSSFileName(dc.fileName);
			return pd.write((PairedDataContainer) dc) < 0 ? -1 : 0;
		}
		return -1;
	}

	/**
	 * The time series, over the identifier's time window if it has one (trimmed of missing values at
	 * both ends when asked); null when it cannot be read.
	 */
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(id.getFileName());
		ts.setPathname(id.getDSSPath());
		HecTime start = id.getStartTime() == null ? new HecTime() : id.getStartTime();
		HecTime end = id.getEndTime() == null ? new HecTime() : id.getEndTime();
		ts.setTimeWindow(start, end);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		return ts.read(tsc, trimMissing) < 0 ? null : tsc;
	}

	/** The record, a paired data or time series container by its type (over the identifier's window); null when it cannot be read. */
	public DataContainer readDataContainer(DSSIdentifier id)
	{
		int type = getRecordType(id);
		return type < 0 ? null : type == 200 ? readPDContainer(id) : readTS(id, false);
	}

	public DSSPairedDataContainer readPDContainer(DSSIdentifier id)
	{
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(id.getFileName());
		pd.setPathname(id.getDSSPath());
		DSSPairedDataContainer pdc = new DSSPairedDataContainer();
		return pd.read(pdc) < 0 ? null : pdc;
	}

	/** The array record of the identifier; null when there is none. */
	public ArrayContainer readArrayContainer(DSSIdentifier id)
	{
		HecDataManager dss = new HecDataManager();
		ArrayContainer ac = new ArrayContainer();
		return dss.setDSSFileName(id.getFileName(), true) < 0 || dss.readArray(id.getDSSPath(), ac) < 0 ? null : ac;
	}

	/** The condensed catalogue of the file: an entry a record, in pathname order. */
	public Vector<CondensedReference> getCondensedCatalog(String file)
	{
		CombinedDataManager dss = new CombinedDataManager(false);
		return dss.setDSSFileName(file, true) < 0 ? new Vector<>() : dss.getCondensedCatalog();
	}

	public PairedDataContainer readPairedDataContainer(DSSIdentifier id)
	{
		return readPDContainer(id);
	}

	/** The first and last times of the whole series; null when there is none. */
	public HecTime[] getTSTimeRange(DSSIdentifier id, int flag)
	{
		DSSIdentifier all = new DSSIdentifier(id.getFileName(), id.getDSSPath());
		TimeSeriesContainer tsc = readTS(all, true);
		if (tsc == null || tsc.numberValues < 1)
			return null;
		HecTime[] times = {new HecTime(), new HecTime()};
		times[0].set(tsc.times[0]);
		times[1].set(tsc.times[tsc.numberValues - 1]);
		return times;
	}

	public String getUnits(DSSIdentifier id)
	{
		TimeSeriesContainer tsc = readTS(id, true);
		return tsc == null ? null : tsc.units;
	}

	private static HecDSSUtilities open(String file)
	{
		HecDSSUtilities dss = new HecDSSUtilities();
		return dss.setDSSFileName(file, true) < 0 ? null : dss;
	}

	public boolean exists(DSSIdentifier id)
	{
		HecDSSUtilities dss = open(id.getFileName());
		return dss != null && dss.recordExists(id.getDSSPath());
	}

	/** The record type of the DSS library (100 and 105 regular time series, 200 paired data); -1 when absent. */
	public int getRecordType(DSSIdentifier id)
	{
		HecDSSUtilities dss = open(id.getFileName());
		return dss == null ? -1 : dss.recordType(id.getDSSPath());
	}

	public HecDSSRecordInfo getRecordInfo(String file, String path)
	{
		HecDSSUtilities dss = open(file);
		return dss == null ? null : dss.getRecordInfo(path);
	}

	/**
	 * The pathnames matching a scan string of parts such as A=x B=y F="a,b", where * and @ stand for
	 * any text; parts not named match anything.
	 */
	public Vector<String> searchDSSPaths(DSSIdentifier id, String scanString)
	{
		Vector<String> found = new Vector<>();
		HecDSSUtilities dss = open(id.getFileName());
		if (dss == null)
			return found;
		Pattern[] wanted = new Pattern[7];
		Matcher m = Pattern.compile("([A-Fa-f])=(\"[^\"]*\"|\\S*)").matcher(scanString == null ? "" : scanString);
		while (m.find())
		{
			String v = m.group(2).replace("\"", "");
			wanted["ABCDEF".indexOf(Character.toUpperCase(m.group(1).charAt(0))) + 1] =
				Pattern.compile(Pattern.quote(v).replace("*", "\\E.*\\Q").replace("@", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
		}
		for (String p : dss.getPathnameList(false))
		{
			String[] q = p.split("/", -1);
			boolean match = q.length == 8;
			for (int i = 1; match && i < 7; i++)
				match = wanted[i] == null || wanted[i].matcher(q[i]).matches();
			if (match)
				found.add(p);
		}
		return found;
	}

	public Vector<String> searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart, String ePart, String fPart)
	{
		String[] parts = {aPart, bPart, cPart, dPart, ePart, fPart};
		StringBuilder scan = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			scan.append("ABCDEF".charAt(i)).append("=\"").append(parts[i] == null ? "*" : parts[i]).append("\" ");
		return searchDSSPaths(id, scan.toString());
	}

	/** Copies each record to the new pathname of the same index; returns how many were copied. */
	public int duplicateRecords(String file, Vector<String> oldPaths, Vector<String> newPaths)
	{
		int n = 0;
		for (int i = 0; i < oldPaths.size() && i < newPaths.size(); i++)
		{
			DSSIdentifier id = new DSSIdentifier(file, oldPaths.get(i));
			DataContainer dc = getRecordType(id) == 200 ? readPDContainer(id) : readTS(id, true);
			if (dc != null)
			{
				dc.fileName = file;
				dc.fullName = newPaths.get(i);
				if (write(dc) == 0)
					n++;
			}
		}
		return n;
	}

	/** Copies the records to their new pathnames and deletes the old ones; returns how many moved. */
	public int renameRecords(String file, Vector<String> oldPaths, Vector<String> newPaths)
	{
		int n = duplicateRecords(file, oldPaths, newPaths);
		HecDSSUtilities dss = open(file);
		Vector<String> gone = new Vector<>(oldPaths);
		gone.removeAll(newPaths);
		if (dss != null && n > 0 && !gone.isEmpty())
			dss.delete(gone);
		return n;
	}

	public void close(String file)
	{
		HecDataManager.close(file, true);
	}
}
