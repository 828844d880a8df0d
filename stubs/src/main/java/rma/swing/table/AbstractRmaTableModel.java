// Stand-in for the widget library's table model base: an AbstractTableModel whose column names are kept in m_columnNames.
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractRmaTableModel extends AbstractTableModel
{
	protected String[] m_columnNames = new String[0];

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
}
