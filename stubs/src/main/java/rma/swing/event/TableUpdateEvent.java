// Stand-in for the widget library's TableUpdateEvent: the event of a user change to an RmaJTable's data; the source is the table.
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	/** Rows were deleted. */
	public static final int DELETE_ROW = 3;

	public TableUpdateEvent(Object table)
	{
		super(table);
	}
}
