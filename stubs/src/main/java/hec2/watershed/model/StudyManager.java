// Stand-in for the watershed study's manager of a kind of common data: a list of the study's objects, kept in a data storage or in memory.
package hec2.watershed.model;

import hec.io.DataStorage;
import hec.model.CommonDataList;

public class StudyManager extends CommonDataList
{
	private final String _kind;
	private DataStorage _storage;

	/** @param kind the kind of objects (a word such as Condition), naming the folder of the study that holds them */
	public StudyManager(String kind)
	{
		_kind = kind;
	}

	public String getKind()
	{
		return _kind;
	}

	/** Where the objects are kept; null when only in memory. */
	public DataStorage getDataStorage()
	{
		return _storage;
	}

	public void setDataStorage(DataStorage storage)
	{
		_storage = storage;
	}

	public String toString()
	{
		return _kind;
	}
}
