// Stand-in for the map library's grid layer: a value in each square cell of rows and columns over its extent.
package hec.map;

/**
 * The values are kept row by row from the north. A cell holds the points from its west and south
 * edges up to its east and north edges, those edges left to the next cells; a point off the grid
 * has the no-data value.
 */
public class GridMap extends MapObject
{
	protected int _cols;
	protected int _rows;
	protected double _cellSize;
	protected float _noData = -9999f;
	protected float[] _values = new float[0];

	/** Makes the grid from its south-west corner, each cell no data. */
	protected void setGrid(double west, double south, int cols, int rows, double cellSize, float noData)
	{
		_cols = cols;
		_rows = rows;
		_cellSize = cellSize;
		_noData = noData;
		_values = new float[cols * rows];
		java.util.Arrays.fill(_values, noData);
		WorldRect ext = getExtent();
		ext.w = west;
		ext.s = south;
		ext.e = west + cols * cellSize;
		ext.n = south + rows * cellSize;
	}

	/** The cell's size: the rectangle from (0, 0) to its width and height. */
	public WorldRect getGridCellSize()
	{
		return new WorldRect(0, 0, _cellSize, _cellSize);
	}

	public double getNoDataValue()
	{
		return _noData;
	}

	/** The values at the points (y[i], x[i]). */
	public float[] getElevation(double[] y, double[] x)
	{
		float[] values = new float[Math.min(x.length, y.length)];
		for (int i = 0; i < values.length; i++)
		{
			int k = index(x[i], y[i]);
			values[i] = k < 0 ? _noData : _values[k];
		}
		return values;
	}

	/** The index of the cell holding the point in the values; -1 off the grid. */
	protected int index(double x, double y)
	{
		WorldRect ext = getExtent();
		int col = (int) Math.floor((x - ext.w) / _cellSize);
		int rowFromSouth = (int) Math.floor((y - ext.s) / _cellSize);
		if (_cellSize <= 0 || col < 0 || col >= _cols || rowFromSouth < 0 || rowFromSouth >= _rows)
			return -1;
		return (_rows - 1 - rowFromSouth) * _cols + col;
	}
}
