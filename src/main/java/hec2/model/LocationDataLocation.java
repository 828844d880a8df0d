/*
 * Data location for a named location whose type always reads as LOCATION, whatever setType has
 * stored.
 */
package hec2.model;

import hec2.plugin.model.ModelAlternative;

public class LocationDataLocation extends DataLocation 
{
	
	public LocationDataLocation(ModelAlternative modelAlt, String locName, String parameter)
	{
		super(modelAlt, locName, parameter);
	}
	
	public DataLocationType getType()
	{
		return DataLocationType.LOCATION;
	}
}
