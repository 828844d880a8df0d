package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import hec2.gfa.Util;
import hec2.gfa.stats.PearsonType3Distribution;
import hec2.gfa.stats.StandardNormalDistribution;
import hec2.gfa.stats.Statlib;
import hec2.gfa.stats.StudentsTDistribution;

import java.text.NumberFormat;
import java.util.Arrays;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Frequency curve computation class.
 * <p>
 * Class provides methods for computing standard frequencies and corresponding
 * deviates, computing ordinates of frequency curve (including confidence and
 * expected probability curves), and reading and writing frequency curve data
 * to a DSS file.
 * 
 */
public class FrequencyCurve {

	/**
	 * Frequency values of the default curve.
	 */
	private static final double[] _defaultFrequencies = { 0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 80.0, 90.0, 95.0, 99.0 };
	/**
	 * Standard normal deviates corresponding to the default frequencies.
	 */
	private static final double[] _defaultDeviates = { 2.87816, 2.57583, 2.32635, 2.05375, 1.64485, 1.28155, 0.84162, 0.00000, -0.84162, -1.28155, -1.64485, -2.32635 };
	/**
	 * Distribution type.
	 */
	private DistributionType _distributionType;

	/**
	 * Distribution used to compute the ordinates.
	 */
	private SampleDistribution _distribution;
	/**
	 * Number of events in the sample (equivalent sample size for a weighted
	 * sample).
	 */
	private int _numberEvents;
	/**
	 * Mean of log-transformed values.
	 */
	private double _mean;
	/**
	 * Standard deviation of log-transformed values.
	 */
	private double _standardDeviation;
	/**
	 * Skew coefficient of the log-transformed values.
	 */
	private double _skew;
	/**
	 * Confidence level for the upper confidence limit.
	 */
	protected double _upperConfidenceLevel;
	/**
	 * Confidence level for the lower confidence limit.
	 */
	protected double _lowerConfidenceLevel;
	/**
	 * Name of parameter for show purposes.
	 */
	private String _parameterName;
	/**
	 * Units of parameter.
	 */
	private String _parameterUnits;
	/**
	 * ID number for the parameter.
	 */
	private int _parameterID;
	/**
	 * Label of parameter for text file header.
	 */
	private String _parameterLabel;
	/**
	 * Label of parameter units for textfile header.
	 */
	private String _unitsLabel;
	/**
	 * Flag to determine if the high events are used.
	 */
	private boolean _useHighEvents = true;
	
	/**
	 * Log transform flag. True if log is to be used, false if not.
	 */
	protected boolean _useLogTransform = true;
	/**
	 * Expected probability flag. True for computing, false for not computing.
	 */
	protected boolean _computeExpectedProbability = true;
	/**
	 * Annual exceedance probabilities.
	 */
	private double[] _frequency;
	/**
	 * Standardized values of standard normal (Gaussian) distribution.
	 */
	private double[] _deviates;
	/**
	 * Computed values of the frequency curve ordinates.
	 */
	protected double[] _computedValue;
	/**
	 * Array of Expected value ordinates.
	 */
	private double[] _expectedValue;
	/**
	 * Array of lowerConfidenceValue values.
	 */
	protected double[] _lowerConfidenceValue;
	/**
	 * Array of upper confidence limits.
	 */
	protected double[] _upperConfidenceValue;

	private double [] _emaVariance;
	
	/**
	 * Name of DSS file containing stored frequency curve ordinates.
	 */
	private String _dssFileName = "";
	/**
	 * DSS pathname structure containing stored frequency curve ordinate data.
	 */
	private DSSPathname _pathname = new DSSPathname();

	private Report _report;
	private AxisScaleType _probabilityAxisType;

	private boolean _isEMA;

	/**
	 * Default constructor.
	 */
	public FrequencyCurve() {
		// The default frequencies and deviates are copied in, so the static tables are never
		// changed through this object.
		setDefaultFrequencies();
		_computedValue = null;
		_expectedValue = null;
		_lowerConfidenceValue = null;
		_upperConfidenceValue = null;
		_probabilityAxisType = AxisScaleType.NORMAL_PROBABILITY;
		_isEMA = false;
	}

	public FrequencyCurve(FrequencyCurve curve) {
		this._computeExpectedProbability = curve._computeExpectedProbability;
		this._distributionType = curve._distributionType;
		this._mean = curve._mean;
		this._standardDeviation = curve._standardDeviation;
		this._skew = curve._skew;
		this._numberEvents = curve._numberEvents;
		this._parameterLabel = curve._parameterLabel;
		this._parameterName = curve._parameterName;
		this._parameterUnits = curve._parameterUnits;
		this._unitsLabel = curve._unitsLabel;
		this._dssFileName = curve._dssFileName;
		// the pathname object is copied, not shared
		this._pathname = new DSSPathname(curve._pathname.getPathname());
		this._lowerConfidenceLevel = curve._lowerConfidenceLevel;
		this._upperConfidenceLevel = curve._upperConfidenceLevel;
		this._useHighEvents = curve._useHighEvents;
		this._useLogTransform = curve._useLogTransform;
		int len = 0;
		// Null arrays in the source become empty arrays in the copy, so the copy never holds null
		// ordinates.
		len = (curve._computedValue != null) ? curve._computedValue.length : 0;
		this._computedValue = new double[len];
		if (this._computedValue.length>0)
			System.arraycopy(curve._computedValue, 0, this._computedValue, 0, this._computedValue.length);
		len = (curve._expectedValue != null) ? curve._expectedValue.length : 0;
		this._expectedValue = new double[len];
		if (this._expectedValue.length>0)
			System.arraycopy(curve._expectedValue, 0, this._expectedValue, 0, this._expectedValue.length);
		len = (curve._frequency != null) ? curve._frequency.length : 0;
		this._frequency = new double[len];
		if (this._frequency.length>0)
			System.arraycopy(curve._frequency, 0, this._frequency, 0, this._frequency.length);
		len = (curve._deviates != null) ? curve._deviates.length : 0;
		this._deviates = new double[len];
		if (this._deviates.length>0)
			System.arraycopy(curve._deviates, 0, this._deviates, 0, this._deviates.length);
		len = (curve._lowerConfidenceValue != null) ? curve._lowerConfidenceValue.length : 0;
		this._lowerConfidenceValue = new double[len];
		if (this._lowerConfidenceValue.length>0)
			System.arraycopy(curve._lowerConfidenceValue, 0, this._lowerConfidenceValue, 0, this._lowerConfidenceValue.length);
		len = (curve._upperConfidenceValue != null) ? curve._upperConfidenceValue.length : 0;
		this._upperConfidenceValue = new double[len];
		if (this._upperConfidenceValue.length>0)
			System.arraycopy(curve._upperConfidenceValue, 0, this._upperConfidenceValue, 0, this._upperConfidenceValue.length);
		// The default constructor's EMA variance, report and parameter ID are not copied.
		this._probabilityAxisType = curve.getProbabilityAxisType();
		this._isEMA = curve.isEMA();
	}

	// *****************************************************************
	// Frequencies, ordinates, and finding standard normal deviates
	// *****************************************************************

	/**
	 * Sets default frequencies and corresponding deviates.
	 */
	private void setDefaultFrequencies() {
		int size = _defaultFrequencies.length;
		_frequency = new double[size];
		System.arraycopy(_defaultFrequencies, 0, _frequency, 0, size);
		_deviates = new double[size];
		System.arraycopy(_defaultDeviates, 0, _deviates, 0, size);
	}

	/**
	 * Sorts the frequencies into ascending order, and reverses them based on
	 * the high events flag.
	 */
	private void sortFrequencies() {
		Arrays.sort(_frequency);
		// For low events the frequencies are stored in descending order.
		if (!_useHighEvents) { //if useHighEvents is false
			Util.reverseOrder(_frequency);
		}
	}

	/**
	 * Returns annual exceedance probabilities.
	 * 
	 * @return Array of double values representing the annual exceedance
	 *         probabilities.
	 */
	public double[] getFrequencies() {
		return _frequency;
	}

	/**
	 * Returns ordinates of the frequency curve.
	 * 
	 * @return Array of double values representing the ordinates of the
	 *         frequency curve.
	 */
	public double[] getOrdinates() {
		return _computedValue;
	}

	/**
	 * Returns array of computed values.
	 * 
	 * @return Array of double values representing the ordinates of the computed
	 *         frequency curve.
	 */
	public double[] getComputedValues() {
		return _computedValue;
	}

	public void setComputedOrdinates(double[] ordinates) {
		_computedValue = ordinates;
	}

	/**
	 * Gets expected values of exceedance probability.
	 * 
	 * @return Expected values of exceedance probability.
	 */
	double[] getExpectedValues() {
		return _expectedValue;
	}

	/**
	 * Sets expected values of exceedance probability.
	 * 
	 * @param values
	 *            Expected value of exceedance probability.
	 */
	private void setExpectedValues(double[] values) {
		_expectedValue = values;
	}

	/**
	 * Gets lower confidence values.
	 * 
	 * @return Lower confidence values.
	 */
	public double[] getLowerConfidenceValues() {
		return _lowerConfidenceValue;
	}

	/**
	 * Sets lower confidence values.
	 * 
	 * @param values
	 *            Lower confidence values.
	 */
	public void setLowerConfidenceValues(double[] values) {
		_lowerConfidenceValue = values;
	}

	/**
	 * Gets upper confidence values.
	 * 
	 * @return Upper confidence values.
	 */
	public double[] getUpperConfidenceValues() {
		return _upperConfidenceValue;
	}

	/**
	 * Sets upper confidence values.
	 * 
	 * @param values
	 *            Upper confidence values.
	 */
	public void setUpperConfidenceValues(double[] values) {
		_upperConfidenceValue = values;
	}

	/**
	 * Returns EMA variance.
	 * 
	 * @return EMA Variance of exceedance probability.
	 */
	public double[] getEmaVariance() {
		return _emaVariance;
	}

	// setter for ema variance
	public void setEmaVariance( double[] variance )
	{
		_emaVariance = variance;
	}
	
	/**
	 * Returns the distribution type.
	 * 
	 * @return Distribution type.
	 */
	public DistributionType getDistributionType() {
		return _distributionType;
	}

	/**
	 * Sets the distribution type.
	 * 
	 * @param distributionType
	 *            Distribution type.
	 */
	public void setDistributionType(DistributionType distributionType) {
		_distributionType = distributionType;
	}

	/**
	 * Sets the distribution.
	 * 
	 * @param distribution
	 *            Distribution of frequency curve.
	 */
	protected void setDistribution(SampleDistribution distribution) {
		_distribution = distribution;
	}

	/**
	 * Returns scaling for the probability axis.
	 * 
	 * @return Scaling for probability axis.
	 */
	protected AxisScaleType getProbabilityAxisType() {
		return _probabilityAxisType;
	}

	/**
	 * Sets scaling for the probability axis.
	 * 
	 * @param type
	 *            Scaling for probability axis.
	 */
	protected void setProbabilityAxisType(AxisScaleType type) {
		_probabilityAxisType = type;
	}
	
	public boolean isEMA() {
		return _isEMA;
	}

	public void setIsEMA(boolean isEMA) {
		this._isEMA = isEMA;
	}

	/**
	 * Indicates whether expected probability is to be computed.
	 * 
	 * @return True if expected probability is to be computed, false otherwise.
	 */
	public boolean isComputeExpectedProbability() {
		return _computeExpectedProbability;
	}

	/**
	 * Sets whether to compute expected probability.
	 * 
	 * @param computeExpectedProability
	 *            Expected probability flag.
	 */
	public void setComputeExpectedProbability(boolean computeExpectedProability) {
		_computeExpectedProbability = computeExpectedProability;
	}

	/**
	 * Returns name of parameter.
	 * 
	 * @return Name of parameter.
	 */
	public String getParameterName() {
		return _parameterName;
	}

	/**
	 * Sets name of parameter.
	 * 
	 * @param parameterName
	 *            Name of parameter.
	 */
	public void setParameterName(String parameterName) {
		_parameterName = parameterName;
	}

	/**
	 * Returns units of parameter.
	 * 
	 * @return Units of parameter.
	 */
	public String getParameterUnits() {
		return _parameterUnits;
	}

	/**
	 * Returns the parameter label to be used in generating axis labels.
	 * 
	 * @return Parameter label, or the parameter name if no label is set.
	 */
	public String getParameterLabel() {
		if (_parameterLabel != null && _parameterLabel.length() != 0) {
			return _parameterLabel;
		}
		return getParameterName();
	}

	/**
	 * Sets the parameter label to be used in generating axis labels.
	 */
	public void setParameterLabel(String label) {
		_parameterLabel = label;
	}

	/**
	 * Get parameter ID.
	 * 
	 * @return Parameter ID.
	 */

	public int getParameterID() {
		return _parameterID;
	}

	/**
	 * Set parameter ID
	 */
	public void setParameterID(int paramID) {
		_parameterID = paramID;
	}
	
	/**
	 * Returns the parameter units label to be used in generating axis labels.
	 * 
	 * @return Units label, or the parameter units if no label is set.
	 */
	public String getUnitsLabel() {
		if (_unitsLabel != null && _unitsLabel.length() != 0) {
			return _unitsLabel;
		}
		return getParameterUnits();
	}

	/**
	 * Sets the parameter units label to be used in generating axis labels.
	 * 
	 * @param label
	 */
	public void setUnitsLabel(String label) {
		_unitsLabel = label;
	}

	// *****************************************************************
	// Setters that may be used by the Manual Computation tool
	// *****************************************************************

	void setParameters(FrequencyCurveParameters parameters) {
		setDistributionType(parameters.getDistributionType());
		setComputeExpectedProbability(parameters.isComputeExpectedProbability());
		if (parameters.useDefaultConfidenceLevel()) {
			// The default pair puts 0.05 on the upper limit and 0.95 on the lower limit.
			setUpperConfidenceLevel(0.05);
			setLowerConfidenceLevel(0.95);
		} else {
			setUpperConfidenceLevel(parameters.getUpperConfidenceLevel());
			setLowerConfidenceLevel(parameters.getLowerConfidenceLevel());
		}
		if (!parameters.useDefaultFrequencies()) {
			// When default frequencies are used, the ones already held are kept, whatever they
			// are.
			setFrequencies(parameters.getUserFrequencyArray());
		}
	}

	/**
	 * Sets the exceedance probabilities to the specified values.
	 * 
	 * @param newFrequencies
	 *            Exceedance probabilities.
	 * @return 0 if values are set successfully, -1 otherwise.
	 */
	public int setFrequencies(double[] newFrequencies) {

		if (newFrequencies == null || newFrequencies.length == 0) {
			// Null or empty input leaves the current frequencies and deviates unchanged.
			return -1;
		}
		int size = newFrequencies.length;
		_frequency = new double[size];
		System
				.arraycopy(newFrequencies, 0, _frequency, 0, size);

		_deviates = new double[size];
		for (int i = 0; i < size; i++) {
			// Frequencies are percents, so they are divided by 100 before the deviate is found.
			_deviates[i] = StandardNormalDistribution.getDeviate(_frequency[i] / 100.0);
		}
		return 0;
	}

	// *****************************************************************
	// Computing curve ordinates
	// *****************************************************************

	/**
	 * Computes frequency curve ordinates.
	 * 
	 * @param distribution
	 *            Distribution.
	 * @param numberEvents
	 *            Number of events.
	 * @return Frequency curve ordinates.
	 */
	protected double[] computeOrdinates(SampleDistribution distribution, int numberEvents) {
		setDistribution(distribution);
		// The frequencies must be sorted before the loop so that the ordinates and the confidence
		// and expected arrays built later line up with the same frequency order.
		sortFrequencies();
		double[] frequencies = this.getFrequencies();
		int numberPoints = frequencies.length;
		double[] ordinates = new double[numberPoints];
		boolean useLogTransform = useLogTransform();
		double minFrequency = getMinimumFrequency();
		double maxFrequency = getMaximumFrequency();
		for (int i = 0; i < numberPoints; i++) {
			// Mark the ordinate with negative infinity if the frequency is
			// less than the minimum or greater than the maximum frequency.
			if (!RMAConst.isUndefinedValue(minFrequency) && frequencies[i] < minFrequency) {
				ordinates[i] = Double.NEGATIVE_INFINITY;
			} else if (!RMAConst.isUndefinedValue(maxFrequency) && frequencies[i] > maxFrequency) {
				ordinates[i] = Double.NEGATIVE_INFINITY;
			} else {
				double probability;
				// For high events the non-exceedance probability is passed to the distribution, so
				// 1% exceedance becomes 0.99; for low events the frequency is used directly.
				if (_useHighEvents) {
					// if it is true , use high event
					probability = 1.0 - (frequencies[i] / 100.0);
				} else {
					// if it is false, then use the low, which is reversal
					probability = (frequencies[i] / 100.0);
				}
				double x = distribution.getOrdinate(probability);
				if (useLogTransform) {
					x = Math.pow(10.0, x);
				}
				ordinates[i] = x;
			}
		}
		// The ordinates are stored before the switch because the confidence and expected
		// computations below rebuild their own arrays but leave this one alone.
		_computedValue = ordinates;
		DistributionType distributionType = distribution.getType();
		switch (distributionType) {
		case NORMAL:
		case PEARSON3:
			StatisticalMoments moments = new StatisticalMoments();
			moments.setMean(distribution.getMean());
			moments.setStandardDeviation(distribution.getStdDev());
			// A normal distribution is handled as Pearson Type III with zero skew, so the same
			// confidence code serves both.
			if (distributionType.equals(DistributionType.PEARSON3)) {
				moments.setSkew(distribution.getSkew());
			} else {
				moments.setSkew(0.0);
			}
			setMean(distribution.getMean());
			setStandardDeviation(distribution.getStdDev());
			setSkew(distribution.getSkew());
			computeConfidenceOrdinates(moments, numberEvents);
			if (isComputeExpectedProbability()) {
				computeExpectedProbability(moments, numberEvents);
			} else {
				_expectedValue = new double[numberPoints];
				Arrays.fill(_expectedValue, Double.NaN);
			}
			break;
		default:
			// Distributions other than normal and Pearson Type III get NaN-filled confidence and
			// expected arrays the same length as the ordinates, so writers can always index all of
			// them.
			_upperConfidenceValue = new double[numberPoints];
			_lowerConfidenceValue = new double[numberPoints];
			_expectedValue = new double[numberPoints];
			Arrays.fill(_upperConfidenceValue, Double.NaN);
			Arrays.fill(_lowerConfidenceValue, Double.NaN);
			Arrays.fill(_expectedValue, Double.NaN);
		}
		return ordinates;
	}

	/**
	 * Computes ordinates of the frequency curve for the specified frequencies.
	 * This method does not save the computed ordinates in the FrequencyCurve
	 * object, nor does it compute the confidence ordinates.
	 * 
	 * @param frequencies
	 *            Exceedance probabilities.
	 * @return Array of double values representing the ordinates of the
	 *         frequency curve.
	 */
	public double[] computeOrdinates(double[] frequencies) {
		// Always use mean, standard deviation, and skew that have been set --
		// do not compute any statistics from the specified frequencies.
		double mean = this.getMean();
		double stdDev = this.getStandardDeviation();
		double skew = this.getSkew();
		double minFrequency = getMinimumFrequency();
		double maxFrequency = getMaximumFrequency();
		int numberPoints = frequencies.length;
		double[] ordinates = new double[numberPoints];
		boolean useLogTransform = useLogTransform();
		boolean useHighEvents = useHighEvents();
		for (int i = 0; i < numberPoints; i++) {
			// Mark the ordinate with negative infinity if the frequency is
			// less than the minimum or greater than the maximum frequency.
			if (!RMAConst.isUndefinedValue(minFrequency) && frequencies[i] < minFrequency) {
				ordinates[i] = Double.NEGATIVE_INFINITY;
			} else if (!RMAConst.isUndefinedValue(maxFrequency) && frequencies[i] > maxFrequency) {
				ordinates[i] = Double.NEGATIVE_INFINITY;
			} else {
				// The statistics set on this object are used as they stand; nothing is recomputed
				// from these frequencies or saved back.
				double probability = frequencies[i] / 100.0;
				double deviate = StandardNormalDistribution.getDeviate(probability);
				// For low events the deviate's sign is flipped, which mirrors the curve about the
				// median rather than using 1 - p.
				if (!useHighEvents) {
					probability = 1.0 - probability;
					deviate = -deviate;
				}

				double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
				double x = mean + (pt3Deviate * stdDev);
				if (useLogTransform) {
					x = Math.pow(10.0, x);
				}
				ordinates[i] = x;
			}
		}
		return ordinates;
	}

	/**
	 * Finds minimum frequency based on specified frequencies.
	 * 
	 * @return Minimum frequency based on specified frequencies.
	 */
	public double getMinimumFrequency() {
		double[] frequencies = this.getFrequencies();
		// An empty frequency array gives negative infinity, and every comparison against that lets
		// all frequencies pass the range check.
		double minValue = Double.NEGATIVE_INFINITY;
		if (frequencies.length > 0) {
			minValue = frequencies[0];
			for (int i = 1; i < frequencies.length; i++) {
				minValue = Math.min(minValue, frequencies[i]);
			}
		}
		return minValue;
	}

	/**
	 * Finds maximum frequency based on specified frequencies.
	 * 
	 * @return Maximum frequency based on specified frequencies.
	 */
	public double getMaximumFrequency() {
		double[] frequencies = this.getFrequencies();
		double maxValue = Double.NEGATIVE_INFINITY;
		if (frequencies.length > 0) {
			maxValue = frequencies[0];
			for (int i = 1; i < frequencies.length; i++) {
				maxValue = Math.max(maxValue, frequencies[i]);
			}
		}
		return maxValue;
	}

	/**
	 * Computes frequency curve ordinates.
	 * 
	 * @param moments
	 *            Mean, standard deviation and skew of the distribution.
	 * @param numberEvents
	 *            Number of events.
	 */
	public void computeOrdinates(StatisticalMoments moments, int numberEvents) {
		_mean = moments.getMean();
		_standardDeviation = moments.getStandardDeviation();
		_skew = moments.getSkew();
		_numberEvents = numberEvents;
		DistributionType distributionType = getDistributionType();
		// Sorting reorders _frequency but not _deviates, so the two arrays no longer pair by index
		// after this call.
		sortFrequencies();
		double[] frequency = getFrequencies();
		int freqCount = frequency.length;
		_computedValue = new double[freqCount];
		_expectedValue = new double[freqCount];
		_upperConfidenceValue = new double[freqCount];
		_lowerConfidenceValue = new double[freqCount];
		Statlib statlib = new Statlib();
		for (int i = 0; i < freqCount; i++) {
			double probability = frequency[i] / 100.0;
			double deviate = StandardNormalDistribution.getDeviate(probability);
			if (!_useHighEvents) {
				probability = 1.0 - probability;
				deviate = -deviate;
			}

			double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, _skew);
			double x = _mean
					+ (pt3Deviate * _standardDeviation);
			if (_useLogTransform) {
				x = Math.pow(10.0, x);
			}
			_computedValue[i] = x;
			switch (distributionType) {
			case NORMAL:
			case PEARSON3:
				// Confidence limits need a positive event count; with zero events both limits
				// become NaN instead of calling confidenceDeviates.
				if (numberEvents > 0) {
					// The upper limit comes from the upper confidence level and the lower limit
					// from a second call at the lower level; each call returns both limits, but
					// only one of each is used.
					Statlib.ConfidenceLimit limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _upperConfidenceLevel);
					x = _mean + (limits.upperLimit
							* _standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					_upperConfidenceValue[i] = x;
					limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _lowerConfidenceLevel);
					x = _mean + (limits.lowerLimit
							* _standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					_lowerConfidenceValue[i] = x;
				} else {
					_upperConfidenceValue[i] = Double.NaN;
					_lowerConfidenceValue[i] = Double.NaN;
				}
				break;
			default:
				_upperConfidenceValue[i] = Double.NaN;
				_lowerConfidenceValue[i] = Double.NaN;
			}
		}
		// Expected values are recomputed after the loop and overwrite the array allocated above.
		computeExpectedProbability(moments, numberEvents);
	}

	protected void computeConfidenceOrdinates(StatisticalMoments moments, int numberEvents) {
		double mean = moments.getMean();
		double standardDeviation = moments.getStandardDeviation();
		double skew = moments.getSkew();
		DistributionType distributionType = getDistributionType();
		// Sorting here keeps the confidence arrays in the same order as the ordinates computed by
		// the caller.
		sortFrequencies();
		double[] frequency = getFrequencies();
		int freqCount = frequency.length;
		_upperConfidenceValue = new double[freqCount];
		_lowerConfidenceValue = new double[freqCount];
		Statlib statlib = new Statlib();
		for (int i = 0; i < freqCount; i++) {
			switch (distributionType) {
			case NORMAL:
			case PEARSON3:
				double probability = frequency[i] / 100.0;
				double deviate = StandardNormalDistribution.getDeviate(probability);
				if (!_useHighEvents) {
					probability = 1.0 - probability;
					deviate = -deviate;
				}

				double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
				// This ordinate is computed but not stored; only the confidence values are kept.
				double x = mean
						+ (pt3Deviate * standardDeviation);
				if (_useLogTransform) {
					x = Math.pow(10.0, x);
				}
				if (numberEvents > 0) {
					Statlib.ConfidenceLimit limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _upperConfidenceLevel);
					x = mean + (limits.upperLimit
							* standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					_upperConfidenceValue[i] = x;
					limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _lowerConfidenceLevel);
					x = mean + (limits.lowerLimit
							* standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					_lowerConfidenceValue[i] = x;
				} else {
					_upperConfidenceValue[i] = Double.NaN;
					_lowerConfidenceValue[i] = Double.NaN;
				}
				break;
			default:
				_upperConfidenceValue[i] = Double.NaN;
				_lowerConfidenceValue[i] = Double.NaN;
			}
		}
	}

	/**
	 * Computes expected probability.
	 * 
	 * @param moments
	 *            Mean, standard deviation and skew of the distribution.
	 * @param numberEvents
	 *            Number of events.
	 */
	private void computeExpectedProbability(StatisticalMoments moments, int numberEvents) //only called by function computeOrdinates()
	{
		double mean = moments.getMean();
		double standardDeviation = moments.getStandardDeviation();
		double skew = moments.getSkew();
		DistributionType distributionType = getDistributionType();
		double[] frequencies = getFrequencies();
		int numberPoints = frequencies.length;
		_expectedValue = new double[numberPoints];
		// Expected probability ordinates are produced only for Pearson Type III with the flag set
		// and at least one event; every other case fills the array with NaN, so a normal
		// distribution never gets an expected curve here.
		if (distributionType.equals(DistributionType.PEARSON3) && _computeExpectedProbability && (numberEvents > 0)) {
			int degreesOfFreedom = numberEvents - 1;
			for (int i = 0; i < numberPoints; i++) {
				double probability = frequencies[i] / 100.0;
				// The frequency is passed straight through as a probability, without the high/low
				// event reversal the other ordinate methods apply.
				double tValue = StudentsTDistribution.getTvalue(degreesOfFreedom, probability);
				// The t value is scaled by sqrt((df+2)/(df+1)); with 10 events df is 9 and the
				// factor is sqrt(11/10), about 1.049.
				double ak = (degreesOfFreedom + 2.0) / (degreesOfFreedom + 1.0);
				ak = tValue * Math.sqrt(ak);
				double pt3Dev = PearsonType3Distribution.getDeviate(ak, skew);
				double x = mean + (pt3Dev * standardDeviation);
				if (_useLogTransform) {
					x = Math.pow(10.0, x);
				}
				_expectedValue[i] = x;
			}
		} else {
			Arrays.fill(_expectedValue, Double.NaN);
		}
	}

	/**
	 * Computes lower confidence ordinates.
	 * 
	 * @param moments
	 *            Mean, standard deviation and skew of the distribution.
	 * @param numberEvents
	 *            Number of events.
	 * @param frequencies
	 *            Exceedance probabilities.
	 * @return Lower confidence ordinates.
	 */
	public double[] computeLowOrdinates(StatisticalMoments moments, int numberEvents, double[] frequencies) {
		double mean = moments.getMean();
		double standardDeviation = moments.getStandardDeviation();
		double skew = moments.getSkew();
		int numEvents = numberEvents;
		double minFrequency = getMinimumFrequency();
		double maxFrequency = getMaximumFrequency();
		int numberPoints = frequencies.length;
		double[] lowerConCurve = new double[numberPoints];
		for (int i = 0; i < numberPoints; i++) {
			// Mark the ordinate with negative infinity if the frequency is
			// less than the minimum or greater than the maximum frequency.
			if (!RMAConst.isUndefinedValue(minFrequency) && frequencies[i] < minFrequency) {
				lowerConCurve[i] = Double.NEGATIVE_INFINITY;
			} else if (!RMAConst.isUndefinedValue(maxFrequency) && frequencies[i] > maxFrequency) {
				lowerConCurve[i] = Double.NEGATIVE_INFINITY;
			} else {
				// A new Statlib is built for each in-range point.
				Statlib statlib = new Statlib();
				double probability = frequencies[i] / 100.0;
				double deviate = StandardNormalDistribution.getDeviate(probability);
				if (!_useHighEvents) {
					probability = 1.0 - probability;
					deviate = -deviate;
				}

				double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
				if (numEvents > 0) {
					Statlib.ConfidenceLimit limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _lowerConfidenceLevel);
					double x = mean + (limits.lowerLimit
							* standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					lowerConCurve[i] = x;
				} else {
					lowerConCurve[i] = Double.NaN;
				}
			}
		}
		return lowerConCurve;
	}

	public double[] computeUpperOrdinates(StatisticalMoments moments, int numberEvents, double[] frequencies) {
		double mean = moments.getMean();
		double standardDeviation = moments.getStandardDeviation();
		double skew = moments.getSkew();
		int numEvents = numberEvents;
		double minFrequency = getMinimumFrequency();
		double maxFrequency = getMaximumFrequency();
		int numberPoints = frequencies.length;
		double[] upperConCurve = new double[numberPoints];
		for (int i = 0; i < numberPoints; i++) {
			// Mark the ordinate with negative infinity if the frequency is
			// less than the minimum or greater than the maximum frequency.
			if (!RMAConst.isUndefinedValue(minFrequency) && frequencies[i] < minFrequency) {
				upperConCurve[i] = Double.NEGATIVE_INFINITY;
			} else if (!RMAConst.isUndefinedValue(maxFrequency) && frequencies[i] > maxFrequency) {
				upperConCurve[i] = Double.NEGATIVE_INFINITY;
			} else {
				Statlib statlib = new Statlib();
				double probability = frequencies[i] / 100.0;
				double deviate = StandardNormalDistribution.getDeviate(probability);
				if (!_useHighEvents) {
					probability = 1.0 - probability;
					deviate = -deviate;
				}

				double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
				if (numEvents > 0) {
					Statlib.ConfidenceLimit limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, _upperConfidenceLevel);
					double x = mean + (limits.upperLimit
							* standardDeviation);
					if (_useLogTransform) {
						x = Math.pow(10.0, x);
					}
					upperConCurve[i] = x;
				} else {
					upperConCurve[i] = Double.NaN;
				}
			}
		}
		return upperConCurve;
	}

	/**
	 * Computes frequency curve ordinates with conditional probability distribution.
	 * 
	 * @param mean
	 *            Mean of the unconditional distribution (logarithmic).
	 * @param stdDev
	 *            Standard deviation of the unconditional distribution
	 *            (logarithmic).
	 * @param skew
	 *            Skew of the unconditional distribution (logarithmic).
	 * @param probabilityAdjustment
	 *            Probability adjustment.
	 */
	public void computeConditionalOrdinates(double mean, double stdDev, double skew, double probabilityAdjustment) {
		double[] frequency = getFrequencies();

		int freqCount = frequency.length;
		_computedValue = new double[freqCount];
		_expectedValue = new double[freqCount];
		_upperConfidenceValue = new double[freqCount];
		_lowerConfidenceValue = new double[freqCount];

		for (int i = 0; i < freqCount; i++) {
			// compute frequencies on conditional distribution corresponding
			// to those on the unconditional distribution
			double probability = probabilityAdjustment * frequency[i] / 100.0;
			// An adjusted probability of 1 or more has no deviate, so that ordinate becomes NaN.
			if (probability < 1.0) {
				// only compute if prob is less than one
				double deviate = StandardNormalDistribution.getDeviate(probability);
				if (!_useHighEvents) {
					probability = 1.0 - probability;
					deviate = -deviate;
				}

				double pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);

				// compute value using Pearson Type III distribution
				// parameters from unconditional distribution
				double x = mean + (pt3Deviate * stdDev);

				// convert to real value (not log of value)
				if (_useLogTransform) {
					x = Math.pow(10.0, x);
				}
				_computedValue[i] = x;

			} else {
				_computedValue[i] = Double.NaN;
			}

			// confidence and EP curves are not computed here
			_expectedValue[i] = Double.NaN;
			_upperConfidenceValue[i] = Double.NaN;
			_lowerConfidenceValue[i] = Double.NaN;
		}
	}

	// *****************************************************************
	// Reading/writing of DSS
	// *****************************************************************

	/**
	 * Sets name of units for parameter.
	 * 
	 * @param units
	 *            Name of units for parameter.
	 */
	public void setParameterUnits(String units) {
		_parameterUnits = units;
	}

	/**
	 * Sets name of DSS file.
	 * 
	 * @param fileName
	 *            Name of DSS file.
	 */
	public void setDssFileName(String fileName) {
		_dssFileName = fileName;
	}

	/**
	 * Returns name of DSS file.
	 * 
	 * @return Name of DSS file.
	 */
	public String getDssFileName() {
		return _dssFileName;
	}

	/**
	 * Sets DSS pathname based on existing pathname and the default pathname.
	 * <p>
	 * If existing pathname is found, it is used. Otherwise a pathname with the
	 * appropriate F-part is formed based on what the default pathname is for
	 * the specified parameter type.
	 * 
	 * @param pathname
	 *            Pathname.
	 * @param defaultPathname
	 *            Default DSS pathname.
	 */
	public void setDssPathname(String pathname, String defaultPathname) {
		if (pathname != null && pathname.length() > 0) {
			_pathname.setPathname(pathname);
		} else {
			DSSPathname temp = new DSSPathname(defaultPathname);
			_pathname.setAPart(temp.aPart());
			_pathname.setBPart(temp.bPart());
			// The C part is built from the parameter name, so the name has to be set before this
			// call.
			_pathname.setCPart("FREQ-" + _parameterName);
			_pathname.setFPart(temp.fPart());
		}
		// The D part is always set to "Max", even when a full pathname was given.
		_pathname.setDPart("Max");
	}

	public void setDssPathname(String pathname, String defaultPathname, String dPart, String fPart) {
		if (pathname != null && pathname.length() > 0) {
			_pathname.setPathname(pathname);
		} else {
			DSSPathname temp = new DSSPathname(defaultPathname);
			_pathname.setAPart(temp.aPart());
			_pathname.setBPart(temp.bPart());
			_pathname.setCPart("FREQ-" + _parameterName);
		}
		_pathname.setDPart(dPart);
		// Here the D and F parts always come from the arguments, replacing any that came with a
		// full pathname.
		_pathname.setFPart(fPart);
	}

	/**
	 * Returns pathname.
	 * 
	 * @return Pathname.
	 */
	public String getPathname() {
		return _pathname.getPathname();
	}

	/**
	 * Sets pathname.
	 * 
	 * @param path
	 *            Pathname.
	 */
	public void setPathname(String path) {
		_pathname.setPathname(path);
	}

	/**
	 * Writes frequency curve to a DSS file.
	 */
	public void writeToDss() {
		PairedDataContainer pdc = prepareContainer();
		NumberFormat form = NumberFormat.getInstance();
		form.setMinimumFractionDigits(0);
		form.setMaximumFractionDigits(1);
		//Set flag so that the curve numbers are not written into the DSS labels.
		pdc.labelsUsed = true;
		if (_computeExpectedProbability) {
			pdc.numberCurves = 4;
			pdc.labels = new String[4];
			pdc.labels[0] = "Computed Curve";
			pdc.labels[1] = "Expected Probability Curve";
			// Levels are fractions; 0.05 is written as "5 Percent Confidence Limit", with at most
			// one decimal place.
			pdc.labels[2] = form.format(100.0 * _upperConfidenceLevel) + " Percent Confidence Limit";
			pdc.labels[3] = form.format(100.0 * _lowerConfidenceLevel) + " Percent Confidence Limit";
			// Curve order here is computed, expected, upper, lower; readFromDss relies on exactly
			// this order when it sees four curves, so the two must change together.
			double[][] yOrdinates = { _computedValue, _expectedValue, _upperConfidenceValue, _lowerConfidenceValue };
			pdc.yOrdinates = yOrdinates;
		} else {
			pdc.numberCurves = 3;
			pdc.labels = new String[3];
			pdc.labels[0] = "Computed Curve";
			pdc.labels[1] = form.format(100.0 * _upperConfidenceLevel) + " Percent Confidence Limit";
			pdc.labels[2] = form.format(100.0 * _lowerConfidenceLevel) + " Percent Confidence Limit";
			double[][] yOrdinates = { _computedValue, _upperConfidenceValue, _lowerConfidenceValue };
			pdc.yOrdinates = yOrdinates;
		}
		HecPairedData pairedData = new HecPairedData();
		pairedData.setDSSFileName(getDssFileName());
		pairedData.write(pdc);
	}

	/**
	 * Reads frequency curve values from a DSS file.
	 * 
	 * @return PairedDataContainer containing frequency curve values.
	 */
	public PairedDataContainer readFromDss() {
		PairedDataContainer pdc = new PairedDataContainer();
		HecPairedData pairedData = new HecPairedData();
		pairedData.setDSSFileName(getDssFileName());
		pairedData.setPathname(getPathname());
		pairedData.read(pdc);
		if (pdc.numberCurves > 0) {
			// The stored x ordinates replace the frequencies and their deviates are recomputed, so
			// a curve read back keeps the frequency count it was written with.
			setFrequencies(pdc.xOrdinates);
			setComputedOrdinates(pdc.yOrdinates[0]);
			// Three curves means no expected probability curve was written, so slots 1 and 2 are
			// the upper and lower limits; any other count leaves the confidence and expected
			// arrays as they were.
			if (pdc.numberCurves == 3) {
				setUpperConfidenceValues(pdc.yOrdinates[1]);
				setLowerConfidenceValues(pdc.yOrdinates[2]);
			} else if (pdc.numberCurves == 4) {
				setExpectedValues(pdc.yOrdinates[1]);
				setUpperConfidenceValues(pdc.yOrdinates[2]);
				setLowerConfidenceValues(pdc.yOrdinates[3]);
			}
		}
		// Name and units are taken from the container even when no curves were read.
		setParameterName(pdc.yparameter);
		setParameterUnits(pdc.yunits);
		return pdc;
	}

	/**
	 * Write computed values to DSS
	 */
	public void writeComputedValuesToDss() {
		PairedDataContainer pdc = prepareContainer();
		pdc.numberCurves = 1;
		pdc.labels = new String[1];
		pdc.labels[0] = "Computed Curve";
		//Set flag so that the curve numbers are not written into the DSS labels.
		pdc.labelsUsed = true;
		double[][] yOrdinates = { _computedValue };
		pdc.yOrdinates = yOrdinates;
		HecPairedData pairedData = new HecPairedData();
		pairedData.setDSSFileName(getDssFileName());
		pairedData.write(pdc);
	}

	/**
	 * Write expected values to DSS
	 */
	public void writeExpectedValuesToDss() {
		PairedDataContainer pdc = prepareContainer();
		pdc.numberCurves = 1;
		pdc.labels = new String[1];
		pdc.labels[0] = "Expected Probability Curve";
		//Set flag so that the curve numbers are not written into the DSS labels.
		pdc.labelsUsed = true;
		double[][] yOrdinates = { _expectedValue };
		pdc.yOrdinates = yOrdinates;
		HecPairedData pairedData = new HecPairedData();
		pairedData.setDSSFileName(getDssFileName());
		pairedData.write(pdc);
	}

	/**
	 * Prepare for writing to DSS
	 */
	protected PairedDataContainer prepareContainer() {
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = getPathname();
		pdc.xparameter = "Frequency";
		pdc.yparameter = _parameterName;
		pdc.xunits = "Percent";
		pdc.yunits = _parameterUnits;
		// Only log probability scaling writes "LOG"; every other axis type is written as "PROB".
		if (getProbabilityAxisType().equals(AxisScaleType.LOG_PROBABILITY)) {
			pdc.xtype = "LOG";
		} else {
			pdc.xtype = "PROB";
		}
		if (_useLogTransform) {
			pdc.ytype = "LOG";
		} else {
			pdc.ytype = "UNT";
		}
		// The frequency array is shared with the container, not copied.
		pdc.xOrdinates = _frequency;
		pdc.numberOrdinates = _frequency.length;
		return pdc;
	}

	// *****************************************************************
	// Reading/writing of XML
	// *****************************************************************
	/**
	 * Saves the computed ordinate values to XML format.
	 * 
	 * @param parent
	 *            Parent XML element to add computed ordinate values to.
	 */
	void saveResultContent(Element parent) {
		Element curve = new Element("FrequencyCurve");
		parent.addContent(curve);
		Element element;
		element = new Element("DistributionType");
		// A distribution type outside these three cases leaves the element empty.
		switch (_distributionType) {
		case NORMAL:
			element.addContent("Normal");
			break;
		case PEARSON3:
			element.addContent("Pearson Type III");
			break;
		case NONE:
			element.addContent("None");
			break;
		}
		curve.addContent(element);
		element = new Element("ParameterLabel");
		element.addContent(getParameterLabel());
		curve.addContent(element);
		element = new Element("UnitsLabel");
		element.addContent(getUnitsLabel());
		curve.addContent(element);
		element = new Element("DssFileName");
		element.addContent(getDssFileName());
		curve.addContent(element);
		element = new Element("Pathname");
		element.addContent(getPathname());
		curve.addContent(element);
		element = new Element("UseLogTransform");
		element.addContent(Boolean.toString(useLogTransform()));
		curve.addContent(element);
		element = new Element("NumberEvents");
		element.addContent(Integer.toString(getNumberEvents()));
		curve.addContent(element);
		// Values are written with 52 digits so that mean, deviation and skew reload without loss.
		int digits = 52;
		//use Util.format() for doubles
		element = new Element("Mean");
		element.addContent(Util.format(getMean(), digits));
		curve.addContent(element);
		element = new Element("StandardDeviation");
		element.addContent(Util.format(getStandardDeviation(), digits));
		curve.addContent(element);
		// Skew is written only for Pearson Type III, but loading reads it whenever the element is
		// present.
		if (_distributionType.equals(DistributionType.PEARSON3)) {
			element = new Element("Skew");
			element.addContent(Util.format(getSkew(), digits));
			curve.addContent(element);
		}
		element = new Element("LowerConfidenceLevel");
		element.addContent(Double.toString(getLowerConfidenceLevel()));
		curve.addContent(element);
		element = new Element("UpperConfidenceLevel");
		element.addContent(Double.toString(getUpperConfidenceLevel()));
		curve.addContent(element);
	}

	/**
	 * Loads the computed ordinate values from XML format.
	 * 
	 * @param parent
	 *            Parent XML element to get computed ordinate values from.
	 */
	void loadResultContent(Element parent) {
		Element curve = parent.getChild("FrequencyCurve");
		if (curve != null) {
			Element element = curve.getChild("DistributionType");
			if (element != null) {
				String type = element.getText();
				// An unrecognised type string leaves the distribution type as it was.
				if (type.equalsIgnoreCase("None")) {
					setDistributionType(DistributionType.NONE);
				} else if (type.equalsIgnoreCase("Normal")) {
					setDistributionType(DistributionType.NORMAL);
				} else if (type.equalsIgnoreCase("Pearson Type III")) {
					setDistributionType(DistributionType.PEARSON3);
				}
			}
			element = curve.getChild("ParameterLabel");
			if (element != null) {
				setParameterLabel(element.getText());
			}
			element = curve.getChild("UnitsLabel");
			if (element != null) {
				setUnitsLabel(element.getText());
			}
			element = curve.getChild("DssFileName");
			if (element != null) {
				setDssFileName(element.getText());
			}
			element = curve.getChild("Pathname");
			if (element != null) {
				setPathname(element.getText());
			}
			element = curve.getChild("UseLogTransform");
			if (element != null) {
				setUseLogTransform(Boolean.parseBoolean(element.getText()));
			}
			element = curve.getChild("NumberEvents");
			if (element != null) {
				setNumberEvents(parseInt(element.getText()));
			}
			//use AnalysisResult.parseDouble(...) for doubles
			element = curve.getChild("Mean");
			if (element != null) {
				setMean(parseDouble(element.getText()));
			}
			element = curve.getChild("StandardDeviation");
			if (element != null) {
				setStandardDeviation(parseDouble(element.getText()));
			}
			element = curve.getChild("Skew");
			if (element != null) {
				setSkew(parseDouble(element.getText()));
			}
			element = curve.getChild("LowerConfidenceLevel");
			if (element != null) {
				setLowerConfidenceLevel(parseDouble(element.getText()));
			}
			element = curve.getChild("UpperConfidenceLevel");
			if (element != null) {
				setUpperConfidenceLevel(parseDouble(element.getText()));
			}
		}
	}

	/**
	 * Parse a double from a string.
	 * 
	 * @param string
	 *            String to parse.
	 * @return Double value parsed from the string.
	 */
	private double parseDouble(String string) {
		return AnalysisResult.parseDouble(string);
	}

	private int parseInt(String string) {
		return AnalysisResult.parseInt(string);
	}

	/**
	 * Returns the lower confidence level.
	 * 
	 * @return Lower confidence level.
	 */
	public double getLowerConfidenceLevel() {
		return _lowerConfidenceLevel;
	}

	/**
	 * Sets the lower confidence level.
	 * 
	 * @param lowerConfidenceLevel
	 *            Lower confidence level.
	 */
	public void setLowerConfidenceLevel(double lowerConfidenceLevel) {
		_lowerConfidenceLevel = lowerConfidenceLevel;
	}

	/**
	 * Gets the mean.
	 * 
	 * @return Mean.
	 */
	public double getMean() {
		return _mean;
	}

	/**
	 * Sets the mean.
	 * 
	 * @param mean
	 *            Mean.
	 */
	public void setMean(double mean) {
		_mean = mean;
	}

	/**
	 * Gets the number of events in the sample (i.e., the sample size or
	 * equivalent sample size for a weighted sample).
	 * 
	 * @return Number of events.
	 */
	public int getNumberEvents() {
		return _numberEvents;
	}

	/**
	 * Sets the number of events.
	 * 
	 * @param numberEvents
	 *            Number of events.
	 */
	public void setNumberEvents(int numberEvents) {
		_numberEvents = numberEvents;
	}

	/**
	 * Gets the skew.
	 * 
	 * @return Skew.
	 */
	public double getSkew() {
		return _skew;
	}

	/**
	 * Sets the skew.
	 * 
	 * @param skew
	 *            Skew.
	 */
	public void setSkew(double skew) {
		_skew = skew;
	}

	/**
	 * Gets the standard deviation.
	 * 
	 * @return Standard deviation.
	 */
	public double getStandardDeviation() {
		return _standardDeviation;
	}

	/**
	 * Sets the standard deviation.
	 * 
	 * @param standardDeviation
	 *            Standard deviation.
	 */
	public void setStandardDeviation(double standardDeviation) {
		_standardDeviation = standardDeviation;
	}

	/**
	 * Gets the upper confidence level.
	 * 
	 * @return Upper confidence level.
	 */
	public double getUpperConfidenceLevel() {
		return _upperConfidenceLevel;
	}

	/**
	 * Sets the upper confidence level.
	 * 
	 * @param upperConfidenceLevel
	 *            Upper confidence level.
	 */
	public void setUpperConfidenceLevel(double upperConfidenceLevel) {
		_upperConfidenceLevel = upperConfidenceLevel;
	}

	/**
	 * Gets the log-transform flag.
	 * 
	 * @return True if the log is to be used, false if not.
	 */
	public boolean useLogTransform() {
		return _useLogTransform;
	}

	/**
	 * Sets whether to use log.
	 * 
	 * @param useLogTransform
	 *            Log-transform flag.
	 */
	public void setUseLogTransform(boolean useLogTransform) {
		_useLogTransform = useLogTransform;
	}

	void setUseHighEvents(boolean useHighEvents) {
		_useHighEvents = useHighEvents;
	}

	public boolean useHighEvents() {
		return _useHighEvents;
	}

	protected void setReport(Report report) {
		_report = report;
	}

	protected Report getReport() {
		return _report;
	}

}
