package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import org.jdom.Element;

/**
 * Object that represents the flows at local (extra-model) computation points, part of the 
 * meteorology model
 * 
 *
 */
public class HsHydroArtLFlowData implements Comparable<HsHydroArtLFlowData>, Cloneable {
	
	/**
	 * Enum for type of local flow method, ratio of model-derived or flow-frequency curve
	 */
	public enum LocFlowType { RatioPeak, FreqCurve }
	
	/**
	 * Name of HMS computation point, computed for every individual assigned to the point
	 */
	private String _siteName;
	
	/**
	 * Link name from regulation plugin for this site
	 */
	private String _linkName;
	
	/**
	 * LocType is the enum of RatioPeak or FreqCurve, the means HS will use to derive input
	 */
	private LocFlowType _locType = LocFlowType.RatioPeak;
	
	/**
	 * Ratio of the peak of the model-derived hydrograph 
	 */
	private double _ratioOfPeak = 1.0;

	/**
	 * Flow-frequency curve for the particular computation point
	 */
	HsHydroArtFlowData _freqCurve = new HsHydroArtFlowData();

	/**
	 * Default constructor
	 */
	public HsHydroArtLFlowData() {
	}

	/**
	 * Constructor with site name
	 * 
	 * @param siteName  Site name for local flow location
	 */
	public HsHydroArtLFlowData(String siteName) {
		_siteName = siteName;
	}

	/**
	 * Set the site name for the local flow location
	 * 
	 * @param siteName  Site name for the local flow location
	 */
	public void setSiteName(String siteName) {
		_siteName = siteName;
	}

	/**
	 * Return the site name for the local flow location
	 * 
	 * @return Site name for the local flow location
	 */
	public String getSiteName() {
		return _siteName;
	}
	
	/**
	 * Set the name of the regulation outflow junction from which to obtain the local flow data
	 * 
	 * @param linkName  Name of the regulation outflow junction
	 */
	public void setLinkName(String linkName) {
		_linkName = linkName;
	}

	/**
	 * Return the name of the regulation outflow junction from which to obtain the local flow data
	 * 
	 * @return Name of the regulation outflow junction
	 */
	public String getLinkName() {
		return _linkName;
	}
	
	/**
	 * Set whether the local flows are a ratio of the peak of the meteorology model-derived 
	 * hydrographs or a user-supplied flow-frequency curve
	 * 
	 * @param lType  Whether the local flows are a ratio of the peak of the model-derived hydrographs 
	 * or a user-supplied flow-frequency curve
	 */
	public void setLocType(LocFlowType lType) {
		_locType = lType;
	}

	/**
	 * Return whether the local flows are a ratio of the peak of the meteorology model-derived 
	 * hydrographs or a user-supplied flow-frequency curve
	 * 
	 * @return Whether the local flows are a ratio of the peak of the model-derived hydrographs 
	 * or a user-supplied flow-frequency curve
	 */
	public LocFlowType getLocType() {
		return _locType;
	}
	
	/**
	 * Set the ratio of the peak of the meteorology model-derived hydrographs to use for the local 
	 * flows
	 * 
	 * @param ratio  Ratio of the peak of the meteorology model-derived hydrographs to use for the local 
	 * flows
	 */
	public void setRatioOfPeak(double ratio) {
		_ratioOfPeak = ratio;
	}

	/**
	 * Return the ratio of the peak of the meteorology model-derived hydrographs to use for the local 
	 * flows
	 * 
	 * @return Ratio of the peak of the meteorology model-derived hydrographs to use for the local 
	 * flows
	 */
	public double getRatioOfPeak() {
		return _ratioOfPeak;
	}

	/**
	 * Set the flow-frequency curve to use for the local flows
	 * 
	 * @param freqCurve  Flow-frequency curve to use for the local flows
	 */
	public void setFreqCurve(HsHydroArtFlowData freqCurve) {
		_freqCurve = freqCurve;
	}

	/**
	 * Return the flow-frequency curve to use for the local flows
	 * 
	 * @return Flow-frequency curve to use for the local flows
	 */
	public HsHydroArtFlowData getFreqCurve() {
		return _freqCurve;
	}
	
	/**
	 * Clone a point flow object
	 */
	@Override
	public HsHydroArtLFlowData clone() throws CloneNotSupportedException {
		HsHydroArtLFlowData clonedPff = (HsHydroArtLFlowData)super.clone();
		clonedPff._siteName = _siteName;
		clonedPff._linkName = _linkName;
		clonedPff._locType = _locType;
		clonedPff._ratioOfPeak = _ratioOfPeak;
		// The frequency curve is cloned, so editing the clone's curve does not change this
		// object's curve; a null _freqCurve throws here.
		clonedPff._freqCurve = _freqCurve.clone();
		return clonedPff;
	}

	/**
	 * Verify local location data.  Currently make sure links are defined,
	 * if the location type is frequency curve, verify the data on the curve
	 * 
	 * @param error  String array of one String into which we append error messages
	 * @return Whether the data is within bounds
	 */
	public boolean dataOK(String[] error) {
		
		if (error == null || error.length < 1) return false;
		
		String locString = HydrologicSamplingI18n.getI18n("HSPanel.Label.LocalPanel").getText();
		
		// check that linkname isn't undefined
		boolean linkOK = true;
		// A null or empty link name fails for either location type.
		if (getLinkName() == null || getLinkName().length() < 1) {
			linkOK = false;
			error[0] = error[0]
					+ locString
						+ ":" 
								+ getSiteName()
									+ ":" 
										+ HydrologicSamplingI18n.getI18n("HSPane.LkErr.Messg").getText();
		}
		
		// check that one of the location types is defined
		// first check the ratio of peak
		boolean ratioOK = true;
		boolean freqOK = true;
		if (getLocType() == LocFlowType.RatioPeak) {
			// A ratio of exactly 0 passes; only negative ratios are rejected.
			if (getRatioOfPeak() < 0) {
				ratioOK = false;
				error[0] = error[0]
						+ locString
							+ ":" 
								+ getSiteName()
									+ ":" 
										+ HydrologicSamplingI18n.getI18n("HSPane.ERErr.Messg").getText();
			}
		}
		// else test the freq curve
		else if (getLocType() == LocFlowType.FreqCurve) {
			// The curve appends its own messages to the same error array.
			freqOK = getFreqCurve().dataOK(error);
		}
		
		return linkOK && ratioOK && freqOK;
	}

	/**
	 * Saves local flow data to the local flow JDOM element
	 * 
	 * @param locElem  Element in which we nest the local flow element
	 * @return Whether an element was added
	 */
	public boolean saveData(Element locElem) {
		
		locElem.setAttribute("CompPtName", getSiteName());
		// LinkName is left out when null or empty, and loadData then reads it back as null.
		if (getLinkName() != null && !getLinkName().equals("")) locElem.setAttribute("LinkName", getLinkName());
		locElem.setAttribute("LocType", getLocType().name());
		boolean saveOK = true;
		// The child element is named after the enum constant, and loadData finds it by the same
		// name, so renaming a constant breaks files that are already saved.
		Element locTypeElem = new Element(getLocType().name());
		if (getLocType() == LocFlowType.RatioPeak) {
			locTypeElem.setAttribute("RatioOfPeak", String.valueOf(getRatioOfPeak()));
		}
		else if (getLocType() == LocFlowType.FreqCurve) {
			// The curve's site name is overwritten with this location's name before saving, so the
			// two always agree in the file.
			getFreqCurve().setSiteName(getSiteName());
			saveOK = saveOK && getFreqCurve().saveData(locTypeElem);
		}
		locElem.addContent(locTypeElem);
		
		return saveOK;
	}

	/**
	 * Loads the local flow data from the local flow JDOM element
	 * 
	 * @param locElem  Element from which we load the local flow data
	 * @return Whether the local flow data was loaded
	 */
	public boolean loadData(Element locElem) {
		
		setSiteName(locElem.getAttributeValue("CompPtName"));
		setLinkName(locElem.getAttributeValue("LinkName"));
		// valueOf throws if LocType is missing or unknown, rather than returning false.
		setLocType(LocFlowType.valueOf(locElem.getAttributeValue("LocType")));
		Element locTypeElem = locElem.getChild(getLocType().name());
		if (locTypeElem == null) return false;
		boolean loadOK = true;
		if (getLocType() == LocFlowType.RatioPeak) {
			setRatioOfPeak(XMLUtilities.getAttributeValueAsDouble(locTypeElem, "RatioOfPeak", 1.0));
		}
		else if (getLocType() == LocFlowType.FreqCurve) {
			loadOK = loadOK && getFreqCurve().loadData(locTypeElem);
		}
		
		return loadOK;
	}

	/**
	 * Interface method for sorting by name
	 */
	@Override
	public int compareTo(HsHydroArtLFlowData anotherLOC) {
		// Throws NullPointerException if either site name is null.
		return getSiteName().compareTo(anotherLOC.getSiteName());
	}

}
