/*
 * Pairs a water-body number with one constant value. The pair is stored in an XML element as two
 * attributes, WaterBody and Value.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

public class ICConstWBParameterData implements Cloneable
{
	private int _waterBody;
	private double _val;

	public ICConstWBParameterData() {}
	
	public ICConstWBParameterData(int waterBody, double val)
	{
	    this._waterBody = waterBody; 
	    this._val = val; 
    }

	public int getWaterBody()
	{
		return _waterBody;
	}

	public void setWaterBody(int waterBody)
	{
		_waterBody = waterBody;
	}
	
	public double getVal()
	{
		return _val;
	}
	
	public void setVal(double val)
	{
		_val = val;
	}
	
	public ICConstWBParameterData clone() throws CloneNotSupportedException
	{
		ICConstWBParameterData clonedData = (ICConstWBParameterData)super.clone();
		// Both fields are primitives, so the shallow copy from super.clone already carries these
		// values.
		clonedData._waterBody = _waterBody;
		clonedData._val = _val;
		return clonedData;
	}
	
	public boolean saveData(Element wbElem)
	{
		if (wbElem == null)
		{
			return false;
		}
		
		wbElem.setAttribute("WaterBody", String.valueOf(getWaterBody()));
		wbElem.setAttribute("Value", String.valueOf(getVal()));
		
		return true;
	}
	
	public boolean readData(Element wbElem)
	{
		if (wbElem == null)
		{
			return false;
		}
		
		// Missing attributes read back as water body 0 and value 0.0, the defaults passed here.
		setWaterBody(XMLUtilities.getAttributeValueAsInt(wbElem, "WaterBody", 0));
		setVal(XMLUtilities.getAttributeValueAsDouble(wbElem, "Value", 0.0));
		
		return true;
	}
}
