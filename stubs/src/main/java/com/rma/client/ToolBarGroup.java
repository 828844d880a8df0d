// Stand-in for the framework's tool bar group: a named group of buttons that the main window adds to its tool bar.
package com.rma.client;

import javax.swing.Action;
import javax.swing.JPanel;

import rma.swing.action.ActionButton;

public class ToolBarGroup extends JPanel
{
	public ToolBarGroup(String name)
	{
		setName(name);
	}

	/** Adds a button of the action. */
	public void add(Action action)
	{
		add(new ActionButton(action));
	}
}
