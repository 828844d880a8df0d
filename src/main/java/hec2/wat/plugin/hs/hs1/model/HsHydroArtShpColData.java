package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Object that represents one or more sets of hydrograph shapes at a particular
 * computation point, i.e., one set of temporal patterns
 * 
 *
 */
public class HsHydroArtShpColData implements Cloneable {
	
	/**
	 * Gage or user-defined location for which the hydrograph is created
	 */
	private String _locEP;

	/**
	 * EP filter ranges for temporal patterns
	 */
	private List<HsHydroArtShpData> _shpSets = new ArrayList<HsHydroArtShpData>();

	/**
	 * Empty constructor
	 */
	public HsHydroArtShpColData() {
	}

	/**
	 * Set the gage or user-defined location for which the hydrograph is created
	 * 
	 * @param locEP  Location for which the shape applies.  This can be the name from 
	 * an uploaded project or simply blank.
	 */
	public void setLocEP(String locEP) {
		_locEP = locEP;
	}

	/**
	 * Return the gage or user-defined location for which the hydrograph is created
	 * 
	 * @return Location for which the shape applies.  This can be the name from 
	 * an uploaded project or simply blank.
	 */
	public String getLocEP() {
		return _locEP;
	}

	/**
	 * Set the list of temporal patterns with EP filter ranges
	 * 
	 * @param shpSets  List of temporal patterns with EP filter ranges
	 */
	public void setShpSets(List<HsHydroArtShpData> shpSets) {
		_shpSets = shpSets;
	}

	/**
	 * Return the list of temporal patterns with EP filter ranges
	 * 
	 * @return List of temporal patterns with EP filter ranges
	 */
	public List<HsHydroArtShpData> getShpSets() {
		return _shpSets;
	}

	/**
	 * Return the filtered list of temporal patterns for a given EP
	 * 
	 * @param ep  EP for which we filter the list of temporal patterns
	 * 
	 * @return Filtered list of temporal patterns
	 */
	public List<HsHydroArtShpData> getFilteredShpSets(double ep) {
		List<HsHydroArtShpData> filtered = new ArrayList<HsHydroArtShpData>();
		List<HsHydroArtShpData> shpSets = getShpSets();
		int size = getShpCount();
		for (int i=0; i<size; ++i) {
			HsHydroArtShpData shp = shpSets.get(i);
			// The bounds are inclusive at both ends, so a shape whose max equals another's min
			// matches both at that EP.
			if (shp.getFilterEPMin() <= ep
					&& ep <= shp.getFilterEPMax()) {
				filtered.add(shp);
			}
		}
		return filtered;
	}

	/**
	 * Return the number of elements in the list of temporal patterns
	 * 
	 * @return Number of HsHydroArtShpData temporal patterns
	 */
	public int getShpCount() {
		// A null list counts as zero shapes here, but clone, loadData and getEPErrorIntervals use
		// the list directly and would throw.
		if (_shpSets == null) return 0;
		return _shpSets.size();
	}

	/**
	 * Clone an HS hydrograph shape object
	 */
	@Override
	public HsHydroArtShpColData clone() throws CloneNotSupportedException {
		HsHydroArtShpColData clonedHsArtShpCol = (HsHydroArtShpColData)super.clone();
		clonedHsArtShpCol.setLocEP(getLocEP());
		List<HsHydroArtShpData> clonedShpSets = new ArrayList<HsHydroArtShpData>();
		for (int i=0; i<getShpSets().size(); ++i) {
			clonedShpSets.add(getShpSets().get(i).clone());
		}
		clonedHsArtShpCol.setShpSets(clonedShpSets);
		return clonedHsArtShpCol;
	}
	
	/**
	 * Verify the shape collection: that the location is defined, that each shape set is valid,
	 * that the time intervals agree when precip is present, and that the EP filters cover [0, 1]
	 * 
	 * @param error  String array of one String into which we append error messages
	 * @param hasPrecip  Whether we have aggregated precip for hmet diss filtering
	 * @return Whether the shape collection data is within bounds
	 */
	public boolean dataOK(String[] error, boolean hasPrecip) {
		
		if (error == null || error.length < 1) return false;
		
		// check that location string isn't undefined
		boolean locOK = true;
		if (getLocEP() == null
				|| getLocEP().isEmpty()) {
			locOK = false;
			error[0] = error[0]
					+ HydrologicSamplingI18n.getI18n("HSPane.NoLocErr.Messg").getText();
		}

		// check each shape set
		// also check the dss time interval, if required
		boolean shpOK = true;
		boolean dssTimeOK = true;
		HashMap<String, String> stepMap = new HashMap<String, String>();
		int globalTimeInterval = -1;
		for (int i=0; i<getShpCount(); ++i) {
			HsHydroArtShpData shp = getShpSets().get(i);
			if (shp != null) {
				int[] dTime = new int[]{-1};
				// The shape is validated first so that every shape adds its own messages, even
				// after an earlier shape fails.
				shpOK = shp.dataOK(error, stepMap, dTime) && shpOK;
				if (hasPrecip) {
					// The first shape's interval becomes the reference value. Each mismatch is
					// reported only once, and only when precip is present.
					if (i == 0) {
						globalTimeInterval = dTime[0];
					}
					else if (dssTimeOK
							&& globalTimeInterval != dTime[0]) {
						dssTimeOK = false;
						error[0] = error[0]
								+ HydrologicSamplingI18n.getI18n("HSPane.DSWErr.Messg").getText();
					}
				}
			}
		}
		if (getShpCount() == 0) {
			shpOK = false;
			error[0] = error[0]
					+ HydrologicSamplingI18n.getI18n("HSPane.NoShpErr.Messg").getText();
		}

		// check that there's no error EP interval, i.e., all values [0-1) are accounted for
		boolean epOK = true;
		List<Double> errMinEP = new ArrayList<Double>(0);
		List<Double> errMaxEP = new ArrayList<Double>(0);
		getEPErrorIntervals(errMinEP, errMaxEP);
		if (errMinEP.size() > 0) {
			epOK = false;
			error[0] = error[0]
					+ HydrologicSamplingI18n.getI18n("HSPane.EPFltrErr.Messg").getText();
		}
		
		// return how we did
		return locOK && shpOK && dssTimeOK && epOK;
	}

	/**
	 * Saves hydrograph shape set data to the JDOM element
	 * 
	 * @param shpColElem  Element to which we add the shape and shape set
	 * @return Whether an element was added
	 */
	public boolean saveData(Element shpColElem) {
		if (getLocEP() != null
				&& !getLocEP().isEmpty()) {
			shpColElem.setAttribute("LocationEP", getLocEP());
		}
		
		Element shpSetsElem = new Element("ArtShapeSets");
		for (int i=0; i<getShpCount(); ++i) {
			HsHydroArtShpData shp = getShpSets().get(i);
			Element shpElem = new Element("ShapeSet");
			if (shp.saveData(shpElem)) {
				shpSetsElem.addContent(shpElem);
			}
		}
		shpColElem.addContent(shpSetsElem);
		
		return true;
	}

	/**
	 * Loads the hydrograph shape data from the JDOM element
	 * 
	 * @param shpColElem  Element from which we load the shape
	 * @return Whether the data was loaded
	 */
	public boolean loadData(Element shpColElem) {
		
		setLocEP(shpColElem.getAttributeValue("LocationEP"));
		
		Element shpSetsElem = shpColElem.getChild("ArtShapeSets");
		getShpSets().clear();
		if (shpSetsElem != null) {
			List<?> shpElemList = shpSetsElem.getChildren();
			for (int i=0; i<shpElemList.size(); ++i) {
				Element shpElem = (Element)shpElemList.get(i);
				HsHydroArtShpData shp = new HsHydroArtShpData();
				if (shp.loadData(shpElem)) {
					getShpSets().add(shp);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * find the filter exceedance gaps in the shape set
	 * 
	 * @param errMinEP exceedance gap minimums
	 * @param errMaxEP exceedance gap maximums
	 */
	public void getEPErrorIntervals(List<Double> errMinEP, 
			List<Double> errMaxEP) {
		if (errMinEP == null
				|| errMaxEP == null) return;
		errMinEP.clear();
		errMaxEP.clear();
		errMinEP.add(0.0);
		// Error starts as the whole range [0, 1]; each shape's [min, max] range is then removed
		// from it, and whatever is left is a gap with no shape.
		errMaxEP.add(1.0); // assume the full range is in error, next, remove sub-intervals from error
		List<HsHydroArtShpData> shps = getShpSets();
		// loop over shapes
		for (int i=0; i<shps.size(); ++i) {
			HsHydroArtShpData shp = shps.get(i);
			double shpMin = shp.getFilterEPMin();
			double shpMax = shp.getFilterEPMax();
			// loop over error intervals
			for (int j=errMinEP.size()-1; j>=0; --j) {
				double errMin = errMinEP.get(j).doubleValue();
				double errMax = errMaxEP.get(j).doubleValue();
				// if the shape overlaps the error interval
				if (!(shpMin >= errMax || shpMax <= errMin)) {
					// if shape min below interval err min
					if (shpMin <= errMin) {
						// if shape max above errmax, remove the error interval
						if (shpMax >= errMax) {
							errMinEP.remove(j);
							errMaxEP.remove(j);
						}
						// else the error interval errmin goes to shp max
						else {
							errMinEP.set(j, shpMax);
						}
					}
					// else shape min above interval err min
					else {
						// if shape max above interval err max
						if (shpMax >= errMax) {
							// the error interval err max gets shp min
							errMaxEP.set(j, shpMin);
						}
						// else the error interval is split, errmax = shp min,
						// and new errmin = shp max, errmax = old errmax
						else {
							errMaxEP.set(j, shpMin);
							// Example: error interval [0, 1] with shape [0.2, 0.4] becomes [0,
							// 0.2] and [0.4, 1].
							errMinEP.add(j+1, shpMax);
							errMaxEP.add(j+1, errMax);
						}
					}
				}
			}
		}
	}

}
