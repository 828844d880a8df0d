package hec2.wat.plugin.simulationcompute;

import hec.model.OutputVariable;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.OutputPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A model plug-in that a host started on another machine (a compute node) registers from its
 * plug-in list: its output variable Peak is ten times the lifecycle plus the event; each compute
 * takes the milliseconds of the setting PeakModel.sleep.
 */
public class PeakModel extends SimulationComputeTest.TestPlugin implements OutputPlugin {
	public PeakModel() {
		super("Peak", "peak");
	}

	public static void main(String[] args) {
		new PeakModel();
	}

	public SimulationComputeTest.TestAlt make(String name) {
		return super.make(name);
	}

	public boolean compute(ModelAlternative modelAlt) {
		try {
			Thread.sleep(Integer.getInteger("PeakModel.sleep", 0));
		} catch (InterruptedException e) {
			return false;
		}
		return super.compute(modelAlt);
	}

	public boolean hasOutputVariables(ModelAlternative modelAlt) {
		return true;
	}

	public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) {
		FrmSimulationComputeTest.Peak peak = new FrmSimulationComputeTest.Peak();
		peak.setName("Peak");
		return new ArrayList<OutputVariable>(Arrays.asList(peak));
	}

	public boolean computeOutputVariables(List<OutputVariable> vars, ModelAlternative modelAlt) {
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		((FrmSimulationComputeTest.Peak)vars.get(0)).setValue(10 * co.getCurrentLifecycleNumber() + co.getCurrentEventNumber());
		return true;
	}
}
