// Stand-in for the simulation host's AEP grid table: the cells of a grid marked wet by the events of a risk-analysis compute.
package hec2.wat.map.aep;

import com.rma.io.RmaFile;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aidem.AiDemFltMap;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ProgressMonitor;

/**
 * Cells are counted in columns and rows of the cell size from the origin, the south-west corner
 * of the extent that the table was first grown to; growing extends the extent to whole cells. A
 * cell is wet in an event once, however often the event marks it. The file is text:
 * <pre>
 * AEP-TABLE 1
 * cellsize &lt;size&gt;
 * nodata &lt;value&gt;
 * origin &lt;x&gt; &lt;y&gt;
 * extent &lt;west&gt; &lt;south&gt; &lt;east&gt; &lt;north&gt;
 * CELL &lt;column&gt; &lt;row&gt; &lt;realization&gt;:&lt;lifecycle&gt;:&lt;event&gt; ...
 * </pre>
 * with a CELL line for each cell wet in some event, listing those events (origin and extent only
 * once the table has been grown).
 */
public class AEPTable
{
	private final String _path;
	private double _cellSize = 1;
	private double _noData = -9999;
	private double _originX = Double.NaN;
	private double _originY = Double.NaN;
	private final WorldRect _extent = new WorldRect();
	private final Map<Point, Set<String>> _cells = new HashMap<>();

	public AEPTable(String path)
	{
		_path = path;
	}

	public MapIdentifier getMapIdentifier()
	{
		return new MapIdentifier(_path, new RmaFile(_path));
	}

	/** Reads the table's file, or writes an empty table where there is none. */
	public void openOrCreateFile()
	{
		try
		{
			if (new File(_path).exists())
				read();
			else
				save();
		}
		catch (IOException e)
		{
			System.out.println("openOrCreateFile:" + e);
		}
	}

	void read() throws IOException
	{
		_cells.clear();
		try (BufferedReader in = new BufferedReader(new FileReader(_path)))
		{
			if (!"AEP-TABLE 1".equals(in.readLine()))
				throw new IOException(_path + " is no AEP table");
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String[] f = line.trim().split("\\s+");
				if (f[0].equals("cellsize"))
					_cellSize = Double.parseDouble(f[1]);
				else if (f[0].equals("nodata"))
					_noData = Double.parseDouble(f[1]);
				else if (f[0].equals("origin"))
				{
					_originX = Double.parseDouble(f[1]);
					_originY = Double.parseDouble(f[2]);
				}
				else if (f[0].equals("extent"))
					_extent.grow(new WorldRect(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4])));
				else if (f[0].equals("CELL"))
				{
					Set<String> events = new TreeSet<>();
					for (int i = 3; i < f.length; i++)
						events.add(f[i]);
					_cells.put(new Point(Integer.parseInt(f[1]), Integer.parseInt(f[2])), events);
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException(_path + ": " + e);
		}
	}

	/** Writes the table to its file; false when it cannot. */
	public boolean save()
	{
		new File(_path).getAbsoluteFile().getParentFile().mkdirs();
		List<Point> cells = new ArrayList<>(_cells.keySet());
		cells.sort(Comparator.comparingInt((Point p) -> p.y).thenComparingInt(p -> p.x));
		try (PrintWriter out = new PrintWriter(_path, "UTF-8"))
		{
			out.println("AEP-TABLE 1");
			out.println("cellsize " + _cellSize);
			out.println("nodata " + _noData);
			if (!_extent.isEmpty())
			{
				out.println("origin " + _originX + " " + _originY);
				out.println("extent " + _extent.w + " " + _extent.s + " " + _extent.e + " " + _extent.n);
			}
			for (Point p : cells)
				out.println("CELL " + p.x + " " + p.y + " " + String.join(" ", _cells.get(p)));
			return !out.checkError();
		}
		catch (IOException e)
		{
			System.out.println("save:" + e);
			return false;
		}
	}

	/** Whether the table's file was written after the time (milliseconds, as File.lastModified). */
	public boolean modifiedSince(long time)
	{
		return new File(_path).lastModified() > time;
	}

	public void setNoDataValue(double noData)
	{
		_noData = noData;
	}

	public void setCellSize(double cellSize)
	{
		_cellSize = cellSize;
	}

	/** Extends the table to cover the rectangle, in whole cells; the first rectangle sets the origin. */
	public void grow(WorldRect rc)
	{
		if (Double.isNaN(_originX))
		{
			_originX = rc.w;
			_originY = rc.s;
		}
		double w = _originX + Math.floor((rc.w - _originX) / _cellSize + 1e-9) * _cellSize;
		double s = _originY + Math.floor((rc.s - _originY) / _cellSize + 1e-9) * _cellSize;
		double e = _originX + Math.ceil((rc.e - _originX) / _cellSize - 1e-9) * _cellSize;
		double n = _originY + Math.ceil((rc.n - _originY) / _cellSize - 1e-9) * _cellSize;
		_extent.grow(new WorldRect(w, s, e, n));
	}

	/** Marks the cell holding the point wet in the event of the lifecycle of the realization. */
	public void markCellAsWet(WorldPt pt, int realization, int lifecycle, int event)
	{
		Point cell = new Point((int) Math.floor((pt.e - _originX) / _cellSize), (int) Math.floor((pt.n - _originY) / _cellSize));
		_cells.computeIfAbsent(cell, c -> new TreeSet<>()).add(realization + ":" + lifecycle + ":" + event);
	}

	/**
	 * The grid of the table's extent at the path (not yet written): each cell the number of events
	 * in which it is wet over the number of lifecycles, 0 for a cell never wet.
	 */
	public AiDemFltMap createAIDemFltFile(String path, int numberLifecycles, ProgressMonitor pm)
	{
		int cols = (int) Math.round(_extent.width() / _cellSize);
		int rows = (int) Math.round(_extent.height() / _cellSize);
		AiDemFltMap map = new AiDemFltMap(new MapIdentifier(path, new RmaFile(path)), _extent.w, _extent.s, cols, rows, _cellSize, (float) _noData);
		WorldPt pt = new WorldPt();
		for (int c = 0; c < cols; c++)
		{
			for (int r = 0; r < rows; r++)
			{
				pt.init(_extent.w + (c + 0.5) * _cellSize, _extent.s + (r + 0.5) * _cellSize);
				map.setElevation(pt, 0f);
			}
		}
		if (pm != null)
			pm.setNote("Computing AEP of " + _cells.size() + " wet cells ...");
		for (Map.Entry<Point, Set<String>> cell : _cells.entrySet())
		{
			// a cell wet in several events of a lifecycle counts once for it
			Set<String> lifecycles = new TreeSet<String>();
			for (String event : cell.getValue())
				lifecycles.add(event.substring(0, event.lastIndexOf(':')));
			pt.init(_originX + (cell.getKey().x + 0.5) * _cellSize, _originY + (cell.getKey().y + 0.5) * _cellSize);
			map.setElevation(pt, lifecycles.size() / (float) numberLifecycles);
		}
		return map;
	}
}
