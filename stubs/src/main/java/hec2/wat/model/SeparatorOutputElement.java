// Stand-in for the simulation host's separator output element: a line between groups of a model's output reports.
package hec2.wat.model;

public class SeparatorOutputElement extends OutputElementImpl
{
	public SeparatorOutputElement()
	{
		super("", null, null);
	}
}
