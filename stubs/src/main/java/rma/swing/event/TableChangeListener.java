// Stand-in for the widget library's TableChangeListener: told when the user changed the data of an RmaJTable.
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent event);
}
