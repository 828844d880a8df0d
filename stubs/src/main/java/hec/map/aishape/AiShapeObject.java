// Stand-in for the map library's shape of a shapefile: its parts (lines of points) and its attribute values.
package hec.map.aishape;

import hec.map.WorldPt;

import java.util.List;

public class AiShapeObject
{
	private final List<WorldPt[]> _parts;
	private final Object[] _attributes;

	public AiShapeObject(List<WorldPt[]> parts, Object[] attributes)
	{
		_parts = parts;
		_attributes = attributes;
	}

	/** The parts in file order, each its points in order. */
	public List<WorldPt[]> getParts()
	{
		return _parts;
	}

	/** The value of the attribute field (text, or a Double for numbers; null when blank or missing). */
	public Object getAttribute(int field)
	{
		return field >= 0 && field < _attributes.length ? _attributes[field] : null;
	}
}
