package hec2.gfa.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data required to perform a Conincident Frequency analysis
 *
 */
public class CoincidentFrequencyInput extends AnalysisInput {

	private String _dssFileName;
	/**
	 * The marginal and conditional flags are kept mutually exclusive by their setters. Both start
	 * false, so an input may be neither.
	 */
	private boolean _isMarginal = false;
	private boolean _isConditional = false;
	private OutputLabels _variableALabels; // labels for variable A (marginal and conditional)
	private PairedValueFunction _marginalFrequencyCurve; // marginal frequencies curve for variable A
	private List<PairedValueFunction> _conditionalFrequencyCurveList; // a list of conditional frequency
																	// curves for variable A
	private CFFrequencyIndexTable _frequencyIndexTable; // Coincident Freq index table;
	private List<ResponseCurve> _responseCurveList;
	private boolean _useStandardFrequencies = true;
	private double[] _userSpecifiedFrequencies;
	private AxisScaleType _yAxisScale = AxisScaleType.LINEAR;
	
	/**
	 * Twelve ascending values. They are only handed out as copies through getDefaultFrequencies,
	 * so callers cannot alter this shared static array.
	 */
	private static final double[] _defaultFrequencies =
	    {
	     0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 80.0, 90.0, 95.0, 99.0
	    };
	
	public CoincidentFrequencyInput() { }

	/**
	 * Copy constructor. Frequency curves, response curves and the user frequency array are copied
	 * element by element, so changing the copy leaves the source untouched. Lists or arrays that
	 * are null in the source stay null here, and the lazy getters create them on first use.
	 */
	public CoincidentFrequencyInput(CoincidentFrequencyInput input)
	{
	    super(input);

	    _isMarginal = input._isMarginal;
	    _isConditional = input._isConditional;
	    _dssFileName = input._dssFileName;
	    // Reading through the getter means the copy always has labels. The same OutputLabels
	    // object is then shared by the source and the copy.
	    _variableALabels = input.getVariableALabels();
	    _yAxisScale = input._yAxisScale;

	    if (input._marginalFrequencyCurve != null) {
	        _marginalFrequencyCurve = new PairedValueFunction(input._marginalFrequencyCurve);
	    }

	    _frequencyIndexTable = new CFFrequencyIndexTable(input._frequencyIndexTable);
	    
	    if (input._conditionalFrequencyCurveList != null) {
	        int count = input._conditionalFrequencyCurveList.size();
	        _conditionalFrequencyCurveList = new ArrayList<PairedValueFunction>();
	        for (int i = 0; i < count; ++i) {
	            _conditionalFrequencyCurveList.add(
	                    new PairedValueFunction(input._conditionalFrequencyCurveList.get(i)));
	        }
	    }

	    if (input._responseCurveList != null) {
	        int count = input._responseCurveList.size();
	        _responseCurveList = new ArrayList<ResponseCurve>();
	        for (int i = 0; i < count; ++i) {
	            _responseCurveList.add(
	                    new ResponseCurve(input._responseCurveList.get(i)));
	        }
	    }

	    _useStandardFrequencies = input._useStandardFrequencies;
	    if (input._userSpecifiedFrequencies != null) {
	        int length = input._userSpecifiedFrequencies.length;
	        _userSpecifiedFrequencies = new double[length];
	        System.arraycopy(input._userSpecifiedFrequencies, 0, _userSpecifiedFrequencies, 0, length);
	    }
	}

	/**
	 * True if marginal coincident frequency else false.
	 *
	 * @return True if marginal coincident frequency else false.
	 */
	public boolean isMarginal() {
		return _isMarginal;
	}

	/**
	 * Set whether this is marginal coincident frequency.
	 *
	 * @param marginal Set to true to indicate marginal coincident frequency.
	 */
	public void setIsMarginal(boolean marginal) {
		// Turning marginal on clears conditional. Turning it off leaves conditional as it was.
		_isMarginal = marginal;
		if (marginal) {
			_isConditional = false;
		}
	}

	/**
	 * True if conditional coincident frequency else false.
	 *
	 * @return True if conditional coincident frequency else false.
	 */
	public boolean isConditional() {
		return _isConditional;
	}

	/**
	 * Set whether this is conditional coincident frequency.
	 *
	 * @param conditional Set to true to indicate conditional coincident frequency.
	 */
	public void setIsConditional(boolean conditional) {
		// This mirrors setIsMarginal: true clears the marginal flag, and false changes nothing
		// else.
		_isConditional = conditional;
		if (conditional) {
			_isMarginal = false;
		}
	}

	/**
	 * Get the DSS filename. This is the file containing the variable pairs to be analyzed.
	 *
	 * @return The DSS filename is returned.
	 */
	public String getDssFileName() {
		return _dssFileName;
	}

	/**
	 * Set the DSS filename. This is the file containing the variable pairs to be analyzed.
	 *
	 * @param dssFileName The name of the DSS file.
	 */
	public void setDssFileName(String dssFileName) {
		_dssFileName = dssFileName;
	}

	/**
	 * Get the frequency index table.
	 *
	 * @return The frequency index table is returned.
	 */
	public CFFrequencyIndexTable getFrequencyIndexTable() {
		return _frequencyIndexTable;
	}

	/**
	 * Set the frequency index table.
	 *
	 * @param table The frequency index table.
	 */
	public void setFrequencyIndexTable(CFFrequencyIndexTable table) {
		_frequencyIndexTable = table;
	}

    /**
     * Get the labels for variable A.
     *
     * @return The labels for variable A is returned.
     */
    public OutputLabels getVariableALabels() {
        // The labels are created on demand, so callers such as the report can read them without a
        // null check. After setVariableALabels(null), the next call yields a fresh empty object.
        if (_variableALabels == null) {
            _variableALabels = new OutputLabels();
        }
        return _variableALabels;
    }

    /**
     * Set the labels for variable A.
     *
     * @param labels The labels for variable A.
     */
    public void setVariableALabels(OutputLabels labels) {
    	_variableALabels = labels;
    }

	/**
	 * Get the marginal frequency curve.
	 *
	 * @return The marginal frequency curve is returned. If no curve has yet been set,
	 * 		   an empty curve with a normal probability X axis is created.
	 */
	public PairedValueFunction getMarginalFrequencyCurve() {
		// Only a curve created here gets its X axis set to normal probability.
		// setMarginalFrequencyCurve fills this same object rather than replacing it.
		if (_marginalFrequencyCurve == null) {
			_marginalFrequencyCurve = new PairedValueFunction();
			_marginalFrequencyCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		}
		return _marginalFrequencyCurve;
	}

	/**
	 * Set the marginal frequency curve.
	 *
	 * @param exceedance Values indicating frequencies.
	 * @param ordinates Values at the indicated frequencies.
	 */
	public void setMarginalFrequencyCurve(double[] exceedance, double[] ordinates) {
		// This goes through the getter, so the arrays can be set before any curve exists.
		getMarginalFrequencyCurve().setArrays(exceedance, ordinates);
	}

	/**
	 * Get a list of the conditional frequency curves.
	 *
	 * @return A list of the conditional frequency curves is returned. This will not
	 * 		   be null, but could be empty, if no curves have been assigned.
	 */
	public List<PairedValueFunction> getConditionalFrequencyCurveList() {
		// This never returns null. The stored list itself is returned, so adding to it changes
		// this input.
		if (_conditionalFrequencyCurveList == null) {
			_conditionalFrequencyCurveList = new ArrayList<PairedValueFunction>();
		}
		return _conditionalFrequencyCurveList;
	}

	/**
	 * Set the list of conditional frequency curves.
	 *
	 * @param list The list of conditional frequency curves.
	 */
	public void setConditionalFrequencyCurveList(List<PairedValueFunction> list) {
		_conditionalFrequencyCurveList = list;
	}

	/**
	 * Get a list of response curves.
	 *
	 * @return Returns a list of response curves.
	 */
	public List<ResponseCurve> getResponseCurveList() {
		// This never returns null and returns the stored list itself.
		if (_responseCurveList == null) {
			_responseCurveList = new ArrayList<ResponseCurve>();
		}
		return _responseCurveList;
	}

	/**
	 * Set the list of response curves.
	 *
	 * @param list The list of response curves.
	 */
	public void setResponseCurveList(List<ResponseCurve> list) {
		_responseCurveList = list;
	}
	
    /**
     * Gets the default list of frequencies for coincident frequency analysis
     * @return The default frequencies are returned in an array.
     */
    public double[] getDefaultFrequencies() {
        // A fresh copy is made on each call, so the static defaults stay unchanged.
        int length = _defaultFrequencies.length;
        double[] frequency = new double[length];
        System.arraycopy(_defaultFrequencies, 0, frequency, 0, length);
        return frequency;
    }

    /**
     * Gets the frequencies to use in the coincident frequency analysis. This will return
     * the standard list of frequencies, unless the option to use a user defined list
     * has been selected.
     * @return The frequencies for coincident frequency analysis, to be used, are returned
     * in an array.
     */
    public double[] getFrequencies() {
        double[] frequency;
        // The user array is returned as stored, not copied. It is null if it was never set, even
        // when this branch is taken.
        if (useStandardFrequencies()) {
            frequency = getDefaultFrequencies();
        } else {
            frequency = getUserSpecifiedFrequencies();
        }
        return frequency;
    }

    /**
     * Gets the user specified list of frequencies for coincident frequency analysis
     * @return The user specified frequencies are returned in an array.
     */
    public double[] getUserSpecifiedFrequencies() {
        return _userSpecifiedFrequencies;
    }

    /**
     * Set the list of frequencies for coincident frequency analysis. The frequencies are
     * used only if the standard frequencies are not used.
     * @param frequency The user specified frequencies for this analysis.
     */
    public void setUserSpecifiedFrequencies(double[] frequency) {
        // The caller's array itself is stored, so later changes to it show up here. It is ignored
        // while useStandardFrequencies is true.
        _userSpecifiedFrequencies = frequency;
    }

    /**
     * Determines whether the standard frequency list is to be used.
     * @return True if the standard frequency list is to be used, else false.
     */
    public boolean useStandardFrequencies() {
        return _useStandardFrequencies;
    }

    /**
     * Set whether the standard frequencies are to be used in the coincident frequency analysis.
     * @param useStandard Set to true, if the standard frequencies are to be used in the
     * coincident frequencies analysis.
     */
    public void setUseStandardFrequencies(boolean useStandard) {
        _useStandardFrequencies = useStandard;
    }

    /**
     * Set the scale to use for the Y axis
     * @param scale The Y axis scale type to use.
     */
    public void setYAxisScale(AxisScaleType scale) {
    	_yAxisScale = scale;
    }

    /**
     * Get the scale to use for the Y axis.
     * @return The scale to use for the Y axis is returned.
     */
    public AxisScaleType getYAxisScale() {
    	return _yAxisScale;
    }

}
