// Stand-in for the framework's user preferences: nodes of java.util.prefs, and saved window sizes and places.
package com.rma.client;

import java.awt.Component;
import java.util.prefs.Preferences;

public class BrowserPreferences
{
	private final Preferences _root;

	public BrowserPreferences(String appName)
	{
		_root = Preferences.userRoot().node("com/rma/client/" + appName);
	}

	public Preferences getNode(String name)
	{
		String n = String.valueOf(name).replace('/', '_');
		return _root.node(n.length() > Preferences.MAX_NAME_LENGTH ? n.substring(0, Preferences.MAX_NAME_LENGTH) : n);
	}

	/** Gives a window (or internal window) its saved size and place; returns its preferences node. */
	public Preferences setWindowSizeLocation(Component c, String key)
	{
		Preferences node = getNode(key);
		int w = node.getInt("width", -1);
		if (w > 0)
		{
			c.setBounds(node.getInt("x", 0), node.getInt("y", 0), w, node.getInt("height", c.getHeight()));
		}
		return node;
	}

	public Preferences saveWindowSizeLocation(Component c, String key)
	{
		Preferences node = getNode(key);
		node.putInt("x", c.getX());
		node.putInt("y", c.getY());
		node.putInt("width", c.getWidth());
		node.putInt("height", c.getHeight());
		return node;
	}

	public Preferences setInternalFrameSizeLocation(Component c, String key)
	{
		return setWindowSizeLocation(c, key);
	}

	public Preferences saveInternalFrameSizeLocation(Component c, String key)
	{
		return saveWindowSizeLocation(c, key);
	}
}
