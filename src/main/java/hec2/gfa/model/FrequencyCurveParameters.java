package hec2.gfa.model;

/**
 * A collection of frequency curve parameters.
 * 
 * 
 */
public class FrequencyCurveParameters
{
	/**
	 * NONE until a distribution is chosen; the report skips the expected-probability and
	 * confidence-level lines while the type is NONE.
	 */
	private DistributionType distributionType = DistributionType.NONE;
	private String freqCurvePathname;
	private boolean computeExpectedProbability = true;
	
	private boolean useDefaultConfidenceLevel = true;
	/**
	 * The upper level is the smaller number. These stored values are returned only when
	 * useDefaultConfidenceLevel is false, and they start equal to the default constants below.
	 */
	private double upperConfidenceLevel = 0.05;
	private double lowerConfidenceLevel = 0.95;

	/**
	 * Backs both the "default" and the "non-standard" frequency accessors; non-standard is always
	 * the inverse of this flag.
	 */
	private boolean _useDefaultFrequencies = true;
	/**
	 * Null until a user frequency array is set or copied in.
	 */
	private double[] _userFrequencyArray;
	
	// Graphical frequency parameters.
	private boolean _useUserGraphicalOrdinates = false;
	private boolean _interpolateGraphicalOrdinates = false;
	private InterpolationMethod _interpolationMethod = InterpolationMethod.CUBIC_SPLINE;
	private GraphicalFrequencyMethod _graphicalMethod = GraphicalFrequencyMethod.NONE;
	private double[] _graphicalOrdinates;
	private double[] _graphicalFrequencies;
	private int _graphicalEquivalentYearsOfRecord;
	private int _graphicalParameterID;
	
	/**
	 * The report prints 0.05 and 0.95 as literal text when defaults are in use, so changing these
	 * values means changing that report text too.
	 */
	private static final double DEFAULT_UPPER_CONFIDENCE_LEVEL = 0.05;
	private static final double DEFAULT_LOWER_CONFIDENCE_LEVEL = 0.95;

	/**
	 * Constructor
	 */
	public FrequencyCurveParameters()
	{
	} // FrequencyCurveParameters()
	
	/**
	 * Copy constructor
	 */
	FrequencyCurveParameters(FrequencyCurveParameters parameters)
	{
		// Package-private deep copy: scalar and enum fields are shared, and each array is copied
		// into a new array. A null or empty source array leaves this copy's array null.
		this.distributionType 			= parameters.distributionType;
		this.freqCurvePathname    		= parameters.freqCurvePathname;
		this.computeExpectedProbability = parameters.computeExpectedProbability;
		
		this.useDefaultConfidenceLevel 	= parameters.useDefaultConfidenceLevel;
		this.upperConfidenceLevel      	= parameters.upperConfidenceLevel;
		this.lowerConfidenceLevel		= parameters.lowerConfidenceLevel;

		this._useDefaultFrequencies = parameters._useDefaultFrequencies;
		// An empty source array becomes null here, while the setters keep an empty array as an
		// empty array.
		if (parameters._userFrequencyArray != null && parameters._userFrequencyArray.length > 0)
		{
			int n = parameters._userFrequencyArray.length;
			this._userFrequencyArray = new double[n];
			System.arraycopy(parameters._userFrequencyArray, 0, 
							 this._userFrequencyArray, 0, n);
		}
		else
		{
			this._userFrequencyArray = null;
		}
		
		// Graphical frequency parameters.
		this._useUserGraphicalOrdinates = parameters._useUserGraphicalOrdinates;
		this._interpolateGraphicalOrdinates = parameters._interpolateGraphicalOrdinates;
		this._interpolationMethod = parameters._interpolationMethod;
		this._graphicalMethod = parameters._graphicalMethod;
		if (parameters._graphicalOrdinates != null && parameters._graphicalOrdinates.length > 0)
		{
			int n = parameters._graphicalOrdinates.length;
			this._graphicalOrdinates = new double[n];
			System.arraycopy(parameters._graphicalOrdinates, 0, 
							 this._graphicalOrdinates, 0, n);
		}
		else
		{
			this._graphicalOrdinates = null;
		}
		if (parameters._graphicalFrequencies != null && parameters._graphicalFrequencies.length > 0)
		{
			int n = parameters._graphicalFrequencies.length;
			this._graphicalFrequencies = new double[n];
			System.arraycopy(parameters._graphicalFrequencies, 0, 
							 this._graphicalFrequencies, 0, n);
		}
		else
		{
			this._graphicalFrequencies = null;
		}
		this._graphicalEquivalentYearsOfRecord = parameters._graphicalEquivalentYearsOfRecord;
		this._graphicalParameterID = parameters._graphicalParameterID;
	}

	/**
	 * Get the distribution function type.
	 * @return the distribution function type.
	 */
	public DistributionType getDistributionType()
	{
		return distributionType;
	}

	/**
	 *  Set the distribution function type.
	 *  @param distributionType the distribution function type.
	 */
	public void setDistributionType(DistributionType distributionType)
	{
		this.distributionType = distributionType;
	}

	/**
	 * Get the lower confidence level.
	 * @return The lower confidence level.
	 */
	public double getLowerConfidenceLevel()
	{
		// The stored lower level is ignored while defaults are on; the setter still records it, so
		// switching defaults off brings it back.
		if (useDefaultConfidenceLevel())
		{
			return DEFAULT_LOWER_CONFIDENCE_LEVEL;
		}
		return lowerConfidenceLevel;
	}

	/**
	 * Set the lower confidence level.
	 * @param lowerConfidenceLevel the lower confidence level.
	 */
	public void setLowerConfidenceLevel(double lowerConfidenceLevel)
	{
		this.lowerConfidenceLevel = lowerConfidenceLevel;
	}

	/**
	 * Returns the internal array itself, so changes made by a caller alter this object. Same field
	 * as getUserFrequencyArray.
	 */
	public double[] getNonStandardFrequencyArray()
	{
		return _userFrequencyArray;
	}

	public void setNonStandardFrequencyArray(double[] frequencyArray)
	{
		// A null argument throws NullPointerException. The contents are copied, so later changes
		// to the caller's array do not reach this object.
		int n = frequencyArray.length;
		_userFrequencyArray = new double[n];
		System.arraycopy(frequencyArray, 0, _userFrequencyArray, 0, n);
	}
	
	/**
	 * Alias pair for the non-standard frequency accessors; both read and write the same field.
	 */
	public double[] getUserFrequencyArray() { return _userFrequencyArray; }
	public void setUserFrequencyArray(double[] frequencyArray)
	{
		int n = frequencyArray.length;
		_userFrequencyArray = new double[n];
		System.arraycopy(frequencyArray, 0, _userFrequencyArray, 0, n);
	}

	/**
	 * Get the upper confidence level.
	 * @return The upper confidence level.
	 */
	public double getUpperConfidenceLevel()
	{
		// As with the lower level, the stored upper level is hidden while defaults are on.
		if (useDefaultConfidenceLevel())
		{
			return DEFAULT_UPPER_CONFIDENCE_LEVEL;
		}
		return upperConfidenceLevel;
	}

	/**
	 * Set the upper confidence level.	
	 * @param upperConfidenceLevel the upper confidence level.
	 */
	public void setUpperConfidenceLevel(double upperConfidenceLevel)
	{
		this.upperConfidenceLevel = upperConfidenceLevel;
	} 
	
	/**
	 * Does this object use the default confidence levels?
	 * @return true if the confidence levels are defined by default,
	 * <br>false otherwise.
	 */
	public boolean useDefaultConfidenceLevel()
	{
		return useDefaultConfidenceLevel;
	}

	/**
	 * Set whether to use the default confidence levels.
	 * @param b true to specify that the confidence levels are defined by default,
	 * <br>false to allow a user specified confidence level.
	 */
	public void setUseDefaultConfidenceLevel(boolean b)
	{
		useDefaultConfidenceLevel = b;
	}

	/**
	 * All three methods act on the inverted _useDefaultFrequencies flag, so
	 * setUseNonStandardFrequencies(true) means setUseDefaultFrequencies(false).
	 */
	public boolean isUseNonStandardFrequencies() { return !_useDefaultFrequencies; }
	public boolean useNonStandardFrequencies() { return !_useDefaultFrequencies; }
	public void setUseNonStandardFrequencies(boolean b) { _useDefaultFrequencies = !b; }

	public boolean useDefaultFrequencies() { return _useDefaultFrequencies; }
	public void setUseDefaultFrequencies(boolean b) { _useDefaultFrequencies = b; }

	/**
	 * Should an expected probability adjustment be performed?
	 * @return true if an expected probability adjustment will be performed,
	 * <br>false if no such adjustment will be performed.
	 */
	public boolean isComputeExpectedProbability()
	{
		return computeExpectedProbability;
	}

	/**
	 * Set whether an expected probability adjustment is performed.
	 * @param computeExpectedProbability set to true
	 * to perform an expected probability adjustment, 
	 * <br>false to not perform the adjustment.
	 */
	public void setComputeExpectedProbability(boolean computeExpectedProbability)
	{
		this.computeExpectedProbability = computeExpectedProbability;
	}

	/**
	 * Get the pathname for a graphical frequency curve.
	 * @return The pathname for a graphical frequency curve.
	 */
	public String getFreqCurvePathname()
	{
		return freqCurvePathname;
	}

	/**
	 * Set the pathname for a graphical frequency curve.
	 * @param freqCurvePathname a pathname for a graphical frequency curve.
	 */
	public void setFreqCurvePathname(String freqCurvePathname)
	{
		this.freqCurvePathname = freqCurvePathname;
	}
	
	public GraphicalFrequencyMethod getGraphicalMethod() { return _graphicalMethod; }
	public void setGraphicalMethod(GraphicalFrequencyMethod method)
	{
		_graphicalMethod = method;
		// Sets both flags so that interpolation and user ordinates are never on together after
		// this call. A null method throws NullPointerException in the switch. The flags can still
		// be changed separately through their own setters.
		switch(method)
		{
		case INTERPOLATE_FROM_PLOT_POSITIONS:
			setInterpolateGraphicalOrdinates(true);
			setUseUserGraphicalOrdinates(false);
			break;
		case USER_DEFINED:
			setUseUserGraphicalOrdinates(true);
			setInterpolateGraphicalOrdinates(false);
			break;
		default:
			setInterpolateGraphicalOrdinates(false);
			setUseUserGraphicalOrdinates(false);
			break;
		}
	}
	
	public boolean interpolateGraphicalOrdinates() { return _interpolateGraphicalOrdinates; }
	public void setInterpolateGraphicalOrdinates(boolean b) { _interpolateGraphicalOrdinates = b; }

	public InterpolationMethod getInterpolationMethod() { return _interpolationMethod; }
	public void setInterpolationMethod(InterpolationMethod method) { _interpolationMethod = method; }

	public boolean useUserGraphicalOrdinates() { return _useUserGraphicalOrdinates; }
	public void setUseUserGraphicalOrdinates(boolean b) {_useUserGraphicalOrdinates = b; }
	
	/**
	 * Returns the internal array, not a copy.
	 */
	public double[] getGraphicalOrdinates() { return _graphicalOrdinates; }
	public void setGraphicalOrdinates(double[] ordinates)
	{
		// Null clears the ordinates. Otherwise the contents are copied, and an empty array stays
		// empty.
		if (ordinates != null)
		{
			int n = ordinates.length;
			_graphicalOrdinates = new double[n];
			System.arraycopy(ordinates, 0, _graphicalOrdinates, 0, n);
		}
		else
		{
			_graphicalOrdinates = null;
		}
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public double[] getGraphicalFrequencies() { return _graphicalFrequencies; }
	public void setGraphicalFrequencies(double[] frequencies) 
	{ 
		// Same null and copy rules as setGraphicalOrdinates.
		if (frequencies != null)
		{
			int n = frequencies.length;
			_graphicalFrequencies = new double[n];
			System.arraycopy(frequencies, 0, _graphicalFrequencies, 0, n);
		}
		else
		{
			_graphicalFrequencies = null;
		}
	}
	
	public int getGraphicalEquivalentYearsOfRecord() { return _graphicalEquivalentYearsOfRecord; }
	public void setGraphicalEquivalentYearsOfRecord(int n)
	{
		_graphicalEquivalentYearsOfRecord = n;
	}
	
	public int getGraphicalParameterID() { return _graphicalParameterID; }
	public void setGraphicalParameterID(int id)
	{
		_graphicalParameterID = id;
	}
	
} // End of class FrequencyCurveParameters
