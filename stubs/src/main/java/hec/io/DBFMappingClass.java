// Stand-in for the data library's DBF mapping: which field of a stored object goes to which dBase column, and the index tags on them.
package hec.io;

import hec.io.dbf.annotations.Column;

import java.util.ArrayList;
import java.util.List;

public class DBFMappingClass
{
	/** One mapped field: the object's field, its column and, where it is keyed, its index tag. */
	public static class DbfMap
	{
		public String fieldName;
		public String dbfName;
		public String label;
		public char type;
		public int size;
		public int decimals;
		public boolean allowNull;
		/** The index tag on the column, null when it has none. */
		public String tag;
		/** The tag's key: the column name, or UPPER(column) for a key that ignores case. */
		public String keyExpression;
		/** The tag's filter: ".NOT. DELETED()" leaves deleted records out. */
		public String filter;
		public byte tagFlags;
		public boolean descending;
	}

	private final List<DbfMap> _maps = new ArrayList<>();

	public void addDbfMap(String fieldName, String dbfName, char type, int size, int decimals, boolean allowNull,
		String tag, String keyExpression, String filter, byte tagFlags, boolean descending)
	{
		addDbfMap(fieldName, dbfName, null, type, size, decimals, allowNull, tag, keyExpression, filter, tagFlags, descending);
	}

	public void addDbfMap(String fieldName, String dbfName, String label, char type, int size, int decimals, boolean allowNull,
		String tag, String keyExpression, String filter, byte tagFlags, boolean descending)
	{
		DbfMap m = new DbfMap();
		m.fieldName = fieldName;
		m.dbfName = dbfName;
		m.label = label;
		m.type = type;
		m.size = size;
		m.decimals = decimals;
		m.allowNull = allowNull;
		m.tag = tag;
		m.keyExpression = keyExpression;
		m.filter = filter;
		m.tagFlags = tagFlags;
		m.descending = descending;
		_maps.add(m);
	}

	/** The mapping of the fields of the class (and its superclasses) that carry a {@link Column}. */
	public static DBFMappingClass createMappingClass(Class cls)
	{
		DBFMappingClass mapping = new DBFMappingClass();
		for (Class c = cls; c != null; c = c.getSuperclass())
		{
			for (java.lang.reflect.Field f : c.getDeclaredFields())
			{
				Column col = f.getAnnotation(Column.class);
				if (col != null)
				{
					mapping.addDbfMap(f.getName(), col.name(), col.fieldType(), col.fieldSize(), col.numDecimal(), col.allowNull(),
						null, null, null, (byte) 0, false);
				}
			}
		}
		return mapping;
	}

	/** Appends the fields of another mapping. */
	public void add(DBFMappingClass other)
	{
		_maps.addAll(other._maps);
	}

	public List<DbfMap> getDbfMaps()
	{
		return _maps;
	}
}
