// Stand-in for the simulation host's output element; the host gives it the simulation it is shown for.
package hec2.wat.model;

import hec2.map.GraphicElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;
import java.util.HashMap;

public class OutputElementImpl implements OutputElement, Serializable
{
	private final String _name;
	private final String _program;
	private final String _command;
	private ModelAlternative _modelAlt;
	private String _altName;
	private GraphicElement _graphicElement;
	private String _simulationDirectory;
	private String _simulationName;
	private HashMap<String, Object> _values = new HashMap<>();

	/**
	 * @param name the label
	 * @param program the plug-in that displays it
	 * @param command what the plug-in's displayOutput is to show
	 */
	public OutputElementImpl(String name, String program, String command)
	{
		_name = name;
		_program = program;
		_command = command;
	}

	public String getName()
	{
		return _name;
	}

	public String getProgram()
	{
		return _program;
	}

	public String getCommand()
	{
		return _command;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}

	/** The name set on the element, else that of its model alternative. */
	public String getAlternativeName()
	{
		return _altName != null || _modelAlt == null ? _altName : _modelAlt.getName();
	}

	public void setAlternativeName(String name)
	{
		_altName = name;
	}

	public GraphicElement getGraphicElement()
	{
		return _graphicElement;
	}

	public void setGraphicElement(GraphicElement element)
	{
		_graphicElement = element;
	}

	public String getSimulationDirectory()
	{
		return _simulationDirectory;
	}

	public String getSimulationName()
	{
		return _simulationName;
	}

	/** Set by the host before the element is displayed. */
	public void setSimulation(String name, String directory)
	{
		_simulationName = name;
		_simulationDirectory = directory;
	}

	public Object getValue(String key)
	{
		return _values.get(key);
	}

	public void putValue(String key, Object value)
	{
		_values.put(key, value);
	}

	public OutputElementImpl clone()
	{
		try
		{
			OutputElementImpl e = (OutputElementImpl) super.clone();
			e._values = new HashMap<>(_values);
			return e;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public String toString()
	{
		return _name;
	}
}
