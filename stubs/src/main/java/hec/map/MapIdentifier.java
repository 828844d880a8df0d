// Stand-in for the map library's map identifier: which object a map layer shows and how.
package hec.map;

import hec.io.Identifier;

/** The identifier of the map file (its name and file), when there is one. */
public class MapIdentifier extends Identifier
{
	private final Identifier _identifier;
	private boolean _isManager;
	private boolean _mapShown;
	private String _name;
	private GlyphDataRecord _glyphDataRecord;

	public MapIdentifier()
	{
		this((Identifier) null);
	}

	public MapIdentifier(Identifier identifier)
	{
		super(identifier == null ? null : identifier.getName(), identifier == null ? null : identifier.getFile());
		_identifier = identifier;
	}

	public MapIdentifier(String name, com.rma.io.RmaFile file)
	{
		this(new Identifier(name, file));
	}

	/** The identifier of the map file at the path. */
	public MapIdentifier(String path)
	{
		this(new Identifier(path));
	}

	/** How the layer's glyph draws its data; null when it draws them its own way. */
	public GlyphDataRecord getGlyphDataRecord()
	{
		return _glyphDataRecord;
	}

	public void setGlyphDataRecord(GlyphDataRecord record)
	{
		_glyphDataRecord = record;
	}

	/** The name of the layer, for a layer that is no file. */
	public void setName(String name)
	{
		_name = name;
	}

	/** Set when the layer is a project manager rather than a map file. */
	public void setIsManager(boolean isManager)
	{
		_isManager = isManager;
	}

	public void setMapShown(boolean shown)
	{
		_mapShown = shown;
	}
}
