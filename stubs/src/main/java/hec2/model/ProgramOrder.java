// Stand-in for the host's program order: the models of a project's simulations in the order they compute.
package hec2.model;

import java.util.ArrayList;
import java.util.List;

public class ProgramOrder
{
	private final List<ProgramOrderItem> _items;

	public ProgramOrder(List<ProgramOrderItem> items)
	{
		_items = new ArrayList<>(items);
	}

	public List<ProgramOrderItem> getProgramOrderItemList()
	{
		return new ArrayList<>(_items);
	}
}
