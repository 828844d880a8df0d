package hec2.wat.plugin.java.impl.fia;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.IOException;

import rma.util.RMAIO;

/**
 * Manages the per-structure realization output kept in a DBF file, with one FiaRealizationOutput
 * record per structure name.
 */
public class FiaOutputResultsDataList extends AbstractManager
{
	public static final String FILENAME = "StructureOutput.dbf";
	MapIdentifier _mapId;
	DataStorage _dataStorage = null;
	
	public boolean readData() 
	{
		return true;
	}

	/**
	 * Lazily opens the DBF storage that sits next to the manager's file.
	 */
	public DataStorage getDataStorage()
	{
		if (_dataStorage != null)
		{
			return _dataStorage;
		}
		// The DBF path keeps the manager file's path and swaps its extension for ".dbf", so the
		// two files must sit side by side.
		RmaFile file = getFile();
		String filePath = file.getPath();
		filePath = RMAIO.getPathNoExtension(filePath);
		filePath = filePath + ".dbf";
		// The storage is built once and cached, so later calls reuse the same open DBF storage.
		_dataStorage = new DBFDataStorage(filePath, FiaRealizationOutput.class.getName(), "");
		_dataStorage.init();
		return _dataStorage;
	}

	
	/**
	 *
	 * <P>Method: setMapIdentifier
	 *
	 * <P>Description:
	 *
	 * @param id
	 */
	public void setMapIdentifier(MapIdentifier id)
	{
		
	}
	

	/**
	 *
	 * <P>Method: getMapIdentifier
	 *
	 * <P>Description:
	 *
	 * @return MapIdentifier
	 */
	public MapIdentifier getMapIdentifier()
	{
		if (_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setName("FIA Structure Realization Output");
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	/**
	 *
	 * <P>Method: getName
	 *
	 * <P>Description:
	 *
	 * @return String
	 */
	public String getName()
	{
		return "FIA Structure Realization Output";
	}

	/**
	 *
	 * <P>Method: setExtent
	 *
	 * <P>Description:
	 *
	 * @param rc
	 */
	public void setExtent(WorldRect rc)
	{
		
	}

	/**
	 *
	 * <P>Method: getExtent
	 *
	 * <P>Description:
	 *
	 * @return WorldRect
	 */
	public WorldRect getExtent()
	{
		return new WorldRect();
	}	
	

	/**
	 *
	 * <P>Method: load
	 *
	 * <P>Description: The manager loads the data from the file(s) to the object.
	 *
	 * @exception IOException
	 */
	public void load() throws IOException
	{

	}

	/**
	 * <P>Method: unload
	 *
	 * <P>Description:  The manager unloads the data from the object
	 */
	public void unload()
	{
		
	}

	/**
	 * <P>Method: addStructureDamage
	 *
	 * <P>Description: 
	 *
	 * @param damage
	 */
	public void addStructureDamage(FiaRealizationOutput damage)
	{
		DataStorage storage = getDataStorage();
		storage.addNewObject(damage);
	}

	
	/**
	 * <P>Method: storeStructureDamage
	 *
	 * <P>Description: 
	 *
	 * @param damage
	 */
	public void storeStructureDamage(FiaRealizationOutput damage)
	{
		DataStorage storage = getDataStorage();
		storage.storeObject(damage);
	}

	
	/**
	 * <P>Method: getStructureDamage
	 *
	 * <P>Description: 
	 *
	 * @param structureName
	 * @return
	 */
	public FiaRealizationOutput getStructureDamage(String structureName)
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
		{
			return null;
		}
		// The name is upper-cased because the name index is built on UPPER(STRUCTNAME), so lookups
		// ignore case. A null name throws here.
		boolean found = ((DBFDataStorage) ds).findObject(FiaRealizationOutput.STRUCTURE_NAME_TAG, structureName.toUpperCase());
		if (!found)
		{
			return null;
		}
		// On a hit the storage is positioned on the record, and this loads the record it is
		// positioned on.
		return (FiaRealizationOutput) ((DBFDataStorage) ds).loadCurrentObject();
	}
	
	
	/**
	 * zero out the structure
	 * 
	 * <P>Method: clearStructureData
	 *
	 * <P>Description: 
	 *
	 * @param structureName
	 */
	public void clearStructureData(String structureName)
	{
		FiaRealizationOutput dmg = getStructureDamage(structureName);
		if (dmg == null)
		{
			return;
		}
		dmg.clear();
		// Clearing only changes the object in memory; it has to be stored again for the zeros to
		// reach the file.
		getDataStorage().storeObject(dmg);
	}

	
	/**
	 * increments damage of a structure
	 * 
	 * <P>Method: incrementDamage
	 *
	 * <P>Description: 
	 *
	 * 
	 * @param structDmg
	 */
	public void incrementDamage(FiaRealizationOutput structDmg)
	{
		FiaRealizationOutput dmg = getStructureDamage(structDmg.getName());
		// The first increment for a name adds an empty record first, so the later store updates an
		// existing row.
		if (dmg == null) //no previous damage? create one
		{
			dmg = new FiaRealizationOutput();
			dmg.setName(structDmg.getName());
			addStructureDamage(dmg);
		}
		dmg.incrementDamage(structDmg);
		// Storing after the increment writes the summed values; without it, only the empty record
		// from the add would persist.
		getDataStorage().storeObject(dmg);
	}
	
	
	/**
	 * decrements damage of a structure
	 * 
	 * @param structDmg
	 */
	public void decrementDamage(FiaRealizationOutput structDmg)
	{
		FiaRealizationOutput dmg = getStructureDamage(structDmg.getName());
		// With no stored record there is nothing to subtract from, so no record is created.
		if (dmg == null)
		{
			return;
		}
		dmg.decrementDamage(structDmg);
		getDataStorage().storeObject(dmg);
	}

	/**
	 * returns the object ids of the structure output objects
	 * 
	 * <P>Method: getObjectIds
	 *
	 * <P>Description: 
	 *
	 * @return
	 */
	public long[] getObjectIds()
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
		{
			return new long[0];
		}
		DataStruct[] objs = ((DBFDataStorage) ds).getObjectList(FiaRealizationOutput.class.getName());
		if (objs == null)
		{
			return new long[0];
		}
		// Null entries in the object list are counted first so the result array holds no gaps.
		int size = 0;
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] != null) 
			{
				size++;
			}
		}
		long[] ids = new long[size];
		int index = 0;
		for (int i = 0; i < objs.length; i++)
		{
			FiaRealizationOutput fro = (FiaRealizationOutput) objs[i];
			if (fro != null)
			{
				ids[index++] = fro.getId();
			}
		}
		return ids;
	}
	
	/**
	 * <P>Method: getStructureIds
	 *
	 * <P>Description: all the Ids of structure objs
	 *
	 * @return
	 */
	public String[] getStructureIds()
	{
		DataStorage ds = getDataStorage();
		if (ds == null)
		{
			return new String[0];
		}
		DataStruct[] objs = ((DBFDataStorage) ds).getObjectList(FiaRealizationOutput.class.getName());
		if (objs == null)
		{
			return new String[0];
		}
		int size = 0;
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] != null) 
			{
				size++;
			}
		}
		String[] ids = new String[size];
		int index = 0;
		for (int i = 0; i < objs.length; i++)
		{
			FiaRealizationOutput fro = (FiaRealizationOutput) objs[i];
			if (fro != null)
			{
				ids[index++] = fro.getName();
			}
		}
		return ids;
	}

}
