// Stand-in for the hydraulics program behind its COM controller: a project of reaches, cross sections, plans and breach locations kept in one text file, and a compute of each plan's stages and flows.
package RAS500;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The project file (&lt;name&gt;.prj) holds one "Key=value" a line, the values separated by
 * commas (so names hold none); blank lines and lines starting with '#' are skipped.
 * <pre>
 * Title=&lt;project title&gt;
 * Units=English | SI
 * Reach=&lt;river&gt;,&lt;reach&gt;          a reach; the RP and XS lines after it are its own
 * RP=&lt;x&gt;,&lt;y&gt;                      a point of the reach's line, from upstream down
 * XS=&lt;station&gt;,&lt;n&gt;,&lt;bed&gt;,&lt;width&gt;,&lt;side slope&gt;
 *                                  a cross section, from upstream down (stations falling):
 *                                  Manning's n, bed elevation, bottom width and side slope
 *                                  (horizontal per vertical) of its trapezoidal channel
 * XP=&lt;x&gt;,&lt;y&gt;                      a point of the cross section's cut line
 * Plan=&lt;name&gt;,&lt;short id&gt;           a plan; the lines below up to the next Plan are its own
 * Flow=&lt;flow&gt;                      the flow into each reach that has no inflow hydrograph
 * Start=&lt;date time&gt;                the first hour computed (e.g. 01Jan2000 0100)
 * End=&lt;date time&gt;                  the last hour computed
 * DSS File=&lt;file&gt;                  where the compute writes its stages and flows
 * F Part=&lt;F part&gt;                  the F part of what it writes
 * Output Dir=&lt;folder&gt;              where it writes its report (the project's folder when empty)
 * Inflow=&lt;river&gt;,&lt;reach&gt;,&lt;DSS file&gt;,&lt;DSS path&gt;
 *                                  the inflow hydrograph of a reach (read from the plan's DSS
 *                                  file when the file is empty)
 * Breach=&lt;name&gt;,&lt;river&gt;,&lt;reach&gt;,&lt;station&gt;,&lt;trigger water surface&gt;,&lt;enabled&gt;
 *                                  a breach location at a cross section (no trigger: empty)
 * </pre>
 * A plan's file is the project file with the plan's short id for its extension (Creek.p01); the
 * plan is kept in the project file and its compute report is &lt;plan file name&gt;.log in the plan's
 * output folder.
 * <p>
 * The compute goes hour by hour over the plan's window: the flow into each reach (its inflow
 * hydrograph, else the plan's flow) passes all its cross sections, and the stage of each is its
 * bed plus the normal depth of that flow in its channel by Manning's equation, Q = k/n A R^(2/3)
 * S^(1/2) (k 1.486 in English units, 1 in SI), S the bed slope to the next cross section down (to
 * the one above for the last). A breach location whose cross section reaches its trigger breaches
 * then. The compute writes /&lt;river&gt; &lt;reach&gt;/&lt;station&gt;/FLOW and STAGE//1HOUR/&lt;F part&gt;/ to the
 * plan's DSS file and its report: the messages, the peak flow and stage of each cross section
 * and the breaches.
 */
public class HECRASController
{
	private static final String VERSION = "RAS stand-in 1.0";

	private String _file;
	private String _title = "";
	private String _units = "English";
	private final List<Reach> _reaches = new ArrayList<>();
	private final List<Plan> _plans = new ArrayList<>();
	private Plan _currentPlan;
	private boolean _quit;
	private volatile boolean _cancel;
	private IntConsumer _progress;
	private JFrame _frame;
	private final JTextArea _text = new JTextArea(30, 90);

	private static class Reach
	{
		String river;
		String reach;
		final List<double[]> points = new ArrayList<>();
		final List<XSection> xsections = new ArrayList<>();
	}

	private static class XSection
	{
		String station;
		double n;
		double bed;
		double width;
		double sideSlope;
		final List<double[]> points = new ArrayList<>();
	}

	private static class Plan
	{
		String name;
		String id;
		/** Flow, Start, End, DSS File, F Part, Output Dir, in the order read. */
		final Map<String, String> attrs = new LinkedHashMap<>();
		/** river, reach, DSS file, DSS path */
		final List<String[]> inflows = new ArrayList<>();
		/** name, river, reach, station, trigger, enabled */
		final List<String[]> breaches = new ArrayList<>();
	}

	public String rasVersion() throws ComJniException
	{
		running();
		return VERSION;
	}

	/** Makes a new project file with the title and no reaches or plans; it becomes the open project. */
	public void project_New(String title, String file) throws ComJniException
	{
		running();
		clear();
		_file = file;
		_title = title;
		project_Save();
	}

	public void project_Open(String file) throws ComJniException
	{
		running();
		List<String> lines;
		try
		{
			lines = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new ComJniException("cannot read project " + file + ": " + e);
		}
		clear();
		_file = file;
		Reach reach = null;
		XSection xs = null;
		Plan plan = null;
		int n = 0;
		try
		{
			for (String line : lines)
			{
				n++;
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (eq < 0)
					throw new IllegalArgumentException("no '='");
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				String[] f = value.split(",", -1);
				for (int i = 0; i < f.length; i++)
					f[i] = f[i].trim();
				switch (key)
				{
					case "Title":
						_title = value;
						break;
					case "Units":
						_units = value;
						break;
					case "Reach":
						reach = new Reach();
						reach.river = f[0];
						reach.reach = f[1];
						_reaches.add(reach);
						xs = null;
						break;
					case "RP":
						reach.points.add(new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])});
						break;
					case "XS":
						xs = new XSection();
						xs.station = f[0];
						xs.n = Double.parseDouble(f[1]);
						xs.bed = Double.parseDouble(f[2]);
						xs.width = Double.parseDouble(f[3]);
						xs.sideSlope = Double.parseDouble(f[4]);
						reach.xsections.add(xs);
						break;
					case "XP":
						xs.points.add(new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])});
						break;
					case "Plan":
						plan = new Plan();
						plan.name = f[0];
						plan.id = f[1];
						_plans.add(plan);
						break;
					case "Inflow":
						plan.inflows.add(new String[] {f[0], f[1], f[2], f[3]});
						break;
					case "Breach":
						plan.breaches.add(new String[] {f[0], f[1], f[2], f[3], f[4], f[5]});
						break;
					default:
						plan.attrs.put(key, value);
				}
			}
		}
		catch (RuntimeException e)
		{
			clear();
			throw new ComJniException("line " + n + " of " + file + ": " + e);
		}
		_currentPlan = _plans.isEmpty() ? null : _plans.get(0);
	}

	/** Writes the open project back to its file. */
	public void project_Save() throws ComJniException
	{
		project();
		try (PrintWriter out = new PrintWriter(_file, "UTF-8"))
		{
			out.println("Title=" + _title);
			out.println("Units=" + _units);
			for (Reach r : _reaches)
			{
				out.println("Reach=" + r.river + "," + r.reach);
				for (double[] p : r.points)
					out.println("RP=" + p[0] + "," + p[1]);
				for (XSection xs : r.xsections)
				{
					out.println("XS=" + xs.station + "," + xs.n + "," + xs.bed + "," + xs.width + "," + xs.sideSlope);
					for (double[] p : xs.points)
						out.println("XP=" + p[0] + "," + p[1]);
				}
			}
			for (Plan p : _plans)
			{
				out.println("Plan=" + p.name + "," + p.id);
				for (Map.Entry<String, String> e : p.attrs.entrySet())
					out.println(e.getKey() + "=" + e.getValue());
				for (String[] f : p.inflows)
					out.println("Inflow=" + String.join(",", f));
				for (String[] f : p.breaches)
					out.println("Breach=" + String.join(",", f));
			}
		}
		catch (IOException e)
		{
			throw new ComJniException("cannot write project " + _file + ": " + e);
		}
	}

	public void project_Close() throws ComJniException
	{
		running();
		clear();
		refreshWindow();
	}

	/** The file of the open project; "" when none is open. */
	public String currentProjectFile() throws ComJniException
	{
		running();
		return _file == null ? "" : _file;
	}

	public String currentProjectTitle() throws ComJniException
	{
		running();
		return _file == null ? "" : _title;
	}

	/**
	 * @param count set to the number of plans
	 * @param names set to an array (variant type 8) of their names
	 * @param basePlansOnly the stand-in's plans are all base plans
	 */
	public void plan_Names(int[] count, SafeArray[] names, boolean[] basePlansOnly) throws ComJniException
	{
		project();
		names[0] = new SafeArray((short) 8, _plans.size());
		for (int i = 0; i < _plans.size(); i++)
			names[0].set(i, _plans.get(i).name);
		count[0] = _plans.size();
	}

	/** The file of the plan named; "" when there is no such plan. */
	public String plan_GetFilename(String[] planName) throws ComJniException
	{
		Plan p = plan(planName[0]);
		return p == null ? "" : planFile(p);
	}

	/** Makes the plan named the current one; false when there is no such plan. */
	public boolean plan_SetCurrent(String[] planName) throws ComJniException
	{
		Plan p = plan(planName[0]);
		if (p != null)
		{
			_currentPlan = p;
			refreshWindow();
		}
		return p != null;
	}

	/** The current plan's name; "" when the project has none. */
	public String currentPlanName() throws ComJniException
	{
		project();
		return _currentPlan == null ? "" : _currentPlan.name;
	}

	/** Sets what the current plan computes: its window (dates and times), DSS file and F part, and report folder. */
	public void plan_SetRun(String start, String end, String dssFile, String fpart, String outputDir) throws ComJniException
	{
		Plan p = currentPlan();
		p.attrs.put("Start", start);
		p.attrs.put("End", end);
		p.attrs.put("DSS File", dssFile);
		p.attrs.put("F Part", fpart);
		p.attrs.put("Output Dir", outputDir);
	}

	/** Sets the current plan's inflow hydrograph of the reach; an empty path drops it. */
	public void plan_SetInflow(String river, String reach, String dssFile, String dssPath) throws ComJniException
	{
		Plan p = currentPlan();
		p.inflows.removeIf(f -> f[0].equals(river) && f[1].equals(reach));
		if (dssPath != null && !dssPath.isEmpty())
			p.inflows.add(new String[] {river, reach, dssFile == null ? "" : dssFile, dssPath});
	}

	/** The current plan's inflow hydrographs: river, reach, DSS file ("" for the plan's), DSS path. */
	public String[][] plan_Inflows() throws ComJniException
	{
		return currentPlan().inflows.toArray(new String[0][]);
	}

	/** The current plan's breach locations: name, river, reach, station, trigger ("" for none), enabled. */
	public String[][] breach_List() throws ComJniException
	{
		return currentPlan().breaches.toArray(new String[0][]);
	}

	/**
	 * Adds the breach location to the current plan, or sets the trigger and enabled state of the
	 * one of that name at the same place.
	 *
	 * @param trigger the trigger water surface; NaN for none
	 */
	public void breach_Set(String name, String river, String reach, String station, double trigger, boolean enabled) throws ComJniException
	{
		Plan p = currentPlan();
		String[] f = {name, river, reach, station, Double.isNaN(trigger) ? "" : String.valueOf(trigger), String.valueOf(enabled)};
		for (int i = 0; i < p.breaches.size(); i++)
		{
			String[] b = p.breaches.get(i);
			if (b[0].equals(name) && b[1].equals(river) && b[2].equals(reach) && b[3].equals(station))
			{
				p.breaches.set(i, f);
				return;
			}
		}
		p.breaches.add(f);
	}

	/** The file of the current plan's compute report. */
	public String plan_ReportFile() throws ComJniException
	{
		Plan p = currentPlan();
		String dir = p.attrs.getOrDefault("Output Dir", "");
		if (dir.isEmpty())
			dir = new File(_file).getAbsoluteFile().getParent();
		return new File(dir, new File(planFile(p)).getName() + ".log").getPath();
	}

	/** Called with the percent done as the compute goes on; null for none. */
	public void setComputeProgressListener(IntConsumer progress)
	{
		_progress = progress;
	}

	/** Stops a compute that is running at its next hour. */
	public void compute_Cancel()
	{
		_cancel = true;
	}

	/**
	 * Computes the current plan (see the class comment).
	 *
	 * @param nmsg set to the number of messages
	 * @param msgs set to an array (variant type 8) of the compute's messages
	 * @return whether the compute succeeded
	 */
	public boolean compute_CurrentPlan(int[] nmsg, SafeArray[] msgs) throws ComJniException
	{
		Plan p = currentPlan();
		_cancel = false;
		List<String> messages = new ArrayList<>();
		boolean ok = compute(p, messages);
		msgs[0] = new SafeArray((short) 8, messages.size());
		for (int i = 0; i < messages.size(); i++)
			msgs[0].set(i, messages.get(i));
		nmsg[0] = messages.size();
		return ok;
	}

	private boolean compute(Plan p, List<String> messages) throws ComJniException
	{
		messages.add("Computing plan " + p.name + " of " + _title);
		HecTime start = new HecTime(p.attrs.getOrDefault("Start", ""));
		HecTime end = new HecTime(p.attrs.getOrDefault("End", ""));
		String dssFile = p.attrs.getOrDefault("DSS File", "");
		String fpart = p.attrs.getOrDefault("F Part", "");
		if (!start.isDefined() || !end.isDefined() || end.value() < start.value())
			return fail(p, messages, "The plan has no time window.");
		if (dssFile.isEmpty())
			return fail(p, messages, "The plan has no DSS file.");
		int steps = (end.value() - start.value()) / 60 + 1;
		int[] times = new int[steps];
		for (int i = 0; i < steps; i++)
			times[i] = start.value() + 60 * i;
		boolean si = "SI".equalsIgnoreCase(_units);
		List<String> report = new ArrayList<>();
		List<String> breached = new ArrayList<>();
		for (int r = 0; r < _reaches.size(); r++)
		{
			Reach reach = _reaches.get(r);
			double[] flows = inflow(p, reach, times, dssFile, messages);
			if (flows == null)
				return fail(p, messages, "No inflow for " + reach.river + " " + reach.reach + ".");
			int nx = reach.xsections.size();
			double[][] stages = new double[nx][steps];
			for (int t = 0; t < steps; t++)
			{
				if (_cancel)
					return fail(p, messages, "Compute canceled.");
				for (int x = 0; x < nx; x++)
					stages[x][t] = stage(reach, x, flows[t], si);
				if (_progress != null)
					_progress.accept((int) (100.0 * (r * steps + t + 1) / (_reaches.size() * steps)));
			}
			for (int x = 0; x < nx; x++)
			{
				XSection xs = reach.xsections.get(x);
				String a = reach.river + " " + reach.reach;
				write(dssFile, "/" + a + "/" + xs.station + "/FLOW//1HOUR/" + fpart + "/", times, flows, si ? "CMS" : "CFS");
				write(dssFile, "/" + a + "/" + xs.station + "/STAGE//1HOUR/" + fpart + "/", times, stages[x], si ? "M" : "FT");
				int peak = 0;
				for (int t = 1; t < steps; t++)
					if (stages[x][t] > stages[x][peak])
						peak = t;
				report.add(String.format(Locale.ROOT, "%-20s %-12s %10s %12.1f %10.2f  %s", reach.river, reach.reach, xs.station, flows[peak], stages[x][peak], new HecTime(times[peak]).dateAndTime(4)));
				for (String[] b : p.breaches)
				{
					if (!b[1].equals(reach.river) || !b[2].equals(reach.reach) || !b[3].equals(xs.station) || !Boolean.parseBoolean(b[5]) || b[4].isEmpty())
						continue;
					double trigger = Double.parseDouble(b[4]);
					for (int t = 0; t < steps; t++)
					{
						if (stages[x][t] >= trigger)
						{
							breached.add(String.format(Locale.ROOT, "Breach %s at %s %s %s breached %s, water surface %.2f reached trigger %.2f", b[0], reach.river, reach.reach, xs.station, new HecTime(times[t]).dateAndTime(4), stages[x][t], trigger));
							break;
						}
					}
				}
			}
		}
		messages.addAll(breached);
		messages.add("Computed " + steps + " hours from " + start.dateAndTime(4) + " to " + end.dateAndTime(4) + " into " + dssFile);
		List<String> lines = new ArrayList<>(messages);
		lines.add("");
		lines.add(String.format(Locale.ROOT, "%-20s %-12s %10s %12s %10s  %s", "River", "Reach", "Station", "Peak flow", "Peak stage", "Time of peak stage"));
		lines.addAll(report);
		writeReport(p, lines);
		return true;
	}

	private boolean fail(Plan p, List<String> messages, String msg) throws ComJniException
	{
		messages.add(msg);
		writeReport(p, messages);
		return false;
	}

	private void writeReport(Plan p, List<String> lines) throws ComJniException
	{
		File report = new File(plan_ReportFile());
		report.getAbsoluteFile().getParentFile().mkdirs();
		try
		{
			Files.write(report.toPath(), lines, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new ComJniException("cannot write report " + report + ": " + e);
		}
		refreshWindow();
	}

	/** The flow into the reach each hour: its inflow hydrograph (the last value before each hour), else the plan's flow; null when neither is there. */
	private double[] inflow(Plan p, Reach reach, int[] times, String dssFile, List<String> messages)
	{
		double[] flows = new double[times.length];
		for (String[] f : p.inflows)
		{
			if (!f[0].equals(reach.river) || !f[1].equals(reach.reach))
				continue;
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(f[2].isEmpty() ? dssFile : f[2]);
			ts.setPathname(f[3]);
			ts.setRetrieveAllTimes(true);
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			if (ts.read(tsc, true) != 0 || tsc.numberValues == 0)
			{
				messages.add("Cannot read the inflow " + f[3] + " of " + reach.river + " " + reach.reach);
				return null;
			}
			for (int t = 0, i = 0; t < times.length; t++)
			{
				while (i + 1 < tsc.numberValues && tsc.times[i + 1] <= times[t])
					i++;
				flows[t] = tsc.values[i];
			}
			messages.add("Inflow of " + reach.river + " " + reach.reach + " from " + f[3]);
			return flows;
		}
		String flow = p.attrs.get("Flow");
		if (flow == null || flow.isEmpty())
			return null;
		java.util.Arrays.fill(flows, Double.parseDouble(flow));
		return flows;
	}

	/** The water surface at cross section x for the flow: the bed plus the normal depth (bisection on Manning's equation). */
	private static double stage(Reach reach, int x, double flow, boolean si)
	{
		XSection xs = reach.xsections.get(x);
		XSection other = reach.xsections.get(x + 1 < reach.xsections.size() ? x + 1 : Math.max(0, x - 1));
		double length = Math.abs(Double.parseDouble(xs.station) - Double.parseDouble(other.station));
		double slope = length > 0 ? Math.abs(xs.bed - other.bed) / length : 0;
		slope = Math.max(slope, 1e-4);
		double k = si ? 1.0 : 1.486;
		double lo = 0;
		double hi = 1;
		while (discharge(xs, hi, k, slope) < flow && hi < 1e4)
			hi *= 2;
		for (int i = 0; i < 60; i++)
		{
			double mid = (lo + hi) / 2;
			if (discharge(xs, mid, k, slope) < flow)
				lo = mid;
			else
				hi = mid;
		}
		return xs.bed + (lo + hi) / 2;
	}

	private static double discharge(XSection xs, double depth, double k, double slope)
	{
		double area = (xs.width + xs.sideSlope * depth) * depth;
		double perimeter = xs.width + 2 * depth * Math.sqrt(1 + xs.sideSlope * xs.sideSlope);
		return k / xs.n * area * Math.pow(area / perimeter, 2.0 / 3) * Math.sqrt(slope);
	}

	private static void write(String dssFile, String path, int[] times, double[] values, String units) throws ComJniException
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.times = times.clone();
		tsc.values = values.clone();
		tsc.numberValues = times.length;
		tsc.startTime = times[0];
		tsc.endTime = times[times.length - 1];
		tsc.interval = 60;
		tsc.units = units;
		tsc.type = "INST-VAL";
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dssFile);
		if (ts.write(tsc) != 0)
			throw new ComJniException("cannot write " + path + " to " + dssFile);
	}

	public int schematic_ReachCount() throws ComJniException
	{
		project();
		return _reaches.size();
	}

	public int schematic_ReachPointCount() throws ComJniException
	{
		project();
		int n = 0;
		for (Reach r : _reaches)
			n += r.points.size();
		return n;
	}

	/**
	 * Fills, for each reach, its river and reach names and the start and count of its points in the
	 * x and y arrays of all the reaches' points.
	 */
	public void schematic_ReachPoints(SafeArray[] riverNames, SafeArray[] reachNames, SafeArray[] startIdx, SafeArray[] pointCnt, SafeArray[] x, SafeArray[] y) throws ComJniException
	{
		project();
		int n = schematic_ReachPointCount();
		riverNames[0] = new SafeArray((short) 8, _reaches.size());
		reachNames[0] = new SafeArray((short) 8, _reaches.size());
		startIdx[0] = new SafeArray((short) 3, _reaches.size());
		pointCnt[0] = new SafeArray((short) 3, _reaches.size());
		x[0] = new SafeArray((short) 5, n);
		y[0] = new SafeArray((short) 5, n);
		int k = 0;
		for (int i = 0; i < _reaches.size(); i++)
		{
			Reach r = _reaches.get(i);
			riverNames[0].set(i, r.river);
			reachNames[0].set(i, r.reach);
			startIdx[0].set(i, k);
			pointCnt[0].set(i, r.points.size());
			for (double[] p : r.points)
			{
				x[0].set(k, p[0]);
				y[0].set(k++, p[1]);
			}
		}
	}

	public int schematic_XSCount() throws ComJniException
	{
		project();
		int n = 0;
		for (Reach r : _reaches)
			n += r.xsections.size();
		return n;
	}

	public int schematic_XSPointCount() throws ComJniException
	{
		project();
		int n = 0;
		for (Reach r : _reaches)
			for (XSection xs : r.xsections)
				n += xs.points.size();
		return n;
	}

	/**
	 * Fills, for each cross section, its station, the index of its reach (in the order of
	 * schematic_ReachPoints) and the start and count of its points in the x and y arrays.
	 */
	public void schematic_XSPoints(SafeArray[] stations, SafeArray[] reachIdx, SafeArray[] startIdx, SafeArray[] pointCnt, SafeArray[] x, SafeArray[] y) throws ComJniException
	{
		int count = schematic_XSCount();
		int n = schematic_XSPointCount();
		stations[0] = new SafeArray((short) 8, count);
		reachIdx[0] = new SafeArray((short) 3, count);
		startIdx[0] = new SafeArray((short) 3, count);
		pointCnt[0] = new SafeArray((short) 3, count);
		x[0] = new SafeArray((short) 5, n);
		y[0] = new SafeArray((short) 5, n);
		int i = 0;
		int k = 0;
		for (int r = 0; r < _reaches.size(); r++)
		{
			for (XSection xs : _reaches.get(r).xsections)
			{
				stations[0].set(i, xs.station);
				reachIdx[0].set(i, r);
				startIdx[0].set(i, k);
				pointCnt[0].set(i++, xs.points.size());
				for (double[] p : xs.points)
				{
					x[0].set(k, p[0]);
					y[0].set(k++, p[1]);
				}
			}
		}
	}

	/** Shows the program's window: the project, its plans and reaches, the current plan's breach locations and compute report. */
	public void showRas() throws ComJniException
	{
		running();
		if (GraphicsEnvironment.isHeadless())
			throw new ComJniException("no display to show the window on");
		SwingUtilities.invokeLater(() -> {
			if (_frame == null)
			{
				_frame = new JFrame();
				_text.setEditable(false);
				_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
				_frame.add(new JScrollPane(_text));
				_frame.pack();
			}
			_frame.setVisible(true);
			_frame.toFront();
		});
		refreshWindow();
	}

	/** Closes the window and ends the program; the controller answers no call after it. */
	public void quitRas() throws ComJniException
	{
		running();
		_quit = true;
		if (_frame != null)
			SwingUtilities.invokeLater(_frame::dispose);
	}

	/** Lets go of the program. */
	public void release()
	{
		_quit = true;
	}

	private void refreshWindow()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Project: ").append(_file == null ? "(none)" : _title + "  (" + _file + ")").append('\n');
		for (Plan p : _plans)
			sb.append(p == _currentPlan ? "* Plan: " : "  Plan: ").append(p.name).append(" (").append(p.id).append(")\n");
		for (Reach r : _reaches)
		{
			sb.append("Reach: ").append(r.river).append(' ').append(r.reach).append(", cross sections:");
			for (XSection xs : r.xsections)
				sb.append(' ').append(xs.station);
			sb.append('\n');
		}
		if (_currentPlan != null)
		{
			for (String[] b : _currentPlan.breaches)
				sb.append("Breach: ").append(String.join(", ", b)).append('\n');
			try
			{
				File report = new File(plan_ReportFile());
				if (report.exists())
					sb.append("\n").append(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
			}
			catch (ComJniException | IOException e)
			{
				sb.append(e).append('\n');
			}
		}
		String title = "RAS - " + (_file == null ? "" : _title);
		SwingUtilities.invokeLater(() -> {
			if (_frame == null)
				return;
			_frame.setTitle(title);
			_text.setText(sb.toString());
			_text.setCaretPosition(0);
		});
	}

	private void clear()
	{
		_file = null;
		_title = "";
		_units = "English";
		_reaches.clear();
		_plans.clear();
		_currentPlan = null;
	}

	private void running() throws ComJniException
	{
		if (_quit)
			throw new ComJniException("RAS is not running");
	}

	private void project() throws ComJniException
	{
		running();
		if (_file == null)
			throw new ComJniException("no project is open");
	}

	private Plan currentPlan() throws ComJniException
	{
		project();
		if (_currentPlan == null)
			throw new ComJniException("the project has no plan");
		return _currentPlan;
	}

	private Plan plan(String name) throws ComJniException
	{
		project();
		for (Plan p : _plans)
			if (p.name.equals(name))
				return p;
		return null;
	}

	private String planFile(Plan p)
	{
		String file = new File(_file).getAbsolutePath();
		return file.substring(0, file.lastIndexOf('.') + 1) + p.id;
	}
}
