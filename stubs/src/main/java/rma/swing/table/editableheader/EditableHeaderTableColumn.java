// Stand-in for the widget library's editable-header column: a TableColumn whose header can carry an editor (such as a combo box).
package rma.swing.table.editableheader;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class EditableHeaderTableColumn extends TableColumn
{
	private TableCellEditor _headerEditor;

	public EditableHeaderTableColumn(int modelIndex)
	{
		super(modelIndex);
	}

	public void setHeaderEditor(TableCellEditor editor)
	{
		_headerEditor = editor;
	}

	public TableCellEditor getHeaderEditor()
	{
		return _headerEditor;
	}
}
