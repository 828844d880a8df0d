// Stand-in for the host's data location of a single value (kept with the location as its Value attribute).
package hec2.model;

import com.rma.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;

import org.jdom.Element;

public class ScalarDataLocation extends DataLocation
{
	private double _value;

	public ScalarDataLocation()
	{
		setType(DataLocationType.SCALAR);
	}

	public ScalarDataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		super(modelAlt, name, parameter);
		setType(DataLocationType.SCALAR);
	}

	public double getValue()
	{
		return _value;
	}

	public Element toXML(Element parent)
	{
		Element elem = super.toXML(parent);
		elem.setAttribute("Value", String.valueOf(_value));
		return elem;
	}

	public boolean fromXML(Element elem)
	{
		if (!super.fromXML(elem))
			return false;
		_value = XMLUtilities.getAttributeValueAsDouble(elem, "Value", _value);
		return true;
	}
}
