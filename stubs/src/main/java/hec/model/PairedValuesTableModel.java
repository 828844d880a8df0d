// Stand-in for the data library's paired-values table model: rows of x and y (as ParamDouble) that are loaded from and stored to PairedValues.
package hec.model;

import hec.data.ParamDouble;
import hec.lang.Const;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class PairedValuesTableModel extends DefaultTableModel
{
	private final boolean[] _editable;
	private int[] _columnParameters = {-1, -1};
	private boolean _addBlankRows = true;

	public PairedValuesTableModel(String[] headers, boolean[] editable)
	{
		super(headers, 0);
		_editable = editable.clone();
	}

	/** The rows of the pairs. */
	public PairedValuesTableModel(String[] headers, PairedValues pv, boolean[] editable)
	{
		this(headers, editable);
		setPairedValues(pv);
	}

	public boolean isCellEditable(int row, int column)
	{
		return column < _editable.length && _editable[column];
	}

	/** The parameter id of the x and y columns. */
	public void setColumnParameters(int[] paramIds)
	{
		_columnParameters = paramIds.clone();
	}

	/** True adds a blank row when a value is set in the last row, so there is always a row to type into. */
	public void setShouldAddBlankRows(boolean add)
	{
		_addBlankRows = add;
	}

	public void setValueAt(Object value, int row, int column)
	{
		super.setValueAt(value, row, column);
		if (_addBlankRows && row == getRowCount() - 1 && value != null && !"".equals(value))
			addRow(blankRow());
	}

	/** Replaces the rows with the pairs, then a blank row to type into. */
	public void setPairedValues(PairedValues pv)
	{
		setRowCount(0);
		for (int i = 0; i < pv.getPairCount(); i++)
		{
			Vector<Object> row = blankRow();
			row.set(0, new ParamDouble(pv.getValuePair(i).xval, param(0)));
			row.set(1, new ParamDouble(pv.getValuePair(i).yval, param(1)));
			addRow(row);
		}
		addRow(blankRow());
	}

	/** Adds to pv every row whose x and y are both numbers. */
	public void storeData(PairedValues pv)
	{
		for (int r = 0; r < getRowCount(); r++)
		{
			double x = number(getValueAt(r, 0));
			double y = number(getValueAt(r, 1));
			if (Const.isValid(x) && Const.isValid(y))
				pv.addPair(x, y);
		}
	}

	private Vector<Object> blankRow()
	{
		Vector<Object> row = new Vector<>();
		for (int c = 0; c < getColumnCount(); c++)
			row.add("");
		return row;
	}

	private int param(int column)
	{
		return column < _columnParameters.length ? _columnParameters[column] : -1;
	}

	private static double number(Object o)
	{
		if (o instanceof ParamDouble)
			return ((ParamDouble) o).doubleValue();
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try
		{
			return Double.parseDouble(String.valueOf(o).trim());
		}
		catch (NumberFormatException e)
		{
			return Const.UNDEFINED_DOUBLE;
		}
	}
}
