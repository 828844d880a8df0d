// Stand-in for the widget library's action button: a tool bar button driven by an Action, with or without the action's text.
package rma.swing.action;

import javax.swing.Action;
import javax.swing.JButton;

public class ActionButton extends JButton
{
	public ActionButton(Action action)
	{
		super(action);
	}

	/** False shows the icon alone (the action's name stays as the tool tip). */
	public void setShowText(boolean show)
	{
		setHideActionText(!show);
		if (!show && getToolTipText() == null && getAction() != null)
		{
			setToolTipText((String) getAction().getValue(Action.NAME));
		}
	}
}
