/*
 * Tests the ECC and HydSim plug-ins as the host starts them. Each test creates a fresh project
 * through makeEcc, which writes an ECC model folder with a file spec, two maps and DSS inputs. The
 * test registers the alternatives, computes a simulation over 01 to 03 Jan 2000, and checks DSS
 * outputs, log text, run-directory files and report editors. The options pages are filled once for
 * the whole class before any test runs. makeHydSim must follow makeEcc because add uses the
 * project that newProject created.
 */
package hec2.wat.plugin.ecc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.ecc.factory.EccLocationPageFactory;
import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.factory.HydSimLocationPageFactory;
import hec2.wat.plugin.hydsim.model.HydSimAlt;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ECC and HydSim plug-ins as the host starts them: alternatives computed in a simulation by the
 * stand-in programs of stubs/src/main/sh set in the plug-ins' options pages, HydSim's inputs linked
 * to ECC's outputs, and the output reports shown in the host's text viewer.
 */
public class EccHydSimPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is an absolute path with a trailing separator, resolved against the working directory.
	 */
	private static final String SH = new File("stubs/src/main/sh").getAbsolutePath() + File.separator;
	/**
	 * DAY1 is the minute value at the end of 01Jan2000; read requires every output series to start
	 * there.
	 */
	private static final int DAY1 = new HecTime("01Jan2000", "2400").value();
	/**
	 * newProject sets this field; add and simulation use it.
	 */
	private Project _proj;

	@BeforeClass
	public static void startHost() {
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		// Each page gets its program, pre-processor and post-processor paths, in that order.
		setOptions(EccLocationPageFactory.class, SH + "ecc.sh", SH + "ecc_pre.sh", SH + "ecc_post.sh");
		setOptions(HydSimLocationPageFactory.class, SH + "hydsim.sh", SH + "hydsim_pre.sh", SH + "hydsim_post.sh");
	}

	@Test
	public void eccAlternativeComputesInASimulationAndShowsItsListing() throws Exception {
		EccAlt alt = makeEcc();
		// The script writes all its arguments into script.txt inside the directory given as its
		// first argument.
		File script = write(new File(_proj.getProjectDirectory(), "ecc/note.sh"), "#!/bin/sh", "echo \"$@\" > \"$1/script.txt\"");
		script.setExecutable(true);
		alt.setShouldRunPreProcessorScript(true);
		// The assertion on script.txt shows how the placeholders expand: %RunDirectory% becomes
		// the run's ecc/Base directory and %FPart% becomes "Run 1:ECC-Base".
		alt.setPreProcessorScript(new String[] {"note.sh", "%RunDirectory%", "%FPart%"});
		alt.saveData();

		WatSimulation sim = simulation(EccPlugin.getPlugin().getModelAlternatives(null));
		assertTrue(sim.compute());
		File dir = new File(sim.getSimulationDirectory(), "ecc/Base");
		// hourly Grand Coulee flows averaged to days, daily Chief Joseph flows as they are; ECC's running totals
		assertArrayEquals(new double[] {100, 300, 600}, read(sim, "//Grand Coulee/ECC//1DAY/Run 1:ECC-Base/"), 1e-9);
		// Chief Joseph's daily inputs of 10, 20 and 30 become the running totals 10, 30 and 60.
		assertArrayEquals(new double[] {10, 30, 60}, read(sim, "//Chief Joseph/ECC//1DAY/Run 1:ECC-Base/"), 1e-9);
		// The alternative's defaults give the first line of ecc.inp: debug 0 and total storage on.
		assertEquals("OPTIONS DEBUG=0 TOTALSTORAGE=T", Files.readAllLines(new File(dir, "ecc.inp").toPath()).get(0));
		assertEquals(dir.getPath() + " Run 1:ECC-Base", Files.readAllLines(new File(dir, "script.txt").toPath()).get(0).trim());
		// The simulation window starts at 0100 on 01Jan2000, and the log reports that ECC widened
		// it to whole days.
		assertTrue(log(sim), log(sim).contains("Time window widened to 01JAN2000 - 03JAN2000"));

		assertEquals("Base - ecc.lis", display(sim, EccPlugin.getPlugin(), 0).getTitle());
	}

	@Test
	public void hydSimInputsAreLinkedToEccOutputsAndItsLogsShown() throws Exception {
		makeEcc();
		HydSimAlt hydsim = makeHydSim();
		// HydSim's alternatives come first in the list and ECC's follow.
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>(HydSimPlugin.getPlugin().getModelAlternatives(null));
		alts.addAll(EccPlugin.getPlugin().getModelAlternatives(null));
		WatSimulation sim = simulation(alts);
		boolean computed = sim.compute();
		// Passing the log as the assertion message shows it when the compute fails.
		assertTrue(log(sim), computed);

		List<DataLocation> inputs = new ArrayList<DataLocation>();
		hydsim.getInputDataLocations(null, inputs);
		// Input 0 is Grand Coulee, the first line of HydSim's pre.map, and it must be linked to
		// ECC's daily output path.
		DataLocation gcl = inputs.get(0);
		assertEquals("//Grand Coulee/ECC//1DAY/Run 1:ECC-Base/", gcl.getLinkedToLocation().getDssPath());
		assertEquals("ECC", gcl.getModelToLinkTo());
		// HydSim's day-to-day change of ECC's running totals gives back the daily flows
		assertArrayEquals(new double[] {100, 200, 300}, read(sim, "//Grand Coulee/FLOW-GEN//1DAY/Run 1:HydSim-Base/"), 1e-9);
		// Chief Joseph's totals of 10, 30 and 60 give back the daily flows 10, 20 and 30.
		assertArrayEquals(new double[] {10, 20, 30}, read(sim, "//Chief Joseph/FLOW-GEN//1DAY/Run 1:HydSim-Base/"), 1e-9);

		// HydSim's reports are numbered 0 to 2: the print file, then the pre-processor log and the
		// post-processor log.
		assertEquals("Base - HYDSIM.PRT", display(sim, HydSimPlugin.getPlugin(), 0).getTitle());
		assertEquals("Base - pre_debug.log", display(sim, HydSimPlugin.getPlugin(), 1).getTitle());
		assertEquals("Base - post_debug.log", display(sim, HydSimPlugin.getPlugin(), 2).getTitle());
	}

	@Test
	public void alternativeIsWrittenAndReadBack() throws Exception {
		EccAlt alt = makeEcc();
		// Every setting here differs from its default except the pre-processor flag, which stays
		// false, as asserted below.
		alt.setDebug(2);
		alt.setDssBasedOnTotalStorage(false);
		alt.setAlwaysUseSimulationFile(true);
		alt.setShouldRunPostProcessorScript(true);
		alt.setPostProcessorScript(new String[] {"post.sh", "%DssFile%", "x y"});
		List<DataLocation> inputs = new ArrayList<DataLocation>();
		alt.getInputDataLocations(null, inputs);
		// Input 1 is Chief Joseph, the second line of ECC's pre.map.
		inputs.get(1).setLinkedToLocation(new DataLocation(null, "Chief Joseph", "FLOW-IN"));
		inputs.get(1).getLinkedToLocation().setDssPath("/A/CHIEF JOSEPH/FLOW-IN//1DAY/F/");
		assertTrue(alt.setDataLocations(inputs));

		// A new alternative reads the same file, so every assertion below checks what was saved.
		EccAlt read = new EccAlt("Base");
		read.setFile(alt.getFile());
		assertTrue(read.readData());
		assertEquals(alt.getFileSpecFile(), read.getFileSpecFile());
		assertEquals(2, read.getDebug());
		assertFalse(read.isDssBasedOnTotalStorage());
		assertTrue(read.alwaysUseSimulationFile());
		assertFalse(read.shouldRunPreProcessorScript());
		assertTrue(read.shouldRunPostProcessorScript());
		assertArrayEquals(new String[] {"post.sh", "%DssFile%", "x y"}, read.getPostProcessorScript());
		List<DataLocation> readInputs = new ArrayList<DataLocation>();
		read.getInputDataLocations(null, readInputs);
		assertEquals(2, readInputs.size());
		assertEquals("/A/CHIEF JOSEPH/FLOW-IN//1DAY/F/", readInputs.get(1).getLinkedToLocation().getDssPath());
	}

	@Test
	public void computeStopsAtAMissingFileSpecOrProgram() throws Exception {
		EccAlt alt = makeEcc();
		String fs = alt.getFileSpecFile();
		// With a file spec that does not exist the compute fails, and the log names the missing
		// path.
		alt.setFileSpecFile(fs + ".missing");
		WatSimulation sim = simulation(EccPlugin.getPlugin().getModelAlternatives(null));
		assertFalse(sim.compute());
		assertTrue(log(sim), log(sim).contains("Failed to open file spec. file " + fs + ".missing"));
		// nothing computed, so there is no listing to show
		assertEquals(null, display(sim, EccPlugin.getPlugin(), 0));

		alt.setFileSpecFile(fs);
		// With an empty post-processor path the compute fails, yet ecc.lis exists, so ECC itself
		// ran before the post step stopped.
		EccPlugin.getPlugin().setPostprocessor("");
		try {
			assertFalse(sim.compute());
			assertTrue(log(sim), log(sim).contains("No path is set in the options for the Post-Processor"));
			assertTrue(new File(sim.getSimulationDirectory(), "ecc/Base/ecc.lis").isFile());
		} finally {
			// The options are shared by all the class's tests, so the path is restored even when
			// the assertions fail.
			EccPlugin.getPlugin().setPostprocessor(SH + "ecc_post.sh");
		}
	}

	/*---------------- the study ----------------*/

	/** Sets the paths of an options page as the user does and saves the page. */
	private static void setOptions(Class<?> factoryClass, String... paths) {
		// Every registered options factory of the given class gets a page, and each page must save
		// successfully.
		for (PropertyPageFactory f : OptionsPageFactory.getPropertyPageFactories()) {
			if (factoryClass.isInstance(f)) {
				PropertiesPage page = f.createPropertyPage(null);
				page.fillPanel(null);
				int i = 0;
				// File fields take the paths in component order; a page with more file fields than
				// paths given would throw at paths[i++].
				for (Component c : page.getComponents()) {
					if (c instanceof RmaFileChooserField) {
						((RmaFileChooserField)c).setText(paths[i++]);
					}
				}
				assertTrue(page.savePanel(null));
			}
		}
	}

	private EccAlt makeEcc() throws Exception {
		newProject();
		// The TemporaryFolder is new for each test, so each test can create this folder once.
		File model = folder.newFolder("eccModel");
		// Each file-spec line pads a key to column 21 and follows it with a file name; the CM
		// lines are comments.
		write(new File(model, "fs_ecc.dat"), "CM-----------------------------------------", "CM  ECC file specification",
			"PRE.MAP             pre.map", "POST.MAP            post.map", "DSS.FILE            ecc_data.dss", "PRE.DAT             pre.dat",
			"ECC.INP             ecc.inp", "ECC.OUT             ecc.out", "POST.DAT            post.dat", "ECC.LIS             ecc.lis");
		// Each map line gives a code, a location, a parameter and, for inputs, a DSS path.
		write(new File(model, "pre.map"), "GCL,Grand Coulee,FLOW-IN,/COLUMBIA/GRAND COULEE/FLOW-IN//1HOUR/OBS/",
			"CHJ,Chief Joseph,FLOW-IN,/COLUMBIA/CHIEF JOSEPH/FLOW-IN//1DAY/OBS/");
		write(new File(model, "post.map"), "GCL,Grand Coulee,ECC", "CHJ,Chief Joseph,ECC");
		double[] hourly = new double[72];
		for (int i = 0; i < 72; i++) {
			// i / 24 gives the day index 0, 1 or 2, so the base is 100, 200 or 300. The ±5
			// alternates, so each day's 24 values average exactly to its base.
			hourly[i] = 100 * (1 + i / 24) + (i % 2 == 0 ? 5 : -5);
		}
		// DAY1 minus 1440 plus 60 is 0100 on 01Jan2000, and 72 hourly values end at 2400 on
		// 03Jan2000.
		store(new File(model, "ecc_data.dss"), "/COLUMBIA/GRAND COULEE/FLOW-IN//1HOUR/OBS/", DAY1 - 1440 + 60, 60, hourly);
		store(new File(model, "ecc_data.dss"), "/COLUMBIA/CHIEF JOSEPH/FLOW-IN//1DAY/OBS/", DAY1, 1440, new double[] {10, 20, 30});
		EccAlt alt = new EccAlt("Base");
		alt.setFileSpecFile(new File(model, "fs_ecc.dat").getPath());
		return add(EccPlugin.getPlugin(), alt, ".eAlt");
	}

	private HydSimAlt makeHydSim() throws Exception {
		File model = folder.newFolder("hydsimModel");
		write(new File(model, "fs_hydsim.dat"), "PRE.MAP             pre.map", "POST.MAP            post.map",
			"PRE.DAT             pre.dat", "HYDSIM.INP          hydsim.inp", "HYDSIM.OUT          hydsim.out", "POST.DAT            post.dat");
		// HydSim's pre.map names the ECC parameter, which is what links its inputs to ECC's
		// outputs.
		write(new File(model, "pre.map"), "GCL,Grand Coulee,ECC", "CHJ,Chief Joseph,ECC");
		write(new File(model, "post.map"), "GCL,Grand Coulee,FLOW-GEN", "CHJ,Chief Joseph,FLOW-GEN");
		HydSimAlt alt = new HydSimAlt("Base");
		alt.setFileSpecFile(new File(model, "fs_hydsim.dat").getPath());
		return add(HydSimPlugin.getPlugin(), alt, ".hAlt");
	}

	private <T extends EccAlt> T add(AbstractSelfContainedWatPlugin<T> plugin, T alt, String ext) {
		// The alternative's file lies in the plug-in's directory, and the project must be set
		// before saveData.
		alt.setFile(new RmaFile(new File(plugin.getDirectory(), alt.getName() + ext).getPath()));
		alt.setProject(_proj);
		assertTrue(alt.saveData());
		plugin.addAlternative(alt);
		return alt;
	}

	private void newProject() throws Exception {
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		_proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		_proj.saveProject();
		Project.setCurrentProject(_proj);
		_proj.fireProjectEvent(0);
	}

	private WatSimulation simulation(List<ModelAlternative> alts) {
		// The simulation's name supplies the F parts asserted as "Run 1:ECC-Base" and "Run
		// 1:HydSim-Base".
		WatSimulation sim = (WatSimulation)_proj.createManager(WatSimulation.class.getName(), "Run 1", "");
		sim.setFile(new RmaFile(new File(_proj.getProjectDirectory(), "Run_1.sim").getPath()));
		_proj.addManager(sim);
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0100"), new HecTime("03Jan2000, 2400"), null));
		sim.setModelAlternatives(alts);
		return sim;
	}

	/** Displays an output report of the simulation's alternative of the plug-in as the host's tree does; the editor it opened. */
	private static com.rma.editors.ProjectEditor display(WatSimulation sim, AbstractSelfContainedWatPlugin<?> plugin, int report) {
		ModelAlternative ma = null;
		// The last alternative whose program matches the plug-in's name is taken, and its clone
		// receives the simulation's compute options.
		for (ModelAlternative m : sim.getModelAlternativeList()) {
			if (m.getProgram().equals(plugin.getName())) {
				ma = (ModelAlternative)m.clone();
			}
		}
		ma.setComputeOptions(sim.getComputeOptions(ma));
		OutputElement element = plugin.getOutputReports(ma).get(report);
		// displayOutput returns false when there is no report to show, which happens when the
		// compute failed before writing it.
		if (!new WatProject.OutputNode(sim, plugin, ma, element).displayOutput()) {
			return null;
		}
		com.rma.editors.ProjectEditor editor = null;
		// The editor is found by a visible internal frame titled with the alternative's name and "
		// - ". It is disposed so the next display call finds only its own frame.
		for (javax.swing.JInternalFrame f : Browser.getBrowserFrame().getDesktop().getAllFrames()) {
			if (f.isVisible() && f.getTitle().startsWith(ma.getName() + " - " ) && f instanceof com.rma.editors.ProjectEditor) {
				editor = (com.rma.editors.ProjectEditor)f;
				f.dispose();
			}
		}
		assertNotNull(editor);
		return editor;
	}

	private static double[] read(WatSimulation sim, String path) {
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(sim.getTopSimultionDssFile());
		ts.setPathname(path);
		// All stored times are read, the series must begin at DAY1, and the values are trimmed to
		// numberValues.
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(path, 0, ts.read(tsc, false));
		assertEquals(DAY1, tsc.times[0]);
		return Arrays.copyOf(tsc.values, tsc.numberValues);
	}

	private static void store(File dss, String path, int start, int interval, double[] values) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.numberValues = values.length;
		tsc.values = values;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// Times step by interval in minutes from start: 60 for hourly, 1440 for daily.
			tsc.times[i] = start + i * interval;
		}
		tsc.interval = interval;
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss.getPath());
		assertEquals(0, ts.write(tsc));
	}

	private static String log(WatSimulation sim) throws Exception {
		return new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()), "UTF-8");
	}

	private static File write(File file, String... lines) throws Exception {
		file.getParentFile().mkdirs();
		// Files.write with a list of lines writes UTF-8 and ends each line with the platform
		// separator.
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}
}
