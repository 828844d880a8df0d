/*
 * Holds one named fish group's habitat limits: a temperature range and a minimum dissolved-oxygen
 * value. The same four values round-trip through attributes of a single XML element via saveData
 * and readData. Identity rests on the group name: equals and hashCode both switch to the name once
 * it is non-empty, so groups with the same name count as the same group in lists and hash-based
 * collections.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

public class FishGroupData implements Cloneable
{
	private String _groupName;
	private double _minTemp;
	private double _maxTemp;
	private double _minDO;
	
	public FishGroupData(String groupName, double minTemp, double maxTemp, double minDO)
	{
		_groupName = groupName;
		_minTemp = minTemp;
		_maxTemp = maxTemp;
		_minDO = minDO;
	}
	
	public FishGroupData(String groupName)
	{
		_groupName = groupName;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Two groups match by name only when both names are non-empty; otherwise this falls back
		// to reference identity, so two unnamed groups are equal only if they are the same object.
		if (obj instanceof FishGroupData)
		{
			FishGroupData otherData = (FishGroupData)obj;
			if (getFishGroupName().length() > 0 && otherData.getFishGroupName().length() > 0)
			{
				return getFishGroupName().equals(otherData.getFishGroupName());
			}
		}
		return super.equals(obj);
	}
	
	@Override
	public int hashCode()
	{
		// Mirrors equals: a non-empty name gives the name's hash, and anything else gives the
		// identity hash.
		if (_groupName != null && _groupName.length() > 0)
		{
			return _groupName.hashCode();
		}
		return super.hashCode();
	}
	
	public String getFishGroupName()
	{
		return _groupName;
	}
	
	public void setFishGroupName(String groupName)
	{
		_groupName = groupName;
	}
	
	@Override
	public String toString()
	{
		return _groupName;
	}
	
	public double getMinTemp()
	{
		return _minTemp;
	}
	
	public void setMinTemp(double minTemp)
	{
		_minTemp = minTemp;
	}
	
	public void setMaxTemp(double maxTemp)
	{
		_maxTemp = maxTemp;
	}
	
	public double getMaxTemp()
	{
		return _maxTemp;
	}
	
	public void setMinDO(double minDO)
	{
		_minDO = minDO;
	}

	public double getMinDO()
	{
		return _minDO;
	}
	
	public FishGroupData clone() throws CloneNotSupportedException
	{
		// The fields are a String and primitives, so the shallow copy from super.clone already
		// matches the explicit assignments.
		FishGroupData clonedData = (FishGroupData)super.clone();
		clonedData._groupName = _groupName;
		clonedData._minTemp = _minTemp;
		clonedData._maxTemp = _maxTemp;
		clonedData._minDO = _minDO;
		return clonedData;
	}
	
	public boolean saveData(Element fgElem)
	{
		if (fgElem == null)
		{
			return false;
		}
		
		// Attribute names here must match those read back in readData.
		fgElem.setAttribute("FishGroupName", getFishGroupName());
		fgElem.setAttribute("MinTemp", String.valueOf(getMinTemp()));
		fgElem.setAttribute("MaxTemp", String.valueOf(getMaxTemp()));
		fgElem.setAttribute("MinDO", String.valueOf(getMinDO()));
		return true;
	}
	
	public boolean readData(Element fgElem)
	{
		if (fgElem == null)
		{
			return false;
		}
		
		// JDOM returns null for an absent attribute, so a group read from an element without
		// FishGroupName has a null name; each missing number falls back to the 0.0 passed as the
		// default.
		setFishGroupName(fgElem.getAttributeValue("FishGroupName"));
		setMinTemp(XMLUtilities.getAttributeValueAsDouble(fgElem, "MinTemp", 0.0));
		setMaxTemp(XMLUtilities.getAttributeValueAsDouble(fgElem, "MaxTemp", 0.0));
		setMinDO(XMLUtilities.getAttributeValueAsDouble(fgElem, "MinDO", 0.0));

		return true;		
	}
}
