package hec2.wat.plugin.simulationcompute;

/**
 * A settings panel of an engine that the settings dialog fills from the engine when it opens and
 * saves when the user presses OK.
 */
public interface ComputeEngineSettingsTab {
	void fillForm(SimulationComputeEngine engine);

	/** Keeps the settings; false when they are not valid, which keeps the dialog open. */
	boolean saveForm();
}
