// Stand-in for the map library's drawing attributes of one kind of map object: shown or hidden, and which parts.
package hec.map;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

/** _attributes maps an attribute name to Boolean.TRUE when that part is drawn. */
public class ModelDrawingAttributeSet
{
	protected final Map<String, Object> _attributes = new LinkedHashMap<String, Object>();
	private String _name = "";
	private boolean _shown = true;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
	}

	/** True when the objects are shown and the attribute is switched on. */
	public boolean isAttributeShown(String attribute)
	{
		return _shown && Boolean.TRUE.equals(_attributes.get(attribute));
	}

	/** The icon of an attribute in layer lists; a plain leaf icon here. */
	public Icon getIcon(String attribute)
	{
		return UIManager.getIcon("Tree.leafIcon");
	}
}
