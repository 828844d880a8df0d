// Stand-in for the widget library's editable table header: a JTableHeader whose columns become EditableHeaderTableColumns; a click on a header with an editor edits its value in place.
package rma.swing.table.editableheader;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** The edited value becomes the column's header value when the edit stops. */
public class EditableHeader extends JTableHeader
{
	private Component _editorComponent;

	public EditableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
		List<TableColumn> columns = new ArrayList<>();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			columns.add(model.getColumn(i));
		}
		for (TableColumn old : columns)
		{
			EditableHeaderTableColumn c = new EditableHeaderTableColumn(old.getModelIndex());
			c.setHeaderValue(old.getHeaderValue());
			c.setIdentifier(old.getIdentifier());
			c.setPreferredWidth(old.getPreferredWidth());
			c.setCellEditor(old.getCellEditor());
			c.setCellRenderer(old.getCellRenderer());
			c.setHeaderRenderer(old.getHeaderRenderer());
			model.removeColumn(old);
			model.addColumn(c);
		}
	}

	/** A click on a header with an editor edits it and is not also taken as a click to sort by that column. */
	protected void processMouseEvent(MouseEvent e)
	{
		int index = e.getID() == MouseEvent.MOUSE_CLICKED ? columnAtPoint(e.getPoint()) : -1;
		if (index >= 0 && getColumnModel().getColumn(index) instanceof EditableHeaderTableColumn
			&& ((EditableHeaderTableColumn) getColumnModel().getColumn(index)).getHeaderEditor() != null)
		{
			edit(index, (EditableHeaderTableColumn) getColumnModel().getColumn(index));
			return;
		}
		super.processMouseEvent(e);
	}

	private void edit(int index, EditableHeaderTableColumn column)
	{
		TableCellEditor editor = column.getHeaderEditor();
		if (editor == null || getTable() == null || _editorComponent != null)
		{
			return;
		}
		Component c = editor.getTableCellEditorComponent(getTable(), column.getHeaderValue(), false, -1, index);
		Rectangle r = getHeaderRect(index);
		c.setBounds(r);
		_editorComponent = c;
		add(c);
		c.validate();
		c.requestFocusInWindow();
		editor.addCellEditorListener(new CellEditorListener()
		{
			public void editingStopped(ChangeEvent e)
			{
				column.setHeaderValue(editor.getCellEditorValue());
				finish(editor, this);
			}

			public void editingCanceled(ChangeEvent e)
			{
				finish(editor, this);
			}
		});
		repaint();
	}

	private void finish(TableCellEditor editor, CellEditorListener listener)
	{
		editor.removeCellEditorListener(listener);
		remove(_editorComponent);
		_editorComponent = null;
		repaint();
	}
}
