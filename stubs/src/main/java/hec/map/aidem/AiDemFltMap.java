// Stand-in for the map library's float grid layer: an ESRI binary float grid (.flt) with its header (.hdr).
package hec.map.aidem;

import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapIdentifier;
import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import rma.util.RMAIO;

/**
 * The header beside the grid (the .flt path with .hdr) holds "key value" lines: ncols, nrows,
 * xllcorner and yllcorner (or xllcenter and yllcenter, the centre of the south-west cell), cellsize,
 * NODATA_value and byteorder (LSBFIRST, else MSBFIRST); the .flt file holds nrows rows of ncols
 * 4-byte floats, the northern row first. A .prj file beside it gives the coordinate system.
 */
public class AiDemFltMap extends ElevationMap
{
	private FileManager _fileOpener;

	public AiDemFltMap(MapIdentifier id)
	{
		setMapIdentifier(id);
		setName(RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(id.getPath())));
	}

	/** A new grid of the identifier's file, not yet written: cells of the size from the south-west corner, each no data. */
	public AiDemFltMap(MapIdentifier id, double west, double south, int cols, int rows, double cellSize, float noData)
	{
		this(id);
		setGrid(west, south, cols, rows, cellSize, noData);
	}

	/** Where the files are read from; local files when none is set. */
	public void setFileOpener(FileManager fileOpener)
	{
		_fileOpener = fileOpener;
	}

	private RmaFile file(String path)
	{
		return _fileOpener == null ? new RmaFile(path) : _fileOpener.getFile(path);
	}

	public void load() throws IOException
	{
		String path = RMAIO.getPathNoExtension(getMapIdentifier().getPath());
		Map<String, String> header = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(file(path + ".hdr").getDataInputStream(), "US-ASCII")))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String[] f = line.trim().split("\\s+");
				if (f.length >= 2)
					header.put(f[0].toLowerCase(), f[1]);
			}
		}
		if (!header.containsKey("ncols") || !header.containsKey("nrows") || !header.containsKey("cellsize"))
			throw new IOException(path + ".hdr is no float grid header");
		int cols = Integer.parseInt(header.get("ncols"));
		int rows = Integer.parseInt(header.get("nrows"));
		double size = Double.parseDouble(header.get("cellsize"));
		double west = header.containsKey("xllcenter") ? Double.parseDouble(header.get("xllcenter")) - size / 2 : Double.parseDouble(header.getOrDefault("xllcorner", "0"));
		double south = header.containsKey("yllcenter") ? Double.parseDouble(header.get("yllcenter")) - size / 2 : Double.parseDouble(header.getOrDefault("yllcorner", "0"));
		setGrid(west, south, cols, rows, size, Float.parseFloat(header.getOrDefault("nodata_value", "-9999")));
		byte[] bytes = new byte[4 * cols * rows];
		try (DataInputStream in = file(path + ".flt").getDataInputStream())
		{
			in.readFully(bytes);
		}
		ByteOrder order = "MSBFIRST".equalsIgnoreCase(header.getOrDefault("byteorder", "LSBFIRST")) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
		ByteBuffer.wrap(bytes).order(order).asFloatBuffer().get(_values);
		readProjection(path);
	}

	public float getElevation(WorldPt pt)
	{
		int k = index(pt.e, pt.n);
		return k < 0 ? _noData : _values[k];
	}

	/** Sets the value of the cell holding the point; a point off the grid changes nothing. */
	public void setElevation(WorldPt pt, float value)
	{
		int k = index(pt.e, pt.n);
		if (k >= 0)
			_values[k] = value;
	}

	/** Writes the grid to the identifier's .flt file and its header; false when it cannot. */
	public boolean writeFile(Identifier id)
	{
		String path = RMAIO.getPathNoExtension(id.getPath());
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter hdr = new PrintWriter(new java.io.OutputStreamWriter(file(path + ".hdr").getDataOutputStream(), "US-ASCII")))
		{
			hdr.printf("ncols %d%nnrows %d%nxllcorner %s%nyllcorner %s%ncellsize %s%nNODATA_value %s%nbyteorder LSBFIRST%n",
				_cols, _rows, getExtent().w, getExtent().s, _cellSize, _noData);
		}
		catch (IOException e)
		{
			System.out.println("writeFile:" + e);
			return false;
		}
		ByteBuffer buffer = ByteBuffer.allocate(4 * _values.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.asFloatBuffer().put(_values);
		try (DataOutputStream out = file(path + ".flt").getDataOutputStream())
		{
			out.write(buffer.array());
			return true;
		}
		catch (IOException e)
		{
			System.out.println("writeFile:" + e);
			return false;
		}
	}
}
