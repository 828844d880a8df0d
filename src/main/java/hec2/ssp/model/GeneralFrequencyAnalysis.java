/*
 * Holds one frequency-analysis setup inside a project, saves it to and loads it from a text file
 * of "Key:value" lines, and runs the analysis that writes a report and an XML result. readData and
 * saveData mirror each other key by key, and both go through one shared FrequencyAnalysisInput,
 * which getFrequencyAnalysisInput refreshes from the project and this object's settings each time
 * it is called. computeAnalysis, computeGraphicalAnalysis and compute each take that refreshed
 * input, create the report's parent directory and hand the input to a new FrequencyAnalysis.
 * compute also reports progress and completion through the progress handler. getResults later
 * reads the XML result back, and the perception thresholds and data values are passed along inside
 * the input.
 */
package hec2.ssp.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;
import hec.model.PairedValues;
import hec.model.ValuePair;

import hec2.gfa.GfaException;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DataSampleType;
import hec2.gfa.model.DistributionType;
import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.FrequencyAnalysis;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.HistoricData;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.PlottingPositionParameters;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.SkewParameters;
import hec2.gfa.model.SkewType;
import hec2.gfa.model.UserStatistics;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.ssp.util.SSPI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The casts in this class require getProject() to return an SSPProject, and most methods also need
 * it to be non-null because they read project paths or the study DSS file.
 */
public class GeneralFrequencyAnalysis
    extends AbstractManager
    implements Computable, SSPAnalysis, PerceptionThresholdAnalysis
{

  /**
   * Not saved. getDataSet looks it up again by _dataSetName whenever it is null.
   */
  protected transient Data _data;
  /**
   * The persisted key for the data set, which getDataSet uses to look up _data in the project's
   * data store.
   */
  protected String      _dataSetName;
  /**
   * An empty or null value means "use the study DSS file", and getOutput substitutes that file.
   */
  private String       _dssOutput = "";
  /**
   * Kept exactly as readData read it, before the path is made absolute, so that saveData can write
   * it back through getRelativePath.
   */
  private String       _reportOutput = "";
  /**
   * Not saved and reused for the life of this object. Settings put on it stay on it across calls,
   * and getFrequencyAnalysisInput overwrites only the project-derived fields.
   */
  private transient FrequencyAnalysisInput _analysisInput = new FrequencyAnalysisInput();
  /**
   * Null until it is set or until readData meets a UserFrequencyCurve line. Each such line appends
   * one (x, y) pair.
   */
  private transient PairedValues _userFrequencyCurve;
  /**
   * Collects compute messages, progress and completion for the listeners added through
   * addComputeListener.
   */
  private transient ComputeProgressHandler _computeProgHandler = new ComputeProgressHandler();
  private transient VolumeDurationTimeSpecs _timeSpecs = new VolumeDurationTimeSpecs();
  private int _graphicalYearsOfRecord;
  /**
   * True means the graphical sample ordinates are flow values, and false means volume values.
   */
  private boolean _isGraphicalFlow = true;
  /**
   * This list object is never replaced. setPerceptionThresholds refills it, and readData appends
   * one entry for each PerceptionThreshold line.
   */
  private List<PerceptionThreshold> _perceptionThresholds = new ArrayList<PerceptionThreshold>();
  /**
   * Null unless it is set or loaded. saveData writes it only when it is non-null.
   */
  private DataValues _dataValues;
  
  private AxisScaleType _graphicalAxisType = AxisScaleType.NORMAL_PROBABILITY;


  public GeneralFrequencyAnalysis() {
    super();
    // Expected probability starts off. A later "ExpectedProbablyCurve" line in readData can turn
    // it back on.
    _analysisInput.setComputeExpectedProbability (false);
  }

  /**
   * Stores the data and copies its name into the shared input. A null argument clears only the
   * name here and leaves the input's data set name unchanged.
   */
  public void setDataSet( Data data)
  {
    _data = data;
    if (_data != null) {
      _dataSetName = _data.getName();
      // This call also refreshes every project-derived field on the input, so a project must
      // already be attached.
      FrequencyAnalysisInput input = getFrequencyAnalysisInput();
      input.setDataSetName(_dataSetName);
    }
    else
      _dataSetName = null;
  }


  public String getDataSetName()
  {
    return _dataSetName;
  }

   /**
    * Looks up the data lazily by name on first use and caches it. readData resets the cache
    * whenever it reads a DataSet line.
    */
   public Data getDataSet()
   {
     if (_data==null)
     {
       SSPProject proj = ( SSPProject)this.getProject();
       _data = proj.getDataStore().getData( _dataSetName);
     }
     return _data;
   }

   /**
    * Mutates the shared input and returns it, not a copy. Each call resets the name, the
    * description, the project directory, the report, result and DSS file names and the perception
    * data from the current state. These values replace any set on the input earlier, including the
    * report and DSS paths that readData applies.
    */
   public FrequencyAnalysisInput getFrequencyAnalysisInput()
   {

     _analysisInput.setAnalysisName(getName());
     _analysisInput.setDescription(getDescription());
     SSPProject proj = ( SSPProject)this.getProject();
     _analysisInput.setProjectPath(proj.getProjectDirectory());
     _analysisInput.setReportFileName(getReportFileName());
     Data data = getDataSet();
     // When the data set does not resolve, the previous data set path stays on the input.
     if (data != null)
       _analysisInput.setDataSetPathname(data.getStudyDSSPath());
     _analysisInput.setResultFileName(getXMLFilename());
     // The DSS file name given to the input here is the study DSS file, not the value returned by
     // getOutput.
     _analysisInput.setDssFileName(proj.getStudyDssFile());
     _analysisInput.setPerceptionDataValues(getPerceptionDataValues());   
     _analysisInput.setPerceptionThresholds(getPerceptionThresholds());
     return _analysisInput;
   }


  /**
    * Returns the String that identifies this manager's type.
    *
    * @return String
    */
  public String getNodeType()
   {
     // readData checks this value against the file's Node line, and saveData writes it as the
     // first line.
     return "GeneralFrequency";
   }



  /**
   * Reads the file one line at a time and splits each line at its first ':' into a key and a
   * value. Unknown keys are ignored. The method returns false if there is no file or reader, on a
   * Node mismatch or on an IOException, and true otherwise. An unknown enum name passed to valueOf
   * throws IllegalArgumentException, which the IOException handler does not catch.
   */
  public boolean readData()
  {
    RmaFile file = getFile();
    if (file==null)
      return false;
    BufferedReader reader = file.getBufferedReader();
    if (reader==null)
      return false;
    // Stops the setters called during parsing from firing modified events. The finally block turns
    // them back on on every exit path.
    setIgnoreModifiedEvents( true);
    FrequencyAnalysisInput input = getFrequencyAnalysisInput();
    HistoricData hd = input.getHistoricData();
    EventList historicFlows = hd.getHistoricEventList();
    // Historic flows are cleared before reading, so reloading replaces the previous events instead
    // of appending to them.
    if (historicFlows != null)
      historicFlows.clearEventList();
    else {
      historicFlows = new EventList();
      hd.setHistoricEventList(historicFlows);
    }
    // Collects the non-standard frequency ordinates. They reach the input only after the loop ends
    // without error.
    DoubleArray freqOrd = new DoubleArray();
    try
    {
      // Files written without a StatsAndLimitsMethod key fall back to METHODS_17B after the loop.
      boolean statsAndLimitsSet = false;
      // Several Description lines are joined with newlines, which mirrors saveData splitting the
      // text on newlines. For example, lines "a" and "b" become "a\nb".
      String desc = null;
      String line;
      SkewParameters sparams;
      PlottingPositionParameters ppparams;
      while ((line = reader.readLine()) != null)
      {
        String type  = RMAIO.getType(line,":");
        String param = RMAIO.getParam(line,":");
        if ("Node".equalsIgnoreCase(type))
        {
          if (!getNodeType().equalsIgnoreCase(param))
          {
            System.out.println("readData:Invalid File type ("
              + param + ") for GeneralFrequencyAnalysis");
            // Returning here still runs the finally block, which closes the reader and restores
            // modified events.
            return false;
          }
        }
        else if ("Name".equalsIgnoreCase(type))
        {
          setName(param);
        }
        else if ("Description".equalsIgnoreCase(type))
        {
          desc = (desc == null) ? param : desc + "\n" + param;
          setDescription(desc);
        }
        else if ("LastModified".equalsIgnoreCase(type))
        {
          setLastModifiedTime(RMAIO.parseLong(param));
        }
        else if ("StartDate".equalsIgnoreCase(type)) {
          input.setStartDate(new HecTime(param));
        }
        else if ("EndDate".equalsIgnoreCase(type)) {
          input.setEndDate(new HecTime(param));
        }
        else if ("DataSet".equalsIgnoreCase(type))
        {
          _dataSetName = param;
          input.setDataSetName(param);
          // Clearing the cache makes the next getDataSet call look up the data under the new name.
          _data = null;
        }
        else if ("ReportFile".equalsIgnoreCase(type))
        {
           setReportOutput(param);
           // The input gets the absolute path, while the raw text is kept for saving.
           input.setReportFileName(getProject().getAbsolutePath(param));
        }
        else if ("DSSFileName".equalsIgnoreCase(type))
        {
           // setOutput resolves the path and stores null when it names the study DSS file.
           setOutput(param);
           input.setDssFileName(getProject().getAbsolutePath(param));
        }
        else if ("UseLogTransform".equalsIgnoreCase(type))
        {
          input.setUseLogTransform(Boolean.parseBoolean(param));
        }
        else if ("DataSampleType".equalsIgnoreCase(type))
        {
           // valueOf is a method of Enum--pass in a String and get back
           // the appropriate enum
           input.setDataSampleType(DataSampleType.valueOf(param));
        }
        else if ("PeriodOfRecordYears".equalsIgnoreCase(type))
        {
           input.setPeriodOfRecord(RMAIO.parseInt(param));
        }
        else if ("SkewType".equalsIgnoreCase(type))
        {
           sparams = input.getSkewParameters();
           SkewType st = SkewType.valueOf(param);
           sparams.setSkewType(st);

        }
        else if ("RegionalSkew".equalsIgnoreCase(type))
        {
           sparams = input.getSkewParameters();
           sparams.setRegionalSkew(RMAIO.parseDouble(param));
        }
        else if ("RegSkewMSE".equalsIgnoreCase(type))
        {
           sparams = input.getSkewParameters();
           sparams.setRegionalSkewMSE(RMAIO.parseDouble(param));
        }

        else if ("DataUnits".equalsIgnoreCase(type))
        {
          input.setParameterUnits(param);
        }
        else if ("DataLabel".equalsIgnoreCase(type))
        {
          input.setParameterLabel(param);
        }
        else if ("ExpectedProbablyCurve".equalsIgnoreCase(type))
        {
          // Only a value equal to the first PROBABILITY_CURVE_STRINGS entry (ignoring case) turns
          // the option on. saveData writes entry 0 for true and entry 1 for false.
          input.setComputeExpectedProbability(AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[0].equalsIgnoreCase(param));
        }
        else if ("PlottingPosition".equalsIgnoreCase(type))
        {
           ppparams = input.getPlottingPositionParameters();
           ppparams.setPlottingPositionType(PlottingPositionType.valueOf(param));
        }
        else if ("PlottingConstantA".equalsIgnoreCase(type))
        {
           ppparams = input.getPlottingPositionParameters();
           ppparams.setPpConstantA(RMAIO.parseDouble(param));
        }
        else if ("PlottingConstantB".equalsIgnoreCase(type))
        {
           ppparams = input.getPlottingPositionParameters();
           ppparams.setPpConstantB(RMAIO.parseDouble(param));
        }
        else if ("ConfidenceLimit".equalsIgnoreCase(type))
        {
           // Same pattern as above. Entry 0 of CONFIDENCE_LIMITS_STRINGS selects the default
           // confidence level, and any other text does not.
           input.setUseDefaultConfidenceLevel(AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS[0].equalsIgnoreCase(param));
        }
        else if ("UpperLimit".equalsIgnoreCase(type))
        {
          input.setUpperConfidenceLevel(RMAIO.parseDouble(param));
        }
        else if ("LowerLimit".equalsIgnoreCase(type))
        {
          input.setLowerConfidenceLevel(RMAIO.parseDouble(param));
        }

        else if ("HighOutlierThreshold".equalsIgnoreCase(type)) {
           input.setHighOutlierThreshold(RMAIO.parseDouble(param));
        }
        else if ("UseLowOutlierThreshold".equalsIgnoreCase(type)) {
           // Any value other than "true" (ignoring case) turns the option off.
           input.setUseLowOutlierThreshold("true".equalsIgnoreCase(param));
        }

        else if ("LowOutlierThreshold".equalsIgnoreCase(type)) {
           input.setLowOutlierThreshold(RMAIO.parseDouble(param));
        }

        else if ("ParameterLabel".equalsIgnoreCase(type)) {
          // The label object is created on demand by whichever of the four label keys appears
          // first.
          OutputLabels labels = input.getOutputLabels();
          if (labels == null) {
            labels = new OutputLabels();
            input.setOutputLabels(labels);
          }
          labels.setParameterLabel(param);
        }
        else if ("UnitsLabel".equalsIgnoreCase(type)) {
          OutputLabels labels = input.getOutputLabels();
          if (labels == null) {
            labels = new OutputLabels();
            input.setOutputLabels(labels);
          }
          labels.setUnitsLabel(param);
        }
        else if ("UseParameterLabel".equalsIgnoreCase(type)) {
          OutputLabels labels = input.getOutputLabels();
          if (labels == null) {
            labels = new OutputLabels();
            input.setOutputLabels(labels);
          }
          labels.setUseParameterLabel(Boolean.parseBoolean(param));
        }
        else if ("UseUnitsLabel".equalsIgnoreCase(type)) {
          OutputLabels labels = input.getOutputLabels();
          if (labels == null) {
            labels = new OutputLabels();
            input.setOutputLabels(labels);
          }
          labels.setUseUnitsLabel(Boolean.parseBoolean(param));
        }

        else if ("UseHistoricData".equalsIgnoreCase(type)) {
           hd.setUseHistoricData("true".equalsIgnoreCase(param));
        }
        else if ("HistoricStartYear".equalsIgnoreCase(type)) {
          hd.setHistoricPeriodStartYear(RMAIO.parseInt(param));
        }
        else if ("HistoricEndYear".equalsIgnoreCase(type)) {
          hd.setHistoricPeriodEndYear(RMAIO.parseInt(param));
        }
        else if ("HighOutlierThreshold".equalsIgnoreCase(type)) {
           input.setHighOutlierThreshold(RMAIO.parseDouble(param));
        }
        else if ("Historic Flow".equalsIgnoreCase(type)) {
            // The value has the form "date, value" and is split at its first comma. For example,
            // "01Jan1990, 5000" gives a HecTime of "01Jan1990" and a flow of 5000. An unparseable
            // flow becomes 0.0.
            type  = RMAIO.getType(param,",");
            param = RMAIO.getParam(param,",");
            Event hflow =
                new Event(new HecTime(type), RMAIO.parseDouble(param, 0.0));
            historicFlows.add(hflow);
        }

        else if ("UseNonStandardValues".equalsIgnoreCase(type)) {
          input.setUseNonStandardFrequencies("true".equalsIgnoreCase(param));
        }
        else if ("Freq Ord".equalsIgnoreCase(type)) {
           double d = RMAIO.parseDouble(param);
           // Values that RMAConst treats as undefined are dropped rather than stored.
           if (!RMAConst.isUndefinedValue(d)){
             freqOrd.add(d);
           }
        }
        else if ("DistributionType".equalsIgnoreCase(type)) {
           input.setDistributionType(DistributionType.valueOf(param));
        }
        else if ("UserStatsUseMean".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           // Boolean.valueOf returns true only for "true" (ignoring case), and false for anything
           // else, including null.
           stats.setUseMean(Boolean.valueOf(param));
        }
        else if ("UserStatsUseStdDev".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUseStandardDeviation(Boolean.valueOf(param));
        }
        else if ("UserStatsUseAdptSkew".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUseSkew(Boolean.valueOf(param));
        }
        else if ("UserStatsUseEquivYears".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUseNumberYears(Boolean.valueOf(param));
        }
        else if ("UserStatsUseParameter".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUseParameterName(Boolean.valueOf(param));
        }
        else if ("UserStatsUseUnit".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUseUnits(Boolean.valueOf(param));
        }
        else if ("UserStatsMean".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setMean(RMAIO.parseDouble(param));
        }
        else if ("UserStatsStdDev".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setStandardDeviation(RMAIO.parseDouble(param));
        }
        else if ("UserStatsAdptSkew".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setSkew(RMAIO.parseDouble(param));
        }
        else if ("UserStatsEquivYears".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setNumberYears(RMAIO.parseInt(param));
        }
        else if ("UserStatsParameter".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setParameterName(param);
        }
        else if ("UserStatsUnit".equalsIgnoreCase(type)) {
           UserStatistics stats = input.getUserStatistics();
           stats.setUnits(param);
        }
        else if ("UserFrequencyCurve".equalsIgnoreCase(type)) {
          // Each line adds one pair, split at the first comma into x and y. For example,
          // "0.01,1200" adds x = 0.01 and y = 1200.
          if (_userFrequencyCurve == null)
            _userFrequencyCurve = new PairedValues();
          String xStr = RMAIO.getType(param, ",");
          String yStr = RMAIO.getParam(param, ",");
          double x = RMAIO.parseDouble(xStr);
          double y = RMAIO.parseDouble(yStr);
          _userFrequencyCurve.addPair(x,y);
        }        
        else if ("GraphicalYearsOfRecord".equalsIgnoreCase(type)) {
          _graphicalYearsOfRecord = RMAIO.parseInt(param);
        }  
        else if ("isGraphicalFlow".equalsIgnoreCase(type)){     
          _isGraphicalFlow = Boolean.parseBoolean(param);
        }    
        else if ("GraphicalAxisType".equalsIgnoreCase(type)) {
          _graphicalAxisType = AxisScaleType.valueOf(param);
        }
        else if( "PerceptionThreshold".equals(type)){
          PerceptionThreshold pt = new PerceptionThreshold();
          pt.parseOutputString(param);
          _perceptionThresholds.add(pt);
        }
        else if( "DataValuesStart".equals(type)){
          _dataValues = new DataValues();
          // DataValues reads the following lines straight from the same reader. The loop then
          // continues from whatever line comes after the block it consumed.
          _dataValues.loadData(reader);
        }
        else if ("StatsAndLimitsMethod".equals(type)) {
          input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.valueOf(param));
          statsAndLimitsSet = true;
        }
      } // end while
      if (!statsAndLimitsSet)
        input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);
    }
    catch (IOException e)
    {
      System.out.println("IOException " + e);
      return false;
    }
    finally
    {
      setIgnoreModifiedEvents( false);
      try {
        // An error while closing is ignored, so it does not change the result.
        reader.close();
      }
      catch( IOException e){

      }
    }
    // Replaces the input's ordinates with the ones read, which may be an empty array.
    input.setNonStandardFrequencyArray(freqOrd.toArray());
    // The in-memory state now matches the file, so it is marked unmodified.
    setModified(false);
    return true;
  }

  /**
   * Writes one "Key:value" line per setting, using the same keys readData accepts. The result is
   * reported through managerSavedMessage, and a null file or writer fails without writing
   * anything.
   */
  @Override
  public boolean saveData(RmaFile file)
  {
    if (file==null)
    {
      managerSavedMessage(false);
      return false;
    }
    BufferedWriter writer = file.getBufferedWriter();
    if (writer==null)
    {
      managerSavedMessage( false);
      return false;
    }
    System.out.println("saveData:writing " + file.getAbsolutePath());
    RMAIO.fout(writer, "Node: " + getNodeType());
    RMAIO.fout(writer, "Name: " + getName());
    String desc = getDescription();
    if (desc == null)
      desc = "";
    // StringTokenizer skips empty tokens, so blank lines inside the description are not written.
    StringTokenizer token = new StringTokenizer(desc,"\n");
    FrequencyAnalysisInput input = getFrequencyAnalysisInput();
    while(token.hasMoreTokens())
    {
      RMAIO.fout(writer, "Description:" + token.nextToken());
    }
    RMAIO.fout(writer, "LastModified:" + getLastModifiedTime());
    Data dataSet = getDataSet();
    // The DataSet line is written only when the data actually resolves, and the name comes from
    // the input.
    if (dataSet!=null)
      RMAIO.fout(writer, "DataSet:" + input.getDataSetName());
    String output = getOutput();
    // getOutput falls back to the study DSS file, so this line is written whenever that path is
    // non-null. It is stored relative to the project.
    if (output != null)
      RMAIO.fout(writer, "DSSFileName:"
                 + getProject().getRelativePath(output));
    output = getReportOutput();
    if (output != null)
      RMAIO.fout(writer, "ReportFile:"
                 + getProject().getRelativePath(output));
    
    RMAIO.fout(writer, "GraphicalYearsOfRecord:" + _graphicalYearsOfRecord);
    RMAIO.fout(writer, "isGraphicalFlow:" + _isGraphicalFlow);
    RMAIO.fout(writer, "GraphicalAxisType:" + _graphicalAxisType.name());

    if (input != null) {
      RMAIO.fout(writer, "UseLogTransform:" + input.isUseLogTransform());
      // Written as one of two fixed strings. readData treats only entry 0 as true.
      RMAIO.fout(writer, "ConfidenceLimit:" 
          + (input.isUseDefaultConfidenceLevel() ? AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS[0] : AnalysisConfigStrings.CONFIDENCE_LIMITS_STRINGS[1] ));
      RMAIO.fout(writer, "UpperLimit:" + input.getUpperConfidenceLevel());
      RMAIO.fout(writer, "LowerLimit:" + input.getLowerConfidenceLevel());

      RMAIO.fout(writer, "DataSampleType:" + input.getDataSampleType().name());

      RMAIO.fout(writer, "PeriodOfRecordYears:" + input.getPeriodOfRecord());

      PlottingPositionParameters ppparams = input.getPlottingPositionParameters();
      RMAIO.fout(writer, "PlottingPosition:" + ppparams.getPlottingPositionType().name());
      RMAIO.fout(writer, "PlottingConstantA:" + ppparams.getPpConstantA());
      RMAIO.fout(writer, "PlottingConstantB:" + ppparams.getPpConstantB());

      RMAIO.fout(writer, "UseLowOutlierThreshold:" + input.isUseLowOutlierThreshold());
      RMAIO.fout(writer, "LowOutlierThreshold:" + input.getLowOutlierThreshold());

      HecTime time = input.getStartDate();
      // Undefined dates are omitted. The defined form written here is parsed back by new
      // HecTime(param).
      if (time.isDefined()) {
        RMAIO.fout(writer, "StartDate:" + time.date(4));
      }
      time = input.getEndDate();
      if (time.isDefined()) {
        RMAIO.fout(writer, "EndDate:" + time.date(4));
      }

      OutputLabels labels = input.getOutputLabels();
      // The four label keys are written only when a labels object exists, which matches readData
      // creating one on demand.
      if (labels != null) {
        RMAIO.fout(writer, "ParameterLabel:" + labels.getParameterLabel());
        RMAIO.fout(writer, "UnitsLabel:" + labels.getUnitsLabel());
        RMAIO.fout(writer, "UseParameterLabel:" +  labels.useParameterLabel());
        RMAIO.fout(writer, "UseUnitsLabel:" +  labels.useUnitsLabel());
      }

      HistoricData hd = input.getHistoricData();
      RMAIO.fout(writer, "UseHistoricData:" + hd.isUseHistoricData());
      RMAIO.fout(writer, "HistoricStartYear:" + hd.getHistoricPeriodStartYear());
      RMAIO.fout(writer, "HistoricEndYear:" + hd.getHistoricPeriodEndYear());
      RMAIO.fout(writer, "HighOutlierThreshold:" + input.getHighOutlierThreshold());

      EventList historicFlows = hd.getHistoricEventList();
      if (historicFlows != null) {
        for (int i=0; i<historicFlows.size(); i++) {
          Event hflow = historicFlows.get(i);
          // One line per historic event, in the "date, value" form that readData splits at the
          // comma.
          RMAIO.fout(writer, "Historic Flow:" + hflow.getTime().date(4) + ", " +
                     hflow.getValue());
        }
      }
      RMAIO.fout(writer, "UseNonStandardValues:" + input.isUseNonStandardFrequencies());
      double[] freqOrdinates = input.getNonStandardFrequencyArray();
      if (freqOrdinates != null) {
        for (int i=0; i<freqOrdinates.length; i++) {
          RMAIO.fout(writer, "Freq Ord: " + freqOrdinates[i]);
        }
      }

      DistributionType dt = input.getDistributionType();
      RMAIO.fout(writer, "DistributionType:" + dt.name());

      boolean b = input.isComputeExpectedProbability();
      RMAIO.fout(writer, "ExpectedProbablyCurve:" + (b ? AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[0] : AnalysisConfigStrings.PROBABILITY_CURVE_STRINGS[1] ));

      SkewParameters sparams = input.getSkewParameters();
      RMAIO.fout(writer, "SkewType:" + sparams.getSkewType().name());
      RMAIO.fout(writer, "RegionalSkew:" + sparams.getRegionalSkew());
      RMAIO.fout(writer, "RegSkewMSE:" + sparams.getRegionalSkewMSE());

      UserStatistics stats = input.getUserStatistics();
      RMAIO.fout(writer, "UserStatsUseMean:" + stats.isUseMean());
      RMAIO.fout(writer, "UserStatsUseStdDev:" + stats.isUseStandardDeviation());
      RMAIO.fout(writer, "UserStatsUseAdptSkew:" + stats.isUseSkew());
      RMAIO.fout(writer, "UserStatsUseEquivYears:" + stats.isUseNumberYears());
      RMAIO.fout(writer, "UserStatsUseParameter:" + stats.isUseParameterName());
      RMAIO.fout(writer, "UserStatsUseUnit:" + stats.isUseUnits());
      RMAIO.fout(writer, "UserStatsMean:" + stats.getMean());
      RMAIO.fout(writer, "UserStatsStdDev:" + stats.getStandardDeviation());
      RMAIO.fout(writer, "UserStatsAdptSkew:" + stats.getSkew());
      RMAIO.fout(writer, "UserStatsEquivYears:" + stats.getNumberYears());
      String s = stats.getParameterName();
      if (s == null)s = "";
      RMAIO.fout(writer, "UserStatsParameter:" + s);
      s = stats.getUnits();
      if (s == null)s = "";
      RMAIO.fout(writer, "UserStatsUnit:" + s);


      if (_userFrequencyCurve != null) {
        int cnt = _userFrequencyCurve.getPairCount();
        if (cnt>0) {
          for (int i=0; i<cnt; i++) {
            ValuePair pair = _userFrequencyCurve.getValuePair(i);
            // One line per pair in "x,y" form, which readData splits at the comma.
            RMAIO.fout(writer,"UserFrequencyCurve:"+pair.xval +","+pair.yval);
          }
        }
      }

      for( int i=0; i<_perceptionThresholds.size(); i++){
        // Each threshold serialises itself, and readData rebuilds it with parseOutputString.
        RMAIO.fout(writer, "PerceptionThreshold:" + _perceptionThresholds.get(i).getOutputString());
      }
      if (_dataValues != null) {
        // DataValues writes its own lines. On load, readData hands the reader to
        // DataValues.loadData when it reaches the DataValuesStart key.
        _dataValues.saveData( writer);
      }
      StatisticsAndLimitsMethod slm = input.getStatsAndLimitsMethod();
      RMAIO.fout(writer, "StatsAndLimitsMethod: " + slm.name());
    }
    // A flush or close failure means the data may not have been written, so the save is reported
    // as failed and the modified flag is kept.
    try
    {
      writer.flush();
      writer.close();
    }
    catch (IOException e)
    {
      System.out.println("saveData:error closing " + file.getAbsolutePath() + " " + e);
      managerSavedMessage( false);
      return false;
    }

    managerSavedMessage( true);
    // The modified flag is cleared only after the flush and close succeed.
    setModified(false);
    return true;
  }

  /**
   * Builds the path as the project directory, then the localized output folder name, then the
   * analysis name converted to a file name. For example, with folder text Output and converted
   * name run1, the result is <project>/Output/run1.
   */
  @Override
  public String getOutputDirectoryName()
  {
    String name = RMAIO.userNameToFileName( getName());
    String runDir = SSPI18n.getI18n("GeneralFreqAnalysis.Output.Directory").getText();
    String topDir = getProject().getProjectDirectory();
    topDir = topDir.concat(RmaFile.separator).concat( runDir ).concat(RmaFile.separator );
    topDir = topDir.concat( name );
    return topDir;
  }


  /**
   * Appends "<name>.rpt" to the output directory, which gives <project>/Output/run1/run1.rpt in
   * the example above.
   */
  @Override
  public String getReportFileName()
  {
    String outputDir = getOutputDirectoryName();
    String name = RMAIO.userNameToFileName( getName());
    outputDir = outputDir.concat( RmaFile.separator).concat( name ).concat( ".rpt");
    return outputDir;
  }






  /**
   * Same layout as the report with the extension ".xml". hasResults and getResults look for this
   * file.
   */
  @Override
  public String getXMLFilename()
  {
    String outputDir = getOutputDirectoryName();
    String name = RMAIO.userNameToFileName( getName());
    outputDir = outputDir.concat( RmaFile.separator).concat( name ).concat( ".xml");
    return outputDir;
  }


  /**
   * Resolves the path against the project. A path equal to the study DSS file is stored as null,
   * so the setting keeps following the study file.
   */
  public void setOutput(String path)
  {
    path = getProject().getAbsolutePath(path);
    if( RMAIO.pathsEqual( ((SSPProject)getProject()).getStudyDssFile(), path)){
      _dssOutput = null;
    }
    else{
      _dssOutput = path;
    }
  }

  /**
   * Returns the study DSS file when no separate output is set, so the result is never empty while
   * the project has one.
   */
  public String getOutput()
  {
    if (_dssOutput == null || _dssOutput.length() == 0){
      return ((SSPProject)getProject()).getStudyDssFile();
    }
    return _dssOutput;
  }

  public void setReportOutput(String reportFile)
  {
     _reportOutput = reportFile;
  }

  public String getReportOutput()
  {
    return _reportOutput;
  }


  /**
   * Returns null on success and the exception message on a GfaException. The report's parent
   * directory is created first so the analysis can write into it. On success, compute() reports
   * completion again in its own finally block.
   */
  public String computeAnalysis()
  {

    FrequencyAnalysis analysis = new FrequencyAnalysis();
    try
    {
      _computeProgHandler.addComputeMessage("Computing " + getName());
      FrequencyAnalysisInput input = getFrequencyAnalysisInput();

     String filename = input.getReportFileName();
     RmaFile file = FileManagerImpl.getFileManager().getFile( filename);
     if( !file.getParentFile().exists() ){
        file.getParentFile().mkdirs();
     }
      // Any exception other than GfaException passes through to the caller uncaught.
      analysis.analyze(input);

      _computeProgHandler.setModelProgress( 100);
      _computeProgHandler.computeComplete( true );

    }
    catch (GfaException e)
    {
      System.out.println("compute:GfaException " + e);
      e.printStackTrace();
      _computeProgHandler.computeComplete( false );
      return e.getMessage();
    }
    return null; // success

  }

  /**
   * Runs the analysis on user-supplied graphical ordinates and returns null or an error message,
   * like computeAnalysis. It does not report progress.
   */
  public String computeGraphicalAnalysis( double[] ordinates)
  {

    FrequencyAnalysis analysis = new FrequencyAnalysis();
    try
    {
      FrequencyAnalysisInput input = getFrequencyAnalysisInput();
      // These three settings are stored on the shared input and stay there for later computations,
      // because getFrequencyAnalysisInput does not reset them.
      input.getFrequencyCurveParameters().setInterpolateGraphicalOrdinates(true);
      input.getFrequencyCurveParameters().setUseUserGraphicalOrdinates(true);
      input.getFrequencyCurveParameters().setGraphicalOrdinates(ordinates);
      
     String filename = input.getReportFileName();
     RmaFile file = FileManagerImpl.getFileManager().getFile( filename);
     if( !file.getParentFile().exists() ){
        file.getParentFile().mkdirs();
     }
      analysis.analyze(input);

    }
    catch (GfaException e)
    {
      System.out.println("compute:GfaException " + e);
      e.printStackTrace();
      return e.getMessage();
    }
    return null; // success

  }
  
  /**
   * Checks only that the XML result file exists, not its contents.
   */
  public boolean hasResults(){
    return FileManagerImpl.getFileManager().fileExists( getXMLFilename() );
  }

  /**
   * Returns null when the input is rejected, when the XML file is missing, or when reading it
   * fails.
   */
  public AnalysisResult getResults()
  {

    FrequencyAnalysis analysis = new FrequencyAnalysis();
    try
    {
      // The analysis is given the current input before it reads a result.
      analysis.setControl( getFrequencyAnalysisInput() );
    }
    catch (GfaException e1)
    {
      System.out.println("getResults: GfaException " + e1);
      return null;
    }





    AnalysisResult        result = null;
    String xmlFile = getXMLFilename();

    if( FileManagerImpl.getFileManager().fileExists( xmlFile ) ){
      try {
        result = analysis.getResult(xmlFile);
      }
      catch (Exception e) {
        System.out.println("AnalysisResult: Exception " + e);
        e.printStackTrace();
        return null;
      }

    }

    return result;
  }


  public void setUserFrequencyCurve(PairedValues pv)
  {
    _userFrequencyCurve = pv;
  }


  public PairedValues getUserFrequencyCurve()
  {
    return _userFrequencyCurve;
  }
  
  @Override
  public void addComputeListener( ComputeProgressListener listener){
    _computeProgHandler.addComputeListener( listener );
  }
  
  
  
  /**
   * A running compute cannot be cancelled, and this always reports false.
   */
  public boolean cancelCompute(){
    return false;  
  }
 
  /**
   * The analysis report doubles as the log file.
   */
  public String getLogFile(){
    return getReportFileName();
  }
  
  
  
  public int getModelCount(){
    return 1;
  }
  
  public boolean isComputable(){
    return true;
  }
  
  public boolean needToCompute(){
    return false;
  }
  
  @Override
  public void removeComputeProgressListener( ComputeProgressListener listener ){
    _computeProgHandler.removeComputeProgressListener( listener );
  }

  /**
   * Same as compute(), with the boolean result discarded.
   */
  public void run(){
    compute();
  }
  
  
  /**
   * Adds the error message, if any, to the handler. The finally block then sets progress to 100
   * and reports completion with the final status, including when an exception escapes.
   */
  public boolean compute(){
    boolean rv = true;
    try{
      String s = computeAnalysis();
      if( s != null ){
        _computeProgHandler.addComputeErrorMessage( s );
        rv = false;
      }
      return rv;
    }
    finally{
      _computeProgHandler.setModelProgress(100);
      _computeProgHandler.computeComplete( rv );
      
    }
  
}
  
  
  public VolumeDurationTimeSpecs getTimeSpecs()
  {
    return _timeSpecs;
  }

  /**
  * Set amount of years of record
  */
  public void setGraphicalEquivalentYearsOfRecord(int years)
  {
    // Saved and reloaded through the GraphicalYearsOfRecord key.
    _graphicalYearsOfRecord = years;
  }

  /**
  * Returns years of record value to be used with graphical curve
  */
  public int getGraphicalEquivalentYearsOfRecord()
  {
    return _graphicalYearsOfRecord;
  }
  
  /**
   * Set whether sample ordinates given on graphical curve are flow or volume
   * @param flow - true if flow
   */
  public void setIsGraphicalFlow(boolean flow)
  {
    _isGraphicalFlow = flow;
  }
  
  /**
   * Returns if sample ordinates are flow or volume 
   */
  public boolean isGraphicalFlow()
  {
    return _isGraphicalFlow;
  }
  
  
    

  @Override
  public List<PerceptionThreshold> getPerceptionThresholds(){
    return _perceptionThresholds;    
  }

  /**
   * Refills the existing list instead of replacing it, and null simply empties it. Passing the
   * list returned by getPerceptionThresholds would clear that list before it is copied, leaving it
   * empty.
   */
  @Override
  public void setPerceptionThresholds( List<PerceptionThreshold> thresholds){
    _perceptionThresholds.clear();
    if( thresholds == null ){
      return;
    }
    _perceptionThresholds.addAll( thresholds );
  }
  
  
  

  @Override
  public  void setPerceptionDataValues( DataValues dv ){
    // Stored by reference, and getFrequencyAnalysisInput passes it to the input on its next call.
    _dataValues = dv;
  }


  @Override
  public DataValues getPerceptionDataValues(){
    return _dataValues;
  }

  public void setGraphicalProbabilityAxisType(AxisScaleType axisType) {
    // Saved by enum name under GraphicalAxisType and read back with valueOf.
    _graphicalAxisType = axisType;
  }
  
  
  public AxisScaleType getGraphicalProbabilityAxisType() {
    return _graphicalAxisType;
  }
}
