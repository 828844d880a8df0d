// Stand-in for the host's breach location: a place on a model's reach where a levee or dam may breach when the water surface reaches its trigger elevation.
package hec2.plugin.model;

import java.io.Serializable;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Kept as a BreachLocation element with the attributes Name, River, Reach, Station, TriggerWS
 * (left out while undefined) and Enabled. Locations are the same when name, river, reach and
 * station are.
 */
public class BreachLocation implements Serializable
{
	private String _name;
	private String _river;
	private String _reach;
	private String _station;
	private double _triggerWS = RMAConst.UNDEFINED_DOUBLE;
	private boolean _enabled = true;

	public BreachLocation()
	{
	}

	public BreachLocation(String name, String river, String reach, String station)
	{
		_name = name;
		_river = river;
		_reach = reach;
		_station = station;
	}

	public String getName()
	{
		return _name;
	}

	public String getRiver()
	{
		return _river;
	}

	public String getReach()
	{
		return _reach;
	}

	public String getStation()
	{
		return _station;
	}

	/** The water surface elevation at which the breach starts; undefined when none is set. */
	public double getTriggerWS()
	{
		return _triggerWS;
	}

	public void setTriggerWS(double ws)
	{
		_triggerWS = ws;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	public Element getXMLElement()
	{
		Element elem = new Element("BreachLocation");
		elem.setAttribute("Name", String.valueOf(_name));
		elem.setAttribute("River", String.valueOf(_river));
		elem.setAttribute("Reach", String.valueOf(_reach));
		elem.setAttribute("Station", String.valueOf(_station));
		if (RMAConst.isValidValue(_triggerWS))
			elem.setAttribute("TriggerWS", String.valueOf(_triggerWS));
		elem.setAttribute("Enabled", String.valueOf(_enabled));
		return elem;
	}

	/** Reads what getXMLElement wrote; false for another element or one without a name. */
	public boolean setXMLElement(Element elem)
	{
		if (!"BreachLocation".equals(elem.getName()) || elem.getAttributeValue("Name") == null)
			return false;
		_name = elem.getAttributeValue("Name");
		_river = elem.getAttributeValue("River");
		_reach = elem.getAttributeValue("Reach");
		_station = elem.getAttributeValue("Station");
		String ws = elem.getAttributeValue("TriggerWS");
		try
		{
			_triggerWS = ws == null ? RMAConst.UNDEFINED_DOUBLE : Double.parseDouble(ws);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		_enabled = !"false".equalsIgnoreCase(elem.getAttributeValue("Enabled"));
		return true;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof BreachLocation))
			return false;
		BreachLocation that = (BreachLocation) obj;
		return toString().equals(that.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	/** "<river> <reach> RS <station> <name>". */
	public String toString()
	{
		return _river + " " + _reach + " RS " + _station + " " + _name;
	}
}
