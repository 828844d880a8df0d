package hec2.wat.plugin.fc;

import static hec2.wat.plugin.simulationcompute.SimulationComputeTest.frmSimulation;
import static hec2.wat.plugin.Screens.button;
import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;

/** The fragility curve plug-in in the host: its alternatives edited on the project's levees, and their breach elevations computed. */
public class FragilityCurvePluginTest {

	/**
	 * Each test gets its own root, so the project and the alternatives' files start empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FragilityCurvePlugin _plugin;
	private Project _project;

	/** The host and its window with the plug-in, on a project whose watershed has computation points along two levees. */
	private void start() throws Exception {
		WAT host = new WAT(new String[0]);
		host.setBrowserFrame(new WatFrame());
		_plugin = new FragilityCurvePlugin();
		File projFile = new File(folder.getRoot(), "Basin/Basin.wat");
		_project = Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(projFile.getPath()));
		File watershed = new File(projFile.getParentFile(), "watershed");
		watershed.mkdirs();
		// Three points lie on Creek at 100, 500 and 900, and one lies on River at 300.
		Files.write(new File(watershed, "ComputationPoints.txt").toPath(), ("Creek 100\t0\t0\tCreek\t100\nCreek 500\t0\t0\tCreek\t500\n"
			+ "Creek 900\t0\t0\tCreek\t900\nRiver 300\t0\t0\tRiver\t300\n").getBytes("UTF-8"));
		// North Levee covers Creek stations 400 to 950, so Creek 500 and Creek 900 lie on it and
		// Creek 100 does not.
		Files.write(new File(watershed, "Levees.txt").toPath(), "North Levee\tCreek\t400\t950\nSouth Levee\tRiver\t0\t1000\n".getBytes("UTF-8"));
		Browser.getBrowserFrame().setProject(_project);
		_project.saveProject();
		_project.fireProjectEvent(0);
	}

	/**
	 * A new alternative through the plug-in's factory and editor: the first levee chosen lists the
	 * computation points on its stream between its stations, and the curve typed for one is saved
	 * with the random type and read back. A location that is no computation point is offered for
	 * removal when the editor opens, and is dropped.
	 */
	@Test
	public void alternativeEditedOnTheLeveesAndStaleLocationsDropped() throws Exception {
		start();
		JComponent panel = _plugin.getAltObjectFactory().createNewObjectPanel();
		find(panel, JTextField.class).get(0).setText("Base");
		// A new alternative has no locations yet, so no dialog of missing locations is awaited.
		inDialog(() -> _plugin.getAltObjectFactory().createObject(panel), false, editor -> {
			List<RmaJComboBox> combos = find(editor, RmaJComboBox.class);
			combos.get(0).setSelectedItem("LifeCycle");
			combos.get(1).setSelectedIndex(0);
			assertEquals("North Levee", String.valueOf(combos.get(1).getSelectedItem()));
			List<String> locations = new ArrayList<String>();
			for (int i = 0; i < combos.get(2).getItemCount(); i++)
				locations.add(String.valueOf(combos.get(2).getItemAt(i)));
			assertEquals(Arrays.asList("Creek 500", "Creek 900"), locations);
			JTable table = find(editor, JTable.class).get(0);
			String[][] rows = {{"100", "0"}, {"102", "0.5"}, {"104", "1"}};
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < 2; c++)
					table.setValueAt(rows[r][c], r, c);
		});
		FragilityCurveAlt alt = reopened("Base");
		assertEquals(FragilityCurveAlt.RAND_TYPE_LIFECYCLE, alt.getRandomType());
		// Only the location a curve was typed for is saved, not every location of the levee.
		assertEquals(1, alt.getFailureCurveLocations().size());
		FragilityCurveFailLocation loc = alt.getFailureCurveLocations().get(0);
		assertEquals("Creek 500", loc.getFLocName());
		assertEquals(3, loc.getFragTable().getPairCount());
		assertEquals(102, loc.getFragTable().getXValue(1), 0);

		// The clone is renamed to a name that is no computation point and is saved directly, so
		// the editor finds it stale when it opens.
		FragilityCurveFailLocation gone = loc.clone();
		gone.setFLocName("Old Creek 200");
		List<FragilityCurveFailLocation> both = alt.getFailureCurveLocations();
		both.add(gone);
		alt.setFailureCurveLocations(both);
		alt.saveData();
		inDialog(() -> _plugin.editAlternative(alt), true, editor -> {});
		assertEquals(1, reopened("Base").getFailureCurveLocations().size());
	}

	/**
	 * A risk-analysis simulation of two realizations of two lifecycles of two events: each event
	 * writes the breach elevation of the failure location to its lifecycle's DSS file, the
	 * elevation of the curve (100 to 104 feet over probabilities 0 to 1, on a straight line) at
	 * the random probability drawn, with the report and the alternative as computed. The
	 * probability is drawn anew each event, each lifecycle or each realization as the random type
	 * says. A curve that does not end at probability 1 stops the compute.
	 */
	@Test
	public void breachElevationsByEventLifecycleAndRealization() throws Exception {
		start();
		FragilityCurveAlt alt = new FragilityCurveAlt("Base");
		alt.setFile(new RmaFile(new File(_plugin.getDirectory(), "Base.fc").getPath()));
		alt.setProject(_project);
		FragilityCurveFailLocation loc = new FragilityCurveFailLocation("Creek 500");
		PairedValues curve = new PairedValues();
		curve.addPair(100, 0);
		curve.addPair(102, 0.5);
		curve.addPair(104, 1);
		loc.setFragTable(curve);
		alt.setFailureCurveLocations(Arrays.asList(loc));
		_plugin.addAlternative(alt);
		FrmSimulation sim = frmSimulation(_project, "Risk", "01Jan2000, 0000", "31Dec2000, 2400", 2, 2, 2, _plugin.getModelAlternatives(null));

		double[][] byEvent = compute(sim, alt, FragilityCurveAlt.RAND_TYPE_EVENT);
		// By event, the two events of lifecycle 1 draw different probabilities.
		assertNotEquals(byEvent[0][0], byEvent[0][1], 0);
		// The report and the computed alternative are written per event, here for event 2 of
		// lifecycle 4 in realization 2.
		assertTrue(new File(sim.getLifecycleDirectory(2, 4), "Event 2/fc/Fragility Curve/Base.fcr").isFile());
		assertTrue(new File(sim.getLifecycleDirectory(2, 4), "Event 2/fc/Fragility Curve/Base.fcx").isFile());
		double[][] byLifecycle = compute(sim, alt, FragilityCurveAlt.RAND_TYPE_LIFECYCLE);
		// By lifecycle, both events of lifecycle 1 share a draw, and lifecycle 2 draws anew.
		assertEquals(byLifecycle[0][0], byLifecycle[0][1], 0);
		assertNotEquals(byLifecycle[0][0], byLifecycle[1][0], 0);
		double[][] byRealization = compute(sim, alt, FragilityCurveAlt.RAND_TYPE_REALIZATION);
		// By realization, lifecycles 1 and 2 (realization 1) share one draw, and lifecycle 3
		// (realization 2) draws anew.
		assertEquals(byRealization[0][0], byRealization[1][1], 0);
		assertNotEquals(byRealization[1][0], byRealization[2][0], 0);

		// The last pair now has probability 1.5, so the curve no longer ends at 1 and the compute
		// fails.
		curve.addPair(105, 1.5);
		assertFalse(sim.compute());
	}

	/** A location without a curve (a name only) passes the editor's checks and is left out when the alternative is saved, the others kept; it cannot be computed. */
	@Test
	public void locationWithoutCurveLeftOutOfTheSave() throws Exception {
		start();
		FragilityCurveAlt alt = new FragilityCurveAlt("Base");
		alt.setFile(new RmaFile(new File(_plugin.getDirectory(), "Base.fc").getPath()));
		alt.setProject(_project);
		FragilityCurveFailLocation loc = new FragilityCurveFailLocation("Creek 500");
		PairedValues curve = new PairedValues();
		curve.addPair(100, 0);
		curve.addPair(104, 1);
		loc.setFragTable(curve);
		FragilityCurveFailLocation bare = new FragilityCurveFailLocation("Creek 900");
		alt.setFailureCurveLocations(Arrays.asList(loc, bare));
		_plugin.addAlternative(alt);
		assertTrue(alt.dataOK(new String[1]));
		assertTrue(alt.saveData());
		// A non-null result marks the bare location as not computable.
		assertNotNull(bare.isComputable(alt));
		FragilityCurveAlt back = reopened("Base");
		assertEquals(1, back.getFailureCurveLocations().size());
		assertEquals("Creek 500", back.getFailureCurveLocations().get(0).getFLocName());
	}

	/** The probabilities drawn in each lifecycle's events, each checked against its elevation on the curve. */
	private static double[][] compute(FrmSimulation sim, FragilityCurveAlt alt, String randomType) throws Exception {
		alt.setRandomType(randomType);
		assertTrue(sim.compute());
		double[][] probs = new double[4][2];
		for (int lifecycle = 1; lifecycle <= 4; lifecycle++)
			for (int event = 1; event <= 2; event++) {
				// Lifecycles 1 and 2 belong to realization 1, and 3 and 4 to realization 2: (3 +
				// 1) / 2 = 2.
				String file = sim.getLifecycleDssFile((lifecycle + 1) / 2, lifecycle);
				// The event number is in the collection part, for example C:000002 for event 2.
				String path = String.format("//Creek 500/Probability-Elev//Breach Elevation/C:%06d|Risk:Fragility Curve-Base/", event);
				PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(file, path));
				probs[lifecycle - 1][event - 1] = pdc.xOrdinates[0];
				// The curve rises 4 feet per unit of probability from 100, so p = 0.25 gives 101
				// feet.
				assertEquals(100 + 4 * pdc.xOrdinates[0], pdc.yOrdinates[0][0], 1e-4);
			}
		return probs;
	}

	/** The alternative as the plug-in reads it when the project is opened again. */
	private FragilityCurveAlt reopened(String name) {
		_project.saveProject();
		_project.fireProjectEvent(2);
		_project = Browser.getBrowser().getProjectFactory().makeProject(null, null, _project.getProjectFile());
		assertTrue(_project.loadProjectFile());
		Browser.getBrowserFrame().setProject(_project);
		_project.fireProjectEvent(0);
		return _plugin.getAlt(name);
	}

	/**
	 * Runs what opens the modal editor, presses OK in the dialog of missing locations it opens
	 * when one is awaited, works on the editor and presses OK.
	 */
	private static void inDialog(Runnable open, boolean missing, Consumer<FragilityCurveEditor> work) throws Exception {
		// The editor is modal and blocks whoever opens it, so it is opened off the test's thread.
		Thread t = new Thread(open);
		t.start();
		FragilityCurveEditor shown = showing(FragilityCurveEditor.class);
		if (missing) {
			MissingLocDialog dlg = showing(MissingLocDialog.class);
			SwingUtilities.invokeLater(() -> button(dlg, "OK").doClick());
			// the locations are dropped once the dialog has closed, which marks the editor modified
			for (int i = 0; i < 200 && !shown.isModified(); i++)
				Thread.sleep(50);
		}
		// The editor's table and buttons are used on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			work.accept(shown);
			button(shown, "OK").doClick();
		});
		// If the opening thread has not ended, a dialog was left open, and the test fails instead
		// of hanging.
		t.join(10000);
		assertFalse(t.isAlive());
	}
}
