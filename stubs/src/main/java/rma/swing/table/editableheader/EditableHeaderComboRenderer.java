// Stand-in for the widget library's combo header renderer: draws a column header as a combo box showing the header value.
package rma.swing.table.editableheader;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class EditableHeaderComboRenderer extends JComboBox<Object> implements TableCellRenderer
{
	public EditableHeaderComboRenderer(Object[] items)
	{
		super(items);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		setSelectedItem(value);
		return this;
	}
}
