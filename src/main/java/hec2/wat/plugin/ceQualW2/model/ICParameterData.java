/*
 * Holds one initial-condition parameter, identified by its name. It carries both a constant-value
 * set and a vertical-profile set for each water body, along with a type that selects between them.
 * getParamListSortedByWB merges the two sets into a single list ordered by water body. saveData
 * writes both sets under one parameter element whatever the type is, and readData reloads them.
 */
package hec2.wat.plugin.ceQualW2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class ICParameterData implements Cloneable
{
	public enum ICType
	{
	    CONSTANT_VALUE, VERTICAL_PROFILES;
	    
		/**
		 * Supplies display text only; saveData stores name(), such as CONSTANT_VALUE, so this text
		 * never reaches the XML.
		 */
		public String toString()
	    {
			switch(this)
			{
			case CONSTANT_VALUE:
				return "Constant Value";
			case VERTICAL_PROFILES:
				return "Vertical Profiles";
			default:
				throw new IllegalArgumentException();
			}
	    }
	}
	
	private String _param;
	private ICType _type = ICType.CONSTANT_VALUE;
	private ICConstParameterData _constParamData = new ICConstParameterData();
	private ICVPRParameterData _vprParamData = new ICVPRParameterData();
	
	public ICParameterData() {}
	
	public ICParameterData(String param)
	{
		setParam(param);
	}
	
	public ICParameterData(String param, ICType type)
	{
		setParam(param);
		setType(type);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ICParameterData)
		{
			ICParameterData otherData = (ICParameterData)obj;
			// Matches on parameter name alone, ignoring the type and the held data.
			return getParam().equals(otherData.getParam());
		}
		else
		{
			return super.equals(obj);
		}
	}
	
	public String getParam()
	{
		return _param;
	}
	
	public void setParam(String param)
	{
		_param = param;
	}
	
	public ICType getType()
	{
		return _type;
	}
	
	public void setType(ICType type)
	{
		_type = type;
	}
	
	public ICConstParameterData getConstParamData()
	{
		return _constParamData;
	}
	
	public void setConstParamData(ICConstParameterData constParamData)
	{
		_constParamData = constParamData;
	}
	
	public ICVPRParameterData getVPRParamData()
	{
		return _vprParamData;
	}
	
	public void setVPRParamData(ICVPRParameterData vprParamData)
	{
		_vprParamData = vprParamData;
	}
	
	public List<Object> getParamListSortedByWB()
	{
		// Keyed by water body, so each water body yields exactly one entry in the result.
		Map<Integer, Object> wbMap = new HashMap<Integer, Object>();
		
		ICConstParameterData constParamData = getConstParamData();
		if (constParamData != null)
		{
			int numConst = constParamData.getNumberOfWBParams();
			List<ICConstWBParameterData> constWBParamList = constParamData.getWBParamList();
				
			for (int i = 0; i < numConst; ++i)
			{
				ICConstWBParameterData constWBParam = constWBParamList.get(i);
				if (constWBParam != null)
				{
					wbMap.put(constWBParam.getWaterBody(), constWBParam);
				}
			}
		}
		
		ICVPRParameterData vprParamData = getVPRParamData();
		if (vprParamData != null)
		{
			int numVPRWB = vprParamData.getNumberOfWBParams();
			List<ICVPRWBParameterData> vprWBParamList = vprParamData.getWBParamList();
			
			for (int i = 0; i < numVPRWB; ++i)
			{
				ICVPRWBParameterData vprWBParam = vprWBParamList.get(i);
				if (vprWBParam != null)
				{
					// Profile entries are put in after the constant ones, so a profile replaces a
					// constant for the same water body. For example, constants for water bodies 1
					// and 2 and profiles for 2 and 3 give [constant 1, profile 2, profile 3].
					wbMap.put(vprWBParam.getWaterBody(), vprWBParam);
				}
			}
		}
		
		// Sorting the keys gives ascending water-body order. The list mixes the two entry types,
		// so callers must check each element's class.
		List<Integer> wbList = new ArrayList<Integer>(wbMap.keySet());
		Collections.sort(wbList);
		int num = wbList.size();
		List<Object> paramList = new ArrayList<Object>();
		
		for (int i = 0; i < num; ++i)
		{
			int wb = wbList.get(i);
			Object paramObj = wbMap.get(wb);
			paramList.add(paramObj);
		}
		
		return paramList;
	}
	
	public ICParameterData clone() throws CloneNotSupportedException
	{
		ICParameterData clonedData = (ICParameterData)super.clone();
		clonedData._param = _param;
		clonedData._type = _type;
		// Both sub-data objects are cloned, so the copy does not share them with the original.
		clonedData._constParamData = _constParamData.clone();
		clonedData._vprParamData = _vprParamData.clone();
		return clonedData;
	}
	
	public boolean saveData(Element paramElem)
	{
		if (paramElem == null)
		{
			return false;
		}
		
		paramElem.setAttribute("Parameter", getParam());
		// The constant name is stored so that ICType.valueOf in readData can parse it back.
		paramElem.setAttribute("Type", getType().name());
		
		ICConstParameterData constData = getConstParamData();
		if (constData != null)
		{
			Element constElem = new Element("ConstantValue");
			if (constData.saveData(constElem))
			{
				paramElem.addContent(constElem);
			}
		}
		
		ICVPRParameterData vprData = getVPRParamData();
		if (vprData != null)
		{
			Element vprElem = new Element("VerticalProfiles");
			if(vprData.saveData(vprElem))
			{
				paramElem.addContent(vprElem);
			}
		}
		
		return true;
	}
	
	public boolean readData(Element paramElem)
	{
		if (paramElem == null)
		{
			return false;
		}
		
		setParam(paramElem.getAttributeValue("Parameter"));
		// A missing Type attribute defaults to CONSTANT_VALUE; any text that is not an enum
		// constant name makes valueOf throw IllegalArgumentException.
		setType(ICType.valueOf(paramElem.getAttributeValue("Type", ICType.CONSTANT_VALUE.name())));
		
		Element constElem = paramElem.getChild("ConstantValue");
		ICConstParameterData constData = new ICConstParameterData();
		// When the ConstantValue child is absent, getChild returns null and readData returns
		// false, so the current constant data is kept rather than replaced.
		if (constData.readData(constElem))
		{
			setConstParamData(constData);
		}
		
		Element vprElem = paramElem.getChild("VerticalProfiles");
		ICVPRParameterData vprData = new ICVPRParameterData();
		// Same rule for VerticalProfiles: the current profile data is replaced only when readData
		// succeeds on the child element.
		if (vprData.readData(vprElem))
		{
			setVPRParamData(vprData);
		}
		
		return true;
	}

}
