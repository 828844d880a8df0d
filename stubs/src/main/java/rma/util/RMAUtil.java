// Stand-in for the widget library's utilities: font text and the passing of "modified" up and down a component tree.
package rma.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import rma.lang.Modifiable;

public class RMAUtil
{
	/** "name-STYLE-size", as java.awt.Font.decode reads it back. */
	public static String getFontString(Font font)
	{
		String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
		return font.getName() + "-" + style + "-" + font.getSize();
	}

	public static void setWindowAlwaysOnTop(java.awt.Window window, boolean onTop)
	{
		window.setAlwaysOnTop(onTop);
	}

	/**
	 * Marks the nearest Modifiable above the component as modified (that one passes it on
	 * further up itself). The search stops at the component's window.
	 */
	public static void setParentModified(Component component)
	{
		for (Component c = component; c != null && !(c instanceof Window); )
		{
			c = c.getParent();
			if (c instanceof Modifiable)
			{
				((Modifiable) c).setModified(true);
				return;
			}
		}
	}

	/** Marks every Modifiable below the container as unmodified. */
	public static void setChildrenUnmodified(Container container)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof Modifiable)
			{
				((Modifiable) c).setModified(false);
			}
			if (c instanceof Container)
			{
				setChildrenUnmodified((Container) c);
			}
		}
	}
}
