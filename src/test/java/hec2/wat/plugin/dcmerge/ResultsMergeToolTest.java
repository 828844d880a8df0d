package hec2.wat.plugin.dcmerge;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import hec2.wat.WAT;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.dcmerge.tasks.MergeTask;
import hec2.wat.plugin.dcmerge.ui.MergeResultsWizardDialog;
import hec2.wat.plugin.dcmerge.ui.StatusPanel;
import hec2.wat.plugin.simulationcompute.PeakModel;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The results merge wizard as the host offers it: a lifecycle folder computed elsewhere merged into
 * a risk-analysis simulation's results (files copied, DSS files merged, the lifecycle's maxima and
 * the frequency curves computed again); and the rule that recomputes a realization's curve from the
 * maxima of a merged lifecycle's event series.
 */
public class ResultsMergeToolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The F part that each record path carries after its C:nnnnnn| collection prefix.
	 */
	private static final String F = "Base-2000:Peak-Base";
	private File _runs;

	/** A simulation Base-2000 of two realizations of two lifecycles of two events, computed (each event's peak 10 lifecycle + event). */
	private FrmSimulation compute() throws Exception {
		new WAT(new String[0]);
		SimulationComputeEngineManagerPlugin.getInstance();
		PeakModel model = new PeakModel();
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		model.make("Base");
		// Each event's peak is 10 × lifecycle + event, so realization 1 holds 11, 12, 21 and 22,
		// and realization 2 holds 31, 32, 41 and 42.
		FrmSimulation sim = frmSimulation(proj, "Base-2000", "01Jan2000, 0000", "31Dec2000, 2400", 2, 2, 2, Arrays.asList(model.getModelAlternatives(null).get(0)));
		proj.saveProject();
		assertTrue(sim.compute());
		_runs = new File(projFile.getParentFile(), "runs/Base/2000");
		return sim;
	}

	/** A copy of the simulation's lifecycle folder, as another machine computed it, under in/. */
	private File copyLifecycle(String realizationAndLifecycle) throws Exception {
		Path from = new File(_runs, realizationAndLifecycle).toPath();
		Path to = new File(folder.getRoot(), "in/" + realizationAndLifecycle).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>)files::iterator) {
				// Each path's parent is created before copying, so a directory appears only once a
				// file under it is copied.
				Files.createDirectories(to.resolve(from.relativize(p)).getParent());
				if (Files.isRegularFile(p))
					Files.copy(p, to.resolve(from.relativize(p)));
			}
		}
		return to.toFile();
	}

	/** Writes the event's hourly series 1, peak, 2 with the E part to the lifecycle's DSS file. */
	private static void writeEvent(File lifecycle, int event, String ePart, double peak) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = new File(lifecycle, "Base-2000.dss").getPath();
		// The collection number is the event's own number, counted from 1 and written with six
		// digits.
		tsc.fullName = "//Peak/FLOW//" + ePart + String.format("/C:%06d|", event) + F + "/";
		tsc.startTime = new HecTime("02Jan2000, 0100").value();
		tsc.interval = 60;
		tsc.times = new int[] {tsc.startTime, tsc.startTime + 60, tsc.startTime + 120};
		tsc.values = new double[] {1, peak, 2};
		tsc.numberValues = 3;
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
	}

	private PairedDataContainer read(String cPart, int realization) {
		// Paired data collections are numbered from 0, one less than the realization.
		String path = "/Base-2000/Peak/" + cPart + String.format("//C:%06d|", realization - 1) + F + "/";
		return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(new File(_runs, "Base-2000.dss").getPath(), path));
	}

	@Test
	public void wizardMergesALifecycleFolder() throws Exception {
		// Skipped without a display, because the wizard is driven through its windows.
		assumeFalse(GraphicsEnvironment.isHeadless());
		FrmSimulation sim = compute();
		File input = copyLifecycle("Realization 2/Lifecycle 4");
		writeEvent(input, 1, "1HOUR", 45);
		writeEvent(input, 2, "6HOUR", 40);
		Files.write(new File(input, "notes.txt").toPath(), "computed elsewhere".getBytes());

		System.setProperty("HasDCMergeTool", "true");
		ResultsMergeToolPlugin.main(new String[0]);
		ResultsMergeToolPlugin.getInstance().displayMergeTool();
		MergeResultsWizardDialog dialog = waitFor(() -> window(MergeResultsWizardDialog.class));
		onEdt(() -> find(dialog, JComboBox.class, "simsCombo").setSelectedItem(sim));
		// Uses invokeLater because the chooser is modal, and invokeAndWait would block until it
		// closes.
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class, "addButton").doClick());
		JFileChooser chooser = waitFor(() -> {
			Window w = window(Window.class, JFileChooser.class);
			return w == null ? null : find(w, JFileChooser.class, null);
		});
		onEdt(() -> {
			chooser.setSelectedFiles(new File[] {input});
			chooser.approveSelection();
		});
		// Next is enabled only once the chosen folder has been taken in.
		waitFor(() -> find(dialog, JButton.class, "Next >").isEnabled() ? true : null);
		onEdt(() -> find(dialog, JButton.class, "Next >").doClick());
		// the tasks found, ticked all at once through the top one
		onEdt(() -> {
			JTree tree = find(dialog, JTree.class, "nativeModelTree");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
			assertTrue(root.getChildAt(0).toString().startsWith("Merge from"));
			((DefaultCheckBoxNode)root.getChildAt(0)).setSelected(true);
		});
		onEdt(() -> find(dialog, JButton.class, "Next >").doClick());
		onEdt(() -> find(dialog, JButton.class, "Next >").doClick());
		StatusPanel status = find(dialog, StatusPanel.class, null);
		// The merge runs on after Next; this polls for up to 30 s.
		waitFor(() -> status.isValidPanel() ? true : null);
		onEdt(() -> find(dialog, JButton.class, "Finish").doClick());

		assertEquals("computed elsewhere", new String(Files.readAllBytes(new File(_runs, "Realization 2/Lifecycle 4/notes.txt").toPath())));
		// the record the simulation's lifecycle lacked is merged into its DSS file
		TimeSeriesContainer added = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(
			new File(_runs, "Realization 2/Lifecycle 4/Base-2000.dss").getPath(), "//Peak/FLOW//6HOUR/C:000002|" + F + "/"), false);
		// Index 1 holds the peak of the series 1, peak, 2.
		assertEquals(40, added.values[1], 0);
		// the lifecycle's maxima (45 and 42 over 40) and the frequency curves computed again
		PairedDataContainer r2 = read("Event-Value/Output Variable", 2);
		// Lifecycle 3 keeps 31 and 32. In lifecycle 4, event 1 takes the merged 45 in place of 41,
		// and event 2 keeps 42 from its hourly series over the merged 40.
		assertArrayEquals(new double[] {31, 32}, r2.yOrdinates[0], 0);
		assertArrayEquals(new double[] {45, 42}, r2.yOrdinates[1], 0);
		PairedDataContainer freq = read("Probability-Value/Frequency", 2);
		// Realization 2's maxima are sorted from largest. Realization 1 was not merged, so its
		// curve stays 22, 21, 12, 11.
		assertArrayEquals(new double[] {45, 42, 32, 31}, freq.yOrdinates[0], 0);
		assertArrayEquals(new double[] {22, 21, 12, 11}, read("Probability-Value/Frequency", 1).yOrdinates[0], 0);
	}

	/** The lifecycle's curve holds the greatest peak of each event's series, none where an event has none; the frequency curve takes the valid values. */
	@Test
	public void curveRecomputedFromMergedMaxima() throws Exception {
		compute();
		File input = copyLifecycle("Realization 1/Lifecycle 1");
		writeEvent(input, 1, "6HOUR", 17);
		String file = new File(input, "Base-2000.dss").getPath();
		hec.heclib.dss.HecDSSUtilities dss = new hec.heclib.dss.HecDSSUtilities();
		dss.setDSSFileName(file);
		// Event 2's only series is removed, so the merged lifecycle has no value for it.
		dss.delete(new java.util.Vector<String>(Collections.singletonList("//Peak/FLOW/02JAN2000/1HOUR/C:000002|" + F + "/")));

		// The task is built straight from the folders with no window, so this test also runs
		// headless.
		MergeTask task = new MergeActionFactoryImpl().findMergeActions(_runs, Collections.singletonList(input));
		assertTrue(task.call());
		PairedDataContainer r1 = read("Event-Value/Output Variable", 1);
		assertEquals(17, r1.yOrdinates[0][0], 0);
		assertTrue(!Const.isValid(r1.yOrdinates[0][1]));
		PairedDataContainer freq = read("Probability-Value/Frequency", 1);
		// Lifecycle 1 gives 17 (the 6HOUR peak over the hourly 11) and no second value. With
		// lifecycle 2's 21 and 22 that makes three values, at positions m/(n+1): 0.25, 0.5 and
		// 0.75.
		assertArrayEquals(new double[] {22, 21, 17}, freq.yOrdinates[0], 0);
		assertArrayEquals(new double[] {0.25, 0.5, 0.75}, freq.xOrdinates, 1e-9);
	}

	/**
	 * A null result means not found yet; this polls for up to 30 s (300 × 100 ms) and then fails.
	 */
	private static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = found.call();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("not found");
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The showing window of the type (holding a component of the other type, when given). */
	@SuppressWarnings("unchecked")
	private static <T> T window(Class<T> type, Class<?>... holding) {
		// Only the first of the holding types is checked, and the first matching window is
		// returned.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && (holding.length == 0 || find(w, holding[0], null) != null))
				return (T)w;
		return null;
	}

	/** The component of the type, with the name (or, for a button, the text) when given. */
	@SuppressWarnings("unchecked")
	private static <T> T find(Container c, Class<T> type, String name) {
		// Searches depth first and returns the first match; a null name matches any component of
		// the type.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (name == null || name.equals(child.getName())
				|| child instanceof JButton && name.equals(((JButton)child).getText())))
				return (T)child;
			if (child instanceof Container) {
				T t = find((Container)child, type, name);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
