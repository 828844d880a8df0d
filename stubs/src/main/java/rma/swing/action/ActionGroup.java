// Stand-in for the widget library's action group: an action holding other actions, shown as a menu.
package rma.swing.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Performed from a button, the group pops its menu up below it; a group inside is a submenu. */
public class ActionGroup extends AbstractAction
{
	private final List<Action> _actions = new ArrayList<>();

	public ActionGroup(String name, char mnemonic)
	{
		super(name);
		putValue(MNEMONIC_KEY, (int) Character.toUpperCase(mnemonic));
	}

	public void addAction(Action action)
	{
		_actions.add(action);
	}

	public void removeAllActions()
	{
		_actions.clear();
	}

	public int getActionCount()
	{
		return _actions.size();
	}

	/** Fills the menu with an item an action, the groups' as submenus. */
	private void fill(JComponent menu)
	{
		for (Action a : _actions)
		{
			if (a instanceof ActionGroup)
			{
				JMenu sub = new JMenu(a);
				((ActionGroup) a).fill(sub);
				menu.add(sub);
			}
			else
				menu.add(new JMenuItem(a));
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!(e.getSource() instanceof Component))
			return;
		Component c = (Component) e.getSource();
		JPopupMenu popup = new JPopupMenu();
		fill(popup);
		popup.show(c, 0, c.getHeight());
	}
}
