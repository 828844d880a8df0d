package hec2.gfa.model;

import hec.heclib.util.HecTime;

import hec2.ssp.model.DataValues;
import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.StatisticsAndLimitsMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Input parameters for a frequency analysis.
 *
 * <p>
 * Parameters describe options for a frequency analysis, including data set, plotting positions,
 * skew, outlier identification, historic data, labels, confidence levels, and frequencies for
 * which to compute discharge.
 *
 * <p>
 * Defaults set on construction:
 * <ul>
 * <li> Annual maximum sample type.
 * <li> Log transform is used.
 * <li> Bulletin 17B statistics and limits method.
 * <li> Single Grubbs-Beck low outlier test.
 * <li> Water year first month is 10.
 * <li> Normal probability scale for the graphical probability axis.
 * </ul>
 *
 * <p>
 * The constructor {@link #FrequencyAnalysisInput(Bulletin17bInput)}
 * can be used to create parameters from Bulletin 17B parameters.
 */
public class FrequencyAnalysisInput extends AnalysisInput
implements Serializable
{
	private DataSampleType						_dataSampleType;
	private int									_periodOfRecord;
	private DataSetSpecification				dataSetSpec;
	/**
	 * Never null: set on construction and replaced only with copies made by the date setters.
	 */
	private HecTime								_startDate = new HecTime();
	private HecTime								_endDate = new HecTime();
	private UserStatistics						userStatistics;
	private SkewParameters						skewParameters;
	private boolean								useLogTransform = true;
	/** Plotting position parameters. */
	private PlottingPositionParameters			plottingPositionParameters;
	private FrequencyCurveParameters			frequencyCurveParameters;
	private OutlierThresholds					outlierThresholds;
	private HistoricData						historicData;
	/**
	 * Month number on which the water year begins; 10 by default.
	 */
	private int									waterYearFirstMonth = 10;
	/**
	 * Default marker for missing data, equal to the negative of the largest float value, so it
	 * cannot collide with any real sample stored as a float.
	 */
	private double								missingValue = -Float.MAX_VALUE;
	private StatisticsAndLimitsMethod			_statsAndLimitsMethod =
			StatisticsAndLimitsMethod.METHODS_17B;
	private LowOutlierTest						_lowOutlierTestType =
			LowOutlierTest.SingleGrubbsBeck;
	private DataValues							_perceptionDataValues;
	private List<PerceptionThreshold>			_perceptionThresholdList;
	private AxisScaleType						_graphicalProbabilityAxisType;

	/**
	 * Every parameter group is created here, so the delegating getters and setters below can be
	 * called on a new instance without a null check. User statistics are the exception and are
	 * created on first use.
	 */
	public FrequencyAnalysisInput()
	{
		super();
		_dataSampleType = DataSampleType.ANNUAL_MAXIMUM;
		dataSetSpec = new DataSetSpecification();
		frequencyCurveParameters = new FrequencyCurveParameters();
		historicData = new HistoricData();
		outlierThresholds = new OutlierThresholds();
		plottingPositionParameters = new PlottingPositionParameters();
		skewParameters = new SkewParameters();
		_graphicalProbabilityAxisType = AxisScaleType.NORMAL_PROBABILITY;
	}

	/**
	 * Copy constructor. Each parameter group is built anew from the source, so editing one input's
	 * groups does not change the other's. The perception data values are shared and the threshold
	 * elements are shared, as noted at the helpers below.
	 */
	FrequencyAnalysisInput(FrequencyAnalysisInput input)
	{
		super(input);
		_dataSampleType = input.getDataSampleType();
		_periodOfRecord = input.getPeriodOfRecord();
		dataSetSpec = new DataSetSpecification(input.dataSetSpec);
		_startDate = new HecTime(input._startDate);
		_endDate = new HecTime(input._endDate);
		frequencyCurveParameters = new FrequencyCurveParameters(input.frequencyCurveParameters);
		historicData = new HistoricData(input.historicData);
		missingValue = input.missingValue;
		outlierThresholds = new OutlierThresholds(input.outlierThresholds);
		plottingPositionParameters = new PlottingPositionParameters(input.plottingPositionParameters);
		skewParameters = new SkewParameters(input.skewParameters);
		useLogTransform = input.useLogTransform;
		// A null source leaves this null too; getUserStatistics then creates one on first use, so
		// copying does not create statistics the source never had.
		if (input.userStatistics != null)
		{
			userStatistics = new UserStatistics(input.userStatistics);
		}
		waterYearFirstMonth = input.waterYearFirstMonth;
		_statsAndLimitsMethod = input.getStatsAndLimitsMethod();
		_lowOutlierTestType = input.getLowOutlierTestType();
		// Copied through the helpers so that the sharing rules for perception data stay in one
		// place for this constructor.
		_perceptionDataValues = copyPerceptionDataValues(input.getPerceptionDataValues());
		_perceptionThresholdList = copyPerceptionThresholds(input.getPerceptionThresholds());
		_graphicalProbabilityAxisType = input.getGraphicalProbabilityAxisType();
	}

	/**
	 * Create parameters for a frequency analysis from Bulletin 17B parameters.
	 */
	FrequencyAnalysisInput(Bulletin17bInput input)
	{
		super();
		setAnalysisName(input.analysisName);
		setDescription(input.description);
		setReportFileName(input.reportFileName);
		setResultFileName(input.xmlFileName);
		// Going through the setters applies their time-of-day rules, so the dates become the start
		// of the first day and the end of the last day.
		setStartDate(input.getStartDate());
		setEndDate(input.getEndDate());

		setUseLogTransform(input.useLogTransform);
		_dataSampleType = DataSampleType.ANNUAL_MAXIMUM;

		dataSetSpec = new DataSetSpecification();
		dataSetSpec.setDataSetName(input.dataSetName);
		dataSetSpec.setDataPathname(input.dataSetPathname);
		dataSetSpec.setDssFileName(input.dssFileName);
		// A null project path becomes the working directory, so relative report and result file
		// names resolve against where the program runs.
		if (input.projectPath != null)
		{
			setProjectPath(input.projectPath);
		}
		else
		{
			setProjectPath(System.getProperty("user.dir"));
		}

		frequencyCurveParameters = new FrequencyCurveParameters();
		frequencyCurveParameters.setComputeExpectedProbability(input.computeExpectedProbability);
		// Bulletin 17B always uses Pearson 3
		frequencyCurveParameters.setDistributionType(DistributionType.PEARSON3);
		frequencyCurveParameters.setFreqCurvePathname(input.freqCurvePathname);
		frequencyCurveParameters.setLowerConfidenceLevel(input.lowerConfidenceLevel);				
		frequencyCurveParameters.setUpperConfidenceLevel(input.upperConfidenceLevel);				
		frequencyCurveParameters.setUseDefaultConfidenceLevel(input.useDefaultConfidenceLevel);				
		// The source flag is the inverse of this one: non-standard frequencies on means default
		// frequencies off.
		frequencyCurveParameters.setUseDefaultFrequencies(!input.useNonStandardFrequencies);		
		frequencyCurveParameters.setUserFrequencyArray(input.nonStandardFrequencyArray);			

		historicData = new HistoricData();
		historicData.setHistoricEventList(input.historicEventList);
		historicData.setHistoricPeriodEndYear(input.historicPeriodEndYear);
		historicData.setHistoricPeriodStartYear(input.historicPeriodStartYear);
		historicData.setUseHistoricData(input.useHistoricData);

		outlierThresholds = new OutlierThresholds();
		outlierThresholds.setHighOutlierThreshold(input.highOutlierThreshold);
		outlierThresholds.setLowOutlierThreshold(input.lowOutlierThreshold);
		outlierThresholds.setUseHighOutlierThreshold(input.useHighOutlierThreshold);
		outlierThresholds.setUseLowOutlierThreshold(input.useLowOutlierThreshold);

		plottingPositionParameters = new PlottingPositionParameters();
		plottingPositionParameters.setPlottingPositionType(input.plottingPositionType);
		plottingPositionParameters.setPpConstantA(input.ppConstantA);
		plottingPositionParameters.setPpConstantB(input.ppConstantB);

		setNumberFractionDigits(input.numberFractionDigits);
		setNumberSignificantDigits(input.numberSignificantDigits);
		setRoundOrdinateValues(input.roundOrdinateValues);

		skewParameters = new SkewParameters();
		skewParameters.setNumberSkewDecimalPlaces(input.numberSkewDecimalPlaces);
		skewParameters.setRegionalSkew(input.regionalSkew);
		skewParameters.setRegionalSkewMSE(input.regionalSkewMSE);
		skewParameters.setRoundAdoptedSkew(input.roundAdoptedSkew);
		skewParameters.setSkewType(input.skewType);

		// The statistics method and low outlier test are taken from the source rather than left at
		// the field defaults.
		_lowOutlierTestType = input.getLowOutlierTestType();
		_statsAndLimitsMethod = input.getStatsAndLimitsMethod();
		_lowOutlierTestType = input.getLowOutlierTestType();
		// Stored by reference, so later edits to the source's perception data show through here.
		_perceptionDataValues = input.getPerceptionDataValues();
		_perceptionThresholdList = input.getPerceptionThresholds();
		// The axis type is not carried over from the source; it is always the normal probability
		// scale.
		_graphicalProbabilityAxisType = AxisScaleType.NORMAL_PROBABILITY;
	}

	/**
	 * Get parameters associated with plotting data.
	 */
	public PlottingPositionParameters getPlottingPositionParameters()
	{
		return plottingPositionParameters;
	}

	/**
	 * Get the data sample type (e.g., annual maximum)
	 * @return the data sample type
	 */
	public DataSampleType getDataSampleType()
	{
		return _dataSampleType;
	}

	/**
	 * Set the data sample type (e.g., annual maximum)
	 * @param type DataSampleType
	 */
	public void setDataSampleType(final DataSampleType type)
	{
		_dataSampleType = type;
	}
	
	/**
	 * Number of years in the period of record
	 * @return the period of record
	 */
	public int getPeriodOfRecord()
	{
		return _periodOfRecord;
	}

	/**
	 * Set the number of full years in the data set.
	 * @param years the number of years of data
	 */
	public void setPeriodOfRecord(final int years)
	{
		_periodOfRecord = years;
	}

	/**
	 * Get the data set name
	 * @return The name of the data set
	 */
	public String getDataSetName() 
	{
		return dataSetSpec.getDataSetName();
	}

	/**
	 * Set the data set name
	 * @param dataSetName The name of the data set
	 */
	public void setDataSetName(final String dataSetName) 
	{
		dataSetSpec.setDataSetName(dataSetName);
	}

	/**
	 * Get the internal path name
	 * @return the pathname for data to be analyzed
	 */
	public String getDataSetPathname() 
	{
		return dataSetSpec.getDataPathname();
	}

	/**
	 * Set the internal path name
	 * @param dataSetPathname The internal pathname to the data
	 */
	public void setDataSetPathname(final String dataSetPathname) 
	{
		dataSetSpec.setDataPathname(dataSetPathname);
	}

	/**
	 * Get name of the DSS file containing data to be analyzed
	 * @return the name of the DSS file
	 */
	public String getDssFileName()
	{
		return dataSetSpec.getDssFileName();
	}

	
	/**
	 * Set the name of the DSS file containing data to be analyzed
	 * @param dssFileName the name of the DSS file
	 */
	public void setDssFileName(final String dssFileName)
	{
		dataSetSpec.setDssFileName(dssFileName);
	}

	/**
	 * Get a copy of the earliest date to be used in a frequency analysis
	 *
	 * @return the start date
	 */
	public HecTime getStartDate()
	{
		// Returns a copy, so changing the returned time does not change this input.
		return new HecTime(_startDate);
	}

	/**
	 * Set the first date used in an analysis
	 * @param start - the first date of interest
	 */
	public void setStartDate(final HecTime start) 
	{
		// The argument is copied first so the caller's HecTime is not changed when its time of day
		// is reset.
		_startDate = new HecTime(start);
		// Moves the start to the first minute of the day, so the whole first day is included
		// whatever time the caller passed.
		_startDate.setTime("0001");
	}

	/**
	 * Get a copy of the last date used in a frequency analysis
	 *
	 * @return the end date
	 */
	public HecTime getEndDate()
	{
		// Returns a copy, so changing the returned time does not change this input.
		return new HecTime(_endDate);
	}

	/**
	 * Set the end date used in an analysis
	 * @param end the end date
	 */
	public void setEndDate(final HecTime end)
	{
		_endDate = new HecTime(end);
		// Moves the end to the end of the day, so the whole last day is included.
		_endDate.setTime("2400");
	}

	/**
	 * Get the frequency curve pathname. The frequency curve is the theoretical curve
	 * corresponding to the probability distribution used to model the data.
	 * @return the pathname
	 */
	public String getFreqCurvePathname()
	{
		return frequencyCurveParameters.getFreqCurvePathname();
	}

	/**
	 * Set the frequency curve pathname
	 * @param freqCurvePathname String
	 */
	public void setFreqCurvePathname(final String freqCurvePathname)
	{
		frequencyCurveParameters.setFreqCurvePathname(freqCurvePathname);
	}
	
	/**
	 * Get flag indicating whether expected probability will be computed. This
	 * is an adjustment to frequency calculations to account for small samples.
	 * @return true if computing expected probability should be done
	 */
	public boolean isComputeExpectedProbability()
	{
		return frequencyCurveParameters.isComputeExpectedProbability();
	}

	/**
	 * Set the flag to compute the expected probability.
	 * @param computeExpectedProbability
	 */
	public void setComputeExpectedProbability(final boolean computeExpectedProbability)
	{
		frequencyCurveParameters.setComputeExpectedProbability(computeExpectedProbability);
	}

	/**
	 * Get high outlier threshold.
	 * @return Threshold
	 */
	public double getHighOutlierThreshold()
	{
		return outlierThresholds.getHighOutlierThreshold();
	}

	/**
	 * Set the threshold to use in tagging high outliers.
	 * @param highOutlierThreshold
	 */
	public void setHighOutlierThreshold(final double highOutlierThreshold)
	{
		outlierThresholds.setHighOutlierThreshold(highOutlierThreshold);
	}

	/**
	 * Get list of historic events
	 * @return The list
	 */
	public EventList getHistoricEventList()
	{
		return historicData.getHistoricEventList();
	}

	/**
	 * Set the list of historic events
	 * @param historicEventList The event list
	 */
	public void setHistoricEventList(final EventList historicEventList)
	{
		historicData.setHistoricEventList(historicEventList);
	}

	/**
	 * Get the end year of a period of historic data
	 * @return the end year of a historic data period
	 */
	public int getHistoricPeriodEndYear()
	{
		return historicData.getHistoricPeriodEndYear();
	}

	/**
	 * Use this in combination with setHistoricPeriodStartYear to specify a historic
	 * period of record.
	 * @param historicPeriodEndYear last historic year to consider
	 */
	public void setHistoricPeriodEndYear(final int historicPeriodEndYear)
	{
		historicData.setHistoricPeriodEndYear(historicPeriodEndYear);
	}

	/**
	 * Get the beginning year of a period of historic data
	 * @return the start year of a historic data period
	 */
	public int getHistoricPeriodStartYear()
	{
		return historicData.getHistoricPeriodStartYear();
	}

	/**
	 * Use this in combination with setHistoricPeriodEndYear to specify a historic
	 * period of record.
	 * @param historicPeriodStartYear the first year to consider in a period of historic data
	 */
	public void setHistoricPeriodStartYear(final int historicPeriodStartYear)
	{
		historicData.setHistoricPeriodStartYear(historicPeriodStartYear);
	}

	/**
	 * Get lower confidence level for confidence limits
	 * @return the lower confidence level
	 */
	public double getLowerConfidenceLevel()
	{
		return frequencyCurveParameters.getLowerConfidenceLevel();
	}

	/**
	 * Set the lower confidence level
	 * @param lowerConfidenceLevel the lower level
	 */
	public void setLowerConfidenceLevel(final double lowerConfidenceLevel)
	{
		frequencyCurveParameters.setLowerConfidenceLevel(lowerConfidenceLevel);
	}

	/**
	 * Get the low outlier threshold
	 * @return the threshold
	 */
	public double getLowOutlierThreshold()
	{
		return outlierThresholds.getLowOutlierThreshold();
	}

	/**
	 * Set the low outlier threshold
	 * @param lowOutlierThreshold the threshold
	 */
	public void setLowOutlierThreshold(final double lowOutlierThreshold)
	{
		outlierThresholds.setLowOutlierThreshold(lowOutlierThreshold);
	}

	/**
	 * Get the value identified as a missing value in the data
	 * @return the missing value identifier
	 */
	public double getMissingValue()
	{
		return missingValue;
	}

	/**
	 * Set the value identified as missing in a data set.
	 * @param missingValue value to use for missing data
	 */
	public void setMissingValue(final double missingValue)
	{
		this.missingValue = missingValue;
	}

	/**
	 * Get the user specified frequencies
	 * @return array of frequencies
	 */
	public double[] getNonStandardFrequencyArray()
	{
		return frequencyCurveParameters.getUserFrequencyArray();
	}

	/**
	 * Set the user desired frequencies for which discharge or other
	 * flow statistic should be calculated.
	 * @param nonStandardFrequencyArray
	 */
	public void setNonStandardFrequencyArray(final double[] nonStandardFrequencyArray)
	{
		frequencyCurveParameters.setUserFrequencyArray(nonStandardFrequencyArray);
	}

	/**
	 * Get the plotting position type
	 * @return the type
	 */
	public PlottingPositionType getPlottingPositionType()
	{
		return plottingPositionParameters.getPlottingPositionType();
	}

	/**
	 * Set the plotting position type
	 * @param plottingPositionType the plotting position type to use
	 */
	public void setPlottingPositionType(
		final PlottingPositionType plottingPositionType)
	{
		plottingPositionParameters.setPlottingPositionType(plottingPositionType);
	}

	/**
	 * Get the multiplication constant for the numerator of the plotting
	 * position formula
	 * @return the constant
	 */
	public double getPpConstantA()
	{
		return plottingPositionParameters.getPpConstantA();
	}

	/**
	 * Set multiplication constant for the numerator of the plotting position formula
	 * @param ppConstantA double the constant
	 */
	public void setPpConstantA(final double ppConstantA)
	{
		plottingPositionParameters.setPpConstantA(ppConstantA);
	}

	/**
	 * Get the constant added to the denominator of the plotting position formula
	 * @return the constant
	 */
	public double getPpConstantB()
	{
		return plottingPositionParameters.getPpConstantB();
	}

	/**
	 * Set the constant added to the denominator of the plotting position formula
	 * @param ppConstantB - the constant to add
	 */
	public void setPpConstantB(final double ppConstantB)
	{
		plottingPositionParameters.setPpConstantB(ppConstantB);
	}

	/**
	 * Get the regional skew to be used in calculating a distribution's skew.
	 * @return the regional skew.
	 */
	public double getRegionalSkew()
	{
		return skewParameters.getRegionalSkew();
	}

	/**
	 * Set the regional skew to be used in calculating the adopted skew.
	 * <p>
	 * See also methods
	 * {@link #setSkewType(SkewType) setSkewType}, and
	 * {@link #setRegionalSkewMSE(double) setRegionalSkewMSE}.
	 * @param regionalSkew the regional skew
	 */
	public void setRegionalSkew(final double regionalSkew)
	{
		skewParameters.setRegionalSkew(regionalSkew);
	}

	/**
	 * Get mean square error for the regional skew.
	 * @return the value
	 */
	public double getRegionalSkewMSE()
	{
		return skewParameters.getRegionalSkewMSE();
	}

	/**
	 * Set mean square error for regional skew.
	 * <p>
	 * See also methods
	 * {@link #setSkewType(SkewType) setSkewType}, and
	 * {@link #setRegionalSkew(double) setRegionalSkew}.
	 * @param regionalSkewMSE the mean square error of regional skew
	 */
	public void setRegionalSkewMSE(final double regionalSkewMSE)
	{
		skewParameters.setRegionalSkewMSE(regionalSkewMSE);
	}

	/**
	 * Get type of skew used in generating a distribution and associated curves,
	 * e.g. station skew, regional skew, or a weighted combination of both.
	 * @return the type of skew
	 */
	public SkewType getSkewType()
	{
		return skewParameters.getSkewType();
	}

	/**
	 * Set the type of skew to use in generating a statistical distribution and associated curves,
	 * e.g. station skew, regional skew, or a weighted combination of both.
	 * @param skewType the type of skew to use.
	 */
	public void setSkewType(final SkewType skewType)
	{
		skewParameters.setSkewType(skewType);
	}

	/**
	 * Get upper confidence limit level.
	 * @return the upper level
	 */
	public double getUpperConfidenceLevel()
	{
		return frequencyCurveParameters.getUpperConfidenceLevel();
	}

	/**
	 * Set the upper level for confidence limits
	 * @param upperConfidenceLevel the upper level
	 */
	public void setUpperConfidenceLevel(final double upperConfidenceLevel)
	{
		frequencyCurveParameters.setUpperConfidenceLevel(upperConfidenceLevel);
	}

	/**
	 * Get flag indicating if default confidence levels will be used.
	 * @return true if default levels will be used
	 */
	public boolean isUseDefaultConfidenceLevel()
	{
		return frequencyCurveParameters.useDefaultConfidenceLevel();
	}
	/**
	 * Set the flag to determine if default levels will be used for setting confidence limits.
	 * @param useDefaultConfidenceLevel make true to use default levels
	 */
	public void setUseDefaultConfidenceLevel(final boolean useDefaultConfidenceLevel)
	{
		frequencyCurveParameters.setUseDefaultConfidenceLevel(useDefaultConfidenceLevel);
	}

	/**
	 * Get flag indicating if a high outlier threshold will be used.
	 * @return true or false depending on flag value
	 */
	public boolean isUseHighOutlierThreshold()
	{
		return outlierThresholds.isUseHighOutlierThreshold();
	}

	/**
	 * Set flag indicating that a high outlier threshold will be used.
	 * @param useHighOutlierThreshold set true if a high outlier threshold should be specified
	 */
	public void setUseHighOutlierThreshold(final boolean useHighOutlierThreshold)
	{
		outlierThresholds.setUseHighOutlierThreshold(useHighOutlierThreshold);
	}

	/**
	 * Get flag indicating if historic data should be used.
	 * @return true or false based on flag value
	 */
	public boolean isUseHistoricData()
	{
		return historicData.isUseHistoricData();
	}

	/**
	 * Set flag indicating that historic data will be used.
	 * @param useHistoricData make true to apply historic data to an analysis
	 */
	public void setUseHistoricData(final boolean useHistoricData)
	{
		historicData.setUseHistoricData(useHistoricData);
	}

	/**
	 * Get flag indicating if log-transform should be used.
	 * @return true if data used for an analysis should be log-transformed.
	 */
	public boolean isUseLogTransform()
	{
		return useLogTransform;
	}

	/**
	 * Set flag indicating whether or not a log-transform should be applied.
	 * By default this value is true.
	 * @param useLogTransform set to true to have data analyzed assuming a log-transform.
	 */
	public void setUseLogTransform(final boolean useLogTransform)
	{
		this.useLogTransform = useLogTransform;
	}

	/**
	 * Get flag indicating whether or not a low outlier threshold is used.
	 * @return true or false based on flag value
	 */
	public boolean isUseLowOutlierThreshold()
	{
		return outlierThresholds.isUseLowOutlierThreshold();
	}

	/**
	 * Set flag indicating whether or not a low outlier threshold is used.
	 * @param useLowOutlierThreshold make true to use a low outlier threshold
	 */
	public void setUseLowOutlierThreshold(final boolean useLowOutlierThreshold)
	{
		outlierThresholds.setUseLowOutlierThreshold(useLowOutlierThreshold);
	}

	/**
	 * Get flag indicating whether default frequencies will be used or if user
	 * specified frequencies are provided.
	 * @return true if default frequencies will be used
	 */
	public boolean useDefaultFrequencies()
	{
		return frequencyCurveParameters.useDefaultFrequencies();
	}

	/**
	 * Set the flag determining whether default frequencies will be calculated or
	 * user specified frequencies used.
	 * @param useDefault true to use default rather than user specified frequencies
	 */
	public void setUseDefaultFrequencies(final boolean useDefault)
	{
		frequencyCurveParameters.setUseDefaultFrequencies(useDefault);
	}

	/**
	 * Get flag indicating whether non standard frequencies will be used in lieu of
	 * default frequencies. If user specified frequencies should be used
	 * then this is set to true, if default frequencies should be used
	 * then this is set false.
	 * @return true if non-default frequencies will be used
	 * @deprecated use {@link #useDefaultFrequencies()} instead
	 */
	@Deprecated
	public boolean isUseNonStandardFrequencies()
	{
		// Inverse of useDefaultFrequencies; both read the same stored flag.
		return !frequencyCurveParameters.useDefaultFrequencies();
	}

	/**
	 * Set the flag for using non-default frequencies.
	 * If user specified frequencies should be used then this is set to true,
	 * if default frequencies should be used then this is set false.
	 * @param useNonStandardFrequencies set true if non-default frequencies should be used
	 * @deprecated use {@link #setUseDefaultFrequencies(boolean)} instead
	 */
	@Deprecated
	public void setUseNonStandardFrequencies(final boolean useNonStandardFrequencies)
	{
		// Stores the inverted flag, so this and setUseDefaultFrequencies overwrite each other.
		frequencyCurveParameters.setUseDefaultFrequencies(!useNonStandardFrequencies);
	}

	/**
	 * Get the month that the water year starts. Used for annual series whose
	 * water year begins in a month other than the first month of the calendar year.
	 * @return the month number
	 */
	public int getWaterYearFirstMonth()
	{
		return waterYearFirstMonth;
	}

	/**
	 * Set the first month of the water year. See {@link #getWaterYearFirstMonth()} getWaterYearFirstMonth.
	 * @param waterYearFirstMonth
	 */
	public void setWaterYearFirstMonth(final int waterYearFirstMonth)
	{
		this.waterYearFirstMonth = waterYearFirstMonth;
	}

	/**
	 * Get the distribution type
	 * @return the distribution type to use in a frequency analysis
	 */
	public DistributionType getDistributionType()
	{
		return frequencyCurveParameters.getDistributionType();
	}

	/**
	 * Set the distribution type
	 * @param distributionType
	 */
	public void setDistributionType(final DistributionType distributionType)
	{
		frequencyCurveParameters.setDistributionType(distributionType);
	}

	/**
	 * Get the user statistical moments used in a frequency analysis.
	 * @return the moments to use
	 */
	public StatisticalMoments getAdjustedStatistics()
	{
		// Creates user statistics on first call, so this getter never returns null statistics.
		return getUserStatistics().getMoments();
	}

	/**
	 * Set the statistical moments to use in an analysis
	 * @param moments
	 */
	public void setAdjustedStatistics(final StatisticalMoments moments)
	{
		// Creates user statistics if none exist yet, then sets their moments.
		getUserStatistics().setMoments(moments);
	}

	/**
	 * Get historic data specifications
	 * @return the historic data
	 */
	public HistoricData getHistoricData()
	{
		// Returns the live object; changes made through it change this input.
		return historicData;
	}

	/**
	 * Set the historic data
	 * @param historicData
	 */
	public void setHistoricData(final HistoricData historicData)
	{
		// Stores the given object itself, not a copy; a null here makes the historic getters and
		// setters of this class throw.
		this.historicData = historicData;
	}

	/**
	 * Get the high and low outlier thresholds
	 * @return the thresholds
	 */
	public OutlierThresholds getOutlierThresholds()
	{
		return outlierThresholds;
	}

	/**
	 * Set the outlier thresholds
	 * @param outlierThresholds
	 */
	public void setOutlierThresholds(final OutlierThresholds outlierThresholds)
	{
		// Stores the given object itself; a null here makes the outlier threshold getters and
		// setters throw.
		this.outlierThresholds = outlierThresholds;
	}
	
	/**
	 * Get the label for the data, such as "Discharge", "Daily Flow", "Volume", etc.
	 * @return the label for the data set
	 * @deprecated use {@link #getOutputLabels()} instead
	 */
	@Deprecated
	public String getParameterLabel()
	{
		// Reads through the output labels held by the parent input.
		return getOutputLabels().getParameterLabel();
	}

	/**
	 * Set the label for the data, such as "Discharge", "Daily Flow", "Volume", etc.
	 * @param parameterLabel the label
	 * @deprecated use {@link #getOutputLabels()} instead
	 */
	@Deprecated
	public void setParameterLabel(final String parameterLabel)
	{
		getOutputLabels().setParameterLabel(parameterLabel);
	}

	/**
	 * Get the units label, such as "cfs", "cms", "inches", etc.
	 * @return the label
	 * @deprecated use {@link #getOutputLabels()} instead
	 */
	@Deprecated
	public String getParameterUnits()
	{
		return getOutputLabels().getUnitsLabel();
	}

	/**
	 * Set the units label, such as "cfs", "cms", "inches", etc.
	 * @param parameterUnits
	 * @deprecated use {@link #getOutputLabels()} instead
	 */
	@Deprecated
	public void setParameterUnits(String parameterUnits)
	{
		// Writes through the output labels held by the parent input, so the new accessors see the
		// change.
		getOutputLabels().setUnitsLabel(parameterUnits);
	}

	public void setPlottingPositionParameters(PlottingPositionParameters plottingPositionParameters)
	{
		// Stores the given object itself; a null here makes the plotting position getters and
		// setters throw.
		this.plottingPositionParameters = plottingPositionParameters;
	}

	public FrequencyCurveParameters getFrequencyCurveParameters()
	{
		return frequencyCurveParameters;
	}

	public AxisScaleType getGraphicalProbabilityAxisType()
	{
		return _graphicalProbabilityAxisType;
	}

	public void setGraphicalProbabilityAxisType(AxisScaleType type)
	{
		_graphicalProbabilityAxisType = type;
	}

	/**
	 * Parameters used for the skew calculation in an analysis.
	 * @return the parameters
	 */
	public SkewParameters getSkewParameters()
	{
		return skewParameters;
	}
	
	/**
	 * Lazy creation means a default UserStatistics object exists after any read, even if none was
	 * ever set.
	 */
	public UserStatistics getUserStatistics()
	{
		if(userStatistics == null)
		{
			// created on first use
			userStatistics = new UserStatistics();
		}
		return userStatistics;
	}
	
	/**
	 * A null may be stored here; the next getUserStatistics call then replaces it with a new
	 * default object.
	 */
	public void setUserStatistics(UserStatistics userStatistics)
	{
		this.userStatistics = userStatistics;
	}
	
	/**
	 * True when any one of mean, standard deviation, skew or number of years is flagged for use by
	 * the user. A default, newly created statistics object gives the value its own flags report.
	 */
	public boolean useUserStatistics()
	{
		boolean useUserStatistics = false;
		// This call creates user statistics if none exist, so checking the flag has that side
		// effect.
		UserStatistics stats = getUserStatistics();
		if(stats != null)
		{
			useUserStatistics = stats.useMean() || stats.useStandardDeviation() ||
				stats.useSkew() || stats.useNumberYears();
		}
		return useUserStatistics;
	}
	
	public void setStatsAndLimitsMethod(StatisticsAndLimitsMethod statsAndLimitsMethod)
	{
		_statsAndLimitsMethod = statsAndLimitsMethod;
	}

	public StatisticsAndLimitsMethod getStatsAndLimitsMethod()
	{
		return _statsAndLimitsMethod;
	}

	public void setLowOutlierTestType(LowOutlierTest testType)
	{
		_lowOutlierTestType = testType;
	}

	public LowOutlierTest getLowOutlierTestType()
	{
		return _lowOutlierTestType;
	}

	public void setPerceptionDataValues(final DataValues dataValues)
	{
		_perceptionDataValues = dataValues;
	}

	public DataValues getPerceptionDataValues()
	{
		return _perceptionDataValues;
	}

	/**
	 * The returned object is the same instance passed in, so a copy made with the copy constructor
	 * sees later edits to these data values and the original sees the copy's edits.
	 */
	private DataValues copyPerceptionDataValues(final DataValues dataValues)
	{
		// the data values are shared, not copied
		return dataValues;
	}

	public void setPerceptionThresholds(final List<PerceptionThreshold> thresholdList)
	{
		_perceptionThresholdList = thresholdList;
	}

	public List<PerceptionThreshold> getPerceptionThresholds()
	{
		return _perceptionThresholdList;
	}

	/**
	 * A null list becomes an empty list, so after the copy constructor the perception thresholds
	 * are never null even if the source's were. The new list is separate, but the
	 * PerceptionThreshold elements are the same objects in both lists.
	 */
	public List<PerceptionThreshold> copyPerceptionThresholds(final List<PerceptionThreshold> thresholdList)
	{
		// An empty list here lets callers of a copied input loop over the thresholds without a
		// null check.
		if(thresholdList == null)
		{
			return new ArrayList<PerceptionThreshold>();
		}
		return new ArrayList<PerceptionThreshold>(thresholdList);
	}

}
