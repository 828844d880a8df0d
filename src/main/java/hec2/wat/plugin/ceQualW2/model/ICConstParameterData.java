/*
 * Collects constant initial-condition values, one entry per water body. The list can be searched
 * by water-body number, deep-copied, and written to or read from a WaterBodyList XML element whose
 * WaterBody children each hold one entry.
 */
package hec2.wat.plugin.ceQualW2.model;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ICConstParameterData implements Cloneable
{
	private List<ICConstWBParameterData> _wbParamList = new ArrayList<ICConstWBParameterData>();

	public List<ICConstWBParameterData> getWBParamList()
	{
		return _wbParamList;
	}

	public void setWBParamList(List<ICConstWBParameterData> wbParamList)
	{
		_wbParamList = wbParamList;
	}

	public void addConstWBParamData(ICConstWBParameterData wbParamData)
	{
		_wbParamList.add(wbParamData);
	}

	public int getNumberOfWBParams()
	{
		return _wbParamList.size();
	}
	
	public ICConstWBParameterData getWBParamForWB(int wb)
	{
		List<ICConstWBParameterData> wbParamList = getWBParamList();
		int num = (wbParamList == null ? 0 : wbParamList.size());
		// Returns the first non-null entry whose water body equals wb, or null when there is none.
		// Duplicate water bodies are not prevented, so later duplicates are never found.
		for (int i = 0; i < num; ++i)
		{
			ICConstWBParameterData wbParam = wbParamList.get(i);
			if (wbParam != null && wbParam.getWaterBody() == wb)
			{
				return wbParam;
			}
		}
		
		return null;
	}
	
	public ICConstParameterData clone() throws CloneNotSupportedException
	{
		ICConstParameterData clonedData = (ICConstParameterData)super.clone();
		// Each entry is cloned into a new list, so the copy shares no entries with the original.
		clonedData._wbParamList = new ArrayList<ICConstWBParameterData>();
		int num = getNumberOfWBParams();
		for (int i = 0; i < num; ++i)
		{
			clonedData._wbParamList.add(_wbParamList.get(i).clone());
		}
		return clonedData;
	}
	
	public boolean saveData(Element vprElem)
	{
		if (vprElem == null)
		{
			return false;
		}
		
		int num = getNumberOfWBParams();
		List<ICConstWBParameterData> wbList = getWBParamList();
		
		Element wbListElem = new Element("WaterBodyList");
		
		// Null entries are skipped, so the saved list can be shorter than getNumberOfWBParams.
		for (int i = 0; i < num; ++i)
		{
			ICConstWBParameterData wb = wbList.get(i);
			if (wb == null)
			{
				continue;
			}
			Element wbElem = new Element("WaterBody");
			if (wb.saveData(wbElem))
			{
				wbListElem.addContent(wbElem);
			}
		}
		vprElem.addContent(wbListElem);
		
		return true;
	}
	
	public boolean readData(Element vprElem)
	{
		if (vprElem == null)
		{
			return false;
		}
		
		List<ICConstWBParameterData> wbList = getWBParamList();
		// Clears and refills the same list object in place, so references obtained earlier from
		// getWBParamList stay current.
		wbList.clear();
		
		Element wbListElem = vprElem.getChild("WaterBodyList");
		List<?> listWBElem = wbListElem.getChildren();
		int num = (listWBElem == null ? 0 : listWBElem.size());
		for (int i = 0; i < num; ++i)
		{
			ICConstWBParameterData wb = new ICConstWBParameterData();
			if (wb.readData((Element)listWBElem.get(i)))
			{
				wbList.add(wb);
			}
		}
		
		return true;
	}
}
