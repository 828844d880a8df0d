// Stand-in for the login library's column accessor: reads and writes one column of a server setup table from a server entry.
package hec.login.gui;

import hec.login.data.ServerInfo;

public interface ColumnGetterSetter
{
	Object getColumnValueAt(ServerInfo serverInfo, int column);

	void setColumnValueAt(ServerInfo serverInfo, int column, Object value);
}
