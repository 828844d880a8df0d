/*
 * Keeps the registered compute engines in registration order, with no nulls or duplicates, and the
 * one chosen to compute; every method is synchronized on the manager, so the list and the choice
 * change together.
 */
package hec2.wat.plugin.simulationcompute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimulationComputeEngineManagerImpl implements SimulationComputeEngineManager, Serializable {
	private static final long serialVersionUID = 1L;

	private final List<SimulationComputeEngine> _engines = new ArrayList<>();
	private SimulationComputeEngine _current;

	public synchronized void addComputeEngine(SimulationComputeEngine engine) {
		if (engine != null && !_engines.contains(engine))
			_engines.add(engine);
	}

	/** Removing the current engine makes the first of those left the current one. */
	public synchronized void removeComputeEngine(SimulationComputeEngine engine) {
		_engines.remove(engine);
		if (_current == engine)
			_current = null;
	}

	public synchronized SimulationComputeEngine[] getComputeEngines() {
		// Hands out a new array, so callers such as the settings dialog can index it without
		// changing the list.
		return _engines.toArray(new SimulationComputeEngine[0]);
	}

	public synchronized boolean hasComputeEngines() {
		return !_engines.isEmpty();
	}

	public synchronized SimulationComputeEngine getCurrentComputeEngine() {
		// The first engine stands in without being stored, so the choice follows the list until
		// one is set.
		if (_current == null && !_engines.isEmpty())
			return _engines.get(0);
		return _current;
	}

	/** Only a registered engine can become the current one. */
	public synchronized void setCurrentComputeEngine(SimulationComputeEngine engine) {
		// Null is ignored, since add never stores it.
		if (_engines.contains(engine))
			_current = engine;
	}
}
