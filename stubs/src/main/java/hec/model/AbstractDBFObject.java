// Stand-in for the data library's base of objects kept as records of a dBase table: an id, a name and the mapping of its fields to columns.
package hec.model;

import hec.io.DBFMappingClass;

import java.lang.reflect.Field;

public abstract class AbstractDBFObject extends DataStruct
{
	public static final String ID_TAG = "ID_TAG";
	public static final String NAME_TAG = "NAME_TAG";

	/** The id and name columns; a subclass names its own in {@link #createMappingInfo()}. */
	protected String FD_ID = "ID";
	protected String FD_NAME = "NAME";
	protected int NAME_SIZE = 32;
	protected DBFMappingClass _dbfMap;
	protected long _id;

	/** Fills {@link #_dbfMap} with the object's columns. */
	protected abstract void createMappingInfo();

	public DBFMappingClass getDbfMap()
	{
		if (_dbfMap == null)
		{
			createMappingInfo();
		}
		return _dbfMap;
	}

	public long getId()
	{
		return _id;
	}

	public void setId(long id)
	{
		_id = id;
	}

	/** The value of a mapped field, read whatever its access. */
	public Object getFieldObject(Field fld)
	{
		try
		{
			fld.setAccessible(true);
			return fld.get(this);
		}
		catch (IllegalAccessException | RuntimeException e)
		{
			System.out.println("getFieldObject:" + fld.getName() + " " + e);
			return null;
		}
	}

	/** Sets a mapped field, whatever its access; false when the value does not fit it. */
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.setAccessible(true);
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException | RuntimeException e)
		{
			System.out.println("setFieldObject:" + fld.getName() + " " + e);
			return false;
		}
	}
}
