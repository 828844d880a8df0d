/*
 * Builds one synthetic hydrologic event and keeps its dates, filter probability, shape-set name
 * and per-location results. computeOneEvent draws an event day and a shape-selection number from
 * keyed random streams. It then runs the flow part and the precipitation part in turn. Each part
 * samples normal values, turns one into an exceedance probability, picks a weighted shape set from
 * those filtered by that probability, and sets the event window through makeEventTimeWindow. Each
 * part then appends its locations' events to the caller's output series. The event fields are also
 * written to and read from XML, used for a fixed-width report and for trackable variables.
 */
package hec2.wat.plugin.hs.hs1.command;

import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.NormalDist;
import rma.util.RMAIO;

/**
 * The date fields stay null until makeEventTimeWindow accepts an event or readXML loads one.
 */
public class HsHydroArtEventCompute {
	private HecTime _eventDate; // event day, shown as beginning of day
	/**
	 * Start is the event day's 0000 minus the minutes from the shape's first valid value to its
	 * peak; end adds the minutes from the peak to the last valid value.
	 */
	private HecTime _eventDateStart;
	private HecTime _eventDateEnd;

	private int _eventDayOfYear; // day count from 01JAN of the event year
	/**
	 * One minus the standard normal CDF of the sample used to filter shape sets, so a larger
	 * sample gives a smaller value.
	 */
	private double _filterExceedProb;
	private String _shapeSetName;

	/**
	 * After a successful compute this holds inflow locations, then local-flow ones, then
	 * hyetographs, with the area average last.
	 */
	private List<HsHydroArtLocationCompute> _locs;

	public HsHydroArtEventCompute() {
		_locs = new ArrayList<HsHydroArtLocationCompute>();
	}
	
	/**
	 * True only once all three event dates are set, which happens in makeEventTimeWindow or
	 * readXML.
	 */
	public boolean isValid() {
		if (_eventDate == null) {
			return false;
		} else if (_eventDateStart == null) {
			return false;
		} else if (_eventDateEnd == null) {
			return false;
		}
		return true;
	}

	public int getEventDayOfYear() {
		return _eventDayOfYear;
	}

	public double getFilterExceedProb() {
		return _filterExceedProb;
	}

	public String getShapeSetName() {
		return _shapeSetName;
	}

	public List<HsHydroArtLocationCompute> getLocs() {
		return _locs;
	}

	/**
	 * Call only when the dates are set, since they are dereferenced. Returns false when no
	 * Location child was added, even though the attributes were already written.
	 */
	public boolean writeXML(Element elem) {
		if (elem == null) {
			return false;
		}
		elem.setAttribute("EventDate", _eventDate.date(4)); // ddmmmyyyy
		elem.setAttribute("EventDateStart", _eventDateStart.dateAndTime(4)); // ddmmmyyyy hhnn
		elem.setAttribute("EventDateEnd", _eventDateEnd.dateAndTime(4)); // ddmmmyyyy hhnn
		elem.setAttribute("EventDayOfYear", String.valueOf(_eventDayOfYear));
		elem.setAttribute("FilterExceedProb", String.valueOf(_filterExceedProb));
		elem.setAttribute("ShapeSetName", _shapeSetName);
		for (int i = 0; i < _locs.size(); i++) {
			HsHydroArtLocationCompute lcr = _locs.get(i);
			Element child = new Element("Location");
			if (lcr.writeXML(child)) {
				elem.addContent(child);
			}
		}
		if (elem.getChildren().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Missing numeric attributes default to 0. Each child is tried as a location and kept only if
	 * its readXML succeeds; the result is true however many load.
	 */
	public boolean readXML(Element elem) {
		if (elem == null) {
			return false;
		}
		_eventDate = new HecTime(elem.getAttributeValue("EventDate"), 3);
		_eventDate.showTimeAsBeginningOfDay(true);
		_eventDateStart = new HecTime(elem.getAttributeValue("EventDateStart"));
		_eventDateStart.showTimeAsBeginningOfDay(true);
		_eventDateEnd = new HecTime(elem.getAttributeValue("EventDateEnd"));
		_eventDateEnd.showTimeAsBeginningOfDay(true);
		_eventDayOfYear = XMLUtilities.getAttributeValueAsInt(elem, "EventDayOfYear", 0);
		_filterExceedProb = XMLUtilities.getAttributeValueAsDouble(elem, "FilterExceedProb", 0);
		_shapeSetName = elem.getAttributeValue("ShapeSetName");

		_locs.clear();
		@SuppressWarnings("unchecked")
		List<Element> children = elem.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element child = children.get(i);
			HsHydroArtLocationCompute lcr = new HsHydroArtLocationCompute();
			if (lcr.readXML(child)) {
				_locs.add(lcr);
			}
		}
		return true;
	}

	/**
	 * Writes one tab-led line per location, and nothing at all when there are no locations. Only
	 * the first line carries the event columns.
	 */
	public boolean writeReport(BufferedWriter writer) throws IOException {
		String dateSStr = _eventDateStart.dateAndTime(4);
		if (dateSStr.length() > 16) dateSStr = dateSStr.substring(0, 16);
		// Dates are cut to 16 characters and padded to 17, so a space always separates the
		// columns.
		for (; dateSStr.length() < 17;) dateSStr += " ";
		String dateEStr = _eventDateEnd.dateAndTime(4);
		if (dateEStr.length() > 16) dateEStr = dateEStr.substring(0, 16);
		for (; dateEStr.length() < 17;) dateEStr += " ";
		String epStr = RMAIO.setPrecision2(_filterExceedProb, 4);
		// A 6-character string gets two leading spaces here and one trailing space below, giving a
		// width of 9.
		for (; epStr.length() < 8;) epStr = " " + epStr;
		for (; epStr.length() < 9;) epStr = epStr + " ";
		String shpStr = _shapeSetName;
		if (shpStr.length() > 16) shpStr = shpStr.substring(0, 16);
		for (; shpStr.length() < 17;) shpStr += " ";
		for (int i = 0; i < _locs.size(); i++) {
			writer.write("\t");
			if (i == 0) {
				writer.write(dateSStr);
				writer.write(dateEStr);
				writer.write(epStr);
				writer.write(shpStr);
			} else {
				// Sixty spaces equal the 17+17+9+17 column widths of the first line, so the
				// location columns line up.
				writer.write("                                                            ");
			}
			_locs.get(i).writeReport(writer);
		}
		return true;
	}

	/**
	 * Both parts use the same event day and shape number, so they pick shapes alike. The method
	 * stops at the first part that fails, and _locs is replaced even when that happens.
	 */
	public boolean computeOneEvent(
			AbstractComputableManager cm, ComputeOptions co, List<DataLocation> inputDataLocs,
			Randomizer rdmzr, int wyNumber, int evNumber, int sepr, ContDist distrib, HecTime dateSeasonStart, HecTime dateSeasonEnd,
			List<Integer> xInit, List<Integer> xEnd,
			List<Double> pInit, List<Double> pEnd,
			double[][] chol, List<HsHydroArtFlowData> infList, List<HsHydroArtLFlowData> locList, HsHydroArtFreqData freq, List<HsHydroArtHyetoData> hyeList, HsHydroArtShpColData shpCol,
			ClipDist[] flowDistribArr, ClipDist[] locDistribArr, int[][] lhPerm, ClipDist precipDistrib, int[] lhPermPrecip, int eventCnt,
			int year, TimeSeriesMath[] tsFinalInf, TimeSeriesMath[] tsFinalLoc, TimeSeriesMath[] tsFinalHye) {
		Random rdm;
		cm.addComputeMessage("  Computing Event " + (eventCnt + 1));

		// 1. Select which x/p Pair for this Event

		rdmzr.put("HS_ART_EvDate" + wyNumber + ":" + evNumber, co.getLifeCycleRandom());
		rdm = rdmzr.get("HS_ART_EvDate" + wyNumber + ":" + evNumber);
		// numDays is a day of the year; makeEventTimeWindow treats -1 as no day found.
		int numDays = HsHydroArtWaterYearCompute.invPWLinExcl(xInit, xEnd, pInit, pEnd, distrib, rdm.nextDouble(), sepr);

		// 2. Select Which Shape Data Random Value

		rdmzr.put("HS_ART_SelShp" + wyNumber + ":" + evNumber, co.getLifeCycleRandom());
		rdm = rdmzr.get("HS_ART_SelShp" + wyNumber + ":" + evNumber);
		// One uniform draw is shared by the flow and precipitation shape picks.
		double shpRdm = rdm.nextDouble();

		// Initialize comp locs
		_locs = new ArrayList<HsHydroArtLocationCompute>();

		// Compute Flow
		// =========================

		if (!computeOneEventFlow(cm, co, rdmzr, wyNumber, evNumber, dateSeasonStart, dateSeasonEnd, chol, infList, locList, numDays, shpCol, shpRdm, flowDistribArr, locDistribArr,
				lhPerm, eventCnt, year, tsFinalInf, tsFinalLoc)) {
			return false;
		}

		// Compute Precip
		// =========================

		if (!computeOneEventPrecip(cm, co, inputDataLocs, rdmzr, wyNumber, evNumber, dateSeasonStart, dateSeasonEnd, freq, hyeList, numDays, shpCol, shpRdm, precipDistrib, lhPermPrecip, eventCnt, year,
				tsFinalHye)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true at once when there are no inflow locations. Results join _locs only after every
	 * append succeeds.
	 */
	public boolean computeOneEventFlow(
			AbstractComputableManager cm, ComputeOptions co,
			Randomizer rdmzr, int wyNumber, int evNumber, HecTime dateSeasonStart, HecTime dateSeasonEnd,
			double[][] chol, List<HsHydroArtFlowData> infList, List<HsHydroArtLFlowData> locList, int numDays, HsHydroArtShpColData shpCol, double shpRdm, ClipDist[] flowDistribArr,
			ClipDist[] locDistribArr, int[][] lhPerm, int eventCnt, int year, TimeSeriesMath[] tsFinalInf, TimeSeriesMath[] tsFinalLoc) {
		if (infList.isEmpty()) return true;
		ArrayList<HsHydroArtLocationCompute> tmpLocs;
		int infSize, locSize;
		try {

			tmpLocs = new ArrayList<HsHydroArtLocationCompute>();
			infSize = infList.size();
			locSize = locList.size();
			// Independent normal samples, index-aligned with infList; local-flow locations draw
			// none of their own.
			double[] uncorrN = new double[infSize];
			for (int j = 0; j < infSize; j++) {
				HsHydroArtFlowData inf = infList.get(j);
				HsHydroArtLocationCompute locCompute = new HsHydroArtLocationCompute();
				// lhPerm[j] is the row for inflow j, so lhPerm needs at least infSize rows.
				if (!locCompute.computeOneInfLocation(cm, co, rdmzr, wyNumber, evNumber, inf, eventCnt, lhPerm[j])) {
					return false;
				}
				tmpLocs.add(locCompute);
				uncorrN[j] = locCompute.getNSample();
			}
			for (int j = 0; j < locSize; j++) {
				HsHydroArtLFlowData loc = locList.get(j);
				HsHydroArtLocationCompute locCompute = new HsHydroArtLocationCompute();
				if (!locCompute.computeOneLocLocation(cm, co, loc, infList)) {
					return false;
				}
				tmpLocs.add(locCompute);
			}

			// corrN keeps infList order; chol must cover at least infSize rows and columns.
			double[] corrN = transformToCorrelatedNormal(chol, uncorrN);

			// Picking the shape file

			int idxMostExtreme = 0;
			int idxShpFilterEP = 0;

			String shpLocEP = shpCol.getLocEP();
			for (int j = 0; j < infSize; j++) {
				if (corrN[j] > corrN[idxMostExtreme]) {
					idxMostExtreme = j;
				}
				// be safe in case shpLocEP is no longer in infList
				if (shpLocEP != null && shpLocEP.equals(infList.get(j).getSiteName())) {
					idxShpFilterEP = j;
				}
			}
			ContDist normal = new NormalDist();
			// A sample of 1.645 gives a CDF near 0.95, so ep is about 0.05.
			double corrU = normal.getCDF(corrN[idxShpFilterEP]);
			double ep = 1 - corrU;

			List<HsHydroArtShpData> filteredShpList = shpCol.getFilteredShpSets(ep);

			// Running weight totals become a cumulative distribution. Weights 1 and 3 give 0.25
			// and 1.0, so shpRdm 0.3 selects index 1. If all weights are 0, every entry becomes 1
			// and index 0 is picked.
			double totWeight = 0;
			double[] filteredShpProb = new double[filteredShpList.size()];
			for (int j = 0; j < filteredShpList.size(); j++) {
				HsHydroArtShpData shp = filteredShpList.get(j);
				totWeight += shp.getWeight();
				filteredShpProb[j] = totWeight;
			}
			for (int j = 0; j < filteredShpList.size(); j++) {
				filteredShpProb[j] = (totWeight == 0) ? 1 : filteredShpProb[j] / totWeight;
			}
			HsHydroArtShpData shp = filteredShpList.get(invDiscrete(filteredShpProb, shpRdm));

			// shape data is taken from the most extreme inflow location
			String locName = infList.get(idxMostExtreme).getSiteName();
			
			// The shape table is keyed by site name, so the chosen set needs an entry for the most
			// extreme inflow site.
			String[] dssDataOff = shp.getShpTable().get(locName);
			// get shape data
			TimeSeriesContainer tsc = HsHydroArtShpData.getDSSRecTS(dssDataOff);
			if (tsc == null || tsc.values == null || tsc.values.length == 0) {
				System.out.println("Failed to find Shape Data for " + locName);
				cm.addComputeErrorMessage("Failed to find Shape Data for " + locName);
				return false;
			}
			// change shape data to TimeSeriesMath
			TimeSeriesMath tsMathOff = new TimeSeriesMath(tsc);

			// A false result means numDays was -1, the day fell outside the run window, or a math
			// error occurred. In each case this method returns true and keeps no locations.
			if (!makeEventTimeWindow(cm, co, tsMathOff, numDays, eventCnt, year, shp.getName(), ep))
				return true; // events outside the run window are dropped, not an error

			// Sample flow peak
			// =========================

			for (int j = 0; j < infSize; j++) {
				// flowDistribArr is index-aligned with infList; each peak uses its own site's
				// correlated sample.
				tmpLocs.get(j).sampleFlowPeakInf(infList.get(j), flowDistribArr[j], corrN[j]);
			}

			for (int j = 0; j < locSize; j++) {
				// Local-flow locations sit after the inflows in tmpLocs, offset by infSize. Each
				// samples from the correlated value of its linked inflow.
				int infIdx = tmpLocs.get(infSize + j).getLinkIdx();
				tmpLocs.get(infSize + j).sampleFlowPeakLoc(locList.get(j), infList.get(infIdx), tmpLocs.get(infIdx), locDistribArr[j], corrN[infIdx]);
			}
			// Create Location Data
			// =========================

			HecTime eventDateMin = getEventDateMin(numDays, year); 
			 
			// These are the minutes from the shape's first valid value to its peak, passed to each
			// location's append.
			int dTimeBk = tsMathOff.maxDate() - tsMathOff.firstValidDate(); // in minutes

			for (int j = 0; j < infSize; j++) {
				// Stops at the first failed append, leaving _locs without any of this event's
				// locations.
				if (!tmpLocs.get(j).addFlowEvent(cm, co, dateSeasonStart, dateSeasonEnd, shp, dTimeBk, eventDateMin, eventCnt, tsFinalInf[j])){
					System.out.println("Failed to append dss data event");
					cm.addComputeWarningMessage("Failed to append dss data event");
					return false;	
				}
					
			}
			for (int j = 0; j < locSize; j++) {
				if(!tmpLocs.get(infSize + j).addFlowEvent(cm, co, dateSeasonStart, dateSeasonEnd, shp, dTimeBk, eventDateMin, eventCnt, tsFinalLoc[j])) {
					System.out.println("Failed to append dss data event");
					cm.addComputeWarningMessage("Failed to append dss data event");
					return false;	
				}
			}

			_locs.addAll(tmpLocs); // only accepted events are saved
			return true;
		} catch (HecMathException ce) {
			System.out.println("Exception computing event " + (eventCnt + 1) + ce);
			ce.printStackTrace();
			cm.addComputeErrorMessage("Exception computing event " + (eventCnt + 1));
			return false;
		}
	}

	/**
	 * Returns true at once when there are no hyetographs. Otherwise one series is filled per
	 * hyetograph plus an area-averaged series at the last index, and all are appended to
	 * tsFinalHye.
	 */
	public boolean computeOneEventPrecip(
			AbstractComputableManager cm, ComputeOptions co, List<DataLocation> inputDataLocs,
			Randomizer rdmzr, int wyNumber, int evNumber, HecTime dateSeasonStart, HecTime dateSeasonEnd,
			HsHydroArtFreqData freq, List<HsHydroArtHyetoData> hyeList, int numDays, HsHydroArtShpColData shpCol, double shpRdm, ClipDist precipDistrib,
			int[] lhPermPrecip, int eventCnt, int year, TimeSeriesMath[] tsFinalHye) {
		if (hyeList.isEmpty()) return true;

		ArrayList<HsHydroArtLocationCompute> tmpLocs;
		int hyeSize;
		try {

			tmpLocs = new ArrayList<HsHydroArtLocationCompute>();
			hyeSize = hyeList.size();
			// The extra slot at index hyeSize holds the area-averaged series and area, so
			// tsFinalHye needs hyeSize + 1 entries too.
			TimeSeriesMath[] tsMathHyetos = new TimeSeriesMath[hyeSize + 1];
			double[] basinAreas = new double[hyeSize + 1];

			for (int j = 0; j < hyeSize + 1; j++) {
				tsMathHyetos[j] = new TimeSeriesMath();
			}

			// *****************************
			// compute precip for each hyeto
			// *****************************

			for (int j = 0; j < hyeSize; j++) {
				HsHydroArtHyetoData hye = hyeList.get(j);
				HsHydroArtLocationCompute hyeCompute = new HsHydroArtLocationCompute();
				if (!hyeCompute.computeOneHyeLocation(cm, co, hye, inputDataLocs)) {
					return false;
				}
				tmpLocs.add(hyeCompute);
				basinAreas[j] = hyeCompute.getBasinArea();
			}

			// ***************************
			// compute the average precip
			// ***************************

			HsHydroArtLocationCompute hyeCompute = new HsHydroArtLocationCompute();
			// If the average location fails, no message is added here and the method returns
			// false.
			if (hyeCompute.computeAVGHyeLocation(cm, co, rdmzr, wyNumber, evNumber, eventCnt, lhPermPrecip, basinAreas)) {
				tmpLocs.add(hyeCompute);
				// The average's single normal sample drives the storm choice, unlike the flow
				// part, which correlates several sites.
				double precipN = hyeCompute.getNSample();

				// **************
				// picking storm
				// **************

				ContDist normal = new NormalDist();
				double unif = normal.getCDF(precipN);
				double ep = 1 - unif;

				List<HsHydroArtShpData> filteredShpList = shpCol.getFilteredShpSets(ep);

				// This is the same cumulative-weight pick as for flow, with the same shpRdm.
				double totWeight = 0;
				double[] filteredShpProb = new double[filteredShpList.size()];
				for (int j = 0; j < filteredShpList.size(); j++) {
					HsHydroArtShpData shp = filteredShpList.get(j);
					totWeight += shp.getWeight();
					filteredShpProb[j] = totWeight;
				}
				for (int j = 0; j < filteredShpList.size(); j++) {
					filteredShpProb[j] = (totWeight == 0) ? 1 : filteredShpProb[j] / totWeight;
				}
				HsHydroArtShpData shp = filteredShpList.get(invDiscrete(filteredShpProb, shpRdm));

				// ****************************
				// compute precip for each hyeto with the new event
				// ****************************

				for (int j = 0; j < hyeSize; j++) {
					tmpLocs.get(j).samplePrecipHye(shp, tsMathHyetos[j]);
				}

				// ****************************
				// area average
				// ****************************
				tmpLocs.get(hyeSize).samplePrecipAVGHye(basinAreas, tsMathHyetos, freq, precipDistrib, precipN, tmpLocs);

				// ****************************
				// Create Location data
				// ****************************

				if (!makeEventTimeWindow(cm, co, tsMathHyetos[hyeSize], numDays, eventCnt, year, shp.getName(), ep)) { return true; } // events outside the run window are dropped, not an error
				HecTime eventDateMin = getEventDateMin(numDays, year);
				int dTimeBk = tsMathHyetos[hyeSize].maxDate() - tsMathHyetos[hyeSize].firstValidDate(); // in minutes
				for (int j = 0; j < hyeSize + 1; j++) {
					// tmpLocs and tsMathHyetos share indexes, with the average last.
					if (!tmpLocs.get(j).addPrecipEvent(cm, co, dateSeasonStart, dateSeasonEnd, dTimeBk, eventDateMin, eventCnt, tsMathHyetos[j], tsFinalHye[j])){
						System.out.println("Failed to append dss data event");
						cm.addComputeWarningMessage("Failed to append dss data event");
						return false;						
					}
				}

				_locs.addAll(tmpLocs); // only accepted events are saved
				return true;
			}
			return false;
		} catch (HecMathException ce) {
			System.out.println("Exception computing event " + (eventCnt + 1) + ce);
			ce.printStackTrace();
			cm.addComputeErrorMessage("Exception computing event " + (eventCnt + 1));
			return false;
		}
	}

	/**
	 * numDays 1 keeps 01Jan 0000, and each further day adds one day.
	 */
	private HecTime getEventDateMin(int numDays, int year) {
		HecTime eventDateMin = new HecTime("01Jan" + year + " 0000");
		eventDateMin.addDays(numDays-1);
		return eventDateMin;
	}

	/**
	 * numDays -1 is rejected with error messages, and a peak day outside co's run window with
	 * warnings. Otherwise the method measures the minutes before and after the series' peak, sets
	 * every event field, and adds a matching run window to co's event list.
	 */
	private boolean makeEventTimeWindow(AbstractComputableManager cm, ComputeOptions co, TimeSeriesMath tsMath, int numDays, int eventCnt, int year, String shpName, double ep) {
		if (numDays == -1) {
			cm.addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSCompute.ManyEv1.Messg").format(new Object[] { String.valueOf(eventCnt + 1) }));
			cm.addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSCompute.ManyEv2.Messg").getText());
			return false;
		}

		HecTime eventDateMin = getEventDateMin(numDays, year);
		if (eventDateMin.lessThan(co.getRunTimeWindow().getStartTime()) || eventDateMin.greaterThan(co.getRunTimeWindow().getEndTime())) { // skip this event
			cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv1.Messg").format(new Object[] { String.valueOf(eventCnt + 1), String.valueOf(year) }));

			cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv2.Messg").getText());

			return false;
		}

		int dTimeBk = 0;
		int dTimeFw = 0;
		int periodShift = 0; // no offset from the middle of period
		try {
			TimeSeriesMath tsMathOff = tsMath;

			// Originally storm is positive or negative (snow loss)
			// Need absolute value to match up with associated hydro
			tsMathOff = (TimeSeriesMath) tsMathOff.abs();

			// A first value at 0000, peak at 0600 and last value at 1800 give dTimeBk 360 and
			// dTimeFw 720. The window then runs from 6 hours before to 12 hours after the event
			// day's 0000.
			dTimeBk = tsMathOff.maxDate() - tsMathOff.firstValidDate(); // in minutes
			dTimeFw = tsMathOff.lastValidDate() - tsMathOff.maxDate(); // in minutes

		} catch (HecMathException ce) {
			System.out.println("Exception computing event " + (eventCnt + 1) + ce);
			ce.printStackTrace();
			cm.addComputeErrorMessage("Exception computing event " + (eventCnt + 1));

			return false;
		}

		// _eventDate is the peak day itself; start and end are that day's 0000 shifted back by
		// dTimeBk and forward by dTimeFw.
		_eventDate = new HecTime("01JAN" + year, 3);
		_eventDate.addDays(numDays - 1); // Need to SHOW TIME AS BEGINNING OF DAY

		_eventDate.showTimeAsBeginningOfDay(true);
		_eventDateStart = new HecTime("01JAN" + year + ",0000", 1);
		_eventDateStart.addDays(numDays - 1);
		_eventDateStart.addMinutes(-dTimeBk - periodShift);
		_eventDateStart.showTimeAsBeginningOfDay(true);
		_eventDateEnd = new HecTime("01JAN" + year + ",0000", 1);
		_eventDateEnd.addDays(numDays - 1);
		_eventDateEnd.addMinutes(dTimeFw);
		_eventDateEnd.showTimeAsBeginningOfDay(true);
		_eventDayOfYear = numDays;
		_filterExceedProb = ep;
		_shapeSetName = shpName;

		// The added window takes the event's start and end with the run's time step and increment.
		RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
		rtw.setTimeStep(co.getRunTimeWindow().getTimeStep(), co.getRunTimeWindow().getTimeIncrement());
		co.getEventList().add(rtw);

		return true;
	}

	/**
	 * Returns null until start and end are set; otherwise it builds a new window on each call.
	 */
	public RunTimeWindow getRTWEvent(int dt, int inc) {
		if (_eventDateStart == null || _eventDateEnd == null) return null;

		RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
		rtw.setTimeStep(dt, inc);
		return rtw;
	}

	/**
	 * Returns the first index whose cumulative value is at least p, or the last index if none is;
	 * an empty array gives -1.
	 */
	private int invDiscrete(double[] shpProb, double p) {
		for (int i = 0; i < shpProb.length; i++) {
			if (p <= shpProb[i]) { return i; }
		}
		return shpProb.length - 1;
	}

	/**
	 * Multiplies the lower triangle of chol by uncorrN, so chol[j][k] for k > j is never read. For
	 * example, chol [[1,0],[0.6,0.8]] with uncorrN [1,2] gives [1, 2.2].
	 */
	private double[] transformToCorrelatedNormal(double[][] chol, double[] uncorrN) {
		double[] corrN = new double[uncorrN.length];
		for (int j = 0; j < corrN.length; j++) {
			corrN[j] = 0;
			for (int k = 0; k <= j; k++) {
				corrN[j] += chol[j][k] * uncorrN[k];
			}
		}
		return corrN;
	}

	/**
	 * A variable counts as computed only when it is a PairedDataVariable and some location reports
	 * computing it. The result is true only when every variable is computed, and true for an empty
	 * list.
	 */
	public boolean computeTrackableVars(List<?> vars) {
		boolean allVarsComputed = true;
		for (Object var: vars) {
			boolean varComputed = false;
			if (var instanceof PairedDataVariable) {
				for (HsHydroArtLocationCompute locCompute: _locs) {
					if (locCompute != null && locCompute.computeTrackableVar((PairedDataVariable) var)) {
						varComputed = true;
						break;
					}
				}	
			}
			allVarsComputed &= varComputed;
		}
		return allVarsComputed;
	}
}
