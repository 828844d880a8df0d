/*
 * Extracts n-day average flows for a list of durations from one DSS time series, picks the highest
 * or lowest average in each analysis year for every duration, and then runs a frequency analysis
 * on each duration's events. The public extractDurationData reads the record, has
 * computeDurationAverageFlow write one averaged series per duration back to DSS, and scans that
 * series year by year with findExtremeEvent to fill DurationDataSet objects. analyze takes those
 * data sets from the input, loads each duration's settings into the one shared control object,
 * checks event dates, and analyzes each set in turn. The time specs object holds the year type,
 * season and date window, which extraction, the event-date check and result saving all share.
 * saveResultContent and loadResultContent persist this state as XML.
 */
package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

/**
 * Analysis holding one DurationDataSet per duration rather than a single data set. Extraction must
 * run, or a result must be loaded, before analyze has data sets to work on.
 */
public class VolumeDurationAnalysis extends Analysis
{
    //  marker value for missing data
    private static final double UNDEFINED = -Float.MAX_VALUE;

    /**
     * Default durations in days. setDurations copies them, so durationArray never shares this
     * array.
     */
    private int[] defaultDurations = {1, 3, 7, 15, 30, 60, 90, 120, 183};
    /**
     * Durations in days. Extraction builds one DurationDataSet per entry, in this order.
     * loadResultContent replaces the array with the durations of the loaded data sets.
     */
    private int[] durationArray;
    private boolean _useDefaultDurations = true;
    /**
     * True selects the highest average in each year and false the lowest. The flag drives
     * findExtremeEvent, the choice of outlier-threshold map in analyze, and the saved EventType
     * element.
     */
    private boolean _isMaximumData = true;
    private String _sourceDataSetName = "";
    private String _sourceDssFileName = "";
    private String _sourcePathname = "";
    /**
     * Year type, season and date window. extractDurationData replaces this object with the copy it
     * worked on, which by then also carries the record start and end times read from DSS.
     */
    private VolumeDurationTimeSpecs _timeSpecs = new VolumeDurationTimeSpecs();
    /**
     * Set by checkEventDates when events fall close to the start of the year or season. analyze
     * clears it at the start of a run and adds a single suggestion to the log after all durations
     * if it is set.
     */
    private boolean _suggestAlterYearSpec;
    /**
     * Milliseconds since the epoch of the last extraction. It holds Long.MIN_VALUE when a loaded
     * result supplied a null date.
     */
    private long _extractionTime;

    /**
     * One entry per duration. Extraction fills it, analyze replaces it with the input's list, and
     * loadResultContent rebuilds it from the saved DataSet elements.
     */
    private List<DurationDataSet> _durationDataList;


    public VolumeDurationAnalysis()
    {
        super();
        // The default durations go through the copying setter, so later changes to durationArray
        // never reach defaultDurations.
        setDurations(defaultDurations);
        _durationDataList = new ArrayList<DurationDataSet>();
    }

    public int[] getDurations()
    {
        // Returns the internal array itself, not a copy. A caller writing into it changes the
        // durations that the next extraction loops over.
        return durationArray;
    }

    public void setDurations(int[] durations)
    {
        // A null argument throws NullPointerException here. Otherwise the values are copied, so
        // later edits to the caller's array have no effect.
        int size = durations.length;
        durationArray = new int[size];
        System.arraycopy(durations, 0, durationArray, 0, size);
    }

    public boolean isMaximumData()
    {
        return _isMaximumData;
    }

    protected void setIsMaximumData(boolean isMaximum)
    {
        _isMaximumData = isMaximum;
    }

    protected String getSourceDataSetName()
    {
        return _sourceDataSetName;
    }

    protected void setSourceDataSetName(String name)
    {
        _sourceDataSetName = name;
    }

    protected String getSourceDssFileName()
    {
        return _sourceDssFileName;
    }

    protected void setSourceDssFileName(String name)
    {
        _sourceDssFileName = name;
    }

    protected String getSourcePathname()
    {
        return _sourcePathname;
    }

    protected void setSourcePathname(String name)
    {
        _sourcePathname = name;
    }

    protected AnalysisYearType getAnalysisYearType()
    {
        // The year-type, season and date accessors below all go through getTimeSpecs. They read
        // and write whichever specs object setTimeSpecs last installed.
        return getTimeSpecs().getAnalysisYearType();
    }

    private void setAnalysisYearType(AnalysisYearType type)
    {
        getTimeSpecs().setAnalysisYearType(type);
    }

    protected HecTime getAnalysisYearFirstDay()
    {
        return getTimeSpecs().getAnalysisYearStartDay();
    }

    private void setAnalysisYearFirstDay(HecTime firstDay)
    {
        getTimeSpecs().setAnalysisYearStartDay(firstDay);
    }

    protected boolean useSeason()
    {
        return (getTimeSpecs().useSeason());
    }

    private void setUseSeason(boolean useSeason)
    {
        getTimeSpecs().setUseSeason(useSeason);
    }

    protected HecTime getSeasonStartDay()
    {
        return getTimeSpecs().getSeasonStartDay();
    }

    private void setSeasonStartDay(HecTime startDay)
    {
        getTimeSpecs().setSeasonStartDay(startDay);
    }

    protected HecTime getSeasonEndDay()
    {
        return getTimeSpecs().getSeasonEndDay();
    }

    private void setSeasonEndDay(HecTime endDay)
    {
        getTimeSpecs().setSeasonEndDay(endDay);
    }

    protected HecTime getRecordStartDate()
    {
        return getTimeSpecs().getRecordStartTime();
    }

    private void setRecordStartDate(HecTime date)
    {
        // The record and user date setters store a fresh HecTime. Later in-place changes to the
        // caller's object, such as the setTime calls made during extraction, do not alter the
        // stored value.
        getTimeSpecs().setRecordStartTime(new HecTime(date));
    }

    protected HecTime getRecordEndDate()
    {
        return getTimeSpecs().getRecordEndTime();
    }

    private void setRecordEndDate(HecTime date)
    {
        getTimeSpecs().setRecordEndTime(new HecTime(date));
    }

    protected HecTime getUserStartDate()
    {
        return getTimeSpecs().getUserStartDate();
    }

    private void setUserStartDate(HecTime date)
    {
        getTimeSpecs().setUserStartDate(new HecTime(date));
    }

    protected HecTime getUserEndDate()
    {
        return getTimeSpecs().getUserEndDate();
    }

    private void setUserEndDate(HecTime date)
    {
        getTimeSpecs().setUserEndDate(new HecTime(date));
    }

    protected boolean useDefaultDurations()
    {
        return _useDefaultDurations;
    }

    private void setUseDefaultDurations(boolean useDefault)
    {
        _useDefaultDurations = useDefault;
    }

    public long getExtractionTime()
    {
        return _extractionTime;
    }

    /**
     * Sets the time of extraction to the current time in milliseconds
     */
    void setExtractionTime()
    {
        _extractionTime = System.currentTimeMillis();
    }

    void setExtractionTime(Date date)
    {
        // A null date is kept as Long.MIN_VALUE rather than left at the previous value.
        if (date != null)
        {
            _extractionTime = date.getTime();
        }
        else
        {
            _extractionTime = Long.MIN_VALUE;
        }
    }

    public List<DurationDataSet> extractDurationData(DurationExtractionSpecs extractionSpecs) throws GfaException, Exception
    {
        // The specs are used as given, but the time specs are rebuilt into a new
        // VolumeDurationTimeSpecs. The private extraction writes its record times into that new
        // object, not into the caller's.
        DataSetSpecification dataSetSpec = extractionSpecs.getDataSetSpecs();
        VolumeDurationTimeSpecs timeSpec = new VolumeDurationTimeSpecs(extractionSpecs.getTimeSpecs());

        setIsMaximumData(extractionSpecs.useMaximum());
        setUseDefaultDurations(extractionSpecs.useDefaultDurations());

        // Default durations replace any list in the specs. Custom durations are copied by
        // setDurations.
        if (useDefaultDurations())
        {
            setDurations(defaultDurations);
        }
        else
        {
            int[] durations = extractionSpecs.getDurations();
            setDurations(durations);
        }

        // This call must come before setTimeSpecs. The private extraction stores the record start
        // and end times into timeSpec, and installing timeSpec afterwards makes those times part
        // of this analysis's state.
        _durationDataList = this.extractDurationData(dataSetSpec, timeSpec);
        setTimeSpecs(timeSpec);

        String resultFilePath = extractionSpecs.getResultFilePath();
        // A result file is written only when a non-empty path is given. Otherwise the extracted
        // list is only returned and kept in _durationDataList.
        if ((resultFilePath != null) && (resultFilePath.length() > 0))
        {
            AnalysisResult result = new AnalysisResult(this);
            result.setResultFilePath(resultFilePath);
            result.saveContent();
        }

        return _durationDataList;
    }

    private List<DurationDataSet> extractDurationData(DataSetSpecification dataSetSpec,
                                                      VolumeDurationTimeSpecs timeSpec) throws GfaException
    {
        // The extraction time is stamped first, even if checkTimeSpecs then throws. checkTimeSpecs
        // throws before any DSS access when an OTHER year type has no start day.
        setExtractionTime();
        checkTimeSpecs(timeSpec);
        // These setters write into the specs object installed at this point. The caller of this
        // method replaces that object with timeSpec once extraction returns.
        setAnalysisYearType(timeSpec.getAnalysisYearType());
        setAnalysisYearFirstDay(timeSpec.getAnalysisYearStartDay());
        setUseSeason(timeSpec.useSeason());
        if (this.useSeason())
        {
            setSeasonStartDay(timeSpec.getSeasonStartDay());
            HecTime seasonEndDate = timeSpec.getSeasonEndDay();
            setSeasonEndDay(seasonEndDate);
        }
        setSourceDataSetName(dataSetSpec.getDataSetName());
        setSourceDssFileName(dataSetSpec.getDssFileName());
        // The D part is replaced by a blank, and the stored source pathname and the uppercased
        // pathname used for reading both carry that blank.
        DSSPathname pathname = new DSSPathname(dataSetSpec.getDataPathname());
        pathname.setDPart(" ");
        setSourcePathname(pathname.getPathname());

        HecTimeSeries ts = new HecTimeSeries();
        TimeSeriesContainer tsContainer = new TimeSeriesContainer();
        ts.setDSSFileName(dataSetSpec.getDssFileName(), true);
        ts.setPathname(pathname.getPathname().toUpperCase());
        // The first read asks for all times with an undefined window. Its only purpose is to learn
        // the record's start and end times, parameter and units.
        ts.setRetrieveAllTimes(true);
        HecTime undefinedTime = new HecTime();
        ts.setTimeWindow(undefinedTime, undefinedTime);
        ts.read(tsContainer, false);
        HecTime time = new HecTime();
        time.set(tsContainer.startTime);
        System.out.println("extractDurationData - Record Start Time = " + time);
        // A copy is stored because the same time object is reused for the end time just below.
        timeSpec.setRecordStartTime(new HecTime(time));
        time.set(tsContainer.endTime);
        System.out.println("extractDurationData - Record   End Time = " + time);
        timeSpec.setRecordEndTime(new HecTime(time));
        String parameter = tsContainer.parameter;
        String units = tsContainer.units;
        // Later reads on this object use explicit start and end times instead of all times.
        ts.setRetrieveAllTimes(false);

        List<DurationDataSet> dataSetList = new ArrayList<DurationDataSet>();
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        // Each data set's window takes the user start or end date when the spec says to use it,
        // and the record bound otherwise. Start and end are chosen independently.
        if (timeSpec.useUserStartDate())
        {
            start = timeSpec.getUserStartDate();
        }
        else
        {
            start = timeSpec.getRecordStartTime();
        }
        if (timeSpec.useUserEndDate())
        {
            end = timeSpec.getUserEndDate();
        }
        else
        {
            end = timeSpec.getRecordEndTime();
        }
        // Builds one data set per duration, in durationArray order, so an index pairs a duration
        // with its data set in the loops below. Events are added directly during extraction rather
        // than read from DSS. Each sample uses the 17B statistics and limits method.
        for (int i = 0; i < durationArray.length; i++)
        {
            DurationDataSet durationData = new DurationDataSet(this);
            durationData.setDuration(durationArray[i]);
            durationData.setIsMaximumData(isMaximumData());
            durationData.setAnalysisYearType(timeSpec.getAnalysisYearType());
            durationData.setAnalysisYearFirstMonth(timeSpec.getAnalysisYearStartMonth());
            durationData.setStartTime(start);
            durationData.setEndTime(end);
            dataSetList.add(durationData);
            durationData.setRetrieveEventsFromDSS(false);
            durationData.setAmendedDataSetName(dataSetSpec.getDataSetName());
            durationData.setDssFileName(dataSetSpec.getDssFileName());
            durationData.setDataPathname(dataSetSpec.getDataPathname());
            // Parameter and units come from the first read, so each event list is labelled like
            // the source series.
            EventList eventList = durationData.getSampleEventList();
            eventList.setParameter(parameter);
            eventList.setParameterUnits(units);
            Sample sample = durationData.getDataSample();
            sample.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);
        }
        // Copies the window into the installed specs. User dates that are not in use are stored as
        // blank HecTime values, and analyze later passes these on to the control.
        this.setRecordStartDate(timeSpec.getRecordStartTime());
        this.setRecordEndDate(timeSpec.getRecordEndTime());
        if (timeSpec.useUserStartDate())
            this.setUserStartDate(timeSpec.getUserStartDate());
        else
            this.setUserStartDate(new HecTime());
        if (timeSpec.useUserEndDate())
            this.setUserEndDate(timeSpec.getUserEndDate());
        else
            this.setUserEndDate(new HecTime());


        // The first analysis-year window starts at minute 0001 of the initial start day. It ends
        // at 2400 of the matching year-end day, so both end days are whole.
        HecTime startTime = timeSpec.getInitialStartTime();
        System.out.println("extractDurationData - Start Time = " + startTime);
        startTime.setTime("0001");
        System.out.println("extractDurationData - Start Time = " + startTime);
        HecTime endTime = timeSpec.getYearEndTime(startTime);
        endTime.setTime("2400");
        System.out.println("extractDurationData -   End Time = " + endTime);
        int durationCount = dataSetList.size();

        // The overall extraction end follows the same user-or-record choice as each data set's end
        // time.
        HecTime extractEndTime;
        if (timeSpec.useUserEndDate())
        {
            extractEndTime = timeSpec.getUserEndDate();
            System.out.println("extractDurationData -1- Extract End Time = " + extractEndTime);
        }
        else
        {
            extractEndTime = timeSpec.getRecordEndTime();
            System.out.println("extractDurationData -2- Extract End Time = " + extractEndTime);
        }
        // Setting 2400 makes the last day inclusive. The year loop keeps running while a window's
        // start is on or before this time.
        extractEndTime.setTime("2400");
        System.out.println("extractDurationData -3- Extract End Time = " + extractEndTime);

        // Saved copy of the first window start. It is restored for each duration because the year
        // loop advances startTime in place.
        HecTime extractStartTime = new HecTime(startTime);

        // The second read covers only the record's span. That one container feeds the averaging
        // for every duration.
        tsContainer = new TimeSeriesContainer();
        ts.setStartTime(timeSpec.getRecordStartTime());
        ts.setEndTime(timeSpec.getRecordEndTime());
        ts.read(tsContainer, false);
        HecTimeSeries averageFlowTS = new HecTimeSeries();
        for (int index = 0; index < durationCount; index++)
        {
            DurationDataSet durationData = dataSetList.get(index);
            int duration = durationData.getDuration();
            // Writes a VOL_DUR averaged series to DSS and returns it. It returns null when the
            // data interval is longer than the duration, and that duration's data set then gets no
            // events and keeps zero missing-year counts.
            TimeSeriesContainer averageTsc = this.computeDurationAverageFlow(tsContainer, duration);
            if (averageTsc == null)
                continue;
            startTime.set(extractStartTime);
            endTime.set(timeSpec.getYearEndTime(startTime));
            endTime.setTime("2400");
            // The yearly reads below come from the averaged series just written, addressed by its
            // file name and full pathname.
            averageFlowTS.setDSSFileName(averageTsc.fileName);
            averageFlowTS.setPathname(averageTsc.fullName);
            // yearsMissingData counts years that have any missing value. numberMissingYears counts
            // years with no valid value at all. A fully missing year raises both counts, while a
            // year with some valid values raises only the first and still yields an event.
            int yearsMissingData = 0;
            int numberMissingYears = 0;
            // Each pass covers one analysis-year window. The end is clamped to extractEndTime, so
            // a partial last year is still read.
            while (startTime.lessThanEqualTo(extractEndTime))
            {
                System.out.println("extractDurationData - Start Time = " + startTime);
                System.out.println("extractDurationData -   End Time = " + endTime);
                averageFlowTS.setStartTime(startTime);
                averageFlowTS.setEndTime(endTime);
                averageTsc = new TimeSeriesContainer();
                averageFlowTS.read(averageTsc, false);
                boolean haveData = false;
                boolean missingData = false;
                Event event = null;
                // The scan stops once both a missing value and a valid value have been seen,
                // because nothing later can change either flag.
                for (int i = 0; i < averageTsc.numberValues; i++)
                {
                    if (averageTsc.values[i] == UNDEFINED)
                        missingData = true;
                    else
                        haveData = true;

                    if (missingData && haveData)
                        break;
                }
                if (missingData)
                    yearsMissingData++;
                if (haveData)
                {
                    // The season is applied to copies. startTime and endTime drive the stepping
                    // from year to year, so they stay on whole-year bounds.
                    HecTime seasonStartTime = new HecTime(startTime);
                    HecTime seasonEndTime = new HecTime(endTime);
                    timeSpec.adjustForSeason(seasonStartTime, seasonEndTime);
                    event = this.findExtremeEvent(averageTsc, seasonStartTime, seasonEndTime);
                    if (event != null)
                    {
                        // findExtremeEvent returns null when the season window holds no valid
                        // value. In that case the year adds no event and is not counted as
                        // missing.
                        event.setSystematic(true);      //  all events are "systematic" for duration analysis
                        durationData.addEvent(event);
                    }
                }
                else
                    numberMissingYears++;

                // Both bounds move forward one calendar year together. Only the end is clamped, so
                // the final window can be shorter than a year.
                incrementYear(startTime);
                incrementYear(endTime);
                if (endTime.greaterThan(extractEndTime))
                {
                    endTime.set(extractEndTime);
                }
            }
            durationData.setNumberYearsMissingSomeData(yearsMissingData);
            durationData.setNumberMissingYears(numberMissingYears);
        }

        // The event series are written only after every duration has been extracted.
        for (int index = 0; index < durationCount; index++)
        {
            DurationDataSet durationData = dataSetList.get(index);
            durationData.writeEventTimeSeries();
        }

        return dataSetList;
    }

    private void checkTimeSpecs(VolumeDurationTimeSpecs timeSpec) throws GfaException
    {
        // Only the OTHER year type needs an explicit first day. Other types pass without any
        // check.
        if (timeSpec.getAnalysisYearType().equals(AnalysisYearType.OTHER))
        {
            if (!timeSpec.getAnalysisYearStartDay().isDateDefined())
            {
                String message = GFAI18n.getI18n("Gfa.Error.NoStartDate").getText();
                throw new GfaException(message);
            }
        }
    }

    private void incrementYear(HecTime date)
    {
        // Moves the date forward one calendar year while keeping month, day and minutes since
        // midnight. For example, 1 Oct 2000 at 0001 becomes 1 Oct 2001 at 0001.
        int day = date.day();
        int month = date.month();
        int year = date.year();
        int minutes = date.minutesSinceMidnight();
        year++;
        date.setYearMonthDay(year, month, day, minutes);
    }

    private Event findExtremeEvent(TimeSeriesContainer tsc,
                                   HecTime seasonStartTime,
                                   HecTime seasonEndTime)
    {
        // Returns the highest or lowest valid value whose time lies in the window from
        // seasonStartTime to seasonEndTime, both ends included, together with that time. It
        // returns null when no valid value lies there.
        boolean foundEvent = false;
        int eventTime = 0;
        // The container's integer times are compared directly with these HecTime values.
        int startTime = seasonStartTime.value();
        int endTime = seasonEndTime.value();
        double[] values = tsc.values;
        int[] times = tsc.times;
        // The count is taken from the times array, not from numberValues.
        int numberValues = times.length;
        int index = 0;

        //  position on first value within the specified time window
        while ((index < numberValues) && (times[index] < startTime))
        {
            index++;
        }

        double eventValue;
        if (isMaximumData())
        {
            // The starting value is below any value the maximum search can pick. Because the
            // comparison is strict, the earliest time wins among equal maxima.
            double maxValue = -1.0E20;
            for (int j = index; (j < numberValues) && (times[j] <= endTime); j++)
            {
                if (values[j] != UNDEFINED)
                {
                    if (values[j] > maxValue)
                    {
                        maxValue = values[j];
                        eventTime = times[j];
                        foundEvent = true;
                    }
                }
            }
            eventValue = maxValue;
        }
        else
        {
            // Mirror of the maximum search: the starting value sits above any value it can pick,
            // and the earliest time wins among equal minima.
            double minValue = 1.0E20;
            for (int j = index; (j < numberValues) && (times[j] <= endTime); j++)
            {
                if (values[j] != UNDEFINED)
                {
                    if (values[j] < minValue)
                    {
                        minValue = values[j];
                        eventTime = times[j];
                        foundEvent = true;
                    }
                }
            }
            eventValue = minValue;
        }
        // foundEvent stays false when every value in the window is the missing marker.
        if (foundEvent)
        {
            HecTime time = new HecTime(1);
            time.set(eventTime);
            return new Event(time, eventValue);
        }
        return null;
    }

    /**
     * Computes average flow for duration.
     * tsContainer must contain either INST-VAL or PER-AVER data.  Is assumed
     * that intervals are uniform and equal to the interval attribute associated with tsContainer.
     * @param tsContainer - input time series data
     * @param duration - averaging period in days
     * @return time series container with average flow data, or null if the interval exceeds the duration
     */
    private TimeSeriesContainer computeDurationAverageFlow(TimeSeriesContainer tsContainer, int duration) throws GfaException
    {
        // The averaged values replace tsc.values instead of being written into the array. This
        // leaves the shared input container unchanged for the next duration.
        TimeSeriesContainer tsc = (TimeSeriesContainer)tsContainer.clone();
        if (tsc.interval <= 0)
        {
            String message = GFAI18n.getI18n("Gfa.VolDur.Undefined.Interval").format(tsContainer.fullName);
            throw new GfaException(message);
        }

        // Duration in days times 1440 minutes per day, divided by the interval in minutes. For
        // example, a 3-day duration at a daily interval of 1440 gives 3 periods, and a 1-day
        // duration at 60 gives 24. Integer division gives 0 whenever the interval exceeds the
        // duration.
        int numberPeriods = duration * 1440 / tsc.interval;
        if (numberPeriods == 0)
        {
            Object[] args = new Object[2];
            args[0] = tsc.interval;
            args[1] = duration;
            String message = GFAI18n.getI18n("Gfa.VolDur.Interval.Warning").format(args);

            // Extraction runs before any control is set, and then there is no report to warn in.
            if (getControl() != null)
                getReport().writeWarning(message);
            else
                System.out.println(message);
            // Callers treat null as "no data for this duration" and skip it.
            return null;
        }

        double[] values = tsc.values;
        // sums is aligned with the input times. Slot j holds the average of the window that ends
        // at value j.
        double[] sums = new double[values.length];
        // The first numberPeriods-1 slots cannot hold a full window, so they are marked missing.
        for (int j = 0; j < numberPeriods - 1; j++)
        {
            sums[j] = UNDEFINED;
        }

        double sum = 0.0;
        // Period averages are summed over the last numberPeriods values, ending at j. For example,
        // with numberPeriods 3 and values 10, 20, 30, 40, slot 2 gets 60 and slot 3 gets 90, which
        // become 20 and 30 after the division below. Any missing value in a window marks that slot
        // missing.
        if (tsc.type.equalsIgnoreCase("PER-AVER"))
        {
            for (int j = numberPeriods - 1; j < sums.length; j++)
            {
                sum = 0.0;
                for (int i = j - numberPeriods + 1; i <= j; i++)
                {
                    if (values[i] == UNDEFINED)
                    {
                        sum = UNDEFINED;
                        break;
                    }
                    sum += values[i];
                }
                sums[j] = sum;
            }
        }
        else if (tsc.type.equalsIgnoreCase("INST-VAL"))
        {
            // Instantaneous data need numberPeriods+1 points, so slot numberPeriods-1 is also
            // missing. Each later slot sums trapezoids between consecutive points. For example,
            // with numberPeriods 2 and values 10, 20, 30, slot 2 gets 15 + 25 = 40, which becomes
            // 20 after the division.
            sums[numberPeriods - 1] = UNDEFINED;
            for (int j = numberPeriods; j < sums.length; j++)
            {
                sum = 0.0;
                // The window is marked missing when any of values[j-numberPeriods] through
                // values[j] is the missing marker.
                if (values[j - numberPeriods] != UNDEFINED)
                {
                    for (int i = j - numberPeriods; i < j; i++)
                    {
                        if (values[i + 1] == UNDEFINED)
                        {
                            sum = UNDEFINED;
                            break;
                        }
                        sum += 0.5 * (values[i] + values[i + 1]);
                    }
                    sums[j] = sum;
                }
                else
                    sums[j] = UNDEFINED;
            }
        }
        else
        {
            String message = GFAI18n.getI18n("Gfa.VolDur.Invalid.Type").format(tsContainer.fullName);
            throw new GfaException(message);
        }

        // Missing slots keep the marker. Every other slot becomes a mean over numberPeriods
        // periods.
        for (int i = 0; i < sums.length; i++)
        {
            if (sums[i] != UNDEFINED)
                sums[i] /= numberPeriods;
        }
        tsc.values = sums;
        // The F part combines the analysis name and the duration, so each duration of each named
        // analysis writes its own series.
        tsc.version = "VOL_DUR_" + getName() + "_" + Integer.toString(duration) + "-Day Flow";
        // The pathname is built from the container's A, B and C parts, its interval, and the new F
        // part. fullName is updated so the extraction can read the written series back.
        HecTimeSeries ts = new HecTimeSeries();
        ts.setDSSFileName(tsc.fileName);
        ts.setAPart(tsc.watershed);
        ts.setBPart(tsc.location);
        ts.setCPart(tsc.parameter);
        ts.setInterval(tsc.interval);
        ts.setFPart(tsc.version);
        tsc.fullName = ts.pathname();
        ts.write(tsc);

        return tsc;
    }


    @Override
    protected AnalysisType analysisType()
    {
        return AnalysisType.VOLUME_DURATION;
    }

    /****************************************************/
    /*                                                  */
    /*  Methods defined here:                           */
    /*    analyze                                       */
    /*                                                  */
    /****************************************************/

    /**
     * Performs a duration analysis.
     * Performs all computations for the duration volume analysis after all the 
     * required information has been entered by the user
     * 
     * @param inputData - information needed to perform the analysis
     * @return results
     */
    public AnalysisResult analyze(VolumeDurationAnalysisInput inputData) throws GfaException, Exception
    {
        // The control must be set first, because getReport and the report writes below read their
        // format, paths and settings from it.
        this.setControl(inputData);
        FrequencyAnalysisInput control = (FrequencyAnalysisInput)getControl();
        // Blank user dates stored during extraction pass through unchanged when the user window
        // was not used.
        control.setStartDate(getUserStartDate());
        control.setEndDate(getUserEndDate());

        // Skew settings apply only to Pearson III. Any other distribution runs with skew type
        // NONE.
        if (!(control.getDistributionType().equals(DistributionType.PEARSON3))) {
            control.setSkewType(SkewType.NONE);
        }

        AnalysisResult result = this.getResult(control.getProjectPath(), control.getResultFileName());

        // Clears the state of any earlier run: the message log, the suggestion flag, the analysis
        // time, and the report. getReport builds a new report only while _report is null.
        clearMessageLog();
        this.setSuggestAlterYearSpec(false);
        setAnalysisTime();
        this.setName(control.getAnalysisName());
        this.setDescription(control.getDescription());
        resetReport();
        VolumeDurationReport report = null;
        try
        {
            report = (VolumeDurationReport)getReport();
            report.setParameterLabel(this.getParameterLabel());
            report.setParamId(this.getSourcePathname());
            report.writeInputData(inputData, this);

            // Each map is keyed by duration in days. Absent entries are handled per duration in
            // the loop below.
            Map<Integer, SkewParameters> skewParameterMap = inputData.getSkewParameterMap();
            Map<Integer, UserStatistics> userStatisticMap = inputData.getUserStatisticMap();
            Map<Integer, double[]> graphicalOrdinateMap = inputData.getGraphicalOrdinateMap();
            Map<Integer, Double> lowOutlierThresholdMap = inputData.getLowOutlierThresholdMap();
            Map<Integer, Double> highThresholdMap = inputData.getHighThresholdMap();
            Map<Integer, EventList> historicEventMap = inputData.getHistoricEventMap();

            FrequencyCurveParameters freqParameters = control.getFrequencyCurveParameters();


            //  Get Data and Perform Analysis
        
            _durationDataList = inputData.getDurationData();

            int durationCount = _durationDataList.size();
            // Old frequency curves are deleted once, using the first data set's file. A non-empty
            // pathname from the curve parameters takes precedence over the data set's own
            // pathname.
            DurationDataSet dataSet = _durationDataList.get(0);
            if (dataSet != null)
            {
                String pathname = freqParameters.getFreqCurvePathname();
                if ((pathname == null) || (pathname.length() == 0))
                {
                    pathname = dataSet.getDataPathname();
                }
                this.deleteOldFrequencyCurves(dataSet.getDssFilePath(), pathname);
            }
            // Durations are analyzed in list order, and all of them share one control object.
            for (int index = 0; index < durationCount; index++)
            {
                dataSet = _durationDataList.get(index);
                dataSet.setAnalysis(this);
                dataSet.setUseLogTransform(control.isUseLogTransform());
                report.setDataSetName(dataSet.getDataSetName());
                HecTime startTime = dataSet.getStartTime();
                HecTime endTime = dataSet.getEndTime();
                EventList eventList = dataSet.getEventList(dataSet.getDssFileName(), dataSet.getDataPathname(), startTime, endTime);
                Sample sample = dataSet.getDataSample(eventList, startTime, endTime);
                if (sample.getEventList().size() < 3)               //  make sure we have at least three events.  if not, then do not perform the analysis
                {
                    // The exception leaves the loop, so any later durations are not analyzed and
                    // no result file is saved.
                    String message = GFAI18n.getI18n("Gfa.Error.InsufficientData").getText();
                    this.getReport().writeError(message);
                    throw new GfaException(message);
                }
                // Years with no valid value make the record broken. The count is passed to the
                // sample statistics as the number missing.
                int numberMissingYears = dataSet.getNumberMissingYears();
                if (numberMissingYears > 0)
                {
                    sample.getEventList().setIsBrokenRecord(true);
                    sample.getStatistics().setNumberMissing(numberMissingYears);
                }
                
                //  Set all data in the control object that the user can specify - use values from the input data for this duration
                Integer duration = dataSet.getDuration();
                
                //   Regional Skew
                SkewParameters skewParameters = skewParameterMap.get(duration);
                // Regional skew and user statistics are set on every pass. A duration with no map
                // entry therefore gets NaN skew or unused statistics instead of the previous
                // duration's values.
                if (skewParameters != null)
                {
                    control.setRegionalSkew(skewParameters.getRegionalSkew());
                    control.setRegionalSkewMSE(skewParameters.getRegionalSkewMSE());
                }
                else
                {
                    control.setRegionalSkew(Double.NaN);
                    control.setRegionalSkewMSE(Double.NaN);
                }
                
                //   User Statistics
                UserStatistics userStatistics = userStatisticMap.get(duration);
                if (userStatistics == null)
                {
                    userStatistics = new UserStatistics();
                    userStatistics.setUseMean(false);
                    userStatistics.setUseStandardDeviation(false);
                    userStatistics.setUseSkew(false);
                }
                control.setUserStatistics(userStatistics);
                
                //   Graphical Ordinates
                if (freqParameters.useUserGraphicalOrdinates())
                {
                    // A duration absent from the ordinate map sets null ordinates.
                    freqParameters.setGraphicalOrdinates(graphicalOrdinateMap.get(duration));
                }
                
                //   Outlier Threshold(s) / Historic Data Value(s)
                if (this.isMaximumData())
                {
                    // For maximum data, the low outlier threshold comes from the low map, and
                    // historic data use the high map as their threshold. Minimum data mirror this
                    // pairing. An absent threshold becomes 0.0.
                    if (control.isUseLowOutlierThreshold())
                    {
                        Double lowOutlierThreshold = lowOutlierThresholdMap.get(duration);
                        double thresholdValue = 0.0;
                        if (lowOutlierThreshold != null)
                            thresholdValue = lowOutlierThreshold.doubleValue();
                        control.setLowOutlierThreshold(thresholdValue);
                    }
                    if (control.isUseHistoricData())
                    {
                        Double highThreshold = highThresholdMap.get(duration);
                        double highThresholdValue = 0.0;
                        if (highThreshold != null)
                        {
                            highThresholdValue = highThreshold.doubleValue();
                            // Only a positive high threshold switches the high outlier test on.
                            if (highThresholdValue > 0.0)
                                control.setUseHighOutlierThreshold(true);
                        }
                        control.setHighOutlierThreshold(highThresholdValue);
                        EventList historicEventList = historicEventMap.get(duration);
                        control.setHistoricEventList(historicEventList);
                    }
                }
                else
                {
                    // Mirror of the maximum case. The high map supplies the outlier threshold, and
                    // the low map supplies the historic threshold and its low outlier switch.
                    if (control.isUseHighOutlierThreshold())
                    {
                        Double highOutlierThreshold = highThresholdMap.get(duration);
                        double thresholdValue = 0.0;
                        if (highOutlierThreshold != null)
                            thresholdValue = highOutlierThreshold.doubleValue();
                        control.setHighOutlierThreshold(thresholdValue);
                    }
                    if (control.isUseHistoricData())
                    {
                        Double lowThreshold = lowOutlierThresholdMap.get(duration);
                        double lowThresholdValue = 0.0;
                        if (lowThreshold != null)
                        {
                            lowThresholdValue = lowThreshold.doubleValue();
                            if (lowThresholdValue > 0.0)
                                control.setUseLowOutlierThreshold(true);
                        }
                        control.setLowOutlierThreshold(lowThresholdValue);
                        EventList historicEventList = historicEventMap.get(duration);
                        control.setHistoricEventList(historicEventList);
                    }
                }
                
                Object[] args = new Object[2];
                args[0] = dataSet.getDuration();
                if (this.isMaximumData())
                    args[1] = GFAI18n.getI18n("Gfa.VolDur.Maximum").getText();
                else
                    args[1] = GFAI18n.getI18n("Gfa.VolDur.Minimum").getText();
                // Heading that names the duration and whether annual maxima or minima are
                // analyzed.
                String message = GFAI18n.getI18n("Gfa.VolDur.Duration.Heading").format(args);
                report.writeMessage("\n\n");
                report.writeDoubleSeparator();
                report.writeMessage(message);
                report.writeDoubleSeparator();
                if (dataSet.getNumberMissingYears() > 0)
                {
                    args[0] = dataSet.getNumberMissingYears();
                    message = GFAI18n.getI18n("Gfa.VolDur.BrokenRecord").format(args);
                    report.writeNote(message);
                }
                // This note is written for every duration, even when the count is zero.
                args[0] = dataSet.getNumberYearsMissingSomeData();
                message = GFAI18n.getI18n("Gfa.VolDur.MissingYears").format(args);
                report.writeNote(message);
                // The check sorts the sample's event list by date before analyze uses it. It may
                // also set the flag for the suggestion to change the year specification.
                this.checkEventDates(sample.getEventList(), duration);
                dataSet.analyze(sample);
            }
            // The suggestion is logged once, however many durations triggered it.
            if (_suggestAlterYearSpec)
            {
                String message = GFAI18n.getI18n("Gfa.VolDur.SuggestAlterYearSpec").getText();
                addMessageToLog(message);
            }
            try
            {
                result.setResultFilePath(control.getProjectPath(), control.getResultFileName());
                result.saveContent();
            }
            catch (IOException ioe)
            {
                // The I/O failure becomes a GfaException, so the catch below also writes it to the
                // report.
                String message = GFAI18n.getI18n("Gfa.Error.ResultWrite").getText() + " " + control.getResultFileName();
                _report.writeError(message);
                throw new GfaException(message);
            }
        }
        catch (GfaException e)
        {
            // Errors are written to the report and then rethrown to the caller.
            if (report != null)
            {
                report.writeError(e.getLocalizedMessage());
            }
            throw e;
        }
        finally
        {
            // The report file is closed on success and on any exception.
            if (report != null)
            {
                report.closeFile();
            }
        }

        return result;
    }

    private void checkEventDates(EventList eventList, int duration) throws GfaException
    {
        // Extra days added past the start of the year or season when the test window is built.
        int DAYS_TO_DURATION_START = 5;
        VolumeDurationTimeSpecs timeSpecs = getTimeSpecs();
        // The season start replaces the year start when a season is in use, so the warning refers
        // to the start of the window actually analyzed.
        HecTime startDate = timeSpecs.getAnalysisYearStartDay();
        
        if (this.useSeason())
        {
            startDate = timeSpecs.getSeasonStartDay();
        }

        int startDay = startDate.day();
        int startMonth = startDate.month();
        HecTime testDate = new HecTime();
        int counter = 0;
        int eventYear, startYear, eventMonth;

        eventList.sortByDateAscending();        //  sort the events by date
        for (int index = 0; index < eventList.size(); index++)
        {
            Event event = eventList.get(index);
            HecTime eventTime = event.getTime();
            eventYear = eventTime.year();
            startYear = eventYear;
            eventMonth = eventTime.month();
            // Only months are compared when choosing the start year. An event in an earlier month
            // belongs to the year that started the previous calendar year.
            if (eventMonth < startMonth)        //  events that occur before the start month should be considered from the previous year
                startYear--;
            // Minute 1440 places the test at the end of the start day.
            testDate.setYearMonthDay(startYear, startMonth, startDay, 1440);
            // For example, with a 1 Oct start and a 7-day duration, the test date is 12 Oct at
            // 2400 (5 + 7 - 1 = 11 days later). An event on 9 Oct 2000 is counted; one on 20 Oct,
            // or in March 2001 (whose start year is 2000), is not.
            testDate.addDays(DAYS_TO_DURATION_START + duration - 1);
            if (eventTime.lessThanEqualTo(testDate))
            {
                counter++;
            }
        }
        
        if (counter > 0)
        {
            // The message reports the count of early events, the day span 5 + duration, and the
            // duration.
            Object[] args = new Object[3];
            args[0] = counter;
            args[1] = DAYS_TO_DURATION_START + duration;
            args[2] = duration;
            String message;
            if (useSeason())
            {
                message = GFAI18n.getI18n("Gfa.VolDur.EventsNearSeasonStart").format(args);
            }
            else
            {
                message = GFAI18n.getI18n("Gfa.VolDur.EventsNearYearStart").format(args);
            }
            // Warns in the report, logs the same warning with a prefix, and writes the
            // year-specification suggestion to the report each time this check finds events.
            getReport().writeWarning(message);
            String logMessage = GFAI18n.getI18n("Gfa.Warning").getText() + " " + message;
            addMessageToLog(logMessage);
            message = GFAI18n.getI18n("Gfa.VolDur.SuggestAlterYearSpec").getText();
            getReport().writeMessage(message);
            setSuggestAlterYearSpec(true);
        }
    }

    @Override
    public DataSet getDataSet()
    {
        // Always returns null, because this analysis keeps one data set per duration in
        // getDurationData instead.
        return null;
    }

    @Override
    public List<DurationDataSet> getDurationData()
    {
        return _durationDataList;
    }

    @Override
    public Report getReport() throws GfaException
    {
        // Builds the report lazily. A control must already be set, which is why
        // computeDurationAverageFlow checks getControl before using the report.
        if (_report == null)
        {
            _report = new VolumeDurationReport(getControl().getReportFormat());
            _report.initializeVariables((FrequencyAnalysisInput)getControl());
            _report.setFilePath(getControl().getProjectPath(), getControl().getReportFileName());
            _report.writeHeading(getAnalysisTime());
        }
        return _report;
    }

    @Override
    void saveResultContent(Element parent)
    {
        Element analysisElement = new Element("VolumeDurationAnalysis");
        parent.addContent(analysisElement);

        // The extraction time is always written, whatever its value.
        Date date = new Date(this.getExtractionTime());
        Element element;
        if (date != null)
        {
            element = new Element("ExtractionTime");
            element.addContent(formatResultDate(date));
            analysisElement.addContent(element);
        }

        long analysisTime = this.getAnalysisTime();
        // Analysis times are written only when above this fixed cutoff. Smaller values are left
        // out.
        if (analysisTime > 1184369706890L)      //  is this a valid time to save?
        {
            date = new Date(analysisTime);
            if (date != null)
            {
                element = new Element("AnalysisTime");
                element.addContent(formatResultDate(date));
                analysisElement.addContent(element);
            }
        }

        element = new Element("Name");
        element.addContent(getName());
        analysisElement.addContent(element);
        element = new Element("Description");
        element.addContent(getDescription());
        analysisElement.addContent(element);
        element = new Element("DataSetName");
        element.addContent(getSourceDataSetName());
        analysisElement.addContent(element);
        element = new Element("DssFileName");
        element.addContent(getSourceDssFileName());
        analysisElement.addContent(element);
        element = new Element("DataPathname");
        element.addContent(getSourcePathname());
        analysisElement.addContent(element);
        element = new Element("ProjectPath");
        element.addContent(this.getProjectPath());
        analysisElement.addContent(element);
        element = new Element("ReportFilePath");
        element.addContent(this.getReportFilePath());
        analysisElement.addContent(element);
        element = new Element("EventType");
        if (isMaximumData())
            element.addContent("High");
        else
            element.addContent("Low");
        analysisElement.addContent(element);

        // The time specs write their own elements under the analysis element.
        getTimeSpecs().saveResultContent(analysisElement);

        element = new Element("UseDefaultDurations");
        element.addContent(Boolean.toString(this.useDefaultDurations()));
        analysisElement.addContent(element);

        // Each data set writes its own DataSet element. loadResultContent reads these back in
        // document order.
        int count = _durationDataList.size();
        for (int index = 0; index < count; index++)
        {
            DurationDataSet dataSet = _durationDataList.get(index);
            dataSet.saveResultContent(analysisElement);
        }
        List<String> messageLog = getMessageLog();
        count = messageLog.size();
        for (int index = 0; index < count; index++)
        {
            element = new Element("Message");
            element.addContent(messageLog.get(index));
            analysisElement.addContent(element);
        }
    }

    @Override
    void loadResultContent(Element parent)
    {
        // Elements that are absent leave the matching field unchanged, apart from the user dates
        // and the data-set list, which are always replaced.
        Element element, analysisElement = parent.getChild("VolumeDurationAnalysis");
        if (analysisElement != null)
        {
            element = analysisElement.getChild("ExtractionTime");
            if (element != null)
            {
                Date date = parseResultDate(element.getText());
                setExtractionTime(date);
            }
            element = analysisElement.getChild("AnalysisTime");
            if (element != null)
            {
                Date date = parseResultDate(element.getText());
                setAnalysisTime(date);
            }
            element = analysisElement.getChild("Name");
            if (element != null)
            {
                setName(element.getText());
            }
            element = analysisElement.getChild("Description");
            if (element != null)
            {
                setDescription(element.getText());
            }
            element = analysisElement.getChild("DataSetName");
            if (element != null)
            {
                this.setSourceDataSetName(element.getText());
            }
            element = analysisElement.getChild("DssFileName");
            if (element != null)
            {
                this.setSourceDssFileName(element.getText());
            }
            element = analysisElement.getChild("DataPathname");
            if (element != null)
            {
                this.setSourcePathname(element.getText());
            }
            element = analysisElement.getChild("ProjectPath");
            if (element != null)
            {
                setProjectPath(element.getText());
            }
            element = analysisElement.getChild("ReportFilePath");
            if (element != null)
            {
                setReportFilePath(element.getText());
            }
            element = analysisElement.getChild("EventType");
            if (element != null)
            {
                String type = element.getText();
                // Text other than High or Low leaves the max/min flag as it was.
                if (type.equalsIgnoreCase("High"))
                    setIsMaximumData(true);
                else if (type.equalsIgnoreCase("Low"))
                    setIsMaximumData(false);
            }
            // Individual year-type, season and record-date elements are applied when present. A
            // TimeSpecs element, read after them, loads into the same specs object.
            element = analysisElement.getChild("AnalysisYearType");
            if (element != null)
            {
                AnalysisYearType type = AnalysisYearType.valueOf(element.getText());
                this.setAnalysisYearType(type);
                if (type.equals(AnalysisYearType.OTHER))
                {
                    String value = element.getAttributeValue("FirstDay");
                    if ((value != null) && (value.length() > 0))
                        this.setAnalysisYearFirstDay(new HecTime(value));
                }
            }
            element = analysisElement.getChild("UseSeason");
            if (element != null)
            {
                this.setUseSeason(Boolean.parseBoolean(element.getText()));
                if (this.useSeason())
                {
                    String value = element.getAttributeValue("StartDay");
                    if ((value != null) && (value.length() > 0))
                        this.setSeasonStartDay(new HecTime(value));
                    value = element.getAttributeValue("EndDay");
                    if ((value != null) && (value.length() > 0))
                        this.setSeasonEndDay(new HecTime(value));
                }
            }
            element = analysisElement.getChild("RecordStartDate");
            if (element != null)
            {
                this.setRecordStartDate(new HecTime(element.getText()));
            }
            element = analysisElement.getChild("RecordEndDate");
            if (element != null)
            {
                this.setRecordEndDate(new HecTime(element.getText()));
            }
            // A missing UserStartDate or UserEndDate element stores a blank HecTime.
            HecTime date = new HecTime();
            element = analysisElement.getChild("UserStartDate");
            if (element != null)
            {
                date.set(element.getText());
            }
            this.setUserStartDate(date);
            date = new HecTime();
            element = analysisElement.getChild("UserEndDate");
            if (element != null)
            {
                date.set(element.getText());
            }
            this.setUserEndDate(date);

            element = analysisElement.getChild("TimeSpecs");
            if (element != null)
            {
                VolumeDurationTimeSpecs timeSpecs = this.getTimeSpecs();
                // A specs object is created only if none is installed.
                if (timeSpecs == null)
                {
                    timeSpecs = new VolumeDurationTimeSpecs();
                    this.setTimeSpecs(timeSpecs);
                }
                timeSpecs.loadResultContent(element);
            }
            element = analysisElement.getChild("UseDefaultDurations");
            if (element != null)
            {
                setUseDefaultDurations(Boolean.parseBoolean(element.getText()));
            }

            // The durations are rebuilt from the loaded data sets, in document order, so
            // durationArray and _durationDataList stay paired by index.
            List<?> dataSets = analysisElement.getChildren("DataSet");
            int[] durations = new int[dataSets.size()];
            int index = 0;
            Iterator<?> iter = dataSets.iterator();
            _durationDataList = new ArrayList<DurationDataSet>();
            while (iter.hasNext())
            {
                DurationDataSet durationData = new DurationDataSet(this);
                _durationDataList.add(durationData);
                durationData.loadResultContent((Element)iter.next());
                durations[index] = durationData.getDuration();
                index++;
            }
            this.setDurations(durations);
            // The message log is replaced by the saved messages, not appended to.
            this.clearMessageLog();
            List<?> messages = analysisElement.getChildren("Message");
            Iterator<?> msgIter = messages.iterator();
            while (msgIter.hasNext())
            {
                element = (Element)msgIter.next();
                this.addMessageToLog(element.getText());
            }
        }
    }

    public long getComputeTime()
    {
        // Same value as getAnalysisTime.
        return getAnalysisTime();
    }

    /**
     * Deletes frequency curve pathnames from the DSS file that correspond with an earlier execution of this analysis.
     * The duration volume analysis creates frequency curves with F parts using the analysis name and the main selected report option
     * (max or min events).
     * @param dssFilePath - DSS file name
     * @param basePathname - pathname supplying the A and B parts to match
     */
    private void deleteOldFrequencyCurves(String dssFilePath, String basePathname)
    {
        // Removes earlier curves for this analysis, matched by the A and B parts of the base
        // pathname, a C part starting with FREQ-, and the F part prefix.
        HecDSSUtilities dss = new HecDSSUtilities();
        int stat = dss.setDSSFileName(dssFilePath, true);
        // A file that cannot be opened is skipped silently, and the analysis continues.
        if (stat < 0)
            return;
        String[] pathnames = dss.getPathnameList(true);
        Vector<String> oldPathnames = new Vector<String>();
        DSSPathname pathname = new DSSPathname(basePathname);
        String aPart = pathname.aPart();
        String bPart = pathname.bPart();
        String maxMin = "MAX";
        String analysisName = getName();
        // Names longer than 30 characters are cut to their first 30 and trimmed before
        // uppercasing. A 40-character name is matched by its first 30 characters only.
        if (analysisName.length() > 30)
        {
            analysisName = analysisName.substring(0, 30).trim();
        }
        String myFpart = "VOL-DUR_" + analysisName.toUpperCase();
        for (int i = 0; i < pathnames.length; i++)
        {
            pathname.setPathname(pathnames[i]);
            if (aPart.equalsIgnoreCase(pathname.aPart()) && bPart.equalsIgnoreCase(pathname.bPart()) &&
                    pathname.cPart().startsWith("FREQ-"))
            {
                String fPart = pathname.fPart();
                if (fPart.startsWith(myFpart))
                {
                    // Only F parts that contain MAX are collected for deletion.
                    if (fPart.contains(maxMin))
                    {
                        oldPathnames.add(pathname.toString());
                    }
                }
            }
        }
        if (oldPathnames.size() > 0)
        {
            // All matched pathnames are deleted in one call. Nothing is called when there are no
            // matches.
            dss.delete(oldPathnames);
        }
        return;
    }

    private VolumeDurationTimeSpecs getTimeSpecs()
    {
        return _timeSpecs;
    }

    private void setTimeSpecs(VolumeDurationTimeSpecs timeSpecs)
    {
        _timeSpecs = timeSpecs;
    }

    private void setSuggestAlterYearSpec(boolean suggest)
    {
        _suggestAlterYearSpec = suggest;
    }

}
