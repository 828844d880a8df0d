// Stand-in for the simulation host's save-flag variable of a schematic element: a DSS record's statistic of one element of a model's schematic.
package hec2.wat.model.tracking;

import hec2.map.GraphicElement;

public class GraphicElementSaveFlagVariable extends DSSSaveFlagVariable
{
	private GraphicElement _element;

	public GraphicElement getGraphicElement()
	{
		return _element;
	}

	public void setGraphicElement(GraphicElement element)
	{
		_element = element;
	}
}
