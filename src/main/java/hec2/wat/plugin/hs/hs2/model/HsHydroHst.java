package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.model.HsHydroMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Contains all data relating to the hydrologic and meteorologic methods of the
 * Historic Transposition HS method. This includes all of the hydrographs to be used 
 * for a specific run, along with all hydrologic data (observed historic hydrographs and
 * synthetic hydrographs)
 * 
 */
public class HsHydroHst extends HsHydroMethod implements Cloneable {
	
	/**
	 * All of the user settings for the historic transposition method 
	 */
	private HsHydroHstSettHydroData _hydrographSett;
	/**
	 * Forecast settings and history are kept and saved even when _hasForecast is false; that flag
	 * only controls whether they are checked.
	 */
	private HsHydroHstSettFcstData _forecastSett;
	
	/**
	 * Holds all the hydrologic data and all of the definitions for its connection
	 */
	private HsHydroHstHistHydroData _hydrographHist;
	
	/**
	 * Holds all the forecast data and all of the definitions for its connection
	 */
	private HsHydroHstHistFcstData _forecastHist;
	
	/**
	 * Holds 1-N synthetic year data sets
	 */
	private List<HsHydroHstSynthYrData> _synthYrs;
	
	/**
	 * Set of incremental probability data used as an override
	 */
	private HsHydroHstIncrProbData _incrProbOverride;
	
	/**
	 * Track the user's choice - whether there is a forecast for this run
	 */
	private boolean _hasForecast;
	
	/**
	 * If true, use the incremental probability override
	 */
	private boolean _useIPOverride;

	/**
	 * Default constructor initializes all data objects
	 */
	public HsHydroHst() {
		_hydrographSett = new HsHydroHstSettHydroData();
		_forecastSett = new HsHydroHstSettFcstData();
		_hydrographHist = new HsHydroHstHistHydroData();
		_forecastHist = new HsHydroHstHistFcstData();
		_synthYrs = new ArrayList<HsHydroHstSynthYrData>();
		_incrProbOverride = new HsHydroHstIncrProbData();
		_hasForecast = false;
		_useIPOverride = false;
	}

	/**
	 * Set starting data to empty/default
	 */
	public void clear() {
		_hasForecast = false;
		_useIPOverride = false;
		_hydrographSett.clear();
		_forecastSett.clear();
		_hydrographHist.clear();
		_forecastHist.clear();
		_synthYrs.clear();
		_incrProbOverride.clear();
	}
	
	/**
	 * Provides true if the model is expecting forecast data (user choice)
	 * @return boolean, if true then the model uses forecast data
	 */
	public boolean hasForecast() {
		return _hasForecast;
	}
	
	/**
	 * Used to set the choice regarding whether there is a forecast for this model and run
	 * @param hasFc - boolean, if true then the model uses forecast data
	 */
	public void setHasForecast(boolean hasFc) {
		_hasForecast = hasFc;
	}
	
	/**
	 * Provides true if the model is supposed to use the IP override data
	 * @return boolean, if true then IP override should be used
	 */
	public boolean useIPOverride() {
		return _useIPOverride;
	}
	
	/**
	 * Used to set the choice regarding whether the IP override should be used
	 * @param useIPO - boolean, if true then IP override will be used
	 */
	public void setUseIPOverride(boolean useIPO) {
		_useIPOverride = useIPO;
	}
	
	/**
	 * Sets the settings for this hydrograph
	 * @param hydroSett - HsHydroHstSettHydroData object, configured with Data info
	 */
	public void setHydrographSett(HsHydroHstSettHydroData hydroSett) {
		_hydrographSett = hydroSett;
	}
	
	/**
	 * Gets the settings for this hydrograph
	 * @return HsHydroHstSettHydroData object, configured with Data info
	 */
	public HsHydroHstSettHydroData getHydrographSett() {
		return _hydrographSett;
	}
	
	/**
	 * Sets the settings for the forecast hydrograph data
	 * @param fcstSett - HsHydroHstSettFcstData object, configured with Forecast Data info
	 */
	public void setForecastSett(HsHydroHstSettFcstData fcstSett) {
		_forecastSett = fcstSett;
	}
	
	/**
	 * Gets the settings for the forecast hydrograph data
	 * @return HsHydroHstSettFcstData object, configured with Forecast Data info
	 */
	public HsHydroHstSettFcstData getForecastSett() {
		return _forecastSett;
	}
	
	/**
	 * Sets the settings for the observed (historic) record
	 * @param hydroHist - HsHydroHstHistHydroData object, configured with Hydrograph(historic) Data
	 */
	public void setHydrographHist(HsHydroHstHistHydroData hydroHist) {
		_hydrographHist = hydroHist;
	}
	
	/**
	 * Gets the settings for the observed (historic) record
	 * @return HsHydroHstHistHydroData object, configured with Hydrograph(historic) Data
	 */
	public HsHydroHstHistHydroData getHydrographHist() {
		return _hydrographHist;
	}
	
	/**
	 * List of all the observed historic event hydrograph locations
	 * @return List&lt;String&gt;, list of observed hydrograph locations
	 */
	public List<String> getHydrographLocs() {
		if (_hydrographHist == null) {
			return null;
		}
		return _hydrographHist.getLocs();
	}
	
	/**
	 * Provides the number of locations of hydrographs in the historic record
	 * @return int
	 */
	public int getHydrographLocCount() {
		if (_hydrographHist == null) {
			return 0;
		}
		return _hydrographHist.getLocCount();
	}
	
	/**
	 * Sets the settings for the forecast hydrographs
	 * @param fcstHist - HsHydroHstHistFcstData object, configured with Hydrograph(Forecast) Data
	 */
	public void setForecastHist(HsHydroHstHistFcstData fcstHist) {
		_forecastHist = fcstHist;
	}
	
	/**
	 * Gets the settings for the forecast hydrographs
	 * @return HsHydroHstHistFcstData object, configured with Hydrograph(Forecast) Data
	 */
	public HsHydroHstHistFcstData getForecastHist() {
		return _forecastHist;
	}
	
	/**
	 * List of all the forecast hydrograph locations
	 * @return List&lt;String&gt;, list of forecast hydrograph locations
	 */
	public List<String> getForecastLocs() {
		if (_forecastHist == null) {
			return null;
		}
		return _forecastHist.getLocs();
	}
	
	/**
	 * Provides the number of locations of hydrographs in the forecast record
	 * @return int
	 */
	public int getForecastLocCount() {
		if (_forecastHist == null) {
			return 0;
		}
		return _forecastHist.getLocCount();
	}
	
	/**
	 * Provides the number of selected synthetic years
	 * @return int, number of synthetic years
	 */
	public int getSYCount() {
		if (_synthYrs == null) {
			return 0;
		}
		return _synthYrs.size();
	}
	
	/**
	 * Set the selected synthetic year objects.
	 * 
	 * @param synthYrs - List of HsHydroHstSynthYrData objects
	 */
	public void setSynthYrs(List<HsHydroHstSynthYrData> synthYrs) {
		_synthYrs = synthYrs;
	}
	
	/**
	 * Provides the selected synthetic year objects
	 * @return List of HsHydroHstSynthYrData objects
	 */
	public List<HsHydroHstSynthYrData> getSynthYrs() {
		return _synthYrs;
	}

	/**
	 * Set the selected incremental probability data override
	 * @param incrProbOverride - HsHydroHstIncrProbData object
	 */
	public void setIncrProbOverride(HsHydroHstIncrProbData incrProbOverride) {
		_incrProbOverride = incrProbOverride;
	}
	
	/**
	 * Get the selected incremental probability data override
	 * @return HsHydroHstIncrProbData object
	 */
	public HsHydroHstIncrProbData getIncrProbOverride() {
		return _incrProbOverride;
	}
	
	/**
	 * Test to see whether a location name exists in this method's input location listings
	 * @return location from specific list of location names. For this method: HYDRO/FCST
	 */
	@Override
	public Object getLocation(String locName) {
		// Historic locations are searched first, so a name in both lists reports HYDRO; a null
		// historic list returns null without looking at forecast locations.
		if (locName == null) {
			return null;
		}
		// See if it exists in the historic DSS list
		List<String> hlocList = getHydrographLocs();
		if (hlocList == null) {
			return null;
		}
		for (int j = 0; j < hlocList.size(); j++) {
			String hloc = hlocList.get(j);
			if (locName.equalsIgnoreCase(hloc)) {
				return("HYDRO");
			}
		}
		
		// see if it exists in the forecast DSS list
		List<String> flocList = getForecastLocs();
		if (flocList == null) {
			return null;
		}
		for (int j = 0; j < flocList.size(); j++) {
			String floc = flocList.get(j);
			if (locName.equalsIgnoreCase(floc)) {
				return("FCST");
			}
		}
		return null;
	}
	
	/**
	 * Clones this HsHydroHst object to a brand new one:
	 * All of the data pieces (settings, historic, synthetic, override) are cloned such that
	 * there is no information sharing between the two objects so changes to one does not affect the other.
	 * 
	 * @return HsHydroHst - new object that was cloned from this HsHydroHst object 
	 */
	@Override
	public HsHydroHst clone() throws CloneNotSupportedException {
		// super.clone() copies references only, so each part is replaced with its own clone; a
		// null part would throw here because nothing is null-checked.
		HsHydroHst clonedHsHst = (HsHydroHst) super.clone();
		clonedHsHst.setHydrographSett(getHydrographSett().clone());
		clonedHsHst.setForecastSett(getForecastSett().clone());
		clonedHsHst.setHydrographHist(getHydrographHist().clone());
		clonedHsHst.setForecastHist(getForecastHist().clone());
		// A fresh list is built so the clone never shares the synthetic-year list with this
		// object.
		List<HsHydroHstSynthYrData> clonedSYs = new ArrayList<HsHydroHstSynthYrData>();
		for (int i = 0; i < getSYCount(); i++) {
			clonedSYs.add(getSynthYrs().get(i).clone());
		}
		clonedHsHst.setSynthYrs(clonedSYs);
		clonedHsHst.setIncrProbOverride(getIncrProbOverride().clone());
		return clonedHsHst;
	}
	
	/**
	 * Checks to see whether this historic transposition model's set up (user selections at least) is complete
	 * and valid. It simulates model data submission (in a way) by requiring a single string array to put the
	 * returned error message(s).
	 * 
	 * @param error - a single element String[] blank for population
	 * @param wyStart - String, water-year start
	 * @param wyEnd - String, water-year end
	 * @return boolean, true if there are no errors found
	 */
	@Override
	public boolean dataOK(String[] error, String wyStart, String wyEnd) {
		// Errors are reported only through error[0]; with a null or empty array nothing is checked
		// and the result is false.
		if (error != null && error.length >= 1) {
			
			// check the IP override for completeness and validity
			boolean ipoOK = true;
			// The override check reads the ranking location and duration from the hydrograph
			// settings, which are not null-checked on this path.
			if (useIPOverride() && getIncrProbOverride() != null) {
				// need to know which location and duration to use with the IP override
				ipoOK = getIncrProbOverride().dataOK(error, true, wyStart, wyEnd, getHydrographSett().getRankLocation(), 
						getHydrographSett().getRankDuration(), getHydrographHist(), getSynthYrs());
			}
			
			// check the hydrograph settings for completeness and validity
			boolean hsOK = true;
			if (getHydrographSett() != null) {
				hsOK = getHydrographSett().dataOK(error, getHydrographLocs());
			}
			
			// check the forecast settings for completeness and validity
			boolean fsOK = true;
			if (hasForecast() && getForecastSett() != null) {
				fsOK = getForecastSett().dataOK(error, wyStart, wyEnd);
			}
			
			// check the hydrograph history settings for completeness and validity
			boolean hhOK = true;
			HsHydroHstHistHydroData hHist = getHydrographHist();
			if (hHist != null) {
				// The water-year bounds must be set on the history before dataOK, which uses them.
				hHist.setWYStartEnd(wyStart, wyEnd);
				hhOK = hHist.dataOK(error, hasForecast());
			}
			
			// check the forecast history settings for completeness and validity
			boolean fhOK = true;
			HsHydroHstHistFcstData fHist = getForecastHist();
			if (hasForecast() && fHist != null) {
				HsHydroHstSettHydroData hSett = getHydrographSett();
				if (hSett != null && hHist != null) {
					String rnkName = hSett.getRankLocation();
					DSSRecordEvents tsDss = hHist.getDSSRecEv(rnkName);
					// The forecast history is checked only when the ranking location's record is
					// an existing time series, since its event water years are the comparison
					// input; otherwise fhOK stays true.
					if (tsDss.isTS() && tsDss.exist()) {
						int[] histWYs = tsDss.getEventsWYs();
						fHist.setWYStartEnd(wyStart, wyEnd);
						fhOK = fHist.dataOK(error, wyStart, wyEnd, getForecastSett(), histWYs);
					}
				}
			}
						
			// check the synthetic years for completeness and validity
			Map<String, String> stepMap = hHist == null ? null : hHist.getStepMap();
			boolean syOK = true;
			for (int i = 0; i < getSYCount(); i++) {
				HsHydroHstSynthYrData sy = getSynthYrs().get(i);
				if (sy != null) {
					sy.setWYStartEnd(wyStart, wyEnd);
					// syOK is on the right of && so every synthetic year is checked and can add
					// its errors, not just those up to the first failure.
					syOK = sy.dataOK(error, stepMap, hasForecast(), getHydrographSett(), getForecastSett()) && syOK;
				}
			}
			
			// Every check runs before this combined result, so all messages are gathered in one
			// pass.
			return (ipoOK && hsOK && fsOK && hhOK && fhOK && syOK);
		}
		return false;
	}
	
	/**
	 * Provides an extensible XML-based (JDOM) dump of this object
	 * @param hstElem - JDOM Element into which to put this object's data
	 * @return true
	 */
	@Override
	public boolean saveData(Element hstElem) {
		
		// save a couple main options first
		hstElem.setAttribute("HasForecast", String.valueOf(hasForecast()));
		hstElem.setAttribute("UseIPOverride", String.valueOf(useIPOverride()));
		
		// save the IP override
		Element ipoElem = new Element("IncrProbOverride");
		if (getIncrProbOverride().saveData(ipoElem)) {
			hstElem.addContent(ipoElem);
		}
		
		// save the hydrograph settings
		Element hsElem = new Element("HydrographSettings");
		if (getHydrographSett().saveData(hsElem)) {
			hstElem.addContent(hsElem);
		}
		
		// save the forecast settings
		Element fsElem = new Element("ForecastSettings");
		if (getForecastSett().saveData(fsElem)) {
			hstElem.addContent(fsElem);
		}
		
		// save the hydrograph historic data settings
		Element hhElem = new Element("HydrographHistoricRecord");
		if (getHydrographHist().saveData(hhElem)) {
			hstElem.addContent(hhElem);
		}
		
		// save the forecast historic data settings
		Element hfElem = new Element("ForecastHistoricRecord");
		if (getForecastHist().saveData(hfElem)) {
			hstElem.addContent(hfElem);
		}
		
		// save the synthetic year list
		Element synthYrsElem = new Element("SyntheticYears");
		// A synthetic year whose saveData returns false is left out, so a reload may hold fewer
		// years than were in memory.
		for (int i = 0; i < getSYCount(); i++) {
			HsHydroHstSynthYrData sy = getSynthYrs().get(i);
			Element syElem = new Element("SyntheticYear");
			if (sy.saveData(syElem, hasForecast())) {
				synthYrsElem.addContent(syElem);
			}
		}
		// The SyntheticYears element is always written, even empty, unlike the parts above that
		// are added only when their save succeeds.
		hstElem.addContent(synthYrsElem);
		
		return true;
	}

	/**
	 * Loads from an XML structure (JDOM element) to populate this object's data
	 * @param hstElem - JDOM Element containing this object's data
	 * @return true
	 */
	@Override
	public boolean loadData(Element hstElem) {
		
		// get the main options first
		setHasForecast(XMLUtilities.getAttributeValueAsBoolean(hstElem, "HasForecast",false));
		setUseIPOverride(XMLUtilities.getAttributeValueAsBoolean(hstElem, "UseIPOverride",false));
		
		// load the IP override
		Element ipoElem = hstElem.getChild("IncrProbOverride");
		HsHydroHstIncrProbData ipo = new HsHydroHstIncrProbData();
		// A missing or unreadable part keeps the current object rather than resetting it, so old
		// values can survive a load.
		if(ipoElem != null) {
			if (ipo.loadData(ipoElem)) {
				setIncrProbOverride(ipo);
			}
		}
		
		// load the hydrograph settings
		Element hsElem = hstElem.getChild("HydrographSettings");
		HsHydroHstSettHydroData hs = new HsHydroHstSettHydroData();
		// Hydrograph settings and history are passed to loadData even when their element is null;
		// the optional parts are guarded and these two are not.
		if (hs.loadData(hsElem)) {
			setHydrographSett(hs);
		}
		
		// load the forecast settings
		Element fsElem = hstElem.getChild("ForecastSettings");
		HsHydroHstSettFcstData fs = new HsHydroHstSettFcstData();
		if(fsElem != null) {
			if (fs.loadData(fsElem)) {
				setForecastSett(fs);
			}
		}
		
		// load the hydrograph historic data settings
		Element hhElem = hstElem.getChild("HydrographHistoricRecord");
		HsHydroHstHistHydroData hh = new HsHydroHstHistHydroData();
		if (hh.loadData(hhElem)) {
			setHydrographHist(hh);
		}
		
		// load the forecast historic data settings
		Element hfElem = hstElem.getChild("ForecastHistoricRecord");
		HsHydroHstHistFcstData hf = new HsHydroHstHistFcstData();
		if(hfElem != null) {
			if (hf.loadData(hfElem)) {
				setForecastHist(hf);
			}
		}
		
		// load the synthetic year list
		Element synthYrsElem = hstElem.getChild("SyntheticYears");
		List<HsHydroHstSynthYrData> synthList = getSynthYrs();
		// The list is cleared in place, so any caller holding it from getSynthYrs() sees the
		// reload.
		synthList.clear();
		if (synthYrsElem != null) {
			List<?> syElemList = synthYrsElem.getChildren();
			for (int i = 0; i < syElemList.size(); i++) {
				Element syElem = (Element)syElemList.get(i);
				HsHydroHstSynthYrData sy = new HsHydroHstSynthYrData();
				if (sy.loadData(syElem)) {
					synthList.add(sy);
				}
			}
			// sort the list
			Collections.sort(synthList);
		}
		
		return true;
	}

}
