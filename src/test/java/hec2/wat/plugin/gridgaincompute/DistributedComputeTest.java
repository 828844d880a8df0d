package hec2.wat.plugin.gridgaincompute;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Project;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.server.RmiFileManagerImpl;

import hec2.wat.WAT;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.gridgaincompute.synch.rmi.RmiCopierFactory;
import hec2.wat.plugin.simulationcompute.PeakModel;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A risk-analysis simulation computed by the distributed engine on two compute nodes of this
 * machine (each a Java process started from the grid configuration, as the README starts them, on
 * loopback ports of the test's own, so that no other grid of this machine joins it): one lifecycle
 * a job, the project's files synced to each node's working folder, each job's results merged into
 * the simulation's DSS file and the frequency curves recomputed there; then a compute canceled
 * while it runs.
 */
public class DistributedComputeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<Process> _nodes = new ArrayList<Process>();
	/** The grid's first port: discovery from it on, communication from 50 on, the file server's registry at 60. */
	private int _port;

	@After
	public void stopNodes() {
		for (Process p : _nodes)
			p.destroyForcibly();
		SimulationComputeEngineManager manager = SimulationComputeEngineManagerPlugin.getInstance().getManager();
		manager.setCurrentComputeEngine(manager.getComputeEngines()[0]);
		manager.removeComputeEngine(GridGainComputePlugin.getInstance());
		System.clearProperty(FrmComputeTask.SPLIT_PROPERTY);
	}

	private void startNode(String name, File pluginList) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath()));
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
			if (arg.startsWith("--add-opens"))
				cmd.add(arg);
		cmd.addAll(Arrays.asList("-DGridGainComputePlugin.port=" + _port, "-DPeakModel.sleep=300", "-DIGNITE_QUIET=true",
			"-DGridGainComputePlugin.workingDir=" + new File(folder.getRoot(), name).getPath(),
			"-cp", pluginList.getPath() + File.pathSeparator + System.getProperty("java.class.path"),
			"org.apache.ignite.startup.cmdline.CommandLineStartup", System.getProperty(GridGainComputePlugin.NAME + "." + GridGainComputePlugin.CONFIG_KEY)));
		_nodes.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), name + ".log")).start());
	}

	@Test
	public void lifecyclesComputedOnTwoNodesAndMerged() throws Exception {
		System.setProperty(GridGainComputePlugin.NAME + "." + GridGainComputePlugin.CONFIG_KEY,
			new File(System.getProperty("user.dir")).toURI().relativize(GridGainComputePlugin.class.getResource("/" + GridGainComputePlugin.XML_PATH).toURI()).getPath());
		_port = freePorts();
		System.setProperty("GridGainComputePlugin.port", String.valueOf(_port));
		System.setProperty("hec.server.port", String.valueOf(_port + 60));
		System.setProperty(FrmComputeTask.SPLIT_PROPERTY, "lifecycle");
		// the nodes' hosts start the engine manager and the model plug-in
		File pluginList = new File(folder.getRoot(), "plugins");
		new File(pluginList, "com/rma/util").mkdirs();
		Files.write(new File(pluginList, "com/rma/util/PlugIns.txt").toPath(), ("WatPlugins hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin\n"
			+ "WatPlugins " + PeakModel.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
		startNode("node1", pluginList);
		startNode("node2", pluginList);

		new WAT(new String[0]);
		GridGainComputePlugin engine = GridGainComputePlugin.getInstance();
		SimulationComputeEngineManagerPlugin.getInstance().getManager().setCurrentComputeEngine(engine);
		// the settings' node count: this machine's grid and the two nodes, once they have started
		Integer count = null;
		for (int i = 0; i < 60 && (count == null || count < 3); i++) {
			Thread.sleep(1000);
			count = engine.getNodeCount();
		}
		assertEquals(Integer.valueOf(3), count);

		PeakModel model = new PeakModel();
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		model.make("Base");
		FrmSimulation sim = frmSimulation(proj, "Risk", "01Jan2000, 0000", "31Dec2000, 2400", 2, 2, 2, Arrays.asList(model.getModelAlternatives(null).get(0)));
		proj.saveProject();
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		sim.addComputeListener(new ComputeProgressAdapter() {
			public void addMessage(String msg) {
				messages.add(msg);
			}
			public void addErrorMessage(String msg) {
				messages.add(msg);
			}
			public void addLogMessage(String msg) {
				messages.add(msg);
			}
		});

		assertTrue(messages.toString(), sim.compute());
		String all = messages.toString();
		assertTrue(all, all.contains("Compute mapped to 4 jobs"));
		// the nodes' own messages come back (their level is serialized with them)
		assertTrue(all, all.contains("reports Now Starting compute for:"));
		for (int lc = 1; lc <= 4; lc++)
			assertTrue(all, all.contains("Compute for " + lc + " completed on"));
		// each realization's record holds the curves of its lifecycles, computed on either node
		String dss = new File(projFile.getParentFile(), "runs/Risk/Risk.dss").getPath();
		PairedDataContainer r2 = read(dss, "/Risk/Peak/Event-Value/Output Variable//C:000001|Risk:Peak-Base/");
		assertArrayEquals(new double[] {31, 32}, r2.yOrdinates[0], 0);
		assertArrayEquals(new double[] {41, 42}, r2.yOrdinates[1], 0);
		PairedDataContainer freq = read(dss, "/Risk/Peak/Probability-Value/Frequency//C:000000|Risk:Peak-Base/");
		assertArrayEquals(new double[] {22, 21, 12, 11}, freq.yOrdinates[0], 0);
		assertTrue(new File(folder.getRoot(), "node1/Study/Study.wat").isFile() && new File(folder.getRoot(), "node2/Study/Study.wat").isFile());

		// canceled once a job has started: the compute ends and says it failed
		sim.setCounts(4, 2, 20);
		messages.clear();
		final boolean[] rv = {true};
		Thread compute = new Thread(() -> rv[0] = sim.compute());
		compute.start();
		for (int i = 0; i < 600 && !messages.toString().contains("Compute mapped to"); i++)
			Thread.sleep(100);
		Thread.sleep(3000);
		sim.cancelCompute();
		compute.join(120000);
		assertFalse(compute.isAlive());
		assertFalse(rv[0]);
	}

	/** The file servers that the copier factory and the compute task start keep their server side security on. */
	@Test
	public void fileManagerStartedWithServerSideSecurity() throws Exception {
		for (int i = 0; i < 2; i++) {
			System.clearProperty(FrmComputeTask.NO_SERVER_SIDE_SECURITY);
			System.setProperty("hec.server.port", String.valueOf(freePorts() + 60));
			RmiFileManagerImpl rfmi = i == 0 ? RmiCopierFactory.startFileManager("alice") : FrmComputeTask.startFileManager("alice");
			rfmi.setStartedFromMain(false);
			rfmi.shutdown(0, 0);
			assertFalse(Boolean.getBoolean(FrmComputeTask.NO_SERVER_SIDE_SECURITY));
		}
	}

	/** The first of 61 ports of this machine that are all free, from one that differs from process to process. */
	private static int freePorts() {
		search: for (int base = 20000 + (int)(ProcessHandle.current().pid() % 300) * 100; ; base = base >= 49900 ? 20000 : base + 100) {
			for (int p = base; p <= base + 60; p++) {
				try (ServerSocket s = new ServerSocket(p, 1, InetAddress.getLoopbackAddress())) {
				} catch (IOException e) {
					continue search;
				}
			}
			return base;
		}
	}

	private static PairedDataContainer read(String dss, String path) {
		return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(dss, path));
	}
}
