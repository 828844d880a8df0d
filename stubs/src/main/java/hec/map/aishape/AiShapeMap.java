// Stand-in for the map library's shapefile layer: the shapes of a .shp file with the attributes of the .dbf file beside it.
package hec.map.aishape;

import hec.io.dbf.DbfFile;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldPt;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Reads the ESRI shapefile of the identifier's path: the 100-byte header (shape type at byte 32),
 * then records of polylines (types 3, 13, 23) or polygons (5, 15, 25): box, part and point counts,
 * the parts' first point indices and the x, y points (z and m values are skipped); a null shape
 * (type 0) has no parts. The .dbf table of the same name, where there is one, gives each record
 * its attribute values, the .prj file the coordinate system.
 */
public class AiShapeMap extends MapObject
{
	private int _type;
	private final List<AiShapeObject> _shapes = new ArrayList<AiShapeObject>();
	private final Vector<AiShapeFieldDescriptor> _fields = new Vector<AiShapeFieldDescriptor>();

	public AiShapeMap(MapIdentifier id)
	{
		setMapIdentifier(id);
		setName(RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(id.getPath())));
	}

	public void load() throws IOException
	{
		String path = RMAIO.getPathNoExtension(getMapIdentifier().getPath());
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path + ".shp").toPath()));
		if (b.getInt(0) != 9994)
			throw new IOException(path + ".shp is no shapefile");
		b.order(ByteOrder.LITTLE_ENDIAN);
		_type = b.getInt(32);
		readProjection(path);
		List<Object[]> attributes = readAttributes(new File(path + ".dbf"));
		_shapes.clear();
		for (int pos = 100; pos + 12 <= b.limit(); )
		{
			int length = 2 * b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4);
			int start = pos + 8;
			pos = start + length;
			b.order(ByteOrder.LITTLE_ENDIAN);
			int type = b.getInt(start);
			List<WorldPt[]> parts = new ArrayList<WorldPt[]>();
			if (type % 10 == 3 || type % 10 == 5)
			{
				int numParts = b.getInt(start + 36), numPoints = b.getInt(start + 40);
				int points = start + 44 + 4 * numParts;
				for (int p = 0; p < numParts; p++)
				{
					int first = b.getInt(start + 44 + 4 * p);
					int end = p + 1 < numParts ? b.getInt(start + 48 + 4 * p) : numPoints;
					WorldPt[] part = new WorldPt[end - first];
					for (int i = first; i < end; i++)
					{
						part[i - first] = new WorldPt(b.getDouble(points + 16 * i), b.getDouble(points + 16 * i + 8));
						getExtent().grow(part[i - first]);
					}
					parts.add(part);
				}
			}
			else if (type != 0)
				throw new IOException("Shape type " + type + " of " + path + ".shp is not read");
			Object[] values = _shapes.size() < attributes.size() ? attributes.get(_shapes.size()) : new Object[0];
			_shapes.add(type % 10 == 5 ? new AiShapePolygon(parts, values) : new AiShapeObject(parts, values));
		}
	}

	private List<Object[]> readAttributes(File dbf) throws IOException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		_fields.clear();
		if (!dbf.exists())
			return rows;
		DbfFile table = new DbfFile(dbf.getPath());
		table.open();
		try
		{
			for (DbfFile.Field f : table.getFields())
				_fields.add(new AiShapeFieldDescriptor(f.name));
			for (int r = 0; r < table.getRecordCount(); r++)
				rows.add(table.readRecord(r));
		}
		finally
		{
			table.close();
		}
		return rows;
	}

	public void unload()
	{
		_shapes.clear();
	}

	/** The shapefile's shape type (3 polyline, 5 polygon, 13 and 15 with z, 23 and 25 with m). */
	public int getType()
	{
		return _type;
	}

	public List<AiShapeObject> getShapes()
	{
		return _shapes;
	}

	public Vector<AiShapeFieldDescriptor> getFieldDescriptors()
	{
		return _fields;
	}
}
