/*
 * Collects the settings for a curve-combination run: the output DSS file, the frequencies to use,
 * the confidence limit option with its user limits or equivalent years, the confidence levels, the
 * axis scale and the list of curves. getFrequencies picks the built-in default table or the user
 * array according to the default flag. The copy constructor carries over only those
 * option-specific arrays that the current option uses.
 */
package hec2.gfa.model;

import java.util.ArrayList;
import java.util.List;

public class CurveCombinationInput extends AnalysisInput {

	private String _dssFileName;
	private boolean _useDefaultFrequencies;
	private double[] _userSpecifiedFrequencies;
	/**
	 * Fourteen fixed frequencies shared by every instance; getDefaultFrequencies hands out copies
	 * so callers cannot alter this table.
	 */
	private static final double[] _defaultFrequencies = { 0.00001, 0.1, 0.2,
			0.5, 1, 2, 5, 10, 20, 50, 80, 90, 95, 99 };
	private ConfidenceLimitType _confidenceLimitOption;
	private double[] _userUpperConfidenceLimits;
	private double[] _userLowerConfidenceLimits;
	private int[] _equivalentYearsOfRecord;
	private double _upperConfidenceLevel;
	private double _lowerConfidenceLevel;

	private List<CurveCombinationCurve> _curveList = new ArrayList<CurveCombinationCurve>();
	private AxisScaleType _yAxisScaleType = AxisScaleType.LINEAR;;

	public CurveCombinationInput() {
		super();
		_useDefaultFrequencies = true;
		_confidenceLimitOption = ConfidenceLimitType.NONE;
		_upperConfidenceLevel = Double.NEGATIVE_INFINITY;
		_lowerConfidenceLevel = Double.NEGATIVE_INFINITY;
	}

	/**
	 * Arrays are deep-copied, but the curve list is the same List object as the source's, so
	 * adding or removing curves affects both. User frequencies are copied only when defaults are
	 * off, user limits only for USER_CONFIDENCE_LIMITS and years only for ORDER_STATISTICS;
	 * otherwise those fields stay null.
	 */
	public CurveCombinationInput(CurveCombinationInput input) {
		super(input);
		
		_dssFileName = input.getDssFileName();
		_confidenceLimitOption = input.getConfidenceLimitOption();
		_yAxisScaleType = input.getYAxisScaleType();
		_upperConfidenceLevel = input.getUpperConfidenceLevel();
		_lowerConfidenceLevel = input.getLowerConfidenceLevel();
		
		setCurveList(input.getCurveList());

		_useDefaultFrequencies = input.useDefaultFrequencies();
		if (!useDefaultFrequencies())
			_userSpecifiedFrequencies = copyArray(input.getUserSpecifiedFrequencies());
		if (_confidenceLimitOption.equals(ConfidenceLimitType.USER_CONFIDENCE_LIMITS)) {
			_userUpperConfidenceLimits = copyArray(input.getUserUpperConfidenceLimits());
			_userLowerConfidenceLimits = copyArray(input.getUserLowerConfidenceLimits());
		}
		if (_confidenceLimitOption.equals(ConfidenceLimitType.ORDER_STATISTICS)) {
			_equivalentYearsOfRecord = copyArray(input.getEquivalentYearsOfRecord());
		}
	}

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

	public String getDssFileName() {
		return _dssFileName;
	}

	public void setDssFileName(String dssFileName) {
		_dssFileName = dssFileName;
	}
	
	/**
	 * Returns 0 when setCurveList was given null.
	 */
	public int getNumberOfCurves() {
		if (_curveList != null)
			return _curveList.size();
		else
			return 0;
	}

	public double[] getDefaultFrequencies() {
		int length = _defaultFrequencies.length;
		double[] frequency = new double[length];
		System.arraycopy(_defaultFrequencies, 0, frequency, 0, length);
		return frequency;
	}

	/**
	 * With defaults on, returns a fresh copy of the 14 defaults; otherwise returns the stored user
	 * array itself, which is null if none was set.
	 */
	public double[] getFrequencies() {
		double[] frequency;
		if (useDefaultFrequencies()) {
			frequency = getDefaultFrequencies();
		} else {
			frequency = getUserSpecifiedFrequencies();
		}
		return frequency;
	}

	public int[] getEquivalentYearsOfRecord() {
		return _equivalentYearsOfRecord;
	}

	/**
	 * The array and list setters keep the caller's object, not a copy, so later changes by the
	 * caller show up here.
	 */
	public void setEquivalentYearsOfRecord(int[] years) {
		_equivalentYearsOfRecord = years;
	}

	public double[] getUserSpecifiedFrequencies() {
		return _userSpecifiedFrequencies;
	}

	public void setUserSpecifiedFrequencies(double[] frequency) {
		_userSpecifiedFrequencies = frequency;
	}

	public boolean useDefaultFrequencies() {
		return _useDefaultFrequencies;
	}

	public void setUseDefaultFrequencies(boolean useDefault) {
		_useDefaultFrequencies = useDefault;
	}

	public ConfidenceLimitType getConfidenceLimitOption() {
		return _confidenceLimitOption;
	}

	public void setConfidenceLimitOption(ConfidenceLimitType option) {
		_confidenceLimitOption = option;
	}

	public double[] getUserUpperConfidenceLimits() {
		return _userUpperConfidenceLimits;
	}

	public void setUserUpperConfidenceLimits(double[] limits) {
		_userUpperConfidenceLimits = limits;
	}

	public double[] getUserLowerConfidenceLimits() {
		return _userLowerConfidenceLimits;
	}

	public void setUserLowerConfidenceLimits(double[] limits) {
		_userLowerConfidenceLimits = limits;
	}

	public List<CurveCombinationCurve> getCurveList() {
		return _curveList;
	}

	public void setCurveList(List<CurveCombinationCurve> curveList) {
		_curveList = curveList;
	}

	public AxisScaleType getYAxisScaleType() {
		return _yAxisScaleType;
	}

	public void setYAxisScaleType(AxisScaleType type) {
		_yAxisScaleType = type;
	}

	/**
	 * Both levels start at negative infinity until set, and the copy constructor carries them over
	 * as they are.
	 */
	public void setUpperConfidenceLevel(double fraction) {
		_upperConfidenceLevel = fraction;
	}

	public double getUpperConfidenceLevel() {
		return _upperConfidenceLevel;
	}

	public void setLowerConfidenceLevel(double fraction) {
		_lowerConfidenceLevel = fraction;
	}

	public double getLowerConfidenceLevel() {
		return _lowerConfidenceLevel;
	}
}
