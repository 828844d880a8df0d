/*
 * Holds the settings for one duration analysis: the data set to read, an optional user date
 * window, the method and period, plot position, axis scales, and option groups for the standard,
 * manual-entry and binned cases. The public constructor fills in defaults, and the package-level
 * copy constructor builds a copy with its own specification, dates and arrays. Most accessors pass
 * values straight through. The user dates are copied both ways and bin limits are copied on set,
 * while the other arrays and the time-period list are kept by reference.
 */
package hec2.gfa.model;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;

public class DurationAnalysisInput extends AnalysisInput
{
    /**
     * Data set name, pathname and DSS file name all live here and are reached through the
     * delegating accessors below.
     */
    private DataSetSpecification _dataSetSpec;
    /**
     * The use flags start false, so the user dates are ignored until enabled.
     */
    private boolean _useUserStartDate;
    private HecTime _userStartDate;
    private boolean _useUserEndDate;
    private HecTime _userEndDate;
    private DurationAnalysisMethod _analysisMethod;
    private DurationPeriod _durationPeriod;
    private AxisScaleType _xAxisScale;
    private AxisScaleType _yAxisScale;
    private DurationPlotPositionMethod _durationPlotPositionMethod;
    private List<TimePeriod> _timePeriodList;

    // Attributes for "standard" duration analysis defaults
    private boolean _useStandardPercentExceedance;
    /**
     * Null means no user values; the copy constructor also turns an empty array into null.
     */
    private double[] _userPercentExceedanceArray;

    // Attributes for "manual entry" durations case
    private double[] _manualEntryValues;
    private String _manualEntryParameterName;
    private String _manualEntryParameterUnits;
    
    // Attributes for "binned" durations case
    private double[] _binLimits;
    private int _requestedNumberOfBins;
    private BinLimitOption _binLimitOption;

    public DurationAnalysisInput(){
        super();

        // Defaults pick the STANDARD method, ANNUAL period, RANK_OVER_NPLUS1 plot positions, 10
        // evenly spaced linear bins and linear axes.
        _analysisMethod = DurationAnalysisMethod.STANDARD;
        _durationPeriod = DurationPeriod.ANNUAL;
        _durationPlotPositionMethod = DurationPlotPositionMethod.RANK_OVER_NPLUS1;
        _dataSetSpec = new DataSetSpecification();
        _userStartDate = new HecTime();
        _userEndDate = new HecTime();
        _useStandardPercentExceedance = true;
        _userPercentExceedanceArray = null;
        _timePeriodList = null;
        _requestedNumberOfBins = 10;
        _binLimitOption = BinLimitOption.EVEN_SPACE_LINEAR;
        _xAxisScale = AxisScaleType.LINEAR;
        _yAxisScale = AxisScaleType.LINEAR;
        _manualEntryValues = null;
        // Manual name and units start empty rather than null, matching what the copy constructor
        // sets for non-manual inputs.
        _manualEntryParameterName = "";
        _manualEntryParameterUnits = "";
    }

    /**
     * The specification and dates become new objects, so changing the copy leaves the source's
     * ones untouched.
     */
    DurationAnalysisInput(DurationAnalysisInput input)
    {
        super(input);

        _dataSetSpec = new DataSetSpecification(input._dataSetSpec);
        _userStartDate = new HecTime(input._userStartDate);
        _userEndDate = new HecTime(input._userEndDate);
        _useUserStartDate = input._useUserStartDate;
        _useUserEndDate = input._useUserEndDate;
        _analysisMethod = input._analysisMethod;
        _durationPeriod = input._durationPeriod;
        _xAxisScale = input._xAxisScale;
        _yAxisScale = input._yAxisScale;
        _durationPlotPositionMethod = input._durationPlotPositionMethod;
        _useStandardPercentExceedance = input._useStandardPercentExceedance;

        // An empty source array is not copied but stored as null, e.g. a length-0 array yields
        // null here.
        if ( (input._userPercentExceedanceArray != null) && (input._userPercentExceedanceArray.length > 0) ){
            int size = input._userPercentExceedanceArray.length;
            _userPercentExceedanceArray = new double[size];
            System.arraycopy(input._userPercentExceedanceArray, 0, _userPercentExceedanceArray, 0, size);
        } else {
            _userPercentExceedanceArray = null;
        }
        
        // Manual values, name and units are copied only when the method is MANUAL; for any other
        // or a null method they are reset, so a BIN source holding manual values yields a copy
        // with none.
        if ( (_analysisMethod != null) && (_analysisMethod.equals(DurationAnalysisMethod.MANUAL))){
            _manualEntryValues = null;
            if ((input._manualEntryValues != null) && (input._manualEntryValues.length > 0) ){
                int size = input._manualEntryValues.length;
                this._manualEntryValues = new double[size];
                System.arraycopy(input._manualEntryValues, 0, _manualEntryValues, 0, size);
            }
            _manualEntryParameterName = input._manualEntryParameterName;
            _manualEntryParameterUnits = input._manualEntryParameterUnits;
        } else {
            _manualEntryValues = null;
            _manualEntryParameterName = "";
            _manualEntryParameterUnits = "";
        }

        // The list is new but its TimePeriod elements are shared with the source; a null source
        // list leaves this field null.
        if (input._timePeriodList != null){
            _timePeriodList = new ArrayList<TimePeriod>(input._timePeriodList);
        }

        // Bin limits are copied whatever the method, and an empty array stays empty, unlike the
        // exceedance array above.
        if (input._binLimits != null){
            int length = input._binLimits.length;
            this._binLimits = new double[length];
            System.arraycopy(input._binLimits, 0, this._binLimits, 0, length);
        }
        this._requestedNumberOfBins = input._requestedNumberOfBins;
        this._binLimitOption = input._binLimitOption;
    }

    public String getDataSetName()
    {
        return _dataSetSpec.getDataSetName();
    }

    public void setDataSetName(String dataSetName)
    {
        _dataSetSpec.setDataSetName(dataSetName);
    }

    public String getDataSetPathname()
    {
        return _dataSetSpec.getDataPathname();
    }

    public void setDataSetPathname(String dataSetPathname)
    {
        _dataSetSpec.setDataPathname(dataSetPathname);
    }

    public String getDssFileName()
    {
        return _dataSetSpec.getDssFileName();
    }

    public void setDssFileName(String dssFileName)
    {
        _dataSetSpec.setDssFileName(dssFileName);
    }

    /**
     * Returns a copy, so changing the returned time does not move the stored start.
     */
    public HecTime getUserStartDate()
    {
        return new HecTime(_userStartDate);
    }

    /**
     * Stores a copy and forces its clock time to "0001", so only the date part of the caller's
     * value matters.
     */
    public void setUserStartDate(HecTime start)
    {
        this._userStartDate = new HecTime(start);
        this._userStartDate.setTime("0001");
    }

    public void setUseUserStartDate(boolean useStartDate)
    {
        this._useUserStartDate = useStartDate;
    }

    public boolean useUserStartDate()
    {
        return _useUserStartDate;
    }

    public HecTime getUserEndDate()
    {
        return new HecTime(_userEndDate);
    }

    /**
     * Stores a copy and forces its clock time to "2400", so only the date part of the caller's
     * value matters.
     */
    public void setUserEndDate(HecTime end)
    {
        this._userEndDate = new HecTime(end);
        this._userEndDate.setTime("2400");
    }

    public void setUseUserEndDate(boolean useEndDate)
    {
        this._useUserEndDate = useEndDate;
    }

    public boolean useUserEndDate()
    {
        return _useUserEndDate;
    }

    public DurationAnalysisMethod getDurationAnalysisMethod()
    {
        return _analysisMethod;
    }

    public void setDurationAnalysisMethod(DurationAnalysisMethod method)
    {
        _analysisMethod = method;
    }

    public DurationPeriod getDurationPeriod()
    {
        return _durationPeriod;
    }

    public void setDurationPeriod(DurationPeriod period)
    {
        _durationPeriod = period;
    }

    public boolean useStandardPercentExceedance()
    {
        return _useStandardPercentExceedance;
    }

    public void setUseStandardPercentExceedance(boolean useStandard)
    {
        _useStandardPercentExceedance = useStandard;
    }

    public double[] getNonStandardPercentExceedanceArray()
    {
        return this._userPercentExceedanceArray;
    }

    /**
     * Stores the caller's array itself, so later changes by the caller show through here.
     */
    public void setNonStandardPercentExceedanceArray(double[] exceedance)
    {
        _userPercentExceedanceArray = exceedance;
    }

    public DurationPlotPositionMethod getDurationPlotPositionMethod()
    {
        return _durationPlotPositionMethod;
    }

    public void setDurationPlotPositionMethod(DurationPlotPositionMethod method)
    {
        this._durationPlotPositionMethod = method;
    }

    /**
     * Returns the stored list itself, which is null when none was set.
     */
    public List<TimePeriod> getTimePeriodList()
    {
        return _timePeriodList;
    }

    public void setTimePeriodList(List<TimePeriod> list)
    {
        this._timePeriodList = list;
    }

    public int getRequestedNumberOfBins()
    {
        return _requestedNumberOfBins;
    }

    public void setRequestedNumberOfBins(int numberBins)
    {
        this._requestedNumberOfBins = numberBins;
    }

    public BinLimitOption getBinLimitOption()
    {
        return _binLimitOption;
    }

    public void setBinLimitOption(BinLimitOption option)
    {
        this._binLimitOption = option;
    }

    /**
     * Returns the internal array, so edits by the caller change these limits.
     */
    public double[] getBinLimits()
    {
        return _binLimits;
    }

    /**
     * Copies the given limits so the caller keeps its own array; null clears them.
     */
    public void setBinLimits(double[] limits){
        if (limits != null){
            int length = limits.length;
            this._binLimits = new double[length];
            System.arraycopy(limits, 0, this._binLimits, 0, length);
        } else {
            this._binLimits = null;
        }
    }

    public AxisScaleType getXAxisScale(){
        return _xAxisScale;
    }

    public void setXAxisScale(AxisScaleType scale){
        _xAxisScale = scale;
    }

    public AxisScaleType getYAxisScale(){
        return _yAxisScale;
    }

    public void setYAxisScale(AxisScaleType scale){
        _yAxisScale = scale;
    }

    public double[] getManualEntryValues()
    {
        return _manualEntryValues;
    }

    /**
     * Like the exceedance setter, keeps the given array by reference.
     */
    public void setManualEntryValues(double[] values){
        _manualEntryValues = values;
    }

    public String getManualEntryParameterName()
    {
        return _manualEntryParameterName;
    }

    public void setManualEntryParameterName(String name){
        _manualEntryParameterName = name;
    }

    public String getManualEntryParameterUnits()
    {
        return _manualEntryParameterUnits;
    }

    public void setManualEntryParameterUnits(String units){
        _manualEntryParameterUnits = units;
    }
}
