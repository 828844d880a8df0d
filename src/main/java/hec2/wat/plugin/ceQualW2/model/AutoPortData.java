/*
 * Holds a compute flag and the list of APStructureData objects for the auto-port settings.
 * saveData and readData map them to a JDOM element that has a "StructureList" child with one
 * "Structure" element per structure. clone deep-copies every structure, and writeChangesBuffer
 * passes this object to AutoPortControlFile to write the control text. mergeChanges appends the
 * structures of another instance that this list does not already contain, as judged by
 * APStructureData.equals.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.ceQualW2.io.AutoPortControlFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class AutoPortData implements Cloneable
{
	private boolean _compute = false;
	private List<APStructureData> _structureList = new ArrayList<APStructureData>();

	public boolean isCompute()
	{
		return _compute;
	}

	public void setCompute(boolean compute)
	{
		_compute = compute;
	}
	
	public List<APStructureData> getStructureList()
	{
		return _structureList;
	}

	public void setStructureList(List<APStructureData> structureList)
	{
		_structureList = structureList;
	}
	
	public int getNumberOfStructures() 
	{
		return _structureList.size();
	}
	
	/**
	 * The branch arrives as text and is compared with String.valueOf of the int branch, so "3"
	 * matches branch 3 but "03" does not. The first match is returned; if no structure matches, or
	 * either argument is null, the result is null.
	 */
	public APStructureData getStructureData(String branch, String location) 
	{
		if(branch == null || location == null)
			return null;
		int num = getNumberOfStructures();
		List<APStructureData> strucList = getStructureList();
		for(int i = 0; i < num; ++i)
		{
			APStructureData strucData = strucList.get( i );
			if(branch.equals( String.valueOf( strucData.getBranch() ) ) && location.equals( strucData.getLocation() ))
				return strucData;
		}
		return null;
	}
	
	public void addStructureData(APStructureData strucData) 
	{
		// Nothing checks for duplicates here, unlike mergeChanges.
		getStructureList().add( strucData );
	}

	@Override
	public AutoPortData clone() throws CloneNotSupportedException
	{
		AutoPortData clonedData = (AutoPortData) super.clone();
		clonedData._compute = _compute;
		// A new list of cloned structures, each of which also clones its temp table, so the copy
		// is independent at both levels.
		clonedData._structureList = new ArrayList<APStructureData>();
		int num = getNumberOfStructures();
		for(int i = 0; i < num; ++i)
		{
			clonedData._structureList.add( _structureList.get( i ).clone() );
		}
		return clonedData;
	}
	
	/**
	 * Saves the autoport data to the specified element.
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean saveData(Element apElem)
	{
		if(apElem == null)
			return false;
		// Stored as "true" or "false".
		apElem.setAttribute( "Compute" ,String.valueOf( this.isCompute() ) );
		int num = getNumberOfStructures();
		List<APStructureData> sList = getStructureList();
		// Added even when the list is empty, because readData reads this child back without a null
		// check.
		Element sListElem = new Element("StructureList");
		for(int i = 0; i < num; ++i)
		{
			APStructureData s = sList.get( i );
			// Null structures and structures whose saveData fails are left out of the saved list.
			if(s != null)
			{
				Element sElem = new Element("Structure");
				if(s.saveData( sElem ))
				{
					sListElem.addContent( sElem );
				}
			}
		}
		apElem.addContent( sListElem );
		return true;
	}
	
	/**
	 * Appends the autoport data changes to the specified BufferedWriter.
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean writeChangesBuffer(String dir, BufferedWriter writer) throws IOException
	{
		// A new control-file writer is built on each call, and its result is returned unchanged.
		AutoPortControlFile apfile = new AutoPortControlFile();
		apfile.setData( this );
		return apfile.writeControlBuffer( dir, writer );
	}
	
	/**
	 * Reads the autoport data from the specified element;
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean readData(Element apElem)
	{
		if(apElem == null)
			return false;
		// A missing Compute attribute means false.
		this.setCompute( XMLUtilities.getAttributeValueAsBoolean( apElem ,"Compute" ,false ) );
		List<APStructureData> sList = getStructureList();
		// Cleared first so a second read replaces the structures instead of appending them.
		sList.clear();
		Element sListElem = apElem.getChild("StructureList");
		List<?> listSElem = sListElem.getChildren();
		int num = listSElem == null ? 0 : listSElem.size();
		for(int i = 0; i < num; ++i)
		{
			APStructureData s = new APStructureData();
			// A structure is added only when its readData reports success.
			if(s.readData( (Element)listSElem.get( i ) ))
			{
				sList.add( s );
			}
		}
		return true;
	}
	
	/**
	 * Merges the passed in autoport data with this instance by adding any structures
	 * not already present.
	 * @param anotherAP the autoport data to merge in.
	 * @return true if any structure was added.
	 */
	public boolean mergeChanges(AutoPortData anotherAP) 
	{
		if(anotherAP == null)
			return false;
		List<APStructureData> structureList = getStructureList();
		int num = anotherAP.getNumberOfStructures();
		List<APStructureData> anotherStructureList = anotherAP.getStructureList();
		boolean modified = false;
		for(int i = 0; i < num; ++i)
		{
			APStructureData anotherS = anotherStructureList.get( i ); 
			// contains uses APStructureData.equals, so an incoming structure with a non-empty
			// location is skipped when one with the same branch and location exists; with an empty
			// location it is skipped only if the very same object is already present.
			if(!structureList.contains( anotherS ))
			{
				// The incoming object itself is added, not a copy, so both AutoPortData instances
				// then share it.
				structureList.add( anotherS );
				modified = true;
			}
		}
		return modified;
	}	
}
