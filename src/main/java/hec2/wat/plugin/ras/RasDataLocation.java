package hec2.wat.plugin.ras;

import hec2.model.DataLocation;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;

import org.jdom.Element;

/**
 * The input of a plan's breach location: the linked record gives the breach's trigger water
 * surface elevation. Kept as a DataLocation element holding the BreachLocation element.
 */
public class RasDataLocation extends DataLocation
{
	private BreachLocation _breachLocation;

	public RasDataLocation()
	{
	}

	public RasDataLocation(ModelAlternative modelAlt, String name, String parameter)
	{
		super(modelAlt, name, parameter);
	}

	public BreachLocation getBreachLocation()
	{
		return _breachLocation;
	}

	public void setBreachLocation(BreachLocation breachLocation)
	{
		_breachLocation = breachLocation;
	}

	public Element toXML(Element parent)
	{
		Element myElem = super.toXML(parent);
		// Without a breach location the element is written as a plain DataLocation.
		if (_breachLocation != null)
			myElem.addContent(_breachLocation.getXMLElement());
		return myElem;
	}

	public boolean fromXML(Element myElement)
	{
		if (!super.fromXML(myElement))
			return false;
		// A missing or unreadable BreachLocation child still reads as success; the field then
		// keeps the value it had before.
		Element breachElem = myElement.getChild("BreachLocation");
		if (breachElem != null)
		{
			BreachLocation breachLoc = new BreachLocation();
			if (breachLoc.setXMLElement(breachElem))
				_breachLocation = breachLoc;
		}
		return true;
	}
}
