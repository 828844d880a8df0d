/*
 * Runs the historical-hydrograph sampling method: it picks water years from historical and
 * synthetic records by probability and computes one sampled water year per simulated year.
 * firstTimeCompute must run first; it reads settings from an HsHydroHst, sets the season day
 * bounds and simulated year range, builds the water-year distribution with its historical and
 * synthetic name sets, and loads forecast values when forecasts are on. computeOneLifeCycle then
 * draws a sub-sample distribution and fills _waterYears with one HsHydroHstWaterYearCompute per
 * year, chaining a running event count through them. getRTWEvents, getEventDataYears,
 * writeDssOutput, computeTrackableVars and writeReport read those results, while readXML and
 * writeXML persist settings, name sets and water years. Static helpers build output locations and
 * variable lists straight from an HsHydroHst.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.GeoLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.DSSRecordValues;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.stats.DiscreteDist;
import rma.util.RMAIO;

/**
 * Fields above _dayStart are persisted by writeXML and readXML; fields from _dayStart down are
 * compute state that only firstTimeCompute and computeOneLifeCycle fill, and readXML does not
 * restore them.
 */
public class HsHydroHstCompute extends HsMethodCompute
{
	/**
	 * Decides whether forecast locations are written, read and reported, and whether
	 * firstTimeCompute loads forecast data.
	 */
	private boolean							_hasForecast;
	/**
	 * When true, getWaterYearData builds the distribution from _incrProbOverride instead of
	 * computing it.
	 */
	private			boolean					_useIPOverride;
	/**
	 * Location key used to fetch DSS record events from the historical data and from each
	 * synthetic year.
	 */
	private			String					_rankHydroLoc;
	/**
	 * Passed to both distribution builders; the report prints it as a number of days.
	 */
	private			int						_rankHydroDur;
	/**
	 * Compared case-insensitively: "None" keeps the full distribution, "User_Defined" samples
	 * _uncertHydroUserYOR years, and any other value samples as many years as _histSet holds.
	 */
	private			String					_uncertHydroMethod;
	/**
	 * Used only with "User_Defined"; readXML sets Integer.MIN_VALUE when the attribute is absent,
	 * which makes selectSubSample draw nothing.
	 */
	private			int						_uncertHydroUserYOR;

	/**
	 * Sorted sets give alphabetical order in XML and report output, and repeated names collapse to
	 * one entry.
	 */
	private SortedSet<String>				_hydroLocSet;
	private SortedSet<String>				_fcstLocSet;
	/**
	 * Filled by getWaterYearData from the historic entries of _wyDist; its size is the sample size
	 * for the historical-record method.
	 */
	private SortedSet<String>				_histSet;
	/**
	 * Holds only synthetic names whose ranking-location DSS events were found.
	 */
	private SortedSet<String>				_synthSet;
	/**
	 * Names of drawn years in draw order; a year drawn more than once appears more than once.
	 */
	private	List<String>					_subSampleNameList;
	/**
	 * One entry per simulated year from the last life cycle, in year order; event indices are
	 * counted across this list.
	 */
	private	List<HsHydroHstWaterYearCompute>	_waterYears;


	/**
	 * Joined with SUBS_KEY or YEAR_KEY to name the two random streams stored in the Randomizer.
	 */
	public static final String				HIST_PREFIX_KEY		= "HS_HIST_";
	public static final String				SUBS_KEY			= "SubSample";
	public static final String				YEAR_KEY			= "Year";
	public static final String				FCST_KEY			= "Fcst";

	/**
	 * The part A and part C values match the literal path parts getOutputDataLocations builds for
	 * hydrograph flow and forecast storage.
	 */
	public static final String				TS_OUT_PART_A_HYDRO	= "Hydrograph";
	public static final String				TS_OUT_PART_A_FCST	= "Forecast";
	public static final String				TS_OUT_PART_C_HYDRO	= "FLOW";
	public static final String				TS_OUT_PART_C_FCST	= "STOR";
	public static final String				TS_OUT_PART_E_FCST	= "IR-CENTURY";


	public void setHasForecast(boolean hasFc) { _hasForecast = hasFc; }
	public boolean hasForecast() { return _hasForecast; }

	public void setUseIpOverride(boolean useIPOverride) { _useIPOverride = useIPOverride; }
	public boolean useIPOverride() { return _useIPOverride; }

	public void setRankHydroLoc(String rnkHydroLoc) { _rankHydroLoc = rnkHydroLoc; }
	public String getRankHydroLoc() { return _rankHydroLoc; }

	public void setRankHydroDur(int rnkHydroDur) { _rankHydroDur = rnkHydroDur; }
	public int getRankHydroDur() { return _rankHydroDur; }

	public void setUncertMethod(String uMethod) { _uncertHydroMethod = uMethod; }
	public String getUncertMethod() { return _uncertHydroMethod; }

	public void setUncertUserYOR(int userYOR) { _uncertHydroUserYOR = userYOR; }
	public int getUncertUserYOR() { return _uncertHydroUserYOR; }


	public void setHydroLocSet (SortedSet<String> hydroLocSet) { _hydroLocSet = hydroLocSet; }
	public SortedSet<String> getHydroLocSet () { return _hydroLocSet; }

	public void setFcstLocSet (SortedSet<String> fcstLocSet) { _fcstLocSet = fcstLocSet; }
	public SortedSet<String> getFcstLocSet () { return _fcstLocSet; }

	public void setHistNameSet (SortedSet<String> histNameSet) { _histSet = histNameSet; }
	public SortedSet<String> getHistNameSet () { return _histSet; }

	public void setSynthNameSet (SortedSet<String> synthNameSet) { _synthSet = synthNameSet; }
	public SortedSet<String> getSynthNameNameSet () { return _synthSet; }

	public List<HsHydroHstWaterYearCompute> getWaterYears() { return _waterYears; }


	/**
	 * Starts with empty sets, so writeXML returns false until hydrograph locations and historic
	 * years are filled.
	 */
	public HsHydroHstCompute ()
	{
		_rankHydroLoc		= "";
		_rankHydroDur		= HsHydroHstSettHydroData.DEFAULT_RANK_DURATION;
		_uncertHydroMethod	= "Historical_Record";
		_uncertHydroUserYOR	= 0;
		_hydroLocSet		= new TreeSet<String>();
		_fcstLocSet			= new TreeSet<String>();
		_histSet			= new TreeSet<String>();
		_synthSet			= new TreeSet<String>();
		_subSampleNameList	= new ArrayList<String>();
		_waterYears	= new ArrayList<HsHydroHstWaterYearCompute>();
	}


	/**
	 * Returns false if elem is null or if the hydrograph-location or historic-year list is empty;
	 * in the empty cases the attributes and earlier children are already on elem.
	 */
	public boolean writeXML(Element elem)
	{
		Element childHL;
		Element childFL;
		Element childH;
		Element childS;
		Element childSS;
		Element childY;
		String hLocName;
		String fLocName;
		String histName;
		String synthName;
		String ssName;
		int i;

		if (elem == null)
			return false;

		elem.setAttribute("HasForecast", String.valueOf(_hasForecast));
		elem.setAttribute("UseIPOverride", String.valueOf(_useIPOverride));


		// Hydrograph Settings
		Element shElem = new Element("HydrographSettings");

		shElem.setAttribute("RankingLocation", _rankHydroLoc);
		shElem.setAttribute("RankingDuration", String.valueOf(_rankHydroDur));
		shElem.setAttribute("UncertMethod", _uncertHydroMethod);
		// The user year count is written only for "User_Defined", so readXML falls back to
		// Integer.MIN_VALUE for the other methods.
		if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod))
			shElem.setAttribute("UncertUserYOR", String.valueOf(_uncertHydroUserYOR));

		elem.addContent(shElem);


		// Hydrograph Location List
		Element hLocList = new Element("HydrographLocations");

		Iterator<String> itHL = _hydroLocSet.iterator();
		while (itHL.hasNext()) {
			hLocName = itHL.next();
			childHL = new Element("Location");
			childHL.setAttribute("Name", hLocName);

			hLocList.addContent(childHL);
		}

		// A run with no hydrograph locations is not saved.
		if (hLocList.getChildren().size() == 0)
			return false;

		elem.addContent(hLocList);


		// Forecast Location List
		if (_hasForecast) {
			Element fLocList = new Element("ForecastLocations");

			Iterator<String> itFL = _fcstLocSet.iterator();
			while (itFL.hasNext()) {
				fLocName = itFL.next();
				childFL = new Element("Location");
				childFL.setAttribute("Name", fLocName);

				fLocList.addContent(childFL);
			}

			elem.addContent(fLocList);
		}


		// Historic Years
		Element histList = new Element("HistoricYears");

		Iterator<String> itH = _histSet.iterator();
		while (itH.hasNext()) {
			histName = itH.next();
			childH = new Element("HistoricYear");
			childH.setAttribute("Name", histName);

			histList.addContent(childH);
		}

		// Historic years are required; synthetic and sub-sample lists below are optional and
		// omitted when empty.
		if (histList.getChildren().size() == 0)
			return false;

		elem.addContent(histList);


		// Synthetic Years
		Element synthList = new Element("SyntheticYears");

		Iterator<String> itS = _synthSet.iterator();
		while (itS.hasNext()) {
			synthName = itS.next();
			childS = new Element("SyntheticYear");
			childS.setAttribute("Name", synthName);

			synthList.addContent(childS);
		}

		if (synthList.getChildren().size() > 0)
			elem.addContent(synthList);


		// Sub-Sample Years
		Element ssList = new Element("SubSampleYears");

		Iterator<String> itSS = _subSampleNameList.iterator();
		while (itSS.hasNext()) {
			ssName = itSS.next();
			childSS = new Element("SubSampleYear");
			childSS.setAttribute("Name", ssName);

			ssList.addContent(childSS);
		}

		if (ssList.getChildren().size() > 0)
			elem.addContent(ssList);


		// Water Years
		Element wyList = new Element("WaterYears");

		for (i = 0; i < _waterYears.size(); i++) {
			HsHydroHstWaterYearCompute wyr = _waterYears.get(i);
			childY = new Element("WaterYear");
			// A water year whose own writeXML fails is left out of the list.
			if (wyr.writeXML(childY))
				wyList.addContent(childY);
		}

		if (wyList.getChildren().size() > 0)
			elem.addContent(wyList);


		return true;
	}


	/**
	 * Clears and refills each set and list, so earlier contents never survive a read; it returns
	 * true even when lists are missing.
	 */
	public boolean readXML(Element elem)
	{
		Element childHL;
		Element childFL;
		Element childH;
		Element childS;
		Element childSS;
		Element childY;
		String hLocName;
		String fLocName;
		String histName;
		String synthName;
		String ssName;
		int i;

		if (elem == null)
			return false;

		_hasForecast = XMLUtilities.getAttributeValueAsBoolean(elem, "HasForecast", false);
		_useIPOverride = XMLUtilities.getAttributeValueAsBoolean(elem, "UseIPOverride", false);


		// Hydrograph Settings
		Element shElem = elem.getChild("HydrographSettings");

		String rankHydroLoc = shElem.getAttributeValue("RankingLocation");
		// Missing attributes fall back to the constructor defaults, except the user year count.
		_rankHydroLoc = (rankHydroLoc == null) ? "" : rankHydroLoc;
		_rankHydroDur = XMLUtilities.getAttributeValueAsInt(shElem, "RankingDuration", HsHydroHstSettHydroData.DEFAULT_RANK_DURATION);

		String uHydroMethod = shElem.getAttributeValue("UncertMethod");
		_uncertHydroMethod = (uHydroMethod == null) ? "Historical_Record" : uHydroMethod;

		_uncertHydroUserYOR	= XMLUtilities.getAttributeValueAsInt(shElem, "UncertUserYOR", Integer.MIN_VALUE);


		// Hydrograph Location List
		_hydroLocSet.clear();

		Element hLocList = elem.getChild("HydrographLocations");
		if (hLocList != null) {
			List<?> childrenHL = hLocList.getChildren();
			for (i = 0; i < childrenHL.size(); i++) {
				childHL = (Element)childrenHL.get(i);
				hLocName = childHL.getAttributeValue("Name");

				// Entries without a Name attribute are skipped.
				if (hLocName != null)
					_hydroLocSet.add(hLocName);
			}
		}


		// Forecast Location List
		_fcstLocSet.clear();

		// Forecast locations are read only when HasForecast is true; otherwise the set stays empty
		// even if the element exists.
		if (_hasForecast) {
			Element fLocList = elem.getChild("ForecastLocations");

			if (fLocList != null) {
				List<?> childrenFL = fLocList.getChildren();
				for (i = 0; i < childrenFL.size(); i++) {
					childFL = (Element)childrenFL.get(i);
					fLocName = childFL.getAttributeValue("Name");

					if (fLocName != null)
						_fcstLocSet.add(fLocName);
				}
			}
		}


		// Historic Years
		_histSet.clear();

		Element histList = elem.getChild("HistoricYears");
		if (histList != null) {
			List<?> childrenH = histList.getChildren();
			for (i = 0; i < childrenH.size(); i++) {
				childH = (Element)childrenH.get(i);
				histName = childH.getAttributeValue("Name");

				if (histName != null)
					_histSet.add(histName);
			}
		}


		// Synthetic Years
		_synthSet.clear();

		Element synthList = elem.getChild("SyntheticYears");
		if (synthList != null) {
			List<?> childrenS = synthList.getChildren();
			for (i = 0; i < childrenS.size(); i++) {
				childS = (Element)childrenS.get(i);
				synthName = childS.getAttributeValue("Name");

				if (synthName != null)
					_synthSet.add(synthName);
			}
		}


		// Sub-Sample Years
		_subSampleNameList.clear();

		Element ssList = elem.getChild("SubSampleYears");
		if (ssList != null) {
			List<?> childrenSS = ssList.getChildren();
			for (i = 0; i < childrenSS.size(); i++) {
				childSS = (Element)childrenSS.get(i);
				ssName = childSS.getAttributeValue("Name");

				if (ssName != null)
					_subSampleNameList.add(ssName);
			}
		}


		// Water Years
		_waterYears.clear ();

		Element wyList = elem.getChild("WaterYears");
		if (wyList != null) {
			List<?> childrenY = wyList.getChildren();
			for (i = 0; i < childrenY.size(); i++) {
				childY = (Element)childrenY.get(i);
				HsHydroHstWaterYearCompute wyr = new HsHydroHstWaterYearCompute();
				// Water years that fail to parse are skipped, so _waterYears can be shorter than
				// the XML child list.
				if (wyr.readXML(childY))
					_waterYears.add(wyr);
			}
		}

		return true;
	}


	/**
	 * Writes a plain-text summary of settings, name sets, the distribution, the sub-sample and
	 * each water year; it returns false on a null writer or on any null collection it checks.
	 */
	public boolean writeReport(BufferedWriter writer)
			throws IOException
	{
		String hfc;
		String wyNameStr;
		String probStr;
		String upo;
		String itemStr;
		int size;


		if (writer == null)
			return false;


		if (_hydroLocSet == null)
			return false;


		// Run Header
		hfc = _hasForecast ? "DOES" : "DOES NOT";

		writer.write("Alternative "+ hfc + " have forecast data.");
		writer.newLine();
		writer.newLine();


		// Hydrograph Settings
		writer.write("Hydrograph Settings: ");
		writer.newLine();

		writer.write("\t");
		writer.write("Ranking Location: " + _rankHydroLoc);
		writer.newLine();

		writer.write("\t");
		writer.write("Ranking Duration: " + _rankHydroDur +" days");
		writer.newLine();

		writer.write("\t");
		writer.write("Uncertainty Method: " + _uncertHydroMethod);
		writer.newLine();

		// For "Historical_Record" the count is the size of _histSet, the same number
		// selectSubSample uses; "None" prints no count.
		if ("Historical_Record".equalsIgnoreCase(_uncertHydroMethod)) {
			writer.write("\t");
			writer.write("Uncertainty Historical Years of Record: " + _histSet.size());
			writer.newLine();
		}
		else if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod)) {
			writer.write("\t");
			writer.write("Uncertainty User Years of Record: " + _uncertHydroUserYOR);
			writer.newLine();
		}

		writer.newLine();


		// Hydrograph Location List
		writer.write("Hydrograph Location List: ");
		writer.newLine();

		Iterator<String> itHL = _hydroLocSet.iterator();
		while (itHL.hasNext()) {
			itemStr = itHL.next();

			writer.write("\t");
			writer.write("Location: " + itemStr);
			writer.newLine();
		}
		writer.newLine();


		// Forecast Location List
		if (_hasForecast) {
			writer.write("Forecast Location List: ");
			writer.newLine();

			Iterator<String> itFL = _fcstLocSet.iterator();
			while (itFL.hasNext()) {
				itemStr = itFL.next();

				writer.write("\t");
				writer.write("Location: " + itemStr);
				writer.newLine();
			}
			writer.newLine();
		}


		// Historic Years
		if (_histSet == null)
			return false;

		writer.write("Historical Years: ");
		writer.newLine();

		Iterator<String> itH = _histSet.iterator();
		while (itH.hasNext()) {
			itemStr = itH.next();

			writer.write("\t");
			writer.write("Historical Year: " + itemStr);
			writer.newLine();
		}
		writer.newLine();


		// Synthetic Events
		if (_synthSet == null)
			return false;

		writer.write("Synthetic Events:");
		writer.newLine();

		Iterator<String> itS = _synthSet.iterator();
		while (itS.hasNext()) {
			itemStr = itS.next();

			writer.write("\t");
			writer.write("Synthetic Event: " + itemStr);
			writer.newLine();
		}
		writer.newLine();


		// Water Year Probabilty Distribution
		upo = _useIPOverride ? "DOES" : "DOES NOT";
		writer.write("Alternative " + upo + " override incremental probabilities.");
		writer.newLine();

		writer.write("Water Year Probability Distribution:");
		writer.newLine();

		writer.write("\t");
		writer.write("================================");
		writer.newLine();

		writer.write("\t");
		writer.write("Water Year Name      Probability");
		writer.newLine();

		writer.write("\t");
		writer.write("================================");
		writer.newLine();

		// _wyDist is set only by getWaterYearData, so the report relies on firstTimeCompute having
		// run; rows come out in ParseableWaterYear's natural order.
		List<ParseableWaterYear> parsWYList = _wyDist.getValueList();
		Collections.sort(parsWYList);
		size = (parsWYList == null) ? 0 : parsWYList.size();

		for (int i = 0; i < size; i++) {

			ParseableWaterYear pWY = parsWYList.get(i);

			wyNameStr = pWY.toString();
			// Names are cut to 21 characters and padded to 22, so the probability always starts in
			// the 23rd column; a 30-character name keeps its first 21 characters plus one space.
			if (wyNameStr.length() > 21)
				wyNameStr = wyNameStr.substring(0, 21);

			while (wyNameStr.length() < 22)
				wyNameStr += " ";

			// The probability of this water year in the full distribution, formatted with
			// RMAIO.setPrecision2 and argument 6.
			probStr = RMAIO.setPrecision2(_wyDist.getPDF(pWY), 6);

			writer.write("\t");
			writer.write(wyNameStr + probStr);
			writer.newLine();
		}
		// The closing rule is written only when at least one row was printed.
		if (size > 0) {
			writer.write("\t");
			writer.write("================================");
			writer.newLine();
		}

		writer.newLine();


		// Sub-Sample Years
		if (_subSampleNameList == null)
			return false;

		// The section is omitted when no sub-sample was drawn, as with method "None".
		if (!_subSampleNameList.isEmpty()) {

			writer.write("Sub-Sample: ");
			writer.newLine();

			Iterator<String> itSS = _subSampleNameList.iterator();
			while (itSS.hasNext()) {
				itemStr = itSS.next();

				writer.write("\t");
				writer.write("Sub-Sample member: " + itemStr);
				writer.newLine();
			}
			writer.newLine();
		}


		// Water Years
		if (_waterYears == null)
			return false;

		writer.write("Sampled Data: ");
		writer.newLine();

		// Each water year appends its own report section.
		for (int i = 0; i < _waterYears.size(); i++)
			_waterYears.get(i).writeReport(writer);

		writer.newLine();

		return true;
	}

	/**
	 * Day-of-year bounds of the season on a 365-day calendar; _dayEnd exceeds 365 when the season
	 * crosses the new year.
	 */
	private int							_dayStart;
	private int							_dayEnd;
	/**
	 * Inclusive range of years computed per life cycle, set by getSimYears.
	 */
	private int							_initYear;
	private int							_endYear;

	private HsHydroHstHistHydroData			_hydroHist;
	private List<HsHydroHstSynthYrData>		_synthList;
	/**
	 * Maps a historical water year to its list of event indices at the ranking location.
	 */
	private Map<Integer, List<Integer>>		_histWYToEventMap;
	private DSSRecordEvents					_histHydroDssRecEv;
	/**
	 * Ranking-location events for each synthetic year, keyed by synthetic name.
	 */
	private Map<String, DSSRecordEvents>	_synthHydroDssRecEvs;

	private HsHydroHstHistFcstData			_fcstHist;
	/**
	 * Forecast settings by location; their dates are applied to every forecast record before
	 * values are read.
	 */
	private	Map<String, HsHydroHstSettFcstLoc>	_fcstSettMap;

	/**
	 * Holds, for one water year, the forecast value array of each forecast location keyed by
	 * location name.
	 */
	public class FcstYearMap extends HashMap<String, double[]> {
		private static final long serialVersionUID = 3678647920528135911L;
	}
	/**
	 * Forecast values keyed by historic year; the synthetic map below is keyed by synthetic name.
	 */
	private	Map<Integer, FcstYearMap>		_histWYtoFcstMap;
	private Map<String, FcstYearMap>		_synthToFcstMap;

	private	HsHydroHstIncrProbData			_incrProbOverride;
	/**
	 * _wyDist covers every water year; _subSampleDist is the one drawn for the current life cycle
	 * and is _wyDist itself under method "None".
	 */
	private	DiscreteDist<ParseableWaterYear>	_wyDist;
	private	DiscreteDist<ParseableWaterYear>	_subSampleDist;

	/**
	 * Events computed so far in this life cycle; each water year receives it as its starting event
	 * offset.
	 */
	private int							_eventCnt = 0;

	/**
	 * Not persisted; once set it is never cleared here, so every later firstTimeCompute or
	 * computeOneLifeCycle returns false at once.
	 */
	private transient boolean				_cancelCompute = false;


	/**
	 * Parses the season start and end strings with "1900" appended; 1900 is not a leap year, so
	 * both days come from a 365-day calendar.
	 */
	private boolean getSeasonData(HsHydrographAlt hsHydro)
	{
		if (hsHydro == null)
			return false;


		HecTime dateStart = new HecTime(hsHydro.getStartSeason() + "1900", 3);
		if (!dateStart.isDefined())
			return false;

		_dayStart = dateStart.dayOfYear();


		HecTime dateEnd = new HecTime(hsHydro.getEndSeason() + "1900", 3);
		if (!dateEnd.isDefined())
			return false;

		_dayEnd = dateEnd.dayOfYear();

		// A season crossing the new year gets its end moved into the next year: a start of day 274
		// and an end of day 90 give _dayEnd 455.
		if (dateEnd.lessThan(dateStart))
			_dayEnd += 365;


		return true;
	}


	/**
	 * Sets _initYear and _endYear to the first and last season years and returns true only if the
	 * window holds whole seasons and at least one year.
	 */
	public boolean getSimYears(HsHydrographAlt hsHydro, HecTime simStartTime, HecTime simEndTime)
	{
		if (hsHydro == null)
			return false;

		boolean startOfSeasonOK;
		int simStartDay;
		int simEndDay;


		simStartTime.showTimeAsBeginningOfDay(true);
		_initYear = simStartTime.year();
		simStartDay = simStartTime.dayOfYear();
		// Leap-year days after February 29 are shifted down one to match the 1900 calendar; the
		// start test uses > 60, so February 29 keeps day 60, March 1's number.
		if (HecTime.isLeap(_initYear) && simStartDay > 60)
			--simStartDay;
		// The season of the start year has already ended, so the first full season begins the next
		// year; with a season of days 60 to 150, start day 200 moves to the next year.
		if (simStartDay > _dayEnd) {
			++_initYear;
			startOfSeasonOK = true;
		}
		else if (simStartDay < (_dayEnd - 365)) {
			--_initYear;
			startOfSeasonOK = false;
		}
		else
			startOfSeasonOK = (simStartDay <= _dayStart);

		simEndTime.showTimeAsBeginningOfDay(false);
		_endYear = simEndTime.year();
		simEndDay = simEndTime.dayOfYear();
		// Here the test is >= 60, so February 29 in an end year maps onto February 28's number.
		if (HecTime.isLeap(_endYear) && simEndDay >= 60)
			--simEndDay;
		boolean endOfSeasonOK;
		// Ending before this year's season starts makes the previous season the last one, which is
		// whole only if the end reaches its wrapped end; for a season of days 60 to 150, end day
		// 30 gives the previous year, whole.
		if (simEndDay < _dayStart) {
			--_endYear;
			endOfSeasonOK = (simEndDay >= (_dayEnd - 365));
		}
		else
			endOfSeasonOK = (simEndDay >= _dayEnd);


		// The years are set even when this returns false; firstTimeCompute only warns in that
		// case.
		return (
				startOfSeasonOK &&
				endOfSeasonOK &&
				(_initYear <= _endYear));
	}


	/**
	 * Needs _rankHydroLoc, _useIPOverride, _incrProbOverride and _synthList already set, then
	 * rebuilds _wyDist and refills the historical and synthetic name sets from it.
	 */
	private boolean getWaterYearData(String wyStart, String wyEnd)
	{
		_hydroHist.setWYStartEnd(wyStart, wyEnd);
		_histHydroDssRecEv = _hydroHist.getDSSRecEv(_rankHydroLoc);
		if (_histHydroDssRecEv == null)
			return false;

		_histWYToEventMap = _histHydroDssRecEv.getWYtoEventMap();
		if (_histWYToEventMap == null)
			return false;


		if (_useIPOverride)
			_wyDist = HsHydroHstIncrProbCompute.getWaterYearOverrideDistribution(_histHydroDssRecEv, _rankHydroDur, _synthList, _incrProbOverride);
		else
			_wyDist = HsHydroHstIncrProbCompute.getWaterYearComputedDistribution(_histHydroDssRecEv, _rankHydroDur, _synthList);


		int totWY = _wyDist.size();

		_histSet.clear();
		_synthSet.clear();
		_synthHydroDssRecEvs = new HashMap<String, DSSRecordEvents>();

		for (int i = 0; i < totWY; ++i) {

			ParseableWaterYear parsWY = _wyDist.getValue(i);

			if (parsWY.isHistoric())
				_histSet.add(parsWY.toString());
			else if (parsWY.isSynthetic()) {
				HsHydroHstSynthYrData synthWY = parsWY.getSyntheticValue();
				String syName = synthWY.getName();
				synthWY.setWYStartEnd(wyStart, wyEnd);
				DSSRecordEvents dssRecEv = synthWY.getHydroDSSRecEv(_rankHydroLoc);
				if (syName != null && dssRecEv != null) {
					_synthSet.add(syName);
					_synthHydroDssRecEvs.put(syName, dssRecEv);
				}
			}
		}

		return true;
	}


	/**
	 * Iterates _wyDist, so it must run after getWaterYearData; it fails when a distribution entry
	 * is neither historic nor synthetic.
	 */
	private boolean getForecastData(String wyStart, String wyEnd)
	{
		_fcstHist.setWYStartEnd(wyStart, wyEnd);
		Map<String, DSSRecordValues> histDSSRecValMap = new HashMap<String, DSSRecordValues>();

		for (String fLoc : _fcstLocSet) {

			DSSRecordValues dssRecVal = _fcstHist.getDSSRecVal(fLoc);

			// The settings dates are applied before any value array is read from the record.
			dssRecVal.setTimes(_fcstSettMap.get(fLoc).getDates());

			histDSSRecValMap.put(fLoc, dssRecVal);
		}

		_histWYtoFcstMap = new HashMap<Integer, FcstYearMap>();
		_synthToFcstMap = new HashMap<String, FcstYearMap>();

		int size = _wyDist.size();

		for (int i = 0; i < size; ++i) {
			ParseableWaterYear parsWY = _wyDist.getValue(i);

			if (parsWY.isHistoric()) {
				AbstractMap.SimpleEntry<Integer, Double> hYear = parsWY.getHistoricValue();
				Integer hiYear = hYear.getKey();

				FcstYearMap yearMap = new FcstYearMap();

				for (String fLoc : _fcstLocSet) {
					// Historic years take the value array for that year from the shared historical
					// record of each location.
					yearMap.put(fLoc, (histDSSRecValMap.get(fLoc)).getValArray(hiYear));
				}

				_histWYtoFcstMap.put(hiYear, yearMap);
			}
			else if (parsWY.isSynthetic()) {
				HsHydroHstSynthYrData sYear = parsWY.getSyntheticValue();

				FcstYearMap yearMap = new FcstYearMap();

				for (String fLoc : _fcstLocSet) {

					DSSRecordValues dssRecVal = sYear.getFcstDSSRecVal(fLoc);

					dssRecVal.setTimes(_fcstSettMap.get(fLoc).getDates());

					// Synthetic years take the first-year value array from their own forecast
					// record.
					yearMap.put(fLoc, dssRecVal.getFirstYearValArray());
				}

				_synthToFcstMap.put(sYear.getName(), yearMap);
			}
			else {
				System.out.println("getForecastData: " + "Forecast year not found.");
				return false;
			}
		}

		return true;
	}


	/**
	 * Returns false without a message when cancelled, when an argument is null, or when the method
	 * is not an HsHydroHst; other failures add a compute error message.
	 */
	public boolean firstTimeCompute(AbstractComputableManager cm, ComputeOptions co, HsHydrographAlt hsHydro)
	{
		if (_cancelCompute)
			return false;

		if (cm == null || hsHydro == null)
			return false;


		if (!getSeasonData(hsHydro)) {
			cm.addComputeErrorMessage("Failed to find season data for " + cm);
			return false;
		}

		// A window not holding whole seasons only adds warnings and an image; the compute
		// continues with the years found.
		boolean timeCheckOK = getSimYears(hsHydro, co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime());
		if (!timeCheckOK) {
			cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn1.Messg").getText());
			cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn2.Messg").getText());
			cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn3.Messg").getText());
			cm.addComputeImage("Images/wat/TimeWindowWarning.gif");
		}


		HsHydroMethod method = hsHydro.getMethod();
		if(! (method instanceof HsHydroHst) ) {
			return false;
		}
		HsHydroHst hsHst = (HsHydroHst)method;

		_hasForecast	= hsHst.hasForecast();
		_useIPOverride	= hsHst.useIPOverride();
		_incrProbOverride = hsHst.getIncrProbOverride();


		// Settings are copied before getWaterYearData because it reads the ranking location and
		// duration.
		HsHydroHstSettHydroData sett = hsHst.getHydrographSett();
		_rankHydroLoc		= sett.getRankLocation();
		_rankHydroDur		= sett.getRankDuration();
		_uncertHydroMethod	= sett.getUncertMethod();
		_uncertHydroUserYOR	= sett.getUncertUserYOR();

		List<String> hLocList = hsHst.getHydrographLocs();
		if (hLocList == null) {
			cm.addComputeErrorMessage("Failed to find hydrograph locations for " + cm);
			return false;
		}
		// Copying into the sorted set drops duplicate location names.
		_hydroLocSet.clear();
		for (int j = 0; j < hLocList.size(); ++j) {
			String hLoc = hLocList.get(j);

			_hydroLocSet.add(hLoc);
		}

		_hydroHist = hsHst.getHydrographHist();
		_synthList = hsHst.getSynthYrs();
		if (_hydroHist == null || _synthList == null) {
			cm.addComputeErrorMessage("Failed to find water year data for " + cm);
			return false;
		}

		if (!getWaterYearData(hsHydro.getStartSeason(), hsHydro.getEndSeason())) {
			cm.addComputeErrorMessage("Failed to find water year data for " + cm);
			return false;
		}


		// Forecast loading comes last because getForecastData walks the distribution built just
		// above.
		if (_hasForecast) {
			_fcstHist = hsHst.getForecastHist();
			_fcstSettMap = hsHst.getForecastSett().getLocTable();

			List<String> fLocList = hsHst.getForecastLocs();
			if (fLocList == null) {
				cm.addComputeErrorMessage("Failed to find forecast locations for " + cm);
				return false;
			}
			_fcstLocSet.clear();
			for (int j = 0; j < fLocList.size(); ++j) {
				String fLoc = fLocList.get(j);

				_fcstLocSet.add(fLoc);
			}

			if (!getForecastData(hsHydro.getStartSeason(), hsHydro.getEndSeason())) {
				cm.addComputeErrorMessage("Failed to find forecast data for " + cm);
				return false;
			}
		}

		return true;
	}


	/**
	 * Fails at once if cancelled; otherwise it rebuilds _waterYears for every year from _initYear
	 * to _endYear.
	 */
	public boolean computeOneLifeCycle(AbstractComputableManager cm, ComputeOptions co, List<DataLocation> inputDataLocs)
	{
		if (_cancelCompute)
			return false;


		// The realization stream drives the sub-sample draw and the life-cycle stream is stored
		// under the year key; the same Randomizer goes to every water-year compute.
		Randomizer randomizer = new Randomizer(co.isFrmCompute());

		randomizer.put(HIST_PREFIX_KEY + SUBS_KEY, co.getRealizationRandom());
		randomizer.put(HIST_PREFIX_KEY + YEAR_KEY, co.getLifeCycleRandom());


		Random rdm = randomizer.get(HIST_PREFIX_KEY + SUBS_KEY);

		if ("None".equalsIgnoreCase(_uncertHydroMethod)) {
			_subSampleDist = _wyDist;
			_subSampleNameList.clear();
		}
		else if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod))
			selectSubSample(rdm, _uncertHydroUserYOR);
		else
			selectSubSample(rdm, _histSet.size()); 	// "Historical_Record"

		// Reset so event numbering restarts at zero each life cycle.
		_eventCnt = 0;
		_waterYears.clear();

		for (int year = _initYear; year <= _endYear; ++year) {

			// Cancellation is checked between years, so a year already started runs to its end.
			if (_cancelCompute)
				break;

			HsHydroHstWaterYearCompute wyCompute = new HsHydroHstWaterYearCompute();
			// Passes the year index, 0 for _initYear, and the running event count as the event
			// offset; on failure _waterYears keeps the years finished before it.
			if (!wyCompute.computeOneWaterYear(cm, co, randomizer,
					(year - _initYear),
					_dayStart, _dayEnd, year,
					_subSampleDist,
					_histWYToEventMap, _histHydroDssRecEv, _hydroHist,
					_synthHydroDssRecEvs,
					_eventCnt,
					_hasForecast, _fcstSettMap,
					_histWYtoFcstMap, _synthToFcstMap))
				return false;
			_waterYears.add(wyCompute);
			_eventCnt += wyCompute.getNumEventsComputed();
		}

		return true;
	}


	/**
	 * Draws sampleSize years with replacement by inverse CDF, each weighted 1.0/sampleSize: for
	 * size 4 every draw gets 0.25, and a year drawn twice holds two entries; a size of zero or
	 * less draws nothing.
	 */
	private void selectSubSample (Random rdm, int sampleSize)
	{
		_subSampleDist = new DiscreteDist<ParseableWaterYear>();

		_subSampleNameList.clear();

		for (int samp = 0; samp < sampleSize; ++samp) {
			ParseableWaterYear parsWY = _wyDist.invCDF(rdm.nextDouble());

			_subSampleDist.add(samp, 1.0/sampleSize, parsWY);

			_subSampleNameList.add(parsWY.toString());
		}
	}


	/**
	 * Only sets the flag; the running life cycle stops at its next year boundary.
	 */
	public boolean cancelCompute()
	{
		_cancelCompute = true;

		return true;
	}


	/**
	 * Joins each water year's run-time windows in year order; a null water year or null sub-list
	 * makes the whole result null.
	 */
	public List<RunTimeWindow> getRTWEvents(int dt, int inc)
	{
		int size, i;
		List<RunTimeWindow> subRtwEvList;

		if (_waterYears == null)
			return null;

		size = _waterYears.size();
		List<RunTimeWindow> rtwEvList = new ArrayList<RunTimeWindow>();

		for (i = 0; i < size; i++) {

			HsHydroHstWaterYearCompute wy = _waterYears.get(i);
			if (wy == null)
				return null;

			subRtwEvList = wy.getRTWEvents(dt, inc);
			if (subRtwEvList == null)
				return null;

			rtwEvList.addAll(subRtwEvList);
		}

		return rtwEvList;
	}


	/**
	 * Writes one paired-data curve in which x is the event number from 1 and y is the data year of
	 * that event; it returns false on null inputs or a nonzero write code.
	 */
	@Override
	public boolean writeDssOutput(ComputeOptions co, String hsAltName)
	{
		if (co == null || hsAltName == null)
			return false;

		String fileName = co.getDssFilename();
		String fPart = co.getFpart();
		if (fileName == null || fPart == null)
			return false;

		String eventTxt = HydrologicSamplingI18n.getI18n("HSDssOut.Event").getText();
		String yearTxt = HydrologicSamplingI18n.getI18n("HSDssOut.Year").getText();
		String hYearsTxt = HydrologicSamplingI18n.getI18n("HSDssOut.DYears").getText();

		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(fileName);

		DSSPathname pathname = new DSSPathname();
		pathname.setBPart(hsAltName);
		// Part C joins the event and year labels with a hyphen; part D is left empty.
		pathname.setCPart(eventTxt + "-" +  yearTxt);
		pathname.setDPart("");
		pathname.setEPart(hYearsTxt);
		pathname.setFPart(fPart);
		dssId.setDSSPath(pathname.getPathname(true));

		PairedDataContainer pdc = new PairedDataContainer();
		pdc = new PairedDataContainer();
		pdc.fileName = fileName;
		pdc.fullName = pathname.getPathname(true);
		pdc.location = "";
		pdc.version = pathname.fPart();
		pdc.xparameter = eventTxt;
		pdc.xunits = "";
		pdc.yparameter = yearTxt;
		pdc.yunits = "";
		pdc.numberCurves = 1;
		pdc.labels = new String[] { hYearsTxt };
		pdc.labelsUsed = true;


		// data to be saved
		int[] eventDataYears = getEventDataYears();
		// Events with data years 1950, 1962 and 1950 give the ordinates (1, 1950), (2, 1962) and
		// (3, 1950); with no water years zero ordinates are written.
		int numEDY = eventDataYears.length;
		int[] eventNumbers = new int[numEDY];

		pdc.numberOrdinates = numEDY;

		pdc.xOrdinates = new double[numEDY];
		pdc.yOrdinates = new double[1][];
		pdc.yOrdinates[0] = new double[numEDY];


		for (int i = 0; i < numEDY; i++) {
			eventNumbers[i] = i + 1;
			pdc.xOrdinates[i] = eventNumbers[i];
			pdc.yOrdinates[0][i] = eventDataYears[i];
		}


		// write data to file
		if (0 != DssFileManagerImpl.getDssFileManager().write(pdc)){
			System.out.println("Failed to save Data Years to DSS");
			return false;
		}


		return true;
	}


	/**
	 * Makes two passes: the first gathers each water year's array and the total length, the second
	 * copies them end to end; a null water year contributes nothing.
	 */
	public int[] getEventDataYears()
	{
		HsHydroHstWaterYearCompute wy;
		int[] eventDataYearsFromWY;

		int numWY = _waterYears.size();
		int[][] eventDataYearsFromWYs = new int[numWY][];
		int numDataYears = 0;

		for (int i = 0; i < numWY; ++i) {

			eventDataYearsFromWY = new int[0];

			wy = _waterYears.get(i);
			if (wy != null)
				eventDataYearsFromWY = wy.getEventDataYears();

			eventDataYearsFromWYs[i] = eventDataYearsFromWY;
			numDataYears += eventDataYearsFromWY.length;
		}


		int[] eventDataYears = new int[numDataYears];

		int len = 0;
		int addedDataYears = 0;

		// For arrays of lengths 2, 0 and 3 the copies land at offsets 0, 2 and 2 in a length-5
		// result.
		for (int i = 0; i < numWY; ++i) {

			len = eventDataYearsFromWYs[i].length;
			System.arraycopy(eventDataYearsFromWYs[i], 0, eventDataYears, addedDataYears, len);
			addedDataYears += len;
		}

		return eventDataYears;
	}


	public static void appendNewInputDataLocations (HsHydroHst hsHst, List<DataLocation> datalocations)
	{
	}


	/**
	 * Builds a DataLocation for every non-empty location key in the hydrograph and forecast DSS
	 * tables; element 4 of each table entry becomes path part E.
	 */
	public static List<DataLocation> getOutputDataLocations (HsHydroHst hsHst, String partF)
	{
		List<DataLocation> datalocations = new ArrayList<DataLocation>();

		HsHydroHstHistHydroData hydro = hsHst.getHydrographHist();
		if (hydro != null) {
			Map<String, String[]> hydroMap = hydro.getLocDSSTable();
			if (hydroMap != null) {
				Set<String> keys = hydroMap.keySet();
				if (keys != null && !keys.isEmpty()) {
					for (String loc : keys) {
						if (loc != null && !loc.isEmpty()) {
							String[] dssData = hydroMap.get(loc);

							DataLocation dl = new DataLocation();
							dl.setName( loc);
							dl.setParameter("Flow");
							if( dl.getGeoLocation() != null)
								dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
							// For location L and part F value P this gives /Hydrograph/L/FLOW//,
							// then element 4, then /P/.
							dl.setDssPath("/Hydrograph" + "/" +
											loc + "/" +
											TS_OUT_PART_C_HYDRO + "//" +
											dssData[4] + "/" +
											partF + "/");
							datalocations.add(dl);
						}
					}
				}
			}
		}

		HsHydroHstHistFcstData fcst = hsHst.getForecastHist();
		if (fcst != null) {
			Map<String, String[]> fcstMap = fcst.getLocDSSTable();
			if (fcstMap != null) {
				Set<String> keys = fcstMap.keySet();
				if (keys != null && !keys.isEmpty()) {
					for (String loc : keys) {
						if (loc != null && !loc.isEmpty()) {
							String[] dssData = fcstMap.get(loc);

							DataLocation dl = new DataLocation();
							dl.setName( loc);
							dl.setParameter("Stor");
							if( dl.getGeoLocation() != null)
								dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
							// Forecast locations use part A "Forecast", part C STOR and parameter
							// "Stor".
							dl.setDssPath("/Forecast" + "/" +
											loc + "/" +
											TS_OUT_PART_C_FCST + "//" +
											dssData[4] + "/" +
											partF + "/");
							datalocations.add(dl);
						}
					}
				}
			}
		}

		return datalocations;
	}


	/**
	 * Adds one flow variable per hydrograph location and one storage variable per forecast
	 * location, in the current display unit system; both location lists are used without null
	 * checks.
	 */
	public static List<ConvergenceVariable> getAvailConvVariables (HsHydroHst hsHst)
	{
		List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();

		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		List<String> hLocList = hsHst.getHydrographLocs();
		if (!hLocList.isEmpty()) {

			for (int j = 0; j < hLocList.size(); ++j) {
				String hLoc = hLocList.get(j);

				DoubleConvergenceVariable var = new DoubleConvergenceVariable();

				var.setName(hLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Maximum Flow at this location");
				var.setParamId(Parameter.PARAMID_FLOW);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));

				vars.add(var);
			}
		}

		List<String> fLocList = hsHst.getForecastLocs();
		// Forecast variables are added whenever the list is non-empty, without checking the
		// forecast flag.
		if (!fLocList.isEmpty()) {

			for (int j = 0; j < fLocList.size(); ++j) {
				String fLoc = fLocList.get(j);

				DoubleConvergenceVariable var = new DoubleConvergenceVariable();

				var.setName(fLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Forecast storage at this location");
				var.setParamId(Parameter.PARAMID_STORKAF);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, uSys));

				vars.add(var);
			}
		}

		return vars;
	}


	/**
	 * Same layout as getAvailConvVariables, producing save-flag variables.
	 */
	public static List<SaveFlagVariable> getAvailSaveFlagVariables (HsHydroHst hsHst)
	{
		List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();

		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		List<String> hLocList = hsHst.getHydrographLocs();
		if (!hLocList.isEmpty()) {

			for (int j = 0; j < hLocList.size(); ++j) {
				String hLoc = hLocList.get(j);

				SaveFlagVariable var = new SaveFlagVariable();

				var.setName(hLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Maximum Flow at this location");
				var.setParamId(Parameter.PARAMID_FLOW);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));

				vars.add(var);
			}
		}

		List<String> fLocList = hsHst.getForecastLocs();
		if (!fLocList.isEmpty()) {

			for (int j = 0; j < fLocList.size(); ++j) {
				String fLoc = fLocList.get(j);

				SaveFlagVariable var = new SaveFlagVariable();

				var.setName(fLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Forecast storage at this location");
				var.setParamId(Parameter.PARAMID_STORKAF);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, uSys));

				vars.add(var);
			}
		}

		return vars;
	}

	/**
	 * Same layout again, producing output variables for the same locations and units.
	 */
	public static List<OutputVariable> getAvailOutputVariables (HsHydroHst hsHst)
	{
		List<OutputVariable> vars = new ArrayList<OutputVariable>();

		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		List<String> hLocList = hsHst.getHydrographLocs();
		if (!hLocList.isEmpty()) {

			for (int j = 0; j < hLocList.size(); ++j) {
				String hLoc = hLocList.get(j);

				OutputVariableImpl var = new OutputVariableImpl();

				var.setName(hLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Maximum Flow at this location");
				var.setParamId(Parameter.PARAMID_FLOW);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));

				((List) vars).add(var);
			}
		}

		List<String> fLocList = hsHst.getForecastLocs();
		if (!fLocList.isEmpty()) {

			for (int j = 0; j < fLocList.size(); ++j) {
				String fLoc = fLocList.get(j);

				OutputVariableImpl var = new OutputVariableImpl();

				var.setName(fLoc);
				var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
				var.setDescription("Forecast storage at this location");
				var.setParamId(Parameter.PARAMID_STORKAF);
				var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, uSys));

				((List) vars).add(var);
			}
		}

		return vars;
	}

	/**
	 * Maps a life-cycle-wide event index to a water year by cumulative counts; for counts 3, 0 and
	 * 2, event 4 passes the first two years at offset 3 and reaches the third year as local event
	 * 1.
	 */
	@Override
	public boolean computeTrackableVars(List<?> vars, int event)
	{
		// get water year
		if (event < 0)
			return false;
		
		int incEvents = 0; // inclusive events

		int numWY = (_waterYears == null) ? 0 : _waterYears.size();
		HsHydroHstWaterYearCompute wyCompute;
		int eventsInYear;

		for (int i = 0; i < numWY; i++) {

			wyCompute = _waterYears.get(i);
			eventsInYear = wyCompute.getNumEventsComputed();

			if (incEvents + eventsInYear > event) {
				return wyCompute.computeTrackableVars(vars, event - incEvents);
			}
			incEvents += eventsInYear;
		}

		// A negative event or one at or past the total count returns false.
		return false;
	}
}
