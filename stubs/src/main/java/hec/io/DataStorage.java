// Stand-in for the data library's data storage: where the objects of a data list are kept, one record each.
package hec.io;

import hec.model.DataStruct;

public interface DataStorage
{
	/** Opens the storage (making its file when there is none); true when it is ready. */
	boolean init();

	String getFilename();

	/** Adds the object as a new record, giving it an id when it has none. */
	boolean addNewObject(DataStruct obj);

	/** Writes the object over its record (found by id), or adds it when it has none. */
	boolean storeObject(DataStruct obj);

	/** Deletes the records of these ids. */
	boolean removeObject(long[] ids, String className);

	/** Writes what is pending and closes the storage; {@link #init()} opens it again. */
	void workspaceClosing();
}
