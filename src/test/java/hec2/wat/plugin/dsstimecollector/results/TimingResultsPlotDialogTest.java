/*
 * Tests the dialog that the host frame's compute-timings action opens on a simulation's timings
 * file. Each test builds a project with one simulation named Storm and writes StormTimings.dss
 * into the simulation directory. It then opens the dialog and drives its combo boxes while
 * checking the summary table and the number of plotted curves. waitFor polls conditions on the
 * event thread because the dialog fills its table and plot asynchronously. curves adds up the
 * curves in every viewport of the plot panel.
 */
package hec2.wat.plugin.dsstimecollector.results;

import static hec2.wat.plugin.Screens.find;
import static hec2.wat.plugin.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.gfx2d.PairedDataSet;
import hec.gfx2d.Viewport;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;

/** The compute timings of a simulation, in the dialog that the host's Tools > Compute Timings... opens. */
public class TimingResultsPlotDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Two summary values, the event times of two lifecycles of two models, and their totals by lifecycle. */
	private static final String TIMINGS = "DSS-STANDIN 1\n"
		+ "RECORD 92 //Storm/TIME/simulation//Total Compute Time/\nDATA 1\n84000\nEND\n"
		+ "RECORD 90 //Storm/TIME/simulation//Events Computed/\nDATA 1\n6\nEND\n"
		+ "RECORD 200 //Storm/EVENT-TIME/LIFECYCLE//C:000001|Storm/\nlabels=Sampler\tRouting\nDATA 3\n1\t1000\t4000\n2\t1500\t5000\n3\t2000\t6000\nEND\n"
		+ "RECORD 200 //Storm/EVENT-TIME/LIFECYCLE//C:000002|Storm/\nlabels=Sampler\tRouting\nDATA 3\n1\t500\t3000\n2\t1000\t9000\n3\t1500\t6000\nEND\n"
		+ "RECORD 200 //Storm/LIFECYCLE-TIME/COMPUTE///\nlabels=Sampler\tRouting\nDATA 2\n1\t4500\t15000\n2\t3000\t18000\nEND\n";

	/**
	 * The summary table holds the simulation's values; the Totals plot shows both models, with the
	 * statistics of the first lifecycle's first location (Sampler: 3000 ms at least), none for all
	 * locations, and for Routing its minimum, maximum and average (15000, 18000 and 16500 ms, or
	 * 15, 18 and 16.5 s); the second lifecycle's record keeps the location and plots its events
	 * (3000, 9000, 6000 ms: 9 s at most).
	 */
	@Test
	public void summaryTableAndLifecycleAndLocationPlots() throws Exception {
		// the host and its window, without its plug-ins
		WAT host = new WAT(new String[0]);
		// The host gets a frame so that Browser.getBrowserFrame returns a WatFrame whose
		// computeTimingsAction can be called.
		host.setBrowserFrame(new WatFrame());
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(new File(folder.getRoot(), "Basin/Basin.wat").getPath()));
		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Storm", "");
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "Storm.sim").getPath()));
		proj.addManager(sim);
		Browser.getBrowserFrame().setProject(proj);
		proj.saveProject();
		new File(sim.getSimulationDirectory()).mkdirs();
		// The file goes into the simulation directory, named after the simulation.
		Files.write(new File(sim.getSimulationDirectory(), "StormTimings.dss").toPath(), TIMINGS.getBytes("UTF-8"));

		// As soon as the action returns on the event thread, the dialog is looked up among the
		// showing windows.
		SwingUtilities.invokeAndWait(() -> ((WatFrame)Browser.getBrowserFrame()).computeTimingsAction());
		TimingResultsPlotDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof TimingResultsPlotDialog && w.isShowing())
				dialog = (TimingResultsPlotDialog)w;
		TimingResultsPlotDialog shown = dialog;
		try {
			JTable table = find(shown, JTable.class).get(0);
			List<RmaJComboBox> combos = find(shown, RmaJComboBox.class);
			// The combo boxes are taken by their position in the list that find returns: records,
			// locations and time units.
			RmaJComboBox records = combos.get(1), locations = combos.get(2), time = combos.get(3);
			// There are five rows: the two summary values, then minimum, maximum and average. For
			// Sampler the lifecycle totals are 4500 and 3000, so the minimum is 3000.
			waitFor(() -> table.getRowCount() == 5 && curves(shown) == 2);
			assertEquals("Events Computed", table.getValueAt(0, 0));
			assertEquals(6, value(table, 0), 0);
			assertEquals(84000, value(table, 1), 0);
			assertEquals("Totals", String.valueOf(records.getSelectedItem()));
			assertEquals("Sampler", locations.getSelectedItem());
			assertEquals(3000, value(table, 2), 0);

			// Index 0 stands for all locations; the table then keeps only the two summary rows.
			SwingUtilities.invokeAndWait(() -> locations.setSelectedIndex(0));
			waitFor(() -> table.getRowCount() == 2);
			SwingUtilities.invokeAndWait(() -> locations.setSelectedItem("Routing"));
			waitFor(() -> table.getRowCount() == 5);
			// Routing's lifecycle totals are 15000 and 18000, so the minimum is 15000, the maximum
			// 18000 and the average 16500.
			assertEquals(15000, value(table, 2), 0);
			assertEquals(18000, value(table, 3), 0);
			assertEquals(16500, value(table, 4), 0);
			// Time index 1 shows seconds: 15000 ms becomes 15 and 16500 ms becomes 16.5. The test
			// waits until row 2 reads 15.
			SwingUtilities.invokeAndWait(() -> time.setSelectedIndex(1));
			waitFor(() -> table.getRowCount() == 5 && value(table, 2) == 15);
			assertEquals(16.5, value(table, 4), 1e-9);

			// The lifecycle record is chosen by its displayed text, and the loop scans every item.
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < records.getItemCount(); i++)
					if ("LifeCycle:2".equals(String.valueOf(records.getItemAt(i))))
						records.setSelectedIndex(i);
			});
			// Lifecycle 2 has two columns, so it plots two curves. The location stays Routing and
			// the unit stays seconds, so the largest of 3000, 9000 and 6000 ms reads 9.
			waitFor(() -> curves(shown) == 2 && table.getRowCount() == 5);
			assertEquals("Routing", locations.getSelectedItem());
			assertEquals(9, value(table, 3), 0);
		} finally {
			// Disposing in finally on the event thread closes the dialog even when an assertion
			// fails.
			SwingUtilities.invokeAndWait(() -> shown.dispose());
		}
	}

	/** Without a COMPUTE record, All Lifecycles plots the records of both lifecycles (two curves each). */
	@Test
	public void allLifecyclesWithoutTotals() throws Exception {
		WAT host = new WAT(new String[0]);
		host.setBrowserFrame(new WatFrame());
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Basin", "", new RmaFile(new File(folder.getRoot(), "Basin/Basin.wat").getPath()));
		WatSimulation sim = (WatSimulation)proj.createManager(WatSimulation.class.getName(), "Storm", "");
		sim.setFile(new RmaFile(new File(proj.getProjectDirectory(), "Storm.sim").getPath()));
		proj.addManager(sim);
		Browser.getBrowserFrame().setProject(proj);
		proj.saveProject();
		new File(sim.getSimulationDirectory()).mkdirs();
		// The text is cut just before the COMPUTE record, which keeps the two summary records and
		// both lifecycle records.
		String timings = TIMINGS.substring(0, TIMINGS.indexOf("RECORD 200 //Storm/LIFECYCLE-TIME/COMPUTE"));
		Files.write(new File(sim.getSimulationDirectory(), "StormTimings.dss").toPath(), timings.getBytes("UTF-8"));

		SwingUtilities.invokeAndWait(() -> ((WatFrame)Browser.getBrowserFrame()).computeTimingsAction());
		TimingResultsPlotDialog shown = showing(TimingResultsPlotDialog.class);
		try {
			RmaJComboBox records = find(shown, RmaJComboBox.class).get(1);
			// The test first waits for the initial two-curve plot, then picks index 0. Two
			// lifecycles with two locations each give four curves.
			waitFor(() -> curves(shown) == 2);
			SwingUtilities.invokeAndWait(() -> records.setSelectedIndex(0));
			assertEquals("<All Lifecycles>", String.valueOf(records.getSelectedItem()));
			waitFor(() -> curves(shown) == 4);
		} finally {
			SwingUtilities.invokeAndWait(() -> shown.dispose());
		}
	}

	private static double value(JTable table, int row) {
		// Parsing the cell's string form accepts number or text cells alike.
		return Double.parseDouble(String.valueOf(table.getValueAt(row, 1)));
	}

	/** The curves of the data sets plotted. */
	private static int curves(TimingResultsPlotDialog dialog) {
		// Each glyph's object is cast to PairedDataSet, and the curve counts of all glyphs in all
		// viewports are summed.
		int n = 0;
		for (Viewport vp : dialog.getPlotpanel().getViewports())
			for (int i = 0; i < vp.getGlyphVector().size(); i++)
				n += ((PairedDataSet)vp.getGlyphVector().get(i).getG2dObject()).getCurveCount();
		return n;
	}

	/** Waits, checking on the event thread, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		// The flag carries the result out of the event-thread lambda. Each try sleeps 50 ms first,
		// for at most 200 tries, about 10 s, and the test fails if the condition never holds.
		AtomicBoolean met = new AtomicBoolean();
		for (int i = 0; i < 200 && !met.get(); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
		}
		assertTrue(met.get());
	}
}
