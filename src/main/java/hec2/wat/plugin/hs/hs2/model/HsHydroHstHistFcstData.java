package hec2.wat.plugin.hs.hs2.model;

import hec.data.Parameter;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.services.ServiceLookup;

/**
 * Holds the forecast DSS record settings per location and validates them against water years and
 * hydro event years; records built from the table are cached per location until the water years
 * change.
 */
public class HsHydroHstHistFcstData implements Cloneable
{
	/**
	 * DSS data tables
	 */
	
	private Map<String, String[]> _locDSSTable;   // Table of forecast data
	/**
	 * Transient, so the water years and cached records are not part of a serialized copy and start
	 * as null and empty.
	 */
	private transient String _wyStart, _wyEnd;
	/**
	 * Cache of records built from the location table, keyed by location; it is emptied at the
	 * start of each data check and whenever the water years change.
	 */
	private transient Map<String, DSSRecordValues> _dssRecValMap = new HashMap<String, DSSRecordValues>();

	/**
	 *  Constructor
	 */
	public HsHydroHstHistFcstData()
	{
		// Locations Table: information for each location
		_locDSSTable = new HashMap<String, String[]>();
	}
	
	/*
	 *  Clear DSS data
	 */
	public void clear()
	{
		// Only the location table is emptied; records already cached for these locations stay
		// until the water years change or the next data check runs.
		_locDSSTable.clear();
	}
	
	/**
	 *  Get locations from table
	 *  
	 *  @return List of location names
	 */
	public List<String> getLocs()
	{
		Map<String, String[]> table = getLocDSSTable();
		if (table == null)
			return(null);

		// A fresh list each call, so callers may change it without touching the table; its order
		// follows the hash map, not the saved sort order.
		return(new ArrayList<String>(table.keySet()));
	}
	
	/**
	 *  Get number of locations from table
	 */
	public int getLocCount()
	{
		Map<String, String[]> table = getLocDSSTable();
		if (table == null)
			return(0);
			
		// Builds a throwaway list just to count keys; the table size would give the same number.
		List<String> locs = getLocs();
		if (locs == null)
			return(0);
		return(locs.size());
	}

	/**
	 *  Store forecast input data table with DSS location as key 
	 *   data[0] -> DSS File
	 *   data[1] -> DSS part "A" name
	 *   data[2] -> DSS part "B" name
	 *   data[3] -> DSS part "C" name
	 *   data[4] -> DSS part "E" name (time interval)
	 *   data[5] -> DSS part "F" name
	 */
	public void setLocDSSTable(Map<String, String[]> table)
	{
		// Stores the given map itself, so later changes by the caller show up here, and a null
		// table makes getLocs return null. Records cached for the old table are dropped.
		_locDSSTable = table;
		_dssRecValMap.clear();
	}
	
	/**
	 *  Get forecast input data table with DSS location as key
	 */
	public Map<String, String[]> getLocDSSTable()
	{
		return(_locDSSTable);
	}
	
	/**
	 * Copy with its own location table
	 */
	@Override
	public HsHydroHstHistFcstData clone() throws CloneNotSupportedException
	{
		// The clone gets its own record cache, which the shallow clone would share with the
		// original, and its own location table below.
		HsHydroHstHistFcstData clonedHF = (HsHydroHstHistFcstData)super.clone();
		clonedHF._dssRecValMap = new HashMap<String, DSSRecordValues>();

		// Deep copy the location table and its DSS data arrays
		clonedHF.setLocDSSTable(new HashMap<String, String[]>());			
        String[] keyArray = getLocDSSTable().keySet().toArray(new String[0]);
        for (int i=0; i<keyArray.length; i++) 
        {
        	// Each location array is cloned so the copy's DSS parts can be edited without changing
        	// the original; a null array here would throw.
        	clonedHF.getLocDSSTable().put(keyArray[i],getLocDSSTable().get(keyArray[i]).clone());
        }
		
		return clonedHF;
	}
	
	/**
	 * perform data check on hydro event and hydro/forecast error check
	 * @param error error messages are appended to error[0]
	 * @return true if the data is valid
	 */
	public boolean dataOK(String[] error, String wyStart, String wyEnd, HsHydroHstSettFcstData fcstSett, int[] hydroWYs)
	{
		// Messages are appended to error[0], so without at least one slot there is nowhere to
		// report and the check fails.
		if (error == null || error.length < 1)
			return(false);

		// Prefix for every message from this check, so the user can tell these errors apart from
		// those of the hydrograph check.
		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText()+":"+
				 HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText();

		// Reset instance values
		_dssRecValMap.clear();

		boolean wyOK = true;
		// The wyStart and wyEnd arguments are not used; the check reads the values last given to
		// setWYStartEnd.
		if (_wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty())
		{
			wyOK = false;
            error[0] += hyString+":"+HydrologicSamplingI18n.getI18n("HSPane.WYErr.Messg").getText(); //Water year start and end year needed
		}

		boolean hstOK = true;
		boolean dssOK = true;
	    boolean dssUnitsOK = true;
	    // Forecast records must be in the storage unit of the current display unit system; the
	    // unit test below ignores case.
	    String dssUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem()); // same units
	    boolean dssTimeOK = true;
	    
	    // check on dss values 
	    Map<String, HsHydroHstSettFcstLoc> fcstSettLocTable = fcstSett.getLocTable();
	    // Locations come from the forecast settings, not from this table, so a settings location
	    // with no DSS row is reported as a DSS error.
	    if (wyOK && fcstSettLocTable != null && !fcstSettLocTable.isEmpty())
	    {
	    	// Check each location
	    	Set<String> keys = fcstSettLocTable.keySet();
	        Iterator<String> it = keys.iterator(); 
	        while (it.hasNext())
	        {
	            String infName = it.next();  

	        	DSSRecordValues tsDss = getDSSRecVal(infName);
	        	// Needs a row of six parts, a time series record, and a record that exists in the
	        	// file; any miss is reported and the location's later checks are skipped.
	        	if (tsDss == null || !tsDss.isTS() || !tsDss.exist())
	            {
	        		dssOK = false; // have dss filename, A, B, C,
	                error[0] += hyString+":"+infName+":"+HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText(); //invalid dss column in row
	            }
	        	else
	        	{
	        		// Set record times from the settings dates of this location
	        		tsDss.setTimes(fcstSettLocTable.get(infName).getDates());
	        		
		    		//check for units
					TimeSeriesContainer tsData = tsDss.getTS();
					// A record whose units string is null fails this test, because
					// equalsIgnoreCase returns false on null.
					if(!dssUnits.equalsIgnoreCase(tsData.units))
					{
						dssUnitsOK = false;
						error[0] += hyString+":"+infName+":"+HydrologicSamplingI18n.getI18n("HSPane.DSUErr.Messg").getText(); // wrong units 
					}
					
					//check that every hydro event water year is contained in the forecast record
					// use set of times to determine which wateryears contained
					Set<Integer> fcstWYSet = new HashSet<Integer>(tsDss.getYearList());
					int[] hydroWYArr = hydroWYs;
					// Each hydro event water year missing from the record's years adds its own
					// message, so one location can add several.
					for (Integer hydroWY : hydroWYArr)
					{
						if (!fcstWYSet.contains(hydroWY))
						{
							dssTimeOK = false; // not in events
			    			error[0] += hyString+":"+infName+":"+hydroWY+":"+HydrologicSamplingI18n.getI18n("HSPane.FDtErr.Messg").getText(); // hydro event windows
						}
					}					
	        	}
	        }     	
	    }

	    // hstOK is never set false here, so the result rests on the other four flags.
	    return(wyOK && hstOK && dssOK && dssUnitsOK && dssTimeOK);
	}

	/**
	 * Save event data
	 * @param hhElem element to add the table to
	 * @return always true
	 */
	public boolean saveData(Element hhElem)
	{
		Element entryTableElem = new Element("CompPtTable");
		hhElem.addContent(entryTableElem);
		
		Map<String, String[]> table = getLocDSSTable();
        // toArray never returns null, so the early return below never happens; an empty table
        // writes an empty CompPtTable element.
        String[] cpArray = table.keySet().toArray(new String[0]); // keys
        if (cpArray == null)  
        	return(true); // no data

        // Sorting keys gives a stable element order in the saved file whatever the hash order.
        Arrays.sort(cpArray);
        
        for (int i=0; i<cpArray.length; i++)
        {
        	// Locations with a null or empty name are left out of the file; loadData would have no
        	// key to restore them by.
        	if (cpArray[i] == null || cpArray[i].length() < 1)
        		continue;

        	// Each row must hold at least six parts, otherwise indexing throws.
        	String dssFile = table.get(cpArray[i])[0];
        	String dssA = table.get(cpArray[i])[1];
        	String dssB = table.get(cpArray[i])[2];
        	String dssC = table.get(cpArray[i])[3];
	    	String dssE = table.get(cpArray[i])[4];
	    	String dssF = table.get(cpArray[i])[5];
        	
        	if (dssFile == null)
        		dssFile = "";
        	if (dssA == null)
        		dssA = "";
        	if (dssB == null)
        		dssB = "";
        	if (dssC == null)
        		dssC = "";
        	if (dssE == null)
        		dssE = "";
        	if (dssF == null)
        		dssF = "";
        	
        	Element entryElem = new Element("Entry");
        	entryElem.setAttribute("CompPt",cpArray[i]);
        	
	    	// store path relative to project directory	
	    	String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
        	entryElem.setAttribute("DSSFile",relDssFile);
        	entryElem.setAttribute("DSSPartA",dssA);
        	entryElem.setAttribute("DSSPartB",dssB);
        	entryElem.setAttribute("DSSPartC",dssC);          
	    	entryElem.setAttribute("DSSPartE",dssE);
	    	entryElem.setAttribute("DSSPartF",dssF);
        	
	    	entryTableElem.addContent(entryElem);   
        }
    	
		return(true);
	}
	
	/**
	 * Load event data
	 * @param hhElem element holding the table
	 * @return always true
	 */
	public boolean loadData(Element hhElem)
	{
		// The old table is replaced before reading, so on load only the saved entries remain.
		HashMap<String, String[]> table = new HashMap<String, String[]>();
    	setLocDSSTable(table);

		Element entryTableElem = hhElem.getChild("CompPtTable");
    	
        // Throws if the element has no CompPtTable child; a missing child is not treated as empty
        // data.
        List<?> entries = entryTableElem.getChildren();
        if (entries == null) // nothing saved
        	return(true);

        for (int i=0; i<entries.size(); i++)
        {
        	Element entryElem = (Element)entries.get(i);
        	if (entryElem != null)
        	{
	        	String compPt = entryElem.getAttributeValue("CompPt");
	        	String relDssFile = entryElem.getAttributeValue("DSSFile");
	        	// load path relative to project directory	
	        	String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
	        	String dssA = entryElem.getAttributeValue("DSSPartA");
	        	String dssB = entryElem.getAttributeValue("DSSPartB");
	        	String dssC = entryElem.getAttributeValue("DSSPartC");
	        	String dssE = entryElem.getAttributeValue("DSSPartE");
	        	String dssF = entryElem.getAttributeValue("DSSPartF");
	        	
	        	// Entries without a CompPt attribute are skipped; missing part attributes are kept
	        	// as null, and saveData writes them back as empty strings.
	        	if (compPt != null)
	        		table.put(compPt, new String[] {dssFile, dssA, dssB, dssC, dssE, dssF});
        	}
        }
		
		return(true);
	}
	
	/**
	 * Sets the water year range used to build new records for this location table.
	 */
	public void setWYStartEnd(String wyStart, String wyEnd)
	{
		// cached records depend on the water years, drop them when these change
		if (wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase(_wyStart) || !wyEnd.equalsIgnoreCase(_wyEnd))
			_dssRecValMap.clear();
				
		this._wyStart = wyStart; 
		this._wyEnd = wyEnd;
	}
	
	/**
	 * Returns the cached record for a location, building it from its table row on first use;
	 * returns null when there is no row or it holds fewer than six parts.
	 */
	public DSSRecordValues getDSSRecVal(String loc)
	{
		if (_dssRecValMap.get(loc) == null)
		{
			if(_locDSSTable == null)
				return(null);
			
			String[] dssData = _locDSSTable.get(loc);
			if(dssData == null || dssData.length < 6)
				return(null);

			String dssFile = dssData[0];
			String apart = dssData[1];
			String bpart = dssData[2];
			String cpart = dssData[3];
			String epart = dssData[4]; // time interval
			String fpart = dssData[5];
		
			// The D part is always passed empty and the record is built with the water years
			// current now, so a later year change must clear the cache.
			_dssRecValMap.put(loc, new DSSRecordValues(dssFile, apart, bpart, cpart, "", epart, fpart, _wyStart, _wyEnd));
		}
		return(_dssRecValMap.get(loc));
	}
} // end class HsHydroHstHistFcstData
