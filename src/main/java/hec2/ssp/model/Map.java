package hec2.ssp.model;

import com.rma.model.MapManager;

/**
 * The project's map manager: the background maps, origin and zoom of the map window. MapNode
 * shows it in the project tree; SSPProject keeps one base map, and MapFactory/NewMapCommand make
 * more.
 */
public class Map extends MapManager
{
	/**
	 * Adds nothing to MapManager; all behaviour is inherited.
	 */
	public Map()
	{
		super();
	}
}
