/*
 * Holds the habitat-volume settings: a compute flag and a list of fish groups. The list can be
 * deep-copied, written to and read from XML, or merged with another instance's list. Writing the
 * control-file text is delegated to HabitatControlFile, which receives this object.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.ceQualW2.io.HabitatControlFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class HabitatVolumeData implements Cloneable
{
	private boolean _compute = false;
	private List<FishGroupData> _fishGroupList = new ArrayList<FishGroupData>();
	
	public void setCompute(boolean compute)
	{
		_compute = compute;
	}
	
	public boolean isCompute()
	{
		return _compute;
	}

	public void setFishGroupList(List<FishGroupData> fishGroupList)
	{
		_fishGroupList = fishGroupList;
	}
	
	public List<FishGroupData> getFishGroupList()
	{
		return _fishGroupList;
	}
	
	public int getNumberOfFishGroups()
	{
		return _fishGroupList.size();
	}
	
	public HabitatVolumeData clone() throws CloneNotSupportedException
	{
		HabitatVolumeData clonedData = (HabitatVolumeData)super.clone();
		clonedData._compute = _compute;
		// Gives the copy its own list of cloned groups, so editing a group in the copy leaves the
		// original untouched.
		clonedData._fishGroupList = new ArrayList<FishGroupData>();
		int num = getNumberOfFishGroups();
		for (int i = 0; i < num; ++i)
		{
			clonedData._fishGroupList.add(_fishGroupList.get(i).clone());
		}
		return clonedData;
	}
	
	public boolean saveData(Element hvElem)
	{
		if (hvElem == null)
		{
			return false;
		}
		
		// Writes the Compute attribute plus a FishGroupList child holding one FishGroup element
		// for each non-null group; readData expects this same layout.
		hvElem.setAttribute("Compute", String.valueOf(isCompute()));
		
		int num = getNumberOfFishGroups();
		List<FishGroupData> fgList = getFishGroupList();
		
		Element fgListElem = new Element("FishGroupList");
		
		for (int i = 0; i < num; ++i)
		{
			FishGroupData fg = fgList.get(i);
			if (fg == null)
			{
				continue;
			}
			Element fgElem = new Element("FishGroup");
			if (fg.saveData(fgElem))
			{
				fgListElem.addContent(fgElem);
			}
		}
		hvElem.addContent(fgListElem);
		
		return true;
	}
	
    public boolean writeChangesBuffer(String dir, BufferedWriter writer) throws IOException
    {
    	HabitatControlFile hfile = new HabitatControlFile();
    	hfile.setData(this);
    	// The result and any IOException both come from HabitatControlFile.writeControlBuffer.
    	return hfile.writeControlBuffer(dir, writer);
    }

	public boolean readData(Element hvElem)
	{
		if (hvElem == null)
		{
			return false;
		}
		
		setCompute(XMLUtilities.getAttributeValueAsBoolean(hvElem, "Compute", false));
		
		// The existing list object is cleared and refilled rather than replaced, so any caller
		// already holding the list sees the newly read groups.
		List<FishGroupData> fgList = getFishGroupList();
		fgList.clear();
		
		Element fgListElem = hvElem.getChild("FishGroupList");
		List<?> listFGElem = fgListElem.getChildren();
		int num = (listFGElem == null ? 0 : listFGElem.size());
		for (int i = 0; i < num; ++i)
		{
			// The empty name is only a placeholder; fg.readData replaces it with the FishGroupName
			// attribute.
			FishGroupData fg = new FishGroupData("");
			if (fg.readData((Element)listFGElem.get(i)))
			{
				fgList.add(fg);
			}
		}
		
		
		return true;
	}
	
	public boolean mergeChanges(HabitatVolumeData anotherHV)
	{
		if (anotherHV == null)
		{
			return false;
		}
		
		List<FishGroupData> fishGroupList = getFishGroupList();
		int num = anotherHV.getNumberOfFishGroups();
		List<FishGroupData> anotherFishGroupList = anotherHV.getFishGroupList();
		FishGroupData anotherFG;
		
		boolean modified = false;
		
		// Adds each of the other instance's groups that is not already present by
		// FishGroupData.equals, which compares non-empty names. The same instance is added, not a
		// copy. For example, this holding {Trout} merged with {Trout, Bass} adds Bass and returns
		// true; merging an identical list returns false.
		for (int i = 0; i < num; ++i)
		{
			anotherFG = anotherFishGroupList.get(i);
			if (!fishGroupList.contains(anotherFG))
			{
				fishGroupList.add(anotherFG);
				modified = true;
			}
		}
		
		return modified;
	}
}
