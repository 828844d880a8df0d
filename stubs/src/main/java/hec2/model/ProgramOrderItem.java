// Stand-in for the host's program order item: one plug-in's model as it takes its place in the order of a simulation.
package hec2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Items are equal by name, so an item read back from a simulation file matches the item that its
 * plug-in registered. The static list holds the items of the program: those of the registered
 * plug-ins and of the tools (plug-ins added to the Tools menu rather than to simulations).
 */
public class ProgramOrderItem implements Serializable
{
	private static final List<ProgramOrderItem> _toolItems = new ArrayList<>();

	private final String _name;
	private final String _description;
	private final String _shortName;
	private final String _iconPath;

	/**
	 * @param option not used by this stand-in
	 * @param type 2 for a model, 3 for a tool
	 */
	public ProgramOrderItem(String name, String description, boolean option, int type, String shortName, String iconPath)
	{
		_name = name;
		_description = description;
		_shortName = shortName;
		_iconPath = iconPath;
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getShortName()
	{
		return _shortName;
	}

	public Icon getIcon()
	{
		return _iconPath == null ? null : RmaImage.getImageIcon(_iconPath);
	}

	public static List<ProgramOrderItem> getProgramOrderItems()
	{
		return new ArrayList<>(_toolItems);
	}

	public static void addProgramOrderItem(ProgramOrderItem item)
	{
		if (!_toolItems.contains(item))
			_toolItems.add(item);
	}

	public static void removeProgramOrderItem(ProgramOrderItem item)
	{
		_toolItems.remove(item);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ProgramOrderItem && String.valueOf(_name).equals(String.valueOf(((ProgramOrderItem) obj)._name));
	}

	public int hashCode()
	{
		return String.valueOf(_name).hashCode();
	}

	public String toString()
	{
		return _name;
	}
}
