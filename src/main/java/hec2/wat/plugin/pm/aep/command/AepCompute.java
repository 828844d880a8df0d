/*
 * Coordinates AEP results across a set of per-location computes held in a map keyed by location
 * name. restartLifeCycleCompute rebuilds that map at the start of a life cycle and loads
 * simulation years, input paths, target stages and existing annual records. computeOneEvent then
 * runs once per event of the same life cycle, updating exceedance years and annual records for
 * each location and saving them. generateReport rebuilds the map, reads the annual records and
 * builds estimated, CDF and binned AEP and LTR curves in that order; saveDssReport writes those
 * curves, and writeXML, readXML and writeReport persist a summary. Each private per-stage helper
 * stops at the first location that fails, and errors are collected in a shared one-element String
 * array.
 */
package hec2.wat.plugin.pm.aep.command;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressHandler;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.pm.aep.model.AepAlt;
import hec2.wat.plugin.pm.aep.model.AepLoc;
import hec2.wat.plugin.pm.aep.util.AepI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class AepCompute
	{

// ** class variables **
	private int _yearsInRealization;		// Total years in the realization that were computed
	private int _numberRealizations;		// Number of realizations computed
	/**
	 * Bin count handed to each location's binned AEP compute; set from the alternative in
	 * generateReport or read from XML, where it defaults to 20.
	 */
	private int _numberAepBins;
	/**
	 * Bin count handed to each location's binned LTR compute; it has the same sources and the same
	 * default of 20 as the AEP bin count.
	 */
	private int _numberLtrBins;
	/**
	 * Life cycle recorded by restartLifeCycleCompute; computeOneEvent refuses to run when the
	 * options report a different number, so a restart must come before events.
	 */
	private int _lifeCycle;

	/**
	 * Fixed set of six values handed to every location's saveData and writeReport.
	 */
	public static final double[] ASSUR_PROBS = {10., 4., 2., 1., .5, .2};
	/**
	 * Fixed set of three periods used by every LTR create and compute step and by both reports.
	 */
	public static final double[] LTR_PERIODS = {10., 30., 50.};

	/**
	 * First five characters of the simulation start time formatted with style 4; it is passed to
	 * each location when exceedance years are updated.
	 */
	private String _simStartStr;
	private int _simStartYr; 			// starting year of the first simulation year
	private int _simEndYr;			// ending year of the last simulation year
	/**
	 * Whole years in the simulation window, with any fraction truncated; getSimYears fails when
	 * this is zero or less.
	 */
	private int _yearsPerSim;			// Number of years per simulation
	/**
	 * Ceiling of years in a realization divided by years per simulation; getRealizationData sets
	 * it and computeEstAepPdcs uses it.
	 */
	private int _lifeCyclesPerReal;		// How many lifeCycles per realization

	/**
	 * Null until restartLifeCycleCompute, generateReport or readXML replaces it with a new map;
	 * writeReport and the convergence, save-flag and output-variable methods iterate it directly,
	 * so one of those must run first.
	 */
	Map<String, AepLocCompute> _aepLocComputeMap;
	/**
	 * Options from the latest computeOneEvent; they are pushed to every location before its
	 * exceedance years are updated.
	 */
	private ComputeOptions _computeOptions;

//*****************Accessor Methods*************
	public int getYearsInRealization()
		{
		return _yearsInRealization;
		}

	public int getNumberRealizations()
		{
		return _numberRealizations;
		}

	public Map<String, AepLocCompute> getLocComputeMap()
		{
		return _aepLocComputeMap;
		}

//*************Report Methods*************
	public boolean writeXML(RmaFile file)
		{
		// Without a target file nothing is written and false is returned.
		if (file == null)
			{
			System.out.println("writeXML:number of Realizations computed is "
							   + _numberRealizations + " Can't write report.");
			return(false);
			}

		Element root = new Element("AepReport");
		Document doc = new Document(root);

		root.setAttribute("YearsInRealization", Integer.toString(_yearsInRealization));
		root.setAttribute("NumberRealizations", Integer.toString(_numberRealizations));
		root.setAttribute("NumberAepBins", Integer.toString(_numberAepBins));
		root.setAttribute("NumberLtrBins", Integer.toString(_numberLtrBins));

		// When no compute has built the map, the document carries only the root attributes and no
		// Locations element.
		if (_aepLocComputeMap != null)
			{
			Element locListElem = new Element("Locations");

			for (AepLocCompute locCompute : _aepLocComputeMap.values())
				{
				Element locElem = new Element("Location");
				// A location whose saveData returns false is left out of the Locations list, but
				// the rest are still written.
				if (locCompute.saveData(locElem, ASSUR_PROBS, LTR_PERIODS))
					{
					locListElem.addContent(locElem);
					}
				}
			root.addContent(locListElem);
			}

		// The overall result is whatever saveDocument reports for the file.
		return(XMLUtilities.saveDocument(doc, file));
		}

	public boolean readXML(Document doc)
		{
		if (doc == null)
			{
			return(false);
			}

		Element root = doc.getRootElement();

		if (root == null)
			{
			System.out.println("loadDocument:no root element");
			return(false);
			}

		// Only a document whose root is named AepReport is accepted, which matches the root that
		// writeXML creates.
		if (!"AepReport".equals(root.getName()))
			{
			System.out.println("loadDocument:not an AEP Report Document");
			return(false);
			}

		// Missing attributes fall back to defaults: zero for the years and realization counts, and
		// 20 for each bin count.
		_yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInRealization", 0);
		_numberRealizations = XMLUtilities.getAttributeValueAsInt(root, "NumberRealizations", 0);
		_numberAepBins = XMLUtilities.getAttributeValueAsInt(root, "NumberAepBins", 20);
		_numberLtrBins = XMLUtilities.getAttributeValueAsInt(root, "NumberLtrBins", 20);

		// The map is replaced even when there is no Locations element, so any earlier location
		// data is dropped.
		_aepLocComputeMap = new HashMap<String, AepLocCompute>();

		Element locListElem = root.getChild("Locations");

		if (locListElem != null)
			{
			List<?> locElemList = locListElem.getChildren();

			for (int i = 0; i < locElemList.size(); i++)
				{
				Element locElem = (Element)locElemList.get(i);
				AepLocCompute locCompute = new AepLocCompute();
				// Entries that fail to load are skipped. Keys come from the loaded name, so a
				// repeated name overwrites the earlier entry.
				if (locCompute.loadData(locElem))
					{
					_aepLocComputeMap.put(locCompute.getLocName(), locCompute);
					}
				}
			}

		// Returns true once the root is valid, even if no location loaded.
		return(true);
		}

	public boolean writeReport(BufferedWriter writer)
		{
		if (writer == null)
			{
			return(false);
			}

		try
			{
			// The header starts with the current date and time, not the time of the compute.
			writer.write((new Date()).toString());
			writer.newLine();
			writer.write("***AEP Report***");
			writer.newLine();
			writer.write("Years in a realization: ");
			writer.write(Integer.toString(_yearsInRealization));
			writer.newLine();
			writer.write("Number of realizations: ");
			writer.write(Integer.toString(_numberRealizations));
			writer.newLine();
			writer.newLine();
			writer.write("SUMMARY OF AEP RESULTS:");
			writer.newLine();
			for (AepLocCompute locCompute : _aepLocComputeMap.values())
				{
				writer.newLine();
				// Stops at the first location whose report fails; any text already written stays
				// in the writer.
				if (!locCompute.writeReport(writer, ASSUR_PROBS, LTR_PERIODS))
					{
					return(false);
					}
				}
			return(true);
			}
		catch (IOException ioe)
			{
			System.out.println("writeReport:Error writing AEP Report " + ioe);
			}

		return(false);
		}

//*************Compute Methods*************
	private boolean getSimYears(RunTimeWindow simRtw)
		{
		if (simRtw == null || simRtw.getStartTime() == null || simRtw.getEndTime() == null)
			{
			return(false);
			}

		simRtw.getStartTime().showTimeAsBeginningOfDay(true);
		// The flag is set to true and then back to false, so it is false when the start time is
		// formatted below.
		simRtw.getStartTime().showTimeAsBeginningOfDay(false);

		// Relies on the formatted start time having at least five characters.
		_simStartStr = simRtw.getStartTime().toString(4).substring(0, 5);
		_simStartYr = simRtw.getStartTime().year();
		_simEndYr = simRtw.getEndTime().year();
		// Truncation means a window of 2.7 years gives 2, and a window shorter than one year gives
		// 0, which fails below.
		_yearsPerSim = (int)simRtw.getNumberOfYearsWithFraction();
		if (_yearsPerSim <= 0)
			{
			return(false);
			}

		return(true);
		}

	private boolean getRealizationData(ComputeOptions co)
		{
		boolean retval = false;
		RunTimeWindow simTW = null;

		if (co != null)
			{
			simTW = co.getSimulationTimeWindow();
			}

		if (simTW != null)
			{
			if (getSimYears(simTW))
				{
				// Years in Realization based on user input
				_yearsInRealization = co.getYearsInLifeCycle();

				if (_yearsInRealization < 1)
					{
					return(retval);
					}

				// Integer ceiling division: 100 years with 30 years per simulation gives
				// (100+29)/30 = 4 life cycles per realization, and 90 years gives exactly 3.
				_lifeCyclesPerReal = (_yearsInRealization + _yearsPerSim - 1) / _yearsPerSim;

				retval = true;
				}
			}

		return(retval);
		}

	/**
	 * Return a list of all required DataLocations for the AEP Locations in the list.
	 */
	public static List<DataLocation> getInputDataLocations(List<AepLoc> aepLocs)
		{
		List<DataLocation> dlList = new ArrayList<DataLocation>();

		// The list must not be null; the order of locations is kept and duplicate data locations
		// are not removed.
		for (int idx = 0; idx < aepLocs.size(); idx++)
			{
			AepLoc aepLoc = aepLocs.get(idx);
			dlList.addAll(AepLocCompute.getInputDataLocations(aepLoc));
			}

		return(dlList);
		}

	private boolean getInputEventDssPaths(List<AepLoc> aepLocs, List<DataLocation> dataLocs,
										  String[] error)
		{
		if (_aepLocComputeMap == null ||
			aepLocs == null || dataLocs == null)
			{
			// Appends to error[0] with +=, so callers start it as an empty string to avoid a
			// leading "null".
			error[0] += "AEP Compute: Unable to find Location/Linking Information\n";
			return(false);
			}

		for (AepLoc aepLoc : aepLocs)
			{
			if (aepLoc == null)
				{
				continue;
				}

			String locName = aepLoc.getLocName();
			AepLocCompute aepLocComp = _aepLocComputeMap.get(locName);
			// Unlike a restart, which stops on a null entry, here null entries and names that have
			// no compute are skipped silently.
			if (aepLocComp == null)
				{
				// Skip locations without a compute
				continue;
				}

			if (!aepLocComp.getInputEventDssPaths(aepLoc, dataLocs, error))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean getInputTargetStageValues(String fileName, String eadFPart, int lifeCycle,
											  String[] error)
		{
		if (_aepLocComputeMap == null)
			{
			error[0] += "AEP Compute: Unable to find Location Information\n";
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// Each location looks up its target stage for the given life cycle in the DSS file;
			// the first failure ends the loop with its text in error[0].
			if (!locCompute.getInputTargetStageValue(fileName, eadFPart, lifeCycle, error))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean updateExceedanceYears(ComputeProgressHandler cm, String fileName,
										  String eadFPart, String[] error)
		{
		if (_aepLocComputeMap == null)
			{
			error[0] += "AEP Compute: Unable to find Location Information\n";
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// The options must reach each location before its update call, which receives the
			// start string and year span set by getSimYears.
			locCompute.setComputeOptions(_computeOptions);
			if (!locCompute.updateExceedanceYears(cm, fileName, eadFPart, _simStartStr, _simStartYr,
												  _simEndYr, error))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean readAnnualExceedPdcs(ComputeOptions co, String[] error)
		{
		if (_aepLocComputeMap == null)
			{
			error[0] += "AEP Compute: Unable to find Location Information\n";
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.readAnnualExceedPdc(co, error))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean updateAnnualExceedPdcs(String[] error)
		{
		if (_aepLocComputeMap == null)
			{
			error[0] += "AEP Compute: Unable to find Location Information\n";
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// Each location folds its exceedance years into its annual records using the current
			// life cycle and years per simulation.
			if (!locCompute.updateAnnualExceedPdcs(_lifeCycle, _yearsPerSim, error))
				{
				return(false);
				}
			}

		return(true);
		}

	/**
	 * Save failures carry no error text, so callers can add only a generic message.
	 */
	private boolean saveAnnualExceedPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveAnnualExceedPdcs())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createEstAepPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.createEstAepPdc(co))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeEstAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.computeEstAepPdc(_lifeCyclesPerReal))
				{
				return(false);
				}
			// Overwritten on every pass, so it ends holding the count from the last location the
			// map yields.
			_numberRealizations = locCompute.getNumberEstAepPdc();
			}

		return(true);
		}

	private boolean saveEstAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveEstAepPdcs())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createEstLtrPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// Each location builds one curve set per value in LTR_PERIODS.
			if (!locCompute.createEstLtrPdc(co, LTR_PERIODS))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeEstLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.computeEstLtrPdc(LTR_PERIODS))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean saveEstLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveEstLtrPdcs())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createCdfAepPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.createCdfAepPdc(co))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeCdfAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.computeCdfAepPdc())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean saveCdfAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveCdfAepPdc())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createCdfLtrPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.createCdfLtrPdc(co, LTR_PERIODS))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeCdfLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.computeCdfLtrPdc(LTR_PERIODS))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean saveCdfLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveCdfLtrPdc())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createBinAepPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.createBinAepPdc(co))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeBinAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// Passes the bin count read from the alternative or from XML.
			if (!locCompute.computeBinAepPdc(_numberAepBins))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean saveBinAepPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveBinAepPdc())
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean createBinLtrPdcs(ComputeOptions co)
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.createBinLtrPdc(co, LTR_PERIODS))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean computeBinLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			// The LTR binning receives both the periods and its own bin count.
			if (!locCompute.computeBinLtrPdc(LTR_PERIODS, _numberLtrBins))
				{
				return(false);
				}
			}

		return(true);
		}

	private boolean saveBinLtrPdcs()
		{
		if (_aepLocComputeMap == null)
			{
			return(false);
			}

		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			if (!locCompute.saveBinLtrPdc())
				{
				return(false);
				}
			}

		return(true);
		}

	public boolean restartLifeCycleCompute(ComputeProgressHandler cm, ComputeOptions co,
										   AepAlt alt)
		{
		if (co == null || alt == null)
			{
			return(false);
			}

		// The life cycle is recorded before any checks so that later computeOneEvent calls can
		// compare against it.
		_lifeCycle = co.getCurrentLifecycleNumber();

		List<AepLoc> aepLocs = alt.getAepLocs();
		if (aepLocs == null)
			{
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage("restartLifeCycleCompute:failed to get AEP Locations");
			System.out.println("restartLifeCycleCompute:failed to get AEP Locations");
			return(false);
			}

		// Create the new Location Compute list
		_aepLocComputeMap = new HashMap<String, AepLocCompute>();

		for (AepLoc aepLoc : aepLocs)
			{
			// A null location or a null name aborts the whole restart rather than skipping that
			// entry.
			if (aepLoc == null)
				{
				cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
				cm.addComputeErrorMessage(
					"restartLifeCycleCompute:null AEP location found in list");
				System.out.println("restartLifeCycleCompute:null AEP location found in list");
				return(false);
				}

			String locName = aepLoc.getLocName();
			if (locName == null)
				{
				cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
				cm.addComputeErrorMessage("restartLifeCycleCompute:AEP location has a null name");
				System.out.println("restartLifeCycleCompute:AEP location has a null name");
				return(false);
				}

			AepLocCompute locCompute = new AepLocCompute(locName);
			// A repeated location name replaces the earlier compute for that name.
			_aepLocComputeMap.put(locName, locCompute);
			}

		// The simulation years read here are needed by updateExceedanceYears in later event
		// computes.
		if (!getSimYears(co.getSimulationTimeWindow()))
			{
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErNYrs.Messg").getText());
			return(false);
			}

		// One shared error variable that each location compute appends its errors to
		String[] error = new String[1];
		error[0] = "";

		// Input paths are resolved against the data locations at index 0 of the alternative.
		if (!getInputEventDssPaths(alt.getAepLocs(), alt.getDataLocations(0), error))
			{
			// Could not find required input paths
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return(false);
			}

		String fileName = co.getDssFilename();
		String fPart = co.getFpart();
		if (!getInputTargetStageValues(fileName, fPart, _lifeCycle, error))
			{
			// Could not find required input values
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return(false);
			}

		// Each location's existing annual records are read before any event of this life cycle
		// runs.
		if (!readAnnualExceedPdcs(co, error))
			{
			// Could not read required input records
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return(false);
			}

		return(true);
		}

	public boolean computeOneEvent(ComputeProgressHandler cm, ComputeOptions co)
		{
		if (cm == null || co == null)
			{
			return(false);
			}

		_computeOptions = co;
		// Guards against events from a life cycle that was never restarted.
		if (_lifeCycle != co.getCurrentLifecycleNumber())
			{
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErLC.Messg").getText());
			return(false);
			}

		// One shared error variable that each location compute appends its errors to
		String[] error = new String[1];
		error[0] = "";

		String fileName = co.getDssFilename();
		String fPart = co.getFpart();

		// The order matters: exceedance years come first, then the annual records are updated from
		// them, then the records are saved.
		if (!updateExceedanceYears(cm, fileName, fPart, error))
			{
			// Could not find required input paths
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErInpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return(false);
			}

		if (!updateAnnualExceedPdcs(error))
			{
			// Could not update required output records
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErOtpt.Messg").getText());
			cm.addComputeErrorMessage(error[0]);
			System.out.println(error[0]);
			return(false);
			}

		if (!saveAnnualExceedPdcs())
			{
			// Could not save required output records
			cm.addComputeErrorMessage(AepI18n.getI18n("AEPCmpt.ErOtpt.Messg").getText());
			return(false);
			}

		return(true);
		}

	public boolean generateReport(ComputeOptions co, AepAlt alt)
		{
		if (co == null || alt == null)
			{
			return(false);
			}

		// Bin counts are taken from the alternative here and later used by the binned computes and
		// by writeXML.
		_numberAepBins = alt.getNumberAepBins();
		_numberLtrBins = alt.getNumberLtrBins();

		List<AepLoc> aepLocs = alt.getAepLocs();
		if (aepLocs == null)
			{
			return(false);
			}

		// Create the new Location Compute list
		_aepLocComputeMap = new HashMap<String, AepLocCompute>();

		for (AepLoc aepLoc : aepLocs)
			{
			if (aepLoc == null)
				{
				return(false);
				}

			String locName = aepLoc.getLocName();
			if (locName == null)
				{
				return(false);
				}

			AepLocCompute locCompute = new AepLocCompute(locName);
			_aepLocComputeMap.put(locName, locCompute);
			}

		// Sets the simulation years, years in a realization and life cycles per realization, which
		// computeEstAepPdcs needs.
		if (!getRealizationData(co))
			{
			return(false);
			}

		String[] error = new String[1];
		error[0] = "";

		// Now get all annual data from all annual pdc output records
		if (!readAnnualExceedPdcs(co, error))
			{
			// Could not find required input record
			return(false);
			}

		// Estimated AEP pdcs
		if (!createEstAepPdcs(co) || !computeEstAepPdcs())
			{
			return(false);
			}

		// Estimated LTR pdcs
		if (!createEstLtrPdcs(co) || !computeEstLtrPdcs())
			{
			return(false);
			}

		// CDF AEP pdcs
		if (!createCdfAepPdcs(co) || !computeCdfAepPdcs())
			{
			return(false);
			}

		// CDF LTR pdcs
		if (!createCdfLtrPdcs(co) || !computeCdfLtrPdcs())
			{
			return(false);
			}

		// Binned AEP pdcs
		if (!createBinAepPdcs(co) || !computeBinAepPdcs())
			{
			return(false);
			}

		// Binned LTR pdcs
		if (!createBinLtrPdcs(co) || !computeBinLtrPdcs())
			{
			return(false);
			}

		return(true);
		}

	public boolean saveDssReport()
		{
		// The short-circuit && stops at the first failed save, so the later curve types are not
		// written.
		return(saveEstAepPdcs() && saveEstLtrPdcs() && saveCdfAepPdcs() && saveCdfLtrPdcs() &&
			   saveBinAepPdcs() && saveBinLtrPdcs());
		}

//*********Convergence Methods**************
	public static List<ConvergenceVariable> getAvailConvVariables(List<AepLoc> aepLocs)
		{
		List<ConvergenceVariable> varList = new ArrayList<ConvergenceVariable>();

		// The list must not be null; each location's variables are appended in list order.
		for (int idx = 0; idx < aepLocs.size(); idx++)
			{
			AepLoc aepLoc = aepLocs.get(idx);
			varList.addAll(AepLocCompute.getAvailConvVariables(aepLoc));
			}

		return(varList);
		}

	public void computeConvergenceVariables(List<ConvergenceVariable> vars)
		{
		// Each location fills the given variables using the years per simulation from the last
		// getSimYears call.
		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			locCompute.computeConvergenceVariables(vars, _yearsPerSim);
			}
		}

//*********SaveFlag Methods**************
	public static List<SaveFlagVariable> getAvailSaveFlagVariables(List<AepLoc> aepLocs)
		{
		List<SaveFlagVariable> varList = new ArrayList<SaveFlagVariable>();

		for (int idx = 0; idx < aepLocs.size(); idx++)
			{
			AepLoc aepLoc = aepLocs.get(idx);
			varList.addAll(AepLocCompute.getAvailSaveFlagVariables(aepLoc));
			}

		return(varList);
		}

	public void computeSaveFlagVariables(List<SaveFlagVariable> vars)
		{
		// Works like the convergence pass, but passes the save-flag variables to each location.
		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			locCompute.computeSaveFlagVariables(vars, _yearsPerSim);
			}
		}

//*********Output Variable Methods**************

	public static List<OutputVariable> getAvailOutputVariables(List<AepLoc> aepLocs)
		{
		List<OutputVariable> varList = new ArrayList<OutputVariable>();

		for (int idx = 0; idx < aepLocs.size(); idx++)
			{
			AepLoc aepLoc = aepLocs.get(idx);
			varList.addAll(AepLocCompute.getAvailOutputVariables(aepLoc));
			}

		return(varList);
		}

	public void computeOutputVariables(List<OutputVariable> vars)
		{
		// Works like the convergence pass, but passes the output variables to each location.
		for (AepLocCompute locCompute : _aepLocComputeMap.values())
			{
			locCompute.computeOutputVariables(vars, _yearsPerSim);
			}
		}

	public int getLifeCycle()
		{
		// Zero until the first restartLifeCycleCompute, since that is the only place the value is
		// set.
		return(_lifeCycle);
		}
	}
