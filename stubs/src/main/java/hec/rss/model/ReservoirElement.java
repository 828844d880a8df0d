// Stand-in for the reservoir model's reservoir: a pool with its storage limits, release capacity, operation sets and outlets.
package hec.rss.model;

import hec.map.WorldRegion;
import hec.model.Manager.Entry;

import java.util.List;
import java.util.Vector;

/**
 * Attributes: x, y, capacity and minimum (storage, AC-FT), maxRelease (CFS; 0: no limit), size (of the
 * square drawn on the map), stream and station, downstream. Its operation sets are the network's
 * OpSet entries naming it, in the file's order; their rules the Rule entries.
 */
public class ReservoirElement extends Element
{
	public ReservoirElement(RssSystem system, Entry entry, int index)
	{
		super(system, entry, index);
	}

	public int getElementTypeId()
	{
		return RESERVOIR_TYPE;
	}

	public double getCapacity()
	{
		return get("capacity", Double.MAX_VALUE);
	}

	public double getMinimumStorage()
	{
		return get("minimum", 0);
	}

	/** The largest release of the outlet works; 0 for none given. */
	public double getMaxRelease()
	{
		return get("maxRelease", 0);
	}

	/** The pool on the map: a square of the size about the reference point. */
	public WorldRegion getRegion()
	{
		double s = get("size", 1000) / 2, x = get("x", 0), y = get("y", 0);
		return new WorldRegion(new hec.geometry.WorldPt[] {new hec.geometry.WorldPt(x - s, y - s), new hec.geometry.WorldPt(x + s, y - s),
			new hec.geometry.WorldPt(x + s, y + s), new hec.geometry.WorldPt(x - s, y + s)});
	}

	/** The names of the stream reaches the reservoir lies on (its stream). */
	public Vector<String> getStreamSegmentVector()
	{
		Vector<String> v = new Vector<>();
		if (_entry.get("stream") != null && !_entry.get("stream").isEmpty())
			v.add(_entry.get("stream"));
		return v;
	}

	public List<DivertedOutletElement> getDivertedOutlets()
	{
		return _system.getOutlets(this);
	}

	/** The operation sets' entries, in order: the id of a set is its place here. */
	public List<Entry> getOpSets()
	{
		return _system.getOpSets(this);
	}

	/** The id of the operation set of that name; -1 when there is none. */
	public int getOpSetId(String name)
	{
		List<Entry> sets = getOpSets();
		for (int i = 0; i < sets.size(); i++)
			if (sets.get(i).value.equals(name))
				return i;
		return -1;
	}

	/** The rules of the operation set (its id) that control flows downstream, added to the vector. */
	public void getDownstreamRules(int opSetId, Vector ruleVec)
	{
		List<Entry> sets = getOpSets();
		if (opSetId < 0 || opSetId >= sets.size())
			return;
		for (OpRule r : _system.getRules(this, sets.get(opSetId).value))
			if (r instanceof DownstreamCntrlOpRule)
				ruleVec.add(r);
	}
}
