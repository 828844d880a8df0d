// Stand-in for the host's group of output elements: outputs a plug-in offers together, under one name.
package hec2.plugin.action;

import hec2.wat.model.OutputElementImpl;

import java.util.ArrayList;
import java.util.List;

public class OutputElementGroupImpl extends OutputElementImpl
{
	private ArrayList<OutputElement> _elements = new ArrayList<>();

	/** @param program the plug-in that displays the group's outputs */
	public OutputElementGroupImpl(String name, String program)
	{
		super(name, program, null);
	}

	public void addOutputElement(OutputElement element)
	{
		_elements.add(element);
	}

	public List<OutputElement> getOutputElements()
	{
		return _elements;
	}

	public OutputElementGroupImpl clone()
	{
		OutputElementGroupImpl g = (OutputElementGroupImpl) super.clone();
		g._elements = new ArrayList<>(_elements);
		return g;
	}
}
