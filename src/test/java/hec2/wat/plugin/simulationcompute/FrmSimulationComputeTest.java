package hec2.wat.plugin.simulationcompute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.model.tracking.AbstractTrackableVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.simulationcompute.SimulationComputeTest.TestPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A risk-analysis simulation computed through the single-thread engine: two realizations of two
 * lifecycles; an event-making model computes once a lifecycle and leaves two events, after which a
 * second model computes each event with its input linked to the event's output of the first, and
 * its output variable is tracked.
 */
public class FrmSimulationComputeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The options of each compute, in turn. */
	static final List<ComputeOptions> SEEN = new ArrayList<ComputeOptions>();

	/** Makes two events in each lifecycle: days 10 to 12 and 100 to 105 of its window. */
	static class Sampler extends TestPlugin implements HydrologicEventPlugin {
		Sampler() {
			super("Sampler", "sampler");
		}

		public boolean compute(ModelAlternative modelAlt) {
			ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
			int start = co.getRunTimeWindow().getStartTime().value();
			// HecTime values count minutes, so 1440 is a day: with start S, the first event runs
			// from S + 14400 to S + 17280.
			co.getEventList().add(new RunTimeWindow(new HecTime(start + 10 * 1440), new HecTime(start + 12 * 1440), null));
			co.getEventList().add(new RunTimeWindow(new HecTime(start + 100 * 1440), new HecTime(start + 105 * 1440), null));
			// A copy is kept, so the record holds the options as they stood at this compute.
			SEEN.add(co.clone());
			return super.compute(modelAlt);
		}
	}

	/** Records its options; its output variable Peak is ten times the lifecycle plus the event. */
	static class Model extends TestPlugin implements OutputPlugin {
		Model() {
			super("Model", "model");
		}

		public boolean compute(ModelAlternative modelAlt) {
			SEEN.add(((ComputeOptions)modelAlt.getComputeOptions()).clone());
			return super.compute(modelAlt);
		}

		public boolean hasOutputVariables(ModelAlternative modelAlt) {
			return true;
		}

		public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) {
			Peak peak = new Peak();
			peak.setName("Peak");
			return new ArrayList<OutputVariable>(Arrays.asList(peak));
		}

		/**
		 * Lifecycle 4, event 2 gives 10 * 4 + 2 = 42.
		 */
		public boolean computeOutputVariables(List<OutputVariable> vars, ModelAlternative modelAlt) {
			ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
			((Peak)vars.get(0)).setValue(10 * co.getCurrentLifecycleNumber() + co.getCurrentEventNumber());
			return true;
		}
	}

	static class Peak extends AbstractTrackableVariable implements OutputVariable {
	}

	/** Records the end of each lifecycle and realization. */
	static class Ends extends ComputeProgressAdapter implements FrmComputeProgressListener {
		private final List<String> _ends;

		Ends(List<String> ends) {
			_ends = ends;
		}

		public void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful) {
		}

		public void eventComputeComplete(int eventNum, boolean successful) {
		}

		public void lifecycleComputeComplete(int lifeCycleNum, boolean successful) {
			_ends.add("L" + lifeCycleNum + successful);
		}

		public void realizationComputeComplete(int realizationNum, boolean successful) {
			_ends.add("R" + realizationNum + successful);
		}
	}

	@Test
	public void realizationsLifecyclesAndEventsComputeInTurn() throws Exception {
		new WAT(new String[0]);
		SimulationComputeEngineManagerPlugin.getInstance();
		Sampler sampler = new Sampler();
		Model model = new Model();
		File projFile = new File(folder.getRoot(), "Study/Study.wat");
		Project proj = Browser.getBrowser().getProjectFactory().makeProject("Study", "", new RmaFile(projFile.getPath()));
		proj.saveProject();
		Project.setCurrentProject(proj);
		proj.fireProjectEvent(0);
		// The sampler's output, whose F part x is replaced by the compute's F part in the linked
		// path.
		sampler.make("Base", "out:GAGE:FLOW:/BASIN/GAGE/FLOW//1DAY/x/");
		// The lower-case name and parameter still link to the sampler's GAGE FLOW output, as
		// checked below.
		SimulationComputeTest.TestAlt down = model.make("Base", "in:gage:flow");
		// Two realizations of two lifecycles each; although the count is 5, the model computes
		// only the two events that the sampler lists.
		FrmSimulation sim = SimulationComputeTest.frmSimulation(proj, "Risk", "01Jan2000, 0000", "31Dec2001, 2400", 2, 2, 5,
			Arrays.asList(model.getModelAlternatives(null).get(0), sampler.getModelAlternatives(null).get(0)));
		final List<String> ends = new ArrayList<String>();
		sim.addComputeListener(new Ends(ends));

		SEEN.clear();
		assertTrue(sim.compute());
		// Lifecycles are numbered on across realizations: realization 2 holds lifecycles 3 and 4.
		assertEquals("[L1true, L2true, R1true, L3true, L4true, R2true]", ends.toString());
		// each lifecycle: the sampler, then the model for each of the sampler's two events
		assertEquals(12, SEEN.size());
		String runs = new File(projFile.getParentFile(), "runs/Risk").getPath();
		// Each lifecycle adds three records, so index 9 is lifecycle 4's sampler and index 11 is
		// the model of its second event.
		ComputeOptions lc4 = SEEN.get(9), ev2 = SEEN.get(11);
		// Event -1 marks the sampler's compute over the whole lifecycle; the options number this
		// realization 1 while its folder is Realization 2.
		assertEquals(Arrays.asList(1, 4, -1), Arrays.asList(lc4.getCurrentRealizationNumber(), lc4.getCurrentLifecycleNumber(), lc4.getCurrentEventNumber()));
		assertEquals(new File(runs, "Realization 2/Lifecycle 4/Sampler").getPath(), lc4.getRunDirectory());
		assertEquals(new File(runs, "Realization 2/Lifecycle 4/Risk.dss").getPath(), lc4.getDssFilename());
		assertEquals("Risk:Sampler-Base", lc4.getFpart());
		// A lifecycle's window runs to the end of the simulation's window.
		assertEquals("31Dec2001, 2400", lc4.getRunTimeWindow().getEndTime().dateAndTime(4));
		assertTrue(lc4.isFrmCompute());
		// Realization 2 starts at lifecycle 3.
		assertEquals(3, lc4.getInitialLifecycleNumber());
		assertEquals(Arrays.asList(1, 4, 2), Arrays.asList(ev2.getCurrentRealizationNumber(), ev2.getCurrentLifecycleNumber(), ev2.getCurrentEventNumber()));
		assertEquals(new File(runs, "Realization 2/Lifecycle 4/Event 2/Model").getPath(), ev2.getRunDirectory());
		assertTrue(new File(ev2.getRunDirectory()).isDirectory());
		assertEquals(lc4.getDssFilename(), ev2.getDssFilename());
		assertEquals("C:000002|Risk:Model-Base", ev2.getFpart());
		// Day 100 after 01Jan2000, 0000: 31 + 29 + 31 = 91 days take it to 01Apr, and 9 more to
		// 10Apr, 0000, written as 09Apr2000, 2400.
		assertEquals("09Apr2000, 2400", ev2.getRunTimeWindow().getStartTime().dateAndTime(4));
		assertEquals(2, ev2.getEventList().size());
		// Only the first model compute of a lifecycle is marked first-time.
		assertFalse(ev2.isModelFirstTime());
		assertTrue(SEEN.get(10).isModelFirstTime());
		// the model's input reads the sampler's output of the event
		assertEquals("/BASIN/GAGE/FLOW//1DAY/C:000002|Risk:Sampler-Base/", down._inputs.get(0).getLinkedToLocation().getDssPath());

		// one value a realization, one a lifecycle, one an event
		assertEquals(SEEN.get(0).getRealizationRandom(), SEEN.get(5).getRealizationRandom(), 0);
		// Records 0 to 5 belong to realization 1 and 6 to 11 to realization 2.
		assertNotEquals(SEEN.get(0).getRealizationRandom(), SEEN.get(6).getRealizationRandom(), 0);
		assertEquals(SEEN.get(10).getLifeCycleRandom(), ev2.getLifeCycleRandom(), 0);
		assertNotEquals(SEEN.get(6).getLifeCycleRandom(), lc4.getLifeCycleRandom(), 0);
		assertNotEquals(SEEN.get(10).getEventRandom(), ev2.getEventRandom(), 0);

		// the output variable's values of realization 2, a curve a lifecycle, and their frequency curve, written by the compute
		String dss = new File(runs, "Risk.dss").getPath();
		// Realization 2's records: events 1 and 2 along x, with one row each for lifecycles 3 and
		// 4.
		PairedDataContainer values = read(dss, "/Risk/Peak/Event-Value/Output Variable//C:000001|Risk:Model-Base/");
		assertArrayEquals(new double[] {1, 2}, values.xOrdinates, 0);
		assertArrayEquals(new double[] {31, 32}, values.yOrdinates[0], 0);
		assertArrayEquals(new double[] {41, 42}, values.yOrdinates[1], 0);
		PairedDataContainer freq = read(dss, "/Risk/Peak/Probability-Value/Frequency//C:000001|Risk:Model-Base/");
		// The four values, largest first, against i / (n + 1) with n = 4: from 1/5 to 4/5.
		assertArrayEquals(new double[] {0.2, 0.4, 0.6, 0.8}, freq.xOrdinates, 1e-6);
		assertArrayEquals(new double[] {42, 41, 32, 31}, freq.yOrdinates[0], 0);

		// lifecycle 4 computed alone (as a machine of a distributed compute does) draws the same values
		sim.setSpecifiedLifeCyclesToRun(Arrays.asList(4));
		SEEN.clear();
		assertTrue(sim.compute());
		// One sampler compute and two event computes.
		assertEquals(3, SEEN.size());
		assertEquals(ev2.getEventRandom(), SEEN.get(2).getEventRandom(), 0);
		assertEquals(lc4.getLifeCycleRandom(), SEEN.get(0).getLifeCycleRandom(), 0);
		assertEquals(lc4.getRealizationRandom(), SEEN.get(0).getRealizationRandom(), 0);
		// and keeps the values of the realization's other lifecycle
		assertArrayEquals(new double[] {31, 32}, read(dss, "/Risk/Peak/Event-Value/Output Variable//C:000001|Risk:Model-Base/").yOrdinates[0], 0);
	}

	private static PairedDataContainer read(String file, String path) {
		PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(file, path));
		// A missing record fails with its path as the message.
		assertTrue(path, pdc != null);
		return pdc;
	}
}
