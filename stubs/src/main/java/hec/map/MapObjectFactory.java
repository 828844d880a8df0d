// Stand-in for the map library's factory of map layers by the kind of their file.
package hec.map;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.map.aidem.AiDemFltMap;
import hec.map.aishape.AiShapeMap;

public class MapObjectFactory
{
	/** The layer of the file: a float grid for a .flt file, a shapefile layer for a .shp file; null for a kind of file it does not know. */
	public static MapObject newMapObject(FileManager fm, String path)
	{
		return newMapObject(fm, new MapIdentifier(path, fm.getFile(path)));
	}

	/** The layer of the project's file (the project's files are this machine's). */
	public static MapObject newMapObject(Project project, MapIdentifier id)
	{
		return newMapObject(FileManagerImpl.getFileManager(), id);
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
