// Stand-in for the framework's choice of the rename command for a manager type.
package com.rma.factories;

import com.rma.commands.RenameManagerCmd;
import com.rma.model.Manager;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenameManagerFactory
{
	private static final Map<Class, String> _mappings = new LinkedHashMap<>();

	/** @param mgrClass a manager class or interface; @param cmdClassName its RenameManagerCmd subclass */
	public static void addMapping(Class mgrClass, String cmdClassName)
	{
		_mappings.put(mgrClass, cmdClassName);
	}

	public static RenameManagerCmd createCommand(Manager mgr, String newName, String newDesc, String newFile)
	{
		return (RenameManagerCmd) create(_mappings, RenameManagerCmd.class, mgr,
			new Class[] {Manager.class, String.class, String.class, String.class}, mgr, newName, newDesc, newFile);
	}

	/** An instance of the command class mapped to the manager's type, else of the default class. */
	static Object create(Map<Class, String> mappings, Class defaultClass, Manager mgr, Class[] types, Object... args)
	{
		Class cmdClass = defaultClass;
		for (Map.Entry<Class, String> e : mappings.entrySet())
		{
			if (e.getKey().isInstance(mgr))
			{
				try
				{
					cmdClass = Class.forName(e.getValue());
				}
				catch (ClassNotFoundException ex)
				{
					System.out.println("create:" + ex);
				}
				break;
			}
		}
		try
		{
			return cmdClass.getConstructor(types).newInstance(args);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException("cannot create " + cmdClass.getName(), ex);
		}
	}
}
