package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.util.Collection;

import javax.swing.Icon;

/**
 * A way of computing a simulation: it runs each of the simulation's compute options (each a set of
 * lifecycles to compute) and reports whether all of them computed.
 */
public interface SimulationComputeEngine {
	/** The panel of the engine's settings, shown in the settings dialog; null when it has none. */
	Component getSettingsPanel();

	/**
	 * Labels the engine's choice and its tab in the settings dialog, with getIcon and getTip.
	 */
	String getTitle();

	Icon getIcon();

	String getTip();

	/**
	 * True only when every one of the compute options computed.
	 */
	boolean computeRealizations(WatSimulation sim, Collection<WatSimOptions> simOptions);

	void cancelCompute();

	/** Whether the engine has options of its own for each compute. */
	boolean hasComputeOptions();

	Component getComputeOptionsPanel();
}
