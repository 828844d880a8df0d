/*
 * Builds one study through the host's own startup, writes input records to a DSS file, adds an
 * artificial and a historic Hydrologic Sampling alternative, and computes a simulation of each
 * once for the whole class. The tests then open the editors and result plots through the same
 * entry points the host uses (editAlternative, report list nodes, a right click on the map). They
 * find Swing parts by walking the component tree with findAll, read them back as bar-joined text
 * with shown or as plotted arrays with curves, and compare them with numbers derived from the
 * inputs or read from the compute's .hsx reports and DSS output. The static fields set in
 * makeProject are shared by every test, so each test relies on that setup and on the computes
 * having succeeded.
 */
package hec2.wat.plugin.hs;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;
import com.rma.util.XMLUtilities;

import hec.geometry.Axis;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;
import hec.gui.MoverDialog;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.map.MapViewport;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotBDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotCDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotEDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotFDialog;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtLocPanel;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtTabbedPane;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.hs2.reports.HsFcstPlotDialog;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstIncrProbPanel;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstTabbedPane;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractTsPlotDialog;
import hec2.wat.plugin.hs.reports.HsHydroPlotDialog;
import hec2.wat.plugin.hs.ui.HydrologicSamplingModelContentNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The screens of a project made as a user makes it (a DSS file of records, an artificial and a
 * historic alternative, risk-analysis simulations of both): the tabs of both editors, then the
 * result plots of the computed simulations, opened from the report list and the map as the host
 * opens them, each drawn from what the compute wrote.
 */
public class HydrologicSamplingScreensTest
{
	/**
	 * A class rule, so the study and its computed results last across all tests instead of being
	 * rebuilt for each.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once in makeProject and read by every test; nothing resets them between tests.
	 */
	static HydrologicSamplingPlugin plugin;
	static Project proj;
	static File projDir;
	/**
	 * The two alternatives made by newAlt; artRun and histRun are their simulations, computed
	 * before any test runs.
	 */
	static HydrologicSamplingAlt art, hist;
	static FrmSimulation artRun, histRun;

	/**
	 * Order matters: the host and its frame come first, then plugins, then the project, because
	 * later calls reach the host through Browser's static accessors.
	 */
	@BeforeClass
	public static void makeProject() throws Exception
	{
		// The frame must be a WatFrame, since resultPlotsAreDrawnFromTheComputedData casts
		// Browser.getBrowserFrame() to one.
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		// Plugins are loaded before the plugin instance is taken on the next line.
		PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
		plugin = HydrologicSamplingPlugin.getInstance();
		// projDir ends up as Study, the folder that input.dss, the watershed file and the hs
		// alternative files are placed under.
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Browser.getBrowserFrame().setProject(proj);
		proj.fireProjectEvent(0);
		projDir = projFile.getParentFile();
		new File(projDir, "watershed").mkdirs();
		// Three sites as tab-separated lines; the second and third fields of GAGE A, 1000 and
		// 2000, are the easting and northing that the map click in
		// resultPlotsAreDrawnFromTheComputedData converts to pixels.
		Files.write(new File(projDir, "watershed/ComputationPoints.txt").toPath(),
			"GAGE A\t1000\t2000\tMain\t15000\nGAGE B\t1500\t1200\tMain\t5000\nGAGE C\t600\t2600\tMain\t20000\n".getBytes("UTF-8"));

		// the shape: 0 to 1200 cfs in 12 hours, back to 0 in 36; daily flows of water years 1990 to
		// 1992, a flood in March of 500 cfs times (year - 1989); forecasts on the first of January
		// to April; a synthetic year 2001 of ten times 1990
		double[] shape = new double[49];
		// Rises 100 cfs an hour to 1200 at i = 12, then falls 100/3 cfs an hour, so i = 48 gives
		// 1200 - 100 * 36 / 3 = 0; 49 hourly values in all.
		for (int i = 0; i < shape.length; i++)
			shape[i] = i <= 12 ? 100.0 * i : 1200 - 100.0 * (i - 12) / 3.0;
		// Interval 60 is in minutes, as HecTime values are; the 49 values end 48 hours after the
		// start.
		write("/BASIN/GAGE A/FLOW/01JAN2000/1HOUR/SHAPE/", 60, new HecTime("01Jan2000, 0100").value(), shape, "CFS");
		int start = new HecTime("01Oct1989, 1200").value();
		// A minute difference over 1440 gives days: 365 + 365 + 366 (leap 1992) = 1096 daily
		// values.
		int days = (new HecTime("01Oct1992, 1200").value() - start) / 1440;
		double[] flows = new double[days];
		for (int i = 0; i < days; i++)
		{
			HecTime t = new HecTime(start + 1440 * i);
			// October to December belong to the next water year: 15Nov1989 gives 1990.
			int wy = t.year() + (t.month() >= 10 ? 1 : 0);
			// Whole days from noon on 01Mar of that water year, negative before it.
			int d = (t.value() - new HecTime("01Mar" + wy + ", 1200").value()) / 1440;
			// A half sine over days 0 to 20 of March peaking at day 10: 100 + 500 = 600 cfs in
			// 1990, 100 + 1500 = 1600 in 1992; 100 cfs on every other day.
			flows[i] = 100 + (d >= 0 && d <= 20 ? 500.0 * (wy - 1989) * Math.sin(Math.PI * d / 20.0) : 0);
		}
		write("/BASIN/GAGE A/FLOW/01OCT1989/1DAY/OBS/", 1440, start, flows, "CFS");
		// The first 365 days are exactly water year 1990 (01Oct1989 to 30Sep1990), so the
		// synthetic year is ten times 1990.
		double[] synth = new double[365];
		for (int i = 0; i < synth.length; i++)
			synth[i] = 10 * flows[i];
		// Placed from 01Oct2000, which makes it water year 2001.
		write("/BASIN/GAGE A/FLOW/01OCT2000/1DAY/SYN50/", 1440, new HecTime("01Oct2000, 1200").value(), synth, "CFS");
		List<Integer> times = new ArrayList<Integer>();
		List<Double> volumes = new ArrayList<Double>();
		// Four forecasts a year: three historic water years, then the synthetic one last, so its
		// four entries are indices 12 to 15.
		for (int wy : new int[] {1990, 1991, 1992, 2001})
			for (int m = 1; m <= 4; m++)
			{
				// Month/day/year at 0001 on the first of January to April.
				times.add(new HecTime(String.format("%02d/01/%d, 0001", m, wy)).value());
				// Historic volumes grow by year and month, e.g. 1991 February is 200 + 40 = 240;
				// 2001 uses 900 + 20 m, so January is 920.
				volumes.add(wy == 2001 ? 900.0 + 20 * m : 100.0 * (wy - 1989) + 20 * m);
			}
		// Interval 0 writes an irregular series from the explicit times; the first twelve entries
		// go to FCST, the last four to SYN50FCST.
		write("/BASIN/GAGE A/STOR/01JAN1990/IR-CENTURY/FCST/", 0, times.subList(0, 12), volumes.subList(0, 12), "kaf");
		write("/BASIN/GAGE A/STOR/01JAN2001/IR-CENTURY/SYN50FCST/", 0, times.subList(12, 16), volumes.subList(12, 16), "kaf");

		art = newAlt("Art", artificial());
		hist = newAlt("Hist", historic());
		// Two lifecycles for the artificial run, so plots B and C have two reports to combine; one
		// lifecycle for the historic run, whose period spans three water years.
		artRun = simulation("Art Run", "01Jan2001, 0100", "31Dec2003, 2400", art, 2);
		histRun = simulation("Hist Run", "01Oct2000, 0100", "30Sep2003, 2400", hist, 1);
		// Every test reads what these computes wrote, so a failed compute stops the class here.
		assertTrue(artRun.compute());
		assertTrue(histRun.compute());
	}

	/** Two inflows correlated 0.8, a local flow of half of GAGE A, two shape sets weighted 1 and 3, two events a year. */
	static HsHydrographAlt artificial()
	{
		// Hydrograph settings the plots check: a rate of 2.0 is the Poisson mean plot B is
		// compared with, and the season 01Mar to 30Jun spans 31 + 30 + 31 + 30 = 122 days, the
		// density 1/122 the Events tab is checked against.
		HsHydrographAlt hydro = new HsHydrographAlt();
		hydro.setRateModality(HsHydrographAlt.RateType.Partial);
		hydro.setPartialRate(2.0);
		hydro.setEventSep(10);
		hydro.setSeasonShape(HsHydrographAlt.SsnType.Uniform);
		hydro.setStartSeason("01Mar");
		hydro.setEndSeason("30Jun");
		HsHydroArt art = new HsHydroArt();
		List<HsHydroArtFlowData> infs = new ArrayList<HsHydroArtFlowData>();
		// Log-Pearson III inflows in log10 space; with a skew of 0, GAGE A's curve reduces to
		// 10^(3 + 0.3 z), which the Inflows tab is checked against.
		for (String site : new String[] {"GAGE A", "GAGE C"})
		{
			HsHydroArtFlowData inf = new HsHydroArtFlowData(site);
			inf.setDistribution(HsHydroArtFlowData.DistribType.LogPearsonTypeIII);
			inf.setLP3Mean(site.equals("GAGE A") ? 3.0 : 2.5);
			inf.setLP3Stdv(site.equals("GAGE A") ? 0.3 : 0.2);
			inf.setLP3Skew(site.equals("GAGE A") ? 0.0 : 0.1);
			inf.setUncertType(HsHydroArtFlowData.UncertType.None);
			infs.add(inf);
		}
		art.setSitePFFs(infs);
		// Both orders of each pair are set, giving a full symmetric matrix with 1.0 on the
		// diagonal; the Correlation tab shows GAGE C's row as 0.8 then 1.0.
		for (String[] pair : new String[][] {{"GAGE A", "GAGE A"}, {"GAGE A", "GAGE C"}, {"GAGE C", "GAGE A"}, {"GAGE C", "GAGE C"}})
			art.getCorData().setCorEntry(pair[0], pair[1], pair[0].equals(pair[1]) ? 1.0 : 0.8);
		// GAGE B is not an inflow but a local flow taken as half of GAGE A's peak;
		// localFlowSitesChangeOnlyWithConsent expects it to stay the only local flow site.
		HsHydroArtLFlowData loc = new HsHydroArtLFlowData();
		loc.setSiteName("GAGE B");
		loc.setLinkName("GAGE A");
		loc.setLocType(HsHydroArtLFlowData.LocFlowType.RatioPeak);
		loc.setRatioOfPeak(0.5);
		art.setSiteLOCs(new ArrayList<HsHydroArtLFlowData>(List.of(loc)));
		HsHydroArtShpColData col = new HsHydroArtShpColData();
		col.setLocEP("GAGE A");
		List<HsHydroArtShpData> sets = new ArrayList<HsHydroArtShpData>();
		// Two sets over the full 0 to 1 filter range; weights 1 and 3 give shares 1/4 and 3/4, the
		// 0.25 and 0.75 of the Shape Sets tab and the 25 and 75 percent of plot F.
		for (int i = 1; i <= 2; i++)
		{
			HsHydroArtShpData shp = new HsHydroArtShpData();
			shp.setName("Storm " + i);
			shp.setFilterEPMin(0);
			shp.setFilterEPMax(1);
			shp.setWeight(i == 1 ? 1 : 3);
			Map<String, String[]> table = new HashMap<String, String[]>();
			for (String site : new String[] {"GAGE A", "GAGE B", "GAGE C"})
				table.put(site, new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1HOUR", "SHAPE"});
			shp.setShpTable(table);
			sets.add(shp);
		}
		col.setShpSets(sets);
		art.setShpCol(col);
		hydro.setMethod(art);
		return hydro;
	}

	/** The years ranked at GAGE A over 3 days, a synthetic year of 0.02, forecasts at GAGE A on the first of January to April. */
	static HsHydrographAlt historic()
	{
		HsHydrographAlt hydro = new HsHydrographAlt();
		// A full water year, 01Oct to 30Sep, so each historic year is one event year.
		hydro.setStartSeason("01Oct");
		hydro.setEndSeason("30Sep");
		HsHydroHst hst = new HsHydroHst();
		hst.getHydrographHist().setLocDSSTable(Map.of("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "OBS"}));
		// Years are ranked by GAGE A's 3-day flow, the value checked in the Incremental
		// Probability table.
		hst.getHydrographSett().setRankLocation("GAGE A");
		hst.getHydrographSett().setRankDuration(3);
		hst.getHydrographSett().setUncertMethod("None");
		hst.setHasForecast(true);
		HsHydroHstSettFcstLoc fcst = new HsHydroHstSettFcstLoc("GAGE A");
		// Four forecast dates, one list entry per date in each of the arrays below; only the first
		// correlation is 0.
		fcst.setDates(new String[] {"01Jan", "01Feb", "01Mar", "01Apr"});
		fcst.setMinFcsts(new double[] {0, 0, 0, 0});
		fcst.setMeanIntcpts(new double[] {5, 5, 5, 5});
		fcst.setMeanSlopes(new double[] {0.1, 0.1, 0.1, 0.1});
		fcst.setSErrs(new double[] {10, 10, 10, 10});
		fcst.setSCorrs(new double[] {0, 0.5, 0.5, 0.5});
		hst.getForecastSett().setLocTable(new HashMap<String, HsHydroHstSettFcstLoc>(Map.of("GAGE A", fcst)));
		hst.getForecastHist().setLocDSSTable(Map.of("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "STOR", "IR-CENTURY", "FCST"}));
		HsHydroHstSynthYrData syn = new HsHydroHstSynthYrData("Syn 50");
		// An exceedance probability of 0.02, shown as a 50-year event in the Settings/Hydrographs
		// tab.
		syn.setExceedProb(0.02);
		syn.setWeight(1);
		syn.setLocDSSHydroTable(Map.of("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "SYN50"}));
		syn.setLocDSSFcstTable(Map.of("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "STOR", "IR-CENTURY", "SYN50FCST"}));
		hst.setSynthYrs(new ArrayList<HsHydroHstSynthYrData>(List.of(syn)));
		hydro.setMethod(hst);
		return hydro;
	}

	/**
	 * Regular series: value i is stamped start + interval * i minutes, then written by the list
	 * form.
	 */
	static void write(String path, int interval, int start, double[] values, String units)
	{
		List<Integer> times = new ArrayList<Integer>();
		List<Double> list = new ArrayList<Double>();
		for (int i = 0; i < values.length; i++)
		{
			times.add(start + interval * i);
			list.add(values[i]);
		}
		write(path, interval, times, list, units);
	}

	/**
	 * Writes to input.dss in projDir as instantaneous values, taking the start and end from the
	 * first and last times, so at least one value is needed; the DSS manager's result must be 0.
	 */
	static void write(String path, int interval, List<Integer> times, List<Double> values, String units)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = new File(projDir, "input.dss").getPath();
		tsc.fullName = path;
		tsc.interval = interval;
		tsc.units = units;
		tsc.type = "INST-VAL";
		tsc.values = values.stream().mapToDouble(Double::doubleValue).toArray();
		tsc.times = times.stream().mapToInt(Integer::intValue).toArray();
		tsc.numberValues = tsc.values.length;
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[tsc.numberValues - 1];
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	/**
	 * The alternative is registered with the plugin before dataOK, whose message array is used as
	 * the assertion text; only an alternative that passes the check is saved.
	 */
	static HydrologicSamplingAlt newAlt(String name, HsHydrographAlt hydro)
	{
		HydrologicSamplingAlt alt = new HydrologicSamplingAlt(name);
		alt.setFile(new RmaFile(new File(projDir, "hs/" + name + ".hs").getPath()));
		alt.setProject(proj);
		alt.setHydrographAlt(hydro);
		plugin.addAlternative(alt);
		String[] err = {""};
		assertTrue(err[0], alt.dataOK(err));
		alt.saveData();
		return alt;
	}

	/**
	 * The plugin's own model alternatives matched by name are handed to frmSimulation, and the
	 * seed is fixed at 42.
	 */
	static FrmSimulation simulation(String name, String start, String end, HydrologicSamplingAlt alt, int lifecycles)
	{
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>();
		for (ModelAlternative ma : plugin.getModelAlternatives(null))
			if (ma.getName().equals(alt.getName()))
				alts.add(ma);
		FrmSimulation sim = frmSimulation(proj, name, start, end, 1, lifecycles, 1, alts);
		sim.setSeed(42);
		return sim;
	}

	/**
	 * Depth first, starting with c itself, so results come in tree order; the tests' get(0) picks
	 * the first in that order.
	 */
	static <T> List<T> findAll(Component c, Class<T> type, List<T> found)
	{
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				findAll(child, type, found);
		return found;
	}

	/**
	 * Polls all windows every 100 ms, up to 100 times (about ten seconds), for a visible one of
	 * the type; null after that, which callers assert against.
	 */
	static <T extends Window> T window(Class<T> type) throws InterruptedException
	{
		for (int wait = 0; wait < 100; wait++)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible())
					return type.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	/** The texts of the fields, lists, tables and plots of the component, each followed by a bar. */
	static String shown(Component c)
	{
		// Text components inside a table are skipped so an open cell editor does not add its text
		// apart from the table's own cells.
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : findAll(c, JTextComponent.class, new ArrayList<>()))
			if (SwingUtilities.getAncestorOfClass(JTable.class, t) == null)
				sb.append(t.getText()).append('|');
		for (JComboBox<?> box : findAll(c, JComboBox.class, new ArrayList<>()))
			sb.append(box.getSelectedItem()).append('|');
		// Cells row by row, so a row of GAGE A and input.dss reads "GAGE A|input.dss|".
		for (JTable table : findAll(c, JTable.class, new ArrayList<>()))
			for (int r = 0; r < table.getRowCount(); r++)
				for (int k = 0; k < table.getColumnCount(); k++)
					sb.append(table.getValueAt(r, k)).append('|');
		return sb.toString();
	}

	/** The data drawn in the plots of the component. */
	static List<G2dData> curves(Component c)
	{
		// Only data glyphs with at least one x value are kept, in panel, viewport, then glyph
		// order, which the tests index into.
		List<G2dData> data = new ArrayList<G2dData>();
		for (G2dPanel panel : findAll(c, G2dPanel.class, new ArrayList<>()))
			for (Viewport vp : panel.getViewports())
				for (G2dGlyph g : vp.getGlyphVector())
					if (g.getG2dObject() instanceof G2dData && ((G2dData) g.getG2dObject()).xdata.length > 0)
						data.add((G2dData) g.getG2dObject());
		return data;
	}

	/** Each tab of the pane and of the panes in its tabs, selected in turn, by title ("Tab/Inner Tab"). */
	static Map<String, Component> tabs(String prefix, JTabbedPane pane, Map<String, Component> tabs) throws Exception
	{
		// Each tab must be enabled; selecting it on the event thread and waiting lets what the
		// selection triggers finish before its component is read.
		for (int i = 0; i < pane.getTabCount(); i++)
		{
			int tab = i;
			assertTrue(pane.getTitleAt(i), pane.isEnabledAt(i));
			SwingUtilities.invokeAndWait(() -> pane.setSelectedIndex(tab));
			// A LinkedHashMap passed in keeps tabs in visiting order, which the title list in
			// everyEditorTabShowsItsData relies on.
			tabs.put(prefix + pane.getTitleAt(i), pane.getComponentAt(i));
			// Panes nested in a tab are walked with the outer title and a slash as prefix, giving
			// keys such as Settings/Hydrographs.
			for (JTabbedPane inner : findAll(pane.getComponentAt(i), JTabbedPane.class, new ArrayList<>()))
				tabs(prefix + pane.getTitleAt(i) + "/", inner, tabs);
		}
		return tabs;
	}

	static HydrologicSamplingEditor edit(HydrologicSamplingAlt alt) throws Exception
	{
		// The editor opens on the event thread; the test thread then polls for its window.
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(alt));
		HydrologicSamplingEditor editor = window(HydrologicSamplingEditor.class);
		assertNotNull(editor);
		return editor;
	}

	@Test
	public void everyEditorTabShowsItsData() throws Exception
	{
		// the artificial alternative: the events, its two inflows (the fields filled again when
		// the second is chosen), the local flow, the correlations and the shape sets
		HydrologicSamplingEditor editor = edit(art);
		HsHydroArtTabbedPane artTabs = findAll(editor.getContentPane(), HsHydroArtTabbedPane.class, new ArrayList<>()).get(0);
		Map<String, Component> tabs = tabs("", artTabs, new LinkedHashMap<String, Component>());
		assertEquals(List.of("Events", "Inflows", "Local Flows", "Correlation", "Shapes", "Shape Sets"), new ArrayList<String>(tabs.keySet()));
		// the season's density: uniform over the 122 days of 01Mar to 30Jun, on a time axis
		G2dData season = curves(tabs.get("Events")).get(0);
		// The season plot uses a fixed year of 1900; its last x, 01Jul at 0000, is the end of
		// 30Jun.
		assertEquals(new HecTime("01Mar1900, 0000").value(), season.xdata[0], 1e-6);
		assertEquals(new HecTime("01Jul1900, 0000").value(), season.xdata[season.xdata.length - 1], 1e-6);
		for (double density : season.ydata[0])
			assertEquals(1.0 / 122, density, 1e-9);
		G2dPanel seasonPlot = findAll(tabs.get("Events"), G2dPanel.class, new ArrayList<>()).get(0);
		assertEquals(Axis.TIME, seasonPlot.getViewports()[0].getAxis("X1").getType());
		String inflow = shown(tabs.get("Inflows"));
		assertTrue(inflow, inflow.contains("|GAGE A|") && inflow.contains("|3|") && inflow.contains("|0.3|"));
		// the frequency curve of GAGE A: flows of 10^(3 + 0.3 z) at the exceedance probabilities
		G2dData curve = curves(tabs.get("Inflows")).get(0);
		// z is the standard normal quantile of the non-exceedance 1 - p: for p = 0.01, z is about
		// 2.326 and log10 of the flow about 3.698.
		for (int i = 0; i < curve.xdata.length; i++)
			assertEquals(3 + 0.3 * new NormalDistribution().inverseCumulativeProbability(1 - curve.xdata[i]), Math.log10(curve.ydata[0][i]), 1e-6);
		JComboBox<?> site = findAll(tabs.get("Inflows"), JComboBox.class, new ArrayList<>()).get(0);
		// Selecting GAGE C must refill the fields with its own mean, deviation and skew.
		SwingUtilities.invokeAndWait(() -> site.setSelectedItem("GAGE C"));
		inflow = shown(tabs.get("Inflows"));
		assertTrue(inflow, inflow.contains("|2.5|") && inflow.contains("|0.2|") && inflow.contains("|0.1|"));
		String local = shown(tabs.get("Local Flows"));
		assertTrue(local, local.contains("0.5|") && local.contains("GAGE B|") && local.contains("GAGE A|"));
		String cor = shown(tabs.get("Correlation"));
		assertTrue(cor, cor.contains("GAGE C|0.8|1.0|"));
		String shapes = shown(tabs.get("Shapes"));
		assertTrue(shapes, shapes.contains("Storm 1|") && shapes.contains("GAGE C|Primary|input.dss|BASIN|GAGE A|FLOW|1HOUR|SHAPE|"));
		String sets = shown(tabs.get("Shape Sets"));
		// The last figure of each row is weight over total weight: 1 / (1 + 3) = 0.25 and 3 / 4 =
		// 0.75.
		assertTrue(sets, sets.contains("Storm 1|1.0|0.0|1.0|0.25|") && sets.contains("Storm 2|1.0|0.0|3.0|0.75|"));
		// each set drawn across its probabilities at its share of the weight
		List<G2dData> shares = curves(tabs.get("Shape Sets"));
		assertEquals(0.25, shares.get(0).ydata[0][0], 1e-9);
		assertEquals(0.75, shares.get(1).ydata[0][0], 1e-9);
		// Hidden first, so window() on the next edit finds the historic editor rather than this
		// one.
		SwingUtilities.invokeAndWait(() -> editor.setVisible(false));

		// the historic alternative: its settings, records, synthetic year and, once chosen, the
		// incremental probabilities of the years
		HydrologicSamplingEditor histEditor = edit(hist);
		HsHydroHstTabbedPane hstTabs = findAll(histEditor.getContentPane(), HsHydroHstTabbedPane.class, new ArrayList<>()).get(0);
		// The Override box is clicked before the tabs are walked, because tabs() fails on any
		// disabled tab.
		JCheckBox override = null;
		for (JCheckBox box : findAll(histEditor.getContentPane(), JCheckBox.class, new ArrayList<>()))
			if (box.getText().startsWith("Override"))
				override = box;
		SwingUtilities.invokeAndWait(override::doClick);
		tabs = tabs("", hstTabs, new LinkedHashMap<String, Component>());
		// 0.02 shown beside 50 is its return period, 1 / 0.02; 0.01 and 100 follow the same rule.
		assertTrue(shown(tabs.get("Settings/Hydrographs")).contains("|GAGE A|3|0.02|50|0.01|100|"));
		String forecasts = shown(tabs.get("Settings/Forecasts"));
		assertTrue(forecasts, forecasts.contains("GAGE A|01Jan|0.0|5.0|0.1|10.0|0.0|01Feb|0.0|5.0|0.1|10.0|0.5|"));
		assertEquals("GAGE A|input.dss|BASIN|GAGE A|FLOW|1DAY|OBS|", shown(tabs.get("Historic Years/Hydrographs")));
		assertEquals("GAGE A|input.dss|BASIN|GAGE A|STOR|IR-CENTURY|FCST|", shown(tabs.get("Historic Years/Forecasts")));
		assertTrue(shown(tabs.get("Synthetic Years")).contains("|Syn 50|"));
		assertEquals("GAGE A|input.dss|BASIN|GAGE A|FLOW|1DAY|SYN50|", shown(tabs.get("Synthetic Years/Hydrographs")));
		assertEquals("GAGE A|input.dss|BASIN|GAGE A|STOR|IR-CENTURY|SYN50FCST|", shown(tabs.get("Synthetic Years/Forecasts")));
		assertEquals("0.0200|Syn 50|1.00|0.020000|", shown(tabs.get("Synthetic Summary")));
		// each year with its 3-day flow at GAGE A (the mean over 3 days of the daily flows, the ends counted half)
		JTable years = findAll(tabs.get("Incremental Probability"), JTable.class, new ArrayList<>()).get(0);
		// Days 8 to 11 of the March flood (sin(pi d / 20) at 0.4, 0.45, 0.5 and 0.55 pi) averaged
		// over three days with half weight on the ends: (0.4755 + 0.9877 + 1 + 0.4938) / 3, about
		// 0.9857.
		double flood = (0.5 * Math.sin(0.4 * Math.PI) + Math.sin(0.45 * Math.PI) + 1 + 0.5 * Math.sin(0.55 * Math.PI)) / 3;
		for (int k = 1; k <= 4; k++)
		{
			assertEquals(k < 4 ? String.valueOf(1989 + k) : "Syn 50", years.getValueAt(k - 1, 0));
			// Rows 1 to 3 are 1990 to 1992 with k times the flood, so 1990 is about 100 + 500 *
			// 0.9857 = 592.8; Syn 50, ten times 1990, is about 5928.
			assertEquals((k < 4 ? 1 : 10) * (100 + 500.0 * (k < 4 ? k : 1) * flood), Double.parseDouble(String.valueOf(years.getValueAt(k - 1, 2))), 1e-6);
		}
		SwingUtilities.invokeAndWait(() -> histEditor.setVisible(false));
		// hydrographs of a year not yet listed add it once, under its name
		List<HsHydroHstSynthYrData> synths = new ArrayList<HsHydroHstSynthYrData>();
		// A panel filled on its own with an empty list of synthetic years; calling the update
		// twice with one name must leave one entry in that same list.
		HsHydroHstIncrProbPanel ip = new HsHydroHstIncrProbPanel();
		ip.fillPanel(new HsHydroHstIncrProbData(), null, null, null, 0, null, synths);
		for (int i = 0; i < 2; i++)
			ip.updateOneSynthHydro("Syn 75", Map.of("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "SYN75"}));
		assertEquals(1, synths.size());
		assertEquals("Syn 75", synths.get(0).getName());
	}

	/** The first component of the type in a showing window, or null once the action is over. */
	static <T> T showing(AtomicBoolean over, Class<T> type) throws InterruptedException
	{
		// Needed because the action runs through invokeLater and its modal dialogs keep the click
		// from returning; over is set only after the click returns, which ends this wait with
		// null.
		while (!over.get())
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && !findAll(w, type, new ArrayList<>()).isEmpty())
					return findAll(w, type, new ArrayList<>()).get(0);
			Thread.sleep(50);
		}
		return null;
	}

	/** Moves the items ending with the sites to the selected list of the dialog, then OK. */
	static void choose(MoverDialog mover, String... sites) throws Exception
	{
		// Runs on the event thread; a modal dialog keeps dispatching events, so invokeAndWait
		// works while the mover is open.
		SwingUtilities.invokeAndWait(() -> {
			List<Object> all = new ArrayList<Object>(), chosen = new ArrayList<Object>();
			for (JList<?> list : findAll(mover, JList.class, new ArrayList<>()))
				for (int i = 0; i < list.getModel().getSize(); i++)
					all.add(list.getModel().getElementAt(i));
			// Matched by suffix over the items of every list in the dialog; with no sites, nothing
			// is chosen and the selection is emptied.
			for (Object item : all)
				for (String site : sites)
					if (item.toString().endsWith(site))
						chosen.add(item);
			mover.setData(all, chosen);
			for (AbstractButton b : findAll(mover, AbstractButton.class, new ArrayList<>()))
				if (b.getText().equals("OK"))
					b.doClick();
		});
	}

	/** The local flow sites change only once the user agrees to what they take or drop. */
	@Test
	public void localFlowSitesChangeOnlyWithConsent() throws Exception
	{
		HydrologicSamplingEditor editor = edit(art);
		HsHydroArtTabbedPane artTabs = findAll(editor.getContentPane(), HsHydroArtTabbedPane.class, new ArrayList<>()).get(0);
		HsHydroArtLocPanel panel = artTabs.getArtLocPanel();
		AbstractButton select = findAll(panel, AbstractButton.class, new ArrayList<>()).stream()
			.filter(b -> b.getText().equals("Select the local flow locations")).findFirst().get();
		// the inflow GAGE A taken, Cancel; then GAGE B dropped instead, warned of and declined
		AtomicBoolean over = new AtomicBoolean();
		// The click is queued so the test thread stays free to answer the dialogs it opens; over
		// marks that the whole action, dialogs included, has returned.
		SwingUtilities.invokeLater(() -> { select.doClick(); over.set(true); });
		choose(showing(over, MoverDialog.class), "GAGE B", "GAGE A");
		JOptionPane warning = showing(over, JOptionPane.class);
		// Cancel on the warning about taking the inflow GAGE A brings the mover back, as the next
		// line expects.
		SwingUtilities.invokeAndWait(() -> warning.setValue(JOptionPane.CANCEL_OPTION));
		choose(showing(over, MoverDialog.class));
		JOptionPane drop = showing(over, JOptionPane.class);
		assertNotNull(drop);
		assertTrue(String.valueOf(drop.getMessage()), String.valueOf(drop.getMessage()).contains("GAGE B and its data are removed"));
		SwingUtilities.invokeAndWait(() -> drop.setValue(JOptionPane.NO_OPTION));
		// Null means the action ended with no further mover, after the No that keeps GAGE B.
		assertEquals(null, showing(over, MoverDialog.class));
		assertEquals(List.of("GAGE B"), panel.getSiteList());
		// GAGE A taken again, the warning closed with its window's close button
		over.set(false);
		SwingUtilities.invokeLater(() -> { select.doClick(); over.set(true); });
		choose(showing(over, MoverDialog.class), "GAGE B", "GAGE A");
		Window closed = SwingUtilities.getWindowAncestor(showing(over, JOptionPane.class));
		// Closing by the window's close button must keep the sites as they were, like the declines
		// above.
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertEquals(null, showing(over, MoverDialog.class));
		assertEquals(List.of("GAGE B"), panel.getSiteList());
		assertTrue(artTabs.getInfList().contains("GAGE A"));
		close(editor);
	}

	/** The events of the lifecycles' reports (.hsx) of the artificial simulation, by water year. */
	static List<List<HsHydroArtEventCompute>> years() throws Exception
	{
		// In lifecycle order, then water year order within each report.
		List<List<HsHydroArtEventCompute>> years = new ArrayList<List<HsHydroArtEventCompute>>();
		for (RmaFile f : reports(artRun))
		{
			HydrologicSamplingCompute report = new HydrologicSamplingCompute();
			assertTrue(report.readXML(XMLUtilities.loadDocument(f)));
			for (HsHydroArtWaterYearCompute wy : ((HsHydroArtCompute) report.getHsMethodCompute()).getWaterYears())
				years.add(wy.getEvents());
		}
		return years;
	}

	static List<RmaFile> reports(FrmSimulation sim)
	{
		List<RmaFile> files = new ArrayList<RmaFile>();
		// One report per lifecycle of realization 1, named from the simulation with spaces as
		// underscores: Art Run gives Art_Run.hsx.
		for (int lc = 1; lc <= sim.getNumberLifeCycles(); lc++)
			files.add(new RmaFile(new File(sim.getLifecycleDirectory(1, lc), "Hydrologic Sampling/" + sim.getName().replace(' ', '_') + ".hsx").getPath()));
		return files;
	}

	/** The report list of the simulation's alternative (plots of all lifecycles, then a node of each lifecycle). */
	static HydrologicSamplingModelContentNode reportList(FrmSimulation sim)
	{
		// A copy of the first model alternative, given the simulation's compute options, is what
		// the node is built from.
		ModelAlternative modelAlt = (ModelAlternative) sim.getModelAlternativeList().get(0).clone();
		modelAlt.setComputeOptions(sim.getComputeOptions(modelAlt));
		return new HydrologicSamplingModelContentNode(sim, modelAlt);
	}

	static <T extends Window> T display(TreeNode node, String name, Class<T> dialog) throws Exception
	{
		// The child is found by its text and displayed on the event thread, which must report
		// success; a name with no child fails with that name.
		for (int i = 0; i < node.getChildCount(); i++)
			if (node.getChildAt(i).toString().equals(name))
			{
				WatProject.OutputNode report = (WatProject.OutputNode) node.getChildAt(i);
				SwingUtilities.invokeAndWait(() -> assertTrue(report.displayOutput()));
				T shown = window(dialog);
				assertNotNull(name, shown);
				return shown;
			}
		throw new AssertionError(name);
	}

	static void close(Window w) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> w.setVisible(false));
	}

	@Test
	public void resultPlotsAreDrawnFromTheComputedData() throws Exception
	{
		List<List<HsHydroArtEventCompute>> years = years();
		List<HsHydroArtEventCompute> events = new ArrayList<HsHydroArtEventCompute>();
		years.forEach(events::addAll);

		// plot B: the years by their count of events against the Poisson of 2
		HsHydroArtPlotBDialog plotB = new HsHydroArtPlotBDialog(null, "B", false);
		// Each report adds to the same arrays: byCount[n] counts years with n events, lifecycles
		// counts reports, counted counts years.
		double[] byCount = new double[20];
		int[] lifecycles = {0}, counted = {0};
		for (RmaFile f : reports(artRun))
			plotB.getGenData(f, byCount, lifecycles, counted);
		assertEquals(2, lifecycles[0]);
		assertEquals(years.size(), counted[0]);
		for (int n = 0; n < 10; n++)
		{
			int k = n;
			assertEquals(years.stream().filter(y -> y.size() == k).count(), byCount[n], 0);
		}
		// The defined curve from the rate 2: P(3) = e^-2 * 2^3 / 3!, about 0.180.
		double[] poisson = plotB.getDefPV(art.getHydrographAlt()).getYArray();
		assertEquals(new PoissonDistribution(2).probability(3), poisson[3], 1e-9);

		// plot C: the events of each week of the season
		HsHydroArtPlotCDialog plotC = new HsHydroArtPlotCDialog(null, "C", false);
		double[] defined = plotC.getDefPV(art.getHydrographAlt()).getXArray();
		// The last defined x is dropped, leaving one start per week bin.
		double[] weeks = Arrays.copyOf(defined, defined.length - 1);
		double[] byWeek = new double[weeks.length];
		int[] evs = {0};
		lifecycles[0] = 0;
		for (RmaFile f : reports(artRun))
			plotC.getGenData(f, weeks, byWeek, lifecycles, evs);
		assertEquals(events.size(), evs[0]);
		for (HsHydroArtEventCompute ev : events)
			byWeek[ev.getEventDayOfYear() / 7 - (int) weeks[0]]--;
		assertTrue(Arrays.toString(byWeek), Arrays.stream(byWeek).allMatch(n -> n == 0));

		TreeNode list = reportList(artRun);
		Map<String, List<Double>> peaks = new HashMap<String, List<Double>>();
		for (HsHydroArtEventCompute ev : events)
			for (HsHydroArtLocationCompute loc : ev.getLocs())
				peaks.computeIfAbsent(loc.getLocName(), k -> new ArrayList<Double>()).add(loc.getMagnitude());
		// plot D: the sampled peaks of GAGE A against the curve of the alternative
		Window plotD = display(list, "Plot D: Peak Flow Frequency", HsHydroArtPlotDDialog.class);
		List<Double> drawn = new ArrayList<Double>();
		// The last curve of plot D holds the sampled peaks; both lists are sorted so only the
		// values, not their order, are compared.
		for (double[] y : curves(plotD).get(curves(plotD).size() - 1).ydata)
			for (double v : y)
				drawn.add(v);
		List<Double> sampled = new ArrayList<Double>(peaks.get("GAGE A"));
		sampled.sort(null);
		drawn.sort(null);
		assertEquals(sampled, drawn);
		close(plotD);
		// plot E: the correlation of the peaks of GAGE A and GAGE C, defined and sampled
		Window plotE = display(list, "Plot E: Correlation", HsHydroArtPlotEDialog.class);
		// Spearman's rank correlation rho of the sampled peaks becomes a Pearson value by 2 sin(pi
		// rho / 6): rho of 0.78 gives about 0.794, shown beside the defined 0.800 with a
		// difference of -0.006.
		double rank = new SpearmansCorrelation().correlation(peaks.get("GAGE A").stream().mapToDouble(Double::doubleValue).toArray(),
			peaks.get("GAGE C").stream().mapToDouble(Double::doubleValue).toArray());
		assertEquals(String.format("GAGE A|GAGE C|0.800|%.3f|%.3f|", 2 * Math.sin(Math.PI * rank / 6), 2 * Math.sin(Math.PI * rank / 6) - 0.8),
			shown(findAll(plotE, JTable.class, new ArrayList<>()).get(0)));
		close(plotE);
		// plot F: the percentage of the events of each shape set, defined by the weights and sampled
		Window plotF = display(list, "Plot F: Shape Sets", HsHydroArtPlotFDialog.class);
		assertEquals(List.of(25.0, 75.0), Arrays.stream(curves(plotF).get(0).ydata[0]).boxed().toList());
		long storm1 = events.stream().filter(ev -> ev.getShapeSetName().equals("Storm 1")).count();
		// The sampled share of Storm 1 events in percent; all other events count toward Storm 2.
		assertEquals(100.0 * storm1 / events.size(), curves(plotF).get(1).ydata[0][0], 1e-9);
		assertEquals(100.0 * (events.size() - storm1) / events.size(), curves(plotF).get(1).ydata[0][1], 1e-9);
		close(plotF);

		// plot A from GAGE A on the map of the simulation: the hydrograph of the first event of
		// the lifecycle chosen, as written to its DSS file
		WatFrame frame = (WatFrame) Browser.getBrowserFrame();
		// The frame is shown and the simulation's map displayed on the event thread before the map
		// schematic is looked up.
		SwingUtilities.invokeAndWait(() -> {
			frame.setVisible(true);
			frame.displayManager(artRun);
		});
		MapSchematic map = (MapSchematic) frame.getMapSchematicsContainingManager(artRun).get(0);
		MapViewport view = map.getMapPanel().viewport();
		// The viewport is sized and painted once to an offscreen image before GAGE A's easting and
		// northing are converted to pixels and right-pressed.
		SwingUtilities.invokeAndWait(() -> {
			view.setSize(400, 300);
			view.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
			int x = map.getMapPanel().scale().e2x(1000), y = map.getMapPanel().scale().n2y(2000);
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		});
		// The popup opened by the right press is the first entry of the menu selection path.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		JMenu plotAMenu = (JMenu) popup.getComponent(0);
		assertEquals("Plot A: Event Hydrographs", plotAMenu.getText());
		// Item 2 of the menu must be realization 1, lifecycle 2, as asserted next.
		JMenuItem lifecycle2 = plotAMenu.getItem(2);
		assertEquals("Realization 1, Lifecycle 2", lifecycle2.getText());
		SwingUtilities.invokeAndWait(() -> {
			popup.setVisible(false);
			lifecycle2.doClick();
		});
		Window plotA = window(HsHydroPlotDialog.class);
		// The first event's hydrograph at GAGE A in lifecycle 2's output; 49 values, the length of
		// the shape record.
		String lc2 = new File(artRun.getLifecycleDirectory(1, 2), "Art_Run.dss").getPath();
		TimeSeriesContainer first = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(lc2,
			"//GAGE A/FLOW//1HOUR/C:000001|Art Run:Hydrologic Sampling-Art/"), true);
		assertEquals(49, first.numberValues);
		assertEquals(Arrays.toString(first.values), Arrays.toString(curves(plotA).get(0).ydata[0]));
		close(plotA);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));

		// plot AA of the historic lifecycle: the forecasts of its three water years
		TreeNode lifecycle = reportList(histRun).getChildAt(0);
		AbstractTsPlotDialog plotAA = display(lifecycle, "Plot AA: Forecasts", HsFcstPlotDialog.class);
		List<G2dData> forecasts = curves(plotAA);
		assertEquals(3, forecasts.size());
		// Water years 1 to 3 have forecast records C:000001 to C:000003; wy stays a single digit,
		// so the five zeros pad it to six.
		for (int wy = 1; wy <= 3; wy++)
		{
			TimeSeriesContainer fcst = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(new File(histRun.getLifecycleDirectory(1, 1),
				"Hist_Run.dss").getPath(), "/Forecast/GAGE A/STOR//IR-CENTURY/C:00000" + wy + "|Hist Run:Hydrologic Sampling-Hist/"), true);
			assertEquals(Arrays.toString(fcst.values), Arrays.toString(forecasts.get(wy - 1).ydata[0]));
		}
		close(plotAA);
	}

	/** A plot of a simulation not computed yet shows nothing, and the host says why. */
	@Test
	public void plotBeforeComputeIsRefused() throws Exception
	{
		// One lifecycle and never computed, so no reports or output exist for it.
		FrmSimulation notRun = simulation("Not Run", "01Jan2001, 0100", "31Dec2003, 2400", art, 1);
		TreeNode list = reportList(notRun);
		WatProject.OutputNode plotC = (WatProject.OutputNode) list.getChildAt(1);
		assertEquals("Plot C: Event Season", plotC.toString());
		SwingUtilities.invokeAndWait(() -> assertFalse(plotC.displayOutput()));
		// the lifecycles are listed once computed
		assertEquals(5, list.getChildCount());
		// The host's message pane, taken as the first text pane of the browser frame.
		JTextPane messages = findAll(Browser.getBrowserFrame(), JTextPane.class, new ArrayList<>()).get(0);
		assertTrue(messages.getText(), messages.getText().contains("No output Plot C: Event Season for Art: compute the simulation first."));
	}
}
