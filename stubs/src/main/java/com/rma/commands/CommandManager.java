// Stand-in for the framework's command manager: runs commands and reports them in the message area.
package com.rma.commands;

import com.rma.client.Browser;

public class CommandManager
{
	private static final CommandManager _instance = new CommandManager();

	public static CommandManager getInstance()
	{
		return _instance;
	}

	public static CommandManager getInstance(Class cmdClass)
	{
		return _instance;
	}

	public boolean invokeCommand(AbstractCommand cmd)
	{
		boolean rv = cmd.doCommand();
		String msg = cmd.getCommandMessage();
		if (msg != null && Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage(msg);
		}
		return rv;
	}
}
