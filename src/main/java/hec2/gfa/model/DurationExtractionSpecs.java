package hec2.gfa.model;

/**
 * This is essentially a structure containing all information specified by that
 * is either necessary or applicable in the first stage of carrying out a
 * Duration analysis.
 */
public class DurationExtractionSpecs 
{
  /**
   * Defaults are: use maximum values, use the default durations, no user durations, and an empty
   * result path.
   */
  public DurationExtractionSpecs()
  {
    _dataSetSpec = new DataSetSpecification();
    _timeSpec = new VolumeDurationTimeSpecs();
    _useMaximum = true;
    _useDefaultDurations = true;
    _durations = null;
    _resultFilePath = "";
  }

  /**
   * Create an instance of this class that is a copy of the supplied instance.
   * 
   * @param spec the DurationExtractionSpecs which will be copied.
   */
  public DurationExtractionSpecs(DurationExtractionSpecs spec)
  {
    // The copy gets its own specification objects and its own durations array, so editing it never
    // changes the source. The result path string is shared, which is harmless because strings are
    // immutable.
    _dataSetSpec = new DataSetSpecification(spec._dataSetSpec);
    _timeSpec = new VolumeDurationTimeSpecs(spec._timeSpec);
    _useMaximum = spec._useMaximum;
    _useDefaultDurations = spec._useDefaultDurations;
    _resultFilePath = spec._resultFilePath;

    if (spec._durations != null) {
      _durations = new int[spec._durations.length]; 
      System.arraycopy(spec._durations, 0, _durations, 0, spec._durations.length);
    }
    else {
      _durations = null;
    }    
  }

  /**
   * Returns the DataSetSpecification this wraps.
   * 
   * @return the DataSetSpecification
   */
  public DataSetSpecification getDataSetSpecs() 
  {
    // Returns the held object itself, not a copy, so changes made through it affect this spec.
    return _dataSetSpec;
  }

  /**
   * Sets the DataSetSpecification this wraps.
   * 
   * @param dataSpec DataSetSpecification the DataSetSpecification to set
   */
  public void setDataSetSpecs(DataSetSpecification dataSpec) {
  	// Stores a copy, so later changes to the argument are not seen here.
  	_dataSetSpec = new DataSetSpecification(dataSpec);
  }

  /**
   * Returns the VolumeDurationTimeSpecs this wraps.
   * 
   * @return the VolumeDurationTimeSpecs
   */
  public VolumeDurationTimeSpecs getTimeSpecs() {
    return _timeSpec;
  }

  /**
   * Sets the VolumeDurationTimeSpecs this wraps.
   * 
   * @param timeSpecs VolumeDurationTimeSpecs
   */
  public void setTimeSpecs(VolumeDurationTimeSpecs timeSpecs) {
    // Stores a copy, so later changes to the argument are not seen here.
    _timeSpec = new VolumeDurationTimeSpecs(timeSpecs);
  }

 /**
   * Returns true if maximum series values are to be used, false if minimum
   * series values are to be used.
   * 
   * @return boolean true if max, false if min
   */
  public boolean useMaximum() {
    return _useMaximum;
  }

  /**
   * Sets true if maximum series values are to be used, false if mimimum series
   * values are to be used.
   * 
   * @param useMax boolean true if maximum series values are to be used, false 
   *     if minimum series values are to be used
   */
  public void setUseMaximum(boolean useMax) {
    _useMaximum = useMax;
  }
  
  /**
   * Returns true if computer-generated default durations are to be used.
   * 
   * @return boolean true if default durations
   */
  public boolean useDefaultDurations() {
    return _useDefaultDurations;
  }

  /**
   * Sets true if computer-generated default durations are to be used.
   * 
   * @param useDefault boolean true if default durations
   */
  public void setUseDefaultDurations(boolean useDefault) {
    _useDefaultDurations = useDefault;
  }
  
  /**
   * Returns the user define result file path.
   * 
   * @return String the result file path specified by the user.
   */
  public String getResultFilePath() {
    return _resultFilePath;
  }

  /**
   * Sets the user defined result file path.
   * 
   * @param filePath String representing the folder path for the user defined
   *     result file.
   */
  public void setResultFilePath(String filePath) {
    _resultFilePath = filePath;
  }

  /**
   * Returns the user defined durations used for duration analysis.
   * 
   * @return int[] an array of durations
   */
  public int[] getDurations() {
    // Returns the held array itself, or null when no user durations are set.
    return _durations;
  }

  /**
   * Sets the user defined durations used for duration analysis.
   * 
   * @param newDurations durations used for duration analysis
   */
  public void setDurations(int[] newDurations) 
  {
    // Null clears the durations but leaves the default-durations flag as it is. Any non-null
    // array, even an empty one, turns that flag off.
    if (newDurations == null) {
      _durations = null;
    }
    else {
      _durations = new int[newDurations.length]; 
      System.arraycopy(newDurations, 0, _durations, 0, newDurations.length);

      // Setting the user defined durations indicates the user specified the
      // durations, so the default durations are no longer used.
      setUseDefaultDurations(false);
    }
  }
  
	///////////////////////////////////////////////////////////////////////////////

  /**
   * The data set specification.
   */
  private DataSetSpecification _dataSetSpec;


  /**
   * The time related specifications for the volume duration tab.
   */
  private VolumeDurationTimeSpecs _timeSpec;

  /**
   * This is true applicable for duration analysis, when this flag is set we use
   * maximum series values (otherwise we use minimum series values) in the 
   * analysis.
   */  
  private boolean _useMaximum;

  /**
   * This is true (by default) when analysis should use the program calculated
   * default durations.
   */  
  private boolean _useDefaultDurations;
  
  /**
   * The user specified folder in which the duration analysis result file will
   * be saved.
   */  
  private String _resultFilePath;

  /*
   * The array of user defined durations. 
   */
  private int[] _durations;
}
