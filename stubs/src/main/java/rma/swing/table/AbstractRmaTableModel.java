// Stand-in for the widget library's table model base: an AbstractTableModel with its column names in m_columnNames and the row commands RmaJTable uses.
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The row commands (add, insert, delete, set the count) change nothing here: a model that holds
 * rows of its own overrides insertRow and deleteRow (and the others where it needs to).
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractRmaTableModel extends AbstractTableModel implements RmaTableModelInterface
{
	protected String[] m_columnNames = new String[0];

	public void setColumnNames(String[] names)
	{
		m_columnNames = names.clone();
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount()
	{
		return m_columnNames == null ? 0 : m_columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return column < getColumnCount() && m_columnNames[column] != null ? m_columnNames[column] : "";
	}

	public void addRow(Vector row)
	{
		insertRow(getRowCount(), row);
	}

	public void insertRow(int index, Vector row)
	{
	}

	public void deleteRow(int index)
	{
	}

	/** Adds blank rows at the end or deletes rows from the end until the count is reached. */
	public void setRowCount(int count)
	{
		for (int n = getRowCount(); n != count; n = getRowCount())
		{
			if (n < count)
			{
				insertRow(n, new Vector());
			}
			else
			{
				deleteRow(n - 1);
			}
			if (getRowCount() == n)
			{
				return;
			}
		}
	}
}
