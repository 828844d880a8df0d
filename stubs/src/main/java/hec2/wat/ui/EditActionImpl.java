// Stand-in for the simulation host's edit action.
package hec2.wat.ui;

import hec2.plugin.action.EditAction;

import java.io.Serializable;

public class EditActionImpl implements EditAction, Serializable
{
	private final String _name;
	private final String _program;
	private final String _command;
	private boolean _needsModelAlt = true;

	/**
	 * @param name the label
	 * @param program the plug-in that takes the action
	 * @param command the action handed to the plug-in's editAction
	 */
	public EditActionImpl(String name, String program, String command)
	{
		_name = name;
		_program = program;
		_command = command;
	}

	public String getName()
	{
		return _name;
	}

	public String getProgram()
	{
		return _program;
	}

	public String getCommand()
	{
		return _command;
	}

	/** Whether the action is taken on a model alternative; one that is not is offered in the plug-in's folder. */
	public boolean needsModelAlt()
	{
		return _needsModelAlt;
	}

	public void setNeedsModelAlt(boolean needsModelAlt)
	{
		_needsModelAlt = needsModelAlt;
	}

	public String toString()
	{
		return _name;
	}
}
