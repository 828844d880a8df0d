/*
 * Computes, stores and reports one simulated water year: its season window, which historic or
 * synthetic source year was sampled, the valid events computed in it and any forecast locations.
 * computeOneWaterYear draws a source year from a discrete distribution and moves each of that
 * year's events into the target season. It hands each event to an event computer, then pads,
 * gap-fills and writes the shared hydrograph series to DSS, and computes and writes forecasts when
 * asked. readXML and writeXML persist the same state, converting between the 0-based in-memory
 * water-year number and the 1-based stored one. The report, run-time windows, event data years and
 * trackable variables all read the _events list filled by computeOneWaterYear or readXML.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jdom.Element;

import rma.stats.DiscreteDist;

public class HsHydroHstWaterYearCompute
{
	/**
	 * Zero-based index; writeXML and writeReport show it plus one, and readXML subtracts one when
	 * loading.
	 */
	private int _waterYearNum;
	private HecTime _seasonStart;
	private HecTime _seasonEnd;
	/**
	 * Compared against "Historic" and "Synthetic" in the forecast step, which picks the forecast
	 * map lookup from it.
	 */
	private String _yearType;
	/**
	 * For a historic year the forecast step parses this as an integer key; for a synthetic year it
	 * keys synthHydroDssRecEvs and the forecast map.
	 */
	private String _yearName;
	/**
	 * Holds only events whose compute reported valid; computeOneWaterYear appends without
	 * clearing, while readXML clears first.
	 */
	private List<HsHydroHstEventCompute> _events = new ArrayList<HsHydroHstEventCompute>();
	private List<HsHydroHstFcstLocCompute> _fcstLocs = new ArrayList<>();
	/**
	 * Counts every event attempted in the last compute, valid or not, so it can exceed
	 * _events.size().
	 */
	private int _numEvents = 0;

	public void setWaterYearNum(int wyNum) {
		this._waterYearNum = wyNum;
	}

	public int getWaterYearNum() {
		return this._waterYearNum;
	}

	public void setSeasonStart(HecTime seasonStart) {
		this._seasonStart = seasonStart;
	}

	public HecTime getSeasonStart() {
		return this._seasonStart;
	}

	public void setSeasonEnd(HecTime seasonEnd) {
		this._seasonEnd = seasonEnd;
	}

	public HecTime getSeasonEnd() {
		return this._seasonEnd;
	}

	public void setYearType(String yType) {
		this._yearType = yType;
	}

	public String getYearType() {
		return this._yearType;
	}

	public void setYearName(String yName) {
		this._yearName = yName;
	}

	public String getYearName() {
		return this._yearName;
	}

	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public List<HsHydroHstEventCompute> getEvents() {
		return this._events;
	}

	public List<HsHydroHstFcstLocCompute> getFcstLocs() {
		return this._fcstLocs;
	}

	/**
	 * Writes attributes, then one child per event and forecast location; returns false at the
	 * first child that fails, leaving elem partly filled.
	 */
	public boolean writeXML(Element elem)
	{
		if (elem == null)
		{
			return false;
		}
		elem.setAttribute("WaterYearNum", String.valueOf(this._waterYearNum+1));
		elem.setAttribute("DateStart", String.valueOf(this._seasonStart));
		elem.setAttribute("DateEnd", String.valueOf(this._seasonEnd));
		elem.setAttribute("YearType", this._yearType);
		elem.setAttribute("YearName", this._yearName);

		Element evList = new Element("Events");
		for (int i = 0; i < this._events.size(); i++)
        {
			HsHydroHstEventCompute evr = this._events.get(i);
			Element evElem = new Element("Event");
			if (!evr.writeXML(evElem)) {
				return false;
			}
			evList.addContent(evElem);
        }
		// The Events element is always added, even when empty, while Forecast is added only when
		// there is at least one location.
		elem.addContent(evList);
		Element fcstList = new Element("Forecast");
		for (int i = 0; i < this._fcstLocs.size(); i++)
		{
			HsHydroHstFcstLocCompute flr = this._fcstLocs.get(i);
			Element flElem = new Element("FcstLoc");
			if (!flr.writeXML(flElem)) {
				return false;
			}
			fcstList.addContent(flElem);
		}
		if (!this._fcstLocs.isEmpty()) {
			elem.addContent(fcstList);
		}

		return true;
	}

	public boolean readXML(Element elem)
	{
		if (elem == null)
		{
			return false;
		}
		// A missing attribute defaults to 1, which becomes index 0 after the decrement.
		this._waterYearNum = XMLUtilities.getAttributeValueAsInt(elem, "WaterYearNum", 1);
		this._waterYearNum--;
		this._seasonStart = new HecTime(elem.getAttributeValue("DateStart"), 3);
		this._seasonEnd = new HecTime(elem.getAttributeValue("DateEnd"), 3);
		this._yearType = elem.getAttributeValue("YearType");
		this._yearName = elem.getAttributeValue("YearName");

		// Cleared first so a reread replaces, rather than adds to, earlier content.
		this._events.clear();
		Element evList = elem.getChild("Events");
		if (evList != null)
		{
			List<?> childrenEv = evList.getChildren();
			for (int i = 0; i < childrenEv.size(); ++i)
			{
				Element childEv = (Element)childrenEv.get(i);
				HsHydroHstEventCompute evr = new HsHydroHstEventCompute();
				// Children that fail to parse are dropped silently; the method still returns true.
				if (evr.readXML(childEv)) {
					this._events.add(evr);
				}
			}
		}
		this._fcstLocs.clear();
		Element fcstList = elem.getChild("Forecast");
		if (fcstList != null)
		{
			List<?> childrenFL = fcstList.getChildren();
			for (int i = 0; i < childrenFL.size(); ++i)
			{
				Element childFL = (Element)childrenFL.get(i);
				HsHydroHstFcstLocCompute flr = new HsHydroHstFcstLocCompute();
				if (flr.readXML(childFL)) {
					this._fcstLocs.add(flr);
				}
			}
		}

		return true;
	}

	/**
	 * Writes a tab-indented text block: header lines, an event table and, if present, the forecast
	 * locations, then a blank line.
	 */
	public boolean writeReport(BufferedWriter writer)
			throws IOException {
		writer.write("\t");
		writer.write("Water Year: ");
		writer.write(String.valueOf(this._waterYearNum + 1));
		writer.newLine();
		writer.write("\t");
		writer.write("Start: ");
		writer.write(this._seasonStart.toString());
		writer.newLine();
		writer.write("\t");
		writer.write("End: ");
		writer.write(this._seasonEnd.toString());
		writer.newLine();
		writer.write("\t");
		writer.write("Sampled from: ");
		writer.write(this._yearType + ", " + this._yearName);
		writer.newLine();
		writer.write("\t");
		writer.write("Number of Events: ");
		writer.write(String.valueOf(this._events.size()));
		writer.newLine();
		if (this._events == null) {
			return false;
		}
		// The column header is written only when there are events, but the closing rule below is
		// written in every case.
		if (this._events.size() > 0)
		{
			writer.write("\t");
			writer.write("==================================================================================");
			writer.newLine();
			writer.write("\t");
			writer.write("Start Date&Time  End Date&Time    Event Type        Location         Magnitude");
			writer.newLine();
			writer.write("\t");
			writer.write("==================================================================================");
			writer.newLine();
		}
		for (int i = 0; i < this._events.size(); ++i) {
			this._events.get(i).writeReport(writer);
		}
		writer.write("\t");
		writer.write("==================================================================================");
		writer.newLine();

		if ((this._fcstLocs == null) || (this._fcstLocs.isEmpty()))
		{
			// do nothing. There may not be any forecast locations
		}
		else
		{
			writer.write("\t");
			writer.write("Forecast Locations:");
			writer.newLine();
			for (int i = 0; i < this._fcstLocs.size(); ++i) {
				this._fcstLocs.get(i).writeReport(writer);
			}
		}

		writer.newLine();
		return true;
	}

	/**
	 * Draws a source year, shifts its events into this season, computes them, saves the
	 * hydrographs and then the optional forecast. Returns false on the first failure, keeping
	 * whatever events were already added.
	 */
	public boolean computeOneWaterYear(AbstractComputableManager cm, ComputeOptions co, Randomizer rdmzr, int wyNumber, int dayStart, int dayEnd, int year, DiscreteDist<ParseableWaterYear> subSampleDist, Map<Integer, List<Integer>> histWYToEventMap, DSSRecordEvents histHydroDssRecEv, HsHydroHstHistHydroData hydroHist, Map<String, DSSRecordEvents> synthHydroDssRecEvs, int eventCnt, boolean hasForecast, Map<String, HsHydroHstSettFcstLoc> fcstSettMap, Map<Integer, HsHydroHstCompute.FcstYearMap> histWYToFcstMap, Map<String, HsHydroHstCompute.FcstYearMap> synthToFcstMap)
	{
		this._waterYearNum = wyNumber;
		// Day numbers run from 1 Jan of year on a 365-day calendar and may pass 365 into the next
		// year. E.g. dayStart 274 in 1992 (leap) becomes 275, so 01JAN1992 plus 274 days gives 01
		// Oct 1992.
		int dayStartSeason = HsHydroHstWaterYearCompute.adjustLeap(dayStart, year);
		int dayEndSeason = HsHydroHstWaterYearCompute.adjustLeap(dayEnd, year);
		HecTime dateSeasonStart = new HecTime("01JAN" + year + " 0000");
		dateSeasonStart.showTimeAsBeginningOfDay(true);
		dateSeasonStart.addDays(dayStartSeason - 1);

		// Built from 2400 so the season end falls at the close of its last day, not its start.
		HecTime dateSeasonEnd = new HecTime("01JAN" + year + " 2400");
		dateSeasonEnd.showTimeAsBeginningOfDay(true);
		dateSeasonEnd.addDays(dayEndSeason - 1);
		this._seasonStart = dateSeasonStart;
		this._seasonEnd = dateSeasonEnd;
		List<String> hydroLocList = hydroHist.getLocs();

		cm.addComputeMessage("Computing Water Year " + (year + 1));

		// One draw from the "HS_HIST_Year" stream selects the source year through the
		// distribution's inverse CDF.
		Random rdm = rdmzr.get("HS_HIST_Year");
		ParseableWaterYear parsWY = (ParseableWaterYear)subSampleDist.invCDF(rdm.nextDouble());
		HecTime[] histEvStartTimes = histHydroDssRecEv.getEventStartTimes();
		HecTime[] histEvPeakTimes = histHydroDssRecEv.getEventPeakTimes();
		HecTime[] histEvEndTimes = histHydroDssRecEv.getEventEndTimes();
		if (histEvStartTimes == null || histEvPeakTimes == null || histEvEndTimes == null) {
			cm.addComputeErrorMessage("Failed to find event information in " + cm);
			return false;
		}
		List<Integer> evIndexList;
		HecTime[] evStartTimes, evPeakTimes, evEndTimes;
		Object hydroObj;

		if (parsWY.isHistoric()) {
			AbstractMap.SimpleEntry<Integer, Double> ssHist = parsWY.getHistoricValue();
			this._yearType = parsWY.getType();
			this._yearName = parsWY.toString();
			hydroObj = hydroHist;
			// Historic events are indexes into the full historic event arrays, so only the times
			// of this source year are copied out, by position.
			evIndexList = histWYToEventMap.get(ssHist.getKey());
			evStartTimes = new HecTime[evIndexList.size()];
			evPeakTimes = new HecTime[evIndexList.size()];
			evEndTimes = new HecTime[evIndexList.size()];
			for (int i = 0; i < evIndexList.size(); i++) {
				Integer evIndex = evIndexList.get(i);
				evStartTimes[i] = histEvStartTimes[evIndex];
				evPeakTimes[i] = histEvPeakTimes[evIndex];
				evEndTimes[i] = histEvEndTimes[evIndex];
			}
		} else if (parsWY.isSynthetic()) {
			HsHydroHstSynthYrData ssSynth = parsWY.getSyntheticValue();
			this._yearType = parsWY.getType();
			this._yearName = parsWY.toString();
			hydroObj = ssSynth;
			// A synthetic year carries its own event list and time arrays, aligned by position
			// with that list.
			DSSRecordEvents dssRecEv = synthHydroDssRecEvs.get(this._yearName);
			evIndexList = dssRecEv.getEventList();
			evStartTimes = dssRecEv.getEventStartTimes();
			evPeakTimes = dssRecEv.getEventPeakTimes();
			evEndTimes = dssRecEv.getEventEndTimes();
		} else {
			cm.addComputeErrorMessage("Failed to find type of year in " + cm);
			return false;
		}
		if (evStartTimes == null || evEndTimes == null) {
			cm.addComputeErrorMessage("Failed to find events for Historical Year in " + cm);
			return false;
		}
		String compMsg = "Using " + this._yearType + " data from " + this._yearName;
		cm.addComputeMessage(compMsg);

		boolean saveLsDss = false;

		// With saveLsDss false no entries are created here; interpAndSave skips entries that are
		// null.
		TimeSeriesMath[] tsFinalHydro = new TimeSeriesMath[hydroLocList.size()];
		if (saveLsDss) {
			for (int j = 0; j < hydroLocList.size(); j++) {
				tsFinalHydro[j] = new TimeSeriesMath();
			}
		}
		this._numEvents = 0;
		for (int i = 0; i < evIndexList.size(); i++)
		{
			HecTime evStart = evStartTimes[i];
			HecTime evPeak = evPeakTimes[i];
			HecTime evEnd = evEndTimes[i];
			// Intervals needed to move the event start into the target season year.
			int timeShift = HsHydroHstWaterYearCompute.computeTimeShift(evStart, dayStart, year);
			// Difference in shift between end and start, which is nonzero when the leap day falls
			// differently inside the shifted event than in the source.
			int timeLeapOffset = HsHydroHstWaterYearCompute.computeTimeShift(evEnd, dayStart, year) - timeShift;

			HsHydroHstEventCompute evCompute = new HsHydroHstEventCompute();
			// The running event number continues from eventCnt across water years; a failed event
			// aborts the whole year.
			if (!evCompute.computeOneEvent(cm, co, rdmzr, hydroObj, evIndexList.get(i), dateSeasonStart, dateSeasonEnd, evStart, evPeak, evEnd, timeShift, timeLeapOffset, hydroLocList, eventCnt + this._numEvents, tsFinalHydro)) {
				return false;
			}

			if (evCompute.isValid()) {
				this._events.add(evCompute);
			}
			// Counted even when invalid so numbering stays tied to position in the source year.
			this._numEvents += 1;
		}

		// Runs after all events, so the series carry every event before padding and saving.
		if (!interpAndSave(tsFinalHydro, dateSeasonStart, dateSeasonEnd, eventCnt + this._numEvents)) {
			System.out.println("Failed to write record to DSS");
			cm.addComputeWarningMessage("Failed to write record to DSS");
			return false;
		}
		if (hasForecast)
		{
			cm.addComputeMessage("  Computing Forecast");
			// Stores the life-cycle random stream under a per-year key, then reads it back to draw
			// forecast values.
			rdmzr.put("HS_HIST_Fcst" + wyNumber, co.getLifeCycleRandom());

			rdm = rdmzr.get("HS_HIST_Fcst" + wyNumber);
			int sizeFcstRdm = HsHydroHstSettFcstLoc.VALID_FCST_DATES.length;
			// One draw per valid forecast date, shared by every location in this year so they use
			// the same draws.
			double[] fcstRdm = new double[sizeFcstRdm];
			for (int i = 0; i < sizeFcstRdm; i++) {
				fcstRdm[i] = rdm.nextDouble();
			}
			HsHydroHstCompute.FcstYearMap fcstMap = null;
			// The yearName here came from parsWY.toString(); for a historic year it must parse as
			// an integer.
			if ("Historic".equals(this._yearType))
			{
				fcstMap = histWYToFcstMap.get(Integer.valueOf(this._yearName));
			}
			else if ("Synthetic".equals(this._yearType))
			{
				fcstMap = synthToFcstMap.get(this._yearName);
			}
			// Location order follows fcstSettMap's key iteration order.
			List<String> fcstLocList = new ArrayList<>(fcstSettMap.keySet());
			int numLocs = fcstLocList.size();
			TimeSeriesMath[] tsFinalFcst = new TimeSeriesMath[numLocs];
			try
			{
				for (int j = 0; j < numLocs; j++)
				{
					String locName = fcstLocList.get(j);
					tsFinalFcst[j] = new TimeSeriesMath();
					HsHydroHstFcstLocCompute locCompute = new HsHydroHstFcstLocCompute();
					// Only locations whose compute returns true are kept, but every location gets
					// its own series in tsFinalFcst.
					if (locCompute.computeOneFcstLocation(cm, co, rdmzr, this._seasonStart, this._seasonEnd, fcstMap.get(locName), fcstRdm, fcstSettMap.get(locName), this._waterYearNum, tsFinalFcst[j])) {
						this._fcstLocs.add(locCompute);
					}
				}
			}
			catch (HecMathException ce)
			{
				System.out.println("Exception computing forecast year" + (this._waterYearNum + 1) + ce);
				ce.printStackTrace();
				cm.addComputeErrorMessage("Exception computing forecast year" + (this._waterYearNum + 1));
				return false;
			}
			// Written only after all locations are computed, so a mid-loop exception skips the
			// save.
			if (!saveFcst(tsFinalFcst))
			{
				System.out.println("Failed to write Forecast record to DSS");
				cm.addComputeWarningMessage("Failed to write Forecast record to DSS");
				return false;
			}
		}
		return true;
	}

	/**
	 * Includes events dropped as invalid, unlike getEvents().size().
	 */
	public int getNumEventsComputed()
	{
		return this._numEvents;
	}
	/**
	 * Builds one run-time window per event in list order; returns null if any event or its window
	 * is null.
	 */
	public List<RunTimeWindow> getRTWEvents(int dt, int inc)
	{
		if (this._events == null) {
			return null;
		}
		int size = this._events.size();
		List<RunTimeWindow> evList = new ArrayList<>();
		for (int i = 0; i < size; i++)
		{
			HsHydroHstEventCompute ev = this._events.get(i);
			if (ev == null) {
				return null;
			}
			RunTimeWindow rtwEv = ev.getRTWEvent(dt, inc);
			if (rtwEv == null) {
				return null;
			}
			evList.add(rtwEv);
		}
		return evList;
	}

	/**
	 * Adds one to a day count that falls after 28 Feb in a year where the leap day applies: day 59
	 * in a leap year, or day 424 (365+59) when the next year is leap. E.g. 1991, day 425 becomes
	 * 426.
	 */
	private static final int adjustLeap(int nDays, int yyyy)
	{
		if (HecTime.isLeap(yyyy))
		{
			if (nDays > 59) return nDays + 1;
		}
		else {
			if (HecTime.isLeap(yyyy + 1))
			{
				if (nDays > 424) return nDays + 1;
			}
		}
		return nDays;
	}

	/**
	 * Moves t's calendar day into the season that starts on day of year, keeping time of day, and
	 * returns the interval count between t and that moved date. Side effect: sets t to show time
	 * as beginning of day.
	 */
	private static int computeTimeShift(HecTime t, int day, int year)
	{
		t.showTimeAsBeginningOfDay(true);
		int tDayOfYear = t.dayOfYear();
		int tYear = t.year();
		// The season day counts in a year without 29 Feb, so a later day of a leap year is taken
		// one back: 30 Sep 1992, day 274, stays before a season start of 01 Oct, day 274.
		if (HecTime.isLeap(tYear) && tDayOfYear > 60) {
			tDayOfYear--;
		}
		// Days before the season start belong to the season's second calendar year. E.g. season
		// day 274, year 2000: 15 Nov 1965 (day 319) shifts 35 years to 15 Nov 2000, while 10 Mar
		// 1966 (day 69) shifts 34+1 to 10 Mar 2001.
		int shiftYears = year - tYear;
		if (tDayOfYear < day) {
			shiftYears++;
		}
		// Keeps the first five characters of t's date text and appends the shifted year, then
		// rebuilds the time with t's time of day.
		String tDateStr = t.date(4);
		String tTimeStr = t.time();
		String trueDateStr = tDateStr.substring(0, 5) + (tYear + shiftYears);
		HecTime trueStart = new HecTime(trueDateStr, tTimeStr);
		return t.computeNumberIntervals(trueStart, 1);
	}

	/**
	 * Returns one entry per stored event, with -1 where an entry is null.
	 */
	public int[] getEventDataYears()
	{
		int numEv = this._events == null ? 0 : this._events.size();
		int[] eventDataYears = new int[numEv];
		for (int j = 0; j < numEv; j++)
		{
			HsHydroHstEventCompute ev = this._events.get(j);
			eventDataYears[j] = (ev == null ? -1 : ev.getEventDataYear());
		}
		return eventDataYears;
	}

	/**
	 * Extends every series to a common span covering the season and all valid data, fills gaps
	 * linearly, and writes each to DSS. Returns true without writing when no series has data.
	 */
	protected boolean interpAndSave(TimeSeriesMath[] tsFinalHydro, HecTime dateSeasonStart, HecTime dateSeasonEnd, int eventCnt)
	{
		try
		{
			// Earliest first-valid and latest last-valid times across all series that have a
			// container.
			int firstTime = Integer.MAX_VALUE;
			int lastTime = Integer.MIN_VALUE;
			for (int j = 0; j < tsFinalHydro.length; j++)
			{
				if ((tsFinalHydro[j] == null) || (tsFinalHydro[j].getContainer() == null)) {
					continue;
				}
				int time = tsFinalHydro[j].firstValidDate();
				if (time < firstTime) {
					firstTime = time;
				}
				time = tsFinalHydro[j].lastValidDate();
				if (time > lastTime) {
					lastTime = time;
				}
			}
			if ((firstTime == Integer.MAX_VALUE) && (lastTime == Integer.MIN_VALUE)) {
				return true;
			}
			// Widened so the saved record covers at least the full season window.
			firstTime = Math.min(firstTime, dateSeasonStart.value());
			lastTime = Math.max(lastTime, dateSeasonEnd.value());
			for (int j = 0; j < tsFinalHydro.length; j++)
			{
				if (tsFinalHydro[j] == null) {
					continue;
				}
				int time = tsFinalHydro[j].firstValidDate();
				double value = tsFinalHydro[j].firstValidValue();
				TimeSeriesContainer tsc = tsFinalHydro[j].getContainer();

				// Front padding repeats the first valid value at the series interval. E.g.
				// firstTime 1000, first valid 1180, interval 60: three values at 1000, 1060, 1120.
				// Integer division drops a partial interval.
				int numNewValues = (time - firstTime) / tsc.interval;
				int[] newTimes = new int[numNewValues + tsc.times.length];
				for (int k = 0; k < numNewValues; k++) {
					newTimes[k] = (firstTime + k * tsc.interval);
				}
				System.arraycopy(tsc.times, 0, newTimes, numNewValues, tsc.times.length);
				double[] newValues = new double[numNewValues + tsc.values.length];
				Arrays.fill(newValues, 0, numNewValues, value);
				System.arraycopy(tsc.values, 0, newValues, numNewValues, tsc.values.length);
				tsc.numberValues = numNewValues + tsc.times.length;
				tsc.quality = new int[numNewValues + tsc.times.length];
				Arrays.fill(tsc.quality, 1);
				tsc.times = newTimes;
				tsc.values = newValues;
				tsc.startTime = tsc.times[0];

				time = tsFinalHydro[j].lastValidDate();
				value = tsFinalHydro[j].lastValidValue();
				tsc = tsFinalHydro[j].getContainer();
				// The same padding at the end, using the last valid value.
				numNewValues = (lastTime - time) / tsc.interval;
				newTimes = new int[tsc.times.length + numNewValues];
				System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
				for (int k = 0; k < numNewValues; k++) {
					// Filled from the back so the final time equals lastTime exactly.
					newTimes[(tsc.times.length + numNewValues - 1 - k)] = (lastTime - k * tsc.interval);
				}
				newValues = new double[numNewValues + tsc.values.length];
				System.arraycopy(tsc.values, 0, newValues, 0, tsc.values.length);
				Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);
				tsc.numberValues = tsc.times.length + numNewValues;
				tsc.quality = new int[tsc.times.length + numNewValues];
				Arrays.fill(tsc.quality, 1);
				tsc.times = newTimes;
				tsc.values = newValues;
				tsc.endTime = tsc.times[(tsc.times.length - 1)];

				// Runs of missing values (-Float.MAX_VALUE) are filled linearly between the valid
				// neighbours. E.g. [10, M, M, 40]: slope (40-10)/3 = 10 gives [10, 20, 30, 40]. A
				// run reaching the end stays missing.
				int idxGapStart = -1;int idxGapEnd = -1;
				for (int idx = 1; idx < tsc.values.length; idx++)
				{
					if (idxGapStart == -1)
					{
						if (tsc.values[idx] == -Float.MAX_VALUE)
						{
							idxGapStart = idx - 1;
							idxGapEnd = -1;
						}
					}
					else
					{
						if (tsc.values[idx] != -Float.MAX_VALUE)
						{
							idxGapEnd = idx;

							double slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
							for (int k = idxGapStart + 1; k < idxGapEnd; k++) {
								tsc.values[k] = (tsc.values[idxGapStart] + slope * (k - idxGapStart));
							}
							idxGapStart = -1;

							idxGapEnd = -1;
						}
					}
				}
				tsc = tsFinalHydro[j].getContainer();

				// Zero means success; the first failure stops the loop, leaving earlier series
				// already written.
				int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
				if (saveOK != 0)
				{
					System.out.println("Error saving hydrograph water year to DSS");
					return false;
				}
			}
		}
		catch (HecMathException ce)
		{
			System.out.println("Exception saving water year to DSS");
			ce.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes each non-null forecast series in order; stops and returns false at the first nonzero
	 * write result.
	 */
	protected boolean saveFcst(TimeSeriesMath[] tsFinalFcst)
	{
		for (int j = 0; j < tsFinalFcst.length; j++)
		{
			if (tsFinalFcst[j] == null) {
				continue;
			}
			TimeSeriesContainer tsc = tsFinalFcst[j].getContainer();

			int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
			if (saveOK != 0)
			{
				System.out.println("Error saving forecast to DSS");
				return false;
			}
		}
		return true;
	}

	/**
	 * Delegates to the event at position wyEvent in _events, which holds only valid events; an
	 * out-of-range index or null event gives false.
	 */
	public boolean computeTrackableVars(List<?> vars, int wyEvent)
	{
		if ((this._events != null) && (wyEvent >= 0) && (wyEvent < this._events.size()))
		{
			HsHydroHstEventCompute eventCompute = this._events.get(wyEvent);
			if (eventCompute == null) {
				return false;
			}
			return eventCompute.computeTrackableVars(vars);
		}
		return false;
	}
}
