// Stand-in for the model library's data list container: the lists of data a workspace keeps selected for display (such as state variable sets).
package hec.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Entries List=&lt;name&gt; items=&lt;item;item;...&gt;; written with the workspace unless read-only. */
public class DataListContainer extends Manager
{
	private final Map<String, List<String>> _lists = new LinkedHashMap<>();

	protected void clear()
	{
		_lists.clear();
	}

	protected void readEntry(Entry e)
	{
		if ("List".equals(e.key))
			_lists.put(e.value, new ArrayList<>(List.of(String.valueOf(e.get("items")).split(";"))));
		else if ("DataLists".equals(e.key))
			setName(e.value);
	}

	protected void writeEntries(List<Entry> entries)
	{
		entries.add(new Entry("DataLists", getName()));
		for (Map.Entry<String, List<String>> l : _lists.entrySet())
			entries.add(new Entry("List", l.getKey()).put("items", String.join(";", l.getValue())));
	}
}
