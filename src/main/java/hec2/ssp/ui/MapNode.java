/*
 * Tree node for a map manager, with no editor and no icon. Its content shows a folder of map file
 * names, an origin folder with easting and northing when the origin is valid, and a zoom entry
 * when the zoom is positive. Deletion and renaming are allowed only when the node is not the first
 * child of its parent.
 */
package hec2.ssp.ui;

import com.rma.editors.DataEditor;
import com.rma.model.MapManager;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.map.MapObject;
import hec.map.WorldPt;

import hec2.ssp.util.SSPI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import rma.util.RMAIO;

public class MapNode extends ManagerNode
{

	public MapNode()
	{
		super("");
	}

	public MapNode(Object obj)
	{
		super(obj);
	}

	public DataEditor getEditor()
	{
		return null;
	}

	public List getContentNodes()
	{
		MapManager mgr = (MapManager)getManager();
		List maps = mgr.getMapsList();
		List contentNodes = new ArrayList();
		DefaultContentNode mapNode = 
			new DefaultContentNode(SSPI18n.getI18n("MapNode.MapsFolder").getText());
		mapNode.setIsLeaf(false);
		// The maps folder is always added, even when the list holds no maps or only null entries.
		contentNodes.add(mapNode);
		for (int i = 0; i < maps.size(); i++)
		{
			MapObject map = (MapObject)maps.get(i);
			if (map != null)
			{
				DefaultContentNode node = 
					new DefaultContentNode(RMAIO.getFileFromPath(map.getName()));
				mapNode.add(node);
			}
		}
		
		WorldPt origin = mgr.getOrigin();
		// The origin folder appears only for a non-null, valid origin; its easting and northing
		// are printed with String.valueOf.
		if (origin != null && origin.isValid())
		{
			DefaultContentNode originNode = 
				new DefaultContentNode(SSPI18n.getI18n("MapNode.OriginFolder").getText());
			originNode.setIsLeaf(false);
			contentNodes.add(originNode);
			String easting = String.valueOf(origin.e);
			DefaultContentNode node = 
				new DefaultContentNode(SSPI18n.getI18n("MapNode.EastingNode").format(easting));
			originNode.add(node);
			
			String northing = String.valueOf(origin.n);
			node = 
				new DefaultContentNode(SSPI18n.getI18n("MapNode.NorthingNode").format(northing));
			originNode.add(node);
		}
		double zoom = mgr.getZoom();
		// A zoom of zero or less adds no node.
		if (zoom > 0.0)
		{
			String zoomLevel = RMAIO.setPrecision2(zoom, 5);
			DefaultContentNode node = 
				new DefaultContentNode(SSPI18n.getI18n("MapNode.ZoomNode").format(zoomLevel));
			contentNodes.add(node);
		}
		return contentNodes;
	}
	
	public Icon getIcon()
	{
		return null;
	}

	public boolean canDelete()
	{
		// Index 0 means the first child, which is protected; a node not found under its parent
		// gets -1 and is also refused.
		int idx = getParent().getIndex(this);
		return (idx > 0);
	}

	public boolean canRemoveFromProject()
	{
		return false;
	}

	public boolean canRename()
	{
		return canDelete();
	}
	
	protected JMenuItem getDisplayInMapMenu()
	{
		return SSPI18n.getI18n("MapNode.OpenMapMenu").createMenuItem();
	}
}
