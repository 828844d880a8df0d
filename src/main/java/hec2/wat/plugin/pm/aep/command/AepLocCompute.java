package hec2.wat.plugin.pm.aep.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.OutputVariable;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.pm.aep.model.AepLoc;
import hec2.wat.util.WatI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import rma.stats.TableDist;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Per-location AEP compute state. Event-stage peaks above the target stage are recorded as
 * exceedance years. Those feed per-life-cycle annual exceedance values, then per-realization
 * estimated AEPs and long-term probabilities, and finally their empirical CDFs and histograms,
 * each kept in a paired data container that is written to DSS. Probabilities are held as fractions
 * in [0, 1] and only turned into percents for XML and the report.
 */
public class AepLocCompute
{

	private String _locName;
	
	private double _meanAep;
	
	private double[] _meanLtrs;
	
	private double _targetStage;
	
	/**
	 * One entry per event year whose peak exceeded the target stage. The list size divided by
	 * years per life cycle is the annual exceedance value used for the paired data and for the
	 * convergence, save flag and output variables.
	 */
	private List<Integer> _lifeCycleExceedYears = new ArrayList<Integer>();
	
	/** Suffix for compute location for output of target stage value. */
	public final static String SUFFIX_TARGET_STAGE = " - Target Stage";
	
	/** Suffix for compute location for output of event stage max value within a lifeCycle simulation. */
	public final static String SUFFIX_EVENT_STAGE = " - Event Stage";
	
	/** Paired data parameter name for life cycle stages (used for target stage). */
	public final static String PD_LIFECYCLE_STAGE_PARAM = "LifeCycle-Stage";
	
	/** Paired data parameter name for time series of stages (used for event stage). */
	public final static String TS_STAGE_PARAM = "Stage";
	
	// location specific Target Stage dss info for this AepLoc
	// Can come from a Linking
	// Or be specified as a location compute (as a single value or a paired data)
	private String _inputTargetStageDssFile;
	/**
	 * Holds either a Double (value entered in the editor) or a String (DSS pathname from linking);
	 * getInputTargetStageValue branches on that runtime type.
	 */
	private Object _inputTargetStageObject;
	
	// location specific event Stage dss info for this AepLoc
	// Can come from a linking
	// Or be specified as a location compute (as a time series)
	private String _inputEventStageDssFile;
	private String _inputEventStageDssPath;
	
	private final static String LC_ANNUAL_EXCEED = "Annual Exceedance";
	private final static String SUFFIX_ANNUAL_EXCEED = " - Annual Exceedance";
	private PairedDataContainer _annualExceedPdc;
	
	// per realization
	private final static String AEP_PARAM = "ExceedProb";
	private final static String EST_AEP = "Estimated AEP";
	private PairedDataContainer _estAepPdc;
	
	// per realization per LTR period
	private final static String LTR_PARAM = "Probability";
	private final static String EST_LTR = "Estimated LTP";
	private PairedDataContainer _estLtrPdc;
	
	private final static String AEP = "Annual Exeedance Probability";
	private PairedDataContainer _cdfAepPdc;
	
	// each LTR period
	private final static String LTR = "Long Term Probability";
	private PairedDataContainer _cdfLtrPdc;
	
	private PairedDataContainer _binAepPdc;
	
	// for each LTR period
	private PairedDataContainer _binLtrPdc;
	
	private ComputeOptions _computeOptions;
	
	public AepLocCompute()
	{
	}
	
	public AepLocCompute(String locName)
	{
		_locName = locName;
	}

	public void setLocName(String locName)
	{
		_locName = locName;
	}
	
	public String getLocName()
	{
		return _locName;
	}
	
	public PairedDataContainer getBinAepPdc()
	{
		return _binAepPdc;
	}
	
	public PairedDataContainer getBinLtrPdc()
	{
		return _binLtrPdc;
	}
	
	/**
	 * Note: all percents are represented as percent [0, 100]
	 * 
	 * @param locElem
	 * @param assurProbs
	 * @param ltrPeriods
	 * @return
	 */
	public boolean saveData(Element locElem, double[] assurProbs, double[] ltrPeriods)
	{
		if (locElem == null)
			return false;
		
		locElem.setAttribute("LocationName", _locName);
		locElem.setAttribute("MeanAep", String.valueOf(100. * _meanAep));

		// The mean LTP table always gets one entry per period; periods without a computed mean are
		// written as "0.0".
		int totLtrPeriods = ltrPeriods.length;
		
		// create the MeanLtrTable
		Element meanLtrTableElem = new Element("meanLtpTable");
		for (int k = 0; k < totLtrPeriods; ++k)
		{
			Element entryElem = new Element("Entry");
			entryElem.setAttribute("Period", String.valueOf(ltrPeriods[k]));
			entryElem.setAttribute("meanLtp", _meanLtrs != null && _meanLtrs.length > k ? 
					String.valueOf(100.d * _meanLtrs[k]) : "0.0"); // note: percentage
			meanLtrTableElem.addContent(entryElem);
		}
		locElem.addContent(meanLtrTableElem);
		
		// get the CDF
		if (_cdfAepPdc == null || _cdfAepPdc.xOrdinates == null ||
		    _cdfAepPdc.yOrdinates == null || _cdfAepPdc.yOrdinates.length < 1 ||
		    _cdfAepPdc.yOrdinates[0] == null)
		{
			return false;
		}
		double[] cdfVals = _cdfAepPdc.yOrdinates[0];
		
		// get the empirical CDF
		TableDist table = new TableDist(cdfVals);
		
		// create the AssuranceTable
		Element assurTableElem = new Element("AssuranceTable");
		for (int i = 0; i < assurProbs.length; ++i)
		{
			double prob = assurProbs[i];
			
			Element entryElem = new Element("Entry");
			entryElem.setAttribute("Probability", String.valueOf(prob)); // note: percentage
			// Assurance is the CDF of the estimated AEPs at the probability. For example, 90 %
			// gives the share of AEPs at or below 0.90, written as a percent.
			entryElem.setAttribute("Assurance", String.valueOf(100. * table.getCDF(prob / 100.d))); // note:percentage
			assurTableElem.addContent(entryElem);
		}
		locElem.addContent(assurTableElem);

		// get the bin AEP PDC
		if (_binAepPdc == null || _binAepPdc.xOrdinates == null ||
		    _binAepPdc.yOrdinates == null || _binAepPdc.yOrdinates.length < 1 ||
		    _binAepPdc.yOrdinates[0] == null ||
		    _binAepPdc.xOrdinates.length != _binAepPdc.yOrdinates[0].length)
		{
			return false;
		}
		double[] loLim1 = _binAepPdc.xOrdinates;
		int numberAepBins = loLim1.length;
		double[] upLim1 = new double[numberAepBins];
		// Upper limits are the next bin's lower limit shifted down one slot. With lower limits 0,
		// 0.25, 0.5, 0.75 the uppers become 0.25, 0.5, 0.75, 1.
		for (int k = 1; k < numberAepBins; ++k)
			upLim1[k-1] = loLim1[k];
		// The last bin always closes at a probability of 1.
		upLim1[numberAepBins-1] = 1.;
		double[] bProb1 = _binAepPdc.yOrdinates[0];
		
		// create the BinAEPTable
		Element aepTableElem = new Element("BinAEPTable");
		for (int k = 0; k < numberAepBins; ++k)
		{
			Element entryElem = new Element("Entry");
			entryElem.setAttribute("LowerAEP", String.valueOf(100. * loLim1[k])); // note: percentage
			entryElem.setAttribute("UpperAEP", String.valueOf(100. * upLim1[k])); // note: percentage
			entryElem.setAttribute("Probability", String.valueOf(100. * bProb1[k])); // note: percentage
			aepTableElem.addContent(entryElem);
		}
		locElem.addContent(aepTableElem);

		// get the bin LTR PDCs
		if (_binLtrPdc == null || _binLtrPdc.xOrdinates == null ||
		    _binLtrPdc.yOrdinates == null ||
		    _binLtrPdc.yOrdinates.length < totLtrPeriods)
		{
			return false;
		}
		for (int i = 0; i < totLtrPeriods; ++i)
		{
			if (_binLtrPdc.yOrdinates[i] == null ||
			    _binLtrPdc.xOrdinates.length != _binLtrPdc.yOrdinates[0].length)
			{
				return false;
			}
		}
		double[] loLim2 = _binLtrPdc.xOrdinates;
		int numberLtrBins = loLim2.length;
		double[] upLim2 = new double[numberLtrBins];
		for (int k = 1; k < numberLtrBins; ++k)
			upLim2[k-1] = loLim2[k];
		upLim2[numberLtrBins-1] = 1.;
		double[][] bProb2 = _binLtrPdc.yOrdinates;

		// must remove space characters from the labels name
		String[] ltrLabels = new String[totLtrPeriods];
		// Spaces are removed because each label becomes part of an XML attribute name, and
		// attribute names cannot contain spaces. For example, "30.0 years" becomes
		// "Probability_30.0years".
		for (int i = 0; i < totLtrPeriods; ++i)
		{
			ltrLabels[i] = _binLtrPdc.labels[i].replaceAll(" ", "");
		}

		// create the BinLTPTable
		Element ltrTableElem = new Element("BinLTPTable");
		for (int k = 0; k < numberLtrBins; ++k)
		{
			Element entryElem = new Element("Entry");
			entryElem.setAttribute("LowerLTP", String.valueOf(100. * loLim2[k])); // note: percentage
			entryElem.setAttribute("UpperLTP", String.valueOf(100. * upLim2[k])); // note: percentage

			for (int i = 0; i < totLtrPeriods; ++i)
			{
				entryElem.setAttribute("Probability_" + ltrLabels[i],
					String.valueOf(100. * bProb2[i][k])); // note: percentage
			}
			ltrTableElem.addContent(entryElem);
		}
		locElem.addContent(ltrTableElem);

		return true;
	}
	
	/**
	 * Restores only the name, the mean AEP and the mean LTPs; the distributions and histograms are
	 * not rebuilt here.
	 */
	public boolean loadData(Element locElem)
	{
		if (locElem == null)
			return false;
		
		_locName = locElem.getAttributeValue("LocationName");
		
		// Stored as a percent, so it is scaled back to a fraction; a missing attribute reads as 0.
		_meanAep = .01d * XMLUtilities.getAttributeValueAsDouble(locElem, "MeanAep", 0.);

		// get the MeanLtrTable
		_meanLtrs = null;
		Element meanLtrListElem = locElem.getChild("meanLtpTable");
		if (meanLtrListElem != null)
		{
			List<?> meanLtrElemList = meanLtrListElem.getChildren();
			_meanLtrs = new double[meanLtrElemList.size()];
			for (int k = 0; k < meanLtrElemList.size(); ++k)
			{
				Element meanLtrElem = (Element)meanLtrElemList.get(k);
				_meanLtrs[k] = .01 * XMLUtilities.getAttributeValueAsDouble(meanLtrElem, "meanLtp", 0.);
			}
		}

		return true;
	}

	/**
	 * Note: all percents are represented as percent [0, 100]
	 * 
	 * @param writer
	 * @param assurProbs
	 * @param ltrPeriods
	 * @return
	 */
	public boolean writeReport(BufferedWriter writer, double[] assurProbs,
		double[] ltrPeriods)
	{
		if (writer == null)
			return false;
		
		try
		{
			writer.write("Location: " + _locName);
			writer.newLine();
			
			// add meanAep
			writer.write(String.format("Mean AEP: %,6.2f", new Double(100. * _meanAep)) + " %");
			writer.newLine();
			writer.newLine();
			writer.newLine();
			
			// get the the CDF
			if (_cdfAepPdc == null || _cdfAepPdc.xOrdinates == null ||
			    _cdfAepPdc.yOrdinates == null || _cdfAepPdc.yOrdinates.length < 1 ||
			    _cdfAepPdc.yOrdinates[0] == null)
			{
				return false;
			}
			double[] cdfVals = _cdfAepPdc.yOrdinates[0];
			
			// get the empirical CDF
			TableDist table = new TableDist(cdfVals);
			
			// create the AssuranceTable
			writer.write("\t***** ASSURANCE TABLE *****");
			writer.newLine();
			writer.write("\t===========================");
			writer.newLine();
			writer.write("\tProbability(%) Assurance(%)");
			writer.newLine();
			writer.write("\t===========================");
			writer.newLine();
			for (int i = 0; i < assurProbs.length; ++i)
			{
				double prob = assurProbs[i];
				writer.write(String.format("\t%11.2f    ", new Double(prob)));
				writer.write(String.format("%9.2f",
					new Double(100. * table.getCDF(prob / 100.d)))); // note: percentage
				writer.newLine();
			}
			writer.write("\t===========================");
			writer.newLine();
			writer.newLine();

			// get the bin AEP PDC
			if (_binAepPdc == null || _binAepPdc.xOrdinates == null ||
			    _binAepPdc.yOrdinates == null || _binAepPdc.yOrdinates.length < 1 ||
			    _binAepPdc.yOrdinates[0] == null ||
			    _binAepPdc.xOrdinates.length != _binAepPdc.yOrdinates[0].length)
			{
				return false;
			}
			double[] loLim1 = _binAepPdc.xOrdinates;
			int numberAepBins = loLim1.length;
			double[] upLim1 = new double[numberAepBins];
			for (int k = 1; k < numberAepBins; ++k)
				upLim1[k-1] = loLim1[k];
			upLim1[numberAepBins-1] = 1.;
			double[] bProb1 = _binAepPdc.yOrdinates[0];
			
			// create the BinAEPTable
			writer.write("\t        ***** AEP HISTOGRAM *****");
			writer.newLine();
			writer.write("\t==========================================");
			writer.newLine();
			writer.write("\tLower AEP(%)  Upper AEP(%)  Probability(%)");
			writer.newLine();
			writer.write("\t==========================================");
			writer.newLine();
			for (int k = 0; k < numberAepBins; ++k)
			{
				writer.write(String.format("\t%,9.2f     ",
					new Double(100. * loLim1[k]))); // note: percentage
				writer.write(String.format("%9.2f     ",
					new Double(100. * upLim1[k]))); // note: percentage
				writer.write(String.format("%11.2f",
					new Double(100. * bProb1[k]))); // note: percentage
				writer.newLine();
			}
			writer.write("\t==========================================");
			writer.newLine();
			writer.newLine();
			
			// get the MeanLtrTable
			int totLtrPeriods = ltrPeriods.length;
			// The mean LTEP table needs a mean for every requested period, otherwise the report
			// ends here.
			if (_meanLtrs == null || _meanLtrs.length < totLtrPeriods)
				return false;
			
			writer.write("\t***** MEAN LTEP TABLE *****");
			writer.newLine();
			writer.write("\t===========================");
			writer.newLine();
			writer.write("\t Period(years)  Mean LTEP(%)");
			writer.newLine();
			writer.write("\t===========================");
			writer.newLine();
			for (int k = 0; k < totLtrPeriods; ++k)
			{
				writer.write(String.format("\t%11.2f    ", new Double(ltrPeriods[k])));
				writer.write(String.format("%9.2f", new Double(100. * _meanLtrs[k]))); // note: percentage
				writer.newLine();
			}
			writer.write("\t===========================");
			writer.newLine();
		}
		catch (IOException ioe)
		{
			System.out.println("writeReport:Error writing AEP Location Report " + ioe);
			return false;
		}
		
		return true;
	}
	
	/** Get the input data location dss paths for this AepLocCompute
	 * 
	 * @return the input data locations (dss paths may be set at this point, or later in linking editor).
	 */
	public static List<DataLocation> getInputDataLocations(AepLoc aepLoc)
	{
		List<DataLocation> dlList = new ArrayList<>();
		if (aepLoc == null)
			return dlList;
		
		String locName = aepLoc.getLocName();
		if (locName == null)
			return dlList;
		
		if (aepLoc.isTargetStageLinked())
		{
			// target stage location
			dlList.add(new DataLocation(null, locName + SUFFIX_TARGET_STAGE, PD_LIFECYCLE_STAGE_PARAM));
		}
		
		// event stage location
		dlList.add(new DataLocation(null, locName + SUFFIX_EVENT_STAGE, TS_STAGE_PARAM));
		
		return(dlList);
	}
	
	/** Get the input event dss paths for this AepLocCompute from linking
	 * 
	 * @param dataLocs the input data locations (dss paths may be set at this point, or later in linking editor).
	 * @param error Error message to return.
	 * @return Success (if false, error message is set).
	 */
	public boolean getInputEventDssPaths(AepLoc aepLoc, List<DataLocation> dataLocs, String[] error)
	{
		// Reset first so a location that is no longer linked does not keep a previous run's file
		// or path.
		_inputTargetStageDssFile = null;
		_inputTargetStageObject = null;
		_inputEventStageDssFile = null;
		_inputEventStageDssPath = null;
		
		if (_locName == null || aepLoc == null || dataLocs == null)
		{
			error[0] += "AepLocCompute: Undefined location\n";
			return(false); // problem in construction
		}
		
		String targetStageDLName = _locName + SUFFIX_TARGET_STAGE;
		String eventStageDLName = _locName + SUFFIX_EVENT_STAGE;

		Workspace workspace = AppDaddy.getWorkspace();
		
		for (DataLocation dataLoc : dataLocs)
		{
			if (dataLoc == null)
				continue;
			
			DataLocation dndl = dataLoc.getDownStreamLocation();
			String dataLocName = dataLoc.getName();
			if (dndl == null || dataLocName == null)
				continue;
			
			if (targetStageDLName.equals(dataLocName))
			{
				if (dndl instanceof DssDataLocation)
				{
					String dssFile = ((DssDataLocation)dndl).get_dssFile();
					
					// Relative DSS file names are resolved against the workspace directory.
					if (!RMAIO.isFullPath(dssFile) && workspace != null)
						dssFile = workspace.getWorkspacePath() + "/" + dssFile;	
					
					_inputTargetStageDssFile = dssFile;
				}
				// The pathname is taken even when the downstream location is not a
				// DssDataLocation; the file then stays null, which later selects the compute's own
				// file and F-part substitution.
				_inputTargetStageObject = dndl.getDssPath();
			}
			
			if (eventStageDLName.equals(dataLocName))
			{
				if (dndl instanceof DssDataLocation)
				{
					String dssFile = ((DssDataLocation)dndl).get_dssFile();
					
					if (!RMAIO.isFullPath(dssFile) && workspace != null)
						dssFile = workspace.getWorkspacePath() + "/" + dssFile;			
					
					_inputEventStageDssFile = dssFile;
				}
				_inputEventStageDssPath = dndl.getDssPath();
			}
		}
		
		// if target stage is available directly from the editor, use it instead
		if (!aepLoc.isTargetStageLinked())
		{
			_inputTargetStageObject = new Double(aepLoc.getTargetStageValue());
		}
		
		if (_inputTargetStageObject == null || _inputEventStageDssPath == null)
		{
			error[0] += "AepLocCompute: Unable to find Target Stage or Event Stage dss paths for location " +
				getLocName() + ". Check Linking Editor\n";
			return(false);
		}
		
		return(true);
	}
	
	/** Get the input target stage value for this AepLocCompute for the given life cycle
	 *
	 * @param error Error message to return.
	 * @return Success (if false, error message is set).
	 */
	public boolean getInputTargetStageValue(String fileName, String eadFPart, int lifeCycle, String[] error)
	{
		if (fileName == null || fileName.isEmpty() ||
		    eadFPart == null || eadFPart.isEmpty())
		{
			error[0] += "AepLocCompute: Unable to find Target Stage file name or FPart for location " +
				getLocName() + ". Check Linking Editor\n";
			return(false); // problem in construction
		}
		
		Workspace workspace = AppDaddy.getWorkspace();
		if (!RMAIO.isFullPath(fileName) && workspace != null)
			fileName = workspace.getWorkspacePath() + "/" + fileName;

		if (_inputTargetStageObject instanceof Double)
		{
			_targetStage = (Double)_inputTargetStageObject;

			return(true);
		}
		else if (_inputTargetStageObject instanceof String)
		{
			// Create the incoming DSSIdentifier
			// Handle linked or location-compute input differently
			boolean fixedInput;
			String dssFile;

			// No linked file means the path was created for this compute, so its F-part must be
			// adapted to the current run.
			if (_inputTargetStageDssFile == null)
			{
				fixedInput = false;
				dssFile = fileName;
			}
			else
			{
				fixedInput = true;
				dssFile = _inputTargetStageDssFile;
			}

			DSSPathname pathname = new DSSPathname((String)_inputTargetStageObject);

			if (!fixedInput)
			{
				// Grab the old FPart and reset our new one, adjusting alternative times.
				String oldFPart = pathname.getFPart();
		
				// pull last time portion from old path for restoring later
				int oldFLastIdx = oldFPart.lastIndexOf(":");
				
				// pull last time portion from the new path for adjusting output paths
				int newFLastIdx = eadFPart.lastIndexOf(":");
		
				// location-created paths need to have their alts reset to match the selected bucket 
				if (newFLastIdx < 0 || oldFLastIdx < 0)
				{
					error[0] += "AepLocCompute: Unable to find valid Target Stage dssPath " +
							pathname.getPathname() + " in file " + dssFile +
							". Check Linking Editor for location " + getLocName() + "\n";
					return(false);
				}
				
				// strip offending portion and reassemble path
				pathname.setFPart(
						eadFPart.substring(0, newFLastIdx) +
						oldFPart.substring(oldFLastIdx, oldFPart.length()));
			}

			// Target Stage PairedData in DSS
			DSSIdentifier targetDss = new DSSIdentifier(dssFile, pathname.getPathname());
			
			// find the specific type and existance
			int type = DssFileManagerImpl.getDssFileManager().getRecordType(targetDss);
			boolean exist = DssFileManagerImpl.getDssFileManager().exists(targetDss);
			 
			if (!exist)
			{
				// TODO: Make this throw an exception or report this to the UI
				_targetStage = Double.NEGATIVE_INFINITY;

				return(true);
			}
			else
			{
				// Target Stage must be paired data - check record type
				if (200 <= type && type < 300)
				{
					PairedDataContainer targetPdc =
							DssFileManagerImpl.getDssFileManager().readPairedDataContainer(targetDss);
					
					// lifeCycle starts at 1
					if (targetPdc != null && targetPdc.yOrdinates != null &&
							targetPdc.yOrdinates.length >= 1 &&
							targetPdc.yOrdinates[0].length >= lifeCycle)
					{
						_targetStage = targetPdc.yOrdinates[0][lifeCycle - 1];
						if (RMAConst.isMissingValue(_targetStage) ||
							RMAConst.isUndefinedValue(_targetStage))
						{
							_targetStage = Double.NEGATIVE_INFINITY;
						}
						return(true);
					}
					else
					{
						// no target stage for this life cycle
						_targetStage = Double.NEGATIVE_INFINITY;

						return(true);
					}
				}
				else
				{
					error[0] += "AepLocCompute: Expecting paired data for Target Stage dssData " +
						pathname.getPathname() + " in file " + dssFile +
							". Update Linking Editor for location " + getLocName() + "\n";
					return(false);
				}
			}
		}
		else
		{
			error[0] += "AepLocCompute: Target Stage Object not recognized for location " +
				getLocName() + "\n";
			return(false);
		}
	}

	/** Get the input event stage time series for this AepLocCompute
	 *
	 * @param error Error message to return.
	 * @return the event stage time series, an empty one carrying the dss path if no values were found,
	 * or null on error (error message is set).
	 */
	private TimeSeriesContainer getInputEventStageTscs(String fileName, int simStartYr,
		int simEndYr, String eadFPart, String[] error)
	{
		if (fileName == null || fileName.isEmpty() ||
		    eadFPart == null || eadFPart.isEmpty())
		{
			error[0] += "AepLocCompute: Unable to find Event Stage timeseries file name or FPart for location " +
				getLocName() + "\n";
			return(null); // problem in construction
		}
	
		Workspace workspace = AppDaddy.getWorkspace();
		if (!RMAIO.isFullPath(fileName) && workspace != null)
			fileName = workspace.getWorkspacePath() + "/" + fileName;
		
		// location specific event stage dss info for this AepLoc
		boolean fixedInput;
		String dssFile;

		// Same rule as for the target stage: a linked file is used with its path unchanged,
		// otherwise the F-part is rebuilt from eadFPart.
		if (_inputEventStageDssFile == null)
		{
			fixedInput = false;
			dssFile = fileName;
		}
		else
		{
			fixedInput = true;
			dssFile = _inputEventStageDssFile;
		}

		if (_inputEventStageDssPath == null)
		{
			error[0] += "AepLocCompute: Unable to find Event Stage dss path for location " +
					getLocName() + ". Check Linking Editor\n";
			return(null); // problem in construction
		}

		DSSPathname pathname = new DSSPathname(_inputEventStageDssPath);
		
		if (!fixedInput)
		{
			// Grab the old FPart and reset our new one, adjusting alternative times.
			String oldFPart = pathname.getFPart();
	
			// pull last time portion from old path for restoring later
			int oldFLastIdx = oldFPart.lastIndexOf(":");
			
			// pull last time portion from the new path for adjusting output paths
			int newFLastIdx = eadFPart.lastIndexOf(":");
	
			// location-created paths need to have their alts reset to match the selected bucket 
			if (newFLastIdx < 0 || oldFLastIdx < 0)
			{
				error[0] += "AepLocCompute: Unable to find Event Stage timeseries dssPath " +
					pathname.getPathname() + " in file " + dssFile + ". Check Linking Editor" +
					" for location " + getLocName() + "\n";
				return(null);
			}
			
			// strip offending portion and reassemble path
			pathname.setFPart(
					eadFPart.substring(0, newFLastIdx) +
					oldFPart.substring(oldFLastIdx, oldFPart.length()));
		}
		
		// Get TimeSeriesContainer
		DSSIdentifier eventDss = new DSSIdentifier(dssFile, pathname.getPathname());
		
		// restrict the DSSIdentifier to the run time window
		eventDss.setStartTime(_computeOptions.getRunTimeWindow().getStartTime());		
		eventDss.setEndTime(_computeOptions.getRunTimeWindow().getEndTime());
		
		int type = DssFileManagerImpl.getDssFileManager().getRecordType(eventDss);
		boolean exist = DssFileManagerImpl.getDssFileManager().exists(eventDss);
		
		TimeSeriesContainer eventTsc = null;
		
		// If the record is not reported as existing, the code waits one second and then reads
		// directly. It counts as present only if that read returns values.
		if (!exist)
		{
			try
			{
				// wait briefly, then try reading the record directly
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			eventTsc =
				DssFileManagerImpl.getDssFileManager().readTS(eventDss, true);
			
			if (eventTsc != null)
			{
				exist = eventTsc.numberValues > 0;
			}
		}

		if (!exist)
		{
			// This assigns rather than appends, replacing any earlier text in error[0]. The caller
			// then issues it as a warning because it is non-null.
			error[0] = "AEP linked to DSS Record " + eventDss + " not found.";

			// return an empty tsc that carries the DSSPath
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fullName = eventDss.getDSSPath();
			tsc.fileName = eventDss.getFileName();
			return(tsc);
		}
		else
		{
			// Event Stage must be time series - check record type
			if (100 <= type && type < 200)
			{
				// reset the time window to cover the full years of the lifeCycle simulation
				eventDss.setStartTime(new HecTime("01JAN" + simStartYr + " 00:00"));
				eventDss.setEndTime(new HecTime("31Dec" + simEndYr + " 24:00"));
				
				
				// A series already read during the existence retry is reused, so it keeps the run
				// time window.
				if (eventTsc == null)
				{
					eventTsc =
						DssFileManagerImpl.getDssFileManager().readTS(eventDss, true);
				}
				
				// check vector lengths of TSC
				if (eventTsc != null && eventTsc.times != null &&
				    eventTsc.values != null && eventTsc.times.length > 0 &&
				    eventTsc.values.length > 0)
				{
					return(eventTsc);
				}
				else
				{
					error[0] += "AepLocCompute: Unable to read at least one value for " +
						"Event Stage dssData " + pathname.getPathname() +
							" in file " + dssFile + ". Check that linked model produced output" +
							" for location " + getLocName() + "\n";

					// return an empty tsc that carries the DSSPath
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					tsc.fullName = eventDss.getDSSPath();
					tsc.fileName = eventDss.getFileName();
					return(tsc);
				}
			}
			else
			{
				error[0] += "AepLocCompute: Expecting timeseries data for Event Stage dssData " +
					pathname.getPathname() + " in file " + dssFile + ". Update Linking Editor" +
					" for location " + getLocName() + "\n";
				return(null);
			}
		}
	}
	
	/** Update the target stage exceedance years of this AepLocCompute.
	 * Reads the event stage time series and records the event year if its peak exceeds the target stage.
	 *
	 * @param error Error message to return.
	 * @return Success (if false, error message is set).
	 */
	public boolean updateExceedanceYears(ComputeProgressHandler cm, String fileName,
		String eadFPart, String simStartStr, int simStartYr, int simEndYr, String[] error)
	{
		// check if there is a target stage value
		if (RMAConst.isUndefinedValue(_targetStage))
		{
			cm.addComputeWarningMessage("AEP: Target stage not found for location " + getLocName() +
					", possibly because of a SKIP rule. Assuming NO exceedance.");
		
			return(true);
		}
		
		TimeSeriesContainer eventTsc =
				getInputEventStageTscs(fileName, simStartYr, simEndYr, eadFPart, error);

		if (eventTsc == null)
		{
			error[0] += "AepLocCompute: Unable to read at least one value for " +
					"Event Stage. Check that linked model produced output for " +
					"location " + getLocName() + "\n";
			return(false);				
		}

		// Any message from the read, such as a record that was not found, is passed on as a
		// warning even though the compute continues.
		if (error[0] != null)
			cm.addComputeWarningMessage(error[0]);
		
		if (eventTsc.times == null || eventTsc.values == null ||
			    eventTsc.times.length <= 0 || eventTsc.values.length <= 0)
		{
			cm.addComputeWarningMessage("AEP: Peak stage not found for location " +
				getLocName() + ", possibly because of a SKIP rule. Assuming NO exceedance.");
			cm.addComputeWarningMessage("AEP: DSS File:" + fileName +
				" DSSPath:" + eventTsc.fullName);
				
			return(true);
		}
		
		try
		{
			// compute the maximum
			TimeSeriesMath eventTsMath = new TimeSeriesMath(eventTsc);
			
			double max = eventTsMath.max();
			// The comparison is strict, so a peak equal to the target stage is not an exceedance.
			if (max > _targetStage)
			{
				cm.addComputeMessage("AEP: Peak stage of " + max + " for location " + getLocName() +
						" exceeds the target stage " + _targetStage);
					
				int maxTime = eventTsMath.maxDate();
					
				// get year out of it...
				int year = getEventYear(new HecTime(maxTime, 1), simStartStr);
				if (year != Integer.MIN_VALUE)
				{
					_lifeCycleExceedYears.add(new Integer(year));
				}
			}
			else
			{
				cm.addComputeMessage("AEP: Peak stage of " + max + " for location " + getLocName() +
						" does not exceed the target stage " + _targetStage);
			}
		}
		catch (HecMathException e)
		{
			e.printStackTrace();
			error[0] += "AepLocCompute: Unable compute maximum Event Stage for location " +
					getLocName() + "\n";
			return(false);				
		}
		return true;
	}
	
	/**
	 * @param date the date of the event
	 * @return the year of the event consistent with the date for life cycle year 1
	 */
	public static int getEventYear(HecTime date, String simStartStr)
	{
		int year;
		if (date == null)
			return Integer.MIN_VALUE;
		HecTime startDate;

		// get the year out of the date
		year = date.year();

		// create a HecTime from the simStartStr
		startDate = new HecTime(simStartStr + year);

		if (startDate.lessThanEqualTo(date))
		{		
			// the event date is equal to or after the startDate
			return year;
		}
		else
		{
			// the event date is before the startDate
			// so return the previous year instead
			return year - 1;
		}
	}
	
	private DSSIdentifier getAnnualExceedDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart("LifeCycle" + "-" + AEP_PARAM);
		path.setDPart("LifeCycle AEP");
		path.setEPart(LC_ANNUAL_EXCEED);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Read the Annual Exceedance paired data, or create an empty one if it is not in dss yet.
	 * 
	 * @return Success (if false, error message is set).
	 */
	public boolean readAnnualExceedPdc(ComputeOptions co, String[] error)
	{
		_annualExceedPdc = null;
		
		// get Annual Exceedance Dss path
		DSSIdentifier aeDssId = getAnnualExceedDssId(co);
		if (aeDssId == null)
		{
			error[0] += "AepLocCompute: Unable to find Annual Exceedance paired data for location " +
					getLocName() + "\n";
			return(false); // problem in construction
		}
		
		// find the specific type and existance
		int type = DssFileManagerImpl.getDssFileManager().getRecordType(aeDssId);
		boolean exist = DssFileManagerImpl.getDssFileManager().exists(aeDssId);
		
		if (200 <= type && type < 300 && exist)
		{		
			_annualExceedPdc =
				DssFileManagerImpl.getDssFileManager().readPairedDataContainer(aeDssId);
		}
		else
		{
			// create a new one
			_annualExceedPdc = new PairedDataContainer();
			_annualExceedPdc.fileName = aeDssId.getFileName();
			_annualExceedPdc.fullName = aeDssId.getDSSPath();
			_annualExceedPdc.version = "";
			_annualExceedPdc.xparameter = "LifeCycle";
			_annualExceedPdc.xunits = "";
			_annualExceedPdc.xtype = "";
			_annualExceedPdc.yparameter = AEP_PARAM;
			_annualExceedPdc.yunits = "";
			_annualExceedPdc.ytype = "";
			_annualExceedPdc.labels = new String[]{LC_ANNUAL_EXCEED};
			_annualExceedPdc.labelsUsed = true;
			_annualExceedPdc.xOrdinates = new double[0];
			_annualExceedPdc.yOrdinates = new double[1][0];
			_annualExceedPdc.numberOrdinates = 0;
			_annualExceedPdc.numberCurves = 1;
		}
		
		if (_annualExceedPdc == null || _annualExceedPdc.numberCurves <= 0 ||
			_annualExceedPdc.xOrdinates == null || _annualExceedPdc.yOrdinates == null)
		{
			error[0] += "AepLocCompute: Unable to read Annual Exceedance paired data" +
				_annualExceedPdc.fullName + " in file " + _annualExceedPdc.fileName +
				". Error for location " + getLocName() + "\n";
			return(false);
		}
	
		return(true);
	}
	
	/**
	 * Stores this life cycle's annual exceedance, which is exceedance years divided by yearsPerLC;
	 * 3 years out of 50 gives 0.06. x values stay sorted by life cycle: a new life cycle is
	 * inserted in order, and an existing one is overwritten.
	 */
	public boolean updateAnnualExceedPdcs(int lifeCycle, int yearsPerLC, String[] error)
	{
		if (_annualExceedPdc == null || _lifeCycleExceedYears == null)
		{
			error[0] += "AepLocCompute: Undefined Annual Exceedance paired data or " +
				"lifeCycle exceedance years for location " + 	getLocName() + "\n";
			return(false);
		}
		
		double[] xVals = _annualExceedPdc.xOrdinates;
		double[] yVals = _annualExceedPdc.yOrdinates[0];
		
		if (xVals == null || yVals == null)
		{
			error[0] += "AepLocCompute: Missing Annual Exceedance paired data " +
				_annualExceedPdc.fullName + " in file " + _annualExceedPdc.fileName +
					". Error for location " + getLocName() + "\n";
			return(false);
		}

		// numberOrdinates must match the array lengths, because the copies below use it as the
		// count.
		int size = _annualExceedPdc.numberOrdinates;
		
		// find the correct insertion point
		int rIdx = Arrays.binarySearch(xVals, (double)lifeCycle);
		
		if (rIdx < 0)
		{
			// not found!
			int sIdx = -rIdx - 1;
			
			// well, for better or worse the spot is here.  Note, it might be the end of the list
			int newSize = size + 1;
			
			// create new divisions with 1 more point in the middle where the insertion point should be
			double[] newXVals = new double[newSize];
			double[] newYVals = new double[newSize];
			
			// copy beginning elements from old to new list
			System.arraycopy(xVals, 0, newXVals, 0, sIdx);
			System.arraycopy(yVals, 0, newYVals, 0, sIdx);
			
			// copy the inserted element
			newXVals[sIdx] = lifeCycle;
			newYVals[sIdx] = (double)_lifeCycleExceedYears.size() / yearsPerLC;
			
			// if sIdx is less than size, there is more to do.  Let's copy the end of the list
			System.arraycopy(xVals, sIdx, newXVals, sIdx+1, size-sIdx);
			System.arraycopy(yVals, sIdx, newYVals, sIdx+1, size-sIdx);
			
			// now set the new data into the pc
			_annualExceedPdc.xOrdinates = newXVals;
			_annualExceedPdc.yOrdinates[0] = newYVals;
			_annualExceedPdc.numberOrdinates = newSize;
		}
		else
		{
			// replace the value (y) at this index
			xVals[rIdx] = lifeCycle;
			yVals[rIdx] = (double)_lifeCycleExceedYears.size() / yearsPerLC;
		}
		
		return(true);
	}
	
	/** Save the Annual Exceedance paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveAnnualExceedPdcs()
	{
		if (_annualExceedPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the annual exceedance curve
		int status = DssFileManagerImpl.getDssFileManager().write(_annualExceedPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getEstAepDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart("Realization" + "-" + AEP_PARAM);
		path.setDPart("Realization AEP");
		path.setEPart(EST_AEP);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Create the Estimated AEP paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createEstAepPdc(ComputeOptions co)
	{
		_estAepPdc = null;
		
		// get Est AEP file Dss path
		DSSIdentifier estDssId = getEstAepDssId(co);
		if (estDssId == null)
			return(false); // problem in construction
	
		_estAepPdc = new PairedDataContainer();
		_estAepPdc.fileName = estDssId.getFileName();
		_estAepPdc.fullName = estDssId.getDSSPath();
		_estAepPdc.version = "";
		_estAepPdc.xparameter = "Realization";
		_estAepPdc.xunits = "";
		_estAepPdc.xtype = "";
		_estAepPdc.yparameter = AEP_PARAM;
		_estAepPdc.yunits = "";
		_estAepPdc.ytype = "";
		_estAepPdc.labels = new String[]{EST_AEP};
		_estAepPdc.labelsUsed = true;
		_estAepPdc.xOrdinates = new double[0];
		_estAepPdc.yOrdinates = new double[1][0];
		_estAepPdc.numberOrdinates = 0;
		_estAepPdc.numberCurves = 1;

		return(true);
	}
	
	/** Compute the Estimated AEP paired data
	 * 
	 * @param lifeCyclesPerReal # of lifeCycles in each realization
	 * @return success
	 */
	public boolean computeEstAepPdc(int lifeCyclesPerReal)
	{
		// get the annual exceedances
		if (_annualExceedPdc == null || _estAepPdc == null)
			return(false); // problem in input
		
		if (_annualExceedPdc == null || _annualExceedPdc.yOrdinates == null ||
			_annualExceedPdc.yOrdinates.length <= 0 || _annualExceedPdc.yOrdinates[0] == null)
			return(false); // problem in input
		
		double[] aes = _annualExceedPdc.yOrdinates[0];
		
		int aeSize = aes.length;
		
		if (lifeCyclesPerReal <= 0)
			return(false);
		
		int numberRealizations = aeSize / lifeCyclesPerReal;
		
		// create pdc details
		double[] counter = new double[numberRealizations]; // realization counter
		double[] estAeps = new double[numberRealizations]; // estimated AEP per realization
		Arrays.fill(estAeps, 0.d); // clear the estAeps

		// average the life cycle annual exceedances of each realization
		double sumAep = 0.d;
		for (int i = 0; i < numberRealizations; ++i)
		{
			double sumLifeCycleAE = 0;
			
			for (int j = 0; j < lifeCyclesPerReal; ++j)
			{
				// Assumes the annual exceedance array is ordered so that each realization's life
				// cycles are contiguous.
				sumLifeCycleAE += aes[(i * lifeCyclesPerReal) + j];
			}
			
			// Realizations are numbered from 1 on the x axis.
			counter[i] = i+1;
			estAeps[i] = sumLifeCycleAE / lifeCyclesPerReal;
			
			sumAep += estAeps[i];
		}
		_meanAep = numberRealizations == 0 ? 0.d : sumAep / numberRealizations;
		
		// set them into the pdc
		if (_estAepPdc == null)
			return(false); // problem in construction
		
		_estAepPdc.xOrdinates = counter;
		_estAepPdc.yOrdinates = new double[][]{estAeps}; // single curve (array of 1 elems)
		_estAepPdc.numberOrdinates = numberRealizations;

		return(true);
	}
	
	public int getNumberEstAepPdc()
	{
		if (_estAepPdc == null)
			return(0);
		return(_estAepPdc.numberOrdinates);
	}
	
	/** Save the Estimated AEP paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveEstAepPdcs()
	{
		if (_estAepPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the estimated AEP curve
		int status = DssFileManagerImpl.getDssFileManager().write(_estAepPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getEstLtrDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart("Realization" + "-" + LTR_PARAM);
		path.setDPart("Realization LTP");
		path.setEPart(EST_LTR);
		path.setFPart(getSimulationFPart(co));

		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}

	/** Create the Estimated LTR paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createEstLtrPdc(ComputeOptions co, double[] ltrPeriods)
	{
		_estLtrPdc = null;
		
		// get Est LTR file Dss path
		DSSIdentifier estDssId = getEstLtrDssId(co);
		if (estDssId == null)
			return(false); // problem in construction
	
		int totLtrPeriods = ltrPeriods.length;
		
		_estLtrPdc = new PairedDataContainer();
		_estLtrPdc.fileName = estDssId.getFileName();
		_estLtrPdc.fullName = estDssId.getDSSPath();
		_estLtrPdc.version = "";
		_estLtrPdc.xparameter = "Realization";
		_estLtrPdc.xunits = "";
		_estLtrPdc.xtype = "";
		_estLtrPdc.yparameter = LTR_PARAM;
		_estLtrPdc.yunits = "";
		_estLtrPdc.ytype = "";
		_estLtrPdc.labels = new String[totLtrPeriods];
		for (int k = 0; k < totLtrPeriods; ++k)
			_estLtrPdc.labels[k] = ltrPeriods[k] + " years";
		_estLtrPdc.labelsUsed = true;
		_estLtrPdc.xOrdinates = new double[0];
		_estLtrPdc.yOrdinates = new double[totLtrPeriods][0];
		_estLtrPdc.numberOrdinates = 0;
		_estLtrPdc.numberCurves = totLtrPeriods;

		return(true);
	}

	/** Compute the Estimated LTR paired data
	 * 
	 * @param ltrPeriods Probability return periods
	 * @return success
	 */
	public boolean computeEstLtrPdc(double[] ltrPeriods)
	{
		// get the annual aeps
		if (_estAepPdc == null || _estLtrPdc == null)
			return(false); // problem in construction
		
		if (_estAepPdc == null || _estAepPdc.yOrdinates == null ||
			_estAepPdc.yOrdinates.length <= 0 || _estAepPdc.yOrdinates[0] == null)
			return(false); // problem in input
		
		// ..get the estimated annual exceedance probabilities
		double[] estAeps = _estAepPdc.yOrdinates[0];
		
		// ..get the realization counter
		int numberRealizations = getNumberEstAepPdc();
		// numberOrdinates and the curve length must agree, otherwise the result would be
		// misaligned.
		if (numberRealizations != estAeps.length)
			return(false); // problem in input
		
		int totLtrPeriods = ltrPeriods.length;

		// create pdc details
		double[]   counter = new double[numberRealizations];    // realization counter
		double[][] estLtrs = new double[totLtrPeriods][numberRealizations]; // estimated LTR values, nested by:
		                                                                    // ltr, then realization level

		double[] sumLtrs = new double[totLtrPeriods];
		Arrays.fill(sumLtrs, 0.d);

		for (int i = 0; i < numberRealizations; ++i)
		{
			double aep = estAeps[i];

			counter[i] = i + 1;

			// for each estimated annual exceedance probability, compute the LTR data
			for (int k = 0; k < totLtrPeriods; ++k)
			{
				// an aep above 1 is capped at a probability of 1
				estLtrs[k][i] = aep > 1.d ? 1.d : 1.d - Math.pow(1.d - aep, ltrPeriods[k]);
				sumLtrs[k]   += estLtrs[k][i];
			}
		}
		_meanLtrs = new double[totLtrPeriods];
		for (int k = 0; k < totLtrPeriods; ++k)
		{
			_meanLtrs[k] = numberRealizations == 0 ? 0.d : sumLtrs[k] / numberRealizations;
		}

		// set them into the pdc
		if (_estLtrPdc == null)
			return(false); // problem in construction		
		
		_estLtrPdc.xOrdinates = counter;
		_estLtrPdc.yOrdinates = estLtrs;
		_estLtrPdc.numberOrdinates = numberRealizations;

		return(true);
	}

	/** Save the Estimated LTR paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveEstLtrPdcs()
	{
		if (_estLtrPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the estimated LTR curves
		int status = DssFileManagerImpl.getDssFileManager().write(_estLtrPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getCdfAepDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart("CumulativeProb" + "-" + AEP_PARAM);
		path.setDPart("AEP DISTRIBUTION");
		path.setEPart(AEP);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Create the cumulative AEP paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createCdfAepPdc(ComputeOptions co)
	{
		_cdfAepPdc = null;
		
		// get cdf AEP file Dss path
		DSSIdentifier cdfDssId = getCdfAepDssId(co);
		if (cdfDssId == null)
			return(false); // problem in construction
		
		_cdfAepPdc = new PairedDataContainer();
		_cdfAepPdc.fileName = cdfDssId.getFileName();
		_cdfAepPdc.fullName = cdfDssId.getDSSPath();
		_cdfAepPdc.version = "";
		_cdfAepPdc.xparameter = "CumulativeProb";
		_cdfAepPdc.xunits = "";
		_cdfAepPdc.xtype = "";
		_cdfAepPdc.yparameter = AEP_PARAM;
		_cdfAepPdc.yunits = "";
		_cdfAepPdc.ytype = "";
		_cdfAepPdc.labels = new String[]{"AEP CDF"};
		_cdfAepPdc.labelsUsed = true;
		_cdfAepPdc.xOrdinates = new double[0];
		_cdfAepPdc.yOrdinates = new double[1][0];
		_cdfAepPdc.numberOrdinates = 0;
		_cdfAepPdc.numberCurves = 1;
		_cdfAepPdc.switchXyAxis = true;

		return(true);
	}

	/** Compute the cumulative AEP paired data
	 * 
	 * @return success
	 */
	public boolean computeCdfAepPdc()
	{
		// get the annual aeps
		if (_estAepPdc == null || _cdfAepPdc == null)
			return(false); // problem in construction
		
		if (_estAepPdc == null || _estAepPdc.yOrdinates == null ||
			_estAepPdc.yOrdinates.length <= 0 || _estAepPdc.yOrdinates[0] == null)
			return(false); // problem in input
		
		double[] cdfAeps = _estAepPdc.yOrdinates[0].clone();
		
		Arrays.sort(cdfAeps);
		
		int numberRealizations = getNumberEstAepPdc();
		if (numberRealizations == cdfAeps.length)
		{
			// create pdc X ordinates (probability is assumed to be realization based)
			double[] cdf = new double[numberRealizations];
			for (int i = 0; i < numberRealizations; ++i)
				cdf[i] = (0.5d + i) / numberRealizations;

			// set them into the pdc
			if (_cdfAepPdc == null)
				return(false); // problem in construction
			_cdfAepPdc.xOrdinates = cdf;
			_cdfAepPdc.yOrdinates = new double[][]{cdfAeps};
			_cdfAepPdc.numberOrdinates = numberRealizations;
		}
		else
		{
			return(false); // problem in input
		}

		return(true);
	}

	/** Save the cumulative AEP paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveCdfAepPdc()
	{
		if (_cdfAepPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the cumulative AEP curve
		int status = DssFileManagerImpl.getDssFileManager().write(_cdfAepPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getCdfLtrDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart("CumulativeProb" + "-" + LTR_PARAM);
		path.setDPart("LTP DISTRIBUTION");
		path.setEPart(LTR);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Create the cumulative LTR paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createCdfLtrPdc(ComputeOptions co, double[] ltrPeriods)
	{
		_cdfLtrPdc = null;
		
		// get cdf LTR file Dss path
		DSSIdentifier cdfDssId = getCdfLtrDssId(co);
		if (cdfDssId == null)
			return(false); // problem in construction
		
		int totLtrPeriods = ltrPeriods.length;
		
		_cdfLtrPdc = new PairedDataContainer();
		_cdfLtrPdc.fileName = cdfDssId.getFileName();
		_cdfLtrPdc.fullName = cdfDssId.getDSSPath();
		_cdfLtrPdc.version = "";
		_cdfLtrPdc.xparameter = "CumulativeProb";
		_cdfLtrPdc.xunits = "";
		_cdfLtrPdc.xtype = "";
		_cdfLtrPdc.yparameter = LTR_PARAM;
		_cdfLtrPdc.yunits = "";
		_cdfLtrPdc.ytype = "";
		_cdfLtrPdc.labels = new String[totLtrPeriods];
		for (int k = 0; k < totLtrPeriods; ++k)
			_cdfLtrPdc.labels[k] = ltrPeriods[k] + " years";
		_cdfLtrPdc.labelsUsed = true;
		_cdfLtrPdc.xOrdinates = new double[0];
		_cdfLtrPdc.yOrdinates = new double[totLtrPeriods][0];
		_cdfLtrPdc.numberOrdinates = 0;
		_cdfLtrPdc.numberCurves = totLtrPeriods;
		_cdfLtrPdc.switchXyAxis = true;

		return(true);
	}

	/** Compute the cumulative LTR paired data; one curve per ltr period
	 * 
	 * @param ltrPeriods Probability return periods
	 * @return success
	 */
	public boolean computeCdfLtrPdc(double[] ltrPeriods)
	{
		// get the estimated ltrs
		if (_estLtrPdc == null || _cdfLtrPdc == null)
			return(false); // problem in construction
		
		if (_estLtrPdc == null || _estLtrPdc.yOrdinates == null ||
			_estLtrPdc.yOrdinates.length <= 0 || _estLtrPdc.yOrdinates[0] == null)
			return(false); // problem in input
		
		int totLtrPeriods = ltrPeriods.length;
		if (totLtrPeriods != _estLtrPdc.yOrdinates.length)
			return(false); // problem in input
		
		double[][] cdfLtrs = new double[totLtrPeriods][];
		int numberRealizations = getNumberEstAepPdc();
		for (int j = 0; j < totLtrPeriods; ++j)
		{
			cdfLtrs[j] = _estLtrPdc.yOrdinates[j].clone();
			// Each curve is a sorted copy, so the estimated LTP container keeps realization order.
			Arrays.sort(cdfLtrs[j]);

			if (numberRealizations != cdfLtrs[j].length)
				return(false); // problem in input
		}
		
		// the X ordinate is numbered (the same for each curve)
		double[] cdf = new double[numberRealizations];
		for (int i = 0; i < numberRealizations; ++i)
			cdf[i] = (0.5d + i) / numberRealizations;

		// set them into the pdc
		if (_cdfLtrPdc == null)
			return(false); // problem in construction
		_cdfLtrPdc.xOrdinates = cdf;
		_cdfLtrPdc.yOrdinates = cdfLtrs;
		_cdfLtrPdc.numberOrdinates = numberRealizations;

		return(true);
	}

	/** Save the cumulative LTR paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveCdfLtrPdc()
	{
		if (_cdfLtrPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the cumulative LTR curves
		int status = DssFileManagerImpl.getDssFileManager().write(_cdfLtrPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getBinAepDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart(AEP_PARAM + "-" + "BinProb");
		path.setDPart("AEP bins");
		path.setEPart(AEP);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Create the bin AEP paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createBinAepPdc(ComputeOptions co)
	{
		_binAepPdc = null;
		
		// get bin AEP file Dss path
		DSSIdentifier binDssId = getBinAepDssId(co);
		if (binDssId == null)
			return(false); // problem in construction
		
		_binAepPdc = new PairedDataContainer();
		_binAepPdc.fileName = binDssId.getFileName();
		_binAepPdc.fullName = binDssId.getDSSPath();
		_binAepPdc.version = "";
		_binAepPdc.xparameter = AEP_PARAM;
		_binAepPdc.xunits = "";
		_binAepPdc.xtype = "";
		_binAepPdc.yparameter = "BinProb";
		_binAepPdc.yunits = "";
		_binAepPdc.ytype = "";
		_binAepPdc.labels = new String[]{"Bin Probability"};
		_binAepPdc.labelsUsed = true;
		_binAepPdc.xOrdinates = new double[0];
		_binAepPdc.yOrdinates = new double[1][0];
		_binAepPdc.numberOrdinates = 0;
		_binAepPdc.numberCurves = 1;

		return(true);
	}

	/** Compute the bin AEP paired data
	 * 
	 * @param numberAepBins # of aep bins in histogram
	 * @return success
	 */
	public boolean computeBinAepPdc(int numberAepBins)
	{
		// get the cdf
		if (_cdfAepPdc == null || _binAepPdc == null)
			return(false); // problem in construction
		
		if (_cdfAepPdc == null || _cdfAepPdc.yOrdinates == null ||
				_cdfAepPdc.yOrdinates.length <= 0 || _cdfAepPdc.yOrdinates[0] == null)
			return(false); // problem in input
			
		// ..get the sorted annual exceedance probabilities
		double[] cdfAeps = _cdfAepPdc.yOrdinates[0];

		// ..get the realization counter
		int numberRealizations = getNumberEstAepPdc();
		// The bin walk below relies on these values being sorted ascending, which computeCdfAepPdc
		// guarantees.
		if (numberRealizations != cdfAeps.length)
			return(false); // problem in input

		// create pdc details
		double   histogBinSize = 1.d / numberAepBins; // histogramm bin size
		double[] loLim         = new double[numberAepBins];  // lower limit of histogramm bins
		double[] upLim         = new double[numberAepBins];  // upper limit of histogramm bins
		for (int k = 0 ; k < numberAepBins; ++k)
		{
			loLim[k] = k * histogBinSize;
			upLim[k] = (k + 1) * histogBinSize;
		}
		double[] bProb = new double[numberAepBins]; // histogramm bin hit probability
		Arrays.fill(bProb, 0.d);
			
		// for each annual AEP...
		int currentBin = 0;
		for (int i = 0; i < numberRealizations; ++i)
		{
			double aep = cdfAeps[i];

			// ..find the appropriate bin
			while (aep > upLim[currentBin])
				++currentBin;

			// ..increase its histogramm probability
			++bProb[currentBin];
		}

		// ..normalize the bin counts to get probabilities
		for (int k = 0; k < numberAepBins; ++k)
			bProb[k] /= numberRealizations;

		// set them into the pdc
		if (_binAepPdc == null)
			return(false); // problem in construction
		// Only lower limits are stored; saveData and writeReport rebuild upper limits from the
		// next lower limit, with 1 for the last bin.
		_binAepPdc.xOrdinates = loLim;
		_binAepPdc.yOrdinates = new double[][]{bProb};
		_binAepPdc.numberOrdinates = numberAepBins;

		return(true);
	}

	/** Save the bin AEP paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveBinAepPdc()
	{
		if (_binAepPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the bin AEP curve
		int status = DssFileManagerImpl.getDssFileManager().write(_binAepPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	private DSSIdentifier getBinLtrDssId(ComputeOptions co)
	{
		if (co == null || _locName == null)
			return(null);
		
		DSSPathname path = new DSSPathname();
		path.setAPart(co.getSimulationName());
		path.setBPart(AEP.concat("-").concat(_locName));
		path.setCPart(LTR_PARAM + "-" + "BinProb");
		path.setDPart("LTP bins");
		path.setEPart(LTR);
		path.setFPart(getSimulationFPart(co));
		
		DSSIdentifier dssId = new DSSIdentifier(getSimulationFileName(co), path.pathname());
		
		return(dssId);
	}
	
	/** Create the bin LTR paired data.
	 * 
	 * Important: This does not create a data set, so you can add an identifier first.
	 * 
	 * @param co compute options of this simulation
	 * @return Success
	 */
	public boolean createBinLtrPdc(ComputeOptions co, double[] ltrPeriods)
	{
		_binLtrPdc = null;
		
		// get bin LTR file Dss path
		DSSIdentifier binDssId = getBinLtrDssId(co);
		if (binDssId == null)
			return(false); // problem in construction
		
		int totLtrPeriods = ltrPeriods.length;
	
		_binLtrPdc = new PairedDataContainer();
		_binLtrPdc.fileName = binDssId.getFileName();
		_binLtrPdc.fullName = binDssId.getDSSPath();
		_binLtrPdc.version = "";
		_binLtrPdc.xparameter = LTR_PARAM;
		_binLtrPdc.xunits = "";
		_binLtrPdc.xtype = "";
		_binLtrPdc.yparameter = "BinProb";
		_binLtrPdc.yunits = "";
		_binLtrPdc.ytype = "";
		_binLtrPdc.labels = new String[totLtrPeriods];
		for (int k = 0; k < totLtrPeriods; ++k)
			_binLtrPdc.labels[k] = ltrPeriods[k] + " years";
		_binLtrPdc.labelsUsed = true;
		_binLtrPdc.xOrdinates = new double[0];
		_binLtrPdc.yOrdinates = new double[totLtrPeriods][0];
		_binLtrPdc.numberOrdinates = 0;
		_binLtrPdc.numberCurves = totLtrPeriods;
		
		return(true);
	}

	/** Compute the bin LTR paired data
	 * 
	 * @param ltrPeriods Probability return periods
	 * @param numberLtrBins # of ltr bins in histogram
	 * @return success
	 */
	public boolean computeBinLtrPdc(double[] ltrPeriods, int numberLtrBins)
	{
		// get the cdf
		if (_cdfLtrPdc == null || _binLtrPdc == null)
			return(false); // problem in construction
		
		if (_cdfLtrPdc == null || _cdfLtrPdc.yOrdinates == null ||
			_cdfLtrPdc.yOrdinates.length <= 0 || _cdfLtrPdc.yOrdinates[0] == null)
			return(false); // problem in input
			
		// ..get the sorted long term probabilities
		double[][] cdfLtrs = _cdfLtrPdc.yOrdinates;

		int totLtrPeriods = ltrPeriods.length;
		if (totLtrPeriods != _cdfLtrPdc.yOrdinates.length)
			return(false); // problem in input

		// ..get the realization counter
		int numberRealizations = getNumberEstAepPdc();
		for (int j = 0; j < totLtrPeriods; ++j)
		{
			if (numberRealizations != cdfLtrs[j].length)
				return(false); // problem in input
		}
		
		// create pdc details
		double   histogBinSize = 1.d / numberLtrBins; // histogramm bin size
		double[] loLim         = new double[numberLtrBins];  // lower limit of histogramm bins
		double[] upLim         = new double[numberLtrBins];  // upper limit of histogramm bins
		for (int k = 0 ; k < numberLtrBins; ++k)
		{
			loLim[k] = k * histogBinSize;
			upLim[k] = (k + 1) * histogBinSize;
		}
		double[][] binProb = new double[totLtrPeriods][numberLtrBins];

		// for each ltr period...
		for (int j = 0; j < totLtrPeriods; ++j)
		{
			double[] cLtrs  = cdfLtrs[j];
			double[] bProb = binProb[j];
			Arrays.fill(bProb, 0.d);
			
			// for each LTR...
			int currentBin = 0;
			for (int i = 0; i < numberRealizations; ++i)
			{
				double ltr = cLtrs[i];

				// ..find the appropriate bin
				while (ltr > upLim[currentBin])
					++currentBin;

				// ..increase its histogramm probability
				++bProb[currentBin];
			}

			// ..normalize the bin counts to get probabilities
			for (int k = 0; k < numberLtrBins; ++k)
				bProb[k] /= numberRealizations;
		}
		
		// set them into the pdc
		if (_binLtrPdc == null)
			return(false); // problem in construction		
		_binLtrPdc.xOrdinates = loLim;
		_binLtrPdc.yOrdinates = binProb;
		_binLtrPdc.numberOrdinates = numberLtrBins;

		return(true);
	}

	/** Save the bin LTR paired data to dss
	 * 
	 * @return success
	 */
	public boolean saveBinLtrPdc()
	{
		if (_binLtrPdc == null)
		{
			return(false); // problem in input
		}
		
		// write the bin LTR curves
		int status = DssFileManagerImpl.getDssFileManager().write(_binLtrPdc);
		if (0 != status)
		{
			return(false);
		}
		
		return(true);
	}
	
	/** Get the available convergence variables of this AepLoc
	 * @return
	 */
	public static List<ConvergenceVariable> getAvailConvVariables(AepLoc aepLoc)
	{
		List<ConvergenceVariable> vars = new ArrayList<>();
		if (aepLoc == null)
			return(vars);
		
		String locName = aepLoc.getLocName();
		if (locName == null)
			return(vars);
		
		ConvergenceVariable var = new DoubleConvergenceVariable();
		var.setName(locName + SUFFIX_ANNUAL_EXCEED);
		var.setDescription("The lifeCycle annual exceedance probability.");
		var.setParamId(-1);
		var.setUnits("");
		
		vars.add(var);
		return(vars);
	}

	/** Compute the value for each of the convergence variables of this AepLoc
	 */
	public void computeConvergenceVariables(List<ConvergenceVariable> vars, int yearsPerLC)
	{
		final String varName = _locName + SUFFIX_ANNUAL_EXCEED;
		
		for (ConvergenceVariable var : vars)
		{
			if (var == null)
				continue;
			
			String paramVarName = var.getName();
			if (paramVarName == null || !varName.equals(paramVarName))
				continue;
			
			if (!(var instanceof DoubleConvergenceVariable))
				continue;
			
			// set its value
			((DoubleConvergenceVariable)var).computeValue(
				(double)_lifeCycleExceedYears.size() / yearsPerLC);
		}
	}

	/** Get the available save flag variables of this AepLoc
	 * @return
	 */
	public static List<SaveFlagVariable> getAvailSaveFlagVariables(AepLoc aepLoc)
	{
		List<SaveFlagVariable> vars = new ArrayList<>();
		if (aepLoc == null)
			return(vars);
		
		String locName = aepLoc.getLocName();
		if (locName == null)
			return(vars);
		
		SaveFlagVariable var = new SaveFlagVariable();
		var.setName(locName + SUFFIX_ANNUAL_EXCEED);
		var.setDescription("The lifeCycle annual exceedance probability.");
		var.setParamId(-1);
		var.setUnits("");
		
		vars.add(var);
		return(vars);
	}
	
	/** Compute the value for each of the save flag variables of this AepLoc
	 */
	public void computeSaveFlagVariables(List<SaveFlagVariable> vars, int yearsPerLC)
	{
		final String varName = _locName + SUFFIX_ANNUAL_EXCEED;
		
		for (SaveFlagVariable var : vars)
		{
			if (var == null)
				continue;
			
			String paramVarName = var.getName();
			if (paramVarName == null || !varName.equals(paramVarName))
				continue;
			
			// set its value
			var.setValue(
				(double)_lifeCycleExceedYears.size() / yearsPerLC);
		}
	}

	/** Get the available output variables of this AepLoc
	 * @return
	 */
	public static List<OutputVariable> getAvailOutputVariables(AepLoc aepLoc)
	{
		List<OutputVariable> vars = new ArrayList<OutputVariable>();
		if (aepLoc == null)
			return(vars);
		
		String locName = aepLoc.getLocName();
		if (locName == null)
			return(vars);
		
		OutputVariableImpl var = new OutputVariableImpl();
		var.setName(locName + SUFFIX_ANNUAL_EXCEED);
		var.setDescription("The lifeCycle annual exceedance probability.");
		var.setParamId(Parameter.PARAMID_PERCENT);
		// The returned unit system is not used; units are set to a fixed value below.
		Project.getCurrentProject().getUnitSystem();
		var.setUnits("frequency");
		
		vars.add(var);
		return(vars);
	}

	/** Compute the value for each of the output variables of this AepLoc
	 */
	public void computeOutputVariables(List<OutputVariable> vars, int yearsPerLC)
	{
		final String varName = _locName + SUFFIX_ANNUAL_EXCEED;
		
		for (OutputVariable var : vars)
		{
			if (var == null)
				continue;
			
			String paramVarName = var.getName();
			if (paramVarName == null || !varName.equals(paramVarName))
				continue;
			
			if (!(var instanceof OutputVariableImpl))
				continue;
			
			// set its value
			((OutputVariableImpl)var).setValue(
				(double)_lifeCycleExceedYears.size() / yearsPerLC
				);
		}
	}

	/**
	 * Output file for the AEP records. In an FRM compute, the text from the last realization
	 * marker onward is cut from the directory, so all realizations of a phase write to one file.
	 * Relative results are resolved against the workspace.
	 */
	private String getSimulationFileName(ComputeOptions co)
	{
		String fileName = co.getDssFilename();
		String simFile;


		if( co.isFrmCompute() )
		{
			// If this is from and FRM compute tree, this will be in the realization subdirectory
			// (under the phase) and we want to strip the realization portion off to have the
			// phase portion as the filename

			final String realizTxt = WatI18n.getI18n( "FRM.RealizationTxt" ).getText();

			// Check the directory and file
			final String simDir = RMAIO.getDirectoryFromPath(fileName);
			final String dssFile = RMAIO.getFileFromPath(fileName);

			final int lastIdx = simDir.lastIndexOf(realizTxt);

			if (lastIdx < 0)
			{
				simFile = fileName;
			}
			else
			{
				simFile = simDir.substring(0, lastIdx) +
						dssFile;
			}
		}
		else
		{
			simFile = fileName;
		}
		
		// Handle path name / workspace path
		Workspace workspace = AppDaddy.getWorkspace();		
		if (!RMAIO.isFullPath(simFile) && workspace != null)
			simFile = workspace.getWorkspacePath() + "/" + simFile;
		
		return(simFile);
	}

	/**
	 * Uses the text after the first '|' of the compute F-part, or the whole F-part if there is
	 * none. For example, "a|b" gives "b".
	 */
	private String getSimulationFPart(hec2.plugin.model.ComputeOptions co)
	{
		String fPart = co.getFpart();
		String simFPart;
		
		final int collIdx = fPart.indexOf("|");
		if (collIdx < 0)
			simFPart = fPart;
		else
			simFPart = fPart.substring(collIdx+1, fPart.length());
		
		return(simFPart);
	}

	/**
	 * Must be set before getInputEventStageTscs runs, because the event read uses its run time
	 * window.
	 */
	public void setComputeOptions(ComputeOptions computeOptions)
	{
		_computeOptions = computeOptions;
	}
	
}
