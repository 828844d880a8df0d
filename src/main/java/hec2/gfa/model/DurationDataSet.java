package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;

import hec2.gfa.util.GFAI18n;

import java.util.Vector;

import org.jdom.Element;

/**
 * One of the data sets in a duration Analysis.
 */
public class DurationDataSet
    extends DataSet
{
  /**
   * Construct a DataSet with reference to the Analysis it will belong to.
   *
   * @param analysis the analysis this data set belongs to.
   */
  DurationDataSet(Analysis analysis) {
    super(analysis);
  }

  /**
   * Returns -1 until a duration is set. Only a positive duration changes the pathname in
   * setDataPathname and is written to the results file.
   */
  @Override
  public int getDuration() {
    return _duration;
  }

  public void setDuration(int duration) {
    _duration = duration;
  }

  public int getNumberYearsMissingSomeData() {
    return _numberYearsMissingSomeData;
  }

  public void setNumberYearsMissingSomeData(int count) {
    _numberYearsMissingSomeData = count;
  }

  public int getNumberMissingYears() {
    return _numberMissingYears;
  }

  /**
   * Any missing year marks the sample event list as a broken record. Setting the count back to
   * zero never clears that flag.
   */
  public void setNumberMissingYears(int count) {
    _numberMissingYears = count;
    if (_numberMissingYears > 0) {
      getSampleEventList().setIsBrokenRecord(true);
    }
  }

  /**
   * Sets the data set name to the given name followed by a duration and
   * min/max suffix.
   *
   * @param name String A string representing the id for the existing data
   *     set.
   */
  protected void setAmendedDataSetName(String name) {
    // build the duration and min/max suffix
    String minMax = GFAI18n.getI18n("Gfa.Name.Min").getText();
    // The suffix is localized. For example, "Flow" with duration 3 becomes "Flow (3-" + day text +
    // " " + max or min text + ")".
    if (isMaximumData()) {
      minMax = GFAI18n.getI18n("Gfa.Name.Max").getText();
    }
    String day = GFAI18n.getI18n("Gfa.Name.Day").getText();
    String suffix = " (" + getDuration() + "-" + day + " " + minMax + ")";

    super.setDataSetName(name + suffix);
  }

  /**
   * This sets the pathname for retrieving the data in the specified dss file.
   */
  @Override
  public void setDataPathname(String pathname) {
    // A duration of zero or less (-1 when unset) leaves the pathname exactly as given.
    if (getDuration() > 0) {
      DSSPathname newPathname = new DSSPathname(pathname);

      // part B comes over OK.
      // get the part C, ensure it ends in PERAVG, and set it back into the object
      String parameter = newPathname.cPart();
      // The check ignores case, so "FLOW-PerAvg" is not suffixed twice, while "FLOW" becomes
      // "FLOW-PERAVG".
      if (!parameter.toUpperCase().endsWith("PERAVG")) {
        parameter = parameter + "-PERAVG";
      }
      newPathname.setCPart(parameter);

      // part E is simple
      newPathname.setEPart("IR-CENTURY");

      // the F part gets a little tricky
      String minMax = "Min";
      if (isMaximumData()) {
        minMax = "Max";
      }
      String analysisName = getAnalysis().getName();
      // The analysis name is cut to 30 characters, then trimmed so a space exposed by the cut is
      // dropped. For example, "Big Creek" with duration 7 and maximum data gives the F part
      // "Vol-Dur_Big Creek_7-day Max".
      if (analysisName.length() > 30) {
        analysisName = analysisName.substring(0, 30).trim();
      }
      String fPart = "Vol-Dur_" + analysisName + "_" + getDuration() + "-day " +
          minMax;
      newPathname.setFPart(fPart);

      // The A, B and D parts are kept from the given pathname. The C, E and F parts are rebuilt
      // from the duration, min/max and analysis name.
      super.setDataPathname(newPathname.getPathname());
    }
    else {
      super.setDataPathname(pathname);
    }
  }

  /**
   * Save the content of the data set as a DataSet element: name, DSS file,
   * pathname, time window, min/max and analysis year settings, duration
   * related counts, the data sample and any frequency curves.
   *
   * @param parent the Element to add the analysis data to
   */
  @Override
  void saveResultContent(Element parent) {

    // The pathname is saved already amended. On load it is passed through setDataPathname again.
    // This gives the same result because the C part already ends in PERAVG and the E and F parts
    // are rebuilt the same way, as long as the analysis name has not changed.
    Element dataSet = new Element("DataSet");
    parent.addContent(dataSet);
    Element element = new Element("DataSetName");
    element.addContent(getDataSetName());
    dataSet.addContent(element);

    element = new Element("DssFileName");
    element.addContent(getDssFileName());
    dataSet.addContent(element);

    element = new Element("DataPathname");
    element.addContent(getDataPathname());
    dataSet.addContent(element);

    element = new Element("StartDate");
    element.addContent(getStartTime().date());
    dataSet.addContent(element);

    element = new Element("EndDate");
    element.addContent(getEndTime().date());
    dataSet.addContent(element);

    element = new Element("UseMaximum");
    element.addContent(Boolean.toString(isMaximumData()));
    dataSet.addContent(element);

    // analysis year type and first month
    element = new Element("AnalysisYearType");
    element.addContent(getAnalysisYearType().name());
    // FirstMonth is written only for OTHER, and loadResultContent reads it only for OTHER.
    if (getAnalysisYearType().equals(AnalysisYearType.OTHER)) {
      element.setAttribute("FirstMonth",
                           Integer.toString(getAnalysisYearFirstMonth()));
    }
    dataSet.addContent(element);


    // only save the duration and missing data counts when they are set
    int duration = getDuration();
    // When Duration is absent, the load keeps the -1 default, so a non-duration pathname is not
    // amended.
    if (duration > 0) {
      element = new Element("Duration");
      element.addContent(Integer.toString(duration));
      element.setAttribute("Units", "day");
      dataSet.addContent(element);
    }

    int count = getNumberYearsMissingSomeData();
    // Zero counts are omitted. On load, an absent element leaves the count at zero.
    if (count > 0) {
      element = new Element("NumberYearsMissingSomeData");
      element.addContent(Integer.toString(count));
      dataSet.addContent(element);
    }

    count = getNumberMissingYears();
    if (count > 0) {
      element = new Element("NumberMissingYears");
      element.addContent(Integer.toString(count));
      dataSet.addContent(element);
    }

    // The sample writes its children straight into this DataSet element, and loadResultContent
    // passes the same element back to it.
    if (_dataSample != null) {
      _dataSample.saveResultContent(dataSet);
    }

    if (_sampleFrequencyCurve != null) {
      element = new Element("SampleFrequencyCurve");
      dataSet.addContent(element);
      _sampleFrequencyCurve.saveResultContent(element);
    }

    if (_userStatsFrequencyCurve != null) {
      element = new Element("UserStatsFrequencyCurve");
      dataSet.addContent(element);
      _userStatsFrequencyCurve.saveResultContent(element);
    }

    if (_interpolatedFrequencyCurve != null) {
      element = new Element("InterpolatedFrequencyCurve");
      dataSet.addContent(element);
      _interpolatedFrequencyCurve.saveResultContent(element);
    }

    if (_userSpecifiedFrequencyCurve != null) {
      element = new Element("UserSpecifiedFrequencyCurve");
      dataSet.addContent(element);
      _userSpecifiedFrequencyCurve.saveResultContent(element);
    }
  }

  /**
   * Reconstruct an analysis data set from the results file, including its
   * time series data, data sample and any saved frequency curves.
   */
  @Override
  protected void loadResultContent(Element dataSet) {

    try {

      // The flag stays set for the whole load. The finally block clears it even when valueOf or
      // parseInt throws on bad content.
      setIsLoadingResults(true);

      if (dataSet != null) {

        Element element = dataSet.getChild("DataSetName");

        if (element != null)
          setDataSetName(element.getText());

        // Duration and UseMaximum must be restored before DataPathname. setDataPathname uses both
        // to rebuild the pathname.
        element = dataSet.getChild("Duration");
        if (element != null) {
          setDuration(AnalysisResult.parseInt(element.getText()));
        }
        element = dataSet.getChild("NumberYearsMissingSomeData");
        if (element != null) {
          setNumberYearsMissingSomeData(AnalysisResult.parseInt(element.getText()));
        }
        element = dataSet.getChild("NumberMissingYears");
        if (element != null) {
          setNumberMissingYears(AnalysisResult.parseInt(element.getText()));
        }

        element = dataSet.getChild("UseMaximum");
        if (element != null) {
          setIsMaximumData(Boolean.parseBoolean(element.getText()));
        }

        element = dataSet.getChild("AnalysisYearType");
        if (element != null) {
          // valueOf throws IllegalArgumentException for a name that is not an AnalysisYearType
          // constant.
          AnalysisYearType type = AnalysisYearType.valueOf(element.getText());
          setAnalysisYearType(type);
          if (type.equals(AnalysisYearType.OTHER)) {
            String value = element.getAttributeValue("FirstMonth");
            if (value != null && value.length() > 0) {
              int firstMonth = Integer.parseInt(value);
              setAnalysisYearFirstMonth(firstMonth);
            }
          }
        }

        // at this point we have everything we need to load the time
        // series data
        element = dataSet.getChild("DssFileName");
        if (element != null) {
          setDssFileName(element.getText());
        }
        element = dataSet.getChild("DataPathname");
        if (element != null) {
          setDataPathname(element.getText());
        }
        element = dataSet.getChild("StartDate");
        if (element != null) {
          setStartTime(new HecTime(element.getText()));
        }
        element = dataSet.getChild("EndDate");
        if (element != null) {
          setEndTime(new HecTime(element.getText()));
        }

        HecTime startTime = getStartTime();
        HecTime endTime = getEndTime();

        // reload the data set data
        EventList eventList = getEventList(getDssFileName(), getDataPathname(),
                                           startTime, endTime);
        Sample sample = getDataSample(eventList, startTime, endTime);
        sample.loadResultContent(dataSet);

        element = dataSet.getChild("SampleFrequencyCurve");
        if (element != null) {
          _sampleFrequencyCurve = new FrequencyCurve();
          _sampleFrequencyCurve.loadResultContent(element);
        }

        // the user stats frequency curve is also accepted under the
        // UserFrequencyCurve tag
        element = dataSet.getChild("UserFrequencyCurve");
        if (element != null) {
          _userStatsFrequencyCurve = new FrequencyCurve();
          _userStatsFrequencyCurve.loadResultContent(element);
        }

        // If both tags are present, this later tag replaces the curve read from
        // UserFrequencyCurve. Saving writes only this tag.
        element = dataSet.getChild("UserStatsFrequencyCurve");
        if (element != null) {
          _userStatsFrequencyCurve = new FrequencyCurve();
          _userStatsFrequencyCurve.loadResultContent(element);
        }

        // the user specified frequency curve is also accepted under the
        // GraphicalFrequencyCurve tag
        element = dataSet.getChild("GraphicalFrequencyCurve");
        if (element != null) {
          _userSpecifiedFrequencyCurve = new GraphicalFrequencyCurve();
          _userSpecifiedFrequencyCurve.loadResultContent(element);
        }

        // If both tags are present, this one wins over GraphicalFrequencyCurve. Saving writes only
        // this tag.
        element = dataSet.getChild("UserSpecifiedFrequencyCurve");
        if (element != null) {
          _userSpecifiedFrequencyCurve = new GraphicalFrequencyCurve();
          _userSpecifiedFrequencyCurve.loadResultContent(element);
        }

        element = dataSet.getChild("InterpolatedFrequencyCurve");
        if (element != null) {
          _interpolatedFrequencyCurve = new GraphicalFrequencyCurve();
          _interpolatedFrequencyCurve.loadResultContent(element);
        }

      }
    }
    finally {
      setIsLoadingResults(false);
    }
  }

  /**
   * Add an event to the data set event list.
   */
  void addEvent(Event event) {
    getSampleEventList().add(event);
  }

  /**
   * Delete the matching records from the dss file, then write the event
   * time series.
   */
  void writeEventTimeSeries() {
    String filePath = getDssFilePath();
    String pathname = getDataPathname();

    // delete the existing records, then write the data
    HecDSSUtilities dss = new HecDSSUtilities();
    dss.setDSSFileName(filePath);

    // delete pathnames matching on the A, B, C and F parts
    Vector<String> pathnameList = new Vector<String>();
    DSSPathname path = new DSSPathname(pathname);
    // Records are matched on the A, B, C and F parts, ignoring case. D and E are ignored, so every
    // block of the series is deleted, whatever its date or interval.
    String[] pathnames = dss.getPathnameList(false);
    for (int i = 0; i < pathnames.length; i++) {
      DSSPathname pn = new DSSPathname(pathnames[i]);
      if (pn.aPart().equalsIgnoreCase(path.aPart()) &&
          pn.bPart().equalsIgnoreCase(path.bPart()) &&
          pn.cPart().equalsIgnoreCase(path.cPart()) &&
          pn.fPart().equalsIgnoreCase(path.fPart())) {
        pathnameList.add(pathnames[i]);
      }
    }
    // Deleting first stops records from an earlier run with a different time window from surviving
    // next to the new data.
    dss.delete(pathnameList);
    EventList eventList = getSampleEventList();
    // The event list writes to the full file path from getDssFilePath, not to the stored file
    // name.
    eventList.setDssFileName(filePath);
    eventList.setTimeSeriesPathname(pathname);
    eventList.writeTimeSeries();
  }


///////////////////////////////////////////////////////////////////////////////

  private int _duration = -1;
  private int _numberYearsMissingSomeData = 0;
  private int _numberMissingYears = 0;
}
