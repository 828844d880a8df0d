/*
 * Drives the HydroArt sampling compute of HS1 for one alternative. firstTimeCompute must run
 * before any computeOneLifeCycle call: it reads the rate, season and year-range settings, clones
 * the HydroArt inputs, records location and shape-set names, factors the inflow correlation matrix
 * and builds cumulative shape-set weights. Each computeOneLifeCycle call draws correlated
 * parameter errors per inflow and a separate error for basin-average precipitation, then builds
 * sampled frequency distributions for inflows, local flows and precipitation. It hands these, with
 * the season distribution, to one HsHydroArtWaterYearCompute per year, and keeps the years that
 * produced events for XML, report, event-window and trackable-variable output. The static methods
 * build data locations and variable lists straight from an HsHydroArt, without using any compute
 * state.
 */
package hec2.wat.plugin.hs.hs1.command;

import com.rma.model.AbstractComputableManager;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.GeoLocation;
import hec2.model.ScalarDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.Randomizer;
import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.stats.AbstractContDist;
import rma.stats.ChiSqDist;
import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.EmpiricalClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.GevClipDist;
import rma.stats.GevDist;
import rma.stats.Log10NormalClipDist;
import rma.stats.Log10NormalDist;
import rma.stats.LogPearson3ClipDist;
import rma.stats.LogPearson3Dist;
import rma.stats.NormalClipDist;
import rma.stats.NormalDist;
import rma.stats.Pearson3ClipDist;
import rma.stats.Pearson3Dist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/** 
 * The top-level object for organizing the computations for the HydroArt method of HS1.
 */
public class HsHydroArtCompute extends HsMethodCompute {

  /**
   * storage for all the input locations and ICs, etc. that the user selects
   */
  private SortedSet<String> _infFlowsSet = new TreeSet<String>();
  /**
   * Names of local-flow sites, hyetograph locations and shape sets. Like the headwater set above,
   * each is a sorted set, so duplicate names collapse and XML and report output list them
   * alphabetically rather than in input order.
   */
  private SortedSet<String> _locFlowsSet = new TreeSet<String>();
  private SortedSet<String> _hyePrecpSet = new TreeSet<String>();
  private SortedSet<String> _shpsSet = new TreeSet<String>();

  /**
   * Water years of the latest realization that produced at least one event, in increasing year
   * order. The list is cleared by firstTimeCompute, by readXML and at the start of each
   * computeOneLifeCycle.
   */
  private List<HsHydroArtWaterYearCompute> _waterYears = new ArrayList();

  /**
   * Get method for accessing list of results from HydroArtWaterYearCompute For
   * testing primarily.
   *
   * @return list of HydroArtWaterYearCompute objects
   */
  public List<HsHydroArtWaterYearCompute> getWaterYears() {
    // Returns the live list, so a caller's changes alter what writeXML, writeReport, getRTWEvents
    // and computeTrackableVars see.
    return _waterYears;
  }

  /**
   * Lists for keeping track of randomly sampled distributions for report display.
   * Rebuilt for each realization.
   */
  private List<String>
          _subSampleFlowDistribList = new ArrayList<String>();
  /**
   * Rebuilt by getLocDistribArray with one description per local flow, in input order. The
   * precipitation string below is set by getHyetoDistrib; while it stays empty, writeXML and
   * writeReport skip the precipitation entry.
   */
  private List<String> _subSampleLFlowDistribList = new ArrayList<String>();
  private String _subSamplePrecipDistrib = "";

  /**
   * Randomizer keys are built as ART_PREFIX_KEY, then one of these keys, then a site name, for
   * example HS_ART_LocErr followed by the site name. Each site thus gets its own random stream for
   * each purpose.
   */
  public static final String ART_PREFIX_KEY = "HS_ART_";
  public static final String LOCERR_KEY = "LocErr";
  public static final String NUMEVS_KEY = "NumEvs";
  public static final String EVDATE_KEY = "EvDate";
  public static final String SELSHP_KEY = "SelShp";
  public static final String HYPCUB_KEY = "HypCub";
  public static final String PKFLOW_KEY = "PkFlow";
  public static final String AVPRCP_KEY = "AvPrcp";

  /**
   * Pathname parts used by getOutputDataLocations: the C part is FLOW for inflow and local-flow
   * sites and PRECIP-INC for hyetograph locations.
   */
  public static final String TS_OUT_PART_A = "";
  public static final String TS_FLOW_PART_C = "FLOW";
  public static final String TS_PRCP_PART_C = "PRECIP-INC";

  /**
   * Appended to a site name to form the maximum-flow variable name in the convergence, save-flag
   * and output variable lists.
   */
  public static final String ART_POSTFIX_MAX_FLOW = " - MAX FLOW";

  /**
   * event-separtion and rate modality for extreme flow. This input applies
   * everywhere
   */
  private HsHydrographAlt.RateType _rateMod;    // Rate modality
  private double _rate;              // if partial rate requested, this holds rate; otherwise, it is 1.
  /**
   * Set to 28 by getRateData whenever the modality is not Partial.
   */
  private int _sepr;              // if partial rate requested, separation interval
  /**
   * season distribution
   */
  private HsHydrographAlt.SsnType _ssn;      // seasonality result
  /**
   * Samples day-of-year numbers on the 365-day calendar of 1900. For a season crossing the new
   * year, days after 31 Dec continue as 366 and up, so samples can exceed 365.
   */
  private ContDist _distrib;             // the distribution used to generate season, year starts at 1 Jan 1900
  private int _dayStart;         // lower limit for the distribution day-of-year
  /**
   * Kept above _dayStart: 365 is added when the end date falls before the start, so 1 Nov to 31
   * Mar gives 305 to 455.
   */
  private int _dayEnd;           // upper limit for the distribution day-of-year
  /**
   * year range for distribution
   */
  private int _initYear;
  /**
   * Inclusive range of season start years. computeOneLifeCycle runs one water year for each year
   * in it, so no water year runs when _initYear is above _endYear.
   */
  private int _endYear;

  /**
   * cloned inputs to the ART method
   */
  private HsHydroArt _hsArt;

  /**
   * custom arrays for selecting weighted random samplings of ICs, etc.
   */
  private double[] _shpProb;

  /**
   * latin hypercube table permutation of ranks
   */
  private int[][] _lhPerm;   // one row per inflow location
  /**
   * Filled by the correlation data's cholesky call in firstTimeCompute, with one row per inflow.
   * transformToCorrelatedNormal reads only the entries on or below the diagonal.
   */
  private double[][] _chol;   // correlation matrix, in Cholesky decomposition form
  /**
   * Single-row counterpart of _lhPerm for basin-average precipitation. Both are allocated in
   * firstTimeCompute and the same arrays are passed to every water year compute.
   */
  private int[] _lhPermPrecip;

  /**
   * Number of events in the water years already computed in the current realization. Each new
   * water year receives it as its starting count, and it then advances by that year's event total.
   */
  private Integer _eventCnt = 0;

  /**
   * for canceling the computation
   */
  private transient boolean _cancelCompute = false;

  /**
   * HsHydroAltCompute constructor.
   */
  public HsHydroArtCompute() {
    super();
  }

  /**
   * Write HsHydroArtCompute data to XML
   *
   * @param elem - Element
   * @return - true on success or false if not
   */
  @Override
  public boolean writeXML(Element elem) {
    // Each name set is written as a list of Location or ShapeSet elements carrying a Name
    // attribute, and an empty list is left out.
    if (elem == null) {
      return false;
    }

    Element infList = new Element("HeadwaterFlows");		// Do not translate
    Iterator<String> itI = _infFlowsSet.iterator();
    while (itI.hasNext()) {
      String infName = itI.next();
      Element childI = new Element("Location");			// Do not translate
      childI.setAttribute("Name", infName);			// Do not translate
      infList.addContent(childI);
    }
    if (!infList.getChildren().isEmpty()) {
      elem.addContent(infList);
    }

    Element locList = new Element("LocalFlows");		// Do not translate
    Iterator<String> itL = _locFlowsSet.iterator();
    while (itL.hasNext()) {
      String locName = itL.next();
      Element childL = new Element("Location");			// Do not translate
      childL.setAttribute("Name", locName);			// Do not translate
      locList.addContent(childL);
    }
    if (!locList.getChildren().isEmpty()) {
      elem.addContent(locList);
    }

    Element hyeList = new Element("HyetographLocations");	// Do not translate
    Iterator<String> itH = _hyePrecpSet.iterator();
    while (itH.hasNext()) {
      String hyeName = itH.next();
      Element childH = new Element("Location");			// Do not translate
      childH.setAttribute("Name", hyeName);			// Do not translate
      hyeList.addContent(childH);
    }
    if (!hyeList.getChildren().isEmpty()) {
      elem.addContent(hyeList);
    }

    Element shpList = new Element("ShapeSets");			// Do not translate
    Iterator<String> itS = _shpsSet.iterator();
    while (itS.hasNext()) {
      String shpName = itS.next();
      Element childS = new Element("ShapeSet");			// Do not translate
      childS.setAttribute("Name", shpName);			// Do not translate
      shpList.addContent(childS);
    }
    // The shape-set list is required. Without it the method returns false after the location lists
    // are already in elem, and no distributions or water years are written.
    if (shpList.getChildren().size() == 0) {
      return false;
    }
    elem.addContent(shpList);

    Element ssfList = new Element("RealizationSpecificPrimaryFlowDistributions");
    Iterator<String> itSSF = _subSampleFlowDistribList.iterator();
    while (itSSF.hasNext()) {
      String ssfDistrib = itSSF.next();
      // Cuts an empirical description just after the nine-letter word Empirical, dropping its
      // multi-line exceedance table. A description "SITE: Empirical" followed by the table is
      // stored as just "SITE: Empirical".
      int idx = ssfDistrib.indexOf("Empirical");
      if (idx >= 0) {
        ssfDistrib = ssfDistrib.substring(0, idx + 9);
      }
      Element childSSF = new Element("PrimaryFlow");
      childSSF.setAttribute("DistributionData", ssfDistrib);
      ssfList.addContent(childSSF);
    }
    if (ssfList.getChildren().size() > 0) {
      elem.addContent(ssfList);
    }

    Element sslfList = new Element("RealizationSpecificSecondaryFlowData");
    Iterator<String> itSSLF = _subSampleLFlowDistribList.iterator();
    while (itSSLF.hasNext()) {
      String sslfDistrib = itSSLF.next();
      // Secondary-flow descriptions are cut the same way, so their tables are not stored either.
      int idx = sslfDistrib.indexOf("Empirical");
      if (idx >= 0) {
        sslfDistrib = sslfDistrib.substring(0, idx + 9);
      }
      Element childSSLF = new Element("SecondaryFlow");
      childSSLF.setAttribute("LinkData", sslfDistrib);
      sslfList.addContent(childSSLF);
    }
    if (sslfList.getChildren().size() > 0) {
      elem.addContent(sslfList);
    }

    // Written only when getHyetoDistrib has set a description in this realization, or when readXML
    // restored one.
    if (_subSamplePrecipDistrib != null && !_subSamplePrecipDistrib.isEmpty()) {
      String sspDistrib = _subSamplePrecipDistrib;
      int idx = sspDistrib.indexOf("Empirical");
      if (idx >= 0) {
        sspDistrib = sspDistrib.substring(0, idx + 9);
      }
      Element childSSP = new Element("RealizationSpecificPrecipDistribution");
      childSSP.setAttribute("DistributionData", sspDistrib);
      elem.addContent(childSSP);
    }

    Element wyList = new Element("WaterYears");
    // A water year whose own writeXML fails is left out without failing the whole write.
    for (int i = 0; i < _waterYears.size(); ++i) {
      HsHydroArtWaterYearCompute wyr = _waterYears.get(i);
      Element childY = new Element("WaterYear");
      if (wyr.writeXML(childY)) {
        wyList.addContent(childY);
      }
    }
    if (wyList.getChildren().size() > 0) {
      elem.addContent(wyList);
    }
    return true;
  }

  /**
   * Read HsHydroArtCompute data from XML
   *
   * @param elem - Element describing HsHydroArtCompute data
   * @return - true on success or false if not
   */
  @Override
  public boolean readXML(Element elem) {
    if (elem == null) {
      return false;
    }

    // Each list is cleared before reading, so a read replaces the current state rather than
    // merging into it. Entries without their attribute are skipped, and a missing section leaves
    // its list empty while the method still returns true.
    _infFlowsSet.clear();
    Element infList = elem.getChild("HeadwaterFlows");			// Do not translate
    if (infList != null) {
      List childrenI = infList.getChildren();
      for (int i = 0; i < childrenI.size(); ++i) {
        Element childI = (Element) childrenI.get(i);
        String infName = childI.getAttributeValue("Name");
        if (infName != null) {
          _infFlowsSet.add(infName);
        }
      }
    }

    _locFlowsSet.clear();
    Element locList = elem.getChild("LocalFlows");			// Do not translate
    if (locList != null) {
      List childrenL = locList.getChildren();
      for (int i = 0; i < childrenL.size(); ++i) {
        Element childL = (Element) childrenL.get(i);
        String locName = childL.getAttributeValue("Name");
        if (locName != null) {
          _locFlowsSet.add(locName);
        }
      }
    }

    _hyePrecpSet.clear();
    Element hyeList = elem.getChild("HyetographLocations");	// Do not translate
    if (hyeList != null) {
      List childrenH = hyeList.getChildren();
      for (int i = 0; i < childrenH.size(); ++i) {
        Element childH = (Element) childrenH.get(i);
        String hyeName = childH.getAttributeValue("Name");
        if (hyeName != null) {
          _hyePrecpSet.add(hyeName);
        }
      }
    }

    _shpsSet.clear();
    Element shpList = elem.getChild("ShapeSets");		// Do not translate
    if (shpList != null) {
      List childrenS = shpList.getChildren();
      for (int i = 0; i < childrenS.size(); ++i) {
        Element childS = (Element) childrenS.get(i);
        String shpName = childS.getAttributeValue("Name");
        if (shpName != null) {
          _shpsSet.add(shpName);
        }
      }
    }

    _subSampleFlowDistribList.clear();
    Element ssfList = elem.getChild("RealizationSpecificPrimaryFlowDistributions");
    if (ssfList != null) {
      List childrenSSF = ssfList.getChildren();
      for (int i = 0; i < childrenSSF.size(); ++i) {
        Element childSSF = (Element) childrenSSF.get(i);
        // Stored exactly as read, so empirical descriptions restored from XML carry only the cut
        // "Empirical" label and no table.
        String ssfDistrib = childSSF.getAttributeValue("DistributionData");
        if (ssfDistrib != null) {
          _subSampleFlowDistribList.add(ssfDistrib);
        }
      }
    }

    _subSampleLFlowDistribList.clear();
    Element sslfList = elem.getChild("RealizationSpecificSecondaryFlowData");
    if (sslfList != null) {
      List childrenSSLF = sslfList.getChildren();
      for (int i = 0; i < childrenSSLF.size(); ++i) {
        Element childSSLF = (Element) childrenSSLF.get(i);
        String sslfDistrib = childSSLF.getAttributeValue("LinkData");
        if (sslfDistrib != null) {
          _subSampleLFlowDistribList.add(sslfDistrib);
        }
      }
    }

    // Reset to empty, so a file without this element leaves no precipitation description behind
    // from an earlier realization.
    _subSamplePrecipDistrib = "";
    Element childSSP = elem.getChild("RealizationSpecificPrecipDistribution");
    if (childSSP != null) {
      String sspDistrib = childSSP.getAttributeValue("DistributionData");
      if (sspDistrib != null) {
        _subSamplePrecipDistrib = sspDistrib;
      }
    }

    _waterYears.clear();
    Element wyList = elem.getChild("WaterYears");				// Do not translate
    if (wyList != null) {
      List childrenY = wyList.getChildren();
      for (int i = 0; i < childrenY.size(); ++i) {
        Element childY = (Element) childrenY.get(i);
        // Each water year is rebuilt from its own element. Years whose readXML fails are dropped,
        // which shifts the year positions that computeTrackableVars walks through.
        HsHydroArtWaterYearCompute wyr = new HsHydroArtWaterYearCompute();
        if (wyr.readXML(childY)) {
          _waterYears.add(wyr);
        }
      }
    }

    return true;
  }

  /**
   * Method to write Compute details to report.
   *
   * @param writer
   * @return true on success, false on fail
   * @throws IOException
   */
  @Override
  public boolean writeReport(BufferedWriter writer) throws IOException {
    // Sections are written in a fixed order: location lists, primary-flow and precipitation
    // descriptions, shape sets, then each water year's report. Empty location and description
    // sections are left out, but the shape-set and sampled-data headers are always written.
    if (writer == null) {
      return false;
    }

    if (_infFlowsSet == null) {
      return false; // check input parameters
    }
    if (!_infFlowsSet.isEmpty()) {
      writer.write("Headwater Flow List: ");			// Do not translate
      writer.newLine();
      Iterator<String> itI = _infFlowsSet.iterator();
      while (itI.hasNext()) {
        writer.write("\t");
        writer.write("Location: " + itI.next());	// Do not translate
        writer.newLine();
      }
    }
    if (_locFlowsSet == null) {
      return false;
    }	// check input parameters
    if (!_locFlowsSet.isEmpty()) {
      writer.write("Local Flow List: ");			// Do not translate
      writer.newLine();
      Iterator<String> itL = _locFlowsSet.iterator();
      while (itL.hasNext()) {
        writer.write("\t");
        writer.write("Location: " + itL.next());	// Do not translate
        writer.newLine();
      }
    }
    if (_hyePrecpSet == null) {
      return false;
    }	// check input parameters
    if (!_hyePrecpSet.isEmpty()) {
      writer.write("Hyetograph Location List: ");		// Do not translate
      writer.newLine();
      Iterator<String> itH = _hyePrecpSet.iterator();
      while (itH.hasNext()) {
        writer.write("\t");
        writer.write("Location: " + itH.next());	// Do not translate
        writer.newLine();
      }
    }
    writer.newLine();

    if (_subSampleFlowDistribList == null) {
      return false;
    }
    if (!_subSampleFlowDistribList.isEmpty()) {
      writer.write("Realization-Specific Primary Flow Distributions: ");		// Do not translate
      writer.newLine();
      Iterator<String> itSSF = _subSampleFlowDistribList.iterator();
      while (itSSF.hasNext()) {
        writer.write("\t");
        String ssfDistrib = itSSF.next();
        // Unlike writeXML, the full description is written here, including the exceedance table of
        // an empirical distribution.
        writer.write(ssfDistrib);
        writer.newLine();
      }
    }
    if (_subSamplePrecipDistrib != null && !_subSamplePrecipDistrib.isEmpty()) {
      writer.write("Realization-Specific Precipitation Distribution: ");		// Do not translate
      writer.newLine();
      writer.write("\t");
      String sspDistrib = _subSamplePrecipDistrib;
      writer.write(sspDistrib);
      writer.newLine();
    }

    writer.newLine();
    if (_shpsSet == null) {
      return false;
    }
    writer.write("Shape Sets: ");			// Do not translate
    writer.newLine();
    Iterator<String> itS = _shpsSet.iterator();
    while (itS.hasNext()) {
      writer.write("\t");
      writer.write("Shape Set: " + itS.next());	// Do not translate
      writer.newLine();
    }

    if (_waterYears == null) {
      return false;
    }	// check input parameters
    writer.write("Sampled Data: ");			// Do not translate
    writer.newLine();
    for (int i = 0; i < _waterYears.size(); ++i) {
      _waterYears.get(i).writeReport(writer);
    }
    return true;
  }

  /**
   * Read the rate modality, rate and event separation from the alternative
   *
   * @param hsHydro
   * @return
   */
  private boolean getRateData(HsHydrographAlt hsHydro) {
    // Only a Partial modality reads the rate and the event separation from the alternative; every
    // other modality keeps rate 1 and separation 28. Returns false only for a null alternative.
    if (hsHydro == null) {
      return false;
    }

    _rateMod = hsHydro.getRateModality();
    _rate = 1.;
    _sepr = 28;
    if (_rateMod == HsHydrographAlt.RateType.Partial) {
      _rate = hsHydro.getPartialRate();
      _sepr = hsHydro.getEventSep();
    }

    return true;
  }

  /**
   * Parse the season input
   *
   * @param hsHydro
   * @return
   */
  private boolean getSeasonData(HsHydrographAlt hsHydro) {
    if (hsHydro == null) {
      return false;
    }

    _ssn = hsHydro.getSeasonShape();
    // Season dates come as month-day text. Appending 1900, a non-leap year, turns each into a day
    // of the year on a 365-day calendar, and any date that cannot be parsed ends the method with
    // false.
    HecTime dateStart = new HecTime(hsHydro.getStartSeason() + "1900", 3);
    if (!dateStart.isDefined()) {
      return false;
    }
    _dayStart = dateStart.dayOfYear();
    HecTime dateEnd = new HecTime(hsHydro.getEndSeason() + "1900", 3);
    if (!dateEnd.isDefined()) {
      return false;
    }
    _dayEnd = dateEnd.dayOfYear();
    // A season crossing the new year stays an increasing interval. For example, a start of 1 Nov
    // (day 305) and an end of 31 Mar (day 90) become 305 to 455.
    if (dateEnd.lessThan(dateStart)) {
      _dayEnd += 365;
    }

    if (_ssn == HsHydrographAlt.SsnType.Uniform) {
      _distrib = new UnifDist(_dayStart, _dayEnd);
    } else if (_ssn == HsHydrographAlt.SsnType.Triangular) {
      HecTime datePeak = new HecTime(hsHydro.getPeakSeason() + "1900", 3);
      if (!datePeak.isDefined()) {
        return false;
      }
      int dayPeak = datePeak.dayOfYear();
      // A peak before the start date moves into the wrapped range the same way. A 15 Jan peak in a
      // season starting 1 Nov becomes 15 + 365 = 380.
      if (datePeak.lessThan(dateStart)) {
        dayPeak += 365;
      }
      _distrib = new TriangDist(_dayStart, dayPeak, _dayEnd);
    } else if (_ssn == HsHydrographAlt.SsnType.Normal) {
      HecTime dateMean = new HecTime(hsHydro.getMeanSeason() + "1900", 3);
      if (!dateMean.isDefined()) {
        return false;
      }
      int dayMean = dateMean.dayOfYear();
      // The mean is wrapped the same way, and the standard deviation is used in days as given.
      if (dateMean.lessThan(dateStart)) {
        dayMean += 365;
      }
      double stdv = hsHydro.getStdvSeason();
      _distrib = new NormalDist(dayMean, stdv);
    } else if (_ssn == HsHydrographAlt.SsnType.Gamma) {
      double shape = hsHydro.getShapeSeason();
      double scale = hsHydro.getScaleSeason();
      // The gamma shift is counted from the season start, so a shift of 0 puts the lower bound at
      // _dayStart.
      double shift = hsHydro.getShiftSeason() + _dayStart;
      _distrib = new ShiftedGammaDist(shape, scale, shift);
    } else if (_ssn == HsHydrographAlt.SsnType.Empirical) {
      EmpiricalDist.InterpType eType = hsHydro.getEmpirTypeSeason();
      String[] dateArr = hsHydro.getDateArrSeason();
      double[] cumPArr = hsHydro.getCumlArrSeason();
      // dateArr[0] is never parsed: the first table day is always _dayStart, and parsing starts at
      // index 1.
      if (dateArr.length <= 0) {
        return false;
      }
      double[] dayArr = new double[dateArr.length];
      dayArr[0] = _dayStart;
      HecTime prevDate = dateStart;
      int wrapOffset = 0;
      // Example for a season starting 1 Nov with table dates 1 Nov, 15 Dec, 10 Jan and 1 Feb: the
      // days become 305, 349, 10 + 365 = 375 and 32 + 365 = 397.
      for (int i = 1; i < dateArr.length; i++) {
        HecTime date = new HecTime(dateArr[i] + "1900", 3);
        if (!date.isDefined()) {
          return false;
        }
        int day = date.dayOfYear();
        // Once a date falls before the previous one, it and every later date are wrapped, so the
        // table stays increasing across the new year. Only one wrap can happen without a later
        // date falling out of order.
        if (date.lessThan(prevDate)) {
          wrapOffset = 365;
        }
        day += wrapOffset;
        dayArr[i] = day;
        prevDate = date;
      }
      _distrib = new EmpiricalDist(eType, cumPArr, dayArr);
    } // UniformType by default
    else {
      // Any other season shape falls back to a uniform distribution over the season days.
      _distrib = new UnifDist(_dayStart, _dayEnd);
    }

    return true;
  }

  /**
   * Determine the year range for to generate storm dates
   *
   * @param hsHydro
   * @param simStartTime
   * @param simEndTime
   * @return
   */
  public boolean getSimYears(HsHydrographAlt hsHydro,
          HecTime simStartTime, HecTime simEndTime) {
    // Finds the first and last years whose season fits inside the simulation window. _dayStart and
    // _dayEnd must already be set by getSeasonData, and both HecTime arguments have their
    // beginning-of-day display mode changed.
    if (hsHydro == null) {
      return false;
    } // Determine the year range for distribution
    // Note possible off-by-one problem at change-over time of seasonality
    // Note that if the season spans year change, the end year must correspond
    // to the start of that season even if that requires generating events for
    // the preceeding months starting in the previous year

    simStartTime.showTimeAsBeginningOfDay(true);
    // In leap years, start days after day 60 are moved down by one so they line up with the
    // 365-day season days.
    _initYear = simStartTime.year();
    int simStartDay = simStartTime.dayOfYear();
    if (HecTime.isLeap(_initYear) && simStartDay > 60) {
      --simStartDay;
    }		// skip feb 29
    boolean startOfSeasonOK;
    // Three start cases. If this year's season has already ended (possible only when the season
    // does not wrap), begin next year with a full season. If the start falls in the tail of last
    // year's wrapped season, begin with that partial season. Otherwise the first season is
    // complete only if the start is on or before _dayStart.
    if (simStartDay > _dayEnd) {
      ++_initYear;
      startOfSeasonOK = true;
    } else if (simStartDay < (_dayEnd - 365)) {
      --_initYear;
      startOfSeasonOK = false;
    } else {
      startOfSeasonOK = (simStartDay <= _dayStart);
    }

    simEndTime.showTimeAsBeginningOfDay(false);
    // Example with a season of 305 to 455, a window from 1 Oct of a leap year Y to 30 Sep of Y+10.
    // Start day 275 becomes 274, no year shift applies, and 274 <= 305, so _initYear is Y. End day
    // 273 is before 305, so _endYear is Y+9, and 273 >= 90 marks the end complete: ten seasons.
    _endYear = simEndTime.year();
    int simEndDay = simEndTime.dayOfYear();
    if (HecTime.isLeap(_endYear) && simEndDay >= 60) {
      --simEndDay;
    }		// skip feb 29
    boolean endOfSeasonOK;
    // An end before the season start means this year's season has not begun, so the last year is
    // the previous one. That year counts as complete only if its wrapped tail has already ended.
    if (simEndDay < _dayStart) {
      --_endYear;
      endOfSeasonOK = (simEndDay >= (_dayEnd - 365));
    } else {
      endOfSeasonOK = (simEndDay >= _dayEnd);
    }
    // A false result only makes firstTimeCompute add warnings; the years found here are still
    // used.
    return (startOfSeasonOK && endOfSeasonOK && _initYear <= _endYear);
  }

  /**
   * This is the first compute method called by the package
   * for HS method objects. This compute method is used to create/re-set
   * everything that is needed before actaully starting the cycle loops.
   *
   * @return boolena, true=all good, false=fail of some kind
   */
  @Override
  public boolean firstTimeCompute(AbstractComputableManager cm, ComputeOptions co, HsHydrographAlt hsHydro) {
    // The steps must run in this order. Rate and season data come first, since getSimYears
    // compares against the season days. Then come the method clone, the name sets, the Cholesky
    // factor and the shape weights, all of which every later computeOneLifeCycle call reads.
    if (_cancelCompute) {
      return false;
    }
    if (cm == null) {
      return false;
    }
    if (hsHydro == null) {
      return false;
    }

    if (!getRateData(hsHydro)) {
      cm.addComputeErrorMessage("Failed to find rate data for " + cm);
      return false;
    }
    if (!getSeasonData(hsHydro)) {
      cm.addComputeErrorMessage("Failed to find season data for " + cm);
      return false;
    }

    // A window that cuts a season short only adds warning messages and an image; the setup
    // continues.
    if (!getSimYears(hsHydro, co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime())) {
      cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn1.Messg").getText());
      cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn2.Messg").getText());
      cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn3.Messg").getText());
      cm.addComputeImage("Images/wat/TimeWindowWarning.gif");
    }

    HsHydroMethod method = hsHydro.getMethod();
    if (!(method instanceof HsHydroArt)) {
      return false;
    }
    try {
      // Everything after this point, and each realization, reads the clone rather than the
      // alternative's own method object.
      _hsArt = ((HsHydroArt) method).clone();
    } catch (CloneNotSupportedException e) {
      System.out.println("Clone Error : HsHydroArtCompute firstTimecompute, "
              + e);
      e.printStackTrace();
    }

    _waterYears.clear();

    _infFlowsSet.clear();
    List<HsHydroArtFlowData> infList = _hsArt.getSitePFFs();
    if (infList == null) {
      cm.addComputeErrorMessage("Failed to find inflow locations for " + cm);
      return false;
    }
    for (int j = 0; j < infList.size(); ++j) {
      HsHydroArtFlowData inf = infList.get(j);
      _infFlowsSet.add(inf.getSiteName());
    }

    // The permutation table gets one row per inflow. A correlation matrix that cannot be factored
    // fails the whole setup.
    _lhPerm = new int[infList.size()][20];
    _chol = new double[infList.size()][];
    if (!_hsArt.getCorData().cholesky(_chol)) {
      cm.addComputeErrorMessage("Correlation metric for " + cm + " is not positive definite");
      return false;
    }

    _locFlowsSet.clear();
    List<HsHydroArtLFlowData> locList = _hsArt.getSiteLOCs();
    if (locList == null) {
      cm.addComputeErrorMessage("Failed to find local flows for " + cm);
      return false;
    }
    for (int j = 0; j < locList.size(); ++j) {
      HsHydroArtLFlowData loc = locList.get(j);
      _locFlowsSet.add(loc.getSiteName());
    }

    _hyePrecpSet.clear();
    List<HsHydroArtHyetoData> hyeList = _hsArt.getSiteHYETOs();
    if (hyeList == null) {
      cm.addComputeErrorMessage("Failed to find hyetograph locations for " + cm);
      return false;
    }
    for (int j = 0; j < hyeList.size(); ++j) {
      HsHydroArtHyetoData hye = hyeList.get(j);
      _hyePrecpSet.add(hye.getName());
    }

    _lhPermPrecip = new int[20];

    _shpsSet.clear();
    HsHydroArtShpColData shpCol = _hsArt.getShpCol();
    if (shpCol == null) {
      cm.addComputeErrorMessage("Failed to find shape sets for " + cm);
      return false;
    }
    List<HsHydroArtShpData> shpList = shpCol.getShpSets();
    if (shpList == null || shpList.isEmpty()) {
      cm.addComputeErrorMessage("Failed to find shape sets for " + cm);
      return false;
    }
    // _shpProb first holds running weight totals and is then scaled into a cumulative table that
    // ends at 1.
    double totWeight = 0;
    _shpProb = new double[shpList.size()];
    for (int j = 0; j < shpList.size(); ++j) {
      HsHydroArtShpData shp = shpList.get(j);
      _shpsSet.add(shp.getName());
      totWeight += shp.getWeight();
      _shpProb[j] = totWeight;
    }

    // normalize the random sampling tables on init
    for (int j = 0; j < shpList.size(); ++j) {
      // Example: weights 1 and 3 give running totals 1 and 4, which scale to 0.25 and 1.0. If all
      // weights are 0, every entry becomes 1.
      _shpProb[j] = (totWeight == 0) ? 1. : _shpProb[j] / totWeight;
    }

    return true;
  }

  /**
   * Main computational call for 1 realization of the HsHydroArt method.
   * Computes all the water year for one realization.
   *
   * @param cm the computable manager receiving messages
   * @param co compute options
   * @param inputDataLocs input data locations
   * @return true on success, false on fail or cancel
   */
  @Override
  public boolean computeOneLifeCycle(AbstractComputableManager cm, ComputeOptions co, List<DataLocation> inputDataLocs) {
    if (_cancelCompute) {
      return false;
    }

    // A fresh Randomizer per realization. Each inflow's location-error stream comes from the
    // realization random, and its hypercube stream from the life-cycle random.
    Randomizer randomizer = new Randomizer(co.isFrmCompute());
    // These lists come from the clone made in firstTimeCompute, so that call must have succeeded
    // before any realization runs.
    List<HsHydroArtFlowData> pffList = _hsArt.getSitePFFs();
    List<HsHydroArtLFlowData> locList = _hsArt.getSiteLOCs();
    for (int j = 0; j < pffList.size(); ++j) {
      HsHydroArtFlowData inf = pffList.get(j);
      String locName = inf.getSiteName();
      randomizer.put(ART_PREFIX_KEY + LOCERR_KEY + locName, co.getRealizationRandom()); // error is drawn from the realization random
      randomizer.put(ART_PREFIX_KEY + HYPCUB_KEY + locName, co.getLifeCycleRandom());
    }

    // Get a set of inputs for generating a sample of peak flow error
    double[] error1N = new double[pffList.size()];
    double[] error2S = new double[pffList.size()];
    // Each inflow gets one row of uniforms, sized by its equivalent record length cut to an int,
    // so 24.7 gives 24 draws.
    double[][] sampleUncorrUnif = new double[pffList.size()][];
    for (int i = 0; i < pffList.size(); ++i) {
      HsHydroArtFlowData inf = pffList.get(i);
      int eyrInt = (int) inf.getEYR();
      sampleUncorrUnif[i] = new double[eyrInt];
    }
    // Must run before the distribution builders, which read the error arrays it fills.
    generateFlowRandom(randomizer, pffList, error1N, error2S, sampleUncorrUnif);

    // Construct the uncertain distributions for PFFs and local flows
    ClipDist[] flowDistribArr = getPffDistribArray(pffList, error1N, error2S,
            sampleUncorrUnif);
    // Local flows use the errors and uniforms of their linked inflow, so they move together with
    // that inflow.
    ClipDist[] locDistribArr = getLocDistribArray(locList, pffList, error1N,
            error2S, sampleUncorrUnif);

    HsHydroArtFreqData precipFreq = _hsArt.getFreqCurve();
    // Basin-average precipitation gets its own pair of streams under the fixed name BASIN AVERAGE.
    // They are registered even when no precipitation distribution is sampled.
    String locName = "BASIN AVERAGE";
    randomizer.put(ART_PREFIX_KEY + LOCERR_KEY + locName, co.getRealizationRandom()); // error is drawn from the realization random
    randomizer.put(ART_PREFIX_KEY + HYPCUB_KEY + locName, co.getLifeCycleRandom());

    // Get a set of inputs for generating a sample of hyetographs precip intensity
    ClipDist precipDistrib = null;
    // Precipitation is sampled only when there is a frequency curve and at least one hyetograph.
    // Otherwise precipDistrib stays null, and every water year receives null.
    if (precipFreq != null && _hsArt.getHyetoCount() > 0) {
      double[] error1NPrecip = new double[1];
      double[] error2SPrecip = new double[1];
      double[][] sampleUncorrUnifPrecip = new double[1][];
      int eyrInt = (int) precipFreq.getEYR();
      sampleUncorrUnifPrecip[0] = new double[eyrInt];
      generatePrecipRandom(randomizer, precipFreq, error1NPrecip, error2SPrecip,
              sampleUncorrUnifPrecip);

      // Get hyeto Distrib
      precipDistrib = getHyetoDistrib(precipFreq, error1NPrecip, error2SPrecip, sampleUncorrUnifPrecip);
    }

    List<HsHydroArtHyetoData> hyeList = _hsArt.getSiteHYETOs();
    HsHydroArtShpColData shpCol = _hsArt.getShpCol();

    // Reset event counter & WaterYears
    _eventCnt = 0;
    _waterYears.clear();
    // Do year cycles
    for (int year = _initYear; year <= _endYear && !_cancelCompute; ++year) {
      // Each year gets a zero-based index counted from _initYear, plus the running event count. A
      // failing year ends the realization with false and leaves the years already computed in
      // _waterYears.
      HsHydroArtWaterYearCompute wyCompute = new HsHydroArtWaterYearCompute();
      if (!wyCompute.computeOneWaterYear(cm, co, inputDataLocs, randomizer, year - _initYear, _distrib, _dayStart,
              _dayEnd, year, _rateMod, _rate, _sepr, _ssn, _chol, pffList,
              locList, precipFreq, hyeList, shpCol, flowDistribArr,
              locDistribArr, _lhPerm, precipDistrib, _lhPermPrecip,
              _eventCnt)) {
        return false;
      }
      int numEventsComputed = wyCompute.getNumEventsComputed();
      // Years with no events are not kept, so _waterYears can be shorter than the year range.
      if (numEventsComputed > 0) {
        _waterYears.add(wyCompute);
        _eventCnt += numEventsComputed; // advance the event counter for the next water year
      }
    } // end for each year

    return true;
  }

  /**
   * Samples the error factors for the inflow locations: a normal error and a
   * chi-square based standard error, both correlated through the Cholesky
   * matrix, plus the uncorrelated uniform random numbers used to resample the
   * flow frequency curves.
   */
  private void generateFlowRandom(Randomizer randomizer,
          List<HsHydroArtFlowData> pffList, double[] error1N, double[] error2S,
          double[][] sampleUncorrUnif) {
    // The order of draws on each location stream fixes every sampled value for a given stream. Two
    // normal errors are drawn first, then the uniforms in the last loop; reordering changes all
    // results.
    NormalDist n = new NormalDist();

    // Get an uncorrellated set of error factors sampled from normal distributions.
    Random rdm;
    double[] errorUncorr1N = new double[_infFlowsSet.size()];
    double[] errorUncorr2N = new double[_infFlowsSet.size()];
    Iterator<String> infIt = _infFlowsSet.iterator();

    // The uncorrelated draws are filled in the sorted-name order of _infFlowsSet, while the later
    // loops index by position in pffList.
    int i = 0;
    while (infIt.hasNext()) {
      rdm = randomizer.get(ART_PREFIX_KEY + LOCERR_KEY + infIt.next());
      errorUncorr1N[i] = n.invCDF(rdm.nextDouble());
      errorUncorr2N[i] = n.invCDF(rdm.nextDouble());
      i++;
    }

    // Both error vectors use the same Cholesky factor, so the mean error and the spread error
    // carry the same correlation between sites.
    transformToCorrelatedNormal(_infFlowsSet.size(), _chol,
            errorUncorr1N, error1N);
    transformToCorrelatedNormal(_infFlowsSet.size(), _chol,
            errorUncorr2N, error2S);

    for (int i1 = 0; i1 < pffList.size(); ++i1) {
      HsHydroArtFlowData inf = pffList.get(i1);
      double eyrMinusOne = inf.getEYR() - 1;
      ChiSqDist c = new ChiSqDist(eyrMinusOne);
      // Turns the correlated normal into a spread factor sqrt((n-1)/q), where q is the chi-square
      // quantile at that normal's CDF and n is the equivalent record length. Example: n = 20 and
      // an error of 0 give probability 0.5. The chi-square median with 19 degrees of freedom is
      // about 18.34, so the factor is sqrt(19/18.34), about 1.018.
      error2S[i1] = Math.sqrt(eyrMinusOne / c
              .invCDF(n.getCDF(error2S[i1])));
    }

    // compute uncorrelated uniform random numbers
    for (int i1 = 0; i1 < pffList.size(); ++i1) {
      HsHydroArtFlowData inf = pffList.get(i1);
      int eyrInt = (int) inf.getEYR();
      rdm = randomizer.get(ART_PREFIX_KEY + LOCERR_KEY + inf.getSiteName());
      for (int j1 = 0; j1 < eyrInt; j1++) {
        // These uniforms continue the same location stream that supplied the two errors above.
        sampleUncorrUnif[i1][j1] = rdm.nextDouble();
      }
    }

    return;
  }

  /**
   * Same as generateFlowRandom for the basin-average precipitation, without
   * correlation: a normal error, a chi-square based standard error and the
   * uniform random numbers used to resample the precipitation frequency curve.
   */
  private void generatePrecipRandom(Randomizer randomizer,
          HsHydroArtFreqData freq, double[] error1NPrecip,
          double[] error2SPrecip, double[][] sampleUncorrUnifPrecip) {
    // Same steps as the flow case for the single basin-average site, so no correlation step is
    // applied.
    String locName = "BASIN AVERAGE";
    NormalDist n = new NormalDist();
    if (freq == null) {
      return;
    }

    // Get an uncorrellated set of error factors sampled from normal distributions.
    Random rdm = randomizer.get(ART_PREFIX_KEY + LOCERR_KEY + locName);

    error1NPrecip[0] = n.invCDF(rdm.nextDouble());
    error2SPrecip[0] = n.invCDF(rdm.nextDouble());

    double eyrMinusOne = freq.getEYR() - 1;
    ChiSqDist c = new ChiSqDist(eyrMinusOne);
    error2SPrecip[0] = Math.sqrt(eyrMinusOne / c.invCDF(n.getCDF(error2SPrecip[0])));

    // compute uncorrelated uniform random numbers
    int eyrInt = (int) freq.getEYR();
    rdm = randomizer.get(ART_PREFIX_KEY + LOCERR_KEY + locName);
    for (int i = 0; i < eyrInt; i++) {
      sampleUncorrUnifPrecip[0][i] = rdm.nextDouble();
    }

    return;
  }

  private ClipDist[] getPffDistribArray(List<HsHydroArtFlowData> pffList,
          double[] error1N, double[] error2S, double[][] sampleUncorrUnif) {
    // Chooses the sampling for each inflow by its uncertainty type. EYR inflows are refitted to
    // their own uniforms and error, user-defined ones shift an empirical curve by the error, and
    // any other type leaves the entry null. The description list is rebuilt in the same order.
    ClipDist[] pffDistribArr = new ClipDist[pffList.size()];
    _subSampleFlowDistribList.clear();
    for (int i = 0; i < pffList.size(); ++i) {
      HsHydroArtFlowData inf = pffList.get(i);
      HsHydroArtFlowData.UncertType uncertType = inf.getUncertType();
      if (uncertType == HsHydroArtFlowData.UncertType.None) {
        pffDistribArr[i] = getPffNONDistrib(inf);
      } else if (uncertType == HsHydroArtFlowData.UncertType.EYR) {
        pffDistribArr[i] = getPffEYRDistrib(inf, sampleUncorrUnif[i], error1N[i]);
      } else if (uncertType == HsHydroArtFlowData.UncertType.UserDef) {
        pffDistribArr[i] = getPffUSRDistrib(inf, error1N[i], error2S[i]);
      }
      _subSampleFlowDistribList.add(getInfDistribDescription(inf,
              pffDistribArr[i]));
    }
    return pffDistribArr;
  }

  private ClipDist[] getLocDistribArray(List<HsHydroArtLFlowData> locList,
          List<HsHydroArtFlowData> pffList, double[] error1N, double[] error2S,
          double[][] sampleUncorrUnif) {
    ClipDist[] locDistribArr = new ClipDist[locList.size()];
    _subSampleLFlowDistribList.clear();
    for (int i = 0; i < locList.size(); ++i) {
      HsHydroArtLFlowData loc = locList.get(i);

      int linkIdx = 0; // if no linked inflow is found, use the first inflow's error
      HsHydroArtFlowData pff = HsHydroArtLocationCompute.getInfForLoc(loc,
              pffList);
      if (pff != null) {
        linkIdx = pffList.indexOf(pff);
      }

      HsHydroArtFlowData freq = loc.getFreqCurve();
      // A local flow without its own frequency curve is treated as None and gets a null
      // distribution, so its description shows "?".
      HsHydroArtFlowData.UncertType uncertType = (freq == null) ? HsHydroArtFlowData.UncertType.None
              : freq.getUncertType();

      if (uncertType == HsHydroArtFlowData.UncertType.None) {
        locDistribArr[i] = (freq == null) ? null : getPffNONDistrib(freq);
      } else if (uncertType == HsHydroArtFlowData.UncertType.EYR) {
        locDistribArr[i] = getPffEYRDistrib(freq, sampleUncorrUnif[linkIdx], error1N[linkIdx]);
      } else if (uncertType == HsHydroArtFlowData.UncertType.UserDef) { // same as for INF
        locDistribArr[i] = getPffUSRDistrib(freq, error1N[linkIdx], error2S[linkIdx]);
      }
      _subSampleLFlowDistribList.add(getLocDistribDescription(loc,
              locDistribArr[i]));
    }
    return locDistribArr;
  }

  private ClipDist getHyetoDistrib(HsHydroArtFreqData freq,
          double[] error1NPrecip, double[] error2SPrecip,
          double[][] sampleUncorrUnifPrecip) {
    // Also records the description, so precipitation output always matches the distribution
    // sampled last.
    ClipDist precipDistrib = null;
    HsHydroArtFreqData.UncertType uncertType = freq.getUncertType();
    if (uncertType == HsHydroArtFreqData.UncertType.None) {
      precipDistrib = getHyetoNONDistrib(freq);
    } else if (uncertType == HsHydroArtFreqData.UncertType.EYR) {
      precipDistrib = getHyetoEYRDistrib(freq, sampleUncorrUnifPrecip[0],
              error1NPrecip[0]);
    } else if (uncertType == HsHydroArtFreqData.UncertType.UserDef) {
      precipDistrib = getHyetoUSRDistrib(freq, error1NPrecip[0], error2SPrecip[0]);
    }
    _subSamplePrecipDistrib = getPrecipDistribDescription(precipDistrib);
    return precipDistrib;
  }

  private String getInfDistribDescription(HsHydroArtFlowData inf, ClipDist dist) {
    String siteName = inf.getSiteName();
    // The conditional covers the whole concatenation, so a null site name yields just "?" with no
    // distribution part.
    return siteName == null ? "?" : siteName
            + // Do not translate
            ": "
            + // Do not translate
            getDistribDescription(dist, Parameter.PARAMID_FLOW);
  }

  private String getLocDistribDescription(HsHydroArtLFlowData loc, ClipDist dist) {
    String siteName = loc.getSiteName();
    String linkName = loc.getLinkName();
    HsHydroArtLFlowData.LocFlowType type = loc.getLocType();
    String typeName = type.toString();
    String description = (siteName == null ? "?" : siteName) + ": " // Do not translate
            + (linkName == null ? "?" : linkName) + ": " // Do not translate
            + typeName;
    // Ratio-of-peak local flows report their fixed ratio instead of a distribution.
    if (type == HsHydroArtLFlowData.LocFlowType.RatioPeak) {
      double ratio = loc.getRatioOfPeak();
      return description + ": " + String.valueOf(ratio); // Do not translate
    }
    return description + ": " // Do not translate
            + getDistribDescription(dist, Parameter.PARAMID_FLOW);
  }

  private String getPrecipDistribDescription(ClipDist dist) {
    return "BASIN AVERAGE" + ": " // Do not translate
            + getDistribDescription(dist, Parameter.PARAMID_PRECIP);
  }

  private String getDistribDescription(ClipDist dist, int param) {
    // Empirical distributions get an exceedance table. Their cumulative probabilities are stored
    // as standard normal scores (see getLinearDistrib), so exceedance is 1 minus the normal CDF.
    // Flow values are stored as log10 and are raised back as 10 to the stored value, while
    // precipitation is printed as stored.
    String description = (dist == null) ? "?" : dist.getType();
    if (dist != null) {
      if (dist instanceof EmpiricalDist) {
        String format13s = "%-13s";
        String format12f = "%12.2f";
        String format8f = "%8.4f";

        NormalDist normal = new NormalDist();
        EmpiricalDist eDist = (EmpiricalDist) dist;
        String eol = System.getProperty("line.separator");
        String tab = "\t"; // Do not translate
        description = description + eol + tab
                + "======================"; // Do not translate
        String header1 = "Exc.Prb."; // Do not translate
        String header2 = String.format(format13s, Parameter.getParamString(param));
        description = description + eol + tab + header1 + " " + header2;
        description = description + eol + tab
                + "======================"; // Do not translate
        int size = eDist.size();
        for (int i = 0; i < size; i++) {
          // Example: a score of 1.2816 prints as 0.1000, and a stored flow value of 3.0 prints as
          // 1000.00.
          double ep = 1 - normal.getCDF(eDist.getCumProb(i));
          String epStr = String.format(format8f, ep);
          double val = eDist.getValue(i);
          val = (param == Parameter.PARAMID_FLOW) ? Math.pow(10, val) : val;
          String valStr = String.format(format12f, val);
          description = description + eol + tab + epStr + valStr;
        }
        description = description + eol + tab
                + "======================"; // Do not translate
      } else {
        String formatf = "%.2f";
        // Other distribution types give the type name followed by a two-decimal parameter summary
        // in parentheses.
        description = description + "(" + dist.getSummaryDef(formatf) + ")"; // Do not translate
      }
    }
    return description;
  }

  /**
   * Without uncertainty, a parametric curve is used as given. An empirical one is rebuilt through
   * getPffEmpirDistrib with zero error, which moves it to log10 values over normal scores like the
   * sampled empirical curves.
   */
  private ClipDist getPffNONDistrib(HsHydroArtFlowData inf) {
    ClipDist dist = null;

    HsHydroArtFlowData.UncertType uncertType = inf.getUncertType();
    if (uncertType == HsHydroArtFlowData.UncertType.None) {
      HsHydroArtFlowData.DistribType distr = inf.getDistribution();
      ClipDist peakDistrib = inf.getClipDist();
      if (distr != HsHydroArtFlowData.DistribType.Empirical) {
        dist = peakDistrib;
      } else {
        dist = getPffEmpirDistrib(
                (EmpiricalClipDist) peakDistrib,
                HsHydroArtFlowData.UncertType.None, 0.,
                null, null, null, 0.);
      }
    }

    return dist;
  }

  /**
   * Precipitation counterpart of getPffNONDistrib. An empirical curve is rebuilt with its values
   * kept linear.
   */
  private ClipDist getHyetoNONDistrib(HsHydroArtFreqData freq) {
    ClipDist precipDistrib = null;

    HsHydroArtFreqData.UncertType uncertType = freq.getUncertType();
    if (uncertType == HsHydroArtFreqData.UncertType.None) {
      HsHydroArtFreqData.DistribType distr = freq.getDistribution();
      ClipDist peakDistrib = freq.getClipDist();
      if (distr != HsHydroArtFreqData.DistribType.Empirical) {
        precipDistrib = peakDistrib;
      } else {
        precipDistrib = getHyetoEmpirDistrib(
                (EmpiricalClipDist) peakDistrib,
                HsHydroArtFlowData.UncertType.None, 0.,
                null, null, null, 0.);
      }
    }

    return precipDistrib;
  }

  /**
   * Perturbs the base curve's parameters: the location moves by stdv / sqrt(eyr) times error1N,
   * and the spread is multiplied by error2S. Example: log mean 3.0, log stdv 0.25, eyr 25 and
   * errors 1.0 and 1.1 give a mean of 3.05 and a stdv of 0.275. The new values are set on the
   * object returned by getClipDist.
   */
  private ClipDist getPffEYRDistrib(HsHydroArtFlowData inf, double error1N,
          double error2S) {
    ClipDist dist = null;

    ClipDist peakPlusErrDistrib;
    HsHydroArtFlowData.UncertType uncertType = inf.getUncertType();
    if (uncertType == HsHydroArtFlowData.UncertType.EYR) {
      HsHydroArtFlowData.DistribType distr = inf.getDistribution();
      ClipDist peakDistrib = inf.getClipDist();
      double eyr = inf.getEYR();
      if (distr == HsHydroArtFlowData.DistribType.LogPearsonTypeIII) {
        peakPlusErrDistrib = (LogPearson3ClipDist) peakDistrib;
        double mean = ((LogPearson3ClipDist) peakPlusErrDistrib).getMeanOfLog();
        double stdv = ((LogPearson3ClipDist) peakPlusErrDistrib).getStdvOfLog();
        mean += (stdv / Math.sqrt(eyr)) * error1N;
        stdv *= error2S;
        ((LogPearson3ClipDist) peakPlusErrDistrib).setMeanOfLog(mean);
        ((LogPearson3ClipDist) peakPlusErrDistrib).setStdvOfLog(stdv);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFlowData.DistribType.LogNormal) {
        peakPlusErrDistrib = (Log10NormalClipDist) peakDistrib;
        double mean = ((Log10NormalClipDist) peakPlusErrDistrib).getMeanOfLog();
        double stdv = ((Log10NormalClipDist) peakPlusErrDistrib).getStdvOfLog();
        mean += (stdv / Math.sqrt(eyr)) * error1N;
        stdv *= error2S;
        ((Log10NormalClipDist) peakPlusErrDistrib).setMeanOfLog(mean);
        ((Log10NormalClipDist) peakPlusErrDistrib).setStdvOfLog(stdv);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFlowData.DistribType.GEV) {
        peakPlusErrDistrib = (GevClipDist) peakDistrib;
        double loctn = ((GevClipDist) peakPlusErrDistrib).getLoctn();
        double scale = ((GevClipDist) peakPlusErrDistrib).getScale();
        loctn += (scale / Math.sqrt(eyr)) * error1N;
        scale *= error2S;
        ((GevClipDist) peakPlusErrDistrib).setLoctn(loctn);
        ((GevClipDist) peakPlusErrDistrib).setScale(scale);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFlowData.DistribType.Empirical) {
        peakPlusErrDistrib = (EmpiricalClipDist) peakDistrib;
        double[] values = ((EmpiricalClipDist) peakPlusErrDistrib).getValues();
        double mean = ((EmpiricalClipDist) peakPlusErrDistrib).computeMean();
        double stdv = ((EmpiricalClipDist) peakPlusErrDistrib).computeStDv();
        int size = values.length;
        // Example: value 5, mean 4, a shift term of 0.1 and error2S 0.2 give 5 + 0.1 + 0.2 = 5.3.
        for (int k = 0; k < size; k++) {
          values[k] = values[k]
                  + stdv / Math.sqrt(eyr) * error1N // constant widening of entire distribution
                  + (values[k] - mean) * error2S;	// spread scaled by the distance from the mean
        }
        ((EmpiricalClipDist) peakPlusErrDistrib).setValues(values);
        dist = peakPlusErrDistrib;
      }
      // The clip limits are copied from the base curve, so the sampled curve is bounded the same
      // way.
      ClipData sampClip = dist.getClipData();
      ClipData peakClip = peakDistrib.getClipData();
      sampClip.setMinClip(peakClip.hasMinClip());
      sampClip.setMinVal(peakClip.getMinVal());
      sampClip.setMaxClip(peakClip.hasMaxClip());
      sampClip.setMaxVal(peakClip.getMaxVal());
    } // end if EYR

    return dist;
  }

  /**
   * The same parameter perturbation for precipitation curves, in linear units: Pearson III,
   * normal, GEV or empirical.
   */
  private ClipDist getHyetoEYRDistrib(HsHydroArtFreqData freq,
          double error1NPrecip, double error2SPrecip) {
    ClipDist dist = null;

    ClipDist peakPlusErrDistrib;
    HsHydroArtFreqData.UncertType uncertType = freq.getUncertType();
    if (uncertType == HsHydroArtFreqData.UncertType.EYR) {
      HsHydroArtFreqData.DistribType distr = freq.getDistribution();
      ClipDist peakDistrib = freq.getClipDist();
      double eyr = freq.getEYR();
      if (distr == HsHydroArtFreqData.DistribType.PearsonTypeIII) {
        peakPlusErrDistrib = (Pearson3ClipDist) peakDistrib;
        double mean = ((Pearson3ClipDist) peakPlusErrDistrib).getMean();
        double stdv = ((Pearson3ClipDist) peakPlusErrDistrib).getStdv();
        mean += (stdv / Math.sqrt(eyr)) * error1NPrecip;
        stdv *= error2SPrecip;
        ((Pearson3ClipDist) peakPlusErrDistrib).setMean(mean);
        ((Pearson3ClipDist) peakPlusErrDistrib).setStdv(stdv);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFreqData.DistribType.Normal) {
        peakPlusErrDistrib = (NormalClipDist) peakDistrib;
        double mean = ((NormalClipDist) peakPlusErrDistrib).getMean();
        double stdv = ((NormalClipDist) peakPlusErrDistrib).getStdv();
        mean += (stdv / Math.sqrt(eyr)) * error1NPrecip;
        stdv *= error2SPrecip;
        ((NormalClipDist) peakPlusErrDistrib).setMean(mean);
        ((NormalClipDist) peakPlusErrDistrib).setStdv(stdv);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFreqData.DistribType.GEV) {
        peakPlusErrDistrib = (GevClipDist) peakDistrib;
        double loctn = ((GevClipDist) peakPlusErrDistrib).getLoctn();
        double scale = ((GevClipDist) peakPlusErrDistrib).getScale();
        loctn += (scale / Math.sqrt(eyr)) * error1NPrecip;
        scale *= error2SPrecip;
        ((GevClipDist) peakPlusErrDistrib).setLoctn(loctn);
        ((GevClipDist) peakPlusErrDistrib).setScale(scale);
        dist = peakPlusErrDistrib;
      } else if (distr == HsHydroArtFreqData.DistribType.Empirical) {
        peakPlusErrDistrib = (EmpiricalClipDist) peakDistrib;
        double[] values = ((EmpiricalClipDist) peakPlusErrDistrib).getValues();
        double mean = ((EmpiricalClipDist) peakPlusErrDistrib).computeMean();
        double stdv = ((EmpiricalClipDist) peakPlusErrDistrib).computeStDv();
        int size = values.length;
        for (int i = 0; i < size; i++) {
          values[i] = values[i]
                  + (stdv / Math.sqrt(eyr)) * error1NPrecip // constant widening of entire distribution
                  + (values[i] - mean) * error2SPrecip;	// spread scaled by the distance from the mean
        }
        ((EmpiricalClipDist) peakPlusErrDistrib).setValues(values);
        dist = peakPlusErrDistrib;
      }
      ClipData sampClip = dist.getClipData();
      ClipData peakClip = peakDistrib.getClipData();
      sampClip.setMinClip(peakClip.hasMinClip());
      sampClip.setMinVal(peakClip.getMinVal());
      sampClip.setMaxClip(peakClip.hasMaxClip());
      sampClip.setMaxVal(peakClip.getMaxVal());
    } // end if EYR

    return dist;
  }

  private ClipDist getPffEYRDistrib(HsHydroArtFlowData inf, double[] sampleU,
          double error1N) {
    ClipDist dist = null;
    // A null uniform array gives an empty sample.
    int size = (sampleU == null) ? 0 : sampleU.length;

    HsHydroArtFlowData.UncertType uncertType = inf.getUncertType();
    if (uncertType == HsHydroArtFlowData.UncertType.EYR) {
      // Each uniform becomes a synthetic peak through the base curve's inverse CDF, and the family
      // is refitted to those peaks. Log-Pearson III and log-normal use product moments, GEV uses
      // linear moments. An equivalent record length of 30 gives 30 synthetic peaks per
      // realization.
      double[] sampleFlow = new double[size];
      ClipDist peakDistrib = inf.getClipDist();
      for (int i = 0; i < size; ++i) {
        sampleFlow[i] = peakDistrib.invCDF(sampleU[i]);
      }
      HsHydroArtFlowData.DistribType distr = inf.getDistribution();
      if (distr == HsHydroArtFlowData.DistribType.LogPearsonTypeIII) {
        LogPearson3Dist fitDistrib = new LogPearson3Dist(sampleFlow,
                AbstractContDist.FittingMethod.ProductMoments);
        if (inf.getRandSkew() == false) {
          // Unless random skew is set, the base skew, read by casting the base curve to
          // LogPearson3Dist, replaces the fitted skew.
          fitDistrib.setSkew(((LogPearson3Dist) peakDistrib).getSkew());
        }
        dist = new LogPearson3ClipDist(fitDistrib.getMeanOfLog(),
                fitDistrib.getStdvOfLog(), fitDistrib.getSkew());
      } else if (distr == HsHydroArtFlowData.DistribType.LogNormal) {
        Log10NormalDist fitDistrib = new Log10NormalDist(sampleFlow,
                AbstractContDist.FittingMethod.ProductMoments);
        dist = new Log10NormalClipDist(fitDistrib.getMeanOfLog(), fitDistrib.getStdvOfLog());
      } else if (distr == HsHydroArtFlowData.DistribType.GEV) {
        GevDist fitDistrib = new GevDist(sampleFlow, AbstractContDist.FittingMethod.LinearMoments);
        dist = new GevClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(),
                fitDistrib.getShape());
      } else if (distr == HsHydroArtFlowData.DistribType.Empirical) {
        // Empirical curves are not refitted. Their uncertainty comes from the standard-error array
        // scaled by error1N.
        dist = getPffEmpirDistrib(
                (EmpiricalClipDist) peakDistrib,
                HsHydroArtFlowData.UncertType.EYR, inf.getEYR(),
                inf.getErrType(), null, null, error1N);
      }
      ClipData sampClip = dist.getClipData();
      ClipData peakClip = peakDistrib.getClipData();
      sampClip.setMinClip(peakClip.hasMinClip());
      sampClip.setMinVal(peakClip.getMinVal());
      sampClip.setMaxClip(peakClip.hasMaxClip());
      sampClip.setMaxVal(peakClip.getMaxVal());
    } // end if EYR

    return dist;
  }

  /**
   * The same resampling for precipitation: Pearson III and normal are fitted by product moments,
   * GEV by linear moments, and empirical curves go through getHyetoEmpirDistrib.
   */
  private ClipDist getHyetoEYRDistrib(HsHydroArtFreqData freq, double[] sampleU,
          double error1NPrecip) {
    ClipDist precipDistrib = null;
    int size = (sampleU == null) ? 0 : sampleU.length;

    HsHydroArtFreqData.UncertType uncertType = freq.getUncertType();
    if (uncertType == HsHydroArtFreqData.UncertType.EYR) {
      double[] samplePrecip = new double[size];
      ClipDist peakDistrib = freq.getClipDist();
      for (int i = 0; i < size; ++i) {
        samplePrecip[i] = peakDistrib.invCDF(sampleU[i]);
      }
      HsHydroArtFreqData.DistribType distr = freq.getDistribution();
      if (distr == HsHydroArtFreqData.DistribType.PearsonTypeIII) {
        Pearson3Dist fitDistrib = new Pearson3Dist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
        if (freq.getRandSkew() == false) {
          // The base skew is kept unless random skew is set, read by casting the base curve to
          // Pearson3Dist.
          fitDistrib.setSkew(((Pearson3Dist) peakDistrib).getSkew());
        }
        precipDistrib = new Pearson3ClipDist(fitDistrib.getMean(), fitDistrib.getStdv(), fitDistrib.getSkew());
      } else if (distr == HsHydroArtFreqData.DistribType.Normal) {
        NormalDist fitDistrib = new NormalDist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
        precipDistrib = new NormalClipDist(fitDistrib.getMean(), fitDistrib.getStdv());
      } else if (distr == HsHydroArtFreqData.DistribType.GEV) {
        GevDist fitDistrib = new GevDist(samplePrecip, AbstractContDist.FittingMethod.LinearMoments);
        precipDistrib = new GevClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(), fitDistrib.getShape());
      } else if (distr == HsHydroArtFreqData.DistribType.Empirical) {
        precipDistrib = getHyetoEmpirDistrib(
                (EmpiricalClipDist) peakDistrib, HsHydroArtFlowData.UncertType.EYR,
                freq.getEYR(), freq.getErrType(), null, null, error1NPrecip);
      }
      ClipData sampClip = precipDistrib.getClipData();
      ClipData peakClip = peakDistrib.getClipData();
      sampClip.setMinClip(peakClip.hasMinClip());
      sampClip.setMinVal(peakClip.getMinVal());
      sampClip.setMaxClip(peakClip.hasMaxClip());
      sampClip.setMaxVal(peakClip.getMaxVal());
    } // end if EYR

    return precipDistrib;
  }

  private ClipDist getPffUSRDistrib(HsHydroArtFlowData inf, double error1N,
          double error2S) {
    EmpiricalClipDist dist = null; // getLinearDist only returns EmpiricalDists

    HsHydroArtFlowData.UncertType uncertType = inf.getUncertType();
    // User-defined uncertainty applies only to empirical curves. The user's standard errors are
    // interpolated at each curve probability and scaled by error1N; any other family returns null.
    if (uncertType == HsHydroArtFlowData.UncertType.UserDef) {
      HsHydroArtFlowData.DistribType distr = inf.getDistribution();
      ClipDist peakDistrib = inf.getClipDist();
      if (distr == HsHydroArtFlowData.DistribType.Empirical) {
        double[] uncertExcd = inf.getUncertExcdArray();
        double[] uncertSDev = inf.getUncertSDevArray();
        dist = getPffEmpirDistrib((EmpiricalClipDist) peakDistrib,
                HsHydroArtFlowData.UncertType.UserDef, 0., null,
                uncertExcd, uncertSDev, error1N);
      }
    }

    return dist;
  }

  private ClipDist getHyetoUSRDistrib(HsHydroArtFreqData freq,
          double error1NPrecip, double error2SPrecip) {
    EmpiricalClipDist precipDistrib = null; // getLinearDist only returns EmpiricalDists

    HsHydroArtFreqData.UncertType uncertType = freq.getUncertType();
    if (uncertType == HsHydroArtFreqData.UncertType.UserDef) {
      HsHydroArtFreqData.DistribType distr = freq.getDistribution();
      ClipDist peakDistrib = freq.getClipDist();
      if (distr == HsHydroArtFreqData.DistribType.Empirical) {
        double[] uncertExcd = freq.getUncertExcdArray();
        double[] uncertSDev = freq.getUncertSDevArray();
        precipDistrib = getHyetoEmpirDistrib((EmpiricalClipDist) peakDistrib,
                HsHydroArtFlowData.UncertType.UserDef, 0,
                null, uncertExcd, uncertSDev, error1NPrecip);
      }
    }

    return precipDistrib;
  }

  private EmpiricalClipDist getPffEmpirDistrib(EmpiricalClipDist peakDistrib,
          HsHydroArtFlowData.UncertType uncertType, double eyr, HsHydroArtFlowData.ErrType errType,
          double[] usrUncertExcds, double[] usrUncertSDevs, double error1N) {
    double[] pVals = peakDistrib.getCumProbs();
    // Flow values are converted to log10 before the error is added, so the sampled curve and its
    // description work in log space. A finite logarithm needs positive values.
    double[] flowVals = peakDistrib.getValues(); // numbers to transform
    int numVals = flowVals.length;
    double[] logVals = new double[numVals];
    for (int i = 0; i < numVals; ++i) {
      logVals[i] = Math.log10(flowVals[i]);
    }

    EmpiricalClipDist dist = getLinearDistrib(pVals, logVals, uncertType, eyr,
            errType == HsHydroArtFlowData.ErrType.Order_Statistics, usrUncertExcds, usrUncertSDevs, error1N);
    return dist;
  }

  private EmpiricalClipDist getHyetoEmpirDistrib(EmpiricalClipDist peakDistrib,
          HsHydroArtFlowData.UncertType uncertType, double eyr, HsHydroArtFreqData.ErrType errType,
          double[] usrUncertExcds, double[] usrUncertSDevs, double error1N) {
    double[] pVals = peakDistrib.getCumProbs();
    // Precipitation values go in unchanged, with no log transform.
    double[] precipVals = peakDistrib.getValues();

    EmpiricalClipDist precipDistrib = getLinearDistrib(pVals, precipVals, uncertType,
            eyr, errType == HsHydroArtFreqData.ErrType.Order_Statistics, usrUncertExcds,
            usrUncertSDevs, error1N);
    return precipDistrib;
  }

  private EmpiricalClipDist getLinearDistrib(double[] pVals, double[] linVals,
          HsHydroArtFlowData.UncertType uncertType, double eyr,
          boolean isOrderStats, double[] usrUncertExcds, double[] usrUncertSDevs,
          double error1N) {
    // Adds spArray[i] * error1N to each value, so one normal draw shifts the whole curve by an
    // amount that varies along it. Example: values 3.0 and 3.5 with standard errors 0.1 and 0.2
    // and an error of 1.5 become 3.15 and 3.8.
    double[] spArray = getEmpiricalSpArray(uncertType, pVals, linVals, eyr,
            isOrderStats, usrUncertExcds, usrUncertSDevs);
    int numVals = linVals.length;

    double[] linValPlusError = new double[numVals];
    for (int i = 0; i < numVals; ++i) {
      linValPlusError[i] = linVals[i] + spArray[i] * error1N;
    }

    // Keep the values increasing by nudging any value that is not
    // above its predecessor (and then below its successor).
    for (int i = 1; i < numVals; i++) {
      // Example: 2.0 followed by 1.9 sets the second value to 2.0 * (1 + 1e-12). For a negative
      // predecessor the factor is just below 1, which still raises the value toward zero.
      if (linValPlusError[i] <= linValPlusError[i - 1]) {
        double factor = 1 + Math.signum(linValPlusError[i - 1]) * 1.e-12;
        linValPlusError[i] = linValPlusError[i - 1] * factor;
      }
    }
    // The backward pass pulls any value that is not below its successor just under it. The result
    // is strictly increasing, except next to a zero, where the factor is 1 and the values stay
    // equal.
    for (int i = numVals - 2; i >= 0; i--) {
      if (linValPlusError[i] >= linValPlusError[i + 1]) {
        double factor = 1 - Math.signum(linValPlusError[i + 1]) * 1.e-12;
        linValPlusError[i] = linValPlusError[i + 1] * factor;
      }
    }

    NormalDist normal = new NormalDist();
    double[] zVals = new double[numVals];
    // Probabilities become standard normal scores, so the result is an empirical curve on a
    // normal-probability axis. A probability of exactly 0 or 1 has no finite score.
    for (int i = 0; i < numVals; ++i) {
      zVals[i] = normal.invCDF(pVals[i]);
    }

    EmpiricalClipDist dist = new EmpiricalClipDist(zVals, linValPlusError);
    return dist;
  }

  private double[] getEmpiricalSpArray(HsHydroArtFlowData.UncertType uncertType,
          double[] pVals, double[] linVals, double eyr, boolean isOrderStats,
          double[] usrUncertExcds, double[] usrUncertSDevs) {
    int numVals = linVals.length;

    double[] spArray = new double[numVals];
    double variance;
    double linVal, pVal; // value, probability
    double mean;
    double stdv;
    double logVal;
    double zp2Var;

    // Compute a standard error array for flow distribution estimation
    if (uncertType == HsHydroArtFlowData.UncertType.None) { // interpret as data and use non-parametric code
      // With no uncertainty every standard error is zero, which leaves the values unshifted.
      for (int i = 0; i < numVals; ++i) {
        spArray[i] = 0.;
      }
    } else if (uncertType == HsHydroArtFlowData.UncertType.EYR) {
      if (isOrderStats) {
        // Uses the standard error of a sample quantile: sqrt(p(1-p)/eyr) divided by the density at
        // that value. Probabilities below 0.01 or above 0.99 are held at those limits, with the
        // value moved to the matching quantile. Example: p = 0.5, eyr = 25 and density 2 give
        // sqrt(0.01)/2 = 0.05.
        EmpiricalDist pLogValDist = new EmpiricalDist(pVals, linVals);
        for (int i = 0; i < numVals; ++i) {
          linVal = linVals[i];
          pVal = pVals[i];
          // following lines reduce stderr for extreme values
          if (pVal < 0.01) {
            pVal = 0.01;
            linVal = pLogValDist.invCDF(0.01);
          } else if (pVal > 0.99) {
            pVal = 0.99;
            linVal = pLogValDist.invCDF(0.99);
          }
          double pdf = pLogValDist.getPDF(linVal);
          spArray[i] = Math.sqrt(pVal * (1 - pVal) / eyr) / pdf;
        }
      } else // errors scale with abs(value - mean)
      {
        EmpiricalDist pLogValDist = new EmpiricalDist(pVals, linVals);
        mean = pLogValDist.computeMean();
        stdv = pLogValDist.computeStDv();
        variance = stdv * stdv;
        for (int i = 0; i < numVals; ++i) {
          logVal = linVals[i];
          zp2Var = (logVal - mean) * (logVal - mean);
          // Example: variance 0.04, a distance of 0.2 from the mean and eyr 20 give sqrt((0.04 +
          // 0.02)/20), about 0.055.
          spArray[i] = Math.sqrt((variance + 0.5 * zp2Var) / eyr);
        }
      }
    } else if (uncertType == HsHydroArtFlowData.UncertType.UserDef) {
      // make sure that the user inputs are in increasing probability order
      if (ArraySorting.getArrayOrder(usrUncertExcds, -1) >= 1) {
        // Both arrays are reversed together, so each standard error stays paired with its
        // exceedance probability.
        usrUncertExcds = ArraySorting.invertArray(usrUncertExcds);
        usrUncertSDevs = ArraySorting.invertArray(usrUncertSDevs);
      }

      int size = usrUncertExcds.length;
      double[] usrCumProbs = new double[size];
      for (int k = 0; k < size; ++k) {
        // Exceedance becomes cumulative probability, so 0.01 becomes 0.99, matching the
        // probabilities of the curve.
        usrCumProbs[k] = 1. - usrUncertExcds[k];
      }
      EmpiricalDist errDistrib = new EmpiricalDist(usrCumProbs, usrUncertSDevs) { // inner class for hack of changing stderr on fly.
        @Override
        public void setValues(double[] values) {
          this._values = values;
        }
      }; // leave cumProbs alone
      for (int i = 0; i < numVals; ++i) {
        pVal = pVals[i];
        // The user table is interpolated at each curve probability to give that point's standard
        // error.
        spArray[i] = errDistrib.invCDF(pVal);
      }
    }

    return spArray;
  }

  /**
   * Pre-multiply a vector by a lower triangular matrix to get a new correlated
   * vector.
   *
   * @param size number of element in each vecor
   * @param chol size*size lower diagonal conversion matrix
   * @param uncorrN size*1 vector of uncorrelated data
   * @return size*1 vector of correlated values
   */
  private double[] transformToCorrelatedNormal(
          int size, double[][] chol, double[] uncorrN) {
    // Allocating form of the routine below: creates the output vector and lets that routine fill
    // it.
    double[] corrN = new double[size];
    transformToCorrelatedNormal(size, chol, uncorrN, corrN);
    return corrN;
  }

  private void transformToCorrelatedNormal(int size, double[][] chol,
          double[] uncorrN, double[] corrN) {
    // Multiplies by the lower triangle only: corrN[j] is the sum of chol[j][k] * uncorrN[k] for k
    // up to j. Example: rows [1, 0] and [0.6, 0.8] with inputs 1 and 2 give 1 and 0.6 + 1.6 = 2.2.
    for (int j = 0; j < size; ++j) {
      corrN[j] = 0.0;
      for (int k = 0; k <= j; ++k) {
        corrN[j] += chol[j][k] * uncorrN[k];
      }
    }
  }

  /**
   * Requests that the running compute stops.
   *
   * @return true always
   */
  @Override
  public boolean cancelCompute() {
    // The flag is checked at the start of firstTimeCompute and computeOneLifeCycle and before each
    // water year, so the stop takes effect at the next of those checks.
    this._cancelCompute = true;
    return true;
  }

  /**
   * Method to retrieve the run time windows of all the events of the water
   * years computed for this realization.
   *
   * @param dt the time base used for these simulation in minutes
   * @param inc separation amount between events
   * @return a list with all the event windows for this realization, null on error
   */
  @Override
  public List<RunTimeWindow> getRTWEvents(int dt, int inc) {
    // Concatenates each kept water year's windows in year order. A null year or a null sub-list
    // makes the whole result null rather than a partial list.
    if (this._waterYears == null) {
      return null;
    }
    int size = this._waterYears.size();
    List<RunTimeWindow>
            rtwEvList = new ArrayList<RunTimeWindow>();
    for (int i = 0; i < size; ++i) {
      HsHydroArtWaterYearCompute wy = this._waterYears.get(i);
      if (wy == null) {
        return null;
      }
      List<RunTimeWindow> subRtwEvList = wy.getRTWEvents(dt, inc);
      if (subRtwEvList == null) {
        return null;
      }
      rtwEvList.addAll(subRtwEvList);
    }
    return rtwEvList;
  }

  /**
   * Checks that the DSS output settings are available for this compute.
   *
   * @param co compute options
   * @param hsAltName name of the alternative being computed
   * @return true on success , false on fail
   */
  @Override
  public boolean writeDssOutput(ComputeOptions co, String hsAltName) {
    // Only checks that the options carry a DSS file name and an F part; nothing is written here.
    if (co == null || hsAltName == null) {
      return false;
    }
    String fileName = co.getDssFilename();
    String fPart = co.getFpart();
    if (fileName == null || fPart == null) {
      return false;
    }
    return true;
  }

  /**
   * Method to append the hyetograph input datalocations of an HsHydroArt
   * method to the list, unless they are overridden or already present.
   *
   * @param hsArt the HsHydroArt method
   * @param datalocations the list of input datalocations to append to
   */
  public static void appendNewInputDataLocations(
          HsHydroArt hsArt, List<DataLocation> datalocations) {
    List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs();
    if (!hyeList.isEmpty()) {
      for (int j = 0; j < hyeList.size(); ++j) {
        HsHydroArtHyetoData hye = hyeList.get(j);
        // Overridden hyetographs are skipped, and looking up an existing location by name and
        // PRECIP-INC prevents duplicate entries.
        if (hye.getOverride() == false) {
          String hyeName = hye.getName();
          String hyeParm = "PRECIP-INC";
          DataLocation dl = HydrologicSamplingCompute.getInputDataLocation(hyeName, hyeParm, datalocations);
          if (dl == null) {
            datalocations.add(new ScalarDataLocation(null, hyeName, hyeParm));
          }
        }
      }
    }
  }

  /**
   * Method to get the list of ouput datlocations from the HsHydroArt method for
   * a single realization compute.
   *
   * @param hsArt HsHydroArt to get list from
   * @param partF F-Part, for creating the dss path names
   * @return list 0f datalocations for this method
   */
  public static List<DataLocation> getOutputDataLocations(
          HsHydroArt hsArt, String partF) {
    List<DataLocation> datalocations = new ArrayList();
    HsHydroArtShpColData shpCol = hsArt.getShpCol();
    if (shpCol == null) {
      return datalocations;
    }
    List<HsHydroArtShpData> shpList = shpCol.getShpSets();
    if (shpList == null || shpList.isEmpty()) {
      return datalocations;
    }
    // The E part is taken from index 4 of the first shape set's table entry for the first inflow,
    // or for the first hyetograph, and reused for every site of that kind. When that entry is
    // missing or has fewer than five parts, no locations of that kind are returned.
    HsHydroArtShpData shp = shpList.get(0);
    if (shp == null) {
      return datalocations;
    }
    Map<String, String[]> shpMap = shp.getShpTable();
    if (shpMap == null) {
      return datalocations;
    }
    List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
    if (!infList.isEmpty()) {
      String partEFlow = "";
      HsHydroArtFlowData inf = infList.get(0);
      String[] partsFlow = shpMap.get(inf.getSiteName());
      if (partsFlow != null && partsFlow.length > 4) {   // the E should be part of the shape file data
        partEFlow = partsFlow[4];
        for (int j = 0; j < infList.size(); ++j) {
          inf = infList.get(j);
          DataLocation dl = new DataLocation();
          dl.setName(inf.getSiteName());
          dl.setParameter("Flow");
          if (dl.getGeoLocation() != null) {
            dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
          }
          // Paths have empty A and D parts. For example, site SITE with E part E1 and F part RUN
          // gives //SITE/FLOW//E1/RUN/.
          dl.setDssPath("//" + inf.getSiteName() + "/"
                  + TS_FLOW_PART_C + "//" + partEFlow + "/" + partF + "/");
          datalocations.add(dl);
        }
        // Local flows are listed only inside the inflow branch, so they need at least one inflow
        // with a usable shape entry.
        List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
        for (int j = 0; j < locList.size(); ++j) {
          HsHydroArtLFlowData loc = locList.get(j);
          DataLocation dl = new DataLocation();
          dl.setName(loc.getSiteName());
          dl.setParameter("FLOW");
          if (dl.getGeoLocation() != null) {
            dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
          }
          dl.setDssPath("//" + loc.getSiteName() + "/"
                  + TS_FLOW_PART_C + "//" + partEFlow + "/" + partF + "/");
          datalocations.add(dl);
        }
      }
    }

    List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs();
    if (!hyeList.isEmpty()) {
      String partEPrcp = "";
      HsHydroArtHyetoData hye = hyeList.get(0);
      String[] partsPrcp = shpMap.get(hye.getName());
      if (partsPrcp != null && partsPrcp.length > 4) {   // the E should be part of the shape file data
        partEPrcp = partsPrcp[4];
        for (int j = 0; j < hyeList.size(); ++j) {
          hye = hyeList.get(j);
          DataLocation dl = new DataLocation();
          dl.setName(hye.getName());
          dl.setParameter("PRECIP-INC");
          if (dl.getGeoLocation() != null) {
            dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
          }
          dl.setDssPath("//" + hye.getName() + "/"
                  + TS_PRCP_PART_C + "//" + partEPrcp + "/" + partF + "/");
          datalocations.add(dl);
        }
      }
    }
    return datalocations;
  }

  /**
   * Method to initialize the trackable plugin variables. This method will call
   * the top level hsHydroArt to determine what is available.
   *
   * @return list of the availalble variables from the HsHydroArt method
   */
  public static List<ConvergenceVariable> getAvailConvVariables(HsHydroArt hsArt) {
    // The list is ordered as follows: each inflow's max-flow variable followed by one per duration
    // output, then each local flow with its max flow and its linked inflow's durations, then one
    // variable per hyetograph plus a final BASIN AVERAGE. Local flows appear only when there is at
    // least one inflow, and BASIN AVERAGE only when there is at least one hyetograph.
    List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();

    // Units follow the display unit system that is current when the list is built.
    int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
    String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();

    List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
    if (!infList.isEmpty()) {
      for (int j = 0; j < infList.size(); ++j) {
        HsHydroArtFlowData inf = infList.get(j);
        ConvergenceVariable var = new DoubleConvergenceVariable();
        var.setName(
                inf.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        List<HsDuration> durOutputList = inf.getDurOutputList();
        int doSize = (durOutputList == null) ? 0 : durOutputList.size();
        for (int i = 0; i < doSize; ++i) {
          HsDuration dur = durOutputList.get(i);
          var = new DoubleConvergenceVariable();
          var.setName(inf.getSiteName()
                  + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
          var.setPlugin(pluginStr);
          var.setDescription("Output Duration Flow at this location"); // Do not translate
          var.setParamId(Parameter.PARAMID_FLOW);
          var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
          vars.add(var);
        }
      }
      List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
      for (int j = 0; j < locList.size(); ++j) {
        HsHydroArtLFlowData loc = locList.get(j);
        ConvergenceVariable var = new DoubleConvergenceVariable();
        var.setName(loc.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        // A local flow without a linked inflow gets only its max-flow variable.
        HsHydroArtFlowData inf = HsHydroArtLocationCompute.getInfForLoc(loc,
                infList);
        if (inf != null) {
          List<HsDuration> durOutputList = inf.getDurOutputList();
          int doSize = (durOutputList == null) ? 0 : durOutputList.size();
          for (int i = 0; i < doSize; ++i) {
            HsDuration dur = durOutputList.get(i);
            var = new DoubleConvergenceVariable();
            var.setName(loc.getSiteName()
                    + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
            var.setPlugin(pluginStr);
            var.setDescription("Output Duration Flow at this location"); // Do not translate
            var.setParamId(Parameter.PARAMID_FLOW);
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
            vars.add(var);
          }
        }
      }
    }

    List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs();
    if (!hyeList.isEmpty()) {
      for (int j = 0; j < hyeList.size(); ++j) {
        HsHydroArtHyetoData hye = hyeList.get(j);
        ConvergenceVariable var = new DoubleConvergenceVariable();
        var.setName(hye.getName());
        var.setPlugin(pluginStr);
        var.setDescription("Cummulative precipitation at this sub-basin"); // Do not translate
        var.setParamId(Parameter.PARAMID_PRECIP);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
        vars.add(var);
      }
      ConvergenceVariable var = new DoubleConvergenceVariable();
      var.setName("BASIN AVERAGE");
      var.setPlugin(pluginStr);
      var.setDescription("Average cummulative precipitation for whole basin"); // Do not translate
      var.setParamId(Parameter.PARAMID_PRECIP);
      var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
      vars.add(var);
    }

    return vars;
  }

  /**
   * Method to initialize the trackable save-state plugin variables. This method
   * will call the top level hsHydroArt to determine what is available.
   *
   * @return list of the availalble variables from the HsHydroArt method
   */
  public static List<SaveFlagVariable> getAvailSaveFlagVariables(
          HsHydroArt hsArt) {
    // Builds the same names, units and order as getAvailConvVariables, as save-flag variables.
    List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();

    int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
    String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();

    List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
    if (!infList.isEmpty()) {
      for (int j = 0; j < infList.size(); ++j) {
        HsHydroArtFlowData inf = infList.get(j);
        SaveFlagVariable var = new SaveFlagVariable();
        var.setName(inf.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        List<HsDuration> durOutputList = inf.getDurOutputList();
        int doSize = (durOutputList == null) ? 0 : durOutputList.size();
        for (int i = 0; i < doSize; ++i) {
          HsDuration dur = durOutputList.get(i);
          var = new SaveFlagVariable();
          var.setName(inf.getSiteName()
                  + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
          var.setPlugin(pluginStr);
          var.setDescription("Output Duration Flow at this location"); // Do not translate
          var.setParamId(Parameter.PARAMID_FLOW);
          var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
          vars.add(var);
        }
      }
      List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
      for (int j = 0; j < locList.size(); ++j) {
        HsHydroArtLFlowData loc = locList.get(j);
        SaveFlagVariable var = new SaveFlagVariable();
        var.setName(loc.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        HsHydroArtFlowData inf = HsHydroArtLocationCompute.getInfForLoc(loc,
                infList);
        if (inf != null) {
          List<HsDuration> durOutputList = inf.getDurOutputList();
          int doSize = (durOutputList == null) ? 0 : durOutputList.size();
          for (int i = 0; i < doSize; ++i) {
            HsDuration dur = durOutputList.get(i);
            var = new SaveFlagVariable();
            var.setName(loc.getSiteName()
                    + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
            var.setPlugin(pluginStr);
            var.setDescription("Output Duration Flow at this location"); // Do not translate
            var.setParamId(Parameter.PARAMID_FLOW);
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
            vars.add(var);
          }
        }
      }
    }

    List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs();
    if (!hyeList.isEmpty()) {
      for (int j = 0; j < hyeList.size(); ++j) {
        HsHydroArtHyetoData hye = hyeList.get(j);
        SaveFlagVariable var = new SaveFlagVariable();
        var.setName(hye.getName());
        var.setPlugin(pluginStr);
        var.setDescription("Cummulative precipitation at this sub-basin"); // Do not translate
        var.setParamId(Parameter.PARAMID_PRECIP);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
        vars.add(var);
      }
      SaveFlagVariable var = new SaveFlagVariable();
      var.setName("BASIN AVERAGE");
      var.setPlugin(pluginStr);
      var.setDescription("Average cummulative precipitation for whole basin"); // Do not translate
      var.setParamId(Parameter.PARAMID_PRECIP);
      var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
      vars.add(var);
    }

    return vars;
  }

  /**
   * Method to initialize the output-computable plugin variables. This method
   * will call the top level hsHydroArt to determine what is available.
   *
   * @return list of the available OutputVariables from the HsHydroArt method
   */
  public static List<OutputVariable> getAvailOutputVariables(HsHydroArt hsArt) {
    // Builds the same names, units and order again, as HsOutputVariableImpl output variables.
    List<OutputVariable> vars = new ArrayList<OutputVariable>();

    int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
    String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();

    List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
    if (!infList.isEmpty()) {
      for (int j = 0; j < infList.size(); ++j) {
        HsHydroArtFlowData inf = infList.get(j);
        HsOutputVariableImpl var = new HsOutputVariableImpl();
        var.setName(inf.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        List<HsDuration> durOutputList = inf.getDurOutputList();
        int doSize = (durOutputList == null) ? 0 : durOutputList.size();
        for (int i = 0; i < doSize; ++i) {
          HsDuration dur = durOutputList.get(i);
          var = new HsOutputVariableImpl();
          var.setName(inf.getSiteName()
                  + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
          var.setPlugin(pluginStr);
          var.setDescription("Output Duration Flow at this location"); // Do not translate
          var.setParamId(Parameter.PARAMID_FLOW);
          var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
          vars.add(var);
        }
      }
      List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
      for (int j = 0; j < locList.size(); ++j) {
        HsHydroArtLFlowData loc = locList.get(j);
        HsOutputVariableImpl var = new HsOutputVariableImpl();
        var.setName(loc.getSiteName()
                + ART_POSTFIX_MAX_FLOW
        );
        var.setPlugin(pluginStr);
        var.setDescription("Maximum Flow at this location"); // Do not translate
        var.setParamId(Parameter.PARAMID_FLOW);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
        vars.add(var);
        HsHydroArtFlowData inf = HsHydroArtLocationCompute.getInfForLoc(loc,
                infList);
        if (inf != null) {
          List<HsDuration> durOutputList = inf.getDurOutputList();
          int doSize = (durOutputList == null) ? 0 : durOutputList.size();
          for (int i = 0; i < doSize; ++i) {
            HsDuration dur = durOutputList.get(i);
            var = new HsOutputVariableImpl();
            var.setName(loc.getSiteName()
                    + HsHydroArtLocationCompute.getDurPostFixLabel(dur));
            var.setPlugin(pluginStr);
            var.setDescription("Output Duration Flow at this location"); // Do not translate
            var.setParamId(Parameter.PARAMID_FLOW);
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
            vars.add(var);
          }
        }
      }
    }

    List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs();
    if (!hyeList.isEmpty()) {
      for (int j = 0; j < hyeList.size(); ++j) {
        HsHydroArtHyetoData hye = hyeList.get(j);
        HsOutputVariableImpl var = new HsOutputVariableImpl();
        var.setName(hye.getName());
        var.setPlugin(pluginStr);
        var.setDescription("Cummulative precipitation at this sub-basin"); // Do not translate
        var.setParamId(Parameter.PARAMID_PRECIP);
        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
        vars.add(var);
      }
      HsOutputVariableImpl var = new HsOutputVariableImpl();
      var.setName("BASIN AVERAGE");
      var.setPlugin(pluginStr);
      var.setDescription("Average cummulative precipitation for whole basin"); // Do not translate
      var.setParamId(Parameter.PARAMID_PRECIP);
      var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
      vars.add(var);
    }

    return vars;
  }

  /**
   * Method called when preparing to take trackable statistics from an entire
   * compute. used for stopping compute of realizatoins according to
   * convergence.
   *
   * @param vars storage for the variable data
   * @param event the index of the event sequentially in the current
   * realization
   * @return boolean, true on success, false on error
   */
  @Override
  public boolean computeTrackableVars(List<?> vars, int event) {
    // Maps a realization-wide event index to a water year by running event totals; a null list
    // counts as no years. Example: years with 3, 2 and 4 events and event 4. The first year covers
    // events 0 to 2 and the second covers 3 and 4, so the second year gets local index 1.
    if (event < 0) {
      return false;
    }
    int incEvents = 0;
    int numWY = _waterYears == null ? 0 : _waterYears.size();
    HsHydroArtWaterYearCompute wyCompute = null;
    for (int i = 0; i < numWY; ++i) {
      wyCompute = _waterYears.get(i);
      int eventsInYear = wyCompute.getNumEventsComputed();
      if (incEvents + eventsInYear > event) // going to be in this year
      {
        return wyCompute.computeTrackableVars(vars, event - incEvents);
      }
      incEvents += eventsInYear;
    }
    return false; // event index beyond the computed events
  }
}
