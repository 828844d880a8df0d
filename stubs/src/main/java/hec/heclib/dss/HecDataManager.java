// Stand-in for the data library's DSS file access: the records of a DSS file, kept in a text file of its own format (below).
package hec.heclib.dss;

import hec.io.DataContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The file format (UTF-8 text, rewritten whole after each change):
 * <pre>
 * DSS-STANDIN 1
 * RECORD 100 /A/B/C/D/E/F/     a record: its type and pathname
 * units=CFS                     attributes, key=value; "\n" and "\\" escape a line break and a backslash
 * written=1712345678901         time of the last write, milliseconds since 1970 UTC
 * DATA 2                        the number of rows that follow
 * 36817920	12.5                 numbers, tab-separated
 * 36819360	13.0
 * END
 * </pre>
 * Types: 100 regular and 110 irregular time series (rows: time in HecTime minutes, value), 200
 * paired data (rows: x, then y of each curve), 300 text (no rows; the attribute text), 90 and 92
 * arrays of integers and of doubles (a row a value). A time series is kept as one record whose D part is
 * the date of its first value, and is found by its other five parts whatever D part is asked for;
 * paired data is found by its whole pathname. Pathnames compare without regard to case.
 * Time-series attributes: units, type; paired data: xunits, xtype, yunits, ytype, labels (tab-separated);
 * both: supplementalInfo, coordinateSystem, coordinateID, horizontalUnits, horizontalDatum, xOrdinate, yOrdinate.
 */
public class HecDataManager
{
	public static final int REGULAR_TS = 100;
	public static final int IRREGULAR_TS = 110;
	public static final int PAIRED = 200;
	public static final int TEXT = 300;
	private static final String HEADER = "DSS-STANDIN 1";
	private static final int MINUTES_1970 = 25568 * 1440;
	private static final Map<String, Object[]> _cache = new HashMap<>();
	private static String _defaultFileName = "";

	protected String _fileName = "";

	/** One record of a file. */
	static class Record
	{
		int type;
		String pathname;
		Map<String, String> attrs = new LinkedHashMap<>();
		List<double[]> rows = new ArrayList<>();
	}

	public HecDataManager()
	{
	}

	public HecDataManager(String fileName)
	{
		setDSSFileName(fileName);
	}

	public static void setDefaultDSSFileName(String fileName)
	{
		_defaultFileName = fileName == null ? "" : fileName;
	}

	/** Forgets what is held in memory of the file, so the next access reads it again. */
	public static void close(String fileName, boolean all)
	{
		synchronized (_cache)
		{
			_cache.remove(new File(fileName).getAbsolutePath());
		}
	}

	/** Forgets what is held in memory of every file. */
	public static void closeAllFiles()
	{
		synchronized (_cache)
		{
			_cache.clear();
		}
	}

	/** Sets a parameter of the library (see Heclib.zset). */
	public static void zset(String param, String cval, int ival)
	{
		hec.heclib.util.Heclib.zset(param, cval, ival);
	}

	/** Writes the file's name, size and count of records to the message unit. */
	public void fileStats()
	{
		int unit = hec.heclib.util.Heclib.zinqir("MUNIT");
		hec.heclib.util.Heclib.fortranWrite(" File " + _fileName + ": " + new File(_fileName).length() + " bytes, " + numberRecords() + " records", unit);
	}

	/** Reads the whole file into memory. */
	public void loadFileIntoCache()
	{
		load();
	}

	/** The records whose pathname is not of six parts, each written to the message unit; -1 when the file cannot be read. */
	public int checkAllPathnames()
	{
		int errors = 0;
		List<Record> recs = load();
		if (recs == null)
			return -1;
		for (Record r : recs)
		{
			if (r.pathname == null || !r.pathname.startsWith("/") || r.pathname.split("/", -1).length != 8)
				errors += reportError("Bad pathname: " + r.pathname);
		}
		return errors;
	}

	/** The records whose rows do not hold the columns of their type (two for a time series, x and each curve for paired data). */
	public int checkLinks()
	{
		int errors = 0;
		List<Record> recs = load();
		if (recs == null)
			return -1;
		for (Record r : recs)
		{
			int columns = r.rows.isEmpty() ? 0 : r.rows.get(0).length;
			boolean bad = (r.type == REGULAR_TS || r.type == IRREGULAR_TS) && columns != 0 && columns != 2;
			for (double[] row : r.rows)
				bad |= row.length != columns;
			if (bad)
				errors += reportError("Bad data rows: " + r.pathname);
		}
		return errors;
	}

	/** The pathnames that the file holds more than once (ignoring case). */
	public int checkPathnameBins()
	{
		int errors = 0;
		List<Record> recs = load();
		if (recs == null)
			return -1;
		java.util.Set<String> seen = new java.util.HashSet<>();
		for (Record r : recs)
		{
			if (!seen.add(r.pathname.toUpperCase()))
				errors += reportError("Pathname stored twice: " + r.pathname);
		}
		return errors;
	}

	private static int reportError(String msg)
	{
		hec.heclib.util.Heclib.fortranWrite(" " + msg, hec.heclib.util.Heclib.zinqir("MUNIT"));
		return 1;
	}

	public void close()
	{
		if (_fileName.length() > 0)
			close(_fileName, false);
	}

	/** The caller is done with this data set: what is held of its file is forgotten. */
	public void done()
	{
		close();
	}

	public int setDSSFileName(String fileName)
	{
		return setDSSFileName(fileName, false);
	}

	/** Opens the file, creating it unless it must exist; 0 when it is open, -1 when not. */
	public int setDSSFileName(String fileName, boolean mustExist)
	{
		_fileName = fileName == null ? "" : fileName;
		File f = new File(_fileName);
		if (_fileName.length() == 0 || (mustExist && !f.isFile()))
			return -1;
		if (!f.exists())
		{
			try
			{
				if (f.getAbsoluteFile().getParentFile() != null)
					f.getAbsoluteFile().getParentFile().mkdirs();
				Files.write(f.toPath(), (HEADER + "\n").getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
				return -1;
			}
		}
		return load() == null ? -1 : 0;
	}

	public String DSSFileName()
	{
		return _fileName;
	}

	public boolean doesDSSFileExist(String fileName)
	{
		return new File(fileName).isFile();
	}

	public int numberRecords()
	{
		List<Record> recs = load();
		return recs == null ? 0 : recs.size();
	}

	/** The pathnames of the file, sorted when asked. */
	public String[] getPathnameList(boolean sorted)
	{
		List<Record> recs = load();
		String[] paths = new String[recs == null ? 0 : recs.size()];
		for (int i = 0; i < paths.length; i++)
			paths[i] = recs.get(i).pathname;
		if (sorted)
			Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);
		return paths;
	}

	/** 100, 110, 200 or 300 (see the format above); -1 when there is no such record. */
	public int recordType(String pathname)
	{
		Record r = find(pathname);
		return r == null ? -1 : r.type;
	}

	public HecDSSRecordInfo getRecordInfo(String pathname)
	{
		Record r = find(pathname);
		if (r == null)
			return null;
		HecDSSRecordInfo info = new HecDSSRecordInfo();
		String written = r.attrs.get("written");
		if (written != null)
			info.lastWrittenTime.set((int) (Long.parseLong(written) / 60000) + MINUTES_1970);
		return info;
	}

	/**
	 * A data set of this file for the pathname, of the record's kind: a HecTimeSeries for a
	 * time series (or, with no record yet, a pathname whose E part is an interval), a
	 * HecPairedData for paired data, else a plain HecDataManager.
	 */
	public HecDataManager createObject(String pathname)
	{
		int type = recordType(pathname);
		String e = new DSSPathname(pathname).ePart().toUpperCase();
		if (type == REGULAR_TS || type == IRREGULAR_TS || type < 0 && (e.startsWith("IR-") || HecTimeSeriesBase.getIntervalFromEPart(e) > 0))
		{
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(DSSFileName());
			ts.setPathname(pathname);
			return ts;
		}
		if (type == PAIRED)
		{
			HecPairedData pd = new HecPairedData();
			pd.setDSSFileName(DSSFileName());
			pd.setPathname(pathname);
			return pd;
		}
		return new HecDataManager(DSSFileName());
	}

	/** Fills the container from the array record (type 90 or 92); -1 when there is no such record. */
	public int readArray(String pathname, hec.io.ArrayContainer ac)
	{
		Record r = find(pathname);
		if (r == null || (r.type != 90 && r.type != 92))
			return -1;
		double[] values = new double[r.rows.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = r.rows.get(i)[0];
		ac.setValues(r.type, values);
		getCommon(r, ac);
		return 0;
	}

	public boolean recordExists(String pathname)
	{
		return find(pathname) != null;
	}

	/** Deletes the records; returns 0, or -1 when the file cannot be written. */
	public int delete(Vector<String> pathnames)
	{
		List<Record> recs = load();
		if (recs == null)
			return -1;
		for (String p : pathnames)
		{
			Record r = find(p);
			if (r != null)
				recs.remove(r);
		}
		return save(recs);
	}

	/** Copies the records into another file, replacing records of the same name there; the number copied, or -1. */
	public int copyRecordsTo(String toFileName, Vector<String> pathnames)
	{
		HecDataManager to = new HecDataManager();
		if (to.setDSSFileName(toFileName) != 0)
			return -1;
		int n = 0;
		for (String p : pathnames)
		{
			Record r = find(p);
			if (r != null && to.put(r) == 0)
				n++;
		}
		return n;
	}

	/** Whether records of the type are time series (found by their other five parts). */
	static boolean isSeries(int type)
	{
		return type >= REGULAR_TS && type < PAIRED;
	}

	/** The record that a pathname names: the same pathname, or a time series that differs in the D part only. */
	Record find(String pathname)
	{
		List<Record> recs = load();
		if (recs == null || pathname == null)
			return null;
		DSSPathname want = new DSSPathname(pathname);
		Record ts = null;
		for (Record r : recs)
		{
			if (r.pathname.equalsIgnoreCase(want.getPathname()))
				return r;
			// The library looks up each block of a series by that block's own D part. This stub
			// finds the single record by the other five parts, whatever D part is asked for.
			if (ts == null && isSeries(r.type) && sameSeries(r.pathname, want))
				ts = r;
		}
		return ts;
	}

	private static boolean sameSeries(String pathname, DSSPathname want)
	{
		DSSPathname p = new DSSPathname(pathname);
		for (int i = 0; i < 6; i++)
		{
			if (i != 3 && !p.getPart(i).equalsIgnoreCase(want.getPart(i)))
				return false;
		}
		return true;
	}

	/** Stores the record in place of the one of the same name (for a time series, of the same five parts). */
	int put(Record rec)
	{
		List<Record> recs = load();
		if (recs == null)
			return -1;
		Record old = !isSeries(rec.type) ? find(rec.pathname) : null;
		for (Record r : recs)
		{
			if (old == null && isSeries(rec.type) && isSeries(r.type) && sameSeries(r.pathname, new DSSPathname(rec.pathname)))
				old = r;
		}
		rec.attrs.put("written", String.valueOf(System.currentTimeMillis()));
		int at = old == null ? recs.size() : recs.indexOf(old);
		if (old != null)
			recs.remove(old);
		recs.add(at, rec);
		return save(recs);
	}

	/** The records of the file, read again only when the file changed; null when it cannot be read. */
	List<Record> load()
	{
		File f = new File(_fileName).getAbsoluteFile();
		if (!f.isFile())
			return null;
		synchronized (_cache)
		{
			Object[] c = _cache.get(f.getPath());
			if (c != null && (Long) c[0] == f.lastModified() && (Long) c[1] == f.length())
				return new ArrayList<>(Arrays.asList((Record[]) c[2]));
		}
		List<Record> recs = new ArrayList<>();
		try (BufferedReader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8))
		{
			String line = in.readLine();
			if (!HEADER.equals(line))
				return null;
			Record r = null;
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("RECORD "))
				{
					r = new Record();
					String[] s = line.split(" ", 3);
					r.type = Integer.parseInt(s[1]);
					r.pathname = s[2];
				}
				else if (line.startsWith("DATA "))
				{
					int n = Integer.parseInt(line.substring(5).trim());
					for (int i = 0; i < n; i++)
					{
						String[] s = in.readLine().split("\t");
						double[] row = new double[s.length];
						for (int j = 0; j < s.length; j++)
							row[j] = Double.parseDouble(s[j]);
						r.rows.add(row);
					}
				}
				else if (line.equals("END"))
					recs.add(r);
				else if (r != null && line.indexOf('=') > 0)
					r.attrs.put(line.substring(0, line.indexOf('=')), unescape(line.substring(line.indexOf('=') + 1)));
			}
		}
		catch (IOException | RuntimeException e)
		{
			return null;
		}
		remember(f, recs);
		return recs;
	}

	private int save(List<Record> recs)
	{
		File f = new File(_fileName).getAbsoluteFile();
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)))
		{
			out.print(HEADER + "\n");
			for (Record r : recs)
			{
				out.print("RECORD " + r.type + " " + r.pathname + "\n");
				for (Map.Entry<String, String> a : r.attrs.entrySet())
					out.print(a.getKey() + "=" + escape(a.getValue()) + "\n");
				out.print("DATA " + r.rows.size() + "\n");
				for (double[] row : r.rows)
				{
					StringBuilder b = new StringBuilder();
					for (int j = 0; j < row.length; j++)
						b.append(j > 0 ? "\t" : "").append(row[j] == Math.rint(row[j]) && Math.abs(row[j]) < 1e15 ? String.valueOf((long) row[j]) : String.valueOf(row[j]));
					out.print(b.append('\n'));
				}
				out.print("END\n");
			}
		}
		catch (IOException e)
		{
			return -1;
		}
		remember(f, recs);
		return 0;
	}

	private static void remember(File f, List<Record> recs)
	{
		synchronized (_cache)
		{
			_cache.put(f.getPath(), new Object[] {f.lastModified(), f.length(), recs.toArray(new Record[0])});
		}
	}

	private static String escape(String s)
	{
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "");
	}

	private static String unescape(String s)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
				b.append(s.charAt(++i) == 'n' ? '\n' : s.charAt(i));
			else
				b.append(c);
		}
		return b.toString();
	}

	/** Puts the container's information shared by every record type into the record's attributes. */
	static void putCommon(Record r, DataContainer dc)
	{
		if (dc.supplementalInfo != null)
			r.attrs.put("supplementalInfo", dc.supplementalInfo);
		if (dc.horizontalDatum != null)
			r.attrs.put("horizontalDatum", dc.horizontalDatum);
		r.attrs.put("coordinateSystem", String.valueOf(dc.coordinateSystem));
		r.attrs.put("coordinateID", String.valueOf(dc.coordinateID));
		r.attrs.put("horizontalUnits", String.valueOf(dc.horizontalUnits));
		r.attrs.put("xOrdinate", String.valueOf(dc.xOrdinate));
		r.attrs.put("yOrdinate", String.valueOf(dc.yOrdinate));
	}

	/** Sets the container's shared information from the record; fileName and fullName included. */
	void getCommon(Record r, DataContainer dc)
	{
		dc.fileName = _fileName;
		dc.fullName = r.pathname;
		dc.supplementalInfo = r.attrs.get("supplementalInfo");
		dc.horizontalDatum = r.attrs.get("horizontalDatum");
		dc.coordinateSystem = Integer.parseInt(r.attrs.getOrDefault("coordinateSystem", "0"));
		dc.coordinateID = Integer.parseInt(r.attrs.getOrDefault("coordinateID", "0"));
		dc.horizontalUnits = Integer.parseInt(r.attrs.getOrDefault("horizontalUnits", "0"));
		dc.xOrdinate = Double.parseDouble(r.attrs.getOrDefault("xOrdinate", "0"));
		dc.yOrdinate = Double.parseDouble(r.attrs.getOrDefault("yOrdinate", "0"));
		dc.setNamesFromPathname();
	}
}
