// Stand-in for the map library's map panel: holds the glyphs, draws them at their world coordinates and passes clicks to them.
package hec.map;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Glyphs join the panel when they are made. A click selects through the glyphs, topmost
 * first; a double click and the popup trigger go to the first glyph that handles them. The view
 * first shows the region extents grown by the extents of the glyphs' maps.
 */
public class MapPanel extends JPanel
{
	private final MapScale _scale = new MapScale();
	private final MapViewport _viewport = new MapViewport(this);
	private final List<MapGlyph> _glyphs = new ArrayList<MapGlyph>();
	private final WorldRect _maxExtents = new WorldRect();

	public MapPanel()
	{
		super(new BorderLayout());
		add(_viewport, BorderLayout.CENTER);
		_viewport.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e))
					return;
				LocalPt pt = new LocalPt(e.getX(), e.getY());
				for (MapGlyph g : topFirst())
					if (e.getClickCount() == 2 ? g.objectDoubleClick(pt, e.getModifiersEx()) : g.objectSelect(pt, e.getModifiersEx()) != null)
						return;
			}
		});
	}

	private void popup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		for (MapGlyph g : topFirst())
			if (g.objectPopupMenu(new LocalPt(e.getX(), e.getY()), e.getModifiersEx()))
				return;
	}

	private List<MapGlyph> topFirst()
	{
		List<MapGlyph> glyphs = new ArrayList<MapGlyph>(_glyphs);
		java.util.Collections.reverse(glyphs);
		return glyphs;
	}

	void addGlyph(MapGlyph glyph)
	{
		_glyphs.add(glyph);
		paintMap();
	}

	void removeGlyph(MapGlyph glyph)
	{
		_glyphs.remove(glyph);
		paintMap();
	}

	List<MapGlyph> getGlyphs()
	{
		return new ArrayList<MapGlyph>(_glyphs);
	}

	/** The glyphs, bottom first. */
	public List<MapGlyph> glyphList()
	{
		return getGlyphs();
	}

	/** The glyphs that draw a project's managers (a glyph whose map is a manager), bottom first. */
	public List<MapGlyph> managerGlyphList()
	{
		List<MapGlyph> list = new ArrayList<MapGlyph>();
		for (MapGlyph g : _glyphs)
			if (g.getMap() instanceof com.rma.model.Manager)
				list.add(g);
		return list;
	}

	/** The first glyph of the class, or null when the panel has none. */
	public MapGlyph findGlyphOfClass(String className)
	{
		for (MapGlyph g : _glyphs)
			if (g.getClass().getName().equals(className))
				return g;
		return null;
	}

	/** The glyphs of the class, bottom first. */
	public List<MapGlyph> findGlyphsOfClass(String className)
	{
		List<MapGlyph> list = new ArrayList<MapGlyph>();
		for (MapGlyph g : _glyphs)
			if (g.getClass().getName().equals(className))
				list.add(g);
		return list;
	}

	/** Puts the glyph of the map on the panel, shown or not. */
	public void addManagerMap(MapObject map, MapGlyph glyph, boolean shown)
	{
		glyph.setMap(map);
		if (!_glyphs.contains(glyph))
			addGlyph(glyph);
		glyph.setShown(shown);
	}

	public MapViewport viewport()
	{
		return _viewport;
	}

	public MapScale scale()
	{
		return _scale;
	}

	public void paintMap()
	{
		_viewport.repaint();
	}

	/** The region extents grown by the extents of the glyphs' maps. */
	public WorldRect getMaxExtents()
	{
		WorldRect rc = new WorldRect();
		if (!_maxExtents.isEmpty())
			rc.grow(_maxExtents);
		for (MapGlyph g : _glyphs)
		{
			hec.geometry.WorldRect ext = g.getMap() == null ? null : g.getMap().getExtent();
			if (ext != null && !ext.isEmpty())
				rc.grow(ext);
		}
		return rc;
	}

	public void growRegionExtents(hec.geometry.WorldRect rc)
	{
		_maxExtents.grow(rc);
	}
}
