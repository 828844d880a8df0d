// Stand-in for the watershed study's manager of a kind of common data: a list of the study's objects, kept in memory.
package hec2.watershed.model;

import hec.io.DataStorage;
import hec.model.CommonDataList;

public class StudyManager extends CommonDataList
{
	private final String _kind;

	/** @param kind the kind of objects (a word such as Condition), naming the folder of the study that holds them */
	public StudyManager(String kind)
	{
		_kind = kind;
	}

	/** Where the objects are kept: null, as this host keeps them in memory only. */
	public DataStorage getDataStorage()
	{
		return null;
	}

	public String toString()
	{
		return _kind;
	}
}
