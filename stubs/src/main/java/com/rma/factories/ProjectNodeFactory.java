// Stand-in for the framework's map from manager classes to the classes of their project tree nodes.
package com.rma.factories;

import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

import java.util.HashMap;
import java.util.Map;

public class ProjectNodeFactory
{
	private static final Map<Class, Class> _mappings = new HashMap<>();

	public static void addObjectToNodeMapping(Class managerClass, Class nodeClass)
	{
		_mappings.put(managerClass, nodeClass);
	}

	/** The node of a manager, of the class mapped to its class or nearest superclass; null if none. */
	public static ManagerNode createNode(ManagerProxy proxy)
	{
		try
		{
			for (Class c = Class.forName(proxy.getClassName()); c != null; c = c.getSuperclass())
			{
				if (_mappings.containsKey(c))
				{
					return (ManagerNode) _mappings.get(c).getConstructor(Object.class).newInstance(proxy);
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			System.out.println("createNode:" + e);
		}
		return null;
	}
}
