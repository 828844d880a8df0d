// Stand-in for the map library's map identifier: which object a map layer shows and how.
package hec.map;

import hec.io.Identifier;

public class MapIdentifier
{
	private final Identifier _identifier;
	private boolean _isManager;
	private boolean _mapShown;

	public MapIdentifier(Identifier identifier)
	{
		_identifier = identifier;
	}

	/** Set when the layer is a project manager rather than a map file. */
	public void setIsManager(boolean isManager)
	{
		_isManager = isManager;
	}

	public void setMapShown(boolean shown)
	{
		_mapShown = shown;
	}
}
