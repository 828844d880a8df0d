// Stand-in for the data library's DBF data storage: the objects of one class kept as the records of a dBase table, found through its index tags.
package hec.io;

import hec.io.DBFMappingClass.DbfMap;
import hec.io.dbf.DbfFile;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The records are those of the object class's {@link DBFMappingClass}: one column per mapped field.
 * The index tags of the mapping (key: a column, or UPPER(column) for a key that ignores case; the
 * filter ".NOT. DELETED()", so deleted records are left out) are kept in memory and written on {@link #workspaceClosing()} to the index file beside the
 * table (same name, ".mdx"), in a text format of this stand-in: per tag a line
 * {@code TAG <name> <key expression> <filter>}, then {@code <key>\t<record number>} lines in key
 * order, then {@code END}.
 */
public class DBFDataStorage implements DataStorage
{
	private final String _filename;
	private final String _className;
	private final String _indexFilename;
	private final DbfFile _dbf;
	private DBFMappingClass _mapping;
	/** Per mapped field: its column in the table (-1 when the table has none) and the field. */
	private int[] _columns;
	private Field[] _fields;
	/** Per tag: key to record number of the records its filter takes. */
	private final Map<String, Map<String, Integer>> _tagKeys = new HashMap<>();
	private final Map<String, DbfMap> _tags = new HashMap<>();
	private final Map<Long, Integer> _idRecords = new HashMap<>();
	private long _lastId;
	private int _current = -1;

	/**
	 * @param filename the dBase table
	 * @param className the class of the objects kept, an {@link AbstractDBFObject}
	 * @param indexFilename the index file; empty for the table's own (same name, ".mdx")
	 */
	public DBFDataStorage(String filename, String className, String indexFilename)
	{
		_filename = filename;
		_className = className;
		_indexFilename = indexFilename == null || indexFilename.isEmpty() ? withExtension(filename, ".mdx") : indexFilename;
		_dbf = new DbfFile(filename);
	}

	public String getFilename()
	{
		return _filename;
	}

	public boolean init()
	{
		if (_dbf.isOpen())
		{
			return true;
		}
		try
		{
			_mapping = ((AbstractDBFObject) newObject()).getDbfMap();
			List<DbfMap> maps = _mapping.getDbfMaps();
			if (new File(_filename).exists())
			{
				_dbf.open();
			}
			else
			{
				List<DbfFile.Field> columns = new ArrayList<>();
				for (DbfMap m : maps)
				{
					columns.add(new DbfFile.Field(m.dbfName, m.type, m.size, m.decimals));
				}
				_dbf.create(columns);
			}
			_columns = new int[maps.size()];
			_fields = new Field[maps.size()];
			for (int i = 0; i < maps.size(); i++)
			{
				_columns[i] = _dbf.getFieldIndex(maps.get(i).dbfName);
				_fields[i] = findField(newObject().getClass(), maps.get(i).fieldName);
				if (maps.get(i).tag != null)
				{
					_tags.put(maps.get(i).tag, maps.get(i));
				}
			}
			buildIndexes();
			return true;
		}
		catch (IOException | ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("DBFDataStorage.init:" + _filename + " " + e);
			_dbf.close();
			return false;
		}
	}

	/** Positions the storage on the first record whose key under the tag is the value. */
	public boolean findObject(String tag, String value)
	{
		Map<String, Integer> keys = _tagKeys.get(tag);
		Integer record = keys == null ? null : keys.get(value);
		if (record == null)
		{
			return false;
		}
		_current = record;
		return true;
	}

	/** The object of the record the storage is positioned on, null when there is none. */
	public DataStruct loadCurrentObject()
	{
		if (_current < 0)
		{
			return null;
		}
		try
		{
			return toObject(_dbf.readRecord(_current));
		}
		catch (IOException | ReflectiveOperationException e)
		{
			System.out.println("DBFDataStorage.loadCurrentObject:" + _filename + " " + e);
			return null;
		}
	}

	/** The objects of all records not deleted; null when the storage keeps another class. */
	public DataStruct[] getObjectList(String className)
	{
		if (!_className.equals(className) || !_dbf.isOpen())
		{
			return null;
		}
		List<DataStruct> list = new ArrayList<>();
		try
		{
			for (int r = 0; r < _dbf.getRecordCount(); r++)
			{
				if (!_dbf.isDeleted(r))
				{
					list.add(toObject(_dbf.readRecord(r)));
				}
			}
		}
		catch (IOException | ReflectiveOperationException e)
		{
			System.out.println("DBFDataStorage.getObjectList:" + _filename + " " + e);
		}
		return list.toArray(new DataStruct[0]);
	}

	public boolean addNewObject(DataStruct obj)
	{
		AbstractDBFObject dbfObj = (AbstractDBFObject) obj;
		if (dbfObj.getId() <= 0 || _idRecords.containsKey(dbfObj.getId()))
		{
			dbfObj.setId(++_lastId);
		}
		try
		{
			Object[] values = toValues(dbfObj);
			int record = _dbf.appendRecord(values);
			index(record, values);
			_current = record;
			obj.setModified(false);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("DBFDataStorage.addNewObject:" + _filename + " " + e);
			return false;
		}
	}

	public boolean storeObject(DataStruct obj)
	{
		Integer record = _idRecords.get(((AbstractDBFObject) obj).getId());
		if (record == null)
		{
			return addNewObject(obj);
		}
		try
		{
			unindex(record, _dbf.readRecord(record));
			Object[] values = toValues((AbstractDBFObject) obj);
			_dbf.writeRecord(record, values);
			index(record, values);
			obj.setModified(false);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("DBFDataStorage.storeObject:" + _filename + " " + e);
			return false;
		}
	}

	public boolean removeObject(long[] ids, String className)
	{
		if (!_className.equals(className))
		{
			return false;
		}
		try
		{
			for (long id : ids)
			{
				Integer record = _idRecords.get(id);
				if (record != null)
				{
					unindex(record, _dbf.readRecord(record));
					_dbf.setDeleted(record, true);
					_idRecords.remove(id);
				}
			}
			_current = -1;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("DBFDataStorage.removeObject:" + _filename + " " + e);
			return false;
		}
	}

	public void workspaceClosing()
	{
		if (!_dbf.isOpen())
		{
			return;
		}
		try (PrintWriter w = new PrintWriter(_indexFilename, "UTF-8"))
		{
			for (DbfMap m : _tags.values())
			{
				w.println("TAG " + m.tag + " " + m.keyExpression + " " + (m.filter == null ? "" : m.filter));
				TreeMap<String, Integer> sorted = new TreeMap<>(_tagKeys.get(m.tag));
				for (Map.Entry<String, Integer> e : (m.descending ? sorted.descendingMap() : sorted).entrySet())
				{
					w.println(e.getKey() + "\t" + e.getValue());
				}
				w.println("END");
			}
		}
		catch (IOException e)
		{
			System.out.println("DBFDataStorage.workspaceClosing:" + _indexFilename + " " + e);
		}
		_dbf.close();
		_tagKeys.clear();
		_idRecords.clear();
		_current = -1;
	}

	private DataStruct newObject() throws ReflectiveOperationException
	{
		return (DataStruct) Class.forName(_className).getDeclaredConstructor().newInstance();
	}

	private static Field findField(Class cls, String name) throws NoSuchFieldException
	{
		for (Class c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				return c.getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	private void buildIndexes() throws IOException
	{
		_tagKeys.clear();
		_idRecords.clear();
		for (String tag : _tags.keySet())
		{
			_tagKeys.put(tag, new HashMap<>());
		}
		_lastId = 0;
		for (int r = 0; r < _dbf.getRecordCount(); r++)
		{
			Object[] values = _dbf.readRecord(r);
			long id = idOf(values);
			_lastId = Math.max(_lastId, id);
			if (!_dbf.isDeleted(r))
			{
				index(r, values);
			}
		}
	}

	private long idOf(Object[] values)
	{
		for (int i = 0; i < _fields.length; i++)
		{
			if (_fields[i].getName().equals("_id") && _columns[i] >= 0 && values[_columns[i]] != null)
			{
				return ((Number) values[_columns[i]]).longValue();
			}
		}
		return 0;
	}

	private void index(int record, Object[] values)
	{
		_idRecords.put(idOf(values), record);
		for (DbfMap m : _tags.values())
		{
			_tagKeys.get(m.tag).putIfAbsent(key(m.keyExpression, values), record);
		}
	}

	private void unindex(int record, Object[] values)
	{
		for (DbfMap m : _tags.values())
		{
			_tagKeys.get(m.tag).remove(key(m.keyExpression, values), record);
		}
	}

	/** The key of a record: the column's value, upper-cased for UPPER(column). */
	private String key(String expression, Object[] values)
	{
		String expr = expression.trim();
		boolean upper = expr.toUpperCase().startsWith("UPPER(") && expr.endsWith(")");
		if (upper)
		{
			expr = expr.substring(6, expr.length() - 1).trim();
		}
		int col = _dbf.getFieldIndex(expr);
		Object v = col < 0 ? null : values[col];
		String s;
		if (v instanceof Number)
		{
			double d = ((Number) v).doubleValue();
			s = d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		else
		{
			s = v == null ? "" : v.toString().trim();
		}
		return upper ? s.toUpperCase() : s;
	}

	private Object[] toValues(AbstractDBFObject obj)
	{
		Object[] values = new Object[_dbf.getFields().size()];
		for (int i = 0; i < _fields.length; i++)
		{
			if (_columns[i] >= 0)
			{
				values[_columns[i]] = obj.getFieldObject(_fields[i]);
			}
		}
		return values;
	}

	private DataStruct toObject(Object[] values) throws ReflectiveOperationException
	{
		AbstractDBFObject obj = (AbstractDBFObject) newObject();
		for (int i = 0; i < _fields.length; i++)
		{
			Object v = _columns[i] < 0 ? null : values[_columns[i]];
			if (v != null)
			{
				obj.setFieldObject(_fields[i], convert(v, _fields[i].getType()));
			}
		}
		obj.setModified(false);
		return obj;
	}

	/** A column value as the type of the field it goes to. */
	private static Object convert(Object v, Class type)
	{
		if (v instanceof Double)
		{
			Double d = (Double) v;
			if (type == int.class || type == Integer.class)
			{
				return d.intValue();
			}
			if (type == long.class || type == Long.class)
			{
				return d.longValue();
			}
			if (type == float.class || type == Float.class)
			{
				return d.floatValue();
			}
			return type == String.class ? d.toString() : d;
		}
		return v;
	}

	private static String withExtension(String path, String ext)
	{
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return (dot > sep ? path.substring(0, dot) : path) + ext;
	}
}
