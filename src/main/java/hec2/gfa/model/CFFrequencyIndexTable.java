package hec2.gfa.model;

import hec.model.Interpolate;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

/**
 * This class defines the entity to create a frequency index that designates intervals of equal frequency along the x axis.
 * The values are owned by the user. They may be read from the data or they may be user defined.
 */
public class CFFrequencyIndexTable
{
	/**
	 * The number of frequency points defined in the index table.
	 */
	private int _numberIndexValues;
	/**
	 * The exceedance probability occurrence intervals specified by the user (i.e.) 20%, 60%, 20% or user assigned.
	 */
	private double[] _percentOccurrence;
	/**
	 * The computed or user defined index values.
	 */
	private double[] _indexValue;
	/**
	 * The exceedance breakpoints in the table calculated from the user input percent occurrence values.
	 */
	private double[] _breakPoint;
	/**
	 * The name of the engineering data associated with the index value, i.e. "DIMENSIONLESS", "System Storage", etc.
	 */
	private String _indexValueUnits;
	
	/**
	 * Default frequency profiles by number of points. The profiles are sorted from 3 to 9 points and each profile sums to be 100.
	 */
	private static final double[][] _frequencyPattern =
	{
		{20.0, 60.0, 20.0}, // 3
		{15.0,35.0,35,15.0},
		{45.0,40.0,10.0,4.0,1.0},
		{35.0,30.0,20.0,10.0,4.0,1.0},
		{35.0,25.0,20.0,10.0,6.0,3.0,1.0},
		{35.0,20.0,15.0,10.0,10.0,6.0,3.0,1.0},
		{40.0,20.0,15.0,10.0,5.0,4.0,3.0,2.0,1.0} // 9
	};
	
	/**
	 * This constructor sets the default parameter units to an empty label. Use when index values are dimensionless
	 * or values remain undefined until generated from the data.
	 */
	public CFFrequencyIndexTable()
	{
		_indexValueUnits = "";
	}
	
	/**
	 * Use this constructor to create a deep copy.
	 * @param table
	 */
	public CFFrequencyIndexTable(CFFrequencyIndexTable table)
	{
		// At most its count of entries is copied, break points one more; arrays not yet generated
		// (null or shorter, as a table saved before Generate Table) stay so, for the analysis' checks.
		_numberIndexValues = table._numberIndexValues;
		_indexValueUnits = table._indexValueUnits;
		
		_breakPoint = copy(table._breakPoint, _numberIndexValues+1);
		
		_indexValue = copy(table._indexValue, _numberIndexValues);
		
		_percentOccurrence = copy(table._percentOccurrence, _numberIndexValues);
	}

	private static double[] copy(double[] values, int count)
	{
		return values == null ? null : java.util.Arrays.copyOf(values, Math.min(values.length, count));
	}
	
	/**
	 * Return an automatic profile based on specified number index points. The number of index points must be 
	 * limited to a range of 3 to 9 inclusive. The profiles are sorted by the number of points and each sums to 100%.
	 * @param numberIndexPoints	The number of index points.
	 * @throws GfaException	Error occurs when number of points are outside the range for valid profiles.
	 */
	private double[]
	getFrequencyPattern(
		int numberIndexPoints)
		throws GfaException
	{
		double[] pattern = null;

		if(numberIndexPoints >= 3 && numberIndexPoints <= 9)
		{
			// Row is points minus 3: 5 points select row 2, {45, 40, 10, 4, 1}. The shared row is
			// returned, but setPercentOccurrence copies it, so the static table stays unchanged.
			pattern = _frequencyPattern[numberIndexPoints - 3];
		}
		else
		{
			String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.InvalidNumberIndexPoints").getText();
			throw new GfaException(errMsg);
		}
		return pattern;
	}

	/**
	 * Generate the exceedance index values and the break points to be used to compute the percent occurrence intervals.
	 * @param option The option for generating the frequency pattern.
	 * @param curve The duration curve use to generate the frequency index table.
	 * @throws GfaException Occurs if the number of index points is invalid or the duration curve has no data.
	 */
	public void
	generateTable(
		CFFrequencyIndexOption option,
		DurationCurve curve)
		throws GfaException
	{
		// Arrays are sized from this count, so it must be set before generating; stored arrays
		// shorter than it cause index errors.
		int numberValues = getNumberIndexValues();
		double[] percent;
		double[] indexValue;
		double[] breakPoint;
		double[] exceedance;
		double[] values;

		switch(option)
		{
			case AUTOMATIC:
				// typically at this option the number of index points is defined with default values for percent occurrence
				percent = getFrequencyPattern(numberValues);
				// Never null here; an invalid count throws inside getFrequencyPattern.
				if(percent != null)
				{
					setPercentOccurrence(percent);
					generateTable(CFFrequencyIndexOption.FROM_PROBABILITY, curve);
				}
				break;

			case FROM_INDEX:
				// index values are assigned by the user and the middle perceived probabilities are from linearly interpolation
				indexValue = getIndexValues();
				// Each index value is located on the curve as an exceedance percent; break points
				// sit midway between neighbours, bounded by 100 and 0. Index points at 80, 50 and
				// 10 give breaks 100, 65, 30, 0 and occurrences 35, 35, 30.
				double[] indexPoint = new double[numberValues];
				percent = new double[numberValues];
				breakPoint = new double[numberValues + 1];
				if(curve.hasData())
				{
					exceedance = curve.getPercentExceedance();
					values = curve.getDataValues();
					for(int i = 0; i < numberValues; i++)
					{
						indexPoint[i] = Interpolate.linearInterpolate(values, exceedance, indexValue[i], values.length);
					}
					breakPoint[0] = 100;
					for(int i = 0; i < numberValues - 1; i++)
					{	
						breakPoint[i + 1] = 0.5 * (indexPoint[i] + indexPoint[i + 1]);
					}
					breakPoint[numberValues] = 0;
					for(int i = 0; i < numberValues; i++)
					{	
						percent[i] = breakPoint[i] - breakPoint[i + 1];
					}
					setPercentOccurrence(percent);
					setBreakPoints(breakPoint);
				}
				else
				{
					String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.NoDurationData").getText();
					throw new GfaException(errMsg);
				}
				break;

			case FROM_PROBABILITY:
				// from the user assigned percent occurrences, compute break-point exceedance probabilities and compute index values
				percent = getPercentOccurrence();
				indexValue = new double[numberValues];
				breakPoint = new double[numberValues + 1];
				if(curve.hasData())
				{
					exceedance = curve.getPercentExceedance();
					values = curve.getDataValues();
					breakPoint[0] = 100;
					for(int i = 0; i < numberValues; i++)
					{
						// Break points step down from 100 by each occurrence: 20, 60, 20 gives
						// 100, 80, 20, 0, and index values are read at the midpoints 90, 50 and
						// 10.
						breakPoint[i+1] = breakPoint[i] - percent[i];
						// Tolerates rounding just below zero. If occurrences sum well above 100,
						// later intervals keep an index value of 0 while their negative break
						// points are still stored.
						if(breakPoint[i+1] >= -.001)
						{
							double midPoint = 0.5 * (breakPoint[i] + breakPoint[i+1]);
							indexValue[i] = Interpolate.linearInterpolate(exceedance, values, midPoint, values.length);
						}
					}
					setIndexValues(indexValue);
					setBreakPoints(breakPoint);
				}
				else
				{
					String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.NoDurationData").getText();
					throw new GfaException(errMsg);
				}
				break;

			case USER_DEFINED:
				// Only break points are set; index values and the curve's data are untouched. The
				// last break point is forced to 0, so the last occurrence is not used: 30, 50, 25
				// gives 100, 70, 20, 0.
				percent = getPercentOccurrence();
				breakPoint = new double[numberValues + 1];
				breakPoint[0] = 100;
				for(int i = 0; i < numberValues - 1; i++)
				{
					breakPoint[i + 1] = breakPoint[i] - percent[i];
				}
				breakPoint[numberValues] = 0;
				setBreakPoints(breakPoint);
				break;
		}
		// Runs for every option, so the curve must be non-null even for USER_DEFINED; null units
		// become an empty label.
		setIndexValueUnits(curve.getParameterUnits());
	}

	/**
	 * Return the table's number of index frequency values.
	 */
	public int getNumberIndexValues()
	{
		return _numberIndexValues;
	}

	/**
	 * Define the table's number of index frequency values.
	 * @param count The number of index frequency values.
	 */
	public void setNumberIndexValues(
		int count)
	{
		_numberIndexValues = count;
	}
	
	/**
	 * Return the table's index frequency values engineering data units.
	 * @return The index values units label.
	 */
	public String getIndexValueUnits()
	{
		return _indexValueUnits;
	}

	/**
	 * Define the table's index frequency values units.
	 * @param units The index values units label.
	 */

	public void setIndexValueUnits(
		String units)
	{
		if(units == null)
		{
			_indexValueUnits = "";
		}
		else
		{
			_indexValueUnits = units;
		}
	}
	
	/**
	 * Return the index table's percent occurrence table.
	 */
	public double[] getPercentOccurrence()
	{
		// Returns the stored array itself, unlike the setters, which copy; changes made by callers
		// alter the table.
		return _percentOccurrence;
	}

	/**
	 * Define the table's percent occurrence values.
	 * @param percent
	 */
	public void setPercentOccurrence(
		double[] percent)
	{
		_percentOccurrence = null;
		if(percent != null)
		{
			_percentOccurrence = new double[percent.length];
			System.arraycopy(percent, 0, _percentOccurrence, 0, _percentOccurrence.length);
		}
	}
	
	/**
	 * Return the index table's break points.
	 */
	public double[] getBreakPoints()
	{
		return _breakPoint;
	}

	/**
	 * Define the table's break points.
	 * @param breakPoint
	 */

	public void setBreakPoints(
		double[] breakPoint)
	{
		_breakPoint = null;
		if(breakPoint != null)
		{
			_breakPoint = new double[breakPoint.length];
			System.arraycopy(breakPoint, 0, _breakPoint, 0, _breakPoint.length);
		}
	}

	/**
	 * Returns the exceedance probabilities at the mid-points of the intervals between the break points.
	 * @return The exceedance probabilities, one for every percent occurrence.
	 */
	public double[] getAssignedFrequencies()
	{
		double[] breakPoints = getBreakPoints();
		// Breaks 100, 80, 20, 0 give frequencies 90, 50, 10; none before the break points are set.
		int size = breakPoints == null ? 0 : Math.max(breakPoints.length - 1, 0);
		double[] freq = new double[size];

		for(int i = 0; i < size; i++)
		{
			freq[i] = 0.5 * (breakPoints[i] + breakPoints[i+1]);
		}
		return freq;
	}

	/**
	 * Returns the engineering index values that make up the curve.
	 * @return Computed or user assigned index values.
	 */
	public double[] getIndexValues()
	{
		return _indexValue;
	}

	/**
	 * Define the table's index values.
	 * @param indexValue
	 */
	public void setIndexValues(
		double[] indexValue)
	{
		_indexValue = null;
		if(indexValue != null)
		{
			_indexValue = new double[indexValue.length];
			System.arraycopy(indexValue, 0, _indexValue, 0, _indexValue.length);
		}
	}
}
