// Stand-in for the framework's list of map files chosen to be added to a project.
package com.rma.map;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SelectedMapsList
{
	private final List<File> _maps;
	private final boolean _shown;

	/** @param shown whether the maps are drawn at once in the map windows */
	public SelectedMapsList(File[] maps, boolean shown)
	{
		_maps = Arrays.asList(maps);
		_shown = shown;
	}

	public List<File> getMaps()
	{
		return _maps;
	}

	public boolean isShown()
	{
		return _shown;
	}
}
