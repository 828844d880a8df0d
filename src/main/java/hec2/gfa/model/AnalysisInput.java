package hec2.gfa.model;

/**
 * Settings shared by all analysis inputs. Analysis.setControl copies subclasses through their copy
 * constructors, so each field added here must also be copied in the copy constructor.
 */
public abstract class AnalysisInput {

    private String _analysisName;
    private String _description;
    private String _projectPath;
    private String _reportFileName;
    private String _resultFileName;
    private ReportFormat _reportFormat;
    private OutputLabels _outputLabels;
    private int _paramID;

    /**
     * The project path is left null by default. Analysis.setControl rejects a null project path,
     * so it must be set before use.
     */
    public AnalysisInput()
    {
      _analysisName = "";
      _description = "";
      _reportFileName = "";
      _resultFileName = "";
      _outputLabels = new OutputLabels();
      _reportFormat = new ReportFormat();
    }

    /**
     * Strings and paramID are shared. Output labels and report format are rebuilt from the
     * source's objects, so setters on the copy's objects don't touch the source's.
     */
    public AnalysisInput(AnalysisInput input)
    {
      _analysisName = input._analysisName;
      _description = input._description;
      _projectPath = input._projectPath;
      _reportFileName = input._reportFileName;
      _resultFileName = input._resultFileName;
      _paramID = input._paramID;
      _outputLabels = new OutputLabels(input._outputLabels);
      _reportFormat = new ReportFormat(input._reportFormat);
    }

    public String getAnalysisName() {
        return _analysisName;
    }

    public void setAnalysisName(String analysisName) {
        this._analysisName = analysisName;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getProjectPath() {
        return _projectPath;
    }

    public void setProjectPath(String projectPath) {
        this._projectPath = projectPath;
    }

    public String getReportFileName() {
        return _reportFileName;
    }

    public void setReportFileName(String reportFileName) {
        this._reportFileName = reportFileName;
    }

    /**
     * @return the paramID
     */
    public int getParamID() {
        return _paramID;
    }

    /**
     * @param param the paramID to set
     */
    public void setParamID(int param) {
        this._paramID = param;
    }

    /**
     * @return the xmlFileName, same as {@link #getResultFileName()}.
     */
    public String getXmlFileName() {
        return _resultFileName;
    }

    /**
     * @param xmlFileName the xmlFileName to set, same as {@link #setResultFileName(String)}.
     */
    public void setXmlFileName(String xmlFileName) {
        this._resultFileName = xmlFileName;
    }

    /**
     * @return The result file name.
     */
    public String getResultFileName() {
        return _resultFileName;
    }

    /**
     * @param fileName The result file name.
     */
    public void setResultFileName(String fileName) {
        this._resultFileName = fileName;
    }

  /**
   * @return the number of fraction digits to display when formatting numbers.
   */
  public int getNumberFractionDigits() {
    // The number format settings read and write the current report format. After setReportFormat
    // they act on the new object.
    return _reportFormat.getNumberParamFractionDigits();
  }

  /**
   * @param numberFractionDigits the number of fraction digits to display when formatting numbers.
   */
  public void setNumberFractionDigits(int numberFractionDigits) {
    _reportFormat.setNumberParamFractionDigits(numberFractionDigits);
  }

  /**
   * @return the number of significant digits to display when formatting numbers.
   */
  public int getNumberSignificantDigits() {
    return _reportFormat.getNumberSignificantDigits();
  }

  /**
   * @param numberSignificantDigits the number of significant digits to display when formatting numbers.
   */
  public void setNumberSignificantDigits(int numberSignificantDigits) {
    _reportFormat.setNumberSignificantDigits(numberSignificantDigits);
  }

  public boolean isRoundOrdinateValues()
  {
    return _reportFormat.isRoundOrdinateValues();
  }

  public void setRoundOrdinateValues(boolean roundOrdinateValues)
  {
    _reportFormat.setRoundOrdinateValues(roundOrdinateValues);
  }

    /**
     * @return the reportFormat
     */
    public ReportFormat getReportFormat() {
        return _reportFormat;
    }

    /**
     * @param reportFormat the reportFormat to set
     */
    public void setReportFormat(ReportFormat reportFormat) {
        // Stores the given object without copying, so the caller's later changes show through.
        this._reportFormat = reportFormat;
    }

    /**
     * @return the _outputLabels
     */
    public OutputLabels getOutputLabels() {
        return _outputLabels;
    }

    /**
     * @param labels the outputLabels to set
     */
    public void setOutputLabels(OutputLabels labels) {
        this._outputLabels = labels;
    }

}
