// Stand-in for the framework's map window: an internal window with a map panel showing the glyphs of managers.
package com.rma.client;

import com.rma.map.MapToolsGlyph;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A manager is drawn by the glyph class named after it in the map package beside its own:
 * pkg.model.DataStore by pkg.map.DataStoreGlyph, or with the program's prefix, a.ssp.model.Map by
 * a.ssp.map.SSPMapGlyph, or in its own package without "Map", hec.map.aidem.AiDemFltMap by
 * hec.map.aidem.AiDemFltGlyph, made with (MapPanel, manager); made, it joins the panel.
 */
public class MapSchematic extends javax.swing.JInternalFrame implements MapWindow, MapMouseHandler
{
	private final MapPanel _mapPanel = new MapPanel();
	private final List<MapObjectInterface> _managers = new ArrayList<>();
	private final Map<Class, MapMouseHandler> _handlers = new HashMap<>();
	private boolean _shouldSaveLayout = true;

	public MapSchematic(String title)
	{
		super(title, true, true, true, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		setSize(600, 450);
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** Draws the map again. */
	public void paintMap()
	{
		_mapPanel.paintMap();
	}

	/** Shows a manager on the map through its glyph. */
	public void addManagerMap(MapObjectInterface mgr)
	{
		if (mgr == null || _managers.contains(mgr))
			return;
		_managers.add(mgr);
		String cls = mgr.getClass().getName();
		String pkg = cls.substring(0, cls.lastIndexOf('.'));
		String program = pkg.substring(0, pkg.lastIndexOf('.'));
		String glyphClass = program + ".map." + mgr.getClass().getSimpleName() + "Glyph";
		String prefixed = program + ".map." + program.substring(program.lastIndexOf('.') + 1).toUpperCase() + mgr.getClass().getSimpleName() + "Glyph";
		try
		{
			Class c;
			try
			{
				c = Class.forName(glyphClass);
			}
			catch (ClassNotFoundException e)
			{
				try
				{
					c = Class.forName(prefixed);
				}
				catch (ClassNotFoundException e2)
				{
					c = Class.forName(cls.replaceAll("Map$", "") + "Glyph");
				}
			}
			MapGlyph glyph = (MapGlyph) c.getConstructor(MapPanel.class, mgr.getClass()).newInstance(_mapPanel, mgr);
			if (glyph instanceof MapToolsGlyph)
				((MapToolsGlyph) glyph).addMapMouseHandlers(this);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("addManagerMap:no glyph for " + cls + ": " + e);
		}
	}

	/** Whether the project's layout file keeps this window. */
	public boolean shouldSaveLayout()
	{
		return _shouldSaveLayout;
	}

	public void setShouldSaveLayout(boolean save)
	{
		_shouldSaveLayout = save;
	}

	public boolean containsManager(Object mgr)
	{
		return _managers.contains(mgr);
	}

	/** Writes one element a manager shown (ManagerName, ManagerClass) and the ManagerCount. */
	protected void saveManagerGlyphs(Element parent)
	{
		int idx = 0;
		for (MapObjectInterface m : _managers)
		{
			Element e = new Element("Manager" + idx++);
			e.setAttribute("ManagerName", String.valueOf(m));
			e.setAttribute("ManagerClass", m.getClass().getName());
			parent.addContent(e);
		}
		parent.setAttribute("ManagerCount", String.valueOf(idx));
	}

	/** How many managers' names the window title shows. */
	protected int getManagerTitleCount()
	{
		return _managers.size();
	}

	/** The map's state: its title and what saveManagerGlyphs writes. */
	public Element saveState()
	{
		Element e = new Element("Map");
		e.setAttribute("Title", getTitle());
		saveManagerGlyphs(e);
		return e;
	}

	public void addMapMouseHandler(Class objectClass, MapMouseHandler handler)
	{
		_handlers.put(objectClass, handler);
	}

	public void removeMapMouseHandler(Class objectClass)
	{
		_handlers.remove(objectClass);
	}

	private MapMouseHandler handlerFor(Object obj)
	{
		for (Class c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass())
		{
			if (_handlers.containsKey(c))
				return _handlers.get(c);
		}
		return null;
	}

	public boolean objectPopupMenu(NamedType data, LocalPt pt)
	{
		MapMouseHandler h = handlerFor(data);
		return h != null && h.objectPopupMenu(data, pt);
	}

	public boolean objectPopupMenu(NamedType[] data, LocalPt pt)
	{
		MapMouseHandler h = data.length == 0 ? null : handlerFor(data[0]);
		return h != null && h.objectPopupMenu(data, pt);
	}

	public boolean objectDoubleClick(NamedType data, LocalPt pt)
	{
		MapMouseHandler h = handlerFor(data);
		return h != null && h.objectDoubleClick(data, pt);
	}
}
