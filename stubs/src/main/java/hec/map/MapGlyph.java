// Stand-in for the map library's glyph: draws one map object on a map panel and answers clicks on it.
package hec.map;

import hec.lang.NamedType;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** The base glyph draws nothing and finds nothing; subclasses draw their map's objects. */
public class MapGlyph
{
	/** A selected object of a glyph; equal when glyph and object are. */
	public static class Selection
	{
		public final MapGlyph glyph;
		public final Object object;
		/** Set for a selection that lasts only until the next click. */
		public final boolean temporary;

		public Selection(MapGlyph glyph, Object object, boolean temporary)
		{
			this.glyph = glyph;
			this.object = object;
			this.temporary = temporary;
		}

		public boolean equals(Object o)
		{
			return o instanceof Selection && ((Selection)o).glyph == glyph && java.util.Objects.equals(((Selection)o).object, object);
		}

		public int hashCode()
		{
			return java.util.Objects.hashCode(object);
		}
	}

	protected MapPanel _mapPanel;
	protected float _glyphLevel;
	private MapObjectInterface _map;
	private boolean _shown = true;

	public MapGlyph(MapPanel panel, MapObjectInterface map)
	{
		_mapPanel = panel;
		setMap(map);
		panel.addGlyph(this);
	}

	public void draw(Graphics g, MapScale scale)
	{
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public void setMap(MapObjectInterface map)
	{
		_map = map;
	}

	public String getName()
	{
		return _map == null ? "" : _map.getName();
	}

	/** Takes the glyph off its panel. */
	public void close()
	{
		_mapPanel.removeGlyph(this);
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
		_mapPanel.paintMap();
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return ModeDrawingAttributeSet.getModeAttributeSet(_mapPanel.toString()).getModelAttributeSet(getName());
	}

	public static boolean isShiftDown(int modifiers)
	{
		return (modifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK)) != 0;
	}

	public NamedType findObject(LocalPt pt)
	{
		return null;
	}

	public NamedType objectSelect(LocalPt pt, int modifiers)
	{
		return findObject(pt);
	}

	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		return false;
	}

	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		return false;
	}

	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		return null;
	}
}
