// Stand-in for the host's graphic element: something of a plug-in's model alternative drawn on the map.
package hec2.map;

import hec.lang.NamedType;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphicElement extends NamedType implements Serializable
{
	private ModelAlternative _modelAlt;
	private String _programName;
	private final List<OutputElement> _outputActions = new ArrayList<>();
	private boolean _allowsEditing = true;
	private CoordinateReferenceSystem _crs;

	public GraphicElement()
	{
	}

	public GraphicElement(String name)
	{
		super(name);
	}

	/** The kind of element, as the plug-in's editor and output requests name it: the element's class without its package. */
	public String getElementType()
	{
		return getClass().getSimpleName();
	}

	/** Whether the host may open the plug-in's editor of the element (displayEditor). */
	public boolean allowsEditing()
	{
		return _allowsEditing;
	}

	public void setAllowsEditing(boolean allowsEditing)
	{
		_allowsEditing = allowsEditing;
	}

	/** The system of the element's coordinates. */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}

	/** The name of the plug-in that drew the element. */
	public String getProgramName()
	{
		return _programName;
	}

	public void setProgramName(String name)
	{
		_programName = name;
	}

	/** An output of the element that its map menu offers. */
	public void addOutputAction(OutputElement element)
	{
		_outputActions.add(element);
	}

	public List<OutputElement> getOutputActions()
	{
		return _outputActions;
	}

	public String toString()
	{
		return getName();
	}

	/** The name (kept by NamedType, which is not serializable) goes along when the element is handed to a plug-in's server. */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		out.writeObject(getName());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		setName((String) in.readObject());
	}
}
