// Stand-in for the framework's page of the options dialog.
package com.rma.client;

import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class PropertiesPage extends JPanel
{
	private CommandManager _cmdManager;

	public PropertiesPage(LayoutManager layout)
	{
		super(layout);
	}

	public void setCommandManager(CommandManager cmdManager)
	{
		_cmdManager = cmdManager;
	}

	public CommandManager getCommandManager()
	{
		return _cmdManager;
	}

	/** Shows the settings (of the project, which may be null). */
	public abstract void fillPanel(Project project);

	/** Keeps the settings; false when they are not valid. */
	public abstract boolean savePanel(Project project);

	public abstract String getTabName();
}
