// Stand-in for the map library's shapefile attribute field: a column of the .dbf table, shown by its name.
package hec.map.aishape;

public class AiShapeFieldDescriptor
{
	private final String _name;

	public AiShapeFieldDescriptor(String name)
	{
		_name = name;
	}

	public String toString()
	{
		return _name;
	}
}
