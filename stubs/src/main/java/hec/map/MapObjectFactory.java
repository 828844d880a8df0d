// Stand-in for the map library's factory of map layers by the kind of their file.
package hec.map;

import com.rma.io.FileManager;

import hec.map.aidem.AiDemFltMap;
import hec.map.aishape.AiShapeMap;

public class MapObjectFactory
{
	/** The layer of the file: a float grid for a .flt file, a shapefile layer for a .shp file; null for a kind of file it does not know. */
	public static MapObject newMapObject(FileManager fm, String path)
	{
		return newMapObject(fm, new MapIdentifier(path, fm.getFile(path)));
	}

	public static MapObject newMapObject(FileManager fm, MapIdentifier id)
	{
		String path = id.getPath() == null ? "" : id.getPath().toLowerCase();
		if (path.endsWith(".shp"))
			return new AiShapeMap(id);
		if (!path.endsWith(".flt"))
			return null;
		AiDemFltMap map = new AiDemFltMap(id);
		map.setFileOpener(fm);
		return map;
	}
}
