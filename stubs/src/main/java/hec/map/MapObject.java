// Stand-in for the map library's basic map layer: a named map object with its own extent.
package hec.map;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import rma.util.RMAIO;

public class MapObject implements MapObjectInterface
{
	private String _name = "";
	private final WorldRect _extent = new WorldRect();
	private MapIdentifier _id;
	private CoordinateReferenceSystem _crs;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public WorldRect getExtent()
	{
		return _extent;
	}

	public MapIdentifier getMapIdentifier()
	{
		return _id;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		_id = id;
	}

	/** Reads the layer's data from its file; a plain layer has none to read. */
	public void load() throws IOException
	{
	}

	/** Lets go of the data that load read. */
	public void unload()
	{
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	/** Reads the coordinate system from the .prj file (well-known text) beside the layer's file; none without one. */
	protected void readProjection(String path) throws IOException
	{
		File prj = new File(RMAIO.getPathNoExtension(path) + ".prj");
		try
		{
			_crs = prj.isFile() ? CRS.getDefault().parseWkt(new String(Files.readAllBytes(prj.toPath()), "UTF-8")) : null;
		}
		catch (CRSException e)
		{
			throw new IOException(prj + ": " + e.getMessage());
		}
	}

	public String toString()
	{
		return _name;
	}
}
