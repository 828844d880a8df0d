// Stand-in for the widget library's entry table: an RmaJTable that keeps a blank row at the bottom for the next entry.
package rma.swing.table;

import java.awt.Component;

import rma.swing.RmaJTable;

/** Typing a value into the last row adds a new blank row below it. */
public class AccessTable extends RmaJTable
{
	public AccessTable(Component parent, String[] headers)
	{
		super(parent, headers);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		super.setValueAt(value, row, column);
		if (convertRowIndexToModel(row) == getModel().getRowCount() - 1 && value != null && !value.toString().trim().isEmpty())
		{
			appendRow();
		}
	}
}
