// Stand-in for the framework's choice of the save-as command for a manager type.
package com.rma.factories;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.util.LinkedHashMap;
import java.util.Map;

public class SaveManagerAsFactory
{
	private static final Map<Class, String> _mappings = new LinkedHashMap<>();

	public static void addMapping(Class mgrClass, String cmdClassName)
	{
		_mappings.put(mgrClass, cmdClassName);
	}

	public static SaveManagerAsCmd createCommand(Manager mgr, String name, String desc, RmaFile file)
	{
		return (SaveManagerAsCmd) RenameManagerFactory.create(_mappings, SaveManagerAsCmd.class, mgr,
			new Class[] {Manager.class, String.class, String.class, RmaFile.class}, mgr, name, desc, file);
	}
}
