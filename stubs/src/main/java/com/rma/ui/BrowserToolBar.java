// Stand-in for the framework's tool bar: panels of action buttons.
package com.rma.ui;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.action.ActionButton;

public class BrowserToolBar extends JToolBar
{
	/** Adds a panel with one button for each action. */
	public JPanel addButtonPanel(Action... actions)
	{
		JPanel panel = new JPanel();
		for (Action a : actions)
		{
			panel.add(new ActionButton(a));
		}
		add(panel);
		return panel;
	}
}
