package hec2.wat.plugin.timewindowmod;

import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.WAT;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.timewindowmod.editors.TimeWindowModEditor;
import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJIntegerField;

/** The time window modifier as the host starts it: its alternatives edited in a project, and the window it gives in a simulation. */
public class TimeWindowModPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A new alternative through the plug-in's factory and editor, saved with the project, read back on opening and shown again. */
	@Test
	public void alternativeEditedSavedAndReadBack() throws Exception {
		// Each test starts the host again through its main; the plug-in is then looked up by the
		// name it registers under.
		TimeWindowModPlugin plugin = start();
		Project proj = project();
		JComponent panel = plugin.getAltObjectFactory().createNewObjectPanel();
		// The first text field of the new-object panel holds the alternative's name, which
		// getAlt("Peak") looks up below.
		find(panel, JTextField.class).get(0).setText("Peak");
		// createObject opens the modal editor, so the edits run inside inDialog, and OK is pressed
		// after them.
		inEditor(() -> plugin.getAltObjectFactory().createObject(panel), editor -> {
			button(editor, "Stage").doClick();
			// Components are found by their names, so renaming a field in the editor breaks this
			// test rather than the plug-in.
			named(editor, "_preThresh", JTextField.class).setText("40");
			named(editor, "_postThresh", JTextField.class).setText("20");
			named(editor, "_rdbtnInFromEdges", AbstractButton.class).doClick();
			// Fields 0 to 3 belong to the start offset and 4 on to the end, days before hours. The
			// checks below read the start's "1" back as -1 day, so that field counts back from the
			// peak.
			List<RmaJIntegerField> min = find(named(editor, "minWindowPanel", Container.class), RmaJIntegerField.class);
			min.get(0).setText("1");
			min.get(5).setText("12");
			find(named(editor, "maxWindowPanel", Container.class), RmaJIntegerField.class).get(4).setText("4");
		});
		proj.saveProject();
		// The plug-in has to read the alternative back from the file the save wrote, not keep it
		// from the editor.
		proj.fireProjectEvent(2);
		Project opened = Browser.getBrowser().getProjectFactory().makeProject(null, null, new RmaFile(new File(folder.getRoot(), "Basin/Basin.wat").getPath()));
		assertTrue(opened.loadProjectFile());
		Project.setCurrentProject(opened);
		opened.fireProjectEvent(0);

		TimeWindowModAlt alt = plugin.getAlt("Peak");
		assertEquals(TimeWindowInputType.STAGE, alt.getInputType());
		// The input location's parameter follows the type chosen with the Stage button.
		assertEquals("Stage", plugin.getDataLocations(new ModelAlternative("Peak", plugin.getName()), DataLocation.INPUT_LOCATIONS).get(0).getParameter());
		assertEquals(40, alt.getThresholdMod().getPrePeakThreshold(), 0);
		assertEquals(20, alt.getThresholdMod().getPostPeakThreshold(), 0);
		// The "in from edges" button is stored as searchFromPeak false.
		assertFalse(alt.getThresholdMod().isSearchFromPeak());
		assertEquals(-1, alt.getMinMod().getStartFilter().getDays());
		assertEquals(12, alt.getMinMod().getEndFilter().getHours());
		assertEquals(4, alt.getMaxMod().getEndFilter().getDays());
		// Reopening the editor shows the reloaded values, not just the model.
		inEditor(() -> plugin.editAlternative(alt), editor -> {
			assertTrue(named(editor, "_rdbtnInFromEdges", AbstractButton.class).isSelected());
			assertEquals(40, Double.parseDouble(named(editor, "_preThresh", JTextField.class).getText()), 0);
			assertEquals("1", find(named(editor, "minWindowPanel", Container.class), RmaJIntegerField.class).get(0).getText());
		});
	}

	/**
	 * The window between the threshold crossings of an hourly flow series (peak 100 at 0600 of an
	 * hour-1 start, a first rise to 50 at 0300 and a second hump of 45 at 1000): out from the
	 * peak it runs from the last value below 40 before the peak (30 at 0400) to the first below
	 * 30 after it (20 at 0900); in from the edges from 20 at 0200 to 15 at 1100; thresholds of
	 * 50 % of the peak from 0400 to 40 at 0800. A minimum window of 4 hours before to 6 after the
	 * peak widens 0400-0900 to 0200-1200, then a maximum of 2 before and 4 after narrows it to
	 * 0400-1000. The series not linked stops the compute.
	 */
	@Test
	public void windowFromThresholdCrossingsAndPeak() throws Exception {
		TimeWindowModPlugin plugin = start();
		Project proj = project();
		double[] flows = {10, 20, 50, 30, 60, 100, 70, 40, 20, 45, 15, 5};
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = new File(folder.getRoot(), "flows.dss").getPath();
		// The E part 1HOUR matches the 60-minute spacing of the times below.
		tsc.fullName = "/BASIN/OUTLET/FLOW/01JAN2000/1HOUR/OBS/";
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		tsc.numberValues = flows.length;
		tsc.values = flows;
		tsc.times = new int[flows.length];
		for (int i = 0; i < flows.length; i++)
			tsc.times[i] = new HecTime("01Jan2000", "0100").value() + 60 * i;
		// A return of 0 is a good write.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));

		TimeWindowModAlt alt = new TimeWindowModAlt("Outlet");
		alt.setFile(new RmaFile(new File(plugin.getDirectory(), "Outlet.twm").getPath()));
		alt.setProject(proj);
		alt.setInputType(TimeWindowInputType.FLOW);
		plugin.addAlternative(alt);
		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Storm", "");
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "Storm.sim").getPath()));
		proj.addManager(sim);
		// The run window covers all twelve values, 0100 to 1200.
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000", "0000"), new HecTime("02Jan2000", "0000"), null));
		sim.setModelAlternatives(Collections.singletonList(new ModelAlternative("Outlet", plugin.getName())));
		// The alternative has no linked input yet, so the compute fails and names the alternative
		// in the log.
		assertFalse(sim.compute());
		assertTrue(log(sim), log(sim).contains("Outlet: the input series is not linked"));

		List<DataLocation> inputs = plugin.getDataLocations(new ModelAlternative("Outlet", plugin.getName()), DataLocation.INPUT_LOCATIONS);
		inputs.get(0).setLinkedToLocation(new DssDataLocation(tsc.fileName, tsc.fullName));
		alt.setDataLocations(inputs);
		// Out from the peak: 30 at 0400 is the first value under 40 going back, and 20 at 0900 the
		// first under 30 going forward.
		assertEquals("01Jan2000, 0400 - 01Jan2000, 0900", window(sim, alt, 40, 30, true, false, null, null));
		assertEquals("01Jan2000, 0200 - 01Jan2000, 1100", window(sim, alt, 40, 30, false, false, null, null));
		assertEquals("01Jan2000, 0400 - 01Jan2000, 0800", window(sim, alt, 50, 50, true, true, null, null));
		// The minimum of -4 and +6 around 0600 gives 0200-1200, and the maximum of -2 and +4 then
		// cuts it to 0400-1000.
		assertEquals("01Jan2000, 0400 - 01Jan2000, 1000", window(sim, alt, 40, 30, true, false, new int[] {-4, 6}, new int[] {-2, 4}));
	}

	/** The run window the simulation's compute gives the alternative's model, as its message tells. */
	private static String window(WatSimulation sim, TimeWindowModAlt alt, double pre, double post, boolean fromPeak, boolean percent, int[] min, int[] max) throws Exception {
		PeakFinder finder = new PeakFinder();
		// One finder is shared by the threshold and both window modifiers, and the log reports one
		// peak for the whole window.
		ThresholdModifier threshold = new ThresholdModifier(finder);
		threshold.setPrePeakThreshold(pre);
		threshold.setPostPeakThreshold(post);
		threshold.setSearchFromPeak(fromPeak);
		threshold.setThresholdIsPercent(percent);
		alt.setThresholdMod(threshold);
		alt.setMinMod(hours(finder, min));
		alt.setMaxMod(hours(finder, max));
		// The same simulation is computed once per call. The log must be rewritten each time,
		// since indexOf finds the first "time window" and an appended log would repeat the first
		// run's answer.
		assertTrue(sim.compute());
		String log = log(sim);
		assertTrue(log, log.contains("Outlet: peak at 01Jan2000, 0600, time window "));
		// 12 is the length of "time window ". The window runs to the end of that line.
		return log.substring(log.indexOf("time window ") + 12, log.indexOf('\n', log.indexOf("time window ")));
	}

	private static RelativeWindowModifier hours(PeakFinder finder, int[] hours) {
		// A null array leaves that limit off the alternative.
		if (hours == null)
			return null;
		RelativeWindowModifier mod = new RelativeWindowModifier(finder);
		// The second argument is hours, so a negative start lies before the peak.
		mod.setStartFilter(new RelativeTimeFilter(0, hours[0], 0, 0));
		mod.setEndFilter(new RelativeTimeFilter(0, hours[1], 0, 0));
		return mod;
	}

	private static String log(WatSimulation sim) throws Exception {
		return new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()), "UTF-8");
	}

	/** The host started as its main does, with no window shown; the plug-in is one that it starts. */
	private static TimeWindowModPlugin start() {
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		return (TimeWindowModPlugin)WatPluginManager.getPlugin("Time Window Modifier");
	}

	private Project project() throws Exception {
		File projFile = new File(folder.getRoot(), "Basin/Basin.wat");
		// The project is saved at once so its .wat file exists to be reopened.
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		return proj;
	}

	/** Runs what opens the modal editor, works on it and presses OK. */
	private static void inEditor(Runnable open, Consumer<TimeWindowModEditor> work) throws Exception {
		inDialog(open, TimeWindowModEditor.class, work);
	}

	private static <T> T named(Container c, String name, Class<T> type) {
		// find walks every descendant, so nested panels are searched too. The first component with
		// the name wins.
		for (Component child : find(c, Component.class)) {
			if (name.equals(child.getName()))
				return type.cast(child);
		}
		// A missing name fails the test with the name, not a NullPointerException later.
		throw new AssertionError("no component " + name);
	}
}
