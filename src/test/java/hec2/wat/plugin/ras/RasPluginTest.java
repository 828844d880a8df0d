package hec2.wat.plugin.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RAS plug-in as the host starts it: its server started by the launcher stand-in with the
 * test's class path and found in the registry, a project of the RAS stand-in's format opened and
 * computed in simulations.
 */
public class RasPluginTest
{
	/** Two plans of one reach with three cross sections and a breach location. */
	static final String PROJECT = "Title=Example Creek\nUnits=English\nReach=White River,Upper\nRP=0,12000\nRP=200,6000\nRP=0,0\n"
			+ "XS=12000,0.035,120,80,2\nXP=-150,12000\nXP=150,12000\nXS=6000,0.035,114,80,2\nXP=50,6000\nXP=350,6000\n"
			+ "XS=3000,0.035,111,60,2\nXP=-100,3000\nXP=200,3000\n"
			+ "Plan=Base,p01\nFlow=5000\nBreach=North Levee,White River,Upper,3000,125,true\n"
			+ "Plan=High Flow,p02\nFlow=15000\nBreach=North Levee,White River,Upper,3000,125,true\n";

	@ClassRule
	public static TemporaryFolder launcher = new TemporaryFolder();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static RasPluginClient _ras;
	private Project _proj;

	/** The host started as its main does, the RAS server launched with the class path of the test. */
	@BeforeClass
	public static void startHost() throws Exception
	{
		File exe = new File(launcher.getRoot(), "javaServer.exe");
		Files.copy(new File("stubs/javaServer.exe").toPath(), exe.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		write(launcher.getRoot(), "rasplugin.config", "main=" + RasPluginServerImpl.class.getName() + "\nclasspath=" + cp + "\n");
		System.setProperty("RasPlugin.exe.dir", launcher.getRoot().getPath());
		System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
		Browser.setNoFrameDisplayed(true);
		WAT.main(new String[0]);
		_ras = (RasPluginClient)WatPluginManager.getPlugin("RAS");
		assertNotNull("the RAS plug-in did not register", _ras);
	}

	@AfterClass
	public static void stopServer()
	{
		System.clearProperty("RasPlugin.exe.dir");
		_ras.close(true);
	}

	/** A host project Creek whose ras folder holds the RAS project, opened as the host opens it. */
	@Before
	public void openProject() throws Exception
	{
		File dir = new File(folder.getRoot(), "Creek");
		write(new File(dir, "ras"), "Creek.prj", PROJECT);
		_proj = Browser.getBrowser().getProjectFactory().makeProject("Creek", "", new RmaFile(new File(dir, "Creek.wat").getPath()));
		_proj.saveProject();
		Project.setCurrentProject(_proj);
		_proj.fireProjectEvent(0);
	}

	/** The plans are the model alternatives; the reach and its cross sections come with their lines and stations. */
	@Test
	public void projectPlansAndGraphicElements()
	{
		assertEquals("Example Creek", _ras.getProjectName());
		List<ModelAlternative> alts = _ras.getModelAlternatives(null);
		assertEquals("[Base, High Flow]", alts.toString());
		assertEquals(new File(_proj.getProjectDirectory(), "ras/Creek.p02").getPath(), alts.get(1).getFilename());
		// an alternative without a file name gets the file of its plan
		ModelAlternative named = new ModelAlternative();
		named.setName("High Flow");
		assertEquals(alts.get(1).getFilename(), _ras.getPlanFile(named));

		List<GraphicElement> elems = _ras.getGraphicElements(alts.get(0));
		assertEquals("[White River Upper, 12000, 6000, 3000]", elems.toString());
		ReachElement reach = (ReachElement)elems.get(0);
		assertEquals("White River", reach.getStreamName());
		assertEquals(12000, reach.getUpstreamStation(), 0);
		assertEquals(3000, reach.getDownstreamStation(), 0);
		assertEquals("[(0.0, 12000.0), (200.0, 6000.0), (0.0, 0.0)]", points(reach.getLine().pts));
		XSectionElement xs = (XSectionElement)elems.get(2);
		assertEquals(reach.getName(), xs.getReach().getName());
		assertEquals(6000, xs.getStreamStation(), 0);
		assertEquals("[(50.0, 6000.0), (350.0, 6000.0)]", points(xs.getLine().pts));
		assertEquals("[Cross Section Plot, Cross Section Table, Stage and Flow Hydrographs]", xs.getOutputActions().toString());
	}

	/**
	 * A simulation computes the plan: each hour the stage of each cross section is its bed plus the
	 * normal depth of the plan's flow (Manning, the bed slope to the next cross section down); its
	 * output variables are the peaks, its report names the breach that 15000 cfs sets off.
	 */
	@Test
	public void planComputedWithOutputVariablesAndReport() throws Exception
	{
		WatSimulation sim = simulation("Flood", "High Flow");
		assertTrue(sim.compute());
		ModelAlternative alt = simAlt(sim, "High Flow");
		double stage6000 = 114 + normalDepth(15000, 0.035, 80, 2, 0.001);
		double stage3000 = 111 + normalDepth(15000, 0.035, 60, 2, 0.001);
		TimeSeriesContainer tsc = read(alt.getDssFilename(), "/White River Upper/6000/STAGE//1HOUR/" + alt.getFpart() + "/");
		assertEquals(48, tsc.numberValues);
		assertEquals(stage6000, tsc.values[47], 1e-6);

		List<OutputVariable> vars = _ras.getAvailOutputVariables(alt);
		assertEquals(6, vars.size());
		assertEquals("White River Upper RS 6000-STAGE", vars.get(2).getName());
		assertTrue(_ras.computeOutputVariables(vars, alt));
		assertEquals(stage6000, (Double)((OutputVariableImpl)vars.get(2)).getValue(), 1e-6);
		assertEquals(15000, (Double)((OutputVariableImpl)vars.get(5)).getValue(), 0);

		List<OutputElement> reports = _ras.getOutputReports(alt);
		assertEquals("[Compute Report]", reports.toString());
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				assertTrue(_ras.displayOutput(reports.get(0), null));
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		String report = new String(Files.readAllBytes(new File(sim.getSimulationDirectory(), "RAS/ras/Creek.p02.log").toPath()), "UTF-8");
		assertTrue(report, report.contains(String.format("Breach North Levee at White River Upper 3000 breached 01Jan2000, 0100, water surface %.2f reached trigger 125.00", stage3000)));
		for (Window w : Window.getWindows())
		{
			if (w instanceof TextEditorDialog && w.isShowing())
				w.dispose();
		}
	}

	/**
	 * The inputs are the reach's inflow and the breach locations; linked to a DSS hydrograph, the
	 * inflow drives the compute; a breach location's link is kept beside the plan and comes back
	 * with the locations; the outputs name the records the compute writes.
	 */
	@Test
	public void dataLocationsLinkedFromTheServersAnswer() throws Exception
	{
		ModelAlternative base = _ras.getModelAlternatives(null).get(0);
		List<DataLocation> inputs = _ras.getDataLocations(base, DataLocation.INPUT_LOCATIONS);
		assertEquals("[White River Upper RS 12000, White River Upper RS 3000 North Levee]", inputs.toString());
		assertEquals("Flow", inputs.get(0).getParameter());
		RasDataLocation breach = (RasDataLocation)inputs.get(1);
		assertEquals("LifeCycle-Elev", breach.getParameter());
		assertEquals(125, breach.getBreachLocation().getTriggerWS(), 0);

		String dss = new File(folder.getRoot(), "inflow.dss").getPath();
		TimeSeriesContainer inflow = new TimeSeriesContainer();
		inflow.fullName = "/WHITE RIVER/INFLOW/FLOW//1HOUR/OBS/";
		inflow.times = new int[] {new HecTime("01Jan2000, 0100").value(), new HecTime("01Jan2000, 1200").value(), new HecTime("02Jan2000, 0100").value()};
		inflow.values = new double[] {2000, 15000, 3000};
		inflow.numberValues = 3;
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss);
		assertEquals(0, ts.write(inflow));
		inputs.get(0).setLinkedToLocation(new DssDataLocation(dss, inflow.fullName));
		breach.setLinkedToLocation(new DssDataLocation(dss, "/WHITE RIVER/LEVEE/ELEV-TRIGGER///SAMPLED/"));
		assertTrue(_ras.setDataLocations(base, inputs));

		List<DataLocation> again = _ras.getDataLocations(base, DataLocation.INPUT_LOCATIONS);
		assertEquals("/WHITE RIVER/LEVEE/ELEV-TRIGGER///SAMPLED/", again.get(1).getLinkedToLocation().getDssPath());
		assertEquals("North Levee", ((RasDataLocation)again.get(1)).getBreachLocation().getName());

		WatSimulation sim = simulation("Linked", "Base");
		assertTrue(sim.compute());
		ModelAlternative alt = simAlt(sim, "Base");
		TimeSeriesContainer flow = read(alt.getDssFilename(), "/White River Upper/3000/FLOW//1HOUR/" + alt.getFpart() + "/");
		assertEquals(2000, flow.values[0], 0);
		assertEquals(15000, flow.values[11], 0);
		assertEquals(3000, flow.values[24], 0);

		List<DataLocation> outputs = _ras.getDataLocations(alt, DataLocation.OUTPUT_LOCATIONS);
		assertEquals(6, outputs.size());
		assertEquals("/White River Upper/12000/STAGE//1HOUR/Linked:RAS-Base/", outputs.get(0).getDssPath());
	}

	/**
	 * Import Breach Locations, the plug-in folder's action, reads a file of breach locations in its
	 * dialog; the plans checked get them and the project is saved with them.
	 */
	@Test
	public void breachLocationsImported() throws Exception
	{
		File file = write(folder.getRoot(), "breaches.txt", "# name, river, reach, station, trigger\nSouth Levee, White River, Upper, 6000, 131.5\n");
		Thread t = new Thread(() -> _ras.editAction("importBreachLocations", null));
		t.start();
		ImportBreachLocationsDlg dlg = null;
		for (int i = 0; i < 200 && dlg == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof ImportBreachLocationsDlg && w.isShowing())
					dlg = (ImportBreachLocationsDlg)w;
			}
		}
		assertNotNull(dlg);
		ImportBreachLocationsDlg shown = dlg;
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = find(shown, JTextField.class).get(0);
			field.setText(file.getPath());
			field.postActionEvent();
			CheckBoxList plans = find(shown, CheckBoxList.class).get(0);
			((CheckableItem)plans.getModel().getElementAt(1)).setSelected(true);
			for (AbstractButton b : find(shown, AbstractButton.class))
			{
				if ("Import".equals(b.getText()))
					b.doClick();
			}
		});
		t.join(20000);
		assertFalse(t.isAlive());

		ModelAlternative high = _ras.getModelAlternatives(null).get(1);
		List<BreachLocation> breaches = _ras.getBreachLocations(high);
		assertEquals("[White River Upper RS 3000 North Levee, White River Upper RS 6000 South Levee]", breaches.toString());
		assertEquals(131.5, breaches.get(1).getTriggerWS(), 0);
		assertEquals(1, _ras.getBreachLocations(_ras.getModelAlternatives(null).get(0)).size());
		String prj = new String(Files.readAllBytes(new File(_proj.getProjectDirectory(), "ras/Creek.prj").toPath()), "UTF-8");
		assertTrue(prj, prj.contains("Breach=South Levee,White River,Upper,6000,131.5,true"));
	}

	/**
	 * Saved and closed as the host's project is; RAS shut down is started again by the next request;
	 * the server stopped, by its Exit or from outside, is started again with the project open.
	 */
	@Test
	public void savedClosedShutDownAndRestarted() throws Exception
	{
		File prj = new File(_proj.getProjectDirectory(), "ras/Creek.prj");
		Files.write(prj.toPath(), (PROJECT + "Plan=Dry,p03\nFlow=100\n").getBytes("UTF-8"));
		assertEquals(2, _ras.getModelAlternatives(null).size());
		assertTrue(_ras.saveProject());
		assertFalse(new String(Files.readAllBytes(prj.toPath()), "UTF-8").contains("Dry"));
		assertTrue(_ras.close(false));
		assertFalse(_ras.saveProject());
		assertTrue(_ras.openProject(_proj));

		assertTrue(_ras.shutdownNow());
		assertEquals("[Base, High Flow]", _ras.getModelAlternatives(null).toString());

		ProcessHandle server = serverProcess();
		assertTrue(_ras.close(true));
		server.onExit().get();
		assertEquals("Example Creek", _ras.getProjectName());

		server = serverProcess();
		Thread.sleep(3500);
		server.destroyForcibly();
		server.onExit().get();
		for (int i = 0; i < 100 && (serverProcess() == null || !_ras.isServerAlive()); i++)
			Thread.sleep(200);
		assertEquals("[Base, High Flow]", _ras.getModelAlternatives(null).toString());

		// the project saved as a copy gets the RAS project in its own ras folder
		File copy = new File(folder.getRoot(), "Copy");
		assertTrue(_ras.saveProjectAs(_proj, Browser.getBrowser().getProjectFactory().makeProject("Copy", "", new RmaFile(new File(copy, "Copy.wat").getPath()))));
		assertTrue(new File(copy, "ras/Creek.prj").isFile());
	}

	/**
	 * The mistakes the plug-in checks for: no project open (the server is not asked), a project
	 * without a RAS project (the server says so and goes on serving).
	 */
	@Test
	public void noProjectAndNoRasProject() throws Exception
	{
		assertTrue(_ras.close(false));
		Project.setCurrentProject(null);
		assertEquals("", _ras.getProjectName());
		assertTrue(_ras.getModelAlternatives(null).isEmpty());

		Project empty = Browser.getBrowser().getProjectFactory().makeProject("Empty", "", new RmaFile(new File(folder.getRoot(), "Empty/Empty.wat").getPath()));
		empty.saveProject();
		Project.setCurrentProject(empty);
		assertFalse(_ras.openProject(empty));
		assertTrue(_ras.getModelAlternatives(null).isEmpty());
		Project.setCurrentProject(_proj);
		assertTrue(_ras.openProject(_proj));
		assertEquals(2, _ras.getModelAlternatives(null).size());
	}

	/**
	 * A second client finds the port of the first server taken (its registry) and the next one
	 * taken (a plain socket): it steps by 100 twice and its own server answers there.
	 */
	@Test
	public void portSteppedPastTakenPorts() throws Exception
	{
		int port = _ras.getServerPort();
		try (ServerSocket taken = new ServerSocket(port + 100, 50, InetAddress.getLoopbackAddress()))
		{
			// a listener that is no registry: it hangs up on each connection
			Thread t = new Thread(() -> {
				try
				{
					while (true)
						taken.accept().close();
				}
				catch (java.io.IOException e)
				{
				}
			});
			t.setDaemon(true);
			t.start();
			RasPluginClient second = new RasPluginClient();
			try
			{
				assertEquals(port + 200, second.getServerPort());
				assertTrue(second.isServerAlive());
				assertEquals("Example Creek", second.getProjectName());
			}
			finally
			{
				second.close(true);
				WatPluginManager.register(_ras);
			}
		}
		assertEquals(port, _ras.getServerPort());
		assertTrue(_ras.isServerAlive());
	}

	/** The server process that the plug-in started; null when none runs. */
	private static ProcessHandle serverProcess()
	{
		return ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains(RasPluginServerImpl.class.getName()))
				.filter(ProcessHandle::isAlive).findFirst().orElse(null);
	}

	private WatSimulation simulation(String name, String altName) throws Exception
	{
		WatSimulation sim = (WatSimulation)_proj.createManager(WatSimulation.class.getName(), name, "");
		sim.setFile(new RmaFile(new File(_proj.getProjectDirectory(), name + ".sim").getPath()));
		_proj.addManager(sim);
		sim.setRunTimeWindow(new RunTimeWindow(new HecTime("01Jan2000, 0100"), new HecTime("02Jan2000, 2400"), null));
		for (ModelAlternative ma : _ras.getModelAlternatives(null))
		{
			if (ma.getName().equals(altName))
				sim.setModelAlternatives(Collections.singletonList(ma));
		}
		return sim;
	}

	private static ModelAlternative simAlt(WatSimulation sim, String altName)
	{
		ModelAlternative alt = (ModelAlternative)sim.getModelAlternativeList().get(0).clone();
		alt.setComputeOptions(sim.getComputeOptions(alt));
		return alt;
	}

	/** Depth of the flow in a trapezoidal channel by Manning's equation (English units), by bisection. */
	private static double normalDepth(double q, double n, double width, double z, double slope)
	{
		double lo = 0;
		double hi = 100;
		for (int i = 0; i < 200; i++)
		{
			double y = (lo + hi) / 2;
			double area = (width + z * y) * y;
			double r = area / (width + 2 * y * Math.sqrt(1 + z * z));
			if (1.486 / n * area * Math.pow(r, 2.0 / 3) * Math.sqrt(slope) < q)
				lo = y;
			else
				hi = y;
		}
		return lo;
	}

	private static TimeSeriesContainer read(String dssFile, String path)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dssFile);
		ts.setPathname(path);
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		assertEquals(path, 0, ts.read(tsc, false));
		return tsc;
	}

	private static String points(List<? extends hec.geometry.WorldPt> pts)
	{
		List<String> list = new ArrayList<String>();
		for (hec.geometry.WorldPt p : pts)
			list.add("(" + p.e + ", " + p.n + ")");
		return list.toString();
	}

	static File write(File dir, String name, String text) throws Exception
	{
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}
}
