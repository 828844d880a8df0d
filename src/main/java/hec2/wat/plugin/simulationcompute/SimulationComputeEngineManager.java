package hec2.wat.plugin.simulationcompute;

/**
 * The compute engines that registered, in the order they did, and the one that computes
 * simulations (the first, until the settings dialog chooses another).
 */
public interface SimulationComputeEngineManager {
	/**
	 * Adds the engine at the end, so the first registered one stays the default current engine.
	 */
	void addComputeEngine(SimulationComputeEngine engine);

	void removeComputeEngine(SimulationComputeEngine engine);

	SimulationComputeEngine[] getComputeEngines();

	boolean hasComputeEngines();

	/** The engine that computes simulations; null when there is none. */
	SimulationComputeEngine getCurrentComputeEngine();

	void setCurrentComputeEngine(SimulationComputeEngine engine);
}
