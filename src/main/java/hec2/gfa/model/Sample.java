package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.gfa.GfaException;
import hec2.gfa.Util;
import hec2.gfa.ema.EmaData;
import hec2.gfa.ema.ExpectedMoments;
import hec2.gfa.util.B17bI18n;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * This represents a sample of data.
 * It also contains statistics computed for the sample.
 *
 */
public class Sample {

    private final static double MISSING_FLOW = ExpectedMoments.MISSING_FLOW;
    /**
     * Floor applied before every log10, so zero flows and thresholds map to -99 instead of
     * negative infinity.
     */
    private final static double MINIMUM_FLOW = 1.0E-99;
    private final static double INFINITE_THRESHOLD = ExpectedMoments.INFINITE_THRESHOLD;
    /**
     * Log-space defaults for the EMA arrays. A lower threshold at 99 or above marks a year that
     * buildEmaArrays drops.
     */
    private final static double LOG_INFINITE_THRESHOLD = 99.0;
    private final static double LOG_MISSING_FLOW = -80.0;

    private EventList _eventList;
    private EventList _graphicalEventList;
    private EventList _graphicalAllEventList;   // built in Partial Duration analysis only
    private int _periodOfRecord;    // built in Partial Duration analysis only

    private EmaData _emaData;

    private StatisticsAndLimitsMethod _statsAndLimitsMethod;

    private HecTime _startTime;
    private HecTime _endTime;

    private SampleStatistics _stats;    // statistics computed from the sample

    private HistoricData _historicData;
    private OutlierThresholds _outlierThresholds;

    private Report _report = null;
    private AnalysisYearType _analysisYearType = AnalysisYearType.WATER_YEAR;
    private int _analysisYearFirstMonth = 10;
    private boolean _isMaximumData = true;

    /**
     * Create a new Sample object based on an eventlist.
     * @param eventList
     */
    protected Sample(EventList eventList) {
        // Here both lists start from the full input, and the partial-duration list stays null,
        // which saveResultContent and computePlottingPositions check for.
        _eventList = new EventList(eventList);
        _graphicalEventList = new EventList(eventList);
        _graphicalAllEventList = null; // applies to Partial Duration analysis only

        _startTime = new HecTime();
        _endTime = new HecTime();

        _stats = new SampleStatistics(this);
        _stats.setUseLogTransform(eventList.useLogTransform());
        _stats.setParameterName(eventList.getParameterName());
        _stats.setUnits(eventList.getParameterUnits());
    }

    /**
     * Create a new Sample object based on an eventlist (Partial).
     * @param eventList - list of events
     * @param periodOfRecord - number of events
     * @throws GfaException
     */
    protected Sample(EventList eventList, int periodOfRecord) throws GfaException {
        // Both lists start as cleared copies. The loop adds separate Event objects to each, so
        // positions set on one list do not appear in the other.
        _eventList = new EventList(eventList);  // this is the list used for analysis
        _eventList.clearEventList();
        _graphicalEventList = new EventList(eventList); // includes periodOfRecord events only
        _graphicalEventList.clearEventList();

        // Initialize the main _eventList and the _graphicalEventList with the largest events
        // based on the period of record (_graphicalAllEventList is initialized later).
        eventList.sortByValueDescending();
        // The caller's list is now sorted by value in place, largest first, so the loop takes the
        // largest events. Fewer events than the period of record throws; for example, 8 events for
        // a period of 10 fail.
        int size = eventList.size();
        if (size < periodOfRecord) {
            String message = GFAI18n.getI18n("Gfa.Error.InsufficientPartialDurationData").getText();
            message = MessageFormat.format(message, size, periodOfRecord);
            throw new GfaException(message);
        } else {
            for (int i = 0; i < periodOfRecord; ++i) {
                Event event = eventList.get(i);
                Event event2 = new Event(event);
                _eventList.add(event2);
                event2 = new Event(event);
                _graphicalEventList.add(event2);
            }
        }

        // Create the _graphicalAllEventList here.  This represents all of the events.
        _graphicalAllEventList = new EventList(eventList);

        // Stays 0 for samples built by the annual constructor.
        _periodOfRecord = periodOfRecord;

        _startTime = new HecTime();
        _endTime = new HecTime();
        _stats = new SampleStatistics(this);
        _stats.setUseLogTransform(eventList.useLogTransform());
        _stats.setParameterName(eventList.getParameterName());
        _stats.setUnits(eventList.getParameterUnits());
    }

    /**
     * Get the statistics of this sample.
     * @return
     */
    SampleStatistics getStatistics() {
        return _stats;
    }

    /**
     * Get the list of events used by the analysis.
     * @return
     */
    public EventList getEventList() {
        return _eventList;
    }

    /**
     * Get the list of events used by the GraphFrame.
     * If this is a Partial Duration, then this includes only events
     * for the period of record from this eventList.
     * @return
     */
    public EventList getGraphicalEventList() {
        return _graphicalEventList;
    }

    /**
     * Get the complete list of events used by the GraphFrame.
     * If this is not Partial Duration, then this is null.
     * If it's Partial Duration, then this includes ALL events from
     * this eventList (even for events outside the period of record).
     * @return
     */
    public EventList getGraphicalAllEventList() {
        return _graphicalAllEventList;
    }

    /**
     * Get the date/time of the first event.
     * @return
     */
    public HecTime getStartTime() {
        return _startTime;
    }

    protected void setStartTime(HecTime startTime) {
        _startTime = new HecTime(startTime);
    }

    /**
     * Get the date/time of the last event.
     * @return
     */
    public HecTime getEndTime() {
        return _endTime;
    }

    protected void setEndTime(HecTime endTime) {
        _endTime = new HecTime(endTime);
    }

    boolean isBrokenRecord() {
        return getEventList().isBrokenRecord();
    }

    void setReport(Report report) {
        _report = report;
    }

    /**
     * Get the current report.
     *
     * @return the current report
     */
    Report getReport() {
        return _report;
    }

    boolean isUseLogTransform() {
        return _eventList.useLogTransform();
    }

    /**
     * Values at or below this count as missing throughout the class.
     */
    double getMissingValue()
    {
        return -Float.MAX_VALUE;
    }

    AnalysisYearType getAnalysisYearType() {
        return _analysisYearType;
    }

    void setAnalysisYear(AnalysisYearType analysisYearType,
            int analysisYearFirstMonth) {
        _analysisYearType = analysisYearType;
        _analysisYearFirstMonth = analysisYearFirstMonth;
    }

    /**
     * The first month of the analysis year.
     *
     * @return the first month of the analysis year
     */
    public int getAnalysisYearFirstMonth() {
        return _analysisYearFirstMonth;
    }

    /**
     * Set the thresholds for flagging outliers.
     */
    void setOutlierThresholds(OutlierThresholds outlierThresholds) {
        _outlierThresholds = outlierThresholds;
    }

    /**
     * Get the thresholds for flagging outliers.
     * @return
     */
    OutlierThresholds getOutlierThresholds() {
        return _outlierThresholds;
    }

    void setHistoricData(HistoricData historicData) {
        _historicData = historicData;
    }

    HistoricData getHistoricData() {
        return this._historicData;
    }

    /**
     * Without historic data, the historic start and end years are ignored.
     */
    boolean isUseHistoricData() {
        HistoricData historicData = getHistoricData();
        if (historicData != null) {
            return historicData.isUseHistoricData();
        }
        return false;
    }

    /**
     * Is this a sample of annual maxima (true) or annual minima (false)?
     *
     * @return true = maximum, false = minimum
     */
    boolean isMaximumData() {
        return _isMaximumData;
    }

    void setIsMaximumData(boolean isMaximum) {
        _isMaximumData = isMaximum;
    }

    /**
     * Add a list of historic flows.
     * Once added, the list of events is re-sorted.
     * Any historic flows that were used have the "isHistoric" flag set to true.
     *
     * @param historicData
     * @throws GfaException
     */
    void addHistoricData(HistoricData historicData) throws GfaException {
        setHistoricData(historicData);

        // Must follow setHistoricData and come before the historic events are added. The stored
        // period then covers the systematic events plus the historic start and end years. It also
        // sorts the event list by date.
        getHistoricPeriod(true); // computed only for statistics (no need to check the return result)

        int waterYearFirstMonth = this.getAnalysisYearFirstMonth();
        EventList historicEventList = historicData.getHistoricEventList();
        int historicSize = 0;
        if (historicEventList != null) {
            historicEventList.determineAnalysisYear(waterYearFirstMonth);
            historicSize = historicEventList.size();
        }
        if (historicSize == 0) {
            return;
        }

        OutlierThresholds outlierThresholds = this.getOutlierThresholds();

        EventList eventList = this.getEventList();
        int numberUsed = 0;
        if (this.isMaximumData())  {
            double min = historicEventList.minimumValue();
            // A threshold of 0 or less counts as unset. Replacing it with the smallest historic
            // value makes every historic event pass the test below. A report must be set, since a
            // note is written.
            if (outlierThresholds.getHighOutlierThreshold() <= 0.) {
                //  if outlierThreshold is not valid, then it should be based on the historic values
                outlierThresholds.setHighOutlierThreshold(min);
                outlierThresholds.setUseHighOutlierThreshold(true);
                this.getReport().writeNote(GFAI18n.getI18n("Gfa.Note.HighOutlierBaseIsHistoricValue").getText());
            }

            for (int i = 0; i < historicSize; ++i) {
                Event event = historicEventList.get(i);
                // The flag is set on every historic event, including those rejected below and
                // never added to the event list.
                event.setHistoric(true);

                if (outlierThresholds.isUseHighOutlierThreshold()) {
                    // Historic values below the high-outlier threshold are only reported and stay
                    // out of the analysis.
                    if (event.getValue() >= outlierThresholds.getHighOutlierThreshold()) {
                        eventList.addHistoricEvent(event);
                        ++numberUsed;
                    } else {
                        String yearString;
                        NumberFormat formatter;
                        // The value is formatted with the precision of the Report.
                        formatter = NumberFormat.getInstance();
                        formatter.setMaximumFractionDigits(getReport().getNumberFractionDigits());

                        yearString = Integer.toString(event.getTime().year());
                        Object[] args = {formatter.format(event.getValue()), yearString};
                        getReport().writeNote(B17bI18n.getI18n("B17b.Note.HistoricValueNotUsed.label").format(args));
                    }
                } else {
                    eventList.addHistoricEvent(event);
                    ++numberUsed;
                }
            }

            // Restores value order after the additions; getHistoricPeriod left the list sorted by
            // date.
            eventList.sortByValueDescending();
        } else {
            double max = historicEventList.maximumValue();
            if (outlierThresholds.getLowOutlierThreshold() <= 0.) {
                //  if outlierThreshold is not valid, then it should be based on the historic values
                outlierThresholds.setLowOutlierThreshold(max);
                outlierThresholds.setUseLowOutlierThreshold(true);
                this.getReport().writeNote(GFAI18n.getI18n("Gfa.Note.LowOutlierBaseIsHistoricValue").getText());
            }

            for (int i = 0; i < historicSize; ++i) {
                Event event = historicEventList.get(i);
                event.setHistoric(true);
                if (outlierThresholds.isUseLowOutlierThreshold()) {
                    if (event.getValue() <= outlierThresholds.getLowOutlierThreshold()) {
                        eventList.addHistoricEvent(event);
                        ++numberUsed;
                    } else {
                        String yearString;
                        NumberFormat formatter;
                        formatter = NumberFormat.getInstance();
                        formatter.setMaximumFractionDigits(getReport().getNumberFractionDigits());
                        yearString = Integer.toString(event.getTime().year());
                        Object[] args = {formatter.format(event.getValue()), yearString};
                        getReport().writeNote(B17bI18n.getI18n("B17b.Note.HistoricValueNotUsed.label").format(args));
                    }
                } else {
                    eventList.addHistoricEvent(event);
                    ++numberUsed;
                }
            }

            // Minima are kept in ascending value order.
            eventList.sortByValueAscending();
        }
        // Counts only the historic events actually added, not all that were supplied.
        getStatistics().setNumberHistoricEvents(numberUsed);
    }

    /**
     * Get the number of historic events for this sample.
     * If the number is not set yet, it is initialized to 0.
     * @return
     */
    int getNumberHistoricEvents() {

        int number = getStatistics().getNumberHistoricEvents();
        if (number < 0) {
            number = 0;
            getStatistics().setNumberHistoricEvents(number);
        }

        return number;
    }

    /**
     * Get the number of zero flows or missing values in the systematic record.
     * If the number of zeros and missing values is not set in the SampleStatistics object,
     * then compute that information here.
     * @return
     */
    int getNumberZeroMissing() {

        SampleStatistics stats = getStatistics();
        // A negative count means not yet computed. Either one being unset triggers a recount of
        // both.
        if (stats.getNumberZero() < 0 || stats.getNumberIncompleteMissing() < 0) {
            countZeroAndMissingEvents(isUseLogTransform(), getMissingValue());
        }

        return stats.getNumberZero() + stats.getNumberIncompleteMissing();
    }

    /**
     * Get the number of zero flows in the systematic record.
     * If the number of zeros and missing values is not set in the SampleStatistics object,
     * then compute that information here.
     * @return
     */
    int getNumberZero() {

        SampleStatistics stats = getStatistics();
        if (stats.getNumberZero() < 0 || stats.getNumberIncompleteMissing() < 0) {
            countZeroAndMissingEvents(isUseLogTransform(), getMissingValue());
        }

        return stats.getNumberZero();
    }

    /**
     * Get the number of missing values in the systematic record.
     * If the number of zeros and missing values is not set in the SampleStatistics object,
     * then compute that information here.
     * @return
     */
    int getNumberIncompleteMissing() {

        SampleStatistics stats = getStatistics();
        if (stats.getNumberZero() < 0 || stats.getNumberIncompleteMissing() < 0) {
            countZeroAndMissingEvents(isUseLogTransform(), getMissingValue());
        }

        return stats.getNumberIncompleteMissing();
    }

    /**
     * Get the number of valid events in the systematic record.
     * This is the total number of events (setNumberSystematicEvents)
     * minus the number of zeros (setNumberZeros) and missing values (setNumberIncompleteMissing).
     * @return
     */
    int getNumberValidEvents() {
        // number of events in the systematic record minus the number of zero and missing values

        SampleStatistics stats = getStatistics();
        int number = stats.getNumberValidEvents();
        if (number < 0) {
            // The systematic count excludes historic events, but the zero and missing counts span
            // the whole event list. Example: 50 systematic events with 2 zeros and 1 missing give
            // 47.
            number = getNumberSystematicEvents() - getNumberZero();
            number -= getNumberIncompleteMissing();
            stats.setNumberValidEvents(number);
        }
        return number;
    }

    /**
     * Get the number of events in the systematic period of record.
     * The number of events is based on all of the EventList,
     * not just the events with valid flows.
     * @return
     */
    int getNumberSystematicEvents() {

        SampleStatistics stats = getStatistics();
        int number = stats.getNumberSystematicEvents();
        if (number < 0) {
            // events used by the analysis
            number = 0;
            EventList eventList = getEventList();
            for (Event event : eventList) {
                if (!event.isHistoric()) {
                    ++number;
                }
            }
            stats.setNumberSystematicEvents(number);
        }
        return number;
    }

    int getNumberHighOutliers() throws GfaException {

        int number = getStatistics().getNumberHighOutliers();
        if (number < 0) {
            // The first call runs the high-outlier scan over the valid-event count, which may
            // itself trigger the zero and missing count.
            scanForHighOutliers(getNumberValidEvents());

            number = getStatistics().getNumberHighOutliers();
        }
        return number;
    }

    protected int getNumberLowOutliers() throws GfaException {

        int number = getStatistics().getNumberLowOutliers();
        // an unset (negative) count is reported as 0
        number = Math.max(number, 0);

        return number;
    }

    private void countZeroAndMissingEvents(boolean logTransform, double missingValue) {
        // Count the zero and missing events before skew is computed.

        EventList eventList = this.getEventList();
        int nEvents = eventList.size();
        int nZero = 0;
        int nMissing = 0;
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);

            // Every flag is reset first, so this pass replaces earlier validity marks on all
            // events.
            event.setValid(true); // initially
            if (logTransform) {
                // Zeros are excluded only under a log transform, where log10(0) is not finite.
                // Without it a zero is an ordinary valid value.
                if (event.getValue() == 0.) {
                    ++nZero;
                    event.setValid(false);
                } else if (event.getValue() <= missingValue) {
                    ++nMissing;
                    event.setValid(false);
                }
            } else {
                if (event.getValue() <= missingValue) {
                    ++nMissing;
                    event.setValid(false);
                }
            }
        }

        SampleStatistics stats = getStatistics();
        stats.setNumberZero(nZero);
        stats.setNumberIncompleteMissing(nMissing);
        int validEvents = nEvents - nZero - nMissing;
        stats.setNumberValidEvents(validEvents);
    }

    /**
     * Set the new number of systematic events used in performing the High Outlier test.
     * If the number of events has changed, reset the value of the high outlier deviate,
     * and the actual statistic value.
     * @param adoptedSampleSize
     */
    void setHighOutlierTestSampleSize(int adoptedSampleSize) {

        // A different sample size clears the cached deviate and test value to NaN so they are
        // recomputed. An equal size keeps them.
        if (_stats.getHighOutlierTestSampleSize() != adoptedSampleSize) {
            // need to recalculate the high outlier deviate (based on the new sample size)
            // need to recompute the high outlier test statistic

            _stats.setHighOutlierTestDeviate(Double.NaN);
            _stats.setHighOutlierTestValue(Double.NaN);
            _stats.setHighOutlierTestSampleSize(adoptedSampleSize);
        }
    }

    /**
     * Set the new number of systematic events used in performing the low outlier test.
     * If the number of events has changed, reset the value of the low outlier deviate,
     * and the actual statistic value.
     * @param adoptedSampleSize
     */
    void setLowOutlierTestSampleSize(int adoptedSampleSize) {

        if (_stats.getLowOutlierTestSampleSize() != adoptedSampleSize) {
            // need to recalculate the low outlier deviate (based on the new sample size)
            // need to recompute the low outlier test statistic

            _stats.setLowOutlierTestDeviate(Double.NaN);
            _stats.setLowOutlierTestValue(Double.NaN);
            _stats.setLowOutlierTestSampleSize(adoptedSampleSize);
        }
    }

    private int getHistoricPeriod(boolean setStatistics) {
        // The historic period is the number of years spanned by the events
        // and the historic period of the historic data.

        if (getStatsAndLimitsMethod() == StatisticsAndLimitsMethod.EMA_17C) {
            return getEmaData().getHistoricPeriod();
        }

        int startYear;
        int endYear;
        int historicPeriod = 0;
        EventList eventList = getEventList();
        int eventListSize = eventList.size();
        if (eventListSize == 0) {
            return 0;
        }

        // Sorts the shared event list by date in place. Callers that need value order sort again
        // afterwards.
        eventList.sortByDateAscending();

        Event event = eventList.get(0);
        startYear = event.getAnalysisYear();
        endYear = event.getAnalysisYear();

        // The list is sorted by date, so the first event already gives the earliest year. The loop
        // still checks both ends.
        for (int i = 0; i < eventListSize; ++i) {
            event = eventList.get(i);
            if (startYear > event.getAnalysisYear()) {
                startYear = event.getAnalysisYear();
            } else
            if (endYear < event.getAnalysisYear()) {
                endYear = event.getAnalysisYear();
            }
        }

        if (isUseHistoricData()) {
            HistoricData historicData = getHistoricData();
            if (historicData != null) {
                int historicPeriodStartYear = historicData.getHistoricPeriodStartYear();
                // A start or end year of 0 or less counts as unset and leaves the event span as it
                // is.
                if (historicPeriodStartYear > 0) {
                    if (historicPeriodStartYear < startYear) {
                        startYear = historicPeriodStartYear;
                    }
                }
                int historicPeriodEndYear = historicData.getHistoricPeriodEndYear();
                if (historicPeriodEndYear > 0) {
                    if (historicPeriodEndYear > endYear) {
                        endYear = historicPeriodEndYear;
                    }
                }
            }
        }
        // Example: events in analysis years 1950 to 1999 with a historic start of 1900 give 1999 -
        // 1900 + 1 = 100. The period is never smaller than the number of events, which also covers
        // several events in one year.
        historicPeriod = endYear - startYear + 1;
        if (historicPeriod < eventListSize ) {
            historicPeriod = eventListSize;
        }
        if (setStatistics) {
            getStatistics().setHistoricPeriod(historicPeriod);
        }

        return historicPeriod;
    }

    private int getPeriodOfRecord() {
        return _periodOfRecord;
    }

    /**
     * Compute plot positions for the events in this eventList.
     * @param ppData
     * @param adjustForHistoricEvents
     * @throws GfaException
     */
    void computePlottingPositions(
            PlottingPositionParameters ppData,
            boolean adjustForHistoricEvents) throws GfaException {

        double ppConstantA = 0.;
        double ppConstantB = 0.;

        PlottingPositionType ppType = ppData.getPlottingPositionType();
        // These positions come from the EMA arrays, so buildEmaArrays must have run first.
        if (ppType.equals(PlottingPositionType.HIRSCH_STEDINGER)) {
            computeHirschStedingerPlottingPositions();
            getNumberHistoricEvents();  // makes sure the number of historic events is initialized
            return;
        }
        if (ppType.equals(PlottingPositionType.WEIBULL)) {
            ppConstantA = 0.0;
            ppConstantB = 0.0;
        } else if (ppType.equals(PlottingPositionType.MEDIAN)) {
            ppConstantA = 0.3;
            ppConstantB = 0.3;
        } else if (ppType.equals(PlottingPositionType.HAZEN)) {
            ppConstantA = 0.5;
            ppConstantB = 0.5;
        } else if (ppType.equals(PlottingPositionType.OTHER)) {
            ppConstantA = ppData.getPpConstantA();
            ppConstantB = ppData.getPpConstantB();
        }

        EventList eventList = getEventList();
        boolean useExceedanceFormulaAll = true; // use frequency
        // adjusted for high outliers and historic events
        computePlottingPositions(
                eventList, ppConstantA, ppConstantB,
                adjustForHistoricEvents, true);

        eventList = getGraphicalEventList();    // for Partial Duration, uses only the period of record events
        // false/false: the graphical pass neither spreads ranks over the historic period nor
        // overwrites the statistics written by the analysis pass.
        computePlottingPositions(eventList, ppConstantA, ppConstantB, false, false);

        eventList = getGraphicalAllEventList(); // for PD only, includes ALL events, not just period of record
        if (eventList != null) {
            useExceedanceFormulaAll = false;    // plotpos formula is (i - a) / (n - a - b + 1)
            // Uses the partial-duration period of record as n. Ranks follow the list's current
            // order, so element 0 is rank 1. Example: a period of 10 with median constants gives a
            // divisor of 10.4, and the first event 0.7 / 10.4 ≈ 0.067, a fraction rather than a
            // percent.
            computeExceedancePlotPositions(eventList, ppConstantA, ppConstantB, getPeriodOfRecord());
        }
    }

    private void computePlottingPositions(
            EventList eventList,
            double ppConstantA, double ppConstantB,
            boolean adjustForHistoricEvents,
            boolean setStatistics) throws GfaException {

        int i;
        double divisor;
        double exceedanceFrequency;
        int numberEvents = eventList.size();
        int numberHistoricEventsAndOutliers;
        double systematicWeight = 0.;
        Event event;

        if (isMaximumData()) {
            // This count always comes from this sample's statistics, even when ranking the
            // graphical list. There adjustForHistoricEvents is false, so the weight is 1 and the
            // count does not change any position.
            numberHistoricEventsAndOutliers = getNumberHighOutliers() + getNumberHistoricEvents();
        } else {
            numberHistoricEventsAndOutliers = getNumberLowOutliers() + getNumberHistoricEvents();
        }
        if (numberHistoricEventsAndOutliers > 0
                && adjustForHistoricEvents) {
            int historicPeriod = getHistoricPeriod(setStatistics);

            // When historic events or outliers exist, ranks are taken relative to the whole
            // historic period H instead of the systematic count.
            divisor = (double) (historicPeriod) - ppConstantA - ppConstantB + 1.;
        } else {
            int numberSystematicEvents = eventList.getNumberSystematicEvents();

            divisor = (double) (numberSystematicEvents) - ppConstantA - ppConstantB + 1.;
        }

        // Built-in constants fail only for an empty record under Hazen (0 - 0.5 - 0.5 + 1 = 0).
        // User constants (OTHER) can fail at any size.
        if (divisor <= 0.) {
            NumberFormat formatter;
            formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(1);
            String message = B17bI18n.getI18n("B17b.Error.PPDivisor").getText()
                    + " " + formatter.format(divisor);
            throw new GfaException(message);
        }

        systematicWeight = getSystematicWeight(adjustForHistoricEvents, setStatistics);

        if (eventList.isPeakEvents()) {
            eventList.sortByValueDescending();
        } else {
            eventList.sortByValueAscending();
        }

        for (i = 0; i < numberEvents; ++i) {
            event = eventList.get(i);

            double position;
            // Relies on the sort above putting historic events and outliers first. The rest are
            // ranked as if spread over the historic period. Example with W ≈ 3.59 and 3 extremes:
            // the fourth event (i = 3) gets 3.59 * 4 - 2.59 * 3.5 ≈ 5.30. With W = 1 the formula
            // reduces to i + 1.
            if (i < numberHistoricEventsAndOutliers) {
                // historic events and outliers are ranked first
                position = i + 1;
            } else {
                // systematic event, rank adjusted by the systematic weight
                position = systematicWeight * (i + 1) - (systematicWeight - 1.) * (numberHistoricEventsAndOutliers + 0.5);
            }

            // Percent exceedance. Weibull with 9 events: the largest gets 100 * (1 - 0) / 10 = 10.
            // Median constants: 100 * (1 - 0.3) / 9.4 ≈ 7.45. Results of 100 or more are stored as
            // the missing value.
            exceedanceFrequency = 100. * (position - ppConstantA) / divisor;
            if (exceedanceFrequency < 100.) {
                event.setPlotPosition(exceedanceFrequency);
            } else {
                event.setPlotPosition(getMissingValue());
            }
        }
    }

    private void computeExceedancePlotPositions(
            EventList eventList,
            double ppConstantA, double ppConstantB,
            int periodOfRecord) {

        double divisor = (double) (periodOfRecord) - ppConstantA - ppConstantB + 1.;

        // plot position formula is (i - a) / (n - a - b + 1)

        int numberSystematicEvents = eventList.size();
        for (int i = 0; i < numberSystematicEvents; ++i) {
            Event event = eventList.get(i);
            int position = i + 1;
            double exceedanceFrequency = (position - ppConstantA) / divisor;
            event.setPlotPosition(exceedanceFrequency);
        }
     }

    void computeHirschStedingerPlottingPositions() throws GfaException {
        // Compute "Hirsch-Stedinger" plotting positions for the events used by EMA.
        // The remaining events are then given plot positions like the Bulletin 17B method.

        try {
        EmaData emaData = getEmaData();

        int arrayLength = emaData.getNumberValues();

	// these are log10 values already
	double [] ql = emaData.getModifiedLogQl();
	double [] qu = emaData.getModifiedLogQu();
	double [] tl = emaData.getModifiedLogTl();
	double [] tu = emaData.getModifiedLogTu();
        double alpha = 0.;

        HirschStedinger hs = new HirschStedinger();
        HirschStedingerResult result = hs.plotPosHS(arrayLength, ql, qu, tl, tu, alpha);

        emaData.setExceedance(result.getExceedanceArray());

        EventList eventList = getEventList();
        eventList.sortByDateAscending();
        // EMA events get their position by analysis year. All others get the missing value here
        // and are ranked below.
        for (Event event: eventList) {
            if (event.isUsedForEMA()) {
                int year = event.getAnalysisYear();
                event.setPlotPosition(emaData.getPlotPositionForYear(year));
            } else {
                event.setPlotPosition(getMissingValue());
            }
        }

        // Deal with events that have no plot position yet.  Plotting position is computed
        // like the Bulletin 17B method.
        eventList.sortByValueDescending();
        int numberSystematicEvents = getEventList().size();

        double ppConstantA = 0.3;
        double ppConstantB = 0.3;
        double systematicWeight = 0.;

        double numberHistoricEventsAndOutliers = getNumberHighOutliers() + getNumberHistoricEvents();

        // Median constants with n = systematic + historic events. For example, 40 + 2 gives 42 -
        // 0.6 + 1 = 42.4.
        double divisor = (double) (getNumberSystematicEvents() + getNumberHistoricEvents())
                - ppConstantA - ppConstantB + 1.;

        // Also writes the systematic weight and historic period into the statistics.
        systematicWeight = getSystematicWeight(true, true);

        for (int i = 0; i < numberSystematicEvents; ++i) {
            Event event = eventList.get(i);

            // Only events whose position is still undefined are ranked, but i still counts every
            // event in the value-sorted list.
            if (!RMAConst.isUndefinedValue(event.getPlotPosition())) {
                continue;
            }
            if (RMAConst.isMissingValue(event.getValue())
                    || RMAConst.isUndefinedValue(event.getValue())) {
                continue;
            }

            double position;
            if (i < numberHistoricEventsAndOutliers) {
                // high outliers and historic events are first in this sorted list
                position = i + 1;
            } else {
                // systematic event, rank adjusted by the systematic weight
                position = systematicWeight * (i + 1) - (systematicWeight - 1.)
                        * (numberHistoricEventsAndOutliers + 0.5);
            }

            double exceedanceFrequency = 100. * (position - ppConstantA) / divisor;
            event.setPlotPosition(exceedanceFrequency);
        }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private double getSystematicWeight(boolean adjustForHistoricEvents, boolean setStatistics) throws GfaException {
        // weight of the systematic events relative to the historic period

        double systematicWeight = 1.;

        if (adjustForHistoricEvents) {
            if (isMaximumData()) {
                int numberHighOutliers = getNumberHighOutliers();
                int numberHistoricEvents = getNumberHistoricEvents();  // large values
                int numberHistoricEventsAndOutliers = numberHistoricEvents + numberHighOutliers;
                if (numberHistoricEventsAndOutliers > 0) {
                    int numberLowOutliers = getNumberLowOutliers();
                    int numberZeroAndMissing = getNumberZeroMissing();
                    int periodOfRecord = getHistoricPeriod(setStatistics);

                    // The list size includes the historic events added by addHistoricData, so they
                    // are subtracted here with every other excluded group.
                    int numberSystematicEvents = getEventList().size() - numberHighOutliers - numberHistoricEvents - numberLowOutliers - numberZeroAndMissing;
                    int numberOutliersOrZeroAndMissing = numberZeroAndMissing + numberLowOutliers;

                    // W = (H - extremes) / (remaining events). Example: H = 100 years, 2 historic
                    // events, 1 high outlier and 30 events in the list, with no low outliers,
                    // zeros or missing: W = (100 - 3) / (30 - 3) = 97 / 27 ≈ 3.59. Without
                    // historic events or outliers W stays 1.
                    systematicWeight = (double) (periodOfRecord - numberHistoricEventsAndOutliers)
                            / (numberSystematicEvents + numberOutliersOrZeroAndMissing);
                }
            } else {
                int numberLowOutliers = getNumberLowOutliers();
                int numberHistoricEvents = getNumberHistoricEvents();  // small values
                int numberHistoricEventsAndOutliers = numberHistoricEvents + numberLowOutliers;
                if (numberHistoricEventsAndOutliers > 0) {
                    int numberHighOutliers = getNumberHighOutliers();
                    int numberZeroAndMissing = getNumberZeroMissing();
                    int periodOfRecord = getHistoricPeriod(setStatistics);
                    int numberSystematicEvents = getEventList().size()
                            - numberLowOutliers
                            - numberHistoricEvents
                            - numberHighOutliers
                            - numberZeroAndMissing;
                    int numberOutliersOrZeroAndMissing = numberZeroAndMissing + numberHighOutliers;

                    systematicWeight = (double) (periodOfRecord - numberHistoricEventsAndOutliers)
                            / (numberSystematicEvents + numberOutliersOrZeroAndMissing);
                }
            }
        }

        if (setStatistics) {
            getStatistics().setSystematicWeight(systematicWeight);
        }

        return systematicWeight;
    }

    double getMean() {

        SampleStatistics stats = this.getStatistics();
        // NaN means not yet computed. A missing-value result is not NaN, so it stays cached and is
        // not recomputed.
        if (Double.isNaN(stats.getMean())) {
            StatisticalMoments moments = this.computeStatisticalMoments();
            stats.setMoments(moments);
        }

        return stats.getMean();
    }

    double getStandardDeviation() {

        SampleStatistics stats = this.getStatistics();
        if (Double.isNaN(stats.getStandardDeviation())) {
            StatisticalMoments moments = this.computeStatisticalMoments();
            stats.setMoments(moments);
        }

        return stats.getStandardDeviation();
    }

    double getSkew() {

        SampleStatistics stats = this.getStatistics();
        if (Double.isNaN(stats.getStationSkew())) {
            StatisticalMoments moments = this.computeStatisticalMoments();
            stats.setMoments(moments);
        }

        return stats.getStationSkew();
    }

    protected double[] getDataArray()
    {
        // Return an array of the values in the eventlist.
        // Invalid events, low outliers and missing or undefined values are excluded
        // (as are non-positive values when a log transform is used).

        List<Double> valueList;
        valueList = new ArrayList<Double>();

        EventList eventList = getEventList();
        double value;
        boolean logTransform = isUseLogTransform();

        for (Event event: eventList) {
            if (event.isValid()) {
                if (event.isLowOutlier()) {
                    continue;
                }

                value = event.getValue();
                // Missing and undefined follow RMAConst here, whereas computeStatisticalMoments
                // compares against getMissingValue().
                if (RMAConst.isMissingValue(value)
                        || RMAConst.isUndefinedValue(value)) {
                    continue;
                }

                if (logTransform) {
                    if (value <= 0.) {
                        continue;
                    }
                    value = Util.log10(value);
                }

                valueList.add(value);
            }
        }

        double[] dataArray;
        dataArray = new double[valueList.size()];
        int n = 0;
        for (Double value2: valueList) {
            dataArray[n] = value2;
            ++n;
        }

        return dataArray;
    }

    protected StatisticalMoments computeStatisticalMoments() {

        double sumX = 0.0;
        double sumX2 = 0.0;
        double sumX3 = 0.0;

        double missingFlow = this.getMissingValue();

        int i = 0;
        int nEvents = 0;
        boolean useLogTransform = this.isUseLogTransform();
        EventList eventList = getEventList();
        int nEventsAll = eventList.size();
        for (i = 0; i < nEventsAll; ++i) {
            Event event = eventList.get(i);
            if (!event.isValid()) {
                continue;
            }
            if (event.isLowOutlier()) {
                continue;
            }

            double x = event.getValue();
            // Anything at or below -Float.MAX_VALUE is skipped, as are invalid events and low
            // outliers.
            if (x <= missingFlow) {
                continue;
            }
            if (useLogTransform) {
                if (x > 0.0) {
                    sumX += Util.log10(x);
                } else {
                    continue;
                }
            } else {
                sumX += x;
            }
            ++nEvents;
        }

        StatisticalMoments moments = new StatisticalMoments();
        if (nEvents > 0) {

            moments.setMean(sumX / nEvents);

            // Now compute 2nd and 3rd centered moments about the mean.
            nEvents = 0;

            // The second pass centers on the mean from the first. It must apply the same filters
            // so both passes see the same events.
            for (i = 0; i < nEventsAll; ++i) {
                Event event = eventList.get(i);
                if (!event.isValid()) {
                    continue;
                }
                if (event.isLowOutlier()) {
                    continue;
                }

                double x = event.getValue();
                if (x <= missingFlow) {
                    continue;
                }
                if (useLogTransform) {
                    if (x > 0.0) {
                        x = Util.log10(x);
                    } else {
                        continue;
                    }
                }
                double d1 = x - moments.getMean();
                sumX2 += Math.pow(d1, 2.);
                sumX3 += Math.pow(d1, 3.);

                ++nEvents;
            }

            if (nEvents > 1) {
                // Sample standard deviation with n - 1. Fewer than two values store the missing
                // value instead.
                moments.setStandardDeviation(Math.sqrt(sumX2 / (nEvents - 1)));
            } else {
                moments.setStandardDeviation(missingFlow);
            }

            if (nEvents > 2) {
                // The expression below can exceed machine limits when the
                // standard deviation is very small. In this case skew = 0.
                if (moments.getStandardDeviation() <= 1.e-8) {
                    moments.setSkew(0.);
                } else {
                    // Example: values 1, 2 and 6 give mean 3, deviations -2, -1 and 3, s = sqrt(14
                    // / 2) ≈ 2.646, and skew 3 * 18 / (2 * 1 * 18.52) ≈ 1.46.
                    moments.setSkew((double) nEvents * sumX3
                            / ((double) (nEvents - 1) * (nEvents - 2)
                            * Math.pow(moments.getStandardDeviation(), 3.)));
                }
            } else {
                moments.setSkew(missingFlow);
            }

            this.getStatistics().setMoments(moments);
            return moments;
        }

        // nEvents == 0
        moments.setMean(missingFlow);
        moments.setStandardDeviation(missingFlow);
        moments.setSkew(missingFlow);

        return moments;
    }

    void saveResultContent(Element parent)
    {
        Element e;

        // Nothing is written for an empty event list, so a later load finds no elements and keeps
        // its defaults.
        if (this._eventList.size() > 0) {
            e = new Element("BrokenRecord");
            // store true/false as text ("True" or "False")
            e.addContent(this.getEventList().isBrokenRecord() ? "True" : "False");
            parent.addContent(e);

            e = new Element("PlotPositionPathname");
            e.addContent(this.getEventList().getPlotPositionPathname());
            parent.addContent(e);

            e = new Element("GraphicalPlotPositionPathname");
            e.addContent(this.getGraphicalEventList().getPlotPositionPathname());
            parent.addContent(e);

            // only Partial Duration has this eventList
            EventList eventList = this.getGraphicalAllEventList();
            if (eventList != null) {
                e = new Element("GraphicalAllPlotPositionPathname");
                e.addContent(eventList.getPlotPositionPathname());
                parent.addContent(e);
            }

            StatisticsAndLimitsMethod method = getStatsAndLimitsMethod();
            if (method == StatisticsAndLimitsMethod.EMA_17C) {
                e = new Element("PerceptionRangePathname");
                e.addContent(this.getEventList().getPerceptionRangePathname());
                parent.addContent(e);
            }

            e = new Element("StatisticsAndLimitsMethod");
            // The method must be set, because a switch on a null enum throws NullPointerException.
            // Any other method writes an empty element.
            switch (method) {
                case METHODS_17B:
                    e.addContent("17B");
                    break;

                case EMA_17C:
                    e.addContent("17C");
                    break;

                default:
                    break;
            }
            parent.addContent(e);

            getStatistics().saveResultContent(parent);
        }
    }

    void loadResultContent(Element parent)
    {
        Element e;

        e = parent.getChild("BrokenRecord");
        if (e != null) {
            // Read case-insensitively, matching the "True" and "False" text that saveResultContent
            // writes.
            this.getEventList().setIsBrokenRecord(
                    e.getText().equalsIgnoreCase("True"));
        }

        e = parent.getChild("PlotPositionPathname");
        if (e != null) {
            this.getEventList().setPlotPositionPathname(e.getText(), true);
        }

        e = parent.getChild("GraphicalPlotPositionPathname");
        if (e != null) {
            this.getGraphicalEventList().setPlotPositionPathname(e.getText(), true);
        }

        e = parent.getChild("GraphicalAllPlotPositionPathname");
        if (e != null) {
            // Present only in partial-duration results. It assumes this sample was built with a
            // period of record, so the list is not null.
            this.getGraphicalAllEventList().setPlotPositionPathname(e.getText(), true);
        }

        e = parent.getChild("PerceptionRangePathname");
        if (e != null) {
            this.getEventList().setPerceptionRangePathname(e.getText(), true);
        }

        e = parent.getChild("StatisticsAndLimitsMethod");
        if (e != null) {
            String s = e.getText();
            // Unrecognized text leaves the method unchanged.
            if ("17B".equals(s)) {
                setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);
            } else if ("17C".equals(s)) {
                setStatsAndLimitsMethod(StatisticsAndLimitsMethod.EMA_17C);
            }
        }

        getStatistics().loadResultContent(parent);
    }

    void scanForLowOutliers(int numberValues, LowOutlierTest adoptedLowOutlierTest) throws GfaException {

        if (LowOutlierTest.MultipleGrubbsBeck.equals(adoptedLowOutlierTest)) {
            GrubbsBeck grubbsBeck = new GrubbsBeck();
            grubbsBeck.applyTest(this, adoptedLowOutlierTest);
        } else {
            // numberValues is used only by this scan; the Grubbs-Beck branch reads the sample
            // itself.
            B17bOutlierTest.scanForOutliers(this, numberValues, true, false);
        }
    }

    void scanForHighOutliers(int numberValues) throws GfaException {
        B17bOutlierTest.scanForOutliers(this, numberValues, false, true);
    }

    void computeWeightedSkew(SkewParameters skewData, int periodOfRecord) throws GfaException {

        SampleStatistics statistics = this.getStatistics();

        // The mean square error uses the absolute station skew. Example: a skew of 0.5 over 50
        // years gives b1 = -0.29, b2 = 0.81, exponent -0.29 - 0.81 * log10(5) ≈ -0.856, and MSE ≈
        // 0.139.
        double stationSkew = Math.abs(statistics.getStationSkew());
        double b1;
        if (stationSkew <= 0.90) {
            b1 = -0.33 + 0.08 * stationSkew;
        } else {
            b1 = -0.52 + 0.30 * stationSkew;
        }
        double b2;
        if (stationSkew <= 1.5) {
            b2 = 0.94 - 0.26 * stationSkew;
        } else {
            b2 = 0.55;
        }

        double exponent = b1 - b2 * Util.log10((double) (periodOfRecord) / 10);
        double stationSkewMSE = Math.pow(10., exponent);

        statistics.setStationSkewMSE(stationSkewMSE);
        statistics.setStationSkewSampleSize(periodOfRecord);

        SkewType skewType = skewData.getSkewType();
        double regionalSkew = skewData.getRegionalSkew();
        // NaN and the missing value both mean no regional skew. That is an error only when the
        // skew type needs it; otherwise regional and weighted skew become NaN.
        if (Double.isNaN(regionalSkew) || regionalSkew == this.getMissingValue()) {
            // no regional skew is defined

            statistics.setRegionalSkew(Double.NaN);
            statistics.setWeightedSkew(Double.NaN);

            if (skewType.equals(SkewType.REGIONAL)
                    || skewType.equals(SkewType.WEIGHTED)) {
                String message = B17bI18n.getI18n("B17b.Error.UndefinedRegionalSkew").getText();
                this.getReport().writeError(message);
                throw new GfaException(message);
            }
        } else {
            // Each skew is weighted by the other's error. Example: station skew 0.5 with MSE 0.139
            // and regional skew -0.1 with MSE 0.3 give (0.3 * 0.5 + 0.139 * -0.1) / 0.439 ≈ 0.31.
            double weightedSkew = (skewData.getRegionalSkewMSE() * statistics.getStationSkew()
                    + stationSkewMSE * regionalSkew)
                    / (skewData.getRegionalSkewMSE() + stationSkewMSE);

            statistics.setWeightedSkew(weightedSkew);
            statistics.setRegionalSkew(regionalSkew);
        }

        // A skew type matching none of these leaves the adopted skew unchanged.
        if (skewType.equals(SkewType.REGIONAL)) {
            statistics.setAdoptedSkew(statistics.getRegionalSkew());
        } else if (skewType.equals(SkewType.STATION)) {
            statistics.setAdoptedSkew(statistics.getStationSkew());
        } else if (skewType.equals(SkewType.WEIGHTED)) {
            statistics.setAdoptedSkew(statistics.getWeightedSkew());
        } else if (skewType.equals(SkewType.NONE)) {
            statistics.setAdoptedSkew(0.);
        }

        if (skewData.isRoundAdoptedSkew()) {
            double skew;
            skew = statistics.getAdoptedSkew();
            int ndec = skewData.getNumberSkewDecimalPlaces();
            // Rounding applies only for 1 to 10 decimals. Math.rint rounds halves to even, so
            // 0.125 at 2 places becomes 0.12.
            if (ndec > 0 && ndec <= 10) {
                double factor = Math.pow(10., ndec);
                statistics.setAdoptedSkew(Math.rint(skew * factor) / factor);
            }
        }
    }

    void computeAdjustedStatistics() throws GfaException {

        if (this.isMaximumData()) {
            computeAdjustedStatisticsMaximum();
        } else {
            computeAdjustedStatisticsMinimum();
        }
    }

    private void computeAdjustedStatisticsMaximum() throws GfaException {

        EventList eventList = this.getEventList();
        SampleStatistics statistics = this.getStatistics();
        boolean logTransform = isUseLogTransform();

        // These calls must come before the sums: they fill the lazy counts, and
        // getHistoricPeriod(true) stores the period in the statistics.
        int nLow = getNumberZeroMissing() + getNumberLowOutliers();
        int nMaxMiss = getHistoricPeriod(true);
        double sumX = 0., sumXR2 = 0., sumXR3 = 0., sumXz = 0., sumXzR2 = 0., sumXzR3 = 0.;
        double w = getSystematicWeight(true, true);

        int nEvents = eventList.size();
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);

            // countZeroAndMissingEvents marked zeros and missing values invalid, so they enter
            // only through nLow and never through the sums.
            if (!event.isValid()) {
                continue;
            }

            if (event.isHistoric() || event.isHighOutlier()) {
                // historic and high outliers
                if (logTransform) {
                    if (event.getValue() > 0.0) {
                        sumXz = sumXz + Util.log10(event.getValue());
                    }
                } else {
                    sumXz = sumXz + event.getValue();
                }
            } else
            if (!event.isLowOutlier()) {
                // this is a systematic event (valid and not a high or low outlier)

                // exclude low outliers
                if (logTransform) {
                    if (event.getValue() > 0.0) {
                        sumX = sumX + Util.log10(event.getValue());
                    }
                } else {
                    sumX = sumX + event.getValue();
                }
            }
        }   // sum(LOG(systematic flows)) + sum(LOG(historic flows))
        // Weighted mean over the historic period. Systematic sums count W times and historic and
        // high-outlier sums count once. The divisor drops the W-weighted count of zeros, missing
        // values and low outliers. Example: H = 10 with two historic and four systematic events
        // gives W = (10 - 2) / 4 = 2. With a systematic log sum of 8 and a historic log sum of 5,
        // the mean is (2 * 8 + 5) / 10 = 2.1.
        double adjMean = (w * sumX + sumXz) / (nMaxMiss - w * nLow);
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);
            double t = event.getValue();

            if (!event.isValid()) {
                continue;
            }

            if (event.isHistoric() || event.isHighOutlier()) {
                // historic and high outliers
                if (logTransform) {
                    if (t > 0.0) {
                        sumXzR2 = sumXzR2 + Math.pow(Util.log10(t) - adjMean, 2.0);
                        sumXzR3 = sumXzR3 + Math.pow(Util.log10(t) - adjMean, 3.0);
                    }
                } else {
                    sumXzR2 = sumXzR2 + Math.pow(t - adjMean, 2.0);
                    sumXzR3 = sumXzR3 + Math.pow(t - adjMean, 3.0);
                }
            } else
            if (!event.isLowOutlier()) {
                // this is a systematic event (valid and not a high or low outlier)

                // exclude low outliers
                if (logTransform) {
                    if (t > 0.0) {
                        sumXR2 = sumXR2 + Math.pow(Util.log10(t) - adjMean, 2.0);
                        sumXR3 = sumXR3 + Math.pow(Util.log10(t) - adjMean, 3.0);
                    }
                } else {
                    sumXR2 = sumXR2 + Math.pow(t - adjMean, 2.0);
                    sumXR3 = sumXR3 + Math.pow(t - adjMean, 3.0);
                }
            }
        }
        // Same weighting for the variance, with one degree of freedom removed. The skew below uses
        // H - W * nLow in place of n in n / ((n-1)(n-2) s^3), so that count must stay above 2.
        double adjSD = Math.sqrt((w * sumXR2 + sumXzR2) / (nMaxMiss - w * nLow - 1));
        double TEMP1 = (nMaxMiss - w * nLow)
                / ((nMaxMiss - w * nLow - 1) * (nMaxMiss - w * nLow - 2) * Math.pow(adjSD, 3.));
        double TEMP2 = w * sumXR3 + sumXzR3;
        double adjSkew = TEMP1 * TEMP2;

        statistics.setMean(adjMean);
        statistics.setStandardDeviation(adjSD);
        statistics.setStationSkew(adjSkew);
        statistics.setSystematicWeight(w);
    }

    private void computeAdjustedStatisticsMinimum() throws GfaException {

        EventList eventList = this.getEventList();
        SampleStatistics statistics = this.getStatistics();
        boolean logTransform = isUseLogTransform();

        int nLow;
        if (logTransform) {
            // A log transform cannot use zeros, so they join the censored count. Without a log
            // transform zeros stay valid events and only missing values are censored.
            nLow = getNumberZeroMissing() + getNumberHighOutliers();
        } else {
            nLow = getNumberIncompleteMissing() + getNumberHighOutliers();
        }
        int nMaxMiss = getHistoricPeriod(true);

        double sumX = 0., sumXR2 = 0., sumXR3 = 0., sumXz = 0., sumXzR2 = 0., sumXzR3 = 0.;

        double w = getSystematicWeight(true, true);

        int nEvents = eventList.size();
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);

            if (!event.isValid()) {
                continue;
            }

            // Mirror of the maximum case: historic events and low outliers form the group counted
            // once, and high outliers are the censored ones.
            if (event.isHistoric() || event.isLowOutlier()) {
                // historic and low outliers
                if (logTransform) {
                    if (event.getValue() > 0.0) {
                        sumXz = sumXz + Util.log10(event.getValue());
                    }
                } else {
                    sumXz = sumXz + event.getValue();
                }
            } else
            if (!event.isHighOutlier()) {
                // this is a systematic event (valid and not a high or low outlier)

                // exclude high outliers
                if (logTransform) {
                    if (event.getValue() > 0.0) {
                        sumX = sumX + Util.log10(event.getValue());
                    }
                } else {
                    sumX = sumX + event.getValue();
                }
            }
        }   // sum(LOG(systematic flows)) + sum(LOG(historic flows))
        double adjMean = (w * sumX + sumXz) / (nMaxMiss - w * nLow);
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);
            double t = event.getValue();

            if (!event.isValid()) {
                continue;
            }

            if (event.isHistoric() || event.isLowOutlier()) {
                // historic and low outliers
                if (logTransform) {
                    if (t > 0.0) {
                        sumXzR2 = sumXzR2 + Math.pow(Util.log10(t) - adjMean, 2.0);
                        sumXzR3 = sumXzR3 + Math.pow(Util.log10(t) - adjMean, 3.0);
                    }
                } else {
                    sumXzR2 = sumXzR2 + Math.pow(t - adjMean, 2.0);
                    sumXzR3 = sumXzR3 + Math.pow(t - adjMean, 3.0);
                }
            } else
            if (!event.isHighOutlier()) {
                // this is a systematic event (valid and not a high or low outlier)

                // exclude high outliers
                if (logTransform) {
                    if (t > 0.0) {
                        sumXR2 = sumXR2 + Math.pow(Util.log10(t) - adjMean, 2.0);
                        sumXR3 = sumXR3 + Math.pow(Util.log10(t) - adjMean, 3.0);
                    }
                } else {
                    sumXR2 = sumXR2 + Math.pow(t - adjMean, 2.0);
                    sumXR3 = sumXR3 + Math.pow(t - adjMean, 3.0);
                }
            }
        }
        double adjSD = Math.sqrt((w * sumXR2 + sumXzR2) / (nMaxMiss - w * nLow - 1));
        double TEMP1 = (nMaxMiss - w * nLow)
                / ((nMaxMiss - w * nLow - 1) * (nMaxMiss - w * nLow - 2) * Math.pow(adjSD, 3.));
        double TEMP2 = w * sumXR3 + sumXzR3;
        double adjSkew = TEMP1 * TEMP2;

        statistics.setMean(adjMean);
        statistics.setStandardDeviation(adjSD);
        statistics.setStationSkew(adjSkew);
        statistics.setSystematicWeight(w);
    }

    public StatisticsAndLimitsMethod getStatsAndLimitsMethod() {
        return _statsAndLimitsMethod;
    }

    protected void setStatsAndLimitsMethod(StatisticsAndLimitsMethod statsAndLimitsMethod) {
        this._statsAndLimitsMethod = statsAndLimitsMethod;
    }

    protected EmaData buildEmaArrays(Analysis analysis, List<PerceptionThreshold> perceptionThresholdList) throws GfaException {
        // Build the arrays for EMA, one entry per year of the first perception threshold.
        // Events outside the years of the first perception threshold are removed from the eventList.

        String message;

        // verify that the 'time span' of perception thresholds covers the event range
        // get start_year, end_year from first PerceptionThreshold
        boolean isValidFirstThreshold = true;
        double gageBaseQ = MINIMUM_FLOW;
        double logGageBaseQ = Math.log10(gageBaseQ);
        int start_year = 0;
        int end_year = 0;
        int nyr = 0;
        // An empty list, or a first threshold not running from 0 to infinity, is rejected. The
        // first threshold fixes the year range nyr = end - start + 1.
        if (perceptionThresholdList.size() == 0) {
            isValidFirstThreshold = false;
        } else {
            PerceptionThreshold firstPerceptionThreshold = perceptionThresholdList.get(0);
            start_year = firstPerceptionThreshold.getStartYear();
            end_year = firstPerceptionThreshold.getEndYear();
            nyr = end_year - start_year + 1;

            double value = firstPerceptionThreshold.getLowThreshold();
            if (value != 0.) {
                // first LowThreshold for eventlist must be 0
                isValidFirstThreshold = false;
            } else {
                // value is 0 here, so gageBaseQ is always MINIMUM_FLOW and its log is -99.
                gageBaseQ = Math.max(value, MINIMUM_FLOW);
                logGageBaseQ = Math.log10(gageBaseQ);
            }

            value = firstPerceptionThreshold.getHighThreshold();
            if (!Double.isInfinite(value)) {
                isValidFirstThreshold = false;
            }
        }
        if (!isValidFirstThreshold) {
            message = GFAI18n.getI18n("Gfa.Error.InvalidFirstThreshold").getText();
            throw new GfaException(message);
        }

        // check Perception thresholds to make sure they lie within the first threshold
        for (PerceptionThreshold pt : perceptionThresholdList) {
            // Every threshold must lie within the first one's years.
            if (pt.getStartYear() < start_year) {
                message = GFAI18n.getI18n("Gfa.Error.InvalidThresholdStartYear").getText();
                Object[] args = {Integer.toString(pt.getStartYear()), Integer.toString(start_year)};
                message = MessageFormat.format(message, args);
                throw new GfaException(message);
            }
            if (pt.getEndYear() > end_year) {
                message = GFAI18n.getI18n("Gfa.Error.InvalidThresholdEndYear").getText();
                Object[] args = {Integer.toString(pt.getEndYear()), Integer.toString(end_year)};
                message = MessageFormat.format(message, args);
                throw new GfaException(message);
            }
        }

        // Check consistency of flows and thresholds

        EventList eventList = getEventList();
        eventList.sortByDateAscending();

        // Are there any missing or zero values?  If so, verify that a perception threshold covers them
        int nEvents = eventList.size();
        // Years start as missing, so a year with no event stays missing and needs a covering
        // threshold below.
        boolean[] missingValue = new boolean[nyr]; // array representing years in the historic period
        Arrays.fill(missingValue, true);

        Iterator<Event> iter = eventList.iterator();
        while (iter.hasNext()) {
            Event theEvent = iter.next();
            int anal_year = theEvent.getAnalysisYear();
            int year = anal_year - start_year;
            if (year < 0 || year >= nyr) {
                // Events outside the first threshold's years are removed from the sample's own
                // event list, not just skipped.
                iter.remove();  // event is outside the first threshold
            } else {
                missingValue[year] = !RMAConst.isValidValue(theEvent.getValue());
            }
        }

        for (int i = 0; i < nyr; ++i) {
            if (missingValue[i]) {
                boolean foundLowerLimit = false;
                int year = start_year + i;
                for (PerceptionThreshold pt : perceptionThresholdList) {
                    if (pt.getStartYear() <= year && year <= pt.getEndYear()) {
                        double value = pt.getLowThreshold();
                        // A missing year is accepted under a threshold with a positive or infinite
                        // low value, or with a zero low value and a finite high value.
                        if (value > 0. || Double.isInfinite(value)) {
                            foundLowerLimit = true;
                        } else if (value == 0. && !Double.isInfinite(pt.getHighThreshold())) {
                            foundLowerLimit = true;
                        }
                    }
                }

                if (!foundLowerLimit) {
                    message = GFAI18n.getI18n("Gfa.Error.MissingThresholdForMissingData").getText();
                    throw new GfaException(message);
                }
            }
        }

        // Build arrays
        int[] water_year = new int[nyr];
        double[] log_q_l = new double[nyr];
        double[] log_q_u = new double[nyr];
        double[] log_t_l = new double[nyr];
        double[] log_t_u = new double[nyr];
        String[] d_type = new String[nyr];
        for (int i = 0; i < nyr; ++i) {
            int year = start_year + i;
            water_year[i] = year;
            // Defaults for a year no event fills: flow log -80, and both thresholds at the
            // infinite log 99.
            log_q_l[i] = LOG_MISSING_FLOW;
            log_q_u[i] = LOG_MISSING_FLOW;
            log_t_l[i] = LOG_INFINITE_THRESHOLD;
            log_t_u[i] = LOG_INFINITE_THRESHOLD;
            d_type[i] = "Cens";

            // For overlapping years, later thresholds in the list override earlier ones.
            for (PerceptionThreshold pt : perceptionThresholdList) {
                if (pt.getStartYear() <= year && year <= pt.getEndYear()) {
                    double value = pt.getLowThreshold();
                    if (Double.isInfinite(value)) {
                        value = INFINITE_THRESHOLD;
                    }
                    // The floor keeps log10 away from 0: a zero threshold becomes log10(1e-99) =
                    // -99, and an infinite one becomes log10(INFINITE_THRESHOLD).
                    log_t_l[i] = Math.log10(Math.max(MINIMUM_FLOW, value));

                    value = pt.getHighThreshold();
                    if (Double.isInfinite(value)) {
                        value = INFINITE_THRESHOLD;
                    }
                    log_t_u[i] = Math.log10(Math.max(MINIMUM_FLOW, value));
                }
            }
        }

        int nSyst = 0, nCens = 0, nHist = 0;
        int numberZero = 0;
        int numberMissing = 0;

        int nNotUsed = 0;
        nEvents = eventList.size();
        int nValid, year;
        nValid = 0;
        for (int i = 0; i < nEvents; ++i) {
            Event event = eventList.get(i);
            final int anal_year = event.getAnalysisYear();
            year = anal_year - start_year;

            if (year < 0 || year >= nyr) {
                ++nNotUsed;
                continue;   // event is outside the first threshold
            }

            double value = event.getValue();
            int n = year;

            // Flows come from the event's perception interval and are floored like the thresholds,
            // so a zero flow gives -99.
            log_q_l[n] = Math.log10(Math.max(MINIMUM_FLOW, event.getLowerPerceptionValue()));
            log_q_u[n] = Math.log10(Math.max(MINIMUM_FLOW, event.getUpperPerceptionValue()));
            if (log_q_l[n] != LOG_MISSING_FLOW && log_q_u[n] != LOG_MISSING_FLOW) {
                nValid++;
            }

            // Lower thresholds are never below the gage base, which is -99 in log space.
            if (log_t_l[n] <= logGageBaseQ) {
                log_t_l[n] = logGageBaseQ;
            }

            EmaDataType dataType = event.getEmaDataType();
            switch (dataType) {
                case CENS:
                    d_type[n] = "Cens";
                    if (value == 0.) {
                        ++numberZero;
                    } else
                    if (value <= getMissingValue()) {
                        ++numberMissing;
                    }
                    ++nCens;
                    break;

                case HIST:
                    d_type[n] = "Hist";
                    ++nHist;
                    break;

                case SYST:
                    // Systematic years have no lower censoring, so their lower threshold is forced
                    // to -99.
                    log_t_l[n] = Math.log10(MINIMUM_FLOW);
                    d_type[n] = "Syst";
                    ++nSyst;
                    break;

                default:
                    throw new IllegalArgumentException("Unknown data type: " + dataType.toString());
            }
        }

        // warn about zero/missing flows in the systematic record
        for (int i = 0; i < nyr; ++i) {
            // Example: a systematic zero flow gives an upper value of -99 against a lower
            // threshold of -99, so it is warned about and then raised to the threshold.
            if (d_type[i].equals("Syst") && log_q_u[i] <= log_t_l[i]) {
                message = "Zero or missing data in systematic record for year {0}.";
                year = start_year + i;
                String yearString = Integer.toString(year);
                message = MessageFormat.format(message, yearString);
                analysis.getReport().writeWarning(message);
            }

            // the upper flow limit must not be below the lower threshold
            if (log_q_u[i] < log_t_l[i]) {
                log_q_u[i] = log_t_l[i];
            }
        }

        // At least one event must have both flow limits off the -80 default.
        if (nValid == 0) {
            message = GFAI18n.getI18n("Gfa.Error.NoValidDataForEMA").getText();
            throw new GfaException(message);
        }

        int n_true = 0, nint = 0, ncensl = 0, ncensr = 0, nuncens = 0;
        double [] observed_Q = new double [nyr];

        // keep only the years with a finite lower threshold
        for (int i = 0; i < nyr; ++i) {
            // Compaction in place: n_true never exceeds i, so each write lands on an entry already
            // read. Only years with a lower threshold below 99 are kept.
            Event event = eventList.getEventForYear(water_year[i]);

            if (log_t_l[i] < LOG_INFINITE_THRESHOLD) {
                if (event != null) {
                    event.setUsedForEMA(true);
                    observed_Q[n_true] = event.getValue();
                } else {
                    // Same value as getMissingValue(), for a kept year without an event.
                    observed_Q[n_true] = -Float.MAX_VALUE;
                }
                water_year[n_true] = water_year[i];
                log_q_l[n_true] = log_q_l[i];
                log_q_u[n_true] = log_q_u[i];
                log_t_l[n_true] = log_t_l[i];
                log_t_u[n_true] = log_t_u[i];
                d_type[n_true] = d_type[i];
                if (log_q_l[n_true] != log_q_u[n_true]) {
                    ++nint;
                } else {
                    ++nuncens;
                }
                if (log_q_l[n_true] < log_t_l[n_true]) {
                    ++ncensl;
                }
                if (log_q_u[n_true] > log_t_u[n_true]) {
                    ++ncensr;
                }
                ++n_true;
            } else
            if (event != null) {
                // Events in dropped years are marked unused, so the Hirsch-Stedinger step gives
                // them the missing value.
                event.setUsedForEMA(false);
            }
        }

        _emaData = new EmaData();
        // Only the first n_true entries hold data. The historic period below is the full nyr,
        // dropped years included.
        _emaData.setWaterYear(n_true, water_year);
        _emaData.setObservedQ(n_true, observed_Q);
        _emaData.setLogQl(n_true, log_q_l);
        _emaData.setLogQu(n_true, log_q_u);
        _emaData.setLogTl(n_true, log_t_l);
        _emaData.setLogTu(n_true, log_t_u);
        _emaData.setEventType(n_true, d_type);
        _emaData.setGageBaseFlow(gageBaseQ);
        _emaData.setNumberHistoricEvents(nHist);
        _emaData.setNumberSystematicEvents(nSyst);
        _emaData.setNumberMissingEvents(numberMissing);
        _emaData.setNumberZeroEvents(numberZero);
        _emaData.setHistoricPeriod(nyr);

        return _emaData;
    }

    public EmaData getEmaData() {
        return _emaData;
    }
}
