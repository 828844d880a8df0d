/*
 * Starts the host once for the class, registers the plug-in, opens a project in a temporary folder
 * and writes two input records to input.dss: a 49-value hourly shape and three water years of
 * daily flows. Each test builds an alternative with newAlt, which gives it a file under the
 * project and adds it to the plug-in. simulation then picks the plug-in's model alternatives of
 * that name into a simulation with seed 42. After compute, readReport parses a lifecycle's .hsx
 * results back into a compute object and read fetches DSS records, so sampled events and written
 * hydrographs can be compared with shape() and historic(). The static fields are filled by
 * startHost and shared by every test, which relies on @BeforeClass running it first.
 */
package hec2.wat.plugin.hs;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.editors.TextEditor;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstCompute;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstEventCompute;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstWaterYearCompute;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingModelContentNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in started from the host's list, its alternatives computed in simulations of
 * realizations and lifecycles, and their results (.hsx, .hsr, DSS records) checked against what
 * the input gives.
 */
public class HydrologicSamplingComputeTest
{
	/**
	 * A class-wide folder, because the project made in startHost is shared by all tests and has to
	 * outlive each of them.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static HydrologicSamplingPlugin plugin;
	static Project proj;
	static File projDir;
	/**
	 * Full path of input.dss in the project folder; write always targets this file, while the
	 * historic tables give only the bare name input.dss.
	 */
	static String dss;
	/**
	 * HecTime value of 01Jan2000 01:00, the first time of the shape record, in the same units that
	 * write adds its minute intervals to.
	 */
	static int shapeStart;

	/** The shape: 0 to 1200 cfs in 12 hours, back to 0 in 36, hourly. */
	static double shape(int hour)
	{
		// Rises 100 cfs an hour to 1200 at hour 12, then falls 100/3 cfs an hour: hour 24 gives
		// 1200 - 400 = 800 and hour 48 gives 1200 - 1200 = 0, so the 49 values for hours 0 to 48
		// end exactly at zero; Math.max keeps any later hour from going negative.
		return hour <= 12 ? 100.0 * hour : Math.max(0, 1200 - 100.0 * (hour - 12) / 3.0);
	}

	/** The historic daily flow on day d of water year wy: 100 cfs, a flood in March of (wy - 1989) times 500 cfs. */
	static double historic(int wy, int d)
	{
		// Day d counts from 01Oct as day 0; days 150 to 170 carry a half sine over 20 days whose
		// top, at d = 160, is 100 + 500(wy - 1989), e.g. 600 cfs for 1990 and 1600 for 1992.
		return 100 + (d >= 150 && d <= 170 ? 500.0 * (wy - 1989) * Math.sin(Math.PI * (d - 150) / 20.0) : 0);
	}

	@BeforeClass
	public static void startHost() throws Exception
	{
		// The host and its browser frame come first, then the plug-ins are loaded, and only then
		// is the plug-in's instance taken.
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
		plugin = HydrologicSamplingPlugin.getInstance();
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		// The project is saved, made current and announced before any alternative or simulation
		// refers to it or to projDir.
		proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		projDir = projFile.getParentFile();
		dss = new File(projDir, "input.dss").getPath();
		// The shape record starts at 01Jan2000 01:00 and is hourly, so index i holds shape(i); the
		// artificial test reads the peak at index 12.
		shapeStart = new HecTime("01Jan2000, 0100").value();
		double[] shape = new double[49];
		for (int i = 0; i < shape.length; i++)
			shape[i] = shape(i);
		write("/BASIN/GAGE A/FLOW/01JAN2000/1HOUR/SHAPE/", 60, shapeStart, shape);
		// water years 1990 to 1992, 01Oct to 30Sep
		int days = 365 * 3;
		double[] flows = new double[days];
		// i / 365 picks water year 1990, 1991 or 1992 and i % 365 its day, so each year restarts
		// at day 0 and every year is taken as 365 days long.
		for (int i = 0; i < days; i++)
			flows[i] = historic(1990 + i / 365, i % 365);
		// The first value is noon of 01Oct1989 and the step is one day, so index i is noon of day
		// i counted from the start of water year 1990.
		write("/BASIN/GAGE A/FLOW/01OCT1989/1DAY/OBS/", 1440, new HecTime("01Oct1989, 1200").value(), flows);
	}

	/**
	 * Builds a regular series at start, start + interval, start + 2 interval and so on, with
	 * interval in minutes (60 hourly, 1440 daily). values must not be empty, since times[0] and
	 * times[length - 1] are read. The write's status must be 0, otherwise setup fails at once.
	 */
	static void write(String path, int interval, int start, double[] values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dss;
		tsc.fullName = path;
		tsc.interval = interval;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		tsc.values = values;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; i++)
			tsc.times[i] = start + interval * i;
		tsc.numberValues = values.length;
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[values.length - 1];
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	/**
	 * The file goes to hs/<name>.hs under the project. Registering with the plug-in lets
	 * simulation find the alternative by name.
	 */
	static HydrologicSamplingAlt newAlt(String name, HsHydrographAlt hydro)
	{
		HydrologicSamplingAlt alt = new HydrologicSamplingAlt(name);
		alt.setFile(new RmaFile(new File(projDir, "hs/" + name + ".hs").getPath()));
		alt.setProject(proj);
		alt.setHydrographAlt(hydro);
		plugin.addAlternative(alt);
		return alt;
	}

	/**
	 * Keeps only the plug-in's model alternatives whose name equals alt's, so two alternatives of
	 * one name would both be added. The shared helper builds the simulation over the given window
	 * with the given realization and lifecycle counts, and every run gets the same seed, 42.
	 */
	static FrmSimulation simulation(String name, String start, String end, HydrologicSamplingAlt alt, int realizations, int lifecycles)
	{
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>();
		for (ModelAlternative ma : plugin.getModelAlternatives(null))
		{
			if (ma.getName().equals(alt.getName()))
				alts.add(ma);
		}
		FrmSimulation sim = frmSimulation(proj, name, start, end, realizations, lifecycles, 1, alts);
		sim.setSeed(42);
		return sim;
	}

	/**
	 * Loads Hydrologic Sampling/<sim>.hsx from a lifecycle folder. sim is the file-name form of
	 * the simulation name, e.g. Art_Run for Art Run, as the tests pass it. The assert fails the
	 * test when the XML cannot be read into the compute.
	 */
	static HydrologicSamplingCompute readReport(File lifecycleDir, String sim) throws Exception
	{
		HydrologicSamplingCompute report = new HydrologicSamplingCompute();
		assertTrue(report.readXML(XMLUtilities.loadDocument(new RmaFile(new File(lifecycleDir, "Hydrologic Sampling/" + sim + ".hsx").getPath()))));
		return report;
	}

	static TimeSeriesContainer read(String file, String path)
	{
		return DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(file, path), true);
	}

	@Test
	public void artificialMethodSamplesEventsOfEachLifecycle() throws Exception
	{
		HsHydrographAlt hydro = new HsHydrographAlt();
		// A partial rate of 2.0 with events at least 10 days apart; the loop at the end of each
		// water year checks that separation.
		hydro.setRateModality(HsHydrographAlt.RateType.Partial);
		hydro.setPartialRate(2.0);
		hydro.setEventSep(10);
		// A uniform season of 01Mar to 30Jun, which bounds each event's day of year as checked
		// below.
		hydro.setSeasonShape(HsHydrographAlt.SsnType.Uniform);
		hydro.setStartSeason("01Mar");
		hydro.setEndSeason("30Jun");
		HsHydroArt art = new HsHydroArt();
		HsHydroArtFlowData inf = new HsHydroArtFlowData("GAGE A");
		inf.setDistribution(HsHydroArtFlowData.DistribType.LogPearsonTypeIII);
		// log10 of the peak has mean 3.0, standard deviation 0.3 and skew 0, so the expected peak
		// is 10^(3 + 0.3 z), e.g. 1000 cfs at exceedance probability 0.5 where z = 0.
		inf.setLP3Mean(3.0);
		inf.setLP3Stdv(0.3);
		inf.setLP3Skew(0.0);
		// no uncertainty, so no equivalent years of record (as the editor leaves a new inflow)
		inf.setUncertType(HsHydroArtFlowData.UncertType.None);
		art.setSitePFFs(new ArrayList<HsHydroArtFlowData>(List.of(inf)));
		// A single inflow needs only its own correlation, 1.0.
		art.getCorData().setCorEntry("GAGE A", "GAGE A", 1.0);
		HsHydroArtLFlowData loc = new HsHydroArtLFlowData();
		loc.setSiteName("GAGE B");
		loc.setLinkName("GAGE A");
		// GAGE B is a local flow at half the peak of GAGE A, which is the 0.5 ratio checked for
		// each event.
		loc.setLocType(HsHydroArtLFlowData.LocFlowType.RatioPeak);
		loc.setRatioOfPeak(0.5);
		art.setSiteLOCs(new ArrayList<HsHydroArtLFlowData>(List.of(loc)));
		HsHydroArtShpColData col = new HsHydroArtShpColData();
		col.setLocEP("GAGE A");
		HsHydroArtShpData shp = new HsHydroArtShpData();
		shp.setName("Storm 1");
		// The one storm accepts every exceedance probability from 0 to 1 with full weight, so each
		// event takes this shape.
		shp.setFilterEPMin(0);
		shp.setFilterEPMax(1);
		shp.setWeight(1);
		Map<String, String[]> table = new HashMap<String, String[]>();
		// Both locations point at the shape record written in startHost, given as file followed by
		// the A, B, C, E and F parts.
		table.put("GAGE A", new String[] {dss, "BASIN", "GAGE A", "FLOW", "1HOUR", "SHAPE"});
		table.put("GAGE B", new String[] {dss, "BASIN", "GAGE A", "FLOW", "1HOUR", "SHAPE"});
		shp.setShpTable(table);
		col.setShpSets(new ArrayList<HsHydroArtShpData>(List.of(shp)));
		art.setShpCol(col);
		hydro.setMethod(art);
		HydrologicSamplingAlt alt = newAlt("Art", hydro);
		// A one-element array lets dataOK hand back its message, which the assert shows if the
		// check fails.
		String[] err = {""};
		assertTrue(err[0], alt.dataOK(err));
		alt.saveData();

		// One realization of two lifecycles over the years 2001 to 2003.
		FrmSimulation sim = simulation("Art Run", "01Jan2001, 0100", "31Dec2003, 2400", alt, 1, 2);
		assertTrue(sim.compute());
		// The host's log is read once, after compute, and searched for each lifecycle below.
		String log = new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()), "UTF-8");
		NormalDistribution normal = new NormalDistribution();
		for (int lc = 1; lc <= 2; lc++)
		{
			File lcDir = new File(sim.getLifecycleDirectory(1, lc));
			HsHydroArtCompute art1 = (HsHydroArtCompute) readReport(lcDir, "Art_Run").getHsMethodCompute();
			String dssOut = new File(lcDir, "Art_Run.dss").getPath();
			String rpt = new String(Files.readAllBytes(new File(lcDir, "Hydrologic Sampling/Art_Run.hsr").toPath()), "UTF-8");
			String hsx = new String(Files.readAllBytes(new File(lcDir, "Hydrologic Sampling/Art_Run.hsx").toPath()), "UTF-8");
			// Counts events over all water years of the lifecycle; the running count numbers the
			// DSS records from C:000001 and matches the log's event lines.
			int events = 0;
			for (HsHydroArtWaterYearCompute wy : art1.getWaterYears())
			{
				List<Integer> days = new ArrayList<Integer>();
				for (HsHydroArtEventCompute ev : wy.getEvents())
				{
					events++;
					days.add(ev.getEventDayOfYear());
					// the season is 01Mar (day 60) to 30Jun (day 181) of the non-leap years 2001-2003
					assertTrue(ev.getEventDayOfYear() >= 60 && ev.getEventDayOfYear() <= 181);
					// The test takes location 0 as GAGE A and location 1 as GAGE B.
					HsHydroArtLocationCompute a = ev.getLocs().get(0);
					HsHydroArtLocationCompute b = ev.getLocs().get(1);
					// the peak of GAGE A is the log Pearson III flow at the event's exceedance probability
					double z = normal.inverseCumulativeProbability(1 - ev.getFilterExceedProb());
					// Tolerance relative to the peak, one millionth of it.
					assertEquals(Math.pow(10, 3.0 + 0.3 * z), a.getMagnitude(), 1e-6 * a.getMagnitude());
					assertEquals(0.5 * a.getMagnitude(), b.getMagnitude(), 1e-9);
					// The text report prints each peak with two decimals.
					assertTrue(rpt, rpt.contains(String.format("%.2f", a.getMagnitude())));
					// the hydrograph written is the shape scaled to the peak, its peak on the event day
					String path = "//GAGE A/FLOW//1HOUR/C:" + String.format("%06d", events) + "|Art Run:Hydrologic Sampling-Art/";
					TimeSeriesContainer tsc = read(dssOut, path);
					assertEquals(49, tsc.numberValues);
					for (int i = 0; i < 49; i++)
						assertEquals(shape(i) * a.getMagnitude() / 1200, tsc.values[i], 1e-6);
					// Index 12 is the hour of the shape's peak.
					HecTime peak = new HecTime(tsc.times[12]);
					peak.showTimeAsBeginningOfDay(true);
					assertEquals(ev.getEventDayOfYear(), peak.dayOfYear());
					// the results give the event's date as that day
					assertTrue(hsx, hsx.contains("EventDate=\"" + peak.date(4) + "\""));
				}
				// events of a year keep the separation of 10 days
				for (int i = 0; i < days.size(); i++)
					for (int j = i + 1; j < days.size(); j++)
						assertTrue(days.toString(), Math.abs(days.get(i) - days.get(j)) >= 10);
			}
			// the host computes the lifecycle's events that the plug-in left in its options
			assertTrue(log, log.contains("Realization 1, lifecycle " + lc + ", event " + events + "\n"));
			// With the line above, the log must show events 1 to N for this lifecycle and no event
			// N + 1, where N is the count read from the results.
			assertFalse(log, log.contains("Realization 1, lifecycle " + lc + ", event " + (events + 1) + "\n"));
		}

		// the text report, displayed from the simulation's output (below the node of lifecycle 1)
		// in the host's text viewer; the plots of all lifecycles are listed above the lifecycles
		ModelAlternative modelAlt = (ModelAlternative) sim.getModelAlternativeList().get(0).clone();
		// The node is built from a copy of the simulation's alternative that carries the
		// simulation's compute options.
		modelAlt.setComputeOptions(sim.getComputeOptions(modelAlt));
		HydrologicSamplingModelContentNode node = new HydrologicSamplingModelContentNode(sim, modelAlt);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++)
			names.add(node.getChildAt(i).toString());
		assertEquals(List.of("Plot B: Events per Year", "Plot C: Event Season", "Plot D: Peak Flow Frequency",
			"Plot E: Correlation", "Plot F: Shape Sets", "Realization 1, Lifecycle 1", "Realization 1, Lifecycle 2"), names);
		// Index 5 is the first lifecycle node, after the five plot nodes.
		TreeNode lc1 = node.getChildAt(5);
		assertEquals("Plot A: Event Hydrographs", lc1.getChildAt(0).toString());
		assertEquals("Text Report", lc1.getChildAt(1).toString());
		// Displaying the text report opens it in the host frame, where findOpenFileEditor then
		// finds it by its file.
		assertTrue(((WatProject.OutputNode) lc1.getChildAt(1)).displayOutput());
		RmaFile rpt = new RmaFile(new File(sim.getLifecycleDirectory(1, 1), "Hydrologic Sampling/Art_Run.hsr").getPath());
		TextEditor viewer = (TextEditor) Browser.getBrowserFrame().findOpenFileEditor(rpt);
		assertEquals("Hydrologic Sampling Report", viewer.getTitle());
		assertTrue(viewer.getText(), viewer.getText().contains("Hydrologic Sampling Method: Artificial"));
	}

	@Test
	public void historicMethodCopiesTheSampledYears() throws Exception
	{
		HsHydrographAlt hydro = new HsHydrographAlt();
		// The season spans a whole water year, 01Oct to 30Sep.
		hydro.setStartSeason("01Oct");
		hydro.setEndSeason("30Sep");
		HsHydroHst hst = new HsHydroHst();
		Map<String, String[]> table = new HashMap<String, String[]>();
		// The bare file name input.dss resolves within the project folder, where startHost wrote
		// the record.
		table.put("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "OBS"});
		hst.getHydrographHist().setLocDSSTable(table);
		hst.getHydrographSett().setRankLocation("GAGE A");
		hst.getHydrographSett().setRankDuration(3);
		hst.getHydrographSett().setUncertMethod("None");
		hydro.setMethod(hst);
		HydrologicSamplingAlt alt = newAlt("Hist", hydro);
		String[] err = {""};
		assertTrue(err[0], alt.dataOK(err));
		alt.saveData();

		// Two realizations of one lifecycle over water years 2001 to 2004, four years in all, as
		// asserted below.
		FrmSimulation sim = simulation("Hist Run", "01Oct2000, 0100", "30Sep2004, 2400", alt, 2, 1);
		assertTrue(sim.compute());
		for (int lc = 1; lc <= 2; lc++)
		{
			File lcDir = new File(sim.getLifecycleDirectory(lc, lc));
			HsHydroHstCompute hst1 = (HsHydroHstCompute) readReport(lcDir, "Hist_Run").getHsMethodCompute();
			String rpt = new String(Files.readAllBytes(new File(lcDir, "Hydrologic Sampling/Hist_Run.hsr").toPath()), "UTF-8");
			assertEquals(4, hst1.getWaterYears().size());
			int events = 0;
			for (HsHydroHstWaterYearCompute wy : hst1.getWaterYears())
			{
				assertEquals("Historic", wy.getYearType());
				int year = Integer.parseInt(wy.getYearName());
				// Only the recorded years 1990 to 1992 can be sampled, so the four simulated years
				// reuse at least one of them.
				assertTrue(year >= 1990 && year <= 1992);
				assertTrue(rpt, rpt.contains("Sampled from: Historic, " + year));
				for (HsHydroHstEventCompute ev : wy.getEvents())
				{
					events++;
					// the magnitude is the largest flow of the year sampled
					assertEquals(100 + 500.0 * (year - 1989), ev.getHydroLocs().get(0).getMagnitude(), 1e-6);
					// Hydrograph records number the events across the lifecycle's years with the
					// same six-digit C part.
					TimeSeriesContainer tsc = read(new File(lcDir, "Hist_Run.dss").getPath(),
						"/Hydrograph/GAGE A/FLOW//1DAY/C:" + String.format("%06d", events) + "|Hist Run:Hydrologic Sampling-Hist/");
					// the water year is copied day by day into the simulated year
					assertTrue(tsc.numberValues >= 364);
					for (int d = 0; d < tsc.numberValues && d < 365; d++)
						assertEquals(historic(year, d), tsc.values[d], 1e-6);
				}
			}
		}
	}

	/**
	 * A season of 01Mar to 30Jun whose record misses 01Jun to 10Jun: each year gives an event of
	 * 01Mar to 31May and one of 11Jun to 30Jun, each copied into the simulated season at its own
	 * length.
	 */
	@Test
	public void historicEventsEndingBeforeTheSeasonEndKeepTheirLength() throws Exception
	{
		// The same daily flows as startHost but for GAGE M, except that 01Jun to 10Jun of every
		// year gets the value below in place of a flow.
		int start = new HecTime("01Oct1989, 1200").value();
		double[] flows = new double[365 * 3];
		for (int i = 0; i < flows.length; i++)
		{
			// Steps of 1440 minutes, so t is noon of day i.
			HecTime t = new HecTime(start + 1440 * i);
			flows[i] = t.month() == 6 && t.day() <= 10 ? -3.4028234663852886E38 : historic(1990 + i / 365, i % 365);
		}
		// Written under GAGE M so the GAGE A record used by the other tests stays whole.
		write("/BASIN/GAGE M/FLOW/01OCT1989/1DAY/OBS/", 1440, start, flows);
		HsHydrographAlt hydro = new HsHydrographAlt();
		hydro.setStartSeason("01Mar");
		hydro.setEndSeason("30Jun");
		HsHydroHst hst = new HsHydroHst();
		Map<String, String[]> table = new HashMap<String, String[]>();
		table.put("GAGE M", new String[] {"input.dss", "BASIN", "GAGE M", "FLOW", "1DAY", "OBS"});
		hst.getHydrographHist().setLocDSSTable(table);
		hst.getHydrographSett().setRankLocation("GAGE M");
		hst.getHydrographSett().setUncertMethod("None");
		hydro.setMethod(hst);
		// This alternative is saved and computed without a dataOK check.
		HydrologicSamplingAlt alt = newAlt("Gap", hydro);
		alt.saveData();

		// 01Mar2001 to 30Jun2002 holds two seasons, each giving two events, four in all.
		FrmSimulation sim = simulation("Gap Run", "01Mar2001, 0100", "30Jun2002, 2400", alt, 1, 1);
		assertTrue(sim.compute());
		File lcDir = new File(sim.getLifecycleDirectory(1, 1));
		int events = 0;
		for (HsHydroHstWaterYearCompute wy : ((HsHydroHstCompute) readReport(lcDir, "Gap_Run").getHsMethodCompute()).getWaterYears())
		{
			assertEquals(2, wy.getEvents().size());
			// 01Mar to 31May is 31 + 30 + 31 = 92 days and 11Jun to 30Jun is 20 days, in that
			// order within each year.
			for (int length : new int[] {92, 20})
			{
				events++;
				TimeSeriesContainer tsc = read(new File(lcDir, "Gap_Run.dss").getPath(),
					"/Hydrograph/GAGE M/FLOW//1DAY/C:" + String.format("%06d", events) + "|Gap Run:Hydrologic Sampling-Gap/");
				assertEquals(length, tsc.numberValues);
			}
		}
		assertEquals(4, events);
	}

	@Test
	public void locationWithoutRecordIsReported()
	{
		HsHydrographAlt hydro = new HsHydrographAlt();
		hydro.setStartSeason("01Oct");
		hydro.setEndSeason("30Sep");
		HsHydroHst hst = new HsHydroHst();
		Map<String, String[]> table = new HashMap<String, String[]>();
		table.put("GAGE A", new String[] {"input.dss", "BASIN", "GAGE A", "FLOW", "1DAY", "OBS"});
		// No test writes a GAGE Z record, so only this location lacks one.
		table.put("GAGE Z", new String[] {"input.dss", "BASIN", "GAGE Z", "FLOW", "1DAY", "OBS"});
		hst.getHydrographHist().setLocDSSTable(table);
		hst.getHydrographSett().setRankLocation("GAGE A");
		hst.getHydrographSett().setUncertMethod("None");
		hydro.setMethod(hst);
		HydrologicSamplingAlt alt = newAlt("Missing", hydro);
		String[] err = {""};
		assertFalse(alt.dataOK(err));
		assertTrue(err[0], err[0].contains("GAGE Z:No time series record was found in the DSS file."));
		// The message names only the location without a record, its name followed by a colon.
		assertFalse(err[0], err[0].contains("GAGE A:"));
	}
}
