// Stand-in for the data library's common data list: the objects of one class that a project shares among its parts.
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

	public DataStruct[] getObjectArray()
	{
		return _objects.toArray(new DataStruct[0]);
	}
}
