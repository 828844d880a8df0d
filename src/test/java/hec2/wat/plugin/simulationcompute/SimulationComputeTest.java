/*
 * Runs whole simulations through the host with two registered test plug-ins, then checks what each
 * model alternative was given and what it left behind. The first test computes a simulation whose
 * list puts Downstream first. It checks the compute order, the compute options, the link from the
 * downstream input to the upstream output, the messages and the log, the save and reopen, and that
 * a failure stops the run. The second test paints the simulation's map and double-clicks its one
 * element. The test plug-ins report into the static lists COMPUTED and EDITED, which each test
 * clears right before the step it checks.
 */
package hec2.wat.plugin.simulationcompute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;
import hec.map.MapViewport;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project's simulation computed as the host joins it: the compute engine manager plug-in's
 * single-thread engine runs each model alternative in program order with its compute options and
 * its inputs linked to the outputs computed before it.
 */
public class SimulationComputeTest {

	/**
	 * Each test gets a fresh folder that JUnit deletes afterwards, so the project files of one
	 * test never meet those of another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The order in which the test plug-ins computed their alternatives. */
	static final List<String> COMPUTED = new ArrayList<String>();
	/** The elements whose editor the test plug-ins were asked for. */
	static final List<String> EDITED = new ArrayList<String>();

	@Test
	public void simulationComputesModelsInProgramOrderWithLinkedInputs() throws Exception {
		// The host and its main window must exist before anything else, because the project
		// factory and the compute further down are reached through Browser and
		// Browser.getBrowserFrame().
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		// Called only to create the engine manager plug-in before the test plug-ins register; the
		// returned instance is not kept.
		SimulationComputeEngineManagerPlugin.getInstance();
		// Each TestPlugin registers itself in its constructor, so Upstream registers before
		// Downstream and comes first in the program order.
		TestPlugin upstream = new TestPlugin("Upstream", "up");
		TestPlugin downstream = new TestPlugin("Downstream", "down");
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		// After this event the upstream plug-in's folder "up" exists under the project folder, as
		// the next line checks.
		proj.fireProjectEvent(0);
		assertTrue(new File(projFile.getParentFile(), "up").isDirectory());

		// The location is split with a limit of 4, giving "out", "GAGE", "FLOW" and the whole DSS
		// path as the fourth part.
		TestAlt up = upstream.make("Base", "out:GAGE:FLOW:/BASIN/GAGE/FLOW//1HOUR/OBS/");
		// The lower-case "gage:flow" input is shown linked to the GAGE FLOW output further down.
		// "Lake:STOR" matches no output and stays unlinked.
		TestAlt down = downstream.make("Base", "in:gage:flow", "in:Lake:STOR");
		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Run 1", "");
		sim.setFile(new RmaFile(new File(projFile.getParentFile(), "Run_1.sim").getPath()));
		proj.addManager(sim);
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0100"), new HecTime("03Jan2000, 2400"), null));
		// listed downstream first: the program order (the plug-ins' registration) decides
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>();
		alts.add(downstream.getModelAlternatives(null).get(0));
		alts.add(upstream.getModelAlternatives(null).get(0));
		sim.setModelAlternatives(alts);

		COMPUTED.clear();
		// The compute goes through the main window, so its messages also reach the window's text
		// pane that messageArea finds.
		assertTrue(Browser.getBrowserFrame().compute(sim));
		assertEquals("[Upstream, Downstream]", COMPUTED.toString());
		// the main window's compute shows each message once (the log has it too), also those of an
		// alternative computed again that keeps the compute's listeners
		assertTrue(Browser.getBrowserFrame().compute(sim));
		// The empty task waits until the message appends already queued on the event thread have
		// run, so the text is complete before it is read.
		SwingUtilities.invokeAndWait(() -> {});
		// Three parts from split mean the message appears exactly twice, once for each compute.
		// This holds while text follows the last match, because split drops trailing empty parts;
		// "[.]" matches a literal dot.
		assertEquals(3, messageArea(Browser.getBrowserFrame()).getText().split("Downstream alternative Base computed[.]").length);
		// The alternative's own "ran" message is also counted only twice, even though
		// TestPlugin.compute adds the compute's listeners to the same alternative again on the
		// second run.
		assertEquals(3, messageArea(Browser.getBrowserFrame()).getText().split("Run 1:Downstream-Base ran").length);

		// The run folder is built as runs/ plus the simulation file's base name, Run_1, not from
		// the name "Run 1" with its space.
		String simDir = new File(projFile.getParentFile(), "runs/Run_1").getPath();
		ComputeOptions co = up.getComputeOptions();
		assertEquals(new File(simDir, "Upstream").getPath(), co.getRunDirectory());
		assertEquals(new File(simDir, "Run_1.dss").getPath(), co.getDssFilename());
		// The F part has the form simulation:program-alternative; TestAlt.compute reads the
		// program name back out of it.
		assertEquals("Run 1:Upstream-Base", co.getFpart());
		assertEquals("Run 1", co.getSimulationName());
		assertEquals("01Jan2000, 0100", co.getRunTimeWindow().getStartTime().dateAndTime(4));
		// A plain simulation gives -1 for the realization and the lifecycle, and isFrmCompute is
		// false.
		assertEquals(-1, co.getCurrentRealizationNumber());
		assertEquals(-1, co.getCurrentLifecycleNumber());
		assertFalse(co.isFrmCompute());
		// the seeds come from the simulation's seed, so both models draw the same values
		assertEquals(co.getLifeCycleRandom(), down.getComputeOptions().getLifeCycleRandom(), 0);
		// The compute creates the run directory for each model.
		assertTrue(new File(co.getRunDirectory()).isDirectory());

		DataLocation gage = down._inputs.get(0);
		// The link keeps the upstream output's path but replaces its F part, OBS, with the
		// upstream model's F part.
		assertEquals("/BASIN/GAGE/FLOW//1HOUR/Run 1:Upstream-Base/", gage.getLinkedToLocation().getDssPath());
		assertEquals("Upstream", gage.getModelToLinkTo());
		assertEquals(1, gage.getPrevModelIndex());
		// Lake:STOR has no matching output, so it gets no linked location.
		assertNull(down._inputs.get(1).getLinkedToLocation());
		// The simulation log is written as Run_1.log in the run folder, next to Run_1.dss.
		String log = new String(Files.readAllBytes(new File(simDir, "Run_1.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("Downstream alternative Base computed."));

		// saved and opened again: the simulation and the plug-ins' alternatives come back
		proj.saveProject();
		proj.fireProjectEvent(2);
		// Null name and description with an existing file give a project object that
		// loadProjectFile then fills from that file.
		Project opened = Browser.getBrowser().getProjectFactory().makeProject(null, null, new RmaFile(projFile.getPath()));
		assertTrue(opened.loadProjectFile());
		assertFalse(((WatProject)opened).isNew());
		Project.setCurrentProject(opened);
		opened.fireProjectEvent(0);
		WatSimulation again = (WatSimulation)opened.getManager("Run 1", WatSimulation.class);
		// Both alternatives are named Base. The reloaded list starts with Upstream, though it was
		// set with Downstream first.
		assertEquals("[Base, Base]", again.getModelAlternativeList().toString());
		assertEquals("Upstream", again.getModelAlternativeList().get(0).getProgram());
		assertEquals("03Jan2000, 2400", again.getRunTimeWindow().getEndTime().dateAndTime(4));
		assertEquals(sim.getSeed(), again.getSeed());
		// The description "in", set by make, comes back through TestAlt.loadDocument, which reads
		// the saved inputs.
		assertEquals("in", downstream.getAlt("Base")._inputs.get(0).getDescription());

		// a model that fails stops the compute before the models after it
		upstream.getAlt("Base")._fail = true;
		COMPUTED.clear();
		// This compute is called on the simulation itself, without the main window.
		assertFalse(again.compute());
		// The failing Upstream is still recorded, because TestAlt.compute adds its name before it
		// returns false; Downstream never runs.
		assertEquals("[Upstream]", COMPUTED.toString());
	}

	/**
	 * The map window of a simulation shows the graphic elements that its models' plug-ins give, and
	 * a double click on one hands it to its plug-in's displayEditor.
	 */
	@Test
	public void simulationMapShowsTheModelsElements() throws Exception {
		new WAT(new String[0]).setBrowserFrame(new WatFrame());
		TestPlugin plugin = new TestPlugin("Mapped", "mapped");
		File projFile = new File(folder.getRoot(), "Mapped/Mapped.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Mapped", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		// Here the project is handed to the main window, which the map display below works
		// through.
		Browser.getBrowserFrame().setProject(proj);
		proj.fireProjectEvent(0);
		plugin.make("Base");
		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Run", "");
		sim.setFile(new RmaFile(new File(projFile.getParentFile(), "Run.sim").getPath()));
		proj.addManager(sim);
		// The simulation gets the plug-in's single alternative, Base.
		sim.setModelAlternatives(plugin.getModelAlternatives(null));

		WatFrame frame = (WatFrame)Browser.getBrowserFrame();
		// The manager is displayed on the event thread; invokeAndWait returns only once the map
		// window has been built.
		SwingUtilities.invokeAndWait(() -> frame.displayManager(sim));
		MapViewport view = ((MapSchematic)frame.getMapSchematicsContainingManager(sim).get(0)).getMapPanel().viewport();
		// The viewport and the image are both 200 by 100, so pixel (100, 50) is the centre of the
		// map.
		view.setSize(200, 100);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		// the only element, in the middle of the map
		assertEquals(Color.CYAN.getRGB(), image.getRGB(100, 50));
		EDITED.clear();
		// A click count of 2 with button 1 at the centre makes a double click on the cyan element.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 50, 2, false, MouseEvent.BUTTON1));
		assertEquals("[Base]", EDITED.toString());
	}

	/** A risk-analysis simulation of the project (its file in the project's folder) over the window, with its counts and model alternatives. */
	public static FrmSimulation frmSimulation(Project proj, String name, String start, String end, int realizations, int lifecycles, int events,
		List<ModelAlternative> alts) {
		FrmSimulation sim = (FrmSimulation)proj.createManager(FrmSimulation.class.getName(), name, "");
		// The simulation file is named after the simulation and lies in the project directory.
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), name + ".sim").getPath()));
		proj.addManager(sim);
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime(start), new HecTime(end), null));
		// The counts are passed in the order realizations, lifecycles, events.
		sim.setCounts(realizations, lifecycles, events);
		sim.setModelAlternatives(alts);
		return sim;
	}

	/**
	 * Searches the component tree depth first and returns the first JTextPane in child order, or
	 * null if there is none.
	 */
	private static JTextPane messageArea(Container c) {
		for (Component child : c.getComponents()) {
			JTextPane found = child instanceof JTextPane ? (JTextPane)child : child instanceof Container ? messageArea((Container)child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** An alternative whose locations are "in:name:param" or "out:name:param[:path]"; its compute records itself. */
	public static class TestAlt extends SelfContainedPluginAlt {
		/**
		 * Only _inputs are saved and loaded; _outputs exist only in memory, filled by
		 * TestPlugin.make.
		 */
		List<DataLocation> _inputs = new ArrayList<DataLocation>();
		List<DataLocation> _outputs = new ArrayList<DataLocation>();
		boolean _fail;

		public TestAlt(String name) {
			super(name);
		}

		public boolean compute() {
			// For the F part "Run 1:Upstream-Base", this takes the text after the first ':' and
			// before the first '-', which is "Upstream".
			COMPUTED.add(getComputeOptions().getFpart().substring(getComputeOptions().getFpart().indexOf(':') + 1, getComputeOptions().getFpart().indexOf('-')));
			// The message goes to the alternative's compute listeners; the main window's text pane
			// and the log show it.
			addComputeMessage(getComputeOptions().getFpart() + " ran");
			// The name is recorded before the result is returned, so a failing alternative still
			// appears in COMPUTED.
			return !_fail;
		}

		/**
		 * The list the host passes replaces the inputs as a whole. The linked locations checked in
		 * the first test are read from this list.
		 */
		public boolean setDataLocations(List<DataLocation> locations) {
			_inputs = locations;
			return true;
		}

		public boolean cancelCompute() {
			return true;
		}

		public boolean isComputable() {
			return true;
		}

		public int getModelCount() {
			return 1;
		}

		public String getLogFile() {
			return null;
		}

		/**
		 * Reads the name and description, then the saved data locations, back into _inputs.
		 */
		protected boolean loadDocument(Document doc) {
			XMLUtilities.loadNamedType(doc.getRootElement(), this);
			loadDataLocations(doc.getRootElement(), _inputs);
			return true;
		}

		/**
		 * Only the named-type fields and _inputs are written under a "TestAlt" root element.
		 */
		public boolean saveData(RmaFile file) {
			Element root = new Element("TestAlt");
			XMLUtilities.saveNamedType(root, this);
			saveDataLocations(root, _inputs);
			return writeXMLFile(new Document(root), file);
		}
	}

	/** A plug-in keeping TestAlt files in its folder of the project. */
	public static class TestPlugin extends AbstractSelfContainedWatPlugin<TestAlt> {
		/**
		 * The folder name under the project where the plug-in keeps its .tAlt files, for example
		 * "up".
		 */
		private final String _dir;

		public TestPlugin(String name, String dir) {
			setName(name);
			_dir = dir;
			setProgramOrderItem(new hec2.model.ProgramOrderItem(name, name, false, 2, name, null));
			// Registration happens here, so the order in which TestPlugins are built is the
			// program order.
			WatPluginManager.register(this);
		}

		public TestAlt make(String name, String... locations) {
			TestAlt alt = newAlternative(name);
			for (String loc : locations) {
				// Splitting "in:Lake:STOR" gives ["in", "Lake", "STOR"]. A string with fewer than
				// three parts fails when p[2] is read.
				String[] p = loc.split(":", 4);
				DataLocation dl = new DataLocation(null, p[1], p[2]);
				dl.setDescription(p[0]);
				if (p.length > 3)
					dl.setDssPath(p[3]);
				("in".equals(p[0]) ? alt._inputs : alt._outputs).add(dl);
			}
			// The alternative is given its file and the current project, then saved, before the
			// plug-in adds it, so it can be read back on reopening.
			alt.setFile(altFile(name));
			alt.setProject(Project.getCurrentProject());
			alt.saveData();
			addAlternative(alt);
			return alt;
		}

		protected TestAlt newAlternative(String name) {
			return new TestAlt(name);
		}

		protected String getAltFileExtension() {
			return ".tAlt";
		}

		public String getPluginDirectory() {
			return _dir;
		}

		protected NewObjectFactory getAltObjectFactory() {
			return null;
		}

		public void editAlternative(TestAlt alt) {
		}

		public boolean compute(ModelAlternative modelAlt) {
			// The listeners are added on every compute, so the second compute in the first test
			// adds them again to the same alternative.
			TestAlt alt = getSimulationAlt(modelAlt);
			// as the plug-ins do: the compute's listeners are added to the alternative and kept
			for (Object l : _computeListeners)
				alt.addComputeListener((ComputeProgressListener)l);
			alt.setComputeOptions((ComputeOptions)modelAlt.getComputeOptions());
			return alt.compute();
		}

		public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
			TestAlt alt = getAlt(modelAlt);
			// Any direction other than INPUT_LOCATIONS returns the outputs.
			return direction == DataLocation.INPUT_LOCATIONS ? alt._inputs : alt._outputs;
		}

		public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) {
			return getAlt(modelAlt).setDataLocations(locations);
		}

		public boolean saveProject() {
			return true;
		}

		public boolean displayApplication() {
			return false;
		}

		public String getVersion() {
			return "1";
		}

		/** A point of the alternative's name. */
		public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
			StreamPointElement point = new StreamPointElement();
			point.setName(modelAlt.getName());
			// The point at world (1000, 500) is the only element, so the painted map has its cyan
			// fill at the centre.
			point.setPoint(new WorldPt(1000, 500));
			point.setFillColor(Color.CYAN);
			return new ArrayList<GraphicElement>(List.of(point));
		}

		public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
			return new ArrayList<OutputElement>();
		}

		public boolean displayEditor(GraphicElement element) {
			// The element carries the alternative's name, so a double click on Base records
			// "Base".
			EDITED.add(element.getName());
			return true;
		}

		public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
			return false;
		}

		public List<EditAction> getEditActions(ModelAlternative modelAlt) {
			return new ArrayList<EditAction>();
		}

		public List<EditAction> getGlobalEditActions() {
			return new ArrayList<EditAction>();
		}

		public void editAction(String action, ModelAlternative modelAlt) {
		}
	}
}
