// Stand-in for the model library's time-series data set: the records a model reads its time series from.
package hec.model;

import java.util.List;
import java.util.Vector;

/**
 * A data set belongs to the manager whose file keeps it (an alternative's inputs are entries Input
 * of the alternative's file: see the reservoir program's RSS); saving the set saves that manager.
 */
public class TSDataSet extends Manager implements ITSDataSet
{
	private final Vector<TSRecord> _records = new Vector<>();
	private Manager _owner;

	public TSDataSet()
	{
	}

	/** A set kept in the owner's file. */
	public TSDataSet(Manager owner)
	{
		_owner = owner;
	}

	public Vector<TSRecord> getTSRecords()
	{
		return _records;
	}

	/** The record of the location's variable; null when there is none. */
	public TSRecord getTSRecord(String name, int variableId)
	{
		for (TSRecord r : _records)
			if (r.getName().equals(name) && r.getVariableId() == variableId)
				return r;
		return null;
	}

	/** A new record of the set's kind (not yet in the set). */
	public TSRecord createTSRecord(String name, int variableId, String paramName)
	{
		return new TSRecord(name, variableId, paramName);
	}

	/** Saves the manager that keeps the set; false for a set kept nowhere. */
	public boolean saveManager()
	{
		return _owner != null && _owner.saveManager();
	}

	public void clear()
	{
		_records.clear();
	}

	/** Input=&lt;key&gt; variable=&lt;id&gt; parameter=&lt;name&gt; file=&lt;DSS file&gt; path=&lt;pathname&gt; */
	public void readEntry(Entry e)
	{
		if (!"Input".equals(e.key))
			return;
		TSRecord r = createTSRecord(e.value, (int) e.getDouble("variable", 0), e.get("parameter"));
		r.setDSSFilename(e.get("file"));
		r.setDSSPathname(e.get("path"));
		_records.add(r);
	}

	public void writeEntries(List<Entry> entries)
	{
		for (TSRecord r : _records)
			entries.add(new Entry("Input", r.getName()).put("variable", r.getVariableId()).put("parameter", r.getParamName())
				.put("file", r.getDSSFilename()).put("path", r.getDSSPathname()));
	}
}
