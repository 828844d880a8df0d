// Stand-in for the data library's time-series access base: the pathname, time window and interval of a series in a DSS file.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

public class HecTimeSeriesBase extends HecDataManager
{
	private static final String[] UNITS = {"YEAR", "MON", "WEEK", "DAY", "HOUR", "MIN"};
	private static final int[] MINUTES = {525600, 43200, 10080, 1440, 60, 1};

	protected DSSPathname _pathname = new DSSPathname();
	protected HecTime _startTime = new HecTime();
	protected HecTime _endTime = new HecTime();
	protected boolean _retrieveAllTimes;
	protected boolean _storeDoubles = true;
	protected String _units = "";
	protected String _type = "";
	private static int _messageLevel = 2;

	/** How much the library reports; only remembered here, the stand-in reports nothing. */
	public static int getMessageLevel()
	{
		return _messageLevel;
	}

	public static void setMessageLevel(int level)
	{
		_messageLevel = level;
	}

	/** Minutes between values that an E part names ("1DAY" 1440, "6HOUR" 360, "1MON" 43200); 0 for "IR-..." and -1 when it names none. */
	public static int getIntervalFromEPart(String ePart)
	{
		String e = ePart == null ? "" : ePart.trim().toUpperCase();
		if (e.startsWith("IR-"))
			return 0;
		int digits = 0;
		while (digits < e.length() && Character.isDigit(e.charAt(digits)))
			digits++;
		String unit = e.substring(digits);
		for (int i = 0; i < UNITS.length; i++)
		{
			if (digits > 0 && unit.startsWith(UNITS[i]))
				return Integer.parseInt(e.substring(0, digits)) * MINUTES[i];
		}
		return -1;
	}

	/** The E part of an interval in minutes, in the largest unit that divides it. */
	public static String getEPartFromInterval(int minutes)
	{
		for (int i = 0; i < UNITS.length; i++)
		{
			if (minutes > 0 && minutes % MINUTES[i] == 0)
				return minutes / MINUTES[i] + UNITS[i];
		}
		return "IR-YEAR";
	}

	/**
	 * The time window that a pathname names: a D part "01JAN1950 - 31DEC2000" gives both ends;
	 * otherwise the first and last times of the series in the file. False when there is neither.
	 */
	public static boolean getTimeWindowFromPath(HecDataManager dataManager, DSSPathname pathname, HecTime start, HecTime end)
	{
		String[] d = pathname.dPart().split("\\s+-\\s+");
		if (d.length == 2 && start.set(d[0], "0000") == 0 && end.set(d[1], "2400") == 0)
			return true;
		Record r = dataManager.find(pathname.getPathname());
		if (r == null || !isSeries(r.type) || r.rows.isEmpty())
			return false;
		start.set((int) r.rows.get(0)[0]);
		end.set((int) r.rows.get(r.rows.size() - 1)[0]);
		return true;
	}

	public void setPathname(String pathname)
	{
		_pathname.setPathname(pathname);
	}

	public String pathname()
	{
		return _pathname.getPathname();
	}

	public void setAPart(String part) { _pathname.setAPart(part); }
	public void setBPart(String part) { _pathname.setBPart(part); }
	public void setCPart(String part) { _pathname.setCPart(part); }
	public void setDPart(String part) { _pathname.setDPart(part); }
	public void setEPart(String part) { _pathname.setEPart(part); }
	public void setFPart(String part) { _pathname.setFPart(part); }
	public String cPart() { return _pathname.cPart(); }
	public String dPart() { return _pathname.dPart(); }
	public String ePart() { return _pathname.ePart(); }

	/** Sets the E part that names the interval. */
	public void setInterval(int minutes)
	{
		_pathname.setEPart(getEPartFromInterval(minutes));
	}

	public void setStartTime(HecTime start)
	{
		_startTime = new HecTime(start);
	}

	public void setEndTime(HecTime end)
	{
		_endTime = new HecTime(end);
	}

	public void setTimeWindow(HecTime start, HecTime end)
	{
		setStartTime(start);
		setEndTime(end);
	}

	public HecTime startTime()
	{
		return _startTime;
	}

	public HecTime endTime()
	{
		return _endTime;
	}

	/** True reads every value of the series whatever the time window. */
	public void setRetrieveAllTimes(boolean all)
	{
		_retrieveAllTimes = all;
	}

	/** Values are always kept as doubles in this file format; the flag is only remembered. */
	public void setStoreDoubles(boolean doubles)
	{
		_storeDoubles = doubles;
	}

	public void setUnits(String units)
	{
		_units = units == null ? "" : units;
	}

	public void setType(String type)
	{
		_type = type == null ? "" : type;
	}
}
