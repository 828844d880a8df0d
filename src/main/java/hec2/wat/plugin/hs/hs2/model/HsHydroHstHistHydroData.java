package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Holds the hydrograph DSS record settings per location and checks that every location has the
 * same event times, and, with a forecast, one event per water year.
 */
public class HsHydroHstHistHydroData implements Cloneable
{
	/**
	 * Unused by Java serialization, since the class does not implement Serializable.
	 */
	private static final long serialVersionUID = -7288238848049456430L;

	/**
	 * DSS data tables
	 */
	
	private Map<String, String[]> _locDSSTable;   // Table of hydrographs data
	private transient String _wyStart, _wyEnd;
	private transient Map<String, DSSRecordEvents> _dssRecEvMap = new HashMap<String, DSSRecordEvents>();

	/**
	 *  Constructor
	 */
	public HsHydroHstHistHydroData()
	{
		// Locations Table: information for each location
		_locDSSTable = new HashMap<String, String[]>();
	}
	
	/*
	 *  Clear DSS data
	 */
	public void clear()
	{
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

		return new ArrayList<String>(getLocDSSTable().keySet());
	}
	
	/**
	 *  Get number of locations from table
	 */
	public int getLocCount()
	{
		Map<String, String[]> table = getLocDSSTable();
		if (table == null)
			return(0);
			
		List<String> locs = getLocs();
		if (locs == null)
			return(0);
		return(locs.size());
	}

	/**
	 *  Store hydrographs input data table with DSS location as key 
	 *   data[0] -> DSS File
	 *   data[1] -> DSS part "A" name
	 *   data[2] -> DSS part "B" name
	 *   data[3] -> DSS part "C" name
	 *   data[4] -> DSS part "E" name (time interval)
	 *   data[5] -> DSS part "F" name
	 */
	public void setLocDSSTable(Map<String, String[]> table)
	{
		_locDSSTable = table;
		_dssRecEvMap.clear();
	}
	
	/**
	 *  Get hydrographs input data table with DSS location as key
	 */
	public Map<String, String[]> getLocDSSTable()
	{
		return(_locDSSTable);
	}
	
	/**
	 * Copy with its own location table
	 */
	@Override
	public HsHydroHstHistHydroData clone() throws CloneNotSupportedException
	{
		HsHydroHstHistHydroData clonedHH = (HsHydroHstHistHydroData)super.clone();
		clonedHH._dssRecEvMap = new HashMap<String, DSSRecordEvents>();

		// Copy the location table (DSS data arrays are shared)
		clonedHH.setLocDSSTable(new HashMap<String, String[]>());			
        String[] keyArray = getLocDSSTable().keySet().toArray(new String[0]);
        for (int i=0; i<keyArray.length; i++) 
        {
        	// Unlike the forecast clone, the part arrays are shared, so editing an array in one
        	// copy changes the other.
        	clonedHH.getLocDSSTable().put(keyArray[i],getLocDSSTable().get(keyArray[i]));
        }
		
		return clonedHH;
	}
	
	/**
	 * perform data check on hydrographs data 
	 * @param error error messages are appended to error[0]
	 * @return true if the data is valid
	 */
	public boolean dataOK(String[] error, boolean hasForecast)
	{
		if (error == null || error.length < 1)
			return(false);

		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText()+":"+
						  HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText();

		// Reset instance values
		_dssRecEvMap.clear();

		boolean wyOK = true;
		if (_wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty())
		{
			wyOK = false;
            error[0] += hyString+":"+HydrologicSamplingI18n.getI18n("HSPane.WYErr.Messg").getText(); //Water year start and end year needed
		}
		
		boolean dssOK = true;		
	    // dssIStepOK and dssUnitsOK are never set false here, so only the other flags decide the
	    // result.
	    boolean dssIStepOK = true;	  // DSS time interval
	    boolean dssUnitsOK = true;
	    boolean oneEventAYearOK = true;	  // only want one event each year
	    boolean dssTimeOK = true;
	    // Start and end times of the first valid location; each later location is compared against
	    // these.
	    HecTime[] dSTime = null; // first hydrograph start time
        HecTime[] dETime = null; // first hydrograph end time
	    
	    // Here the locations come from this table, unlike the forecast check, which uses the
	    // settings table.
	    if (wyOK && getLocDSSTable() != null)
	    {
	    	// Check each location
	    	Set<String> keys = getLocDSSTable().keySet();
	        Iterator<String> it = keys.iterator(); 
	        while (it.hasNext())
	        {
	            String infName = it.next();  

	            DSSRecordEvents tsDss = getDSSRecEv(infName);
	            if (tsDss == null || !tsDss.isTS() || !tsDss.exist())
	            {
	            	dssOK = false; // have dss filename, A, B, C,
	            	error[0] += hyString+":"+infName+":"+HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText(); //dss column errors
	            }
	            else
	            {
					// only want one event for each year
					if (hasForecast)
					{
						int[] eventWYs = tsDss.getEventsWYs();
						int[] wys = tsDss.getWYs();
						// More events than water years means some year has two or more events;
						// null from either array is also treated as a failure.
						if (eventWYs == null || wys == null || eventWYs.length > wys.length)
						{
							oneEventAYearOK=false;
							error[0] += hyString+":"+infName+":"+HydrologicSamplingI18n.getI18n("HSPane.ONEErr.Messg").getText(); //one event allowed a year
						}
					}
		
					// Make sure times are consistent on all locations
					if (dSTime == null || dETime == null)
					{
						dSTime = tsDss.getEventStartTimes();
						// The end times are inclusive, so two locations agree only when both the
						// start and the inclusive end match.
						dETime = tsDss.getEventIEndTimes(); // dss end time inclusive
					}
					else if (dssTimeOK)
					{
						HecTime[] dSTimeTmp = tsDss.getEventStartTimes();
						HecTime[] dETimeTmp = tsDss.getEventIEndTimes(); // dss end time inclusive
						
						// A location with no event times is skipped, not reported.
						if(dSTimeTmp == null || dETimeTmp == null)
							continue;
						
						// make sure total start date/times are equal
						int totEvTmp = dSTimeTmp.length;
						// A count mismatch ends the time comparison: once dssTimeOK is false,
						// later locations are not compared and give no more time messages.
						if(dSTime.length != totEvTmp)
						{
							dssTimeOK=false;
							error[0] += hyString+":"+HydrologicSamplingI18n.getI18n("HSPane.DSJErr.Messg").getText(); // dss times
						}
						else
						{ // make sure single times equal
							// Stops at the first unequal event, so each location gives at most one
							// interval message.
							for (int ev=0;ev<totEvTmp && dssTimeOK;ev++)
							{
								if(!dSTime[ev].equalTo(dSTimeTmp[ev]) || !dETime[ev].equalTo(dETimeTmp[ev]))
								{
									dssTimeOK=false;
									error[0] += hyString+":"+HydrologicSamplingI18n.getI18n("HSPane.DSIErr.Messg").getText(); // dss time intervals
								}
							}
						}
					}
	            }
	        }
	    }

	    return(wyOK && dssOK && dssIStepOK && dssUnitsOK && oneEventAYearOK && dssTimeOK);
	}

	/**
	 * Save hydrograph data
	 * @param hhElem element to add the table to
	 * @return always true
	 */
	public boolean saveData(Element hhElem)
	{
		Element entryTableElem = new Element("CompPtTable");
		hhElem.addContent(entryTableElem);
		
		Map<String, String[]> table = getLocDSSTable();
        String[] cpArray = table.keySet().toArray(new String[0]); // keys
        if (cpArray == null)  
        	return(true); // no data

        Arrays.sort(cpArray);
        
        for (int i=0; i<cpArray.length; i++)
        {
        	if (cpArray[i] == null || cpArray[i].length() < 1)
        		continue;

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
	 * Load hydrograph data
	 * @param hhElem element holding the table
	 * @return always true
	 */
	public boolean loadData(Element hhElem)
	{
		HashMap<String, String[]> table = new HashMap<String, String[]>();
    	setLocDSSTable(table);

		Element entryTableElem = hhElem.getChild("CompPtTable");
    	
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
	        	
	        	if (compPt != null)
	        		table.put(compPt, new String[] {dssFile, dssA, dssB, dssC, dssE, dssF});
        	}
        }
		
		return(true);
	}
	
	public void setWYStartEnd(String wyStart, String wyEnd)
	{
		// As with the forecast data, null or changed water years, compared ignoring case, empty
		// the record cache.
		if (wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase(_wyStart) || !wyEnd.equalsIgnoreCase(_wyEnd))
			_dssRecEvMap.clear();
				
		this._wyStart = wyStart; 
		this._wyEnd = wyEnd;
	}
	
	/**
	 * Returns null when the location has no usable record; what an out-of-range event number gives
	 * depends on DSSRecordEvents.
	 */
	public TimeSeriesContainer getEventTS(String loc,int evNum)
	{
		DSSRecordEvents tsDss = getDSSRecEv(loc);
    	if(tsDss == null)
    		return null;
    	
    	return(tsDss.getEventTS(evNum));
	}
	
	public DSSRecordEvents getDSSRecEv(String loc)
	{
		if (_dssRecEvMap.get(loc) == null)
		{
			// Unlike the forecast version, no record is built until both water years are set, so
			// null years give null instead of a record without years.
			if (_locDSSTable == null || _wyStart==null || _wyEnd==null)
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
		
			// The D part is always passed empty; the record takes the water years current when it
			// is first built.
			_dssRecEvMap.put(loc, new DSSRecordEvents(dssFile, apart, bpart, cpart, "", epart, fpart, _wyStart, _wyEnd));
		}
		return(_dssRecEvMap.get(loc));
	}
	
    /** 
     * Produces a map of step strings associated with the location names of this DSS data object.
     * @return Map of step strings (k=location name, v=step string).
     */
	public Map<String, String> getStepMap() 
	{
		// Always returns a new map, empty if there is no table.
		Map<String, String> stepMap = new HashMap<String, String>();
		// Check for null data
		Map<String, String[]> locDSSTable = getLocDSSTable();
		if (locDSSTable == null)
		{
			return stepMap;
		}
		// Process the locations
		Set<Map.Entry<String, String[]>> locDSSEntrySet = locDSSTable.entrySet();
		for (Map.Entry<String, String[]> locDSSEntry : locDSSEntrySet)
		{			
			String[] dssData = locDSSEntry.getValue();
			// Check for null data
			if(dssData == null || dssData.length < 6)
			{
				continue;
			}
			// Get step string (time interval)
			String stepStr = dssData[4];
			// Get location name and skip missing names or steps
			String locName = locDSSEntry.getKey();
			// Only locations with a name and a non-empty E part are included, so the map may have
			// fewer entries than the table.
			if (locName == null || locName.isEmpty() || stepStr == null || stepStr.isEmpty())
			{
				continue;
			}
			stepMap.put(locName, stepStr);
		}
	    return stepMap;
	}
	
} // end class HsHydroHstHistHydroData
