// Stand-in for the host's output submenu: output elements shown under one name in a menu of outputs.
package hec2.plugin.action;

public class SubmenuOutputElement extends OutputElementGroupImpl
{
	public SubmenuOutputElement(String name)
	{
		super(name, null);
	}
}
