// Stand-in for the framework's plug-in loader: calls the main of each class listed for a key in com/rma/util/PlugIns.txt.
package com.rma.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The list is plain text on the class path: one "key class" pair a line, blank lines and lines
 * starting with # ignored. Classes are started in the order listed; a class that is not on the
 * class path (a plug-in left out of the build) is reported and skipped.
 */
public class PlugInLoader
{
	public static final String LIST = "com/rma/util/PlugIns.txt";

	/** Calls main(new String[0]) of every class listed for the key; returns the classes started. */
	public static List<String> loadPlugIns(String key)
	{
		List<String> started = new ArrayList<>();
		for (String cls : getPlugInClasses(key))
		{
			try
			{
				Class.forName(cls).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
				started.add(cls);
			}
			catch (ClassNotFoundException e)
			{
				System.out.println("PlugInLoader:" + key + ": " + cls + " is not on the class path");
			}
			catch (InvocationTargetException e)
			{
				System.out.println("PlugInLoader:" + key + ": " + cls + " failed: " + e.getTargetException());
				e.getTargetException().printStackTrace();
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("PlugInLoader:" + key + ": " + cls + " has no main: " + e);
			}
		}
		return started;
	}

	/** The classes listed for the key, in the list's order. */
	public static List<String> getPlugInClasses(String key)
	{
		List<String> list = new ArrayList<>();
		InputStream in = PlugInLoader.class.getClassLoader().getResourceAsStream(LIST);
		if (in == null)
			return list;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && !parts[0].startsWith("#") && parts[0].equals(key))
					list.add(parts[1]);
			}
		}
		catch (IOException e)
		{
			System.out.println("PlugInLoader:cannot read " + LIST + ": " + e);
		}
		return list;
	}
}
