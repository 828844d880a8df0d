package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.ssp.model.DataValues;
import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.util.List;

/**
 * Defines the input used by the Bulletin17b frequency analysis
 * @see Bulletin17bAnalysis
 */
public class Bulletin17bInput {
    public String analysisName = "";
    public String description;
    public String dataSetName;

    public String projectPath;
    public String dssFileName;
    public String dataSetPathname;
    public String freqCurvePathname;
    public String reportFileName;
    public String xmlFileName;


    private HecTime _startDate = new HecTime();
    private HecTime _endDate = new HecTime();


    public SkewType skewType = SkewType.STATION;
    public double regionalSkew = -Float.MAX_VALUE;
    /**
     * Default regional skew mean-square error, used when the caller supplies none.
     */
    public double regionalSkewMSE = 0.302;
    public boolean roundAdoptedSkew = false;
    public int numberSkewDecimalPlaces = 1;


    public boolean computeExpectedProbability = true;

    public boolean useLogTransform = true;
    public PlottingPositionType plottingPositionType =
                                PlottingPositionType.WEIBULL;
    public double ppConstantA = -Float.MAX_VALUE;
    public double ppConstantB = -Float.MAX_VALUE;
    public boolean useDefaultConfidenceLevel = true;
    /**
     * The upper level is the 0.05 exceedance bound and the lower is 0.95, so upper is the smaller
     * probability.
     */
    public double upperConfidenceLevel = 0.05;
    public double lowerConfidenceLevel = 0.95;
    public boolean useHighOutlierThreshold = false;
    public boolean useLowOutlierThreshold = false;
    public double highOutlierThreshold = -Float.MAX_VALUE;
    public double lowOutlierThreshold = -Float.MAX_VALUE;

    public boolean useHistoricData = false;
    public int historicPeriodStartYear;
    public int historicPeriodEndYear;
    public EventList historicEventList;


    public boolean useNonStandardFrequencies = false;
    public double[] nonStandardFrequencyArray = new double[0];


    /**
     * Month number that begins the analysis year. The default of 10 starts the year in October.
     */
    public int waterYearFirstMonth = 10;


    public boolean roundOrdinateValues = false;
    public int numberSignificantDigits = 3;
    public int numberFractionDigits = 0;


    public double missingValue = -Float.MAX_VALUE;

    /**
     * The default is the Bulletin 17b methods, which this input targets.
     */
    private StatisticsAndLimitsMethod _statsAndLimitsMethod =
                                      StatisticsAndLimitsMethod.METHODS_17B;
    private LowOutlierTest _lowOutlierTestType;
    private DataValues _perceptionDataValues;
    private List<PerceptionThreshold> _perceptionThresholdList;


    /**
     * Default constructor.
     */
    public Bulletin17bInput() {

    }


    /**
     * Copy constructor.
     * @param input Instance of Bulletin17bInput to be copied.
     */
    public Bulletin17bInput(Bulletin17bInput input) {
        analysisName = input.analysisName;
        computeExpectedProbability = input.computeExpectedProbability;
        upperConfidenceLevel = input.upperConfidenceLevel;
        lowerConfidenceLevel = input.lowerConfidenceLevel;
        dataSetPathname = input.dataSetPathname;
        description = input.description;
        dssFileName = input.dssFileName;
        freqCurvePathname = input.freqCurvePathname;
        highOutlierThreshold = input.highOutlierThreshold;
        _startDate = new HecTime(input._startDate);
        _endDate = new HecTime(input._endDate);
        historicEventList = new EventList();
        if (input.historicEventList != null) {
            int count = input.historicEventList.size();
            for (int index = 0; index < count; ++index) {
                Event event = input.historicEventList.get(index);
                historicEventList.add(new Event(event));
            }
        }
        historicPeriodEndYear = input.historicPeriodEndYear;
        historicPeriodStartYear = input.historicPeriodStartYear;
        lowOutlierThreshold = input.lowOutlierThreshold;
        missingValue = input.missingValue;
        // An empty or null source array becomes null here, whereas the default constructor gives
        // an empty array, so callers must handle both.
        if (   input.nonStandardFrequencyArray == null
            || input.nonStandardFrequencyArray.length <= 0) {
            nonStandardFrequencyArray = null;
        }
        else {
            int size = input.nonStandardFrequencyArray.length;
            nonStandardFrequencyArray = new double[size];
            for (int i = 0; i < size; ++i) {
                nonStandardFrequencyArray[i] =
                    input.nonStandardFrequencyArray[i];
            }
        }
        numberFractionDigits = input.numberFractionDigits;
        numberSignificantDigits = input.numberSignificantDigits;
        plottingPositionType = input.plottingPositionType;
        ppConstantA = input.ppConstantA;
        ppConstantB = input.ppConstantB;
        projectPath = input.projectPath;
        regionalSkew = input.regionalSkew;
        regionalSkewMSE = input.regionalSkewMSE;
        reportFileName = input.reportFileName;
        roundAdoptedSkew = input.roundAdoptedSkew;
        numberSkewDecimalPlaces = input.numberSkewDecimalPlaces;
        roundOrdinateValues = input.roundOrdinateValues;
        skewType = input.skewType;
        dataSetName = input.dataSetName;
        useDefaultConfidenceLevel = input.useDefaultConfidenceLevel;
        useHighOutlierThreshold = input.useHighOutlierThreshold;
        useHistoricData = input.useHistoricData;
        useLogTransform = input.useLogTransform;
        useLowOutlierThreshold = input.useLowOutlierThreshold;
        useNonStandardFrequencies = input.useNonStandardFrequencies;
        waterYearFirstMonth = input.waterYearFirstMonth;
        xmlFileName = input.xmlFileName;
        _statsAndLimitsMethod = input.getStatsAndLimitsMethod();
        _lowOutlierTestType = input.getLowOutlierTestType();
        _perceptionDataValues = input.getPerceptionDataValues();
        _perceptionThresholdList = input.getPerceptionThresholds();
    }


    /**
     * Gets the starting date of the analysis time window.
     * @return The starting date of the analysis time
     *         window.
     */
    public HecTime getStartDate() {
        return _startDate;
    }


    /**
     * Sets the start date of the analysis time window.
     * @param start The start date of the analysis time
     *         window.
     */
    public void setStartDate(HecTime start) {
        // Stores a copy, so later changes to the argument do not affect this input. The getters
        // return the held object itself.
        _startDate = new HecTime(start);
    }

    /**
     * Gets the ending date of the analysis time window.
     * @return The ending date of the analysis time
     *         window.
     */
    public HecTime getEndDate() {
        return _endDate;
    }


    /**
     * Sets the end date of the analysis time window.
     * @param end The ending date of the analysis time
     *         window.
     */
    public void setEndDate(HecTime end) {
        _endDate = new HecTime(end);
    }
    
    /**
     * Set the statistics and limits method.
     * @param statsAndLimitsMethod Statistics and limits method.
     */
    public void setStatsAndLimitsMethod(StatisticsAndLimitsMethod statsAndLimitsMethod) {
        _statsAndLimitsMethod = statsAndLimitsMethod;
    }

    /**
     * Get the statistics and limits method.
     * @return Statistics and limits method.
     */
    public StatisticsAndLimitsMethod getStatsAndLimitsMethod() {
        return _statsAndLimitsMethod;
    }
    
    /**
     * Set the low outlier test type.
     * @param testType Low outlier test
     */
    public void setLowOutlierTestType(LowOutlierTest testType) {
        _lowOutlierTestType = testType;
    }

    /**
     * Get the low outlier test type.
     * @return Low outlier test
     */
    public LowOutlierTest getLowOutlierTestType()
    {
        return _lowOutlierTestType;
    }

    /**
     * Set the perception data values.
     * @param dataValues Data for the perception thresholds.
     */
    public void setPerceptionDataValues(DataValues dataValues) {
        _perceptionDataValues = dataValues;
    }

    /**
     * Get the perception data values.
     * @return Data for the perception thresholds.
     */
    public DataValues getPerceptionDataValues() {
        return _perceptionDataValues;
    }

    /**
     * Set the perception thresholds.
     * @param thresholdList List of perception thresholds
     */
    public void setPerceptionThresholds(List<PerceptionThreshold> thresholdList) {
        _perceptionThresholdList = thresholdList;
    }

    /**
     * Get the perception thresholds.
     * @return List of perception thresholds
     */
    public List<PerceptionThreshold> getPerceptionThresholds()
    {
        return _perceptionThresholdList;
    }
}
