// Stand-in for the framework's list of the page factories of the project properties dialog.
package com.rma.factories;

import java.util.ArrayList;
import java.util.List;

public class ProjectPropertiesPageFactory
{
	private static final List<PropertyPageFactory> _factories = new ArrayList<>();

	/** Adds a page factory unless one of its class is already listed. */
	public static void addPropertyPageFactory(PropertyPageFactory factory)
	{
		for (PropertyPageFactory f : _factories)
		{
			if (f.getClass() == factory.getClass())
				return;
		}
		_factories.add(factory);
	}

	public static List<PropertyPageFactory> getPropertyPageFactories()
	{
		return new ArrayList<>(_factories);
	}
}
