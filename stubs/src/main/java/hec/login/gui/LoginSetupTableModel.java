// Stand-in for the login library's server setup table model: one row per server entry, columns as described.
package hec.login.gui;

import hec.login.data.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * The rows are copies of the entries given. A column without a getter-setter of its own shows a
 * field of the entry: 0 display name, 1 host, 2 port, 3 the extra column, others the server name.
 */
public class LoginSetupTableModel extends AbstractTableModel
{
	private static final ColumnGetterSetter FIELDS = new ColumnGetterSetter()
	{
		public Object getColumnValueAt(ServerInfo s, int column)
		{
			switch (column)
			{
				case 0: return s.getDisplayName();
				case 1: return s.getHost();
				case 2: return s.getPort();
				case 3: return s.getExtraColumn1();
				default: return s.getServerName();
			}
		}

		public void setColumnValueAt(ServerInfo s, int column, Object value)
		{
			String v = value == null ? null : value.toString().trim();
			switch (column)
			{
				case 0: s.setDisplayName(v); break;
				case 1: s.setHost(v); break;
				case 2: s.setPort(v); break;
				case 3: s.setExtraColumn1(v); break;
				default: s.setServerName(v);
			}
		}
	};

	private final Class<? extends ServerInfo> _serverInfoClass;
	private final List<ServerInfo> _rows = new ArrayList<ServerInfo>();
	private final TreeMap<Integer, LoginSetupColumnInfo> _columns = new TreeMap<Integer, LoginSetupColumnInfo>();
	private final Map<Integer, ColumnGetterSetter> _accessors = new TreeMap<Integer, ColumnGetterSetter>();

	public LoginSetupTableModel(Class<? extends ServerInfo> serverInfoClass)
	{
		_serverInfoClass = serverInfoClass;
	}

	public void clearColumnInfo()
	{
		_columns.clear();
		_accessors.clear();
		fireTableStructureChanged();
	}

	public void putColumnInfo(int column, LoginSetupColumnInfo info)
	{
		_columns.put(column, info);
		fireTableStructureChanged();
	}

	public void putColumnGetterSetter(int column, ColumnGetterSetter accessor)
	{
		_accessors.put(column, accessor);
	}

	/** A new entry after the selected row (at the end when none is selected). */
	public ServerInfo addRow(int selectedRow)
	{
		ServerInfo info = newServerInfo();
		int row = selectedRow < 0 ? _rows.size() : selectedRow + 1;
		_rows.add(row, info);
		fireTableRowsInserted(row, row);
		return info;
	}

	public void deleteRow(int row)
	{
		_rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	private ServerInfo newServerInfo()
	{
		try
		{
			return _serverInfoClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot make a " + _serverInfoClass.getName(), e);
		}
	}

	public void setServerInfoList(List<ServerInfo> servers)
	{
		_rows.clear();
		for (ServerInfo s : servers)
		{
			ServerInfo copy = newServerInfo();
			for (int c = 0; c < 5; c++)
				FIELDS.setColumnValueAt(copy, c, FIELDS.getColumnValueAt(s, c));
			_rows.add(copy);
		}
		fireTableDataChanged();
	}

	public List<ServerInfo> getServerInfoList()
	{
		return new ArrayList<ServerInfo>(_rows);
	}

	public ServerInfo getServerInfo(int row)
	{
		return _rows.get(row);
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public int getColumnCount()
	{
		return _columns.isEmpty() ? 0 : _columns.lastKey() + 1;
	}

	public String getColumnName(int column)
	{
		LoginSetupColumnInfo info = _columns.get(column);
		return info == null ? "" : info.getHeader();
	}

	public Class<?> getColumnClass(int column)
	{
		LoginSetupColumnInfo info = _columns.get(column);
		return info == null ? Object.class : info.getColumnClass();
	}

	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	private ColumnGetterSetter accessor(int column)
	{
		ColumnGetterSetter a = _accessors.get(column);
		return a == null ? FIELDS : a;
	}

	/** An Integer column shows the entry's text as a number. */
	public Object getValueAt(int row, int column)
	{
		Object value = accessor(column).getColumnValueAt(_rows.get(row), column);
		if (value instanceof String && getColumnClass(column) == Integer.class)
		{
			try
			{
				return Integer.valueOf(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return value;
	}

	public void setValueAt(Object value, int row, int column)
	{
		accessor(column).setColumnValueAt(_rows.get(row), column, value);
		fireTableCellUpdated(row, column);
	}
}
