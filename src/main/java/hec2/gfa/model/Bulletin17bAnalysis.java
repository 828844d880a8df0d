/*
 * Runs a Bulletin 17b flood-frequency analysis and saves or restores its results as XML elements.
 * A run goes through analyze: it stores the input as the control, writes a report heading and the
 * inputs, builds a fresh DataSet from the control, and reads events for the time window from a DSS
 * file. It then checks the sample size, computes, and saves the result file. The report and data
 * set are built lazily from the control, so setControl must come before getReport or getDataSet.
 * loadResultContent accepts two XML layouts and then applies shared statistics and event-count
 * elements to the data set's sample.
 */
package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

public class Bulletin17bAnalysis extends Analysis {
    /**
     * Built lazily by getDataSet and replaced on each analyze run or result load.
     */
    private DataSet _dataSet = null;
    private Bulletin17bReport _report;
    private FrequencyCurve _frequencyCurve;
    private Bulletin17bResults _results;
    /**
     * Start and end times are created up front and later changed in place, so the getters never
     * return null.
     */
    private HecTime _startTime = new HecTime();
    private HecTime _endTime = new HecTime();

    protected AnalysisType analysisType() {
        return AnalysisType.BULLETIN_17B;
    }


    /**
     * Lazily builds the data set from the current control the first time it is asked for; if there
     * is no control yet, this returns null.
     */
    public DataSet getDataSet() {
        if (_dataSet == null) {
            createDataSet((FrequencyAnalysisInput)getControl());
        }
        return _dataSet;
    }


    /**
     * Replaces _dataSet with a new data set configured from the control (name, DSS file, pathname,
     * log transform, first month of the water year), set to read events from DSS. A null control
     * leaves _dataSet unchanged and returns whatever it already held.
     */
    DataSet createDataSet(FrequencyAnalysisInput control) {
        if (control != null) {
            _dataSet = new DataSet(this);
            _dataSet.setRetrieveEventsFromDSS(true);
            _dataSet.setDataSetName(control.getDataSetName());
            _dataSet.setDssFileName(control.getDssFileName());
            _dataSet.setDataPathname(control.getDataSetPathname());
            _dataSet.setUseLogTransform(control.isUseLogTransform());
            _dataSet.setAnalysisYearFirstMonth(
                                      control.getWaterYearFirstMonth());
        }
        return _dataSet;
    }


    /**
     * No duration data is produced for this analysis type, so callers receive null.
     */
    public List<DurationDataSet> getDurationData() {
        return null;
    }

    /**
     * Wraps the public input in a FrequencyAnalysisInput and runs analyze, which stores it as the
     * control for the report and data set.
     */
    public void compute(Bulletin17bInput inputData) throws GfaException {
        FrequencyAnalysisInput controlData =
                               new FrequencyAnalysisInput(inputData);
        analyze(controlData);
    }


    /**
     * Performs a Bulletin 17b frequency analysis
     * @param inputData Input data used by the frequency analysis
     * @return An AnalysisResult containing the results
     */
    private AnalysisResult analyze(FrequencyAnalysisInput inputData)
                                               throws GfaException {
        // The analysis time is stamped first because writeHeading below prints it.
        setAnalysisTime();
        setControl(inputData);
        FrequencyAnalysisInput control =
                               (FrequencyAnalysisInput)getControl();
        // The high outlier threshold is honoured only when historic data is on and the threshold
        // is positive; for example, a threshold of 50000 with historic data off sets the flag to
        // false.
        control.setUseHighOutlierThreshold(control.isUseHistoricData() &&
                                  control.getHighOutlierThreshold() > 0.);
        AnalysisResult result = new AnalysisResult(this);
        // Clearing _report makes getReport build a new report from this run's control, so the file
        // path and settings of a previous run are not reused.
        resetReport();
        _report = null;
        Bulletin17bReport report = null;
        try {
            report = (Bulletin17bReport)getReport();
            report.setParameterLabel(getParameterLabel());
            report.setParamId(control.getDataSetPathname());
            report.writeHeading(getAnalysisTime());
            report.writeInputData(control);
            // Each run builds a new data set, so events and results from an earlier run don't
            // carry over.
            DataSet dataSet = createDataSet(control);
            HecTime startDate = new HecTime(control.getStartDate());
            HecTime endDate = new HecTime(control.getEndDate());
            EventList eventList = dataSet.getEventList(
                                        control.getDssFileName(),
                                        control.getDataSetPathname(),
                                        startDate, endDate);
            Sample sample = dataSet.getDataSample(eventList,
                                startDate, endDate);
            // At least three sample events are needed; with two, the localized insufficient-data
            // message goes to the report and a GfaException stops the run.
            if (sample.getEventList().size() < 3) {
                String message = GFAI18n.getI18n(
                      "Gfa.Error.InsufficientData").getText();
                getReport().writeError(message);
                throw new GfaException(message);
            }
            // Labels the sample events and statistics with the FLOW parameter before computing, so
            // results carry that parameter name.
            dataSet.getSampleEventList().setParameter("FLOW");
            dataSet.getSampleStatistics().setParameterName("FLOW");
            dataSet.analyze(sample);
            try {
                // The result file lives at the control's project path plus its result file name; a
                // write failure becomes a GfaException whose message names the file.
                result.setResultFilePath(control.getProjectPath(),
                                         control.getResultFileName());
                result.saveContent();
            }
            catch(IOException ioe) {
                String message =
                    GFAI18n.getI18n("Gfa.Error.ResultWrite").getText() +
                    " " + control.getResultFileName();
                _report.writeError(message);
                throw new GfaException(message);
            }
        } catch (GfaException e) {
            if (report != null) {
                report.writeError(e.getLocalizedMessage());
            }
            throw e;
        }
        catch (Exception e) {
            if (report != null) {
                e.printStackTrace(report.getReportWriter());
                e.printStackTrace();
            }
            else {
                e.printStackTrace();
            }
            throw e;
        }
        finally {
            // The report file is closed whether the run succeeds or fails, as long as it was
            // created.
            if (report != null) {
                report.closeFile();
            }
        }
        return result;
    }


    /**
     * Runs the analysis with the caller's statistics in place of computed ones: mean, standard
     * deviation, station skew and the number of systematic events go into a UserStatistics object
     * attached to the control.
     */
    private void compute(Bulletin17bInput inputData,
                                Bulletin17bStatistics stats)
                                throws GfaException {
        FrequencyAnalysisInput controlData =
                               new FrequencyAnalysisInput(inputData);
        UserStatistics userStatistics = new UserStatistics();
        userStatistics.setMean(stats.mean);
        userStatistics.setStandardDeviation(stats.standardDeviation);
        userStatistics.setSkew(stats.stationSkew);
        userStatistics.setNumberYears(stats.numberSystematicEvents);
        controlData.setUserStatistics(userStatistics);
        analyze(controlData);
    }


    /**
     * Returns the number of years spanned by the events, widened by the control's historic start
     * and end years when they are positive and lie outside the event years. For example, events
     * from 1950 to 1990 with a historic start of 1900 and an end of 0 give 1990 - 1900 + 1 = 91.
     * An empty list gives 0. The list is sorted in place by date.
     */
    private int getHistoricPeriod(EventList eventList) {
        int eventCount = eventList.size();
        if (eventCount == 0) return 0;
        eventList.sortByDateAscending();
        Event event = eventList.get(0);
        int startYear = event.getAnalysisYear();
        int endYear = event.getAnalysisYear();
        // After the ascending sort the first event already holds the earliest year, so the loop
        // mainly advances endYear.
        for (int index = 0; index < eventCount; ++index) {
            event = eventList.get(index);
            if (startYear > event.getAnalysisYear()) {
                startYear = event.getAnalysisYear();
            }
            else if (endYear < event.getAnalysisYear()) {
                endYear = event.getAnalysisYear();
            }
        }
        FrequencyAnalysisInput control =
                           (FrequencyAnalysisInput)getControl();
        int historicPeriodStartYear =
                    control.getHistoricPeriodStartYear();
        int historicPeriodEndYear =
                    control.getHistoricPeriodEndYear();
        if (historicPeriodStartYear > 0 &&
            historicPeriodStartYear < startYear) {
            startYear = historicPeriodStartYear;
        }
        if (historicPeriodEndYear > 0 &&
            historicPeriodEndYear > endYear) {
            endYear = historicPeriodEndYear;
        }
        return endYear - startYear + 1;
    }

    /**
     * Gets the Bulletin 17b Report for this object.
     * @return Bulletin 17b Report for this object.
     */
    public Report getReport() throws GfaException {
        // Creates the report once per control, using its report format, variables and report file
        // path; analyze clears _report so each run gets a fresh one. getControl must be set before
        // this is called.
        if (_report == null) {
            _report = new Bulletin17bReport(
                                 getControl().getReportFormat());
            _report.initializeVariables(
                   (FrequencyAnalysisInput)getControl());
            _report.setFilePath(getControl().getProjectPath(),
                               getControl().getReportFileName());
        }
        return _report;
    }


    /**
     * Gets the time at which the analysis starts.
     * @return The time at which the analysis starts.
     */
    public HecTime getStartTime() {
        return _startTime;
    }


    /**
     * Sets the time at which the analysis starts.
     * @param startTime The time at which the analysis starts.
     */
    public void setStartTime(HecTime startTime) {
        // Updates the existing _startTime object through set instead of replacing the reference
        // held by this analysis.
        _startTime.set(startTime);
    }


    /**
     * Gets the time at which the analysis end.
     * @return The time at which the analysis ends.
     */
    public HecTime getEndTime() {
        return _endTime;
    }


    /**
     * Sets the time at which the analysis ends.
     * @param endTime The time at which the analysis ends.
     */
    public void setEndTime(HecTime endTime) {
        // Updates the existing _endTime object through set instead of replacing the reference held
        // by this analysis.
        _endTime.set(endTime);
    }


    /**
     * Writes a Bulletin17bAnalysis element under the parent holding the analysis time, name,
     * description, project path and report file path. The data set then appends its own results;
     * getDataSet may build it from the control first.
     */
    void saveResultContent(Element parent) {
        Element analysisElement =
            new Element("Bulletin17bAnalysis");
        parent.addContent(analysisElement);
        Date date = new Date(getAnalysisTime());
        if (date != null) {
            Element element = new Element("AnalysisTime");
            element.addContent(formatResultDate(date));
            analysisElement.addContent(element);
        }
        Element element = new Element("Name");
        element.addContent(getName());
        analysisElement.addContent(element);
        element = new Element("Description");
        element.addContent(getDescription());
        analysisElement.addContent(element);
        element = new Element("ProjectPath");
        element.addContent(getProjectPath());
        analysisElement.addContent(element);
        element = new Element("ReportFilePath");
        element.addContent(getReportFilePath());
        analysisElement.addContent(element);
        DataSet dataSet = getDataSet();
        dataSet.saveResultContent(analysisElement);
    }


    /**
     * Restores results from one of two layouts: a Bulletin17bAnalysis child whose data set loads
     * itself, or a parent named Bulletin_17B_Results with an Analysis child whose data set fields
     * are read one by one. Missing child elements leave the matching properties unchanged.
     */
    void loadResultContent(Element parent) {
        Element analysisElement =
            parent.getChild("Bulletin17bAnalysis");
        if (analysisElement != null) {
            Element element = analysisElement.getChild("AnalysisTime");
            if (element != null) {
                // AnalysisTime is text in the result date format, parsed back with parseResultDate
                // to match formatResultDate on save.
                Date date = parseResultDate(element.getText());
                setAnalysisTime(date);
            }
            element = analysisElement.getChild("Name");
            if (element != null) {
                setName(element.getText());
            }
            element = analysisElement.getChild("Description");
            if (element != null) {
                setDescription(element.getText());
            }
            element = analysisElement.getChild("ProjectPath");
            if (element != null) {
                setProjectPath(element.getText());
            }
            element = analysisElement.getChild("ReportFilePath");
            if (element != null) {
                setReportFilePath(element.getText());
            }
            // A new data set is created so that loading replaces any data set already held.
            _dataSet = new DataSet(this);
            _dataSet.loadResultContent(analysisElement);
        }
        else if (parent.getName().equalsIgnoreCase("Bulletin_17B_Results")) {
            analysisElement = parent.getChild("Analysis");
            if (analysisElement != null) {
                Element element = analysisElement.getChild("Name");
                if (element != null) {
                    setName(element.getText());
                }
                element = analysisElement.getChild("ComputedTime");
                if (element != null) {
                    // ComputedTime holds a number that is parsed as a long and passed straight to
                    // setAnalysisTime; text that is not an integer throws NumberFormatException.
                    setAnalysisTime(Long.parseLong(element.getText()));
                }
                element = analysisElement.getChild("Description");
                if (element != null) {
                    setDescription(element.getText());
                }
                element = analysisElement.getChild("ProjectPath");
                if (element != null) {
                    setProjectPath(element.getText());
                }
                element = analysisElement.getChild("ReportFilePath");
                if (element != null) {
                    setReportFilePath(element.getText());
                }
                // The data set is rebuilt here from individual elements: the DSS file and log
                // transform setting, then a sample frequency curve with its pathname, parameter,
                // units and confidence levels.
                _dataSet = new DataSet(this);
                Element dataElement = analysisElement.getChild("DataSet");
                if (dataElement != null) {
                    element = dataElement.getChild("DSSFileName");
                    if (element != null) {
                        _dataSet.setDssFileName(element.getText());
                    }
                    element = dataElement.getChild("UseLogTransform");
                    if (element != null) {
                        _dataSet.setUseLogTransform(
                            Boolean.parseBoolean(element.getText()));
                    }
                    FrequencyCurve freqCurve = _dataSet.createSampleFrequencyCurve();
                    element = dataElement.getChild("FrequencyCurvePathname");
                    if (element != null) {
                        freqCurve.setPathname(element.getText());
                    }
                    element = dataElement.getChild("Parameter");
                    if (element != null) {
                        freqCurve.setParameterName(element.getText());
                    }
                    element = dataElement.getChild("Units");
                    if (element != null) {
                        freqCurve.setUnitsLabel(element.getText());
                    }
                    element = dataElement.getChild("UpperConfidenceLevel");
                    if (element != null) {
                        freqCurve.setUpperConfidenceLevel(
                            AnalysisResult.parseDouble(element.getText()));
                    }
                    element = dataElement.getChild("LowerConfidenceLevel");
                    if (element != null) {
                        freqCurve.setLowerConfidenceLevel(
                            AnalysisResult.parseDouble(element.getText())); 
                    }
                    element = dataElement.getChild("PlotPointPathname");
                    if (element != null) {
                        // The plot-position pathname is set on the sample's event list, with true
                        // passed as the second argument.
                        _dataSet.getDataSample().getEventList().
                            setPlotPositionPathname(element.getText(), true);
                    }
                }
            }
        }
        // The Statistics and NumberOfEvents elements are read from the parent itself, not from the
        // analysis element, and are applied to the sample statistics of the data set created
        // above.
        SampleStatistics stats =
            _dataSet.getDataSample().getStatistics();
        Element statsElement = parent.getChild("Statistics");
        if (statsElement != null) {
            Element element =
                statsElement.getChild("StatisticsType");
            if (element != null && element != null) {
                // Statistic type names match without regard to case: Systematic 1, Adjusted 2,
                // Synthetic 3, Conditional 4. Any other name stores 0; for example, "adjusted"
                // stores 2.
                int statisticType = 0;
                String type = element.getText();
                if (type.equalsIgnoreCase("Adjusted")) {
                    statisticType = 2;
                }
                else if (type.equalsIgnoreCase("Conditional")) {
                    statisticType = 4;
                }
                else if (type.equalsIgnoreCase("Synthetic")) {
                    statisticType = 3;
                }
                else if (type.equalsIgnoreCase("Systematic")) {
                    statisticType = 1;
                }
                stats.setStatisticType(statisticType);
            }
            // Each skew and moment value is read with AnalysisResult.parseDouble and set only when
            // its element is present.
            element = statsElement.getChild("Mean");
            if (element != null) {
                stats.setMean(AnalysisResult.parseDouble(element.getText()));
            }
            element = statsElement.getChild("StandardDeviation");
            if (element != null) {
                stats.setStandardDeviation(
                    AnalysisResult.parseDouble(element.getText()));
            }
            element = statsElement.getChild("StationSkew");
            if (element != null) {
                stats.setStationSkew(
                    AnalysisResult.parseDouble(element.getText()));
            }
            element = statsElement.getChild("RegionalSkew");
            if (element != null) {
                stats.setRegionalSkew(
                    AnalysisResult.parseDouble(element.getText()));
            }
            element = statsElement.getChild("WeightedSkew");
            if (element != null) {
                stats.setWeightedSkew(
                    AnalysisResult.parseDouble(element.getText()));
            }
            element = statsElement.getChild("AdoptedSkew");
            if (element != null) {
                stats.setAdoptedSkew(
                    AnalysisResult.parseDouble(element.getText()));
            }
        }
        // Event counts and the historic period are read from NumberOfEvents with
        // AnalysisResult.parseInt, and each count is set only when its element exists.
        statsElement =
            parent.getChild("NumberOfEvents");
        if (statsElement != null) {
            Element element =
                statsElement.getChild("NumberHistoricEvents");
            if (element != null) {
                stats.setNumberHistoricEvents(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberHighOutliers");
            if (element != null) {
                stats.setNumberHighOutliers(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberLowOutliers");
            if (element != null) {
                stats.setNumberLowOutliers(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberZero");
            if (element != null) {
                stats.setNumberZero(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberIncompleteMissing");
            if (element != null) {
                stats.setNumberIncompleteMissing(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberMissing");
            if (element != null) {
                stats.setNumberMissing(AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("NumberSystematicEvents");
            if (element != null) {
                stats.setNumberSystematicEvents(
                    AnalysisResult.parseInt(element.getText()));
            }
            element = statsElement.getChild("HistoricPeriod");
            if (element != null) {
                stats.setHistoricPeriod(
                    AnalysisResult.parseInt(element.getText()));
            }
        }
    }
}
