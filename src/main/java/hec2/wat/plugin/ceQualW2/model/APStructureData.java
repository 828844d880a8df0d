/*
 * Holds the settings for one structure, identified by a branch number and a location string. The
 * settings are a target type with a segment, and a temperature given as a single value, a table of
 * layer/temperature entries or a profile string, with the temp type choosing among them. saveData
 * and readData mirror each other on a JDOM element: scalar settings become attributes, and the
 * table becomes a "TempTable" child with one "TableEntry" per entry, each written and read by
 * APTempData. clone copies the table entry by entry, so the copy can be edited without touching
 * the original.
 */
package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class APStructureData implements Cloneable
{
	private int _branch;
	private String _location;
	public enum APTargetType
	{
		/**
		 * saveData stores name() and readData parses it with valueOf, while toString only gives
		 * display labels, so renaming a constant makes older saved elements throw
		 * IllegalArgumentException on read.
		 */
		AT_SITE_TOTAL_RELEASE, AT_SITE_OUTLET_RELEASE, SEGMENT;
		public String toString()
		{
			switch(this)
			{
				case AT_SITE_TOTAL_RELEASE: return "At-site Total Release";
				case AT_SITE_OUTLET_RELEASE: return "At-site Outlet Release";
				case SEGMENT: return "Segment";
				// All three constants return above; the default only gives the switch a path that
				// throws, which the compiler requires.
				default: throw new IllegalArgumentException();
			}
		};
	};
	/**
	 * SEGMENT is also the fallback readData uses when the TargetType attribute is absent.
	 */
	private APTargetType _targetType = APTargetType.SEGMENT;
	private int _segment;
	public enum APTempType
	{
		SINGLE, TABLE, PROFILE;
		public String toString()
		{
			switch(this)
			{
				case SINGLE: return "Single Temperature";
				case TABLE: return "Temperature Table";
				case PROFILE: return "Temperature Profile";
				default: throw new IllegalArgumentException();
			}
		};
	};
	/**
	 * SINGLE is also the fallback readData uses when the TempType attribute is absent.
	 */
	private APTempType _tempType = APTempType.SINGLE;
	private double _singleTemp;
	/**
	 * readData clears and refills this same list instance, so a reference taken earlier from
	 * getTempTable sees the newly read entries.
	 */
	private List<APTempData> _tempTable = new ArrayList<APTempData>();
	/**
	 * Stays null until set; saveData writes no attribute while it is null, and readData sets it
	 * back to null when the attribute is absent.
	 */
	private String _tempProfile;	
	
	/**
	 * Leaves branch 0 and location null; AutoPortData.readData uses this before filling the fields
	 * from XML.
	 */
	public APStructureData() {}
	
	public APStructureData(int branch, String location) 
	{
		_branch = branch;
		_location = location;
	}
	
	@Override
	public String toString()
	{
	    // For example, branch 3 with location "Dam" gives "3 | Dam".
	    return getBranch() + " | " + getLocation(); 
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof APStructureData)
		{
			APStructureData otherData = (APStructureData)obj;
			// Branch and location are compared only when both locations are non-empty; for
			// example, two structures on branch 2 with location "" are equal only if they are the
			// same object.
			if(getLocation().length() > 0 && otherData.getLocation().length() > 0)
				return getBranch() == otherData.getBranch() && getLocation().equals(otherData.getLocation());
		}
		// Object.equals, so this is identity.
		return super.equals(obj);
	}
	
	public int getBranch()
	{
		return _branch;
	}
	
	public void setBranch(int branch)
	{
		_branch = branch;
	}

	public String getLocation()
	{
		return _location;
	}

	public void setLocation(String location)
	{
		_location = location;
	}

	public APTargetType getTargetType()
	{
		return _targetType;
	}

	public void setTargetType(APTargetType targetType)
	{
		_targetType = targetType;
	}

	public int getSegment()
	{
		return _segment;
	}

	public void setSegment(int segment)
	{
		_segment = segment;
	}
	
	public APTempType getTempType()
	{
		return _tempType;
	}

	public void setTempType(APTempType tempType)
	{
		_tempType = tempType;
	}

	public double getSingleTemp()
	{
		return _singleTemp;
	}

	public void setSingleTemp(double singleTemp)
	{
		_singleTemp = singleTemp;
	}

	public List<APTempData> getTempTable()
	{
		return _tempTable;
	}

	public void setTempTable(List<APTempData> tempTable)
	{
		_tempTable = tempTable;
	}
	
	public int getTempTableSize() 
	{
		return _tempTable.size();
	}

	public String getTempProfile()
	{
		return _tempProfile;
	}

	public void setTempProfile(String tempProfile)
	{
		_tempProfile = tempProfile;
	}
	
	@Override
	public APStructureData clone() throws CloneNotSupportedException
	{
		// super.clone already copies every field; the following assignments carry the same values,
		// and only the temp table is replaced.
		APStructureData clonedData = (APStructureData) super.clone();
		clonedData._branch = _branch;
		clonedData._location = _location;
		clonedData._targetType = _targetType;
		clonedData._segment = _segment;
		clonedData._tempType = _tempType;
		clonedData._singleTemp = _singleTemp;
		// A fresh list of cloned entries, so adding, removing or editing entries on the copy
		// leaves the original's table unchanged.
		clonedData._tempTable = new ArrayList<APTempData>();
		int num = getTempTableSize();
		for(int i = 0; i < num; ++i)
		{
			clonedData._tempTable.add(_tempTable.get(i).clone());
		}
		clonedData._tempProfile = _tempProfile;
		return clonedData;
	}
	
	/**
	 * Saves the Structure data to the specified element.
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean saveData(Element strucElem)
	{
		// A null element writes nothing and reports failure.
		if(strucElem == null)
			return false;
		strucElem.setAttribute( "Branch" ,Integer.toString( this.getBranch() ) );
		strucElem.setAttribute( "Location" ,this.getLocation() );
		// name(), not toString(), so that valueOf in readData can parse the stored text.
		strucElem.setAttribute( "TargetType" ,this.getTargetType().name() );
		strucElem.setAttribute( "Segment" ,String.valueOf( this.getSegment() ) );
		strucElem.setAttribute( "TempType" ,this.getTempType().name() );
		strucElem.setAttribute( "SingleTemp" ,String.valueOf( this.getSingleTemp() ) );
		
		int num = getTempTableSize();
		List<APTempData> tList = getTempTable();
		// The TempTable child is added even when the table is empty, and readData depends on it
		// being there.
		Element tListElem = new Element("TempTable");
		for(int i = 0; i < num; ++i)
		{
			APTempData t = tList.get( i );
			// Null entries and entries whose saveData fails are dropped, so the saved count can be
			// smaller than the table size.
			if(t != null)
			{
				Element tElem = new Element("TableEntry");
				if(t.saveData( tElem ))
				{
					tListElem.addContent( tElem );
				}
			}
		}
		strucElem.addContent( tListElem );
		
		// The profile attribute is written only when a profile is set.
		if(this.getTempProfile() != null)
			strucElem.setAttribute( "TempProfile" ,this.getTempProfile() );
		return true;
	}
	
	/**
	 * Reads the Structure data from the specified element;
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean readData(Element strucElem)
	{
		if(strucElem == null)
			return false;
		// A missing or unparsable Branch falls back to 0 through the default passed in.
		this.setBranch( XMLUtilities.getAttributeValueAsInt( strucElem ,"Branch" ,0 ) );
		// There is no default here, so an absent Location attribute yields null.
		this.setLocation( strucElem.getAttributeValue( "Location" ) );
		// A missing TargetType falls back to SEGMENT; a name that matches no constant makes
		// valueOf throw IllegalArgumentException.
		this.setTargetType( APTargetType.valueOf( strucElem.getAttributeValue( "TargetType" ,APTargetType.SEGMENT.name() ) ) );
		this.setSegment( XMLUtilities.getAttributeValueAsInt( strucElem ,"Segment" ,0 ) );
		this.setTempType( APTempType.valueOf( strucElem.getAttributeValue( "TempType" ,APTempType.SINGLE.name() ) ) );
		this.setSingleTemp( XMLUtilities.getAttributeValueAsDouble( strucElem ,"SingleTemp" ,0.0 ) );
		
		List<APTempData> tList = getTempTable();
		// Cleared first so reading the same element twice replaces the entries instead of doubling
		// them.
		tList.clear();
		Element tListElem = strucElem.getChild("TempTable");
		// Relies on the TempTable child that saveData always writes.
		List<?> listTElem = tListElem.getChildren();
		int num = listTElem == null ? 0 : listTElem.size();
		for(int i = 0; i < num; ++i)
		{
			APTempData t = new APTempData();
			// Entries are kept only when APTempData.readData reports success.
			if(t.readData( (Element)listTElem.get( i ) ))
			{
				tList.add( t);
			}
		}
		
		this.setTempProfile( strucElem.getAttributeValue( "TempProfile" ) );
		// Any non-null element is reported as read successfully.
		return true;
	}
}
