package hec2.wat.plugin.pm;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;
import com.rma.util.XMLUtilities;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.pm.aep.AepPlugin;
import hec2.wat.plugin.pm.aep.model.AepAlt;
import hec2.wat.plugin.pm.aep.model.AepLoc;
import hec2.wat.plugin.pm.eadu.EadUncertPlugin;
import hec2.wat.plugin.pm.eadu.model.EadUncertAlt;
import hec2.wat.plugin.simulationcompute.SimulationComputeTest;

import com.rma.ui.GenericNewObjectPanel;

import hec.gfx2d.G2dData;
import hec.gfx2d.G2dPanel;

import hec2.wat.client.WatFrame;
import hec2.wat.plugin.pm.aep.reports.AepPlotHistAepDialog;
import hec2.wat.plugin.pm.editors.PMEditor;
import hec2.wat.plugin.pm.factories.PMAltObjectFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * The AEP and EAD uncertainty computes of a PM alternative in a risk-analysis simulation, as the
 * host joins them: an upstream model writes each event's peak stage, the lifecycle target stages
 * and the event damages to the realization's DSS file; the PM inputs are linked to its outputs.
 * Two realizations of two lifecycles of eight years (01Jan2000, 0100 to 31Dec2007, 2400, as the
 * README types windows), three events each.
 */
public class PMComputeTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Peak stage of each event, by lifecycle and event. */
	static final double[][] PEAKS = {{12, 8, 15}, {5, 6, 7}, {11, 9, 9}, {20, 30, 40}};
	/** Target stage of each lifecycle. */
	static final double[] TARGETS = {10, 10, 10, 35};
	/** Damage of each event, by lifecycle and event. */
	static final double[][] DAMAGES = {{100, 0, 200}, {50, 50, 50}, {0, 0, 0}, {1000, 0, 0}};

	/**
	 * Static and shared by every test, so makeSimulation clears it before each compute.
	 */
	static final List<String> MESSAGES = new ArrayList<String>();

	@BeforeClass
	public static void startHost()
	{
		new WAT(new String[0]);
		// the upstream model registers first, so that it comes first in the program order
		Upstream.get();
		// Plug-ins are loaded only when PM is not already present, so they are never loaded twice
		// in one JVM.
		if (PMPlugin.getInstance() == null)
			PlugInLoader.loadPlugIns(WAT.PLUGIN_KEY);
	}

	/** A project holding the upstream model and a PM alternative with an AEP location and an EAD linkage. */
	private FrmSimulation makeSimulation(int aepBins, int ltpBins) throws Exception
	{
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);

		Upstream upstream = Upstream.get();
		upstream.make("Base", "out:Loc1:Stage:/BASIN/Loc1/STAGE//1DAY/x/", "out:Loc1:LifeCycle-Stage:/BASIN/Loc1/LIFECYCLE-STAGE///x/",
			"out:Total Damage:Currency:/BASIN/Total Damage/CURRENCY-DAMAGE///x/");

		PMPlugin pm = PMPlugin.getInstance();
		PMAlternative pmAlt = new PMAlternative("Measures");
		pmAlt.setFile(new RmaFile(new File(projFile.getParentFile(), "pm/Measures.pm").getPath()));
		pmAlt.setProject(proj);
		AepAlt aep = new AepAlt(AepPlugin.getInstance());
		aep.setNumberAepBins(aepBins);
		aep.setNumberLtrBins(ltpBins);
		aep.setAepLocs(new ArrayList<AepLoc>(Arrays.asList(new AepLoc("Loc1"))));
		pmAlt.addPlugin(aep, AepPlugin.getInstance());
		EadUncertAlt ead = new EadUncertAlt(EadUncertPlugin.getInstance());
		ead.setNumberBins(5);
		ead.setLinkageNames(Arrays.asList("Linkage 1"));
		pmAlt.addPlugin(ead, EadUncertPlugin.getInstance());
		assertTrue(pmAlt.saveData());
		pm.addAlternative(pmAlt);

		// Two realizations, two lifecycles and three events each, giving the four lifecycle rows
		// of the tables above. PM is passed first, but the list is held in program order, so PM
		// ends at index 1, as pmModelAlt asserts.
		FrmSimulation sim = frmSimulation(proj, "Risk", "01Jan2000, 0100", "31Dec2007, 2400", 2, 2, 3,
			Arrays.asList(pm.getModelAlternatives(null).get(0), upstream.getModelAlternatives(null).get(0)));
		MESSAGES.clear();
		sim.addComputeListener(new ComputeProgressAdapter()
		{
			public void addErrorMessage(String msg)
			{
				MESSAGES.add(msg);
			}
		});
		return sim;
	}

	/**
	 * Lifecycle annual exceedances: events above the target over eight years, 2, 0, 1 (11 > 10)
	 * and 1 (40 > 35) exceedances, so AEPs 0.25, 0, 0.125, 0.125 and their mean 0.125; with ten
	 * AEP bins one realization falls in [0, 0.1], two in (0.1, 0.2] and one in (0.2, 0.3].
	 */
	@Test
	public void aepOverTheEventsOfTheLifecycles() throws Exception
	{
		FrmSimulation sim = makeSimulation(10, 5);
		// lifecycle 1 alone first: the whole compute after it starts lifecycle 1 afresh
		sim.setSpecifiedLifeCyclesToRun(Arrays.asList(1));
		assertTrue(MESSAGES.toString(), sim.compute());
		sim.setSpecifiedLifeCyclesToRun(null);
		assertTrue(MESSAGES.toString(), sim.compute());

		String dss = new File(sim.getSimulationDirectory(), "Risk.dss").getPath();
		PairedDataContainer annual = read(dss, "/Risk/Annual Exeedance Probability-Loc1/LifeCycle-ExceedProb/LifeCycle AEP/Annual Exceedance/Risk:Performance Metrics-Measures/");
		// The x ordinates are lifecycle numbers counted across realizations, not per realization.
		assertArrayEquals(new double[] {1, 2, 3, 4}, annual.xOrdinates, 0);
		assertArrayEquals(new double[] {0.25, 0, 0.125, 0.125}, annual.yOrdinates[0], 1e-9);

		// the output reports of the computed alternative: two plots and the text report of AEP, then those of EAD
		ModelAlternative pmModelAlt = pmModelAlt(sim);
		List<OutputElement> reports = PMPlugin.getInstance().getOutputReports(pmModelAlt);
		assertEquals("[AEP Histogram, LTP Histogram, AEP Report, , EAD Distribution Plot, EAD Uncertainty Report]", reports.toString());

		AepAlt aep = (AepAlt)PMPlugin.getInstance().getAlt(pmModelAlt).getAlternative("AEP");
		ComputeOptions co = (ComputeOptions)pmModelAlt.getComputeOptions();
		assertTrue(aep.buildDssReport(co));
		PairedDataContainer bins = read(dss, "/Risk/Annual Exeedance Probability-Loc1/ExceedProb-BinProb/AEP bins/Annual Exeedance Probability/Risk:Performance Metrics-Measures/");
		assertEquals(0.1, bins.xOrdinates[1], 1e-6);
		// Fractions of the four lifecycle AEPs per bin: 0 in the first bin, the two 0.125 values
		// in the second, and 0.25 in the third.
		assertArrayEquals(new double[] {0.25, 0.5, 0.25, 0}, Arrays.copyOf(bins.yOrdinates[0], 4), 1e-6);
		PairedDataContainer ltp = read(dss, "/Risk/Annual Exeedance Probability-Loc1/Realization-Probability/Realization LTP/Estimated LTP/Risk:Performance Metrics-Measures/");
		// ten years at 0.25: 1 - 0.75^10
		assertEquals(1 - Math.pow(0.75, 10), ltp.yOrdinates[0][0], 1e-6);

		assertTrue(aep.buildTextReport(co));
		String report = new String(Files.readAllBytes(new File(AepAlt.getRptFileName(co)).toPath()), "UTF-8");
		// The report counts each lifecycle as a realization, so 2 realizations × 2 lifecycles give
		// 4.
		assertTrue(report, report.contains("Number of realizations: 4"));
		assertTrue(report, report.contains("Mean AEP:  12.50 %"));
		// probability 10 %: the AEPs 0, 0.125, 0.125, 0.25 stand at 12.5, 37.5, 62.5, 87.5 %; 0.1 is 4/5 of the way from the first to the second
		assertTrue(report, report.contains("      10.00        32.50"));
		Document xml = XMLUtilities.loadDocument(new java.io.FileReader(AepAlt.getXmlFileName(co)));
		Element loc = xml.getRootElement().getChild("Locations").getChild("Location");
		assertEquals("12.5", loc.getAttributeValue("MeanAep"));
	}

	/**
	 * The stored assurance table holds what the report shows: at a probability of 10 %, 32.5 % of
	 * the AEPs 0, 0.125, 0.125 and 0.25.
	 */
	@Test
	public void assuranceStoredAsReported() throws Exception
	{
		FrmSimulation sim = makeSimulation(10, 5);
		assertTrue(MESSAGES.toString(), sim.compute());
		ModelAlternative pmModelAlt = pmModelAlt(sim);
		ComputeOptions co = (ComputeOptions)pmModelAlt.getComputeOptions();
		assertTrue(((AepAlt)PMPlugin.getInstance().getAlt(pmModelAlt).getAlternative("AEP")).buildTextReport(co));
		Document xml = XMLUtilities.loadDocument(new java.io.FileReader(AepAlt.getXmlFileName(co)));
		Element entry = xml.getRootElement().getChild("Locations").getChild("Location").getChild("AssuranceTable").getChild("Entry");
		assertEquals("10.0", entry.getAttributeValue("Probability"));
		assertEquals(32.5, Double.parseDouble(entry.getAttributeValue("Assurance")), 1e-9);
	}

	/**
	 * Lifecycle damages over eight years: 300, 150, 0 and 1000, so EADs of 37.5, 18.75, 0 and 125
	 * with mean 45.3125; five bins of 26 from -2 (the range 125 * 20 / 99 rounded up, centred on
	 * 63) hold 2, 1, 0, 0 and 1 of them.
	 */
	@Test
	public void eadUncertaintyDistributionOfTheRealizations() throws Exception
	{
		FrmSimulation sim = makeSimulation(10, 5);
		sim.setSpecifiedLifeCyclesToRun(Arrays.asList(1));
		assertTrue(MESSAGES.toString(), sim.compute());
		sim.setSpecifiedLifeCyclesToRun(null);
		assertTrue(MESSAGES.toString(), sim.compute());

		ModelAlternative pmModelAlt = pmModelAlt(sim);
		ComputeOptions co = (ComputeOptions)pmModelAlt.getComputeOptions();
		EadUncertAlt ead = (EadUncertAlt)PMPlugin.getInstance().getAlt(pmModelAlt).getAlternative("EADU");
		assertTrue(ead.buildDssReport(co));
		assertEquals(45.3125, ead.getCompute().getMeanEAD(1), 1e-9);
		PairedDataContainer pdf = ead.getCompute().getPdfEadPdc(0);
		// The sorted lifecycle EADs, with plotting positions (i - 0.5) / n for n = 4.
		assertArrayEquals(new double[] {0, 18.75, 37.5, 125}, pdf.xOrdinates, 1e-9);
		assertArrayEquals(new double[] {0.125, 0.375, 0.625, 0.875}, pdf.yOrdinates[0], 1e-9);
		// density: 1/n over the gap to the neighbour at the ends, 2/n over the centred gap inside
		assertArrayEquals(new double[] {0.25 / 18.75, 0.5 / 37.5, 0.5 / 106.25, 0.25 / 87.5}, pdf.yOrdinates[1], 1e-9);
		PairedDataContainer bins = ead.getCompute().getBinEadPdc(0);
		assertArrayEquals(new double[] {-2, 24, 50, 76, 102}, bins.yOrdinates[0], 1e-9);
		assertArrayEquals(new double[] {2, 1, 0, 0, 1}, bins.yOrdinates[2], 0);
		// Cumulative fractions of the bin counts 2, 1, 0, 0 and 1 out of 4.
		assertArrayEquals(new double[] {0.5, 0.75, 0.75, 0.75, 1}, bins.yOrdinates[4], 1e-9);

		assertTrue(ead.buildTextReport(co));
		String report = new String(Files.readAllBytes(new File(EadUncertAlt.getRptFileName(co)).toPath()), "UTF-8");
		assertTrue(report, report.contains("Mean EAD: $45.31"));
		// half the EADs about the median: from 9.375 (half way from 0 to 18.75) to 81.25
		assertTrue(report, java.util.regex.Pattern.compile("0\\.50 +9 +81\\n").matcher(report).find());
	}

	/**
	 * A new PM alternative from the folder's factory opens in the editor with a tab of each
	 * sub-plug-in; what the tabs hold is saved with OK and read back from the file. The computed
	 * AEP histogram plot shows the location's bins.
	 */
	@Test
	public void newAlternativeEditedSavedAndPlotted() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Browser.getBrowser().setBrowserFrame(new WatFrame());
		FrmSimulation sim = makeSimulation(10, 5);
		PMPlugin pm = PMPlugin.getInstance();
		GenericNewObjectPanel panel = (GenericNewObjectPanel)new PMAltObjectFactory(pm).createNewObjectPanel();
		// The first text field of the new-object panel takes the alternative's name.
		find(panel, JTextField.class).get(0).setText("Plan");
		PMAlternative plan = (PMAlternative)new PMAltObjectFactory(pm).createObject(panel);
		assertTrue(new File(sim.getProject().getProjectDirectory(), "pm/Plan.pm").isFile());

		PMEditor editor = null;
		// The editor is found among the visible windows; it must have been opened by createObject.
		for (Window w : Window.getWindows())
			if (w instanceof PMEditor && w.isVisible())
				editor = (PMEditor)w;
		JTabbedPane tabs = find(editor, JTabbedPane.class).get(0);
		assertEquals("AEP", tabs.getTitleAt(0));
		assertEquals("EAD Uncertainty", tabs.getTitleAt(2));
		// The first integer field of the AEP tab is the number of AEP bins, read back as 12 below.
		find((JPanel)tabs.getComponentAt(0), RmaJIntegerField.class).get(0).setValue(12);
		// The first decimal field of the EAD tab is the smoothing parameter, read back as 0.25.
		find((JPanel)tabs.getComponentAt(2), RmaJDecimalField.class).get(0).setValue(0.25);
		// Add puts "Linkage 1" in the list of linkage names.
		button((JPanel)tabs.getComponentAt(2), "Add").doClick();
		button(editor, "OK").doClick();
		assertFalse(editor.isVisible());

		PMAlternative read = new PMAlternative("Plan");
		read.setFile(plan.getFile());
		assertTrue(read.readData());
		assertEquals(12, ((AepAlt)read.getAlternative("AEP")).getNumberAepBins());
		EadUncertAlt ead = (EadUncertAlt)read.getAlternative("EADU");
		assertEquals(0.25, ead.getSmoothParam(), 0);
		assertEquals("[Linkage 1]", ead.getLinkageNames().toString());

		// The plot is of the simulation's own alternative (Measures, ten bins), not the Plan just
		// edited.
		assertTrue(sim.compute());
		ModelAlternative ma = pmModelAlt(sim);
		OutputElement plot = PMPlugin.getInstance().getOutputReports(ma).get(0);
		plot.setModelAlternative(ma);
		assertTrue(PMPlugin.getInstance().displayOutput(plot, new ArrayList<ModelAlternative>()));
		AepPlotHistAepDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof AepPlotHistAepDialog && w.isVisible())
				dialog = (AepPlotHistAepDialog)w;
		assertEquals("Loc1", find(dialog, RmaJComboBox.class).get(0).getSelectedItem());
		assertEquals(4, find(dialog, RmaJIntegerField.class).get(1).getValue());
		G2dData bins = (G2dData)find(dialog, G2dPanel.class).get(0).getViewports()[0].getGlyphVector().get(0).getG2dObject();
		// the ten bins and the closing edge 1.0, drawn as steps
		assertEquals(11, bins.getXValues().length);
		assertArrayEquals(new double[] {0.25, 0.5, 0.25, 0}, Arrays.copyOf(bins.getYValues(0), 4), 1e-6);
		dialog.dispose();
	}

	/** An AEP location whose event stage is not linked stops the compute with the data error, before any output. */
	@Test
	public void unlinkedLocationStopsTheCompute() throws Exception
	{
		FrmSimulation sim = makeSimulation(10, 5);
		AepAlt aep = (AepAlt)PMPlugin.getInstance().getAlternativeList().get(0).getAlternative("AEP");
		// "Elsewhere" matches no upstream output, so its stage is left unlinked.
		aep.setAepLocs(new ArrayList<AepLoc>(Arrays.asList(new AepLoc("Loc1"), new AepLoc("Elsewhere"))));
		assertFalse(sim.compute());
		assertTrue(MESSAGES.toString(), MESSAGES.toString().contains("The AEP data has errors:\nA location has no linked DSS file or pathname."));
		// At least one of the lifecycle DSS file and the annual AEP record must be absent, which
		// shows no output was made.
		assertFalse(new File(sim.getLifecycleDssFile(1, 1)).exists() && annualExists(sim));
	}

	private static boolean annualExists(FrmSimulation sim)
	{
		return DssFileManagerImpl.getDssFileManager().exists(new DSSIdentifier(new File(sim.getSimulationDirectory(), "Risk.dss").getPath(),
			"/Risk/Annual Exeedance Probability-Loc1/LifeCycle-ExceedProb/LifeCycle AEP/Annual Exceedance/Risk:Performance Metrics-Measures/"));
	}

	/** The simulation's PM model alternative (the last in program order) with the options of the whole risk analysis, as its output nodes have it. */
	private static ModelAlternative pmModelAlt(FrmSimulation sim)
	{
		// A clone, so setting compute options below leaves the simulation's own entry as it was.
		ModelAlternative ma = (ModelAlternative)sim.getModelAlternativeList().get(1).clone();
		assertEquals(PMPlugin.getInstance().getName(), ma.getProgram());
		ma.setComputeOptions(sim.getComputeOptions(ma));
		return ma;
	}

	private static PairedDataContainer read(String file, String path)
	{
		PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(file, path));
		assertTrue(path, pdc != null);
		return pdc;
	}

	/**
	 * The upstream model's plug-in: its event compute writes the event's stages, the target stages
	 * and the event's damages; its outputs are the stage and target stage at Loc1 and the total damage.
	 */
	public static class Upstream extends SimulationComputeTest.TestPlugin
	{
		/**
		 * One instance for the whole class, so startHost and each makeSimulation use the same
		 * registered plug-in.
		 */
		private static Upstream _instance;

		static Upstream get()
		{
			if (_instance == null)
				_instance = new Upstream();
			return _instance;
		}

		private Upstream()
		{
			super("Source", "src");
		}

		public boolean compute(ModelAlternative modelAlt)
		{
			ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
			// Lifecycle and event numbers are 1-based and the arrays 0-based. The lifecycle number
			// runs 1 to 4 across both realizations.
			int lc = co.getCurrentLifecycleNumber() - 1, ev = co.getCurrentEventNumber() - 1;
			int start = co.getRunTimeWindow().getStartTime().value();
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = co.getDssFilename();
			tsc.fullName = "/BASIN/Loc1/STAGE//1DAY/" + co.getFpart() + "/";
			// Three daily values 1440 minutes apart, starting one day after the run window opens.
			tsc.times = new int[] {start + 1440, start + 2880, start + 4320};
			// The outer values 1 and 2 lie below every peak (the least is 5), so the middle value
			// is the event's maximum.
			tsc.values = new double[] {1, PEAKS[lc][ev], 2};
			tsc.numberValues = 3;
			tsc.units = "ft";
			tsc.type = "INST-VAL";
			PairedDataContainer target = pdc(co, "/BASIN/Loc1/LIFECYCLE-STAGE///" + co.getFpart() + "/", new double[] {1, 2, 3, 4}, TARGETS);
			PairedDataContainer damage = pdc(co, "/BASIN/Total Damage/CURRENCY-DAMAGE///" + co.getFpart() + "/", new double[] {1, 2},
				new double[] {DAMAGES[lc][ev] / 2, DAMAGES[lc][ev] / 2});
			DssFileManagerImpl dss = DssFileManagerImpl.getDssFileManager();
			// Each write returns 0 on success. The && short-circuits, so a failed write skips the
			// rest and the compute fails.
			return dss.write(tsc) == 0 && dss.write(target) == 0 && dss.write(damage) == 0;
		}

		private static PairedDataContainer pdc(ComputeOptions co, String path, double[] x, double[] y)
		{
			PairedDataContainer pdc = new PairedDataContainer();
			pdc.fileName = co.getDssFilename();
			pdc.fullName = path;
			pdc.xOrdinates = x;
			pdc.yOrdinates = new double[][] {y};
			pdc.numberOrdinates = x.length;
			pdc.numberCurves = 1;
			return pdc;
		}
	}
}
