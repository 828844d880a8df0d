// Stand-in for the widget library's column group: a header spanning several columns (and nested groups) of a GroupableTableHeader.
package rma.swing.table;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnGroup
{
	private final List<Object> _members = new ArrayList<>();
	private final TableCellRenderer _renderer;
	private Object _headerValue;

	public ColumnGroup(String text)
	{
		this(null, text);
	}

	/** A null renderer draws the group like the table's column headers. */
	public ColumnGroup(TableCellRenderer renderer, String text)
	{
		_renderer = renderer;
		_headerValue = text;
	}

	public void add(TableColumn column)
	{
		_members.add(column);
	}

	public void add(ColumnGroup group)
	{
		_members.add(group);
	}

	public void insert(int index, TableColumn column)
	{
		_members.add(Math.min(index, _members.size()), column);
	}

	public void clear()
	{
		_members.clear();
	}

	public void setHeaderValue(String value)
	{
		_headerValue = value;
	}

	/** The columns directly in this group. */
	public Vector<TableColumn> getTableColumns()
	{
		Vector<TableColumn> columns = new Vector<>();
		for (Object m : _members)
		{
			if (m instanceof TableColumn)
			{
				columns.add((TableColumn) m);
			}
		}
		return columns;
	}

	/** The groups directly in this group. */
	public List<ColumnGroup> getColumnGroups()
	{
		List<ColumnGroup> groups = new ArrayList<>();
		for (Object m : _members)
		{
			if (m instanceof ColumnGroup)
			{
				groups.add((ColumnGroup) m);
			}
		}
		return groups;
	}

	/** The chain of groups from this one down to the column; empty if the column is not in it. */
	List<ColumnGroup> pathTo(TableColumn column)
	{
		for (Object m : _members)
		{
			List<ColumnGroup> path = null;
			if (m == column)
			{
				path = new ArrayList<>();
			}
			else if (m instanceof ColumnGroup)
			{
				List<ColumnGroup> sub = ((ColumnGroup) m).pathTo(column);
				path = sub.isEmpty() ? null : sub;
			}
			if (path != null)
			{
				path.add(0, this);
				return path;
			}
		}
		return new ArrayList<>();
	}

	/** The total width of this group's columns that are in the column model. */
	int getWidth(TableColumnModel model)
	{
		int width = 0;
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			if (!pathTo(model.getColumn(i)).isEmpty())
			{
				width += model.getColumn(i).getWidth();
			}
		}
		return width;
	}

	Component getHeaderComponent(JTable table, TableCellRenderer defaultRenderer)
	{
		TableCellRenderer r = _renderer != null ? _renderer : defaultRenderer;
		return r.getTableCellRendererComponent(table, _headerValue, false, false, -1, -1);
	}
}
