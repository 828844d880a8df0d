package hec2.wat.plugin.simulationcompute;

/**
 * A settings panel of an engine, filled from the engine when the engine builds it
 * (getSettingsPanel), that the settings dialog saves when the user presses OK.
 */
public interface ComputeEngineSettingsTab {
	/**
	 * The engine calls this while building the panel. The dialog never calls it.
	 */
	void fillForm(SimulationComputeEngine engine);

	/** Keeps the settings; false when they are not valid, which keeps the dialog open. */
	boolean saveForm();
}
