package hec2.wat.plugin.ceQualW2;

import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.swing.RmaFileChooserField;

import hec.gui.MoverDialog;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.crs.CRS;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.CenteredPolygonElement;
import hec2.map.graphicElements.SegmentedReachElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2AltEditor;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2AutoPortSelectionPanel;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2HabitatVolumePanel;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2InitialConditionsPanel;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2InitialElevationPanel;
import hec2.wat.plugin.ceQualW2.editor.alternative.W2RestartPanel;
import hec2.wat.plugin.ceQualW2.factory.CeQualW2LocationPageFactory;
import hec2.wat.plugin.ceQualW2.importer.ImportWizard;
import hec2.wat.plugin.ceQualW2.importer.SelectW2ModelPanel;
import hec2.wat.plugin.ceQualW2.io.AutoPortControlFile;
import hec2.wat.plugin.ceQualW2.io.HabitatControlFile;
import hec2.wat.plugin.ceQualW2.io.InitialConditionsControlFile;
import hec2.wat.plugin.ceQualW2.io.InitialElevationControlFile;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.W2Flow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;

/**
 * The CE-QUAL-W2 plug-in as the host starts it, on the small model of the test resources (two
 * branches, inflows, meteorology, a dam's outputs) and the stand-ins of the model's programs in
 * stubs/src/main/sh/ceQualW2.
 */
public class CeQualW2PluginTest
{
	static final File STAND_INS = new File("stubs/src/main/sh/ceQualW2").getAbsoluteFile();
	private static final String[] KEYS = {"parserExe", "dssInExe", "dssOutExe", "preW2Exe", "w2Exe", "postW2Exe"};
	private static final String[] EXES = {"parser.exe", "DSSIN.exe", "DSSOUT.exe", "preW2.exe", "w2.exe", "postW2.exe"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String[] _before = new String[KEYS.length];

	/** The executables' paths of the preferences are put back as they were. */
	@After
	public void restoreExecutables()
	{
		Preferences node = Browser.getBrowserFrame().getPreferences().getNode("CeQualW2");
		for (int i = 0; i < KEYS.length; i++)
		{
			if (_before[i] == null)
				node.remove(KEYS[i]);
			else
				node.put(KEYS[i], _before[i]);
		}
	}

	/**
	 * The options page keeps the six executables' paths in the preferences and shows them again;
	 * paths under the working folder, set with no project open, stay the same once one is open.
	 */
	@Test
	public void locationPageKeepsTheExecutables() throws Exception
	{
		CeQualW2Plugin plugin = start();
		Project.setCurrentProject(null);
		PropertiesPage page = locationPage();
		List<RmaFileChooserField> fields = find(page, RmaFileChooserField.class);
		for (int i = 0; i < EXES.length; i++)
			fields.get(i).setText(new File(STAND_INS, EXES[i]).getPath());
		assertTrue(page.savePanel(null));
		project();
		assertEquals(new File(STAND_INS, "parser.exe").getPath(), plugin.getParserExeFileName());
		assertEquals(new File(STAND_INS, "DSSIN.exe").getPath(), plugin.getDssInExeFileName());
		assertEquals(new File(STAND_INS, "DSSOUT.exe").getPath(), plugin.getDssOutExeFileName());
		assertEquals(new File(STAND_INS, "preW2.exe").getPath(), plugin.getPreW2ExeFileName());
		assertEquals(new File(STAND_INS, "w2.exe").getPath(), plugin.getW2ExeFileName());
		assertEquals(new File(STAND_INS, "postW2.exe").getPath(), plugin.getPostW2ExeFileName());

		PropertiesPage again = locationPage();
		again.fillPanel(null);
		List<RmaFileChooserField> shown = find(again, RmaFileChooserField.class);
		for (int i = 0; i < EXES.length; i++)
			assertEquals(new File(STAND_INS, EXES[i]).getPath(), shown.get(i).getText());
	}

	/**
	 * The import wizard refuses a control file that does not exist, then copies the model's
	 * folder (but its .opt files) into the plug-in's folder and makes the alternative there; Save
	 * As puts the copy beside it, and both are found when the project is opened again.
	 */
	@Test
	public void importWizardMakesTheAlternativeInTheModelFolder() throws Exception
	{
		CeQualW2Plugin plugin = start();
		Project proj = project();
		File source = lake(folder.newFolder("source"));

		Thread wizard = new Thread(plugin::importData);
		wizard.start();
		ImportWizard shown = showing(ImportWizard.class);
		SwingUtilities.invokeAndWait(() -> {
			find(shown, RmaFileChooserField.class).get(0).setText(new File(source, "notThere/w2_con.npt").getPath());
			find(shown, JTextField.class).stream().filter(f -> !(f instanceof RmaFileChooserField)).findFirst().get().setText("Lake");
		});
		press(shown, "Next >");
		assertEquals("The selected W2 control file does not exist.", answer("OK", null));
		SwingUtilities.invokeAndWait(() -> assertTrue(shown.getCurrentPanel() instanceof SelectW2ModelPanel));
		SwingUtilities.invokeAndWait(() -> find(shown, RmaFileChooserField.class).get(0).setText(new File(source, "w2_con.npt").getPath()));
		press(shown, "Next >");
		SwingUtilities.invokeAndWait(() -> visible(shown, JTextField.class).get(0).setText("Base"));
		press(shown, "Next >");
		press(shown, "Finish");
		assertEquals("Import the model as the alternative Base?", answer("Yes", null));
		wizard.join(10000);
		assertFalse(wizard.isAlive());

		File model = new File(plugin.getDirectory(), "Lake/Base");
		CeQualW2Alt alt = plugin.getAlt("Base");
		assertEquals(new File(model, "Base.w2Alt").getPath(), alt.getFile().getPath());
		assertTrue(alt.getFile().exists());
		assertTrue(new File(model, "w2_con.npt").exists());
		assertFalse(new File(model, "table_meteorology.opt").exists());

		SwingUtilities.invokeAndWait(() -> {
			TreeNode node = ModelAltContentNodeFactory.createNode(plugin.getProgramOrderItem(), modelAlt(plugin, "Base"));
			Browser.getBrowserFrame().getContentTree().setModel(new DefaultTreeModel(node));
			Browser.getBrowserFrame().getContentTree().setSelectionPath(new TreePath(node));
		});
		Thread saveAs = new Thread(plugin::saveAsAction);
		saveAs.start();
		answer("OK", "Warm");
		saveAs.join(10000);
		assertEquals(new File(model, "Warm.w2Alt").getPath(), plugin.getAlt("Warm").getFile().getPath());

		proj.saveProject();
		assertTrue(open(proj.getProjectFile().getPath()) != null);
		assertNotNull(plugin.getAlt("Base"));
		assertEquals(new File(model, "Warm.w2Alt").getPath(), plugin.getAlt("Warm").getFile().getPath());
	}

	/**
	 * The five tabs show the model's control files; what is typed there is saved with the
	 * alternative and written by the compute's changes into the control files, from which the
	 * editor's readers read it back.
	 */
	@Test
	public void editedTabsAreSavedAndReachTheControlFiles() throws Exception
	{
		CeQualW2Plugin plugin = start();
		project();
		standIns(plugin);
		CeQualW2Alt alt = alternative(plugin, "Base");
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(alt));
		W2AltEditor editor = showing(W2AltEditor.class);
		SwingUtilities.invokeAndWait(() -> {
			W2InitialConditionsPanel ic = find(editor, W2InitialConditionsPanel.class).get(0);
			find(ic, JCheckBox.class).get(0).doClick();
			RmaJTable temperatures = find(ic, RmaJTable.class).get(0);
			assertEquals("8.0", temperatures.getCell(0, 1));
			type(temperatures, 0, 1, "6.5");

			W2HabitatVolumePanel habitat = find(editor, W2HabitatVolumePanel.class).get(0);
			find(habitat, JCheckBox.class).get(0).doClick();
			RmaJTable fish = find(habitat, RmaJTable.class).get(0);
			assertEquals("Trout", fish.getCell(0, 0));
			type(fish, 0, 2, "17.0");

			W2AutoPortSelectionPanel port = find(editor, W2AutoPortSelectionPanel.class).get(0);
			find(port, JCheckBox.class).get(0).doClick();
			find(port, RmaJTable.class).get(0).setRowSelectionInterval(0, 0);
			RmaJDecimalField target = find(port, RmaJDecimalField.class).get(0);
			assertEquals(8.5, target.getValue(), 0);
			target.setValue(9.5);

			RmaJTable elevations = find(find(editor, W2InitialElevationPanel.class).get(0), RmaJTable.class).get(0);
			type(elevations, 0, 1, "101.0");
			find(find(editor, W2RestartPanel.class).get(0), RmaFileChooserField.class).get(0)
				.setText(new File(Project.getCurrentProject().getProjectDirectory(), "restart/rso.opt").getPath());
			button(editor, "OK").doClick();
		});

		CeQualW2Alt saved = new CeQualW2Alt("Base");
		saved.setFile(alt.getFile());
		assertTrue(saved.readData());
		assertEquals(6.5, saved.getInitialConditions().getParamData("TEMPERATURE").getConstParamData().getWBParamForWB(1).getVal(), 0);
		assertEquals(17.0, saved.getHabitatVolume().getFishGroupList().get(0).getMaxTemp(), 0);
		assertEquals(9.5, saved.getAutoPort().getStructureList().get(0).getSingleTemp(), 0);
		assertEquals(101.0, saved.getInitialElevation().getSegElevationList().get(0).getElevation(), 0);
		assertEquals("restart" + File.separator + "rso.opt", saved.getRestart().getRestartFile());

		File run = folder.newFolder("run");
		CeQualW2Compute_copyAndParse(saved, run);
		String dir = run.getPath();
		InitialConditionsControlFile ic = new InitialConditionsControlFile();
		assertTrue(ic.readControlFile(dir));
		assertEquals(6.5, ic.getData().getParamData("TEMPERATURE").getConstParamData().getWBParamForWB(1).getVal(), 0);
		HabitatControlFile habitat = new HabitatControlFile();
		assertTrue(habitat.readControlFile(dir));
		assertEquals("Trout", habitat.getData().getFishGroupList().get(0).getFishGroupName());
		assertEquals(17.0, habitat.getData().getFishGroupList().get(0).getMaxTemp(), 0);
		AutoPortControlFile port = new AutoPortControlFile();
		assertTrue(port.readControlFile(dir));
		assertEquals(9.5, port.getData().getStructureList().get(0).getSingleTemp(), 0);
		InitialElevationControlFile elevations = new InitialElevationControlFile();
		assertTrue(elevations.readControlFile(dir));
		assertEquals(101.0, elevations.getData().getSegElevationList().get(0).getElevation(), 0);
		String control = new String(Files.readAllBytes(new File(run, "w2_con.npt").toPath()), "UTF-8");
		assertTrue(control, control.contains(new File(Project.getCurrentProject().getProjectDirectory(), "restart/rso.opt").getPath()));
	}

	/** Add/Remove... of the initial conditions offers again the parameters taken off the list, and drops those taken off. */
	@Test
	public void initialConditionsParametersRemovedAndAddedAgain() throws Exception
	{
		CeQualW2Plugin plugin = start();
		project();
		standIns(plugin);
		CeQualW2Alt alt = alternative(plugin, "Base");
		SwingUtilities.invokeAndWait(() -> plugin.editAlternative(alt));
		W2AltEditor editor = showing(W2AltEditor.class);
		W2InitialConditionsPanel ic = find(editor, W2InitialConditionsPanel.class).get(0);
		RmaJComboBox params = find(ic, RmaJComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> find(ic, JCheckBox.class).get(0).doClick());
		int count = params.getItemCount();
		assertTrue(count > 0);
		for (String move : new String[] {"<<", ">>"})
		{
			press(ic, "Add/Remove...");
			MoverDialog mover = showing(MoverDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				button(mover, move).doClick();
				button(mover, "OK").doClick();
			});
		}
		int[] after = new int[1];
		SwingUtilities.invokeAndWait(() -> after[0] = params.getItemCount());
		assertEquals(count, after[0]);
		// one taken off keeps no initial conditions in the saved alternative
		press(ic, "Add/Remove...");
		MoverDialog mover = showing(MoverDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(mover, JList.class).get(1).setSelectedValue("DO", false);
			button(mover, "<").doClick();
			button(mover, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> button(editor, "OK").doClick());
		CeQualW2Alt saved = new CeQualW2Alt("Base");
		saved.setFile(alt.getFile());
		assertTrue(saved.readData());
		assertNull(saved.getInitialConditions().getParamData("DO"));
	}

	/** The compute's steps up to the parser, as CeQualW2Compute runs them, with the compute options of a simulation. */
	private void CeQualW2Compute_copyAndParse(CeQualW2Alt alt, File run) throws Exception
	{
		hec2.wat.model.ComputeOptions co = new hec2.wat.model.ComputeOptions();
		co.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0000"), new HecTime("03Jan2000, 0000"), null));
		co.setFpart("Jan2000:CE-QUAL-W2-Base");
		assertTrue(hec2.wat.plugin.ceQualW2.command.CeQualW2Compute.copyW2Files(alt.getFile().getParent(), run.getPath()));
		assertTrue(hec2.wat.plugin.ceQualW2.command.CeQualW2Compute.writeChanges(alt, run, "x.dss", co));
		assertTrue(hec2.wat.plugin.ceQualW2.command.CeQualW2Compute.runParser(run));
	}

	/**
	 * A simulation copies the model into its run folder and runs DSSIN, the parser, the model and
	 * DSSOUT: the inputs linked to records of a DSS file give the dam's release (the sum of the
	 * inflows) and temperature (the mean inflow temperature) in the simulation's DSS file, and the
	 * post-output report runs the post-processor on the model's contour file. With no W2 model
	 * executable set the compute fails and says so.
	 */
	@Test
	public void simulationComputesTheDamOutputsIntoItsDssFile() throws Exception
	{
		CeQualW2Plugin plugin = start();
		Project proj = project();
		standIns(plugin);
		alternative(plugin, "Base");
		File inputs = new File(proj.getProjectDirectory(), "lake_inputs.dss");
		Files.copy(resource("lake_inputs.dss"), inputs.toPath());
		ModelAlternative modelAlt = modelAlt(plugin, "Base");
		List<DataLocation> locations = plugin.getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS);
		assertEquals(5, locations.size());
		for (DataLocation dl : locations)
			dl.setLinkedToLocation(new DssDataLocation(inputs.getPath(), "/LAKE/" + dl.getName().toUpperCase() + "/" + dl.getParameter().toUpperCase() + "//6HOUR/OBS/"));
		assertTrue(plugin.setDataLocations(modelAlt, locations));

		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Jan2000", "");
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "Jan2000.sim").getPath()));
		proj.addManager(sim);
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0000"), new HecTime("03Jan2000, 0000"), null));
		sim.setModelAlternatives(Collections.singletonList(modelAlt));
		assertTrue(sim.compute());

		File dss = new File(sim.getSimulationDirectory(), "Jan2000.dss");
		assertArrayEquals(new double[] {50, 53, 56, 59, 62, 65, 68, 71, 74}, read(dss, "//Dam release/flow//6HOUR/Jan2000:CE-QUAL-W2-Base/"));
		assertArrayEquals(new double[] {6, 6.5, 7, 7.5, 8, 8.5, 9, 9.5, 10}, read(dss, "//Dam release/temperature//6HOUR/Jan2000:CE-QUAL-W2-Base/"));

		ModelAlternative shown = (ModelAlternative)modelAlt.clone();
		shown.setComputeOptions(sim.getComputeOptions(shown));
		List<OutputElement> reports = plugin.getOutputReports(shown);
		assertEquals(1, reports.size());
		((hec2.wat.model.OutputElementImpl)reports.get(0)).setModelAlternative(shown);
		assertTrue(plugin.displayOutput(reports.get(0), null));
		plugin.setPostW2ExeFile("");
		assertFalse(plugin.displayOutput(reports.get(0), null));

		plugin.setW2ExeFile("");
		assertFalse(sim.compute());
		String log = new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()), "UTF-8");
		assertTrue(log, log.contains("Error running Ce-Qual W2 executable for Base"));
	}

	/**
	 * The pre-processor's segments, in UTM zone 10 (metres), are placed on the project's stream
	 * alignment, drawn in UTM zone 10 feet: the two segments of branch 2 on the Tributary, the four of
	 * branch 1 on the Creek, each between the stations (from the reach's downstream end) of its
	 * downstream and upstream segment's centre.
	 */
	@Test
	public void segmentsArePlacedOnTheStreamAlignment() throws Exception
	{
		CeQualW2Plugin plugin = start();
		Project proj = project();
		standIns(plugin);
		alternative(plugin, "Base");
		proj.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(String.format(CeQualW2Plugin.UTM_COORDINATES_FEET, -123.0)));
		double ft = 1 / 0.3048;
		File align = new File(proj.getProjectDirectory(), "stream.align");
		Files.write(align.toPath(), String.format("REACH Creek%n%f %f%n%f %f%nREACH Tributary%n%f %f%n%f %f%n",
			499500 * ft, 4200000 * ft, 504500 * ft, 4200000 * ft, 502000 * ft, 4203500 * ft, 502000 * ft, 4200000 * ft).getBytes("UTF-8"));
		StreamAlignmentContainer streams = proj.getManagerListForType(StreamAlignmentContainer.class).get(0);
		assertTrue(streams.readData());

		List<GraphicElement> elements = plugin.getGraphicElements(modelAlt(plugin, "Base"));
		assertEquals(2, elements.size());
		SegmentedReachElement tributary = (SegmentedReachElement)elements.get(0);
		assertEquals("Branch 2", tributary.getName());
		assertEquals("Tributary", tributary.getStreamName());
		assertEquals(900 * ft, tributary.getDownstreamStation(), 0.01);
		assertEquals(2300 * ft, tributary.getUpstreamStation(), 0.01);
		SegmentedReachElement creek = (SegmentedReachElement)elements.get(1);
		assertEquals("Creek", creek.getStreamName());
		assertEquals(1000 * ft, creek.getDownstreamStation(), 0.01);
		assertEquals(4000 * ft, creek.getUpstreamStation(), 0.01);
		assertEquals(4, creek.getSegmentList().size());
		CenteredPolygonElement downstream = creek.getSegmentList().get(0);
		assertEquals("5", downstream.getName());
		assertEquals(503500 * ft, downstream.getCenter().e, 0.01);
		assertEquals(4200000 * ft, downstream.getCenter().n, 0.01);
		assertEquals(504000 * ft, downstream.getRegion().pts.get(1).e, 0.01);
		assertEquals(4200150 * ft, downstream.getRegion().pts.get(1).n, 0.01);
	}

	/** W2Flow's main reads a table of the model's meteorology and refuses a file that is no table. */
	@Test
	public void w2FlowMainReadsATable() throws Exception
	{
		assertEquals(0, w2Flow(resource("lake/table_meteorology.opt").toString()));
		assertEquals(2, w2Flow(resource("lake/w2_con.npt").toString()));
	}

	/**
	 * The parser's tables give the alternative's data locations: the inflows (but precipitation),
	 * the meteorology and the water quality inputs, and the outputs, each with its DSS path.
	 */
	@Test
	public void tablesGiveTheDataLocations() throws Exception
	{
		CeQualW2Plugin plugin = start();
		project();
		standIns(plugin);
		alternative(plugin, "Base");
		ModelAlternative modelAlt = modelAlt(plugin, "Base");
		List<String> inputs = new ArrayList<>();
		for (DataLocation dl : plugin.getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS))
			inputs.add(dl.getName() + "|" + dl.getParameter() + "|" + dl.getDssPath());
		assertEquals(Arrays.asList("Main inflow|flow|//Main inflow/flow///alt:ap:CE-QUAL-W2-Main inflow/",
			"Side inflow|flow|//Side inflow/flow///alt:ap:CE-QUAL-W2-Side inflow/",
			"Lake met|air temperature|//Lake met/air temperature///alt:ap:CE-QUAL-W2-Lake met/",
			"Lake met|wind speed|//Lake met/wind speed///alt:ap:CE-QUAL-W2-Lake met/",
			"Main inflow|temperature|//Main inflow/temperature///alt:ap:CE-QUAL-W2-Main inflow/"), inputs);
		List<String> outputs = new ArrayList<>();
		for (DataLocation dl : plugin.getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS))
			outputs.add(dl.getName() + "|" + dl.getParameter());
		assertEquals(Arrays.asList("Dam release|flow", "Dam release|temperature"), outputs);
		W2Flow wind = plugin.getAlt("Base").getInputFlows().get(3);
		assertEquals(2, wind.getCount());
		assertEquals(2, wind.getTot());
		assertEquals("met.npt", wind.getPath());
		assertNull(plugin.getDataLocations(modelAlt, 2));
	}

	/*---------------- the host and the model ----------------*/

	/** The host started as its main does, with no window shown; the plug-in is one that it starts. */
	static CeQualW2Plugin start()
	{
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		return CeQualW2Plugin.getPlugin();
	}

	private Project project() throws Exception
	{
		File projFile = new File(folder.getRoot(), "Lakes/Lakes.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Lakes", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Browser.getBrowserFrame().setProject(proj);
		proj.fireProjectEvent(0);
		return proj;
	}

	private static Project open(String path)
	{
		Project opened = Browser.getBrowser().getProjectFactory().makeProject(null, null, new RmaFile(path));
		assertTrue(opened.loadProjectFile());
		Browser.getBrowserFrame().setProject(opened);
		opened.fireProjectEvent(0);
		return opened;
	}

	/** The stand-ins of the model's executables (keeping the paths that were set, for restoreExecutables). */
	private void standIns(CeQualW2Plugin plugin)
	{
		Preferences node = Browser.getBrowserFrame().getPreferences().getNode("CeQualW2");
		for (int i = 0; i < KEYS.length; i++)
		{
			_before[i] = node.get(KEYS[i], null);
			node.put(KEYS[i], new File(STAND_INS, EXES[i]).getPath());
		}
	}

	private PropertiesPage locationPage()
	{
		Preferences node = Browser.getBrowserFrame().getPreferences().getNode("CeQualW2");
		for (int i = 0; i < KEYS.length; i++)
			_before[i] = _before[i] != null ? _before[i] : node.get(KEYS[i], null);
		for (PropertyPageFactory f : OptionsPageFactory.getPropertyPageFactories())
		{
			if (f instanceof CeQualW2LocationPageFactory)
				return f.createPropertyPage(null);
		}
		throw new AssertionError("no CE-QUAL-W2 options page");
	}

	/** The example model imported as an alternative: its folder in the plug-in's folder, as the import wizard makes it. */
	private static CeQualW2Alt alternative(CeQualW2Plugin plugin, String name) throws Exception
	{
		File model = lake(new File(plugin.getDirectory(), "Lake"));
		File renamed = new File(model.getParentFile(), name);
		assertTrue(model.renameTo(renamed));
		CeQualW2Alt alt = new CeQualW2Alt(name);
		alt.setFile(new RmaFile(new File(renamed, name + ".w2Alt").getPath()));
		alt.setProject(Project.getCurrentProject());
		assertTrue(alt.saveData());
		plugin.addAlternative(alt);
		return alt;
	}

	/** A copy of the example model's folder "lake" in the folder. */
	static File lake(File parent) throws Exception
	{
		File lake = new File(parent, "lake");
		lake.mkdirs();
		try (Stream<Path> files = Files.list(resource("lake")))
		{
			for (Path p : (Iterable<Path>)files::iterator)
				Files.copy(p, new File(lake, p.getFileName().toString()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return lake;
	}

	static Path resource(String name) throws Exception
	{
		return Path.of(CeQualW2PluginTest.class.getResource("/hec2/wat/plugin/ceQualW2/" + name).toURI());
	}

	private static ModelAlternative modelAlt(CeQualW2Plugin plugin, String name)
	{
		for (ModelAlternative ma : plugin.getModelAlternatives(null))
		{
			if (ma.getName().equals(name))
				return ma;
		}
		throw new AssertionError("no alternative " + name);
	}

	private static double[] read(File dss, String path)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss.getPath(), true);
		ts.setPathname(path);
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(path, 0, ts.read(tsc, false));
		assertEquals(new HecTime("01Jan2000, 0000").value(), tsc.times[0]);
		return tsc.values;
	}

	private static void assertArrayEquals(double[] expected, double[] actual)
	{
		org.junit.Assert.assertArrayEquals(expected, actual, 1e-9);
	}

	private static int w2Flow(String table) throws Exception
	{
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), W2Flow.class.getName(), table).inheritIO().start();
		return p.waitFor();
	}

	/*---------------- the windows ----------------*/

	/** Presses the button of the text later on the event thread, as a modal dialog it opens would block. */
	private static void press(Container c, String text) throws Exception
	{
		AbstractButton button = button(c, text);
		SwingUtilities.invokeLater(button::doClick);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static AbstractButton button(Container c, String text)
	{
		return visible(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** Waits for a message dialog, types the text into it (when it asks for one), presses the button and gives its message. */
	private static String answer(String button, String text) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window w : Window.getWindows())
			{
				List<JOptionPane> panes = w instanceof JDialog && w.isShowing() ? find((JDialog)w, JOptionPane.class) : Collections.emptyList();
				if (!panes.isEmpty())
				{
					AtomicReference<String> message = new AtomicReference<>();
					SwingUtilities.invokeAndWait(() -> {
						message.set(String.valueOf(panes.get(0).getMessage()));
						if (text != null)
							find(panes.get(0), JTextField.class).get(0).setText(text);
					});
					press(w, button);
					return message.get();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	/** Types the text into the table's cell through its editor, as the user does. */
	private static void type(RmaJTable table, int row, int column, String text)
	{
		assertTrue(table.editCellAt(row, column));
		((JTextComponent)table.getEditorComponent()).setText(text);
		assertTrue(table.getCellEditor().stopCellEditing());
	}

	private static <T> List<T> visible(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (T t : find(c, type))
		{
			if (((Component)t).isShowing())
				found.add(t);
		}
		return found;
	}
}
