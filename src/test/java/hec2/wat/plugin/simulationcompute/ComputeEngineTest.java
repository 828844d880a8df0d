/*
 * Tests two parts of simulation computing. First, the single-thread engine runs a simulation's
 * options in order and saves results for each lifecycle, stopping after the first options that
 * fail. Second, the settings dialog shows one radio button per registered engine and makes the
 * chosen engine current only when every settings tab saves. The test engine is added to the shared
 * manager singleton and removed in a finally block, so later tests see the manager as it was.
 */
package hec2.wat.plugin.simulationcompute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The single-thread engine's run of a simulation's options, and the choice of the engine. */
public class ComputeEngineTest {

	/**
	 * Each test gets a fresh folder, deleted afterwards, to hold the project file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The first options compute and save lifecycles 1 and 2 with status 0. The second fail and
	 * save lifecycle 3 with status 1. The third are never reached, so lifecycle 4 is absent.
	 */
	@Test
	public void optionsComputedInTurnUntilOneFails() throws Exception {
		Project proj = new Project(new RmaFile(new File(folder.getRoot(), "P/P.prj").getPath()));
		final List<String> saved = new ArrayList<String>();
		// Overriding saveResults records each call as "lifecycle:status" instead of writing
		// results.
		WatSimulation sim = new WatSimulation() {
			public void saveResults(int lifecycle, int status) {
				saved.add(lifecycle + ":" + status);
			}
		};
		sim.setName("S");
		sim.setProject(proj);
		List<WatSimOptions> options = new ArrayList<WatSimOptions>();
		options.add(options(sim, true, 1, 2));
		options.add(options(sim, false, 3));
		options.add(options(sim, true, 4));
		assertFalse(new SingleThreadedSequentialEngine().computeRealizations(sim, options));
		// the failed lifecycle's results are saved as failed; the options after it do not compute
		assertEquals("[1:0, 2:0, 3:1]", saved.toString());
	}

	/**
	 * Builds options whose compute returns a fixed result; the varargs list is copied into an
	 * ArrayList because Arrays.asList is fixed-size.
	 */
	private static WatSimOptions options(WatSimulation sim, final boolean computes, Integer... lifecycles) {
		WatSimOptions wso = new WatSimOptions(sim) {
			public boolean compute(WatSimulation s) {
				return computes;
			}
		};
		wso.setLifecyclesToCompute(new ArrayList<Integer>(Arrays.asList(lifecycles)));
		return wso;
	}

	@Test
	public void settingsDialogKeepsChosenEngineOnceEveryTabSaves() {
		// The dialog needs a display, so headless runs skip the test instead of failing it.
		assumeFalse(GraphicsEnvironment.isHeadless());
		SimulationComputeEngineManager manager = SimulationComputeEngineManagerPlugin.getInstance().getManager();
		// The first registered engine is the one expected to be current when no other is chosen.
		SimulationComputeEngine serial = manager.getComputeEngines()[0];
		TestEngine other = new TestEngine();
		manager.addComputeEngine(other);
		try {
			assertSame(serial, manager.getCurrentComputeEngine());
			SimulationComputeEngineSettingsDialog dialog = new SimulationComputeEngineSettingsDialog();
			List<JRadioButton> buttons = new ArrayList<JRadioButton>();
			findButtons(dialog.getContentPane(), buttons);
			// Two buttons are expected, one for the first engine and one for the test engine, in
			// that order.
			assertEquals(2, buttons.size());
			assertTrue(buttons.get(0).isSelected());
			// Selecting a button only marks a choice; the manager keeps its engine until saveForm
			// succeeds.
			buttons.get(1).setSelected(true);
			// a tab that refuses its settings keeps the engine that computes
			other._tab._valid = false;
			assertFalse(dialog.saveForm());
			assertSame(serial, manager.getCurrentComputeEngine());
			other._tab._valid = true;
			assertTrue(dialog.saveForm());
			assertSame(other, manager.getCurrentComputeEngine());
			dialog.dispose();
		} finally {
			// Removal runs even after a failed assertion, so the singleton does not keep the test
			// engine.
			manager.removeComputeEngine(other);
		}
		// removing the current engine makes the first one current again
		assertSame(serial, manager.getCurrentComputeEngine());
	}

	/**
	 * Collects radio buttons depth-first in component order, searching nested containers.
	 */
	private static void findButtons(Container c, List<JRadioButton> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JRadioButton)
				found.add((JRadioButton)child);
			else if (child instanceof Container)
				findButtons((Container)child, found);
		}
	}

	/**
	 * A settings tab whose saveForm returns the _valid flag, so the test can make a tab accept or
	 * refuse.
	 */
	static class TestTab extends JPanel implements ComputeEngineSettingsTab {
		boolean _valid;

		public void fillForm(SimulationComputeEngine engine) {
		}

		public boolean saveForm() {
			return _valid;
		}
	}

	/**
	 * A minimal engine whose settings panel is its TestTab; its compute always reports failure.
	 */
	static class TestEngine implements SimulationComputeEngine {
		final TestTab _tab = new TestTab();

		public Component getSettingsPanel() {
			return _tab;
		}

		public String getTitle() {
			return "Test engine";
		}

		public Icon getIcon() {
			return null;
		}

		public String getTip() {
			return null;
		}

		public boolean computeRealizations(WatSimulation sim, Collection<WatSimOptions> simOptions) {
			return false;
		}

		public void cancelCompute() {
		}

		public boolean hasComputeOptions() {
			return false;
		}

		public Component getComputeOptionsPanel() {
			return null;
		}
	}
}
