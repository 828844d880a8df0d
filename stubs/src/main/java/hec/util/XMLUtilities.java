// Stand-in for the model library's XML helpers: the text of a child element.
package hec.util;

import org.jdom.Element;

public class XMLUtilities
{
	/** The text of the named child (trimmed when asked), or the default when there is no such child. */
	public static String getChildElementAsString(Element elem, String name, boolean trim, String defaultValue)
	{
		String text = com.rma.util.XMLUtilities.getChildElementAsString(elem, name, null);
		if (text == null)
			return defaultValue;
		return trim ? text.trim() : text;
	}
}
