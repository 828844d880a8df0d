// Stand-in for the host's graphic element: something of a plug-in's model alternative drawn on the map.
package hec2.map;

import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;

public class GraphicElement implements Serializable
{
	private String _name;
	private ModelAlternative _modelAlt;

	public GraphicElement()
	{
	}

	public GraphicElement(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}

	public String toString()
	{
		return _name;
	}
}
