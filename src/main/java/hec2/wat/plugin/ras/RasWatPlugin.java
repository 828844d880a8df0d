package hec2.wat.plugin.ras;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * The RAS plug-in as others ask it for its plans' elements, data locations and breach locations.
 */
public interface RasWatPlugin
{
	/**
	 * The name by which this plug-in is known to the others.
	 */
	String getName();

	/**
	 * The map elements of the plan of the alternative.
	 */
	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt);

	/**
	 * @param direction 0 for the input locations, anything else for the output locations
	 */
	List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction);

	/** The path of the plan file of the alternative; null when it cannot be found. */
	String getPlanFile(ModelAlternative modelAlt);

	/**
	 * Each entry carries a trigger elevation that setBreachElevations can send back.
	 */
	List<BreachLocation> getBreachLocations(ModelAlternative modelAlt);

	/**
	 * Sets the trigger elevations of the breach locations of the plan that the list holds.
	 */
	boolean setBreachElevations(String simName, String rasPlanName, List<BreachLocation> elevations);
}
