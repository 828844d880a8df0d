// Stand-in for the widget library's button group helpers: the text of a group's selected button.
package rma.swing.buttongroup;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class ButtonGroupUtils
{
	/** The selected button's text; null when no button is selected. */
	public static String getSelectedButtonText(ButtonGroup group)
	{
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();)
		{
			AbstractButton button = e.nextElement();
			if (button.isSelected())
			{
				return button.getText();
			}
		}
		return null;
	}
}
