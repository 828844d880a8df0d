// Stand-in for the reservoir model's network element: a named part of a reservoir network, kept as an entry of the network's file.
package hec.rss.model;

import hec.map.WorldPt;
import hec.model.Manager.Entry;

/**
 * The element's properties are its entry's attributes (see RSS for the network file), read when
 * asked for, so an editor that changes the entry changes the element.
 */
public abstract class Element
{
	public static final int RESERVOIR_TYPE = 1;
	public static final int REACH_TYPE = 2;
	public static final int JUNCTION_TYPE = 4;
	public static final int DIVERSION_TYPE = 8;
	public static final int OUTLET_TYPE = 16;

	protected final RssSystem _system;
	protected final Entry _entry;
	private final int _index;

	protected Element(RssSystem system, Entry entry, int index)
	{
		_system = system;
		_entry = entry;
		_index = index;
	}

	public String getName()
	{
		return _entry.value;
	}

	public String getDescription()
	{
		return _entry.get("description") == null ? "" : _entry.get("description");
	}

	/** The element's entry of the network file. */
	public Entry getEntry()
	{
		return _entry;
	}

	/** The element's place among its network's elements (from 0). */
	public int getIndex()
	{
		return _index;
	}

	/** The kind of element, a bit of its own (*_TYPE), so that sets of kinds are masks. */
	public abstract int getElementTypeId();

	/** The element this one is part of; null for one that is part of none. */
	public Element getParent()
	{
		return null;
	}

	/** The element's place on the map (the attributes x and y; its parent's when it has none). */
	public WorldPt getReferencePt()
	{
		if (_entry.get("x") == null && getParent() != null)
			return getParent().getReferencePt();
		return new WorldPt(_entry.getDouble("x", 0), _entry.getDouble("y", 0));
	}

	/** The name of the element its outflow goes to; null when it leaves the network. */
	public String getDownstreamName()
	{
		String d = _entry.get("downstream");
		return d == null || d.isEmpty() ? null : d;
	}

	public double get(String attr, double def)
	{
		return _entry.getDouble(attr, def);
	}

	public String toString()
	{
		return getName();
	}
}
