// Stand-in for the framework's list of the factories of new managers, one a manager type.
package com.rma.factories;

import java.util.ArrayList;
import java.util.List;

public class NewObjectFactoryList
{
	private static final List<NewObjectFactory> _factories = new ArrayList<>();

	/** Adds a factory unless one of its class is already listed. */
	public static void addNewObjectFactory(NewObjectFactory factory)
	{
		for (NewObjectFactory f : _factories)
		{
			if (f.getClass() == factory.getClass())
				return;
		}
		_factories.add(factory);
	}

	/** The factory whose managers are of the named class (or a subclass of it); null if none. */
	public static NewObjectFactory getFactory(String managerClassName)
	{
		for (NewObjectFactory f : _factories)
		{
			if (f instanceof AbstractNewManagerFactory
				&& ((AbstractNewManagerFactory) f).getManagerClass().getName().equals(managerClassName))
				return f;
		}
		return null;
	}
}
