// Stand-in for the plotting library's data set read from the columns of a table.
package hec.gfx2d;

import javax.swing.JTable;

public class SimpleJTableData extends G2dData
{
	/**
	 * Curve i takes its x values from column xColumns[i] and its y values from column
	 * yColumns[i]; the data set's x values are those of the first curve. Cells that are not
	 * numbers become undefined.
	 */
	public void setMultipleColumnData(JTable table, int[] xColumns, int[] yColumns)
	{
		int rows = table.getRowCount();
		ydata = new double[yColumns.length][rows];
		xdata = new double[rows];
		for (int c = 0; c < yColumns.length; c++)
			for (int r = 0; r < rows; r++)
			{
				ydata[c][r] = number(table.getValueAt(r, yColumns[c]));
				if (c == 0)
					xdata[r] = number(table.getValueAt(r, xColumns[c]));
			}
		bounds = null;
	}

	private static double number(Object cell)
	{
		if (cell instanceof Number)
			return ((Number)cell).doubleValue();
		try
		{
			return Double.parseDouble(String.valueOf(cell).trim());
		}
		catch (NumberFormatException e)
		{
			return rma.util.RMAConst.UNDEFINED_DOUBLE;
		}
	}
}
