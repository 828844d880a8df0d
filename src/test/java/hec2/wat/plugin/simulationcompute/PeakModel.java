package hec2.wat.plugin.simulationcompute;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.AbstractTrackableVariable;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.OutputPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A model plug-in that a host started on another machine (a compute node) registers from its
 * plug-in list: its output variable Peak is ten times the lifecycle plus the event, the peak of the
 * hourly hydrograph 1, peak, 2 that each event writes to its DSS file as //Peak/FLOW//1HOUR/ (the
 * variable's DSS path is //Peak/FLOW////); each compute takes the milliseconds of the setting
 * PeakModel.sleep.
 */
public class PeakModel extends SimulationComputeTest.TestPlugin implements OutputPlugin {
	public PeakModel() {
		super("Peak", "peak");
	}

	/**
	 * Constructing it is enough, since the constructor registers the plug-in.
	 */
	public static void main(String[] args) {
		new PeakModel();
	}

	public boolean compute(ModelAlternative modelAlt) {
		try {
			// A system property; without it there is no delay, and an interruption fails the
			// compute.
			Thread.sleep(Integer.getInteger("PeakModel.sleep", 0));
		} catch (InterruptedException e) {
			return false;
		}
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The compute's F part keeps each event's record apart from the others.
		DSSPathname path = new DSSPathname("//Peak/FLOW//1HOUR/" + co.getFpart() + "/");
		tsc.fileName = co.getDssFilename();
		tsc.fullName = path.getPathname();
		tsc.interval = 60;
		// Minutes: the values fall one, two and three hours after the window's start; lifecycle 4,
		// event 2 writes 1, 42, 2.
		tsc.startTime = co.getRunTimeWindow().getStartTime().value() + 60;
		tsc.times = new int[] {tsc.startTime, tsc.startTime + 60, tsc.startTime + 120};
		tsc.values = new double[] {1, 10 * co.getCurrentLifecycleNumber() + co.getCurrentEventNumber(), 2};
		tsc.numberValues = 3;
		tsc.endTime = tsc.times[2];
		// Only a write that answers 0 counts, and only then does the superclass compute run.
		return DssFileManagerImpl.getDssFileManager().write(tsc) == 0 && super.compute(modelAlt);
	}

	public boolean hasOutputVariables(ModelAlternative modelAlt) {
		return true;
	}

	public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) {
		DssOutputVariableImpl peak = new DssOutputVariableImpl();
		peak.setName("Peak");
		peak.setDssPath("//Peak/FLOW////");
		return new ArrayList<OutputVariable>(Arrays.asList(peak));
	}

	public boolean computeOutputVariables(List<OutputVariable> vars, ModelAlternative modelAlt) {
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		((AbstractTrackableVariable)vars.get(0)).setValue(10 * co.getCurrentLifecycleNumber() + co.getCurrentEventNumber());
		return true;
	}
}
