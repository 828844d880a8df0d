// Stand-in for the framework's map manager: which of the project's maps to show, the origin and the zoom, kept as XML; itself a map layer.
package com.rma.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class MapManager extends AbstractXMLManager implements MapObjectInterface
{
	private List _maps = new ArrayList();
	private WorldPt _origin;
	private double _zoom;
	private MapIdentifier _mapIdentifier;

	public List getMapsList()
	{
		return new ArrayList(_maps);
	}

	public void setMapsList(List maps)
	{
		_maps = maps == null ? new ArrayList() : new ArrayList(maps);
		setModified(true);
	}

	public WorldPt getOrigin()
	{
		return _origin;
	}

	public double getZoom()
	{
		return _zoom;
	}

	/** The extent of the maps it shows. */
	public WorldRect getExtent()
	{
		WorldRect rc = new WorldRect();
		for (Object m : _maps)
		{
			if (m instanceof MapObjectInterface && ((MapObjectInterface) m).getExtent() != null)
				rc.grow(((MapObjectInterface) m).getExtent());
		}
		return rc;
	}

	public MapIdentifier getMapIdentifier()
	{
		if (_mapIdentifier == null)
		{
			_mapIdentifier = new MapIdentifier(getIdentifier());
			_mapIdentifier.setIsManager(true);
		}
		return _mapIdentifier;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		_mapIdentifier = id;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return getProject() == null ? null : getProject().getCoordinateReferenceSystem();
	}

	public boolean saveData(RmaFile file)
	{
		Element root = new Element("MapManager");
		XMLUtilities.saveNamedType(root, this);
		for (Object m : _maps)
		{
			Element e = new Element("Map");
			e.setAttribute("Name", m instanceof MapObject ? ((MapObject) m).getName() : String.valueOf(m));
			root.addContent(e);
		}
		if (_origin != null)
		{
			root.setAttribute("OriginE", String.valueOf(_origin.e));
			root.setAttribute("OriginN", String.valueOf(_origin.n));
		}
		root.setAttribute("Zoom", String.valueOf(_zoom));
		return writeXMLFile(new Document(root), file);
	}

	/** Reads the names back and takes the project's maps of those names. */
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
			return false;
		Element root = doc.getRootElement();
		XMLUtilities.loadNamedType(root, this);
		_maps = new ArrayList();
		List projectMaps = getProject() == null ? new ArrayList() : getProject().getMaps();
		for (Object o : root.getChildren("Map"))
		{
			String name = ((Element) o).getAttributeValue("Name");
			for (Object m : projectMaps)
			{
				if (m instanceof MapObject && name.equals(((MapObject) m).getName()))
					_maps.add(m);
			}
		}
		if (root.getAttribute("OriginE") != null)
			_origin = new WorldPt(Double.parseDouble(root.getAttributeValue("OriginE")), Double.parseDouble(root.getAttributeValue("OriginN")));
		_zoom = Double.parseDouble(root.getAttributeValue("Zoom", "0"));
		return true;
	}
}
