// Stand-in for the widget library's cell editor: a table cell edited in the given text field.
package rma.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class RmaCellEditor extends DefaultCellEditor
{
	public RmaCellEditor(JTextField field)
	{
		super(field);
	}
}
