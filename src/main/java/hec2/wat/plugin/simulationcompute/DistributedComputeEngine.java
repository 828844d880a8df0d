package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.FrmSimulation;

/**
 * An engine that computes a simulation's lifecycles on other machines; the log of the compute is
 * kept in a file of its own.
 */
public interface DistributedComputeEngine extends SimulationComputeEngine {
	/**
	 * The file that keeps the log of the simulation's distributed compute.
	 */
	String getLogFile(FrmSimulation sim);
}
