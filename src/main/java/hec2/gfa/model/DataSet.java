package hec2.gfa.model;

import hec.data.Parameter;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.ema.ExpectedMoments;
import hec2.gfa.stats.PearsonType3Distribution;
import hec2.gfa.stats.StandardNormalDistribution;
import hec2.gfa.util.B17bI18n;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.model.DataValues;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/*
 * DataSet.java
 *
 * Used to store the results of a single systematic record flood flows frequency
 * analysis.
 *
 * Processing note:
 *   A systematic record is converted to an event list when it is loaded into
 *   memory.  The main method of this class is analyze().  It is passed the
 *   sample and performs the analysis and stores statistics, frequency
 *   curves, confidence limits, and other results.  The statistics and
 *   computed arrays are stored in the sample object.
 *
 * Important member variables:
 *   _dataSample -- Holds the systematic record of flood events and computed statistics.
 *   _sampleFrequencyCurve -- Frequency curve computed from the frequency curve parameters.
 *       This is the solution to the distribution function.
 *   _userStatsFrequencyCurve -- Frequency curve derived from user statistics.
 *   _userSpecifiedFrequencyCurve -- Frequency curve derived from user input ordinates.
 *   _interpolatedFrequencyCurve -- Curve interpolated from a set of points in a systematic record.
 *
 */
 
public class DataSet
{
  private String _dataSetName = "";  // Name of this data set
  private String _dssFileName = "";  // Name of the DSS file, relative to the project path or a full path
  private String _dataPathname = ""; // DSS pathname for the first event list to be analyzed
  private HecTime _startTime;        // Start, end date and time, i.e., period of record - in memory or in the DSS file
  private HecTime _endTime;          // Start, end date and time, i.e., period of record - in memory or in the DSS file
  private boolean _useLogTransform = false;  // Per user flood frequency input settings
  private int _analysisYearFirstMonth = 10;  // Default value is October
  private AnalysisYearType _analysisYearType = AnalysisYearType.WATER_YEAR; // This determines the first month of the chronologic year.
  protected boolean _isMaximumData = true;   // true => maximum data (e.g., flood flows), otherwise minimum data (e.g., low flows)
  private boolean _isPartialDuration = false;// Partial-duration series?
  private int _periodOfRecord;               // Length of record for partial-duration series.
  protected Sample _dataSample;              // Holds the systematic record as well as the results of the analysis
  protected FrequencyCurve _sampleFrequencyCurve; // Frequency curve computed from a distibution curve (eg, normal) using sample moments
  protected FrequencyCurve _userStatsFrequencyCurve; // Frequency curve computed using user-defined moments
  protected GraphicalFrequencyCurve _userSpecifiedFrequencyCurve, _interpolatedFrequencyCurve; // Frequency curve defined by user-specified frequency ordinates
  private GraphicalFrequencyCurve _userSpecifiedLogScaleFrequencyCurve;
  private Analysis _analysis;  // Parent object of this data set.
  private boolean _retrieveEventsFromDSS;   // false -> do not retrieve events from DSS during the analysis, just use an existing event list, used for archived results.
  private long _computeTime;   // time at which this object was last computed
  private SkewParameters _skewParameters; // weighted skew information, loaded from saved results
  private SampleDistribution _distribution;
  private boolean _isLoadingResults; 	// true -> loading results; the parameter name check is skipped
  
  /** Contructs an empty DataSet object. */
  DataSet(Analysis analysis)
  {
    _analysis = analysis;
    _startTime = new HecTime();
    _endTime = new HecTime();
    _distribution = null;
    _isLoadingResults = false;
  }  
  
  /** Returns the pathname for systematic record data */
  public String getDataPathname() { return _dataPathname; }
  
  /** Sets the pathname for systematic record data */
  public void setDataPathname(String dataPathname) { _dataPathname = dataPathname; }

  /** Returns the data set name */
  public String getDataSetName() { return _dataSetName; }
  
  /** Sets the data set name */
  public void setDataSetName(String dataSetName) { _dataSetName = dataSetName;}
  
  /** Returns the analysis that owns this object */
  Analysis getAnalysis() { return _analysis; }
  
  /** Sets the analysis that owns this object */
  void setAnalysis(Analysis analysis) { _analysis = analysis; }
  
  /** Returns the project directory path */
  String getProjectPath() { return getAnalysis().getProjectPath(); }

  /** Returns the name of the DSS file containing the systematic record */
  public String getDssFileName() { return _dssFileName; }
  
  /** Sets the name of the DSS file containing the systematic record */
  public void setDssFileName(String dssFileName) { _dssFileName = dssFileName; }
  
  /** Returns the start date for the systematic record */
  public HecTime getStartTime() {return _startTime;}
  
  /** Sets the start date for the systematic record */
  public void setStartTime(HecTime startTime) { _startTime.set(startTime); _startTime.setTime("0001"); }
  
  /** Returns the end date for the systematic record */
  public HecTime getEndTime() {return _endTime;}
  
  /** Sets the end date for the systematic record */
  public void setEndTime(HecTime endTime) { _endTime.set(endTime); _endTime.setTime("2400"); }

  /**
   * Any failure to get the report yields null; callers that write to the report then fail on null.
   */
  Report getReport() 
  {
  	Report report = null;
  	try
  	{
  		report = getAnalysis().getReport();
  	}
  	catch(Exception e)
  	{
  		// Do nothing
  		report = null;
  	}
  	return report;
  }

  /**
   * Deprecated.  Use getUserStatsFrequencyCurve()
   */
  @Deprecated 
  public FrequencyCurve getUserFrequencyCurve() { return getUserStatsFrequencyCurve(); }
  
  /**
   * The user-defined statistics frequency curve with a resolution determined by the analysis for the purposes of plotting.
   * The curve ordinates are computed from statistical moments and the observed data range (min, max).
   * The statistical moments can be user-specifed. The frequencies initially are those of the typical resolution
   * but these can be changed in the frequency curve (by the user) and ordinates recalculated.  The curve is 
   * stored in the DSS file with the pathname as below.
   *   Dpart = "Max Analytical" or "Min Analytical"
   *   Fpart = F part base + " Analytic-User"
   */
  public FrequencyCurve getUserStatsFrequencyCurve()
  {
    // The curve is built once, only when user statistics are enabled and a distribution is chosen;
    // otherwise null is returned and the next call retries.
    if (_userStatsFrequencyCurve == null) 
  	{
    	FrequencyAnalysisInput control = getControl();
  	  if (control != null && control.useUserStatistics() && 
  	      !control.getDistributionType().equals(DistributionType.NONE))
  	  {
  	    _userStatsFrequencyCurve = new FrequencyCurve();
  	    FrequencyCurveParameters parameters = getControl().getFrequencyCurveParameters();
  	    _userStatsFrequencyCurve.setParameters(parameters);
  	    _userStatsFrequencyCurve.setUseLogTransform(useLogTransform());
  	    _userStatsFrequencyCurve.setUseHighEvents(isMaximumData());
  	    
  	    OutputLabels labels = control.getOutputLabels();
  	    String label = labels.useParameterLabel() ? labels.getParameterLabel() : "";
  	    _userStatsFrequencyCurve.setParameterLabel(label);
  	    
      	label = labels.useUnitsLabel() ? labels.getUnitsLabel() : "";
  	    _userStatsFrequencyCurve.setUnitsLabel(label);
  	    
  	    _userStatsFrequencyCurve.setParameterName(getSampleEventList().getParameterName());
  	    _userStatsFrequencyCurve.setParameterUnits(getSampleEventList().getParameterUnits());
  	    
	      _userStatsFrequencyCurve.setDssFileName(getDssFilePath());
  	    String dPart;
  	    if (isMaximumData())
  	      dPart = "Max";
  	    else
  	      dPart = "Min";
  	    dPart += " Analytical";
  	    String fPart = getFPartBase() + " Analytic-User";
  	    
  	    _userStatsFrequencyCurve.setDssPathname(parameters.getFreqCurvePathname(), getDataPathname(), dPart, fPart);
  	  }
  	}
    return _userStatsFrequencyCurve;
  }
  
  /**
   * Deprecated.  Use getUserSpecifiedFrequencyCurve()
   */
  @Deprecated 
  public GraphicalFrequencyCurve getGraphicalFrequencyCurve() { return getUserSpecifiedFrequencyCurve(); }
  
  /**
   * The user-specified frequency curve with a resolution determined by the analysis for the purposes of plotting.
   * The ordinates are initially set to missing and the curve is written to the DSS file
   * with the pathname as below.
   *   Dpart = "Max Graphical" or "Min Graphical"
   *   Fpart = F part base + " Graphic-User"
   */
  public GraphicalFrequencyCurve getUserSpecifiedFrequencyCurve()
  {
    FrequencyAnalysisInput control = getControl();
    if (control != null)
    {   	
      FrequencyCurveParameters parameters = control.getFrequencyCurveParameters();
      // Creating the curve writes a missing-ordinate placeholder to DSS at once, so the pathname
      // exists before any ordinates are set.
      if (_userSpecifiedFrequencyCurve == null) 
      {
        _userSpecifiedFrequencyCurve = new GraphicalFrequencyCurve();
        _userSpecifiedFrequencyCurve.setParameters(parameters);
        _userSpecifiedFrequencyCurve.setUseLogTransform(useLogTransform());
        _userSpecifiedFrequencyCurve.setUseHighEvents(isMaximumData());

        OutputLabels labels = control.getOutputLabels();
        String label = labels.useParameterLabel() ? labels.getParameterLabel() : "";
        _userSpecifiedFrequencyCurve.setParameterLabel(label);

        label = labels.useUnitsLabel() ? labels.getUnitsLabel() : "";
        _userSpecifiedFrequencyCurve.setUnitsLabel(label);
        
        EventList eventList = getSampleEventList();
        _userSpecifiedFrequencyCurve.setParameterName(eventList.getParameterName());
        _userSpecifiedFrequencyCurve.setParameterUnits(eventList.getParameterUnits());

        _userSpecifiedFrequencyCurve.setDssFileName(getDssFilePath());
        String dPart;
        if (isMaximumData())
          dPart = "Max";
        else
          dPart = "Min";
        dPart += " Graphical";
        String fPart = getFPartBase() + " Graphic-User";

        _userSpecifiedFrequencyCurve.setDssPathname(parameters.getFreqCurvePathname(), getDataPathname(), dPart, fPart);
        _userSpecifiedFrequencyCurve.setOrdinatesMissing();
        _userSpecifiedFrequencyCurve.writeToDss();
      }     
    }
    return _userSpecifiedFrequencyCurve; 
  }
  
  /**
   * The user-specified log scale frequency curve with a resolution determined by the analysis for the purposes of plotting.
   * The ordinates are initially set to missing and the curve is written to the DSS file
   * with the pathname as below.
   *   Dpart = "Max Graphical" or "Min Graphical"
   *   Fpart = F part base + " Graphic-User Log Scale"
   */

  public GraphicalFrequencyCurve getUserSpecifiedLogScaleFrequencyCurve()
  {
    FrequencyAnalysisInput control = getControl();
    if (control != null)
    {   	
      FrequencyCurveParameters parameters = control.getFrequencyCurveParameters();
      if (_userSpecifiedLogScaleFrequencyCurve == null) 
      {
        _userSpecifiedLogScaleFrequencyCurve = new GraphicalFrequencyCurve();
        _userSpecifiedLogScaleFrequencyCurve.setParameters(parameters);
        _userSpecifiedLogScaleFrequencyCurve.setUseLogTransform(useLogTransform());
        _userSpecifiedLogScaleFrequencyCurve.setUseHighEvents(isMaximumData());

        OutputLabels labels = control.getOutputLabels();
        String label = labels.useParameterLabel() ? labels.getParameterLabel() : "";
        _userSpecifiedLogScaleFrequencyCurve.setParameterLabel(label);

        label = labels.useUnitsLabel() ? labels.getUnitsLabel() : "";
        _userSpecifiedLogScaleFrequencyCurve.setUnitsLabel(label);
        
        EventList eventList = getSampleEventList();
        _userSpecifiedLogScaleFrequencyCurve.setParameterName(eventList.getParameterName());
        _userSpecifiedLogScaleFrequencyCurve.setParameterUnits(eventList.getParameterUnits());

        _userSpecifiedLogScaleFrequencyCurve.setDssFileName(getDssFilePath());
        String dPart;
        if (isMaximumData())
          dPart = "Max";
        else
          dPart = "Min";
        dPart += " Graphical";
        String fPart = getFPartBase() + " Graphic-User Log Scale";

        _userSpecifiedLogScaleFrequencyCurve.setDssPathname(parameters.getFreqCurvePathname(), getDataPathname(), dPart, fPart);
        _userSpecifiedLogScaleFrequencyCurve.setOrdinatesMissing();
        _userSpecifiedLogScaleFrequencyCurve.writeToDss();
      }     
    }
    return _userSpecifiedLogScaleFrequencyCurve; 
  }  

  /**
   * The interpolated frequency curve is no longer provided; this always clears it and returns null.
   */
  @Deprecated
  public GraphicalFrequencyCurve getInterpolatedFrequencyCurve()
  {
  	// The field is cleared so saveResultContent never writes an interpolated curve after this is
  	// called.
  	_interpolatedFrequencyCurve = null;
    return _interpolatedFrequencyCurve;
  }
  
  /** Creates a sample distribution object using an existing event list. */
  private SampleDistribution getDistribution()
  {
  	// The distribution is rebuilt from the current sample data on each call.
	    DistributionType type = getControl().getDistributionType();
	    Sample sample = getDataSample();
	    double[] sampleArray = sample.getDataArray();
	    _distribution = SampleDistribution.createDistribution(type, sampleArray);
    return _distribution;
  }
  
  /** 
   * Creates a frequency curve using an existing event list.
   * The frequency curve parameters are used to compute the set of frequency values.
   * This object is stored in the DSS file with the pathname as below.
   *   Dpart = "Max Analytical" or "Min Analytical"
   *   Fpart = F part base + " Analytic-Data"
   */
  public FrequencyCurve getSampleFrequencyCurve()
  {
    if (_sampleFrequencyCurve == null) 
    {
      FrequencyAnalysisInput control = getControl();
      if (control != null && !control.getDistributionType().equals(DistributionType.NONE))
      {
        _sampleFrequencyCurve = new FrequencyCurve();

        FrequencyCurveParameters parameters = getControl().getFrequencyCurveParameters();
        _sampleFrequencyCurve.setParameters(parameters);

        _sampleFrequencyCurve.setUseLogTransform(useLogTransform());
        _sampleFrequencyCurve.setUseHighEvents(isMaximumData());
        
        OutputLabels labels = control.getOutputLabels();
        String label = labels.useParameterLabel() ? labels.getParameterLabel() : "";
        _sampleFrequencyCurve.setParameterLabel(label);
          
      	label = labels.useUnitsLabel() ? labels.getUnitsLabel() : "";
      	_sampleFrequencyCurve.setUnitsLabel(label);
    
      	EventList eventList = getSampleEventList();
      	_sampleFrequencyCurve.setParameterName(eventList.getParameterName());
      	_sampleFrequencyCurve.setParameterUnits(eventList.getParameterUnits());

        _sampleFrequencyCurve.setDssFileName(getDssFilePath());
        String dPart;
        if (isMaximumData())
          dPart = "Max";
        else
          dPart = "Min";
        dPart += " Analytical";    
        String fPart = getFPartBase() + " Analytic-Data";

        _sampleFrequencyCurve.setDssPathname(parameters.getFreqCurvePathname(), getDataPathname(), dPart, fPart);
      }
      
    }
    return _sampleFrequencyCurve; 
  } 
  
  /** Returns the F part base pathname derived from the analysis name. */
  protected String getFPartBase() 
  {
    String fPart = "";
    Analysis analysis = getAnalysis();
    String analysisName = analysis.getName();
    // Analysis names longer than 30 characters are cut to 30 and trimmed before becoming part of
    // the DSS F part.
    if (analysisName.length() > 30)  // Truncate long analysis names to 30 characters
    	analysisName = analysisName.substring(0,30).trim();
    switch(analysis.analysisType())
    {
      case BULLETIN_17B:
        fPart = "Bulletin 17_" + analysisName;  
        break;
      case GENERAL_FREQUENCY:
        fPart = "GenFreq_" + analysisName;
        break;
      case VOLUME_DURATION:
      	String minMax = "Min";
        if (isMaximumData())
          minMax = "Max";
        // Volume-duration F parts include the duration and Min or Max, so maximum and minimum
        // curves of one duration do not overwrite each other.
        fPart = "Vol-Dur_" + analysisName + "_" + getDuration() + "-day " + minMax;
      	break;
    }
    return fPart;
  }
  
  /** Returns the F part base pathname derived from the analysis name. */
  protected String getPlotPositionFPart() 
  {
    String fPart = "";
    Analysis analysis = getAnalysis();
    String analysisName = analysis.getName();
    if (analysisName.length() > 30)  // Truncate long analysis names to 30 characters
    	analysisName = analysisName.substring(0,30).trim();
    switch(analysis.analysisType())
    {
      case BULLETIN_17B:
        fPart = "Bulletin 17_" + analysisName;  
        break;
      case GENERAL_FREQUENCY:
        fPart = "GenFreq_" + analysisName;
        break;
      case VOLUME_DURATION:
        // Plotting position F parts omit Min or Max, unlike getFPartBase.
        fPart = "Vol-Dur_" + analysisName + "_" + getDuration() + "-day";
      	break;
    }
    return fPart;
  }
  
  protected int getDuration() { return 0; }
  FrequencyAnalysisInput getControl() { return  (FrequencyAnalysisInput)getAnalysis().getControl(); }
  
  /**
   * All computed results, including the user-specified log-scale curve, are cleared here.
   */
  private void reset()
  {
    _dataSample                 = null; 
    _userSpecifiedFrequencyCurve    = null;
    _userSpecifiedLogScaleFrequencyCurve = null;
    _interpolatedFrequencyCurve = null;
    _sampleFrequencyCurve       = null;
    _userStatsFrequencyCurve                = null;
  }
  
  /**
   * Performs flood frequency analysis on the specified sample.
   * Results and intermediate values are  stored in this object and accessed from it.
   * Writes the results to the DSS file and to the report.
   * @param sample  The sample holding the systematic record
   */
  protected void analyze(Sample sample) throws GfaException
  {
    // Reset all results to recompute from existing data, affects all subclasses
    reset();
    
    // Set local variables, adjust statistics, compute moments using adjusted statistics
    _dataSample = sample; 
    FrequencyAnalysisInput control = getControl(); 
    sample.setStatsAndLimitsMethod(control.getStatsAndLimitsMethod());   
		sample.setOutlierThresholds(control.getOutlierThresholds());
    EventList eventList = sample.getEventList();
    
    // Check for perception thresholds and values
    if (control.getStatsAndLimitsMethod().equals(StatisticsAndLimitsMethod.EMA_17C))
    {
    	setPerceptionDataValues(control.getPerceptionDataValues(), eventList, control.getPerceptionThresholds());
    }
    else if (control.getPlottingPositionParameters().getPlottingPositionType().equals(PlottingPositionType.HIRSCH_STEDINGER))
    {
    	// Hirsch-Stedinger plotting positions are only allowed with EMA
    	String message = GFAI18n.getI18n("Gfa.Error.HSPlotPositionNotAllowed").getText();
    	getReport().writeError(message);
    	throw new GfaException(message);
    }
        
    // Fewer than ten events only produces a warning; the analysis continues.
    if (eventList.size() < 10)
    {
      getReport().writeWarning(B17bI18n.getI18n("B17b.Warning.LessThanTenEvents").getText());
    }

   	// Set initial statistical values
    SampleStatistics stats = getSampleStatistics();
    OutputLabels outputLabels = getControl().getOutputLabels();
    if (outputLabels.useParameterLabel())
      stats.setParameterName(outputLabels.getParameterLabel());
    if (outputLabels.useUnitsLabel())
      stats.setUnits(outputLabels.getUnitsLabel());
        
    switch(control.getStatsAndLimitsMethod())
    {
    case METHODS_17B:
    	computePreliminaryResults(sample);
	    if (control.isUseHistoricData())
	      sample.addHistoricData(control.getHistoricData());
	    adjustForOutliers(control, sample, stats);  // This does all the hard work including writing the report
	    sample.computePlottingPositions(control.getPlottingPositionParameters(), true);
	    break;
    case EMA_17C:
			try
			{			
				// The EMA log is reset per analysis so a failure copies only this run's log into
				// the report before the exception is rethrown.
				ExpectedMoments.resetLogFile();
		   	sample.buildEmaArrays(getAnalysis(), control.getPerceptionThresholds());
		   	ExpectedMoments.fitFrequencyCurve(getAnalysis(), this, control);
			}
			catch(GfaException ex)
			{
				Report report = getReport();
				report.writeError(ex.getMessage());
		   	report.writeMessage("");
				report.copyLogFile(ExpectedMoments.getLogFileName());
				throw ex;
			}
	    sample.computePlottingPositions(control.getPlottingPositionParameters(), true);
    	break;
    }
	
    // Write the event list
    eventList.setDssFileName(getDssFilePath());
    eventList.setPlotPositionPathname(getDataPathname(), getFPartBase() + " EVENTS");
    eventList.setPlotPositionProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);
    eventList.writePlottingPositionsToDss(control.getPlottingPositionType());
    // The perception range series is written only for EMA, the only method that sets event
    // perception values.
    if (control.getStatsAndLimitsMethod() == StatisticsAndLimitsMethod.EMA_17C)
    {
    	eventList.setPerceptionRangePathname(getDataPathname(), getFPartBase() + " EVENT RANGE");
    	eventList.writePerceptionRangeToDss();
    }
      
	  // Write the sample frequency curve source artifacts
	  if (!control.getDistributionType().equals(DistributionType.NONE))
	  	getSampleFrequencyCurve().writeToDss();
	
    // Preliminary computations complete, report final results
	  Report report = getReport();
    report.writeMessage("");
    report.writeMessage("");
    report.writeMessage("");
    report.writeMessage(B17bI18n.getI18n("B17b.Report.FinalResults").getText());
    
    report.writePlottingPositions(this, control.getPlottingPositionType());
    // Skew weighting does not apply to EMA results, so it is reported only for the Bulletin 17B
    // methods.
    if (control.getStatsAndLimitsMethod() != StatisticsAndLimitsMethod.EMA_17C)
    	report.writeSkewWeighting(stats, control);
    	
    if (!control.getDistributionType().equals(DistributionType.NONE))
    	report.writeFrequencyCurve(getSampleFrequencyCurve());
    report.writeStatistics(getDistribution(), stats);    
    report.writeMessage("");
    String message = GFAI18n.getI18n("Gfa.Report.EndAnalyticalFrequencyCurve").getText();
    report.writeMessage(message);
    
    // USER SPECIFIED FREQUENCIES (the graphical curve)
	  //
    // Computations of the following curves to be performed only if
    // the user has selected them and settings inputs
    
    if (control.useUserStatistics() && !control.getDistributionType().equals(DistributionType.NONE))  // user defined statistics - used for the composite curve
    	this.computeUserFrequencyCurve(control, stats, report);

    if (control.getFrequencyCurveParameters().interpolateGraphicalOrdinates())
    {
    	// The interpolated frequency curve is no longer computed
    }
      
    if (control.getFrequencyCurveParameters().useUserGraphicalOrdinates())
	  {	  	
    	computeUserSpecifiedFrequencyCurve (control, report);  	
			EventList graphicalEventList = getGraphicalSampleEventList();
			graphicalEventList.setDssFileName(getDssFilePath());
			graphicalEventList.setPlotPositionPathname(getDataPathname(), getFPartBase() + " GRAPHIC-EVENTS");
			graphicalEventList.setPlotPositionProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);		
			graphicalEventList.writePlottingPositionsToDss(control.getPlottingPositionType());
			if (isPartialDuration())
			{
		    graphicalEventList = getGraphicalAllEventList();
		    graphicalEventList.setDssFileName(getDssFilePath());
		    graphicalEventList.setPlotPositionPathname(getDataPathname(), getFPartBase() + " GRAPHIC-ALL EVENTS");
		    graphicalEventList.setPlotPositionProbabilityAxisType(AxisScaleType.LOG_PROBABILITY);		
		    graphicalEventList.writePlottingPositionsToDss(control.getPlottingPositionType());
			}
		}
    
    // Compute time is recorded only after every step succeeds; any exception leaves the previous
    // value.
    _computeTime = System.currentTimeMillis();
  }
  
  /** Assigns the perception threshold values to the events. */
  private void setPerceptionDataValues(DataValues perceptionDataValues, EventList eventList, 
		  List<PerceptionThreshold> perceptionThresholdList)
  {
  	double value;
  	
  	// Ensure that there is an peception values
  	if (perceptionDataValues == null)
  	{
  		// No perception to be established
  		for (Event event : eventList)
  		{
  			event.setLowerPerceptionValue(Double.NEGATIVE_INFINITY);
    		event.setUpperPerceptionValue(Double.NEGATIVE_INFINITY);
  		}
  		return;
  	}
  	
  	// Determine the range of applicable years using the first range
  	PerceptionThreshold threshold = perceptionThresholdList.get(0);  // Use first perception threshold's year range
  	
  	int startYear = threshold.getStartYear();
  	int endYear = threshold.getEndYear();
  	
  	// Loop through all perception values and populate event values
  	// The event time is arbitrary and must be between year computed in the EMA analysis
  	// Note that EMA computation only uses analysis year part of the date.
  	Iterator<Integer> iterator = perceptionDataValues.getYears();
  	while(iterator.hasNext())
  	{
  		int year = iterator.next();
  		
  		// Ensure year in the range specified by the perception threshold
  		if (year < startYear || year > endYear)
  			continue;
  		
  		// Check for an event in the event list with analysis year
  		Event event = eventList.getEventForYear(year);
  		
  		if (event == null)
  		{  			
	  	  double peak = perceptionDataValues.getPeakValue(year);
  			
	  	  // The perception data has a year with no event.
  			// Create an event for the year.
  			event = new Event();
  			HecTime date = new HecTime();
  			// A created event is placed on 1 January of the year at 720 minutes; only the analysis
  			// year set next matters to EMA.
  			date.setYearMonthDay(year, 1, 1, 720);
  			event.setTime(date);
  			event.setAnalysisYear(year);
  			event.setValue(peak);
  			
  			eventList.add(event);
  		}
  			
  		// Always true here, since an event was created above when none existed.
  		if (event != null)
  		{  			
  			double peak = perceptionDataValues.getPeakValue(year);

	  	  value = perceptionDataValues.getLowValue(year);  // Note that the return value could be undefined or missing
	  		if (RMAConst.isUndefinedValue(value) || RMAConst.isMissingValue(value))
	  		{
	  			// A missing lower limit with a valid peak defaults to 0 and a missing upper limit
	  			// to 1e20, so the range brackets the peak; with no valid peak both limits must be
	  			// given.
	  			if (RMAConst.isValidValue(peak))
	  				value = 0.;
	  			else
	  			{
	  				// Both the range value and the peak are missing
	  				Object arg = Integer.toString(year);
	  				String message = GFAI18n.getI18n("Gfa.Error.MissingFlowRangeForMissingData").format(arg);
	  				throw new GfaException(message);
	  			}
	  		}
	  		event.setLowerPerceptionValue(value);
	  		value = perceptionDataValues.getHighValue(year);
	  		if (RMAConst.isUndefinedValue(value) || RMAConst.isMissingValue(value))
	  		{
	  			if (RMAConst.isValidValue(peak))
	  				value = 1.e+20;
	  			else
	  			{
	  				Object arg = Integer.toString(year);
	  				String message = GFAI18n.getI18n("Gfa.Error.MissingFlowRangeForMissingData").format(arg);
	  				throw new GfaException(message);
	  			}
	  		}
	  		event.setUpperPerceptionValue(value);
	  		
	  		EmaDataType dataType = perceptionDataValues.getDataType(year);
	  		event.setEmaDataType(dataType);
	  		switch(dataType)
	  		{
	  		case SYST:
	  			event.setSystematic(true);
	  			break;
	  		case HIST:
	  			event.setHistoric(true);
	  			break;
	  		case CENS:
	  			// Censored data: neither systematic nor historic
	  			event.setSystematic(false);
	  			event.setHistoric(false);
	  			break;
	  		}
  		}
  	}
  }
  
  /** Dispatches to other adjustForOutliers methods based on distribution type and maximum or minimum data. */
  private void adjustForOutliers(FrequencyAnalysisInput control, Sample sample, SampleStatistics stats) throws GfaException
  {
    DistributionType distributionType = control.getDistributionType();
    // Minimum data with a distribution other than Pearson III gets no outlier adjustment.
    if (isMaximumData())
    {
    	if (distributionType.equals(DistributionType.PEARSON3))
    		adjustForOutliersInMaximumDataB17B(control, sample, stats);
    	else
    		adjustForOutliersInMaximumData(control, sample, stats);
    }
    else if (distributionType.equals(DistributionType.PEARSON3))
    	adjustForOutliersInMinimumDataB17B(control, sample, stats);
  }
  
	/** Performs outlier tests for Bulletin 17B rules */
  private void adjustForOutliersInMaximumDataB17B(FrequencyAnalysisInput control, Sample sample, SampleStatistics stats) throws GfaException 
  {
    int numberEvents;
    boolean lowOutliersOmitted;
    boolean isTruncatedRecord = stats.getNumberZero() > 0 || stats.getNumberIncompleteMissing() > 0;

    // Determine if outliers are present or possible using Bulletin 17B rules - low outliers first for negative skew 
    Report report = getReport();
     
    lowOutliersOmitted = false;
    numberEvents = stats.getNumberValidEvents();
    
    double stationSkew = stats.getStationSkew(); 
    // Bulletin 17B ordering by station skew: below -0.4 low outliers are tested first, between
    // -0.4 and 0.4 both on the same statistics, above 0.4 high outliers first.
    if (stationSkew < -0.4)
    {
      sample.scanForLowOutliers(numberEvents, control.getLowOutlierTestType());
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberLowOutliers() > 0) 
      {
        // Low outliers leave the count used by the following high outlier scan and force the
        // record to be treated as truncated.
        numberEvents -= stats.getNumberLowOutliers();
        // Recompute statistics and recitify historic data
        sample.computeStatisticalMoments();
        lowOutliersOmitted = true;
        isTruncatedRecord = true; 
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      sample.scanForHighOutliers(numberEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (control.isUseHistoricData() && stats.getNumberHighOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    }
    else if (stationSkew <= 0.4)  // between -0.4 and 0.4
    {
      sample.scanForLowOutliers(numberEvents, control.getLowOutlierTestType());
      
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      sample.scanForHighOutliers(numberEvents);
     
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberLowOutliers() > 0) 
      {
        numberEvents -= stats.getNumberLowOutliers();
        // Recompute statistics and recitify historic data
        sample.computeStatisticalMoments();
        lowOutliersOmitted = true;
        isTruncatedRecord = true; 
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      if (control.isUseHistoricData() && stats.getNumberHighOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    }
    else // stationSkew > .4
    {      
      sample.scanForHighOutliers(numberEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (control.isUseHistoricData() && stats.getNumberHighOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      int nEvents = numberEvents;
      // When historic data covers more years than the systematic record, the low outlier test uses
      // the historic period as its sample size.
      if (control.isUseHistoricData() && stats.getHistoricPeriod() > numberEvents)
      	nEvents = stats.getHistoricPeriod();
      sample.scanForLowOutliers(nEvents, control.getLowOutlierTestType());
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberLowOutliers() > 0) 
      {
        numberEvents -= stats.getNumberLowOutliers();
        sample.computeStatisticalMoments();
        lowOutliersOmitted = true;
        isTruncatedRecord = true; 
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    } 
      
    // Determine if outliers or missing zero values require a conditional probability
    // adjustment and perform if necessary.
    DistributionType distributionType = control.getDistributionType();
    
    // Only Pearson III and normal curves receive the conditional probability adjustment; other
    // distribution types ignore truncation here.
    if (isTruncatedRecord)
    {
      switch(distributionType)
      {
        case PEARSON3:
        case NORMAL:
          makeConditionalProbabilityAdjustment(getSampleFrequencyCurve());
          break;
      }
    }  
    
    // Get skew and weight if not previously done.
    if (!lowOutliersOmitted)
    {
      int numberYears = stats.getNumberSystematicEvents();  // count + number missing + number zero
      if (control.isUseHistoricData())
      {
        numberYears = stats.getHistoricPeriod();
        // Statistic type 2 marks historically weighted statistics.
        stats.setStatisticType(2);
      }
      sample.computeWeightedSkew(control.getSkewParameters(), numberYears);
    }
    
    switch(distributionType)
    {	
	    case PEARSON3:
	    case NORMAL:
	      getSampleFrequencyCurve().computeOrdinates(stats.getMoments(), stats.getNumberSystematicEvents());
	      break;
	    case NONE:
	      sample.getStatistics().setAdoptedSkew(Double.NaN);
	      break;
    }
  }
  
  /** Performs high and low outlier computations for maximum-likelihood data. */
  private void adjustForOutliersInMaximumData(FrequencyAnalysisInput control, Sample sample, SampleStatistics stats) throws GfaException
  {
    int numberEvents;
    boolean lowOutliersOmitted;
    boolean isTruncatedRecord = stats.getNumberZero() > 0 || stats.getNumberIncompleteMissing() > 0;
    
    // Scan for high outliers
    Report report = getReport();
     
    lowOutliersOmitted = false;
    numberEvents = stats.getNumberValidEvents();

      sample.scanForHighOutliers(numberEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      // This branch tests the low outlier count after only a high outlier scan, so it acts only on
      // counts left by computePreliminaryResults.
      if (stats.getNumberLowOutliers() > 0) 
      {
        numberEvents -= stats.getNumberLowOutliers();
        // Recompute statistics and recitify historic data
        sample.computeStatisticalMoments();
        lowOutliersOmitted = true;
        isTruncatedRecord = true; 
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      if (control.isUseHistoricData() && stats.getNumberHighOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
     
    // Compute the frequency curve ordinates from the sample moments
    DistributionType distributionType = control.getDistributionType();
    // Curve ordinates come from freshly created distribution moments rather than the adopted
    // statistics, so no weighted skew is applied to non-Bulletin distributions.
    switch(distributionType)
    {
      case PEARSON3:
      case NORMAL:
        SampleDistribution distribution;
        
        double[] sampleData = sample.getDataArray();
        distribution = SampleDistribution.createDistribution(distributionType, sampleData);
        
        distribution.setMean(sample.getMean());
        distribution.setStdDev(sample.getStandardDeviation());
        distribution.setSkew(sample.getSkew());
        
        FrequencyCurve frequencyCurve = getSampleFrequencyCurve();
        frequencyCurve.computeOrdinates(distribution, sample.getNumberValidEvents());
        break;
    }
  }

  private void adjustForOutliersInMinimumDataB17B(FrequencyAnalysisInput control, Sample sample, SampleStatistics stats) throws GfaException
  {
    int numberEvents;
    boolean highOutliersOmitted;
    // For minimum data zero values do not truncate the record; only incompletely missing years do.
    boolean isTruncatedRecord = stats.getNumberIncompleteMissing() > 0;
    
    // Determine if outliers are present or possible using Bulletin 17B rules - higher outliers first for negative skew
    Report report = getReport();
     
    highOutliersOmitted = false;
    numberEvents = stats.getNumberValidEvents();
    
    double stationSkew = stats.getStationSkew(); 
    if (stationSkew < -0.4)
    {
      sample.scanForHighOutliers(numberEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberHighOutliers() > 0) 
      {
        numberEvents -= stats.getNumberHighOutliers();
        // Recompute statistics and recitify historic data
        sample.computeStatisticalMoments();
        highOutliersOmitted = true;
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      sample.scanForLowOutliers(numberEvents, control.getLowOutlierTestType());
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (control.isUseHistoricData() && stats.getNumberLowOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    }
    else if (stationSkew <= 0.4)  // between -0.4 and 0.4
    {
      sample.scanForHighOutliers(numberEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      sample.scanForLowOutliers(numberEvents, control.getLowOutlierTestType());
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberHighOutliers() > 0) 
      {
        numberEvents -= stats.getNumberHighOutliers();
        // Recompute statistics and recitify historic data
        sample.computeStatisticalMoments();
        highOutliersOmitted = true;
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      if (control.isUseHistoricData() && stats.getNumberLowOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    }
    else // stationSkew > .4
    {
      sample.scanForLowOutliers(numberEvents, control.getLowOutlierTestType());
      report.writeLowOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (control.isUseHistoricData() && stats.getNumberLowOutliers() + stats.getNumberHistoricEvents() > 0)
      {
        sample.computeStatisticalMoments();        
        sample.computeAdjustedStatistics();
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
      int nEvents = numberEvents;
      if (control.isUseHistoricData() && stats.getHistoricPeriod() > numberEvents)
      	nEvents = stats.getHistoricPeriod();
      sample.scanForHighOutliers(nEvents);
      report.writeHighOutlierInfo(sample.getStatistics(), control, isMaximumData());
      if (stats.getNumberHighOutliers() > 0) 
      {
        numberEvents -= stats.getNumberHighOutliers();
        sample.computeStatisticalMoments();
        highOutliersOmitted = true;
        report.writeStatistics(this.getDistribution(), sample.getStatistics());
      }
    } 
    
    // Determine if outliers or missing zero values require a conditional probability
    // adjustment and perform if necessary.
    DistributionType distributionType = control.getDistributionType();
    
    // For minimum data omitted high outliers truncate the record and trigger the conditional
    // adjustment.
    if (isTruncatedRecord || highOutliersOmitted)
    {
      switch(distributionType)
      {
        case PEARSON3:
        case NORMAL:
          makeConditionalProbabilityAdjustment(getSampleFrequencyCurve());
          break;
      }
    }  
    
    // Get skew and weight if not previously done.
    if (!highOutliersOmitted)
    {
      int numberYears = stats.getNumberSystematicEvents();  // count + number missing + number zero
      if (control.isUseHistoricData())
      {
        numberYears = stats.getHistoricPeriod();
        stats.setStatisticType(2);
      }
      sample.computeWeightedSkew(control.getSkewParameters(), numberYears);
    }
    
    switch(distributionType)
    {	
      case PEARSON3:
      case NORMAL:
        getSampleFrequencyCurve().computeOrdinates(stats.getMoments(), stats.getNumberSystematicEvents());
    	break;
      case NONE:
        sample.getStatistics().setAdoptedSkew(Double.NaN);
        break;
    }
  }

  /** Adds a user specified frequency curve to the report, storing statistics in the .gfa file. */
  private void computeUserFrequencyCurve(FrequencyAnalysisInput control, SampleStatistics stats, Report report) throws GfaException
  {
    UserStatistics userStats = control.getUserStatistics();
    
    FrequencyCurve userCurve = getUserStatsFrequencyCurve();
    StatisticalMoments userMoments = new StatisticalMoments(userStats.getMoments()); // copy the user moments settings - needed because the statistics can change
    
    if (!userStats.useMean())
    	userMoments.setMean(stats.getMean());
    if (!userStats.useStandardDeviation())
    	userMoments.setStandardDeviation(stats.getStandardDeviation());
    if (!userStats.useSkew())
    	userMoments.setSkew(stats.getAdoptedSkew());
    
    int nEvents = userStats.getNumberYears();
    if (!userStats.useNumberYears())
      nEvents = stats.getNumberSystematicEvents();
    
    if (userStats.useParameterName())
      userCurve.setParameterName(userStats.getParameterName()); 
    	
    if (userStats.useUnits())
      userCurve.setParameterUnits(userStats.getUnits()); 
      
		userCurve.computeOrdinates(userMoments, nEvents);
		
    userCurve.writeToDss();
    String title = GFAI18n.getI18n("Gfa.FreqTable.UserFrequencyCurve").getText();
    report.writeFrequencyCurve(userCurve, title);
    report.writeUserStatistics(control, userStats, stats);
  }
  
  /** Adds an interpolated frequency curve to the report and writes it to the DSS file. Not called at present. */
  private void computeInterpolatedFrequencyCurve(FrequencyAnalysisInput control, Report report) throws GfaException
  {
    GraphicalFrequencyCurve curve = getInterpolatedFrequencyCurve();
    // getInterpolatedFrequencyCurve always returns null, so this returns here.
    if (curve == null) return;
    
    curve.setReport(report);
    
    EventList eventList = getSampleEventList();
    if (isMaximumData())
    	eventList.sortByValueDescending();
    else
    	eventList.sortByValueAscending();
    int eventCount = eventList.size();
    int numberValid = eventList.getNumberValidEvents();
    if (numberValid > 0)
    {
      curve.setNumberEvents(eventCount);
      double[] plotPositions = new double[numberValid];
      double[] values = new double[numberValid];
      int count = 0;
      for(int index = 0; index < eventCount; index++)
      {
        Event event = eventList.get(index);
        if (event.isValid())
        {
          plotPositions[count] = event.getPlotPosition();
          values[count] = event.getValue();
          count++;
        }
      }
      
      curve.interpolateFromPlotPositions(plotPositions, values);
      if (_analysis.analysisType().equals(AnalysisType.VOLUME_DURATION))
        curve.computeVolDurConfidenceValues();
      else
        curve.computeGenFreqConfidenceValues();
      curve.writeToDss();
      String title = GFAI18n.getI18n("Gfa.FreqTable.InterpGraphicalFrequencyCurve").getText();
      report.writeFrequencyCurve(curve, title);
    }
  }

  /** Adds a user specified frequency curve to the report, storing statistics in the .gfa file. */
  private void computeUserSpecifiedFrequencyCurve(FrequencyAnalysisInput control, Report report) throws GfaException
  {
    GraphicalFrequencyCurve curve = getUserSpecifiedFrequencyCurve();
    if (curve == null) return;
    
    curve.setProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);

    GraphicalFrequencyCurve logScaleCurve = null;
    if (isPartialDuration())
    {
      logScaleCurve = getUserSpecifiedLogScaleFrequencyCurve();
      logScaleCurve.setProbabilityAxisType(AxisScaleType.LOG_PROBABILITY);
    }
    
    curve.setReport(report);
    
    EventList eventList = getGraphicalSampleEventList();
    int eventCount = eventList.size();
    
    curve.setNumberEvents(eventCount);
    double[] ordinates = control.getFrequencyCurveParameters().getGraphicalOrdinates();
    
    if (ordinates == null)
    {
    	String message = GFAI18n.getI18n("Gfa.Note.NoUserOrdinates").getText();
    	report.writeNote(message);
    	// With no ordinates the curve field is cleared, so it is rebuilt and rewritten on the next
    	// access.
    	_userSpecifiedFrequencyCurve = null;
      return;
    }
		// User ordinates must match the curve's frequency count one for one.
		if (ordinates.length != curve.getFrequencies().length)
		{
  		String message = GFAI18n.getI18n("Gfa.Error.UserOrdinateMismatch").getText();
  		throw new GfaException(message);
		}
		boolean allMissing = true;
		for (int i = 0; i < ordinates.length; i++)
		{
			// Negative infinity marks a missing user ordinate; only when every entry is missing is
			// the curve written as all missing.
			if (ordinates[i] != Double.NEGATIVE_INFINITY)
			{
				allMissing = false;
				break;
			}
		}
		if (allMissing)
		{
    	String message = GFAI18n.getI18n("Gfa.Note.NoUserOrdinates").getText();
    	report.writeNote(message);
    	curve.setOrdinatesMissing();
    	curve.writeToDss();
      return;
		}

    if (useLogTransform())
    {
    	for (int i = 0; i < ordinates.length; i++)
    	{
    		// Log transform needs every ordinate to be positive, including any left as missing.
    		if (ordinates[i] <= 0.)
    		{
    			String message = GFAI18n.getI18n("Gfa.Error.LogZeroUserOrdinate").getText();
    			throw new GfaException(message);
    		}
    	}
    }
		
    curve.setOrdinates(ordinates);
    if (_analysis.analysisType().equals(AnalysisType.VOLUME_DURATION))
      curve.computeVolDurConfidenceValues();
    else
      curve.computeGenFreqConfidenceValues();
    
    curve.writeToDss();

    // Log scale curve for a partial-duration series
    if (logScaleCurve != null)
    {
    	logScaleCurve.setNumberEvents(eventCount);
      logScaleCurve.setOrdinates(ordinates);
      logScaleCurve.computeGenFreqConfidenceValues();
      // Convert frequencies from percent to fractions
      double[] frequencies = logScaleCurve.getFrequencies().clone();
      for(int i = 0; i < frequencies.length; i++)
      		frequencies[i] *= 0.01; 
      logScaleCurve.setFrequencies(frequencies);
      logScaleCurve.writeToDss();
    }
    
    String title = GFAI18n.getI18n("Gfa.FreqTable.UserGraphicalFrequencyCurve").getText();
    report.writeUserDefinedFrequencyCurve(curve, title);
    
    report.writeMessage("");
    String message = GFAI18n.getI18n("Gfa.Report.EndGraphicalFrequencyCurve").getText();
    report.writeMessage(message);
  }
  
  /**
   * Organizes computations up to the point of determining outliers, adds the 
   * results to the report. The first section of most written reports.
   */
  private void computePreliminaryResults(Sample sample) throws GfaException
  {
    SampleDistribution distribution;
    FrequencyCurve frequencyCurve;
    
    String title = B17bI18n.getI18n("B17b.Report.PreliminaryResults").getText();
    
    boolean writeTitle = true;

    EventList eventList = sample.getEventList();
    SampleStatistics stats = sample.getStatistics();
    
    // Fewer than three valid events cannot support the moments, so the analysis stops with an
    // error in the report.
    if (sample.getNumberValidEvents() < 3)
    {
      String message = GFAI18n.getI18n("Gfa.Error.InsufficientDataZero").getText();
      getReport().writeError(message);
      throw new GfaException(message); 
    }
      
    // Set value descending or ascending and filter out outliers.
    if (isMaximumData())
    	eventList.sortByValueDescending();
    else
    	eventList.sortByValueAscending();

    sample.computeStatisticalMoments();
    
    //
    // Get skew and weighted skew, if not previously done, and compute frequency
    // function curve
    
    FrequencyAnalysisInput control = (FrequencyAnalysisInput)getAnalysis().getControl();
    DistributionType distributionType = control.getDistributionType();
    switch(distributionType)
    {
      case BETA:
      case EXPONENTIAL:
      case GAMMA:
      case GENERALIZEDEXTREMEVALUE_L:
      case GENERALIZEDLOGISTIC:
      case GENERALIZEDPARETO:
      case GUMBEL:
      case LOGISTIC:
        stats.setWeightedSkew(Double.NaN);
        stats.setAdoptedSkew(sample.getSkew());
        break;
      case NORMAL:
        stats.setWeightedSkew(Double.NaN);
        stats.setAdoptedSkew(0.);
        break;
      case PEARSON3:
      	// With zero or incompletely missing events the sample is truncated, so skew is not
      	// weighted here; the conditional adjustment later supplies the statistics.
      	if (stats.getNumberZero() + stats.getNumberIncompleteMissing() > 0)
	      {
      		if (control.getSkewParameters().getSkewType().equals(SkewType.NONE))
      			stats.setAdoptedSkew(0.);
      		else
      			stats.setAdoptedSkew(sample.getSkew());	
	        stats.setRegionalSkew(control.getRegionalSkew());
	        stats.setWeightedSkew(Double.NaN);
	      }
	      else
          sample.computeWeightedSkew(control.getSkewParameters(), stats.getNumberSystematicEvents());

	      // Adopted skew is clamped to the range -9 to 9 before it is used to build the Pearson
	      // III curve.
	      if (stats.getAdoptedSkew() > 9.0)
	      {
	      	stats.setAdoptedSkew(9.0);
	      }
	      else if (stats.getAdoptedSkew() < -9.0)
	      {
	      	stats.setAdoptedSkew(-9.0);
	      }
        break;     
    }
    
    switch(distributionType)
    {
	    case PEARSON3:
	    case NORMAL:
	      double[] sampleArray = sample.getDataArray();
	      distribution = SampleDistribution.createDistribution(distributionType, sampleArray);
	      StatisticalMoments moments = stats.getMoments();
	      distribution.setMean(moments.getMean());
	      distribution.setStdDev(moments.getStandardDeviation());
	      distribution.setSkew(moments.getSkew());
	      
	      frequencyCurve = getSampleFrequencyCurve();
	    	frequencyCurve.computeOrdinates(distribution, stats.getNumberValidEvents());
	    	break;
	    case NONE:
	      sample.getStatistics().setAdoptedSkew(Double.NaN);
	      break;
	    case BETA:
	    case EXPONENTIAL:
	    case GAMMA:
	    case GENERALIZEDEXTREMEVALUE_L:
	    case GENERALIZEDLOGISTIC:
	    case GENERALIZEDPARETO:
	    case GUMBEL:
	    case LOGISTIC:
	      sampleArray = sample.getDataArray();
	      distribution = SampleDistribution.createDistribution(distributionType, sampleArray);
	    	frequencyCurve = getSampleFrequencyCurve();
	    	frequencyCurve.computeOrdinates(distribution, stats.getNumberValidEvents());
	    	break;
	    default:
	      throw new GfaException("Unsupported Distribution Type: " + distributionType.toString());
    }
    
		// Compute plot position quantity for combining curves for log Pearson III
    sample.computePlottingPositions(control.getPlottingPositionParameters(), false);
    
    boolean writeReport = false;  // variable to determine if the preliminary results report will be generated
    if (distributionType.equals(DistributionType.NORMAL) || distributionType.equals(DistributionType.PEARSON3))
    	sample.scanForLowOutliers(stats.getNumberValidEvents(), control.getLowOutlierTestType());
    else
  	  stats.setNumberLowOutliers(0);
    // The high outlier count decides whether the preliminary section is written at all.
    sample.scanForHighOutliers(stats.getNumberValidEvents());
    if (stats.getNumberHighOutliers() > 0)
      writeReport = true; 
    if (control.isUseHistoricData())
      writeReport = true;
          
    Report report = getReport();
    if (writeReport)
    {
    	if (writeTitle)
    	{
    	  report.writeMessage("");
    	  report.writeMessage(title);
    	  writeTitle = false;
    	}
      report.writePlottingPositions(this, control.getPlottingPositionType());

    }

	  // Skew weighting is not reported if there are missing or zero events.
    if (sample.getNumberZeroMissing() + sample.getNumberHighOutliers() + sample.getNumberLowOutliers() > 0)
      writeReport = true;
          
    // Write report that includes weighted skew (or station skew)
    if (writeReport)
    {
    	if (writeTitle)
    	{
    	  report.writeMessage("");
    	  report.writeMessage(title);
    	  writeTitle = false;
    	}
    	if (sample.getNumberZeroMissing() > 0)
      {
        stats.setStatisticType(4);
        if (!control.getSkewParameters().getSkewType().equals(SkewType.NONE))
        	report.writeNote(B17bI18n.getI18n("B17b.Note.SkewEqualsStationSkew").getText());
        
       	// Issue a warning in the case where the number of low outliers, missing and zero peaks is greater than 25 percent of the total
      	double num = sample.getNumberLowOutliers() + sample.getNumberZeroMissing();

        // Warns when low outliers plus zero or missing peaks exceed a quarter of the systematic
        // years; for example 11 of 40 is 0.275.
        if (num / sample.getNumberSystematicEvents() > .25)
      		report.writeWarning(B17bI18n.getI18n("B17b.Warning.Missing25%").getText());
      }
      else
        report.writeSkewWeighting(stats, control);
      // Outlier counts and flags are cleared here so later report sections and the final analysis
      // rescan from scratch rather than double-count.
      stats.setNumberHighOutliers(0);
      stats.setNumberLowOutliers(0);
      eventList.resetOutlierFlag(); // Avoids reporting outliers in successive sections of the report
    }
    
    // Write report for computed skew parameters and historic weighting
    if (control.isUseHistoricData())
      writeReport = true;
    if (writeReport)
    {
      if (writeTitle)
      {
        report.writeMessage("");
        report.writeMessage(title);
        writeTitle = false;
      }

      if (!control.getDistributionType().equals(DistributionType.NONE))
     	  report.writeFrequencyCurve(getSampleFrequencyCurve());
      report.writeStatistics(this.getDistribution(), stats);
    }
          
    switch(control.getDistributionType()) 
    {
      case PEARSON3:
        // Write report for conditional probabilities if peak discharges were zero
        if (sample.getNumberZeroMissing() > 0)
        {
          FrequencyCurve conditionalCurve = getSampleFrequencyCurve();
          // Conditional probability factor is systematic years over valid events; for example 50
          // years with 5 zero or missing gives 50/45 = 1.111.
          double probAdj = (double)sample.getNumberSystematicEvents() / sample.getNumberValidEvents();
          conditionalCurve.computeConditionalOrdinates(sample.getMean(), sample.getStandardDeviation(), sample.getSkew(), probAdj);
          report.writeMessage("");
          report.writeMessage(B17bI18n.getI18n("B17b.Report.ConditionalOrdinates").getText());
          report.writeFrequencyCurve(conditionalCurve);
        }
        break;
    }
          
    // end preliminary result section
    if (writeReport)
    {
      report.writeMessage("");
      report.writeMessage(B17bI18n.getI18n("B17b.Report.EndPreliminaryResults").getText());
      report.writeMessage("");
      report.writeMessage("");
    }
    
    // Recompute the moments and the frequency curve ordinates
    StatisticalMoments finalMoments = sample.computeStatisticalMoments();
    
    if (!distributionType.equals(DistributionType.NONE))
    {
    	// A normal distribution has zero skew; forcing it keeps the final moments consistent with
    	// the adopted skew set earlier.
    	if (control.getDistributionType().equals(DistributionType.NORMAL))
    		finalMoments.setSkew(0);

		  double[] finalSampleArray = sample.getDataArray();
		  SampleDistribution finalDistribution = SampleDistribution.createDistribution(distributionType, finalSampleArray);
		  FrequencyCurve finalCurve = getSampleFrequencyCurve();
	    finalCurve.computeOrdinates(finalDistribution, sample.getNumberValidEvents());
    }
  }
  
  /** 
   * Adjusts synthetic statistics and probability to determine a frequency curve.
   * Performed for Bulletin 17B curves after removing outliers and peaks as an
   * approximation technique for computing frequency ordinates for the 1, 10,
   * and 50 percent chance events. 
   */
  private void makeConditionalProbabilityAdjustment(FrequencyCurve freqCurve) throws GfaException
  {
    double mean, stdDev, skew, k;
    
    SampleStatistics stats = getSampleStatistics();
    int numberTruncatedEvents = 0;
    int numberMissing = stats.getNumberIncompleteMissing();
    if (isMaximumData())
      numberTruncatedEvents = stats.getNumberLowOutliers() + numberMissing + stats.getNumberZero();
    else
      numberTruncatedEvents = stats.getNumberHighOutliers() + numberMissing;
    // Percent of systematic years removed from the fit; for example 3 low outliers, 1 missing and
    // 1 zero out of 40 systematic years gives 12.5 percent, below the 25 percent warning level.
    double percentTruncated = (double)numberTruncatedEvents / stats.getNumberSystematicEvents() * 100.;
    
    if (percentTruncated > 25)
    {
      String percent = Integer.toString((int)percentTruncated);
      String message = B17bI18n.getI18n("B17b.Warning.TruncatedEvents").format(percent);      
      getReport().writeWarning(message);
    }
    
    FrequencyAnalysisInput control = getControl();
    // Determine the conversion factor to account for truncated years
    double pAdjustment;
    if (control.isUseHistoricData())
    {
      if (stats.getNumberHighOutliers() > 0 || stats.getNumberHistoricEvents() > 0)
      {
        int recordLength = stats.getHistoricPeriod();
        // recordLength and the denominator use getHistoricPeriod and getSystematicWeight; the
        // division is in floating point only if getSystematicWeight returns a double, otherwise
        // integer division truncates the adjustment to a whole number.
        pAdjustment =  recordLength / (recordLength - stats.getSystematicWeight() * numberTruncatedEvents);
      }
      else
        pAdjustment = (double)stats.getNumberSystematicEvents() / (stats.getNumberSystematicEvents() - numberTruncatedEvents);
    }
    else
      pAdjustment = (double)stats.getNumberSystematicEvents() / (stats.getNumberSystematicEvents() - numberTruncatedEvents);
    
    // Compute synthetic statistics from the conditional function ordinates
   
    double x01 = Double.NaN;
    double x10 = Double.NaN;
    double x50 = Double.NaN;
    
    // Mean, standard deviation and station skew are all taken from the current statistics so the
    // three describe the same (outlier-reduced) sample.
    mean = stats.getMean(); // We don't use the adopted mean because it must be consistent with station skew (low outliers may have changed mean)
    stdDev = stats.getStandardDeviation();
    skew = stats.getStationSkew();
    
    double[] frequencies = freqCurve.getFrequencies();
    for (int i = 0; i < frequencies.length; i++)
    {
      double frequency = frequencies[i];
      // Only the exact curve frequencies 1, 10 and 50 percent are used; if the curve parameters
      // omit any of them the corresponding x stays NaN and the check below throws.
      if (frequency == 1. || frequency == 10. ||  frequency == 50.)
      {
        // pAdjustment scales each target exceedance probability to the conditional (untruncated)
        // population; for example 40 systematic years with 5 truncated gives 40/35 = 1.143, so the
        // 10 percent frequency becomes 0.1143. At 50 percent, any adjustment of 2 or more pushes
        // the probability to 1 or above and the adjustment is abandoned.
        double probability = pAdjustment  * frequencies[i] / 100.;
        // A probability of 1 or more has no normal deviate, so the adjustment stops with an error
        // written to the report but without throwing; the curve keeps its unadjusted ordinates.
        if (probability < 1.)
        {
          double normalDev = StandardNormalDistribution.getDeviate(probability);
          k = PearsonType3Distribution.getDeviate(normalDev, skew);
          double x = mean + k * stdDev;
          if (useLogTransform())
            x = Math.pow(10., x);
          
          if (frequency == 1.)
            x01 = x;
          else if (frequency == 10.)
            x10 = x;
          else if (frequency == 50.)
            x50 = x;
        }
        else
        {
          String message = GFAI18n.getI18n("Gfa.Error.ConditionalAdjustmentFailed").getText();
          getReport().writeError(message);
          return;
        }
      }
    }
    if (Double.isNaN(x01) || Double.isNaN(x10) || Double.isNaN(x50))
    {
      String message = B17bI18n.getI18n("B17b.Error.DefinedFrequency").getText();
      getReport().writeError(message);
      throw new GfaException(message);
    }
    else 
    {
      // The synthetic moments replace the station statistics; statistic type 3 marks them as
      // synthetic for the report.
      StatisticalMoments synStats = PearsonType3Distribution.computeSyntheticStatistics(control.isUseLogTransform(), x01, x10, x50);
      stats.setMean(synStats.getMean());
      stats.setStandardDeviation(synStats.getStandardDeviation());
      stats.setStationSkew(synStats.getSkew());
      stats.setStatisticType(3);
      
			// Compute the weighted skew from the synthetic statistics
      int numberYears = stats.getNumberSystematicEvents();
      if (control.isUseHistoricData() && (stats.getNumberHighOutliers() > 0 || stats.getNumberHistoricEvents() > 0))
      	numberYears = stats.getHistoricPeriod();
      // Weighted skew must be recomputed after the station skew is replaced, otherwise the adopted
      // skew would still reflect the pre-adjustment sample.
      this.getDataSample().computeWeightedSkew(control.getSkewParameters(), numberYears);
      
      // Use adopted statistics values to recompute the ordinates
      freqCurve.computeOrdinates(stats.getMoments(), stats.getNumberSystematicEvents());
      
      getReport().writeMessage("");
      String message = GFAI18n.getI18n("Gfa.Note.AppliedConditionalAdjustment").getText();
      getReport().writeNote(message);
    }
  }
  
  /** Retrieves the event list from a DSS file. If needed, creates a corresponding Sample object. */
  protected Sample getDataSample(FrequencyAnalysisInput control)
  {
  	if (_dataSample == null)
  	{
  		String dssFileName;
  		String dssPathname;
  		
  		// Duration data sets read their own file and pathname; all others take them from the
  		// analysis input.
  		if (this instanceof DurationDataSet)
  		{
  			dssFileName = getDssFileName();
  			dssPathname = getDataPathname();
  		}
  		else
  		{
  			dssFileName = control.getDssFileName();
  		  dssPathname = control.getDataSetPathname();
  		}
      EventList eventList = getEventList(dssFileName, dssPathname);
      if (eventList != null)
        _dataSample = createDataSample(eventList);
    }   
    
  	// Outlier thresholds are reapplied on every call, so a cached sample follows changes to the
  	// input.
  	if (_dataSample != null)
  		_dataSample.setOutlierThresholds(control.getOutlierThresholds());
    return _dataSample;
  }
  
  /**
   * Returns the Sample object, creating it if needed.  Events are retrieved from
   * the DSS file only when event retrieval is enabled; otherwise the sample starts
   * with an empty event list.
   */
  public Sample getDataSample()
  {
    if (_dataSample == null)
    {
    	EventList eventList;
    	// With retrieval off, such as for archived results, the sample starts empty instead of
    	// reading DSS.
    	if (_retrieveEventsFromDSS)
    		eventList = getEventList(getDssFilePath(), getDataPathname());
    	else
    		eventList = new EventList();
    	if (eventList != null)
        _dataSample = createDataSample(eventList);
    }    
    return _dataSample;
  }

  public SampleStatistics getSampleStatistics()
  {
  	Sample sample = getDataSample();
  	if (sample != null)
  		return sample.getStatistics();
  	return null;
  }
  
  /** Returns the absolute DSS file name */
  String getDssFilePath()
  {
    if (!RMAIO.isFullPath(getDssFileName()))
      return new File(getProjectPath(), getDssFileName()).getAbsolutePath();
    else
      return (new File(getDssFileName())).getAbsolutePath();
  }
  
  public EventList getEventList(String dssFileName, String dssPathname)
  {
  	return getEventList(dssFileName, dssPathname, getStartTime(), getEndTime());
  }
  
  /** Reads the time series from the DSS file and converts it to an event list. */
  protected EventList getEventList(String dssFileName, String dssPathname, HecTime startTime, HecTime endTime)
  {
    int index;
    double[] values;
    int[] times;
    HecTimeSeries ts = new HecTimeSeries();
        
		// Set the dss file name and pathname
		setDssFileName(dssFileName);
		setDataPathname(dssPathname);
    ts.setDSSFileName(getDssFilePath());
    ts.setPathname(dssPathname);

		// Force the D part to the first of January 1900 when it is blank for IR-CENTURY data
    if (ts.dPart().trim().length() == 0 && ts.ePart().equalsIgnoreCase("IR-CENTURY"))
    	ts.setDPart("01JAN1900");
        
    TimeSeriesContainer eventContainer = new TimeSeriesContainer();
    
    // Determine user input start and end times
    if (startTime.isDefined())
      setStartTime(startTime);
    if (endTime.isDefined())
      setEndTime(endTime);
    
		// Determine if a time window needs to be set
    if (!startTime.isDefined() || !endTime.isDefined()) 
    {
      // Data set starts or stops with missing value indicators           
      ts.setRetrieveAllTimes(true); // for retrieving the quantity of data
      HecTime undefinedTime = new HecTime();
      ts.setTimeWindow(undefinedTime, undefinedTime);
      
      ts.read(eventContainer, false);
      
      // Set to start or end time of data set that has no missing value indicator
      if (!startTime.isDefined())
      {
        // The container times are in minutes; setStartTime then moves the start to 0001 and
        // setEndTime moves the end to 2400 of the day.
        startTime.setMinutes(eventContainer.startTime);  // Use value for the first data value
        setStartTime(startTime);
      }
      if (!endTime.isDefined()) 
      {
        endTime.setMinutes(eventContainer.endTime); // Use value for the last data value
        setEndTime(endTime);
      }
      ts.setRetrieveAllTimes(false);
    }
    
    // Retrieve data set within the user-specified period
		eventContainer = new TimeSeriesContainer();
    ts.setStartTime(startTime);
    ts.setEndTime(endTime);
    
    ts.read(eventContainer, false);
    
	  // Extract the event list from the time series
	  times = eventContainer.times;
	  values = eventContainer.values;
	  
	  EventList eventList = new EventList();
	  eventList.setPeakEvents(isMaximumData());
	  eventList.setUseLogTransform(useLogTransform());

	  // Set the parameter name
	  if (!eventContainer.parameter.isEmpty())
	  	eventList.setParameter(eventContainer.parameter);
	  else
	  {
	  	FrequencyAnalysisInput control = getControl();
	  	if (control != null)
	  	{
	  		String parameter = control.getOutputLabels().getParameterLabel();
	  		if (parameter.isEmpty())
	  		{
		  		int paramID = control.getParamID();
		  		if (paramID == Parameter.PARAMID_FLOW)
		  			parameter = "Flow"; 
		  		else if (paramID == Parameter.PARAMID_STAGE)
		  			parameter = "Stage"; 
	  		}
	  		eventList.setParameter(parameter);
	  	}
  		
	  }
	  
	  String parameter = eventList.getParameterName(); 
	  // Outside result loading, a missing parameter name defaults to FLOW for Bulletin 17B and is
	  // an error for every other analysis.
	  if ((parameter == null || parameter.isEmpty()) && !isloadingResults())
	  {
	  	if (getAnalysis() instanceof Bulletin17bAnalysis)
	  		eventList.setParameter("FLOW");
	  	else
	  	{
	  	  String message = GFAI18n.getI18n("Gfa.Error.Undefined_Parameter_Name").getText();
	  	  throw new GfaException(message);
	  	}
	  }
	    
	  eventList.setParameterUnits(eventContainer.units);
	  for(index = 0; index < eventContainer.numberValues; index++)
	  {
	    Event event = new Event();
	    event.setTime(times[index]);
			event.setValue(values[index]);
			event.setSystematic(true);  // default condition
			eventList.add(event);
	  }
	  // Analysis years are assigned only after all events are added, using the first month of the
	  // analysis year.
	  eventList.determineAnalysisYear(getAnalysisYearFirstMonth());
	  return eventList;
  }
  
  protected Sample getDataSample(EventList eventList, HecTime startTime, HecTime endTime)
  {
    Sample sample = createDataSample(eventList);
    sample.setStartTime(startTime);
    sample.setEndTime(endTime);
    return sample;
  }
  
  /**
   * Creating a sample also replaces the cached _dataSample as a side effect.
   */
  private Sample createDataSample(EventList eventList) throws GfaException
  {
    if (isPartialDuration())
      _dataSample = new Sample(eventList, getPeriodOfRecord());
    else
      _dataSample = new Sample(eventList);
    _dataSample.setReport(getReport());
    _dataSample.setIsMaximumData(isMaximumData());
    return _dataSample;
  }
  
  public EventList getSampleEventList()
  {
    Sample sample = getDataSample();
    return sample.getEventList();
  }
  
  public EventList getGraphicalSampleEventList()
  {
    Sample sample = getDataSample();
    return sample.getGraphicalEventList();
  }
  
  public EventList getGraphicalAllEventList()
  {
    Sample sample = getDataSample();
    return sample.getGraphicalAllEventList();
  }

  void saveResultContent(Element parent)
  {
    Element dataSet = new Element("DataSet");
    parent.addContent(dataSet);
    
    // Identify data set and compute time
    Element element = new Element("DataSetName");
    element.addContent(getDataSetName());
    dataSet.addContent(element);
    
    element = new Element("ComputeTime");
    element.addContent(String.valueOf(_computeTime));
    dataSet.addContent(element);
        
    element = new Element("DssFileName");
    element.addContent(getDssFileName());
    dataSet.addContent(element);
    
    element = new Element("DataPathname");
    element.addContent(getDataPathname());
    dataSet.addContent(element);
    
    // Start time
    if (getStartTime().isDefined())
    {
      element = new Element("StartDate");
      element.addContent(getStartTime().date(4));
      dataSet.addContent(element);
    }
    
    // End time
    if (getEndTime().isDefined())
    {
      element = new Element("EndDate");
      element.addContent(getEndTime().date(4));
      dataSet.addContent(element);
    }
  	
  	// Period of record for a partial-duration series analysis
  	if (isPartialDuration())
  	{
  		Element pdaElement = new Element("PartialDurationAnalysis");
      dataSet.addContent(pdaElement);
      
  		element = new Element("PeriodOfRecord");
      element.addContent(Integer.toString(getPeriodOfRecord()));
      pdaElement.addContent(element);
  	}

    // Skew weighting parameter
		getControl().getSkewParameters().saveResultsContent(dataSet);
    
    // Use log transform
    element = new Element("UseLogTransform");
    element.addContent(Boolean.toString(useLogTransform()));
    dataSet.addContent(element);

    // Systematic record event list and statistics
    if (_dataSample != null)
    	_dataSample.saveResultContent(dataSet);
    	
    // Various frequency curves for the analysis
    if (_sampleFrequencyCurve != null)
    {
    	element = new Element("SampleFrequencyCurve");
    	dataSet.addContent(element);
    	_sampleFrequencyCurve.saveResultContent(element);
    }
    if (_userStatsFrequencyCurve != null)
    {      
      element = new Element("UserStatsFrequencyCurve");
      dataSet.addContent(element);
      _userStatsFrequencyCurve.saveResultContent(element); 
    }
    if (_interpolatedFrequencyCurve != null)
    {      
      element = new Element("InterpolatedFrequencyCurve");
      dataSet.addContent(element);
      _interpolatedFrequencyCurve.saveResultContent(element); 
    }
    if (_userSpecifiedFrequencyCurve != null)
		{	
		  element = new Element("UserSpecifiedFrequencyCurve");
		  dataSet.addContent(element);
		  _userSpecifiedFrequencyCurve.saveResultContent(element); 
		}
    
    if (_userSpecifiedLogScaleFrequencyCurve != null)
    {	
      element = new Element("UserSpecifiedLogScaleFrequencyCurve");
      dataSet.addContent(element);
      _userSpecifiedLogScaleFrequencyCurve.saveResultContent(element); 
    }
  }
  
  /** True while saved results are being loaded. */
  private boolean isloadingResults() { return _isLoadingResults;}
  /**
   * The flag is reset in a finally block by loadResultContent so a failed load does not leave the
   * parameter name check disabled.
   */
  protected void setIsLoadingResults(boolean isLoading) { _isLoadingResults = isLoading;}
  
  void loadResultContent(Element parent)
  {
  	try{
  		setIsLoadingResults(true);
  		
	    Element dataSet = parent.getChild("DataSet");
	    if (dataSet != null)
	    {
	                  
	      // Identify data set and compute time
	      Element element = dataSet.getChild("DataSetName");
	      if (element != null)
	        setDataSetName(element.getText());
	      
	      element = dataSet.getChild("ComputeTime");
	      if (element != null)
	        _computeTime = RMAIO.parseLong(element.getText());
	                  
	      // Identify of systematic record
	      element = dataSet.getChild("DssFileName");
	      if (element != null)
	        setDssFileName(element.getText());
	      
	      element = dataSet.getChild("DataPathname");
	      if (element != null)
	        setDataPathname(element.getText());
	      
	      // Start time
	      element = dataSet.getChild("StartDate");
	      if (element != null)
	        setStartTime(new HecTime(element.getText()));
	      
	      // End time
	      element = dataSet.getChild("EndDate");
	      if (element != null)
	        setEndTime(new HecTime(element.getText()));
	
	      // Partial-duration series description of the data
	    	element = dataSet.getChild("PartialDurationAnalysis");
	    	if (element != null)
	    	{
	    		this.setIsPartialDuration(true);
	        Element child = element.getChild("PeriodOfRecord");
	        if (child != null)
	        	setPeriodOfRecord(RMAIO.parseInt(child.getText()));
	    	}
	      
	      // Use log transform
	      element = dataSet.getChild("UseLogTransform");
	      if (element != null)
	        setUseLogTransform(Boolean.parseBoolean(element.getText()));
	        
	      // Retrieve the events from the DSS file
	            
	      EventList  eventList;
	      // Events are reread from DSS using the loaded dates, so the DSS record must still be
	      // there for saved results to load.
	      eventList = getEventList(getDssFileName(), getDataPathname(), getStartTime(), getEndTime());
	      Sample sample = getDataSample(eventList, getStartTime(), getEndTime());
	      sample.loadResultContent(dataSet);
	        
	      // Sample frequency curve
	      element = dataSet.getChild("SampleFrequencyCurve");
	      if (element != null)
	      {
	        _sampleFrequencyCurve = new FrequencyCurve();
	        _sampleFrequencyCurve.loadResultContent(element);
	      }
	      
	      element = dataSet.getChild("SkewParameters");
	      if (element != null)
	      {
	        _skewParameters = new SkewParameters();
	        _skewParameters.loadResultContent(element);
	      }
	      
	      // User defined statistics frequency curve
	      element = dataSet.getChild("UserFrequencyCurve");
	      if (element != null)
	      {
	        _userStatsFrequencyCurve = new FrequencyCurve();
	        _userStatsFrequencyCurve.loadResultContent(element);
	      } 
	      
	      element = dataSet.getChild("UserStatsFrequencyCurve");
	      if (element != null)
	      {
	        _userStatsFrequencyCurve = new FrequencyCurve();
	        _userStatsFrequencyCurve.loadResultContent(element);
	      } 
	      
	      // User specified frequency curve
	      element = dataSet.getChild("GraphicalFrequencyCurve");
	      if (element != null)
	      {
	        _userSpecifiedFrequencyCurve= new GraphicalFrequencyCurve();
	        _userSpecifiedFrequencyCurve.loadResultContent(element);
	      }
	      
	      element = dataSet.getChild("UserSpecifiedFrequencyCurve");
	      if (element != null)
	      {
	        _userSpecifiedFrequencyCurve= new GraphicalFrequencyCurve();
	        _userSpecifiedFrequencyCurve.loadResultContent(element);
	      }
	      
	      element = dataSet.getChild("UserSpecifiedLogScaleFrequencyCurve");
	      if (element != null)
	      {
	        _userSpecifiedLogScaleFrequencyCurve= new GraphicalFrequencyCurve();
	        _userSpecifiedLogScaleFrequencyCurve.loadResultContent(element);
	      }
	      
	      // Interpolated frequency curve
	      element = dataSet.getChild("InterpolatedFrequencyCurve");
	      if (element != null)
	      {
	        _interpolatedFrequencyCurve= new GraphicalFrequencyCurve();
	        _interpolatedFrequencyCurve.loadResultContent(element);
	      } 

	    }
    } finally {
    	setIsLoadingResults(false);
    }
  }
  
  protected FrequencyCurve createSampleFrequencyCurve()
  {
    if (_sampleFrequencyCurve == null)
      _sampleFrequencyCurve = new FrequencyCurve();
    return _sampleFrequencyCurve;
  }
  
  public String getPlotPositionPathname()
  {
    return getSampleEventList().getPlotPositionPathname();
  }
  
  public String getPerceptionRangePathname()
  {
    return getSampleEventList().getPerceptionRangePathname();
  }
  
  public String getGraphicalPlotPositionPathname()
  {
    return getGraphicalSampleEventList().getPlotPositionPathname();
  }
  
  public String getGraphicalAllEventPlotPositionPathname()
  {
  	EventList eventList = getGraphicalAllEventList();
  	if (eventList != null)
  		return eventList.getPlotPositionPathname();
  	return "";
  }


  /** Returns true if the data are log transformed. */
  public boolean useLogTransform() { return _useLogTransform; }
  public void setUseLogTransform(boolean useLogTransform) { _useLogTransform = useLogTransform; }
  
  /** Deprecated.  Use isMaximumData(). */
  @Deprecated
  public boolean useMaximum() { return isMaximumData(); }
  
  /** Returns true if the sampleset is a maximum series (a.k.a., peak flow). */
  public boolean isMaximumData() { return _isMaximumData; }

  /** Sets a the series to maximum or minimum flows. */
  public void setIsMaximumData(boolean isMaximum) { _isMaximumData = isMaximum; }
  
  /** Returns true if the sampleset is a partial-duration series. */
  protected boolean isPartialDuration() { return _isPartialDuration; }

  /** See isPartialDuration. */
  protected void setIsPartialDuration(boolean isPartial) { _isPartialDuration = isPartial; }

  /** Gets the duration for a partial-duration series. */
  protected int getPeriodOfRecord() { return _periodOfRecord;}

  /** Sets the duration in years for a partial-duration series. */
  protected void setPeriodOfRecord(int years) { _periodOfRecord = years; }

  /** Sets the analysis year type and the first month of the analysis year. */
  public void setAnalysisYearType(AnalysisYearType type) 
  {
  	// Water year starts in October and calendar year in January; any other type leaves the first
  	// month unchanged.
  	_analysisYearType = type;
  	switch (_analysisYearType)
  	{
  	case WATER_YEAR: setAnalysisYearFirstMonth(10); break;
  	case CALENDAR: setAnalysisYearFirstMonth(1); break;
  	}
  }
  
  /** Returns the analysis year type. */
  public AnalysisYearType getAnalysisYearType() { return _analysisYearType; }
  
  /** Returns the first month of the analysis year. */
  public int getAnalysisYearFirstMonth() { return _analysisYearFirstMonth; }

  /** Sets the first month of the analysis year. */
  public void setAnalysisYearFirstMonth(int month) { _analysisYearFirstMonth = month; }
  
	public SkewParameters getSkewParameters() { return _skewParameters; }
	/**
	 * Controls whether getDataSample reads events from DSS or starts empty.
	 */
	void setRetrieveEventsFromDSS(boolean retrieveEvents) { _retrieveEventsFromDSS = retrieveEvents;}
	public long getComputeTime() {return _computeTime; }
}
