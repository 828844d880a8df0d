// Stand-in for the data library's USGS station: reads the station's site and annual peak RDB text and writes its peak series to a DSS file.
package hec.plugins.usgs;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The addresses are the settings hec.plugins.usgs.peakAddress and hec.plugins.usgs.siteAddress
 * (system properties, else usgs.properties beside this class): a URL or a file path in which
 * {site} stands for the station number. Peaks are read from the columns peak_dt, peak_va and
 * gage_ht; the site from station_nm, state_cd, county_cd, huc_cd, drain_area_va, alt_va and
 * alt_datum_cd (the site text is optional).
 */
public class UsgsStation
{
	public String _stationId = "";
	public String _stationName = "";
	public String _stateCode = "";
	public String _county = "";
	public String _streamName = "";
	public String _drainageArea = "";
	public String _drainageUnits = "";
	public String _agency = "USGS";
	public String _gageDatum = "";
	public String _elevationDatum = "";
	public String _huc = "";
	/** The pathnames written by the last retrieval. */
	protected List _pathnameList = new ArrayList();
	private final List<TimeSeriesContainer> _containers = new ArrayList<>();

	public UsgsStation()
	{
	}

	public UsgsStation(String stationId)
	{
		_stationId = stationId;
	}

	protected boolean shouldStoreFlow()
	{
		return true;
	}

	protected boolean shouldStoreStage()
	{
		return true;
	}

	/** The series as it is to be stored; as read here. */
	protected TimeSeriesMath convertData(TimeSeriesMath tsMath)
	{
		return tsMath;
	}

	/** The series of the last retrieval, in the order of the pathname list. */
	public List<TimeSeriesContainer> getTimeSeriesContainers()
	{
		return new ArrayList<>(_containers);
	}

	/** The address of a setting for this station. */
	static String address(String setting, String site) throws IOException
	{
		String a = System.getProperty(setting);
		if (a == null)
		{
			Properties p = new Properties();
			try (InputStream in = UsgsStation.class.getResourceAsStream("usgs.properties"))
			{
				if (in != null)
					p.load(in);
			}
			a = p.getProperty(setting, "");
		}
		return a.replace("{site}", site);
	}

	/** The rows of RDB text: "#" comments, a header of column names, a line of formats, then tab-separated values. */
	static List<Map<String, String>> readRdb(String address, List<String> comments) throws IOException
	{
		List<Map<String, String>> rows = new ArrayList<>();
		InputStream stream = address.contains("://") ? new URL(address).openStream() : new java.io.FileInputStream(new File(address));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
		{
			String[] names = null;
			boolean formats = false;
			for (String line; (line = in.readLine()) != null;)
			{
				if (line.startsWith("#"))
					comments.add(line);
				else if (names == null)
					names = line.split("\t", -1);
				else if (!formats)
					formats = true;
				else if (!line.trim().isEmpty())
				{
					String[] v = line.split("\t", -1);
					Map<String, String> row = new HashMap<>();
					for (int i = 0; i < names.length && i < v.length; i++)
						row.put(names[i], v[i].trim());
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The annual peaks: {minutes, flow, stage}, a blank value as NaN. */
	List<double[]> readPeaks(List<String> comments) throws IOException
	{
		List<double[]> peaks = new ArrayList<>();
		for (Map<String, String> row : readRdb(address("hec.plugins.usgs.peakAddress", _stationId), comments))
		{
			String[] d = row.getOrDefault("peak_dt", "").split("-");
			if (d.length != 3 || !row.getOrDefault("site_no", _stationId).equals(_stationId))
				continue;
			HecTime t = new HecTime();
			t.setYearMonthDay(Integer.parseInt(d[0]), Math.max(1, Integer.parseInt(d[1])), Math.max(1, Integer.parseInt(d[2])), 1440);
			peaks.add(new double[] {t.value(), number(row.get("peak_va")), number(row.get("gage_ht"))});
		}
		return peaks;
	}

	private static double number(String s)
	{
		try
		{
			return s == null || s.isEmpty() ? Double.NaN : Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	/** Reads the site (when it can) and the peaks, and writes the flow and stage peaks asked for; returns how many series were written. */
	public int retrieve(String dssFile, String aPart, String bPart, String fPart) throws IOException
	{
		_pathnameList.clear();
		_containers.clear();
		List<String> comments = new ArrayList<>();
		List<double[]> peaks = readPeaks(comments);
		Matcher m = Pattern.compile("#\\s+USGS\\s+" + _stationId + "\\s+(.*)").matcher("");
		for (String c : comments)
		{
			if (m.reset(c).matches())
				_stationName = m.group(1).trim();
		}
		readSite();
		int n = 0;
		for (int k = 1; k <= 2; k++)
		{
			if (k == 1 ? !shouldStoreFlow() : !shouldStoreStage())
				continue;
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			List<double[]> rows = new ArrayList<>();
			for (double[] p : peaks)
			{
				if (!Double.isNaN(p[k]))
					rows.add(p);
			}
			if (rows.isEmpty())
				continue;
			DSSPathname path = new DSSPathname();
			path.setAPart(aPart == null || aPart.isEmpty() ? _streamName : aPart);
			path.setBPart(bPart == null || bPart.isEmpty() ? _stationId : bPart);
			path.setCPart(k == 1 ? "FLOW-ANNUAL PEAK" : "STAGE-ANNUAL PEAK");
			path.setDPart(new HecTime((int) rows.get(0)[0]).date(104));
			path.setEPart("IR-CENTURY");
			path.setFPart(fPart == null || fPart.isEmpty() ? "USGS" : fPart);
			tsc.fullName = path.getPathname();
			tsc.setNamesFromPathname();
			tsc.fileName = dssFile;
			tsc.units = k == 1 ? "cfs" : "ft";
			tsc.type = "INST-VAL";
			tsc.numberValues = rows.size();
			tsc.times = new int[rows.size()];
			tsc.values = new double[rows.size()];
			for (int i = 0; i < rows.size(); i++)
			{
				tsc.times[i] = (int) rows.get(i)[0];
				tsc.values[i] = rows.get(i)[k];
			}
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[rows.size() - 1];
			tsc.supplementalInfo = "State:" + _stateCode + ";Stream:" + _streamName + ";DrainageArea:" + _drainageArea
				+ ";Operator:" + _agency + ";GageDatum:" + _gageDatum + ";VerticalDatum:" + _elevationDatum
				+ ";DAUnits:" + _drainageUnits + ";USGS No:" + _stationId + ";HUC:" + _huc;
			tsc = (TimeSeriesContainer) convertData(new TimeSeriesMath(tsc)).getData();
			HecTimeSeries ts = new HecTimeSeries();
			if (ts.setDSSFileName(dssFile) != 0 || ts.write(tsc) != 0)
				throw new IOException("Cannot write " + tsc.fullName + " to " + dssFile);
			_pathnameList.add(tsc.fullName);
			_containers.add(tsc);
			n++;
		}
		return n;
	}

	/** Fills the site fields from the site text; a site that cannot be read leaves them as they are. */
	private void readSite()
	{
		try
		{
			for (Map<String, String> row : readRdb(address("hec.plugins.usgs.siteAddress", _stationId), new ArrayList<>()))
			{
				if (!_stationId.equals(row.get("site_no")))
					continue;
				_agency = row.getOrDefault("agency_cd", _agency);
				_stationName = row.getOrDefault("station_nm", _stationName);
				_stateCode = row.getOrDefault("state_cd", "");
				_county = row.getOrDefault("county_cd", "");
				_huc = row.getOrDefault("huc_cd", "");
				_drainageArea = row.getOrDefault("drain_area_va", "");
				_drainageUnits = _drainageArea.isEmpty() ? "" : "sq mi";
				_gageDatum = row.getOrDefault("alt_va", "");
				_elevationDatum = row.getOrDefault("alt_datum_cd", "");
			}
		}
		catch (IOException e)
		{
			System.out.println("UsgsStation: no site information for " + _stationId + ": " + e.getMessage());
		}
		_streamName = _stationName.split("\\s+(NEAR|NR|AT|BELOW|BLW|ABOVE|ABV)\\s+")[0];
	}

	public String toString()
	{
		return _stationId + (_stationName.isEmpty() ? "" : " " + _stationName);
	}
}
