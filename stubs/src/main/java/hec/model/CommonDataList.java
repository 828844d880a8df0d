// Stand-in for the data library's common data list: the named objects of one kind that a project keeps.
package hec.model;

import java.util.ArrayList;
import java.util.List;

public class CommonDataList
{
	private final List<DataStruct> _objects = new ArrayList<>();

	public void add(DataStruct obj)
	{
		_objects.add(obj);
	}

	/** The object of that name; null when there is none. */
	public DataStruct getObject(String name)
	{
		for (DataStruct obj : _objects)
		{
			if (obj.getName().equals(name))
				return obj;
		}
		return null;
	}

	/** Adds the object unless the list has one of its name; false when it has. */
	public boolean addNewObject(DataStruct obj)
	{
		if (getObject(obj.getName()) != null)
			return false;
		add(obj);
		return true;
	}

	public int getObjectCount()
	{
		return _objects.size();
	}

	public DataStruct[] getObjects()
	{
		return getObjectArray();
	}

	public DataStruct[] getObjectArray()
	{
		return _objects.toArray(new DataStruct[0]);
	}
}
