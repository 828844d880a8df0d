// Stand-in for the plotting library's data set read from the columns of a table.
package hec.gfx2d;

import hec.io.PairedDataContainer;

import javax.swing.JTable;

/**
 * Here xdata holds the x values of each curve (xdata[c]); the data set's x values (those the plot
 * draws) are those of the first curve.
 */
public class SimpleJTableData extends G2dData
{
	public double[][] xdata = new double[0][];
	private PairedDataContainer _pdc;

	/**
	 * Curve i takes its x values from column xColumns[i] and its y values from column
	 * yColumns[i]; the data set's x values are those of the first curve. Cells that are not
	 * numbers become undefined.
	 */
	public void setMultipleColumnData(JTable table, int[] xColumns, int[] yColumns)
	{
		int rows = table.getRowCount();
		ydata = new double[yColumns.length][rows];
		xdata = new double[yColumns.length][rows];
		for (int c = 0; c < yColumns.length; c++)
			for (int r = 0; r < rows; r++)
			{
				ydata[c][r] = number(table.getValueAt(r, yColumns[c]));
				xdata[c][r] = number(table.getValueAt(r, xColumns[c]));
			}
		super.xdata = xdata.length > 0 ? xdata[0] : new double[0];
		bounds = null;
	}

	/** One curve of the rows whose x and y cells are both numbers. */
	public void setData(JTable table, int xColumn, int yColumn)
	{
		int n = 0;
		double[] x = new double[table.getRowCount()];
		double[] y = new double[x.length];
		for (int r = 0; r < x.length; r++)
		{
			x[n] = rma.util.RMAIO.parseDouble(table.getValueAt(r, xColumn));
			y[n] = rma.util.RMAIO.parseDouble(table.getValueAt(r, yColumn));
			if (Double.isFinite(x[n]) && Double.isFinite(y[n]) && rma.util.RMAConst.isValidValue(x[n]) && rma.util.RMAConst.isValidValue(y[n]))
				n++;
		}
		xdata = new double[][] {java.util.Arrays.copyOf(x, n)};
		ydata = new double[][] {java.util.Arrays.copyOf(y, n)};
		super.xdata = xdata[0];
		_pdc = new PairedDataContainer();
		_pdc.numberCurves = 1;
		_pdc.numberOrdinates = n;
		_pdc.xOrdinates = xdata[0];
		_pdc.yOrdinates = ydata;
		_pdc.labels = new String[] {table.getColumnName(yColumn)};
		bounds = null;
	}

	/** The data as a container, sharing its values; null before setData. */
	public PairedDataContainer getPairedDataContainer()
	{
		return _pdc;
	}

	/** Sets the x value of a point of the first curve. */
	public void setXDataElement(int index, double value)
	{
		xdata[0][index] = value;
		bounds = null;
	}

	/** Sets the y value of a point of the first curve. */
	public void setYDataElement(int index, double value)
	{
		ydata[0][index] = value;
		bounds = null;
	}

	public String getCurveLabel(int curve)
	{
		return _pdc != null && _pdc.labels != null && curve < _pdc.labels.length ? _pdc.labels[curve] : getName();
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
