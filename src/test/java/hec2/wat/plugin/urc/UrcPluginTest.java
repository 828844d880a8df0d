/*
 * Starts the host through its own main with no window shown, then tests the urc plug-in the host
 * starts. The tests create an alternative through the plug-in's factory panel and modal editor and
 * read it back after the project is reopened. They run a simulation that writes a daily storage
 * series into the simulation's DSS file, and one whose template is missing, which fails. They also
 * set the executable path through the host's options page. Each test calls start() and builds the
 * Lake project in its own temporary folder with project().
 */
package hec2.wat.plugin.urc;

import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.urc.editors.UrcEditor;
import hec2.wat.plugin.urc.factory.UrcLocationPageFactory;
import hec2.wat.plugin.urc.model.UrcAlt;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The urc plug-in as the host starts it: its alternatives in a project, and their compute in a simulation. */
public class UrcPluginTest {

	/**
	 * JUnit gives each test a new folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A new alternative through the plug-in's factory and editor, edited, saved with the project and read back on opening. */
	@Test
	public void alternativeMadeEditedAndReopenedWithTheProject() throws Exception {
		UrcPlugin plugin = start();
		Project proj = project();
		JComponent panel = plugin.getAltObjectFactory().createNewObjectPanel();
		// The first field takes the name and the second the description, as the checks after
		// reopening show.
		List<JTextField> fields = find(panel, JTextField.class);
		fields.get(0).setText("Base");
		fields.get(1).setText("example lake");
		// The editor's first file chooser field gets the template path; inEditor then presses OK,
		// which saves the alternative's file.
		inEditor(() -> plugin.getAltObjectFactory().createObject(panel), f -> f.setText("/data/first.template"));
		UrcAlt alt = plugin.getAlt("Base");
		assertEquals("/data/first.template", alt.getInputTemplateFile());
		assertTrue(alt.getFile().exists());

		// The template is changed through the same editor before the project is saved, so the
		// reopened project must show the second path.
		inEditor(() -> plugin.editAlternative(alt), f -> f.setText("/data/lake.template"));
		proj.saveProject();
		proj.fireProjectEvent(2);
		Project opened = Browser.getBrowser().getProjectFactory().makeProject(null, null, new RmaFile(new File(folder.getRoot(), "Lake/Lake.wat").getPath()));
		assertTrue(opened.loadProjectFile());
		Project.setCurrentProject(opened);
		opened.fireProjectEvent(0);
		UrcAlt again = plugin.getAlt("Base");
		assertEquals("example lake", again.getDescription());
		assertEquals("/data/lake.template", again.getInputTemplateFile());
	}

	/**
	 * A simulation runs the URC program on the input made from the template in its folder, and
	 * the space is in the simulation's DSS file: on 31 March the March forecast 8000 gives the
	 * March column's 1000 + 3000 / 5000 * 1000. A missing template stops the compute.
	 */
	@Test
	public void simulationComputesTheSpaceIntoItsDssFile() throws Exception {
		UrcPlugin plugin = start();
		Project proj = project();
		File model = folder.newFolder("model");
		// The template names three files next to it, and each is written below from URCTest's
		// texts.
		write(model, "lake.template", "srd=lake.srd\nparameters=lake.par\nmetadata=lake.meta\n");
		write(model, "lake.srd", hec2.wat.plugin.urc.compute.URCTest.SRD);
		write(model, "lake.par", hec2.wat.plugin.urc.compute.URCTest.PARAMETERS);
		write(model, "lake.meta", hec2.wat.plugin.urc.compute.URCTest.METADATA);
		write(model, "eaexl", hec2.wat.plugin.urc.compute.URCTest.ELEVATION_AREA);
		alternative(plugin, proj, "Base", new File(model, "lake.template").getPath());
		// This alternative names a template that is never written.
		alternative(plugin, proj, "Missing", new File(model, "gone.template").getPath());

		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "WY1996", "");
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "WY1996.sim").getPath()));
		proj.addManager(sim);
		// The run from 01Oct1995 2400 to 30Sep1996 2400 spans a leap year: 92 days in 1995 plus
		// 274 in 1996 give the 366 daily values checked below.
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Oct1995, 2400"), new HecTime("30Sep1996, 2400"), null));
		sim.setModelAlternatives(Collections.singletonList(modelAlt(plugin, "Base")));
		assertTrue(sim.compute());

		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(new File(sim.getSimulationDirectory(), "WY1996.dss").getPath(), true);
		// The F part follows the form simulation:program-alternative, here "WY1996:URC-Base".
		ts.setPathname("/Example Lake/EXL/STOR-URC//1DAY/WY1996:URC-Base/");
		// All stored times are read, not only those in a window.
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(0, ts.read(tsc, false));
		assertEquals(366, tsc.numberValues);
		int march31 = new HecTime("31Mar1996").value();
		// Times are in minutes, so dividing by 1440 turns the offset from the first value into a
		// day index. The expected value is 1000 + 3000 / 5000 × 1000 = 1000 + 600 = 1600.
		assertEquals(1600, tsc.values[(march31 - tsc.times[0]) / 1440], 1e-9);

		sim.setModelAlternatives(Collections.singletonList(modelAlt(plugin, "Missing")));
		assertFalse(sim.compute());
		String log = new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()), "UTF-8");
		// The compute fails, and the log names the full path of the template that is not there.
		assertTrue(log, log.contains("Failed to find file " + new File(model, "gone.template").getPath()));
	}

	/** The options page of the executable's path is among the host's, and keeps the path it is given. */
	@Test
	public void locationPageKeepsTheExecutable() throws Exception {
		UrcPlugin plugin = start();
		PropertiesPage page = null;
		for (PropertyPageFactory f : OptionsPageFactory.getPropertyPageFactories()) {
			if (f instanceof UrcLocationPageFactory)
				page = f.createPropertyPage(null);
		}
		// The current path is kept so the finally block can restore it.
		String before = plugin.getUrcExe();
		try {
			find(page, RmaFileChooserField.class).get(0).setText("/opt/urc/urc.jar");
			assertTrue(page.savePanel(null));
			assertEquals("/opt/urc/urc.jar", plugin.getUrcExe());
		} finally {
			// The stored "urcExecutable" preference is removed from the plug-in's node, so the
			// test's path is not kept for later runs. The earlier path is then set again if there
			// was one.
			Browser.getBrowserFrame().getPreferences().getNode(plugin.getName()).remove("urcExecutable");
			if (before != null)
				plugin.setUrcExe(before);
		}
	}

	/** The host started as its main does, with no window shown; the plug-in is one that it starts. */
	private static UrcPlugin start() {
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		return UrcPlugin.getPlugin();
	}

	private Project project() throws Exception {
		File projFile = new File(folder.getRoot(), "Lake/Lake.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Lake", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		return proj;
	}

	private static void alternative(UrcPlugin plugin, Project proj, String name, String template) {
		UrcAlt alt = new UrcAlt(name);
		alt.setInputTemplateFile(template);
		// The alternative's file takes the plug-in's own extension in the plug-in's directory, and
		// it is saved before the plug-in adds it.
		alt.setFile(new RmaFile(new File(plugin.getDirectory(), name + UrcPlugin.URC_FILE_EXT).getPath()));
		alt.setProject(proj);
		alt.saveData();
		plugin.addAlternative(alt);
	}

	/**
	 * Returns the first alternative with the given name, and fails the test if there is none.
	 */
	private static ModelAlternative modelAlt(UrcPlugin plugin, String name) {
		for (ModelAlternative ma : plugin.getModelAlternatives(null)) {
			if (ma.getName().equals(name))
				return ma;
		}
		throw new AssertionError("no alternative " + name);
	}

	private static void write(File dir, String name, String text) throws Exception {
		// Writes the text as UTF-8, replacing any existing file with that name.
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	/** Runs what opens the modal editor, fills its template field and presses OK. */
	private static void inEditor(Runnable open, Consumer<RmaFileChooserField> fill) throws Exception {
		inDialog(open, UrcEditor.class, editor -> fill.accept(find(editor, RmaFileChooserField.class).get(0)));
	}
}
