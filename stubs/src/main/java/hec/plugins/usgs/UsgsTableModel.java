// Stand-in for the data library's table model of USGS stations: a check column to import, the station number and the pathname parts.
package hec.plugins.usgs;

import javax.swing.table.DefaultTableModel;

public class UsgsTableModel extends DefaultTableModel
{
	private final boolean[] _editable;

	public UsgsTableModel(String[] headers, boolean[] editable)
	{
		super(headers, 0);
		_editable = editable.clone();
	}

	public boolean isCellEditable(int row, int column)
	{
		return column < _editable.length && _editable[column];
	}

	public Class<?> getColumnClass(int column)
	{
		return column == 0 ? Boolean.class : Object.class;
	}
}
