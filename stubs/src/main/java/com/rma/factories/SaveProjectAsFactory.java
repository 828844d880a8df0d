// Stand-in for the framework's choice of the project save-as command class.
package com.rma.factories;

import com.rma.commands.SaveAsProjectCommand;

public class SaveProjectAsFactory
{
	private static Class _cmdClass = SaveAsProjectCommand.class;

	public static void setSaveAsProjectCmdClass(Class cmdClass)
	{
		_cmdClass = cmdClass;
	}

	public static SaveAsProjectCommand createCommand()
	{
		try
		{
			return (SaveAsProjectCommand) _cmdClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot create " + _cmdClass.getName(), e);
		}
	}
}
