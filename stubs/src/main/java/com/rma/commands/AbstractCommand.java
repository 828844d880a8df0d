// Stand-in for the framework's command: an action on the project that the command manager runs.
package com.rma.commands;

public abstract class AbstractCommand
{
	public abstract boolean doCommand();

	public boolean undoCommand()
	{
		return false;
	}

	/** The text shown in the message area once the command has run, or null for none. */
	public String getCommandMessage()
	{
		return null;
	}
}
