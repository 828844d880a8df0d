// Stand-in for the reservoir model's operation rule: a limit an operation set puts on a reservoir's release.
package hec.rss.model;

import hec.model.Manager.Entry;

public class OpRule
{
	protected final Entry _entry;

	public OpRule(Entry entry)
	{
		_entry = entry;
	}

	public String getName()
	{
		return _entry.value;
	}

	public String toString()
	{
		return getName();
	}
}
