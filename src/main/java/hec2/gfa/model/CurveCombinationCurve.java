/*
 * Holds one exceedance curve for a curve-combination run: its frequencies with parallel ordinate,
 * weight and confidence arrays, plus its DSS location, parameter labels and confidence settings.
 * setFrequencies must run first, because every other array setter sizes its array from the
 * frequency count. loadResultContent restores the settings from XML and then calls readFromDss,
 * which refills the arrays from the DSS file and pathname it just loaded. writeToDss stores the
 * arrays back as paired data with one curve or three. The setters for manual limits and order
 * statistics also overwrite the confidence limit type when called with true.
 */
package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;

public class CurveCombinationCurve {

	/**
	 * CurveCombinationCurve is an input data class for Curve Combination
	 * alternative analysis runs.
	 * 
	 */

	private double[] _frequency;
	/**
	 * The ordinate, weight and confidence arrays run parallel to _frequency: their setters make
	 * each exactly as long as it, so index i of every array belongs to the same frequency.
	 */
	private double[] _ordinate;
	private double[] _ordinateWeight;

	private double[] _upperConfidence;
	private double[] _lowerConfidence;
	private double[] _confidenceWeight;

	/**
	 * Starts at Integer.MIN_VALUE until a caller sets it; the copy constructor carries that value
	 * over unchanged.
	 */
	private int _equivalentYearsOfRecord = Integer.MIN_VALUE;
	/**
	 * Only this per-curve array, not the single value above, is written to and read from XML, and
	 * only when the type is order statistics.
	 */
	private int[] _equivalentYearsOfRecordArray;
	private boolean _useEquivalentYearsArray;

	/**
	 * writeToDss multiplies each level by 100 to build its percent label unless the type is user
	 * limits; both levels start at negative infinity.
	 */
	private double _upperConfidenceLevel;
	private double _lowerConfidenceLevel;

	private String _dssFileName;
	private DSSPathname _pathname;
	private String _parameterName;
	private String _parameterUnits;
	private int _paramID;

	private AxisScaleType _yAxisScaleType;
	private ConfidenceLimitType _confidenceLimitType;
	private boolean _isManualEntry;
	private boolean _isManualEntryConfidenceLimits;
	private boolean _computeUsingOrderStatistics;

	private String _existingStudyAnalysisName;
	private String _existingStudyAnalysisClass;

	/**
	 * Starts with no confidence limits and both levels at negative infinity; the arrays, pathname
	 * and axis scale stay null until set, so getNumberValues, getDssPathname and writeToDss fail
	 * on a fresh object.
	 */
	public CurveCombinationCurve() {
		super();
		_confidenceLimitType = ConfidenceLimitType.NONE;
		setUpperConfidenceLevel(Double.NEGATIVE_INFINITY);
		setLowerConfidenceLevel(Double.NEGATIVE_INFINITY);
		_useEquivalentYearsArray = false;
	}

	/**
	 * Deep-copies every array so the two curves can be edited apart; the pathname is rebuilt from
	 * its string form only when the source has one, and is left null otherwise.
	 */
	public CurveCombinationCurve(CurveCombinationCurve curve) {
		super();

		_frequency = copyArray(curve.getFrequencies());
		_ordinate = copyArray(curve.getOrdinates());
		_ordinateWeight = copyArray(curve.getOrdinateWeights());

		_upperConfidence = copyArray(curve.getUpperConfidenceValues());
		_lowerConfidence = copyArray(curve.getLowerConfidenceValues());
		_confidenceWeight = copyArray(curve.getConfidenceWeights());

		_equivalentYearsOfRecord = curve.getEquivalentYearsOfRecord();
		_equivalentYearsOfRecordArray = copyArray(curve
				.getEquivalentYearsOfRecordArray());
		_useEquivalentYearsArray = curve.useEquivalentYearsArray();

		_upperConfidenceLevel = curve.getUpperConfidenceLevel();
		_lowerConfidenceLevel = curve.getLowerConfidenceLevel();
		_dssFileName = curve.getDssFileName();

		if (curve._pathname != null)
			_pathname = new DSSPathname(curve.getDssPathname());
		_parameterName = curve.getParameterName();
		_parameterUnits = curve.getParameterUnits();
		_paramID = curve.getParamID();
		_yAxisScaleType = curve.getYAxisScaleType();
		_confidenceLimitType = curve.getConfidenceLimitType();
		_isManualEntry = curve.isManualEntry();
		_isManualEntryConfidenceLimits = curve
				.isManualEntryConfidenceLimits();
		_computeUsingOrderStatistics = curve.computeUsingOrderStatistics();
		_existingStudyAnalysisName = curve.getExistingAnalysisName();
		_existingStudyAnalysisClass = curve.getExistingAnalysisClass();
	}

	/**
	 * Returns a new array with the same values, or null for null, so a copy of an unset array
	 * stays unset.
	 */
	private double[] copyArray(double[] array) {
		if (array != null) {
			double[] aCopy = new double[array.length];
			System.arraycopy(array, 0, aCopy, 0, array.length);
			return aCopy;
		}
		return null;
	}

	private int[] copyArray(int[] array) {
		if (array != null) {
			int[] aCopy = new int[array.length];
			System.arraycopy(array, 0, aCopy, 0, array.length);
			return aCopy;
		}
		return null;
	}

	/**
	 * Reads the length of the frequency array, so it throws NullPointerException until
	 * setFrequencies has run; all the other array setters depend on it.
	 */
	public int getNumberValues() {
		return _frequency.length;
	}

	public double[] getFrequencies() {
		return _frequency;
	}

	/**
	 * Copies the caller's array in full and, unlike the other array setters, defines the length;
	 * call it before setting ordinates, weights or confidence values, and set those again after
	 * changing frequencies.
	 */
	public void setFrequencies(double[] frequencies) {
		int nValues = frequencies.length;
		_frequency = new double[nValues];
		System.arraycopy(frequencies, 0, _frequency, 0, nValues);
	}

	public double[] getOrdinates() {
		return _ordinate;
	}

	/**
	 * Sizes the result to the frequency count, pads missing entries with negative infinity and
	 * drops extras: with 5 frequencies and 3 ordinates, entries 3 and 4 become negative infinity;
	 * with 7 ordinates the last 2 are ignored. The weight and confidence setters below follow the
	 * same rule.
	 */
	public void setOrdinates(double[] ordinates) {
		int nValues = getNumberValues();
		_ordinate = new double[nValues];
		Arrays.fill(_ordinate, Double.NEGATIVE_INFINITY);
		int n = Math.min(nValues, ordinates.length);
		System.arraycopy(ordinates, 0, _ordinate, 0, n);
	}

	public double[] getOrdinateWeights() {
		return _ordinateWeight;
	}

	public void setOrdinateWeights(double[] weights) {
		int nValues = getNumberValues();
		_ordinateWeight = new double[nValues];
		Arrays.fill(_ordinateWeight, Double.NEGATIVE_INFINITY);
		int n = Math.min(nValues, weights.length);
		System.arraycopy(weights, 0, _ordinateWeight, 0, n);
	}

	public double[] getUpperConfidenceValues() {
		return _upperConfidence;
	}

	public void setUpperConfidenceValues(double[] values) {
		int nValues = getNumberValues();
		_upperConfidence = new double[nValues];
		Arrays.fill(_upperConfidence, Double.NEGATIVE_INFINITY);
		int n = Math.min(nValues, values.length);
		System.arraycopy(values, 0, _upperConfidence, 0, n);
	}

	public double[] getLowerConfidenceValues() {
		return _lowerConfidence;
	}

	public void setLowerConfidenceValues(double[] values) {
		int nValues = getNumberValues();
		_lowerConfidence = new double[nValues];
		Arrays.fill(_lowerConfidence, Double.NEGATIVE_INFINITY);
		int n = Math.min(nValues, values.length);
		System.arraycopy(values, 0, _lowerConfidence, 0, n);
	}

	public double[] getConfidenceWeights() {
		return _confidenceWeight;
	}

	public void setConfidenceWeights(double[] weights) {
		int nValues = getNumberValues();
		_confidenceWeight = new double[nValues];
		Arrays.fill(_confidenceWeight, Double.NEGATIVE_INFINITY);
		int n = Math.min(nValues, weights.length);
		System.arraycopy(weights, 0, _confidenceWeight, 0, n);
	}

	public ConfidenceLimitType getConfidenceLimitType() {
		return _confidenceLimitType;
	}

	public void setConfidenceLimitType(ConfidenceLimitType type) {
		_confidenceLimitType = type;
	}

	public int getEquivalentYearsOfRecord() {
		return _equivalentYearsOfRecord;
	}

	public void setEquivalentYearsOfRecord(int years) {
		_equivalentYearsOfRecord = years;
	}

	public int[] getEquivalentYearsOfRecordArray() {
		return _equivalentYearsOfRecordArray;
	}

	/**
	 * Stores the caller's array itself rather than a copy, so later changes to that array show up
	 * here and in saveResultContent.
	 */
	public void setEquivalentYearsOfRecordArray(int[] yearsOfRecord) {
		_equivalentYearsOfRecordArray = yearsOfRecord;
	}

	public boolean useEquivalentYearsArray() {
		return _useEquivalentYearsArray;
	}

	public void setUseEquivalentYearsArray(boolean use) {
		_useEquivalentYearsArray = use;
	}

	public void setUpperConfidenceLevel(double probability) {
		_upperConfidenceLevel = probability;
	}

	public double getUpperConfidenceLevel() {
		return _upperConfidenceLevel;
	}

	public void setLowerConfidenceLevel(double probability) {
		_lowerConfidenceLevel = probability;
	}

	public double getLowerConfidenceLevel() {
		return _lowerConfidenceLevel;
	}

	public AxisScaleType getYAxisScaleType() {
		return _yAxisScaleType;
	}

	public void setYAxisScaleType(AxisScaleType scale) {
		_yAxisScaleType = scale;
	}

	public void setIsManualEntry(boolean set) {
		_isManualEntry = set;
	}

	public boolean isManualEntry() {
		return _isManualEntry;
	}

	public boolean isManualEntryConfidenceLimits() {
		return _isManualEntryConfidenceLimits;
	}

	/**
	 * Setting true switches the limit type to user limits; setting false leaves the type as it
	 * was, so it may still read user limits.
	 */
	public void setIsManualEntryConfidenceLimits(boolean set) {
		_isManualEntryConfidenceLimits = set;
		if (set) {
			setConfidenceLimitType(ConfidenceLimitType.USER_CONFIDENCE_LIMITS);
		}
	}

	public boolean computeUsingOrderStatistics() {
		return _computeUsingOrderStatistics;
	}

	/**
	 * As with manual limits, true forces the order-statistics type and false does not undo it;
	 * whichever of the two setters last ran with true decides the type.
	 */
	public void setComputeUsingOrderStatistics(boolean set) {
		_computeUsingOrderStatistics = set;
		if (set) {
			setConfidenceLimitType(ConfidenceLimitType.ORDER_STATISTICS);
		}
	}

	public void setExistingStudyAnalysisName(String name) {
		_existingStudyAnalysisName = name;
	}

	public void setExistingStudyAnalysisClass(String cls) {
		_existingStudyAnalysisClass = cls;
	}

	public String getExistingAnalysisName() {
		return _existingStudyAnalysisName;
	}

	public String getExistingAnalysisClass() {
		return _existingStudyAnalysisClass;
	}

	public String getDssFileName() {
		return _dssFileName;
	}

	public void setDssFileName(String fileName) {
		_dssFileName = fileName;
	}

	/**
	 * Throws NullPointerException while no pathname has been set, which also stops
	 * saveResultContent, readFromDss and writeToDss.
	 */
	public String getDssPathname() {
		return _pathname.toString();
	}

	/**
	 * Takes the pathname exactly as stored; loadResultContent uses it so the saved C and F parts
	 * are not rebuilt.
	 */
	private void setDssPathname(String pathname) {
		_pathname = new DSSPathname(pathname);
	}

	/**
	 * Replaces the C part with the parameter behind an Exceedance- prefix and the F part with
	 * fPart, keeping the other parts of the given pathname; for parameter Flow the C part becomes
	 * Exceedance-Flow.
	 */
	public void setDssPathname(String pathname, String parameter, String fPart) {
		_pathname = new DSSPathname(pathname);
		_pathname.setCPart("Exceedance-" + parameter);
		_pathname.setFPart(fPart);
	}

	public String getParameterName() {
		return _parameterName;
	}

	public void setParameterName(String parameter) {
		_parameterName = parameter;
	}

	public String getParameterUnits() {
		return _parameterUnits;
	}

	public void setParameterUnits(String units) {
		_parameterUnits = units;
	}

	public int getParamID() {
		return _paramID;
	}

	public void setParamID(int param) {
		_paramID = param;
	}

	// Methods for saving, loading, and reading/writing output results

	protected void saveResultContent(Element parent) {
		// Adds children straight to the given element, whereas loadResultContent looks for them
		// under a CombinedCurve child of its argument, so callers pass the CombinedCurve element
		// here and its parent there. Curve values are not written to XML; they live in the DSS
		// file.
		Element curve = parent;
		org.jdom.Element element = new org.jdom.Element("ParameterName");
		element.addContent(getParameterName());
		curve.addContent(element);
		element = new org.jdom.Element("ParameterUnits");
		element.addContent(getParameterUnits());
		curve.addContent(element);
		element = new org.jdom.Element("DssFileName");
		element.addContent(getDssFileName());
		curve.addContent(element);
		element = new org.jdom.Element("Pathname");
		element.addContent(getDssPathname());
		curve.addContent(element);
		element = new org.jdom.Element("ConfidenceLimitType");
		element.addContent(getConfidenceLimitType().toString());
		curve.addContent(element);
		// Levels and years are written only for order statistics, and each level only when
		// RMAConst does not report it undefined; the years are a count element followed by one
		// element per year.
		if (getConfidenceLimitType().equals(
				ConfidenceLimitType.ORDER_STATISTICS)) {
			double confidenceLevel = getUpperConfidenceLevel();
			if (!RMAConst.isUndefinedValue(confidenceLevel)) {
				element = new org.jdom.Element("UpperConfidenceLevel");
				element.addContent(Double.toString(confidenceLevel));
				curve.addContent(element);
			}
			confidenceLevel = getLowerConfidenceLevel();
			if (!RMAConst.isUndefinedValue(confidenceLevel)) {
				element = new org.jdom.Element("LowerConfidenceLevel");
				element.addContent(Double.toString(confidenceLevel));
				curve.addContent(element);
			}
			int[] years = getEquivalentYearsOfRecordArray();
			if (years != null) {
				element = new org.jdom.Element("NumberArrayValues");
				element.addContent(Integer.toString(years.length));
				curve.addContent(element);
				for (int i = 0; i < years.length; i++) {
					element = new org.jdom.Element("EquivalentYearsOfRecord");
					element.addContent(Integer.toString(years[i]));
					curve.addContent(element);
				}
			}
		}
	}

	void loadResultContent(Element parent) {
		// A missing element leaves the matching field unchanged, so values set earlier or by the
		// constructor survive.
		Element curve = parent.getChild("CombinedCurve");
		if (curve != null) {
			Element element = curve.getChild("ParameterName");
			if (element != null)
				setParameterName(element.getText());
			element = curve.getChild("ParameterUnits");
			if (element != null)
				setParameterUnits(element.getText());
			element = curve.getChild("DssFileName");
			if (element != null)
				setDssFileName(element.getText());
			element = curve.getChild("Pathname");
			if (element != null)
				setDssPathname(element.getText());
			element = curve.getChild("ConfidenceLimitType");
			if (element != null)
				setConfidenceLimitType(ConfidenceLimitType.fromString(element
						.getText()));
			// The type must be read before this check, because order-statistics entries are read
			// only when the loaded type says so.
			if (getConfidenceLimitType().equals(
					ConfidenceLimitType.ORDER_STATISTICS)) {
				element = curve.getChild("UpperConfidenceLevel");
				if (element != null)
					setUpperConfidenceLevel(Double.parseDouble(element
							.getText()));
				element = curve.getChild("LowerConfidenceLevel");
				if (element != null)
					setLowerConfidenceLevel(Double.parseDouble(element
							.getText()));
				int numberValues = 0;
				element = curve.getChild("NumberArrayValues");
				if (element != null)
					numberValues = Integer.parseInt(element.getText());
				// The array is sized by the saved count: EquivalentYearsOfRecord elements beyond
				// it raise ArrayIndexOutOfBoundsException, and fewer leave trailing zeros. A count
				// of 0 or a missing count skips the array and keeps any earlier one.
				if (numberValues > 0) {
					int[] years = new int[numberValues];
					List<Element> elementList = curve
							.getChildren("EquivalentYearsOfRecord");
					Iterator<Element> elementIter = elementList.iterator();
					int count = 0;
					while (elementIter.hasNext()) {
						element = elementIter.next();
						years[count++] = Integer.parseInt(element.getText());
					}
					setEquivalentYearsOfRecordArray(years);
				}
			}
			// Runs after the file name and pathname are restored, because it needs them to fetch
			// frequencies, ordinates and confidence values from DSS.
			readFromDss();
		}
	}

	/*
	 * Methods for reading and writing frequency analysis data from/to HEC-DSS
	 * as paired data.
	 */

	public PairedDataContainer readFromDss() {
		// A container with at least one curve supplies frequencies and the main ordinates; only
		// exactly three curves also fill the upper and lower confidence values, in that order,
		// matching what writeToDss stores.
		PairedDataContainer pdc = new PairedDataContainer();
		HecPairedData pairedData = new HecPairedData();
		pairedData.setDSSFileName(getDssFileName());
		pairedData.setPathname(getDssPathname());
		pairedData.read(pdc);
		if (pdc.numberCurves > 0) {
			// Frequencies go first, since setOrdinates and the confidence setters size their
			// arrays from them.
			setFrequencies(pdc.xOrdinates);
			setOrdinates(pdc.yOrdinates[0]);
			if (pdc.numberCurves == 3) {
				setUpperConfidenceValues(pdc.yOrdinates[1]);
				setLowerConfidenceValues(pdc.yOrdinates[2]);
			}
		}
		// Parameter name and units are taken from the container even when no curves were read.
		setParameterName(pdc.yparameter);
		setParameterUnits(pdc.yunits);
		return pdc;
	}

	public void writeToDss(String curveLabel) {
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = getDssPathname();
		pdc.xparameter = "Percent Exceedance";
		pdc.yparameter = getParameterName();
		pdc.xunits = "Percent";
		pdc.yunits = getParameterUnits();
		// Needs the axis scale to be set, since a null scale throws here; logarithmic maps to LOG
		// and every other scale to UNT.
		if (getYAxisScaleType().equals(AxisScaleType.LOGARITHMIC))
			pdc.ytype = "LOG";
		else
			pdc.ytype = "UNT";
		pdc.xtype = "PROB";
		double[] percentExceedance = getFrequencies();
		pdc.xOrdinates = percentExceedance;
		pdc.numberOrdinates = percentExceedance.length;
		ConfidenceLimitType confLimitType = getConfidenceLimitType();
		// Any type other than NONE writes three curves: the main ordinates, then the upper and
		// then the lower confidence values.
		if (confLimitType.equals(ConfidenceLimitType.NONE)) {
			pdc.numberCurves = 1;
			pdc.labels = new String[1];
			pdc.labels[0] = curveLabel;
			pdc.labelsUsed = true;
			double[][] yOrdinates = { getOrdinates() };
			pdc.yOrdinates = yOrdinates;
		} else {
			pdc.numberCurves = 3;
			pdc.labels = new String[3];
			pdc.labels[0] = curveLabel;
			String level;
			// Labels format the level times 100 with at most one decimal in the default locale: an
			// upper level of 0.95 gives 95% Confidence Limit and 0.975 gives 97.5% Confidence
			// Limit. User limits, or a level RMAConst reports undefined, get plain Upper or Lower
			// instead.
			NumberFormat levelFormat = NumberFormat.getInstance();
			levelFormat.setMaximumFractionDigits(1);
			double percentConfidence = getUpperConfidenceLevel() * 100;
			if (RMAConst.isUndefinedValue(percentConfidence)
					|| confLimitType
							.equals(ConfidenceLimitType.USER_CONFIDENCE_LIMITS))
				level = "Upper";
			else
				level = levelFormat.format(percentConfidence) + "%";
			pdc.labels[1] = level + " Confidence Limit";
			percentConfidence = getLowerConfidenceLevel() * 100;
			if (RMAConst.isUndefinedValue(percentConfidence)
					|| confLimitType
							.equals(ConfidenceLimitType.USER_CONFIDENCE_LIMITS))
				level = "Lower";
			else
				level = levelFormat.format(percentConfidence) + "%";
			pdc.labels[2] = level + " Confidence Limit";
			pdc.labelsUsed = true;
			double[][] yOrdinates = { getOrdinates(),
					getUpperConfidenceValues(), getLowerConfidenceValues() };
			pdc.yOrdinates = yOrdinates;
		}
		// Writes to this curve's own DSS file name; the target path comes from fullName on the
		// container.
		HecPairedData pairedData = new HecPairedData();
		pairedData.setStoreDoubles(true);
		pairedData.setDSSFileName(getDssFileName());
		pairedData.write(pdc);
	}
}
