// Stand-in for the framework's map drawing properties: one set a map scale, kept in the user preferences.
package com.rma.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/** Each scale's properties are a preferences node named by the scale under the subclass's path. */
public abstract class AbstractDrawPropData
{
	protected static boolean _debug;
	protected int _mapScale;
	protected Map _properties = new HashMap();

	protected abstract String getPathname();

	protected abstract void getProperties(Map properties, AbstractDrawPropData data, String dataName);

	protected abstract void loadProps(AbstractDrawPropData data, Preferences node);

	protected abstract boolean save(AbstractDrawPropData data, Preferences node);

	public abstract void setDefaults();

	public abstract String getPropPrefix();

	/** The properties for a scale, made with defaults and listed if there were none. */
	public abstract AbstractDrawPropData createDPData(int mapScale);

	/** Every scale's properties of this kind, smallest scale first. */
	public abstract List getScaleList();

	public int getMapScale()
	{
		return _mapScale;
	}

	private Preferences getNode()
	{
		return Preferences.userRoot().node("com/rma/map/" + getPathname());
	}

	/** Inserts properties into a list kept in scale order. */
	protected static void addToList(AbstractDrawPropData data, List list)
	{
		int i = 0;
		while (i < list.size() && ((AbstractDrawPropData) list.get(i))._mapScale < data._mapScale)
			i++;
		list.add(i, data);
	}

	protected static void deleteScaleFromList(List list, int mapScale)
	{
		for (int i = list.size() - 1; i >= 0; i--)
		{
			AbstractDrawPropData d = (AbstractDrawPropData) list.get(i);
			if (d._mapScale == mapScale)
			{
				list.remove(i);
				try
				{
					d.getNode().node(String.valueOf(mapScale)).removeNode();
				}
				catch (BackingStoreException | IllegalStateException e)
				{
					System.out.println("deleteScaleFromList:" + e);
				}
			}
		}
	}

	/** Reads every stored scale; without stored values this scale gets the defaults. */
	protected void load()
	{
		boolean found = false;
		try
		{
			for (String child : getNode().childrenNames())
			{
				Preferences node = getNode().node(child);
				int scale = Integer.parseInt(node.get("Name", child));
				AbstractDrawPropData data = scale == _mapScale ? this : createDPData(scale);
				loadProps(data, node);
				found |= data == this;
			}
		}
		catch (BackingStoreException | NumberFormatException e)
		{
			System.out.println("load:" + e);
		}
		if (!found)
			setDefaults();
	}

	/** Stores every scale's properties of this kind. */
	public boolean save()
	{
		boolean rv = true;
		for (Object d : getScaleList())
		{
			AbstractDrawPropData data = (AbstractDrawPropData) d;
			rv &= save(data, getNode().node(String.valueOf(data._mapScale)));
		}
		return rv;
	}
}
