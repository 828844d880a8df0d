// Stand-in for the framework's entry of a manager's glyph in a map's layer list.
package com.rma.map;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public abstract class AbstractManagerGlyphSelection
{
	protected MapGlyph _glyph;
	protected JFrame _parentFrame;
	protected MapPanel _mapPanel;
	private final String _name;

	public AbstractManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
		MapGlyph glyph, String name)
	{
		_parentFrame = parentFrame;
		_mapPanel = mapPanel;
		_glyph = glyph;
		_name = name;
	}

	public MapGlyph getGlyph()
	{
		return _glyph;
	}

	public abstract void showOptionDialog();

	public abstract void closeOptionDialog();

	public boolean isMovableInList()
	{
		return false;
	}

	public String toString()
	{
		return _name;
	}
}
