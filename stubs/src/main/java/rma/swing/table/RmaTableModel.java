// Stand-in for the widget library's table model: rows of values held in vectors, with a per-column editable flag.
package rma.swing.table;

import java.util.Arrays;
import java.util.Vector;

/**
 * Columns are editable only where the flags given, or setColEnabled, say so. Rows shorter than
 * the column count read as empty ("") in the missing cells; a value set below the last row adds
 * the rows up to it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaTableModel extends AbstractRmaTableModel
{
	private final Vector<Vector> _rows = new Vector<>();
	private boolean[] _editable;
	private Class<?>[] _columnClasses;

	public RmaTableModel()
	{
		this(new String[0]);
	}

	public RmaTableModel(String[] headers)
	{
		this(headers, new Object[0][0], new boolean[headers.length]);
	}

	public RmaTableModel(String[] headers, Object[][] data, boolean[] editable)
	{
		m_columnNames = headers.clone();
		_editable = Arrays.copyOf(editable, headers.length);
		for (Object[] row : data)
		{
			_rows.add(new Vector(Arrays.asList(row)));
		}
	}

	/**
	 * The count of empty rows. The last argument is the columns' tool tips (String[]), a number
	 * format (String) or the classes of the columns' values (Class[]); only classes change the
	 * model, and the callers here pass none.
	 */
	public RmaTableModel(String[] headers, int rowCount, boolean[] editable, Object columnInfo)
	{
		this(headers, new Object[rowCount][0], editable);
		_columnClasses = columnInfo instanceof Class<?>[] ? (Class<?>[]) columnInfo : null;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return _columnClasses != null && column < _columnClasses.length ? _columnClasses[column] : super.getColumnClass(column);
	}

	@Override
	public int getRowCount()
	{
		return _rows.size();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Vector r = _rows.get(row);
		return column < r.size() && r.get(column) != null ? r.get(column) : "";
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		int count = _rows.size();
		put(value, row, column);
		if (row >= count)
		{
			fireTableRowsInserted(count, row);
		}
		else
		{
			fireTableCellUpdated(row, column);
		}
	}

	private void put(Object value, int row, int column)
	{
		while (_rows.size() <= row)
		{
			_rows.add(new Vector());
		}
		Vector r = _rows.get(row);
		while (r.size() <= column)
		{
			r.add("");
		}
		r.set(column, value);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column < _editable.length && _editable[column];
	}

	/** A column past the model's columns is left as it is. */
	public void setColEnabled(boolean enabled, int column)
	{
		if (column < _editable.length)
			_editable[column] = enabled;
	}

	@Override
	public void insertRow(int index, Vector row)
	{
		_rows.add(index, row == null ? new Vector() : row);
		fireTableRowsInserted(index, index);
	}

	@Override
	public void deleteRow(int index)
	{
		_rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/** Adds an editable column holding the values, growing the row count as needed. */
	public void addColumn(String name, Vector values)
	{
		int column = getColumnCount();
		m_columnNames = Arrays.copyOf(m_columnNames, column + 1);
		m_columnNames[column] = name;
		_editable = Arrays.copyOf(_editable, column + 1);
		_editable[column] = true;
		while (_rows.size() < values.size())
		{
			_rows.add(new Vector());
		}
		for (int r = 0; r < values.size(); r++)
		{
			put(values.get(r), r, column);
		}
		fireTableStructureChanged();
	}
}
