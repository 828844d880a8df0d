package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.model.DistributionFittingInput;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * Base for every analysis. It holds a private copy of the input and the name, description and
 * paths taken from it. It also keeps a message log, the analysis time, and a result that is built
 * on first use to suit analysisType().
 */
public abstract class Analysis {

    private AnalysisInput _control;
    protected Report _report;
    protected AnalysisResult _result;
    private String name = "";
    private String description = "";
    private String projectPath = "";
    private String reportFilePath = "";
    private String _parameterLabel;
    private String _unitsLabel;
    // use the time when the analysis was performed
    // so no matter when the results are displayed,
    // the date for the analysis will be the same.
    private long _analysisTime;
    /**
     * The month abbreviation (MMM) follows the default locale. formatResultDate and
     * parseResultDate share this one instance, so the written and parsed text match.
     */
    private SimpleDateFormat _dateFormat;
    private List<String> _messageLog;

    public Analysis()
    {
      _dateFormat = new SimpleDateFormat("yyyy.MMM.dd HH:mm:ss.SSS");
      _messageLog = new ArrayList<>();
    }

    AnalysisInput getControl()
    {
      return _control;
    }

    /**
     * Stores a copy of the input, chosen by its runtime type, so later edits by the caller don't
     * reach this analysis. Then it derives the name, description, project path, report path,
     * parameter label and units label. Throws GfaException if the project path is null or the report file name is
     * null or empty.
     */
    public void setControl(AnalysisInput inputData)
      throws GfaException
    {
      // Copy constructor.
      // Need to do it this way since subclasses need to return their
      // own specific type (which need a specific copy constructor).
      if (inputData instanceof FrequencyAnalysisInput)
        _control = new FrequencyAnalysisInput((FrequencyAnalysisInput)inputData);
      else
      if (inputData instanceof DurationAnalysisInput)
        _control = new DurationAnalysisInput((DurationAnalysisInput)inputData);
      else
      if (inputData instanceof DistributionFittingInput)
        _control = new DistributionFittingInput((DistributionFittingInput)inputData);
      else
      if (inputData instanceof CoincidentFrequencyInput)
        _control = new CoincidentFrequencyInput((CoincidentFrequencyInput)inputData);
      else
      if (inputData instanceof CurveCombinationInput)
        _control = new CurveCombinationInput((CurveCombinationInput)inputData);
      else
      if (inputData instanceof BalancedHydrographInput)
        _control = new BalancedHydrographInput((BalancedHydrographInput)inputData);

      // Name and description are set before the path checks, so they are already updated even if
      // this method then throws.
      setName(_control.getAnalysisName());
      setDescription(_control.getDescription());

      String projectPath = _control.getProjectPath();
      if (projectPath == null)
      {
        String message = GFAI18n.getI18n("Gfa.Error").getText()
          + " " + GFAI18n.getI18n("Gfa.Error.Undefined_Project_Path").getText();
        throw new GfaException(message);
      }
      setProjectPath(projectPath);

      // Need to set the report file path.
      String reportFileName = _control.getReportFileName();
      if (reportFileName == null || reportFileName.length() == 0)
      {
        String message = GFAI18n.getI18n("Gfa.Error").getText()
          + " " + GFAI18n.getI18n("Gfa.Error.Undefined_Report_Filename").getText();
        throw new GfaException(message);
      }
      // A relative report file name is placed under the project path.
      setReportFilePath( projectPath, reportFileName );

      // The parameter and units labels are derived from the new input.
      setParameterLabel(_control);
      setUnitsLabel(_control);

      return;
    }

    void resetReport()
    {
      _report = null;
    }

    void clearMessageLog()
    {
      _messageLog.clear();
    }

    void addMessageToLog(String message)
    {
      _messageLog.add(message);
    }

    void addErrorMessageToLog(String message)
    {
      String msg = GFAI18n.getI18n("Gfa.Error").getText() + " " + message;
      _messageLog.add(msg);
    }

    /**
     * Returns the live list, so callers see later additions and clears.
     */
    public List<String> getMessageLog()
    {
      return _messageLog;
    }


    /**
     * Returns the type of analysis performed.
     * @return The type of analysis performed.
     * @see AnalysisType
     */
    protected abstract AnalysisType analysisType();

    /*
     * Returns the report of this analysis.
     */
    public abstract Report getReport()
      throws GfaException;

    /*
     * An analysis should know how to return a data set representation.
     * If it has been computed, it should be based on the computed data set.
     * If it is a general frequency analysis and no computation has been performed,
     * the data set should be based on the sample data.
     */
    public abstract DataSet getDataSet();

    public abstract List<DurationDataSet> getDurationData();

    /**
     * Saves the report data to the XML element.
     * @param resultsElem The XML element to which report data will be saved.
     */
    abstract void saveResultContent(Element resultsElem);

    /**
     * Loads the report data from XML element.
     * @param resultsElem The XML element from which report data will be loaded.
     */
    abstract void loadResultContent(Element resultsElem);

    /**
     * Returns the result date as formatted for XML output.
     * @param date The date
     * @return The result date as formatted for XML output.
     */
    protected String formatResultDate( Date date )
    {
      return _dateFormat.format(date);
    }

    /**
     * Returns the XML output date as a date object.
     * @param date The date
     * @return The XML output date as a date object.
     */
    protected Date parseResultDate( String date )
    {
      // Returns null for text that doesn't match the format; callers must check for null.
      try {
        return _dateFormat.parse(date);
      } catch (ParseException ex) {
      }
      return null;
    }

    /**
     * Returns the textual description of this analysis.
     * @return The textual description of this analysis.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the textual description of this analysis.
     * @param description The textual description of this analysis.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the name of the analysis.
     * @return The name of the analysis.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the analysis.
     * @param name The name of the analysis.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the path to the project's directory.
     * @return The path to the project's directory.
     */
    public String getProjectPath() {
        return projectPath;
    }

    /**
     * Sets the path to the project's directory.
     * @param projectPath The path to the project's directory.
     */
    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * Returns the report file path.
     * @return The report file path.
     */
    public String getReportFilePath() {
        return reportFilePath;
    }

    /**
     * Sets the path for the report file.
     * @param path The path for the report file.
     */
    protected void setReportFilePath(String path) {
        this.reportFilePath = path;
    }

    /**
     * Sets the path for the report file.
     * Constructs file path based on dir and file path.
     * @param dirPath The directory path for the report.
     * @param fileName The name of the report file.
     */
    void setReportFilePath( String dirPath, String fileName) {
        // An absolute file name is used as given. A relative one goes under dirPath, e.g. dir
        // "/proj" with "out.rpt" gives "/proj/out.rpt".
        File f = new File(fileName);
        if (!f.isAbsolute())
          f = new File(dirPath, fileName);
        reportFilePath = f.getAbsolutePath();
    }

    public AnalysisResult getResult()
    {
      // Created once and then reused, so every caller shares the same result object.
      if (_result == null)
        _result = createResult( analysisType() );
      return _result;
    }

    /**
     * Returns the analysis' result content read in from resultFilePath.
     * @param resultFilePath The file containing the analysis result XML data.
     * @return The analysis' result content read in from resultFilePath.
     * @throws Exception
     */
    public AnalysisResult getResult( String resultFilePath )
      throws Exception
    {
      // Builds a new result on each call and leaves the cached _result untouched.
      AnalysisResult result = createResult( analysisType() );
      result.setResultFilePath( resultFilePath );
      result.loadContent();
      return result;
    }

    /**
     * Returns the analysis' result content read in from resultFilePath.
     * @param path The path to the file containing the analysis result XML data.
     * @param resultFilePath The file containing the analysis result XML data.
     * @return The analysis' result content read in from resultFilePath.
     * @throws Exception
     */
    public AnalysisResult getResult( String path, String resultFilePath )
      throws Exception
    {
      AnalysisResult result = createResult( analysisType() );
      result.setResultFilePath( path, resultFilePath );
      result.loadContent();
      return result;
    }

    /**
     * Every analysis type except balanced hydrograph shares the generic result.
     * BALANCED_HYDROGRAPH casts this analysis, so it needs a BalancedHydrographAnalysis or a
     * ClassCastException follows. A type missing from the switch throws IllegalArgumentException.
     */
    private AnalysisResult createResult(AnalysisType type)
    {
      AnalysisResult result; 
      switch (type)
      {
        case BULLETIN_17B:
        case GENERAL_FREQUENCY:
        case COINCIDENT_FREQUENCY:
        case CURVE_COMBINATION:
        case DURATION:
        case VOLUME_DURATION:
          result = new AnalysisResult(this);
          break;
          
        case BALANCED_HYDROGRAPH:
          result = new BalancedHydrographResult((BalancedHydrographAnalysis)this);
          break;
          
        default:
          throw new IllegalArgumentException("Unknown analysis type: " + type);
      }
      return result;
    }

    public long getAnalysisTime()
    {
      return _analysisTime;
    }

    /**
     * Stamps the current wall-clock time, so the date shown later stays the run time.
     */
    void setAnalysisTime()
    {
      _analysisTime = System.currentTimeMillis();
    }

    void setAnalysisTime(long time)
    {
      _analysisTime = time;
    }

    void setAnalysisTime(Date date)
    {
      // A null date is stored as Long.MIN_VALUE to mark a missing time.
      if (date != null)
        _analysisTime = date.getTime();
      else
        _analysisTime = Long.MIN_VALUE;
    }

    public String getParameterLabel()
    {
      return _parameterLabel;
    }

    /**
     * Uses the explicit label only when it is enabled. A frequency input with no label falls back
     * to the DSS C part, cut at the first dash, e.g. "FLOW-RES OUT" gives "FLOW". A dash at index
     * 0 keeps the whole C part. Other input types keep the empty label, or null if the enabled
     * label is null.
     */
    protected void setParameterLabel(AnalysisInput input)
    {
      String label = "";
      OutputLabels outputLabels = input.getOutputLabels();
      if (outputLabels.useParameterLabel())
      {
        label = outputLabels.getParameterLabel();
      }
      if ((label == null || label.length() == 0) && input instanceof FrequencyAnalysisInput)
      {
        // Default to the DSS C part, up to the first dash
        FrequencyAnalysisInput control = (FrequencyAnalysisInput) input;
        DSSPathname pathname = new DSSPathname(control.getDataSetPathname());
        label = pathname.cPart();
        int dash = label.indexOf('-');
        if (dash > 0)
          label = label.substring(0, dash);
      }
      setParameterLabel(label);
    }

    protected void setParameterLabel(String label)
    {
      this._parameterLabel = label;
    }

    public String getUnitsLabel()
    {
      return _unitsLabel;
    }

    /**
     * The units label stays empty unless it is enabled in the output labels.
     */
    protected void setUnitsLabel(AnalysisInput input)
    {
      String label = "";
      OutputLabels outputLabels = input.getOutputLabels();
      if (outputLabels.useUnitsLabel())
      {
        label = outputLabels.getUnitsLabel();
      }
      setUnitsLabel(label);
    }

    protected void setUnitsLabel(String label)
    {
      this._unitsLabel = label;
    }
}
