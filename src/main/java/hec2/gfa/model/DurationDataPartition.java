package hec2.gfa.model;

import hec.heclib.util.HecTime;
import hec.lang.Const;

import hec2.gfa.GfaException;
import hec2.gfa.util.GFAI18n;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * DurationDataPartition contains the duration related parameters and the computed results for 
 * a partition of duration-related data from a data source.
 * In the case of a time series source, the partition will represent a seasonal subset of the
 * time series (or the entire time series).  For the case of a peak flow source, the partition
 * will consist of the entire array of peak flow data loaded from the source data.
 */
public class DurationDataPartition {

//-- Data Members
		
	private DurationAnalysis _analysis;
	/**
	 * A name for this partition, used internally to identify this partition.
	 * The generated name is subject to change as the parameters of the analysis and partition change.
	 */
	private String _internalPartitionName;
	/**
	 * A name for this partition provided by a user, used for labeling and identification purposes.
	 * This name is displayed on the interface and reports to identify results for this partition.
	 * Note that the name can be changed without affecting any analysis results.
	 */
	private String _displayPartitionName;
	/**
	 * An HecTime object to indicate the starting date for this partition.
	 * The resolution has a maximum of one day.  The year is ignored if the partition
	 * represents a canonical data source (e.g., DurationAnalysisDataSource.DSS_CANON).
	 */
	private HecTime _startDate;
	/**
	 * An HecTime object to indicate the ending date for this partition.
	 * The resolution has a maximum of one day.  The year is ignored if the partition
	 * represents a canonical data source.
	 */
	private HecTime _endDate;
	/**
	 * The minimum valid data value from the source data.
	 */
	private double _minimumValue;
	/**
	 * The maximum valid data value from the source data.
	 */
	private double _maximumValue;
	/**
	 * The number of valid data values in the source data.
	 */
	private int _numberValidValues;
	/**
	 * The number of missing values in the source data.
	 */
	private int _numberMissingValues;
	/**
	 * The name of the parameter or type, e.g., "Flow", for the source datasets.
	 */
	private String _parameterName;	
	/**
	 * Units for this partition.
	 */
	private String _parameterUnits;
	/**
	 * The method used for the duration analysis for this series.
	 */
	private DurationAnalysisMethod _analysisMethod;
	/**
	 * The method used for computing plot positions for statistical analysis or for
	 * computed bin exceedance values with binning analysis.
	 */
	private DurationPlotPositionMethod _plotPositionMethod;

	/**
	 * The duration curve computed for the partition.
	 */
	private DurationCurve _computedDurationCurve;
	/**
	 * The duration curve interpolated from the computed curve.
	 */
	private DurationCurve _interpolatedDurationCurve;
	/**
	 * Meaningful only for a bin-duration analysis.
	 * Enclosure limits for a histogram bin event data.
	 * Ranges between successive bin limits in the histogram, ordered low to high.
	 * The first limit is shared with the previous bin and the final limit terminates the range of
	 * non-zero data values.
	 */
	private double[] _binLimits;
	/**
	 * Number of values in each successive histogram bin.
	 * Elements in the array correspond to elements in _binLimits[] and are 
	 * associated with the range from this limit up to but less than the next limit.  
	 * The count for the topmost limit is undefined.
	 */
	private int[] _binCount;
	/**
	 * Accumulated number of values in this histogram bin or higher.
	 * Elements in the array correspond to elements in _binLimits[].
	 */
	private int[] _accumBinCount;
	/**
	 * Accumulated percent of values in this histogram bin or higher.
	 * Elements in the array correspond to elements in _binLimits[].
	 */
	private double[] _binExceedance;
			

	public DurationDataPartition(DurationAnalysis analysis) {
		_analysis = analysis;
	}

	/**
	 * Get this partition's curve for the computed, observed rate for exceedance 
	 * that gets written to DSS.  This curve has the same values as those in
	 * the report table.
	 * @return
	 */
	public DurationCurve getComputedDurationCurve() {
		// Created lazily so the label, unit and axis setters can forward to the curves before any
		// computation runs.
		if (_computedDurationCurve == null)
			_computedDurationCurve = new DurationCurve();
		return _computedDurationCurve;
	}

	/**
	 * Get this partition's curve for the statistically adjusted data values
	 * @return
	 */
	public DurationCurve getInterpolatedDurationCurve() {
		if (_interpolatedDurationCurve == null)
			_interpolatedDurationCurve = new DurationCurve();
		return _interpolatedDurationCurve;
	}

	/**
	 * Returns the displayed name for the partition.
	 * @return
	 */
	public String getDisplayName() {
		return _displayPartitionName;
	}
	/**
	 * Set the displayed name for the partition.
	 * @param label
	 */
	public void setDisplayName(String label) {
		_displayPartitionName = label;
	}

	/**
	 * Returns the internal partition name, which is created automatically from
	 * data source information.  This name is primarily used to label 
	 * activities and results in the report.
	 */
	public String getPartitionName() {
		return _internalPartitionName;
	}
	/**
	 * Set the internal partition name.
	 * This name is used primarily to label activities and results returned
	 * by the underlying API.
	 */
	public void setPartitionName(String label) {
		_internalPartitionName = label;
	}

	/**
	 * Assign the DSS file name to the curves
	 * @param fileName
	 */
	public void setDssFileName(String fileName) {
		// Both curves always receive the same file name so computed and interpolated results are
		// written together.
		getComputedDurationCurve().setDssFileName(fileName);
		getInterpolatedDurationCurve().setDssFileName(fileName);
	}

	/**
	 * Get the parameter name.  This is typically the PRM field in a parameter tuple.
	 * @return name
	 */
	public String getParameterName() {
		return _parameterName;
	}
	/**
	 * Set the PRM into the series curves.
	 * @param parameter
	 */
	public void setParameterName(String parameter) {
		_parameterName = parameter;
		getComputedDurationCurve().setParameterName(parameter);
		getInterpolatedDurationCurve().setParameterName(parameter);
	}
	/**
	 * Get the units for the series data (the UNIT field in a parameter tuple)
	 * @return
	 */
	public String getParameterUnits() {
		return _parameterUnits;
	}
	/**
	 * Set the units into the series curves
	 * @param units
	 */
	public void setParameterUnits(String units) {
		_parameterUnits = units;
		getComputedDurationCurve().setParameterUnits(units);
		getInterpolatedDurationCurve().setParameterUnits(units);
	}

	/**
	 * Get the parameter label for the series curves.
	 * Typically for export to Excel
	 * @return
	 */
	public String getParameterLabel() {
		return getComputedDurationCurve().getParameterLabel();
	}
	/**
	 * Set the parameter label for the curves (PRM plus temporal weight)
	 * @param label
	 */
	public void setParameterLabel(String label) {
		getComputedDurationCurve().setParameterLabel(label);
		getInterpolatedDurationCurve().setParameterLabel(label);
	}
	/**
	 * Get a units label for the curves.
	 * Typically only for export to Excel files.
	 * @return
	 */
	public String getUnitsLabel() {
		return getComputedDurationCurve().getUnitsLabel();
	}
	/**
	 * Set a labeling for the units for the series curves.
	 * @param label
	 */
	public void setUnitsLabel(String label) {
		getComputedDurationCurve().setUnitsLabel(label);
		getInterpolatedDurationCurve().setUnitsLabel(label);
	}

	/**
	 * Set the scaling type for the horizontal axis
	 * @param scale
	 */
	public void setXAxisScale(AxisScaleType scale) {
		getComputedDurationCurve().setXAxisScale(scale);
		getInterpolatedDurationCurve().setXAxisScale(scale);
	}
	/**
	 * Set the scaling type for the vertical axis
	 * @param scale
	 */
	public void setYAxisScale(AxisScaleType scale) {
		getComputedDurationCurve().setYAxisScale(scale);
		getInterpolatedDurationCurve().setYAxisScale(scale);
	}

	/**
	 * Set the DSS pathname that will be used to copy this partition's
	 * series to a DSS file.
	 * @param pathname
	 * @param parameter
	 * @param analysisName
	 * @param dssLabel
	 */
	public void setDssPathname
		(String pathname, String parameter, String analysisName, String dssLabel) {
		// The DSS label also becomes the internal partition name, replacing any name set earlier.
		setPartitionName(dssLabel);
		// The two curves differ only in the final word of the F part, so they write to distinct
		// DSS pathnames.
		String fPart = "Duration " + analysisName + " " + dssLabel + " Computed";
		getComputedDurationCurve().setPathname(pathname, parameter, fPart);
		fPart = "Duration " + analysisName + " " + dssLabel + " Interpolated";
		getInterpolatedDurationCurve().setPathname(pathname, parameter, fPart);
	}
	
	/**
	 * Get the minimum valid value in the source data for this partition.
	 * @return
	 */
	public double getMinimumValue() {
		return _minimumValue;
	}
	private void setMinimumValue(double minimum) {
		_minimumValue = minimum;
	}
	/**
	 * Get the maximum valid value in the source data for this partition.
	 * @return
	 */
	public double getMaximumValue() {
		return _maximumValue;
	}
	private void setMaximumValue(double maximum) {
		_maximumValue = maximum;
	}
	/**
	 * Get the number of valid, non-missing values in the source data for this partition.
	 * @return
	 */
	public int getNumberValidValues() {
		return _numberValidValues;
	}
	private void setNumberValidValues(int numberValid) {
		_numberValidValues = numberValid;
	}
	/**
	 * Get the number of missing values in the source data for this partition.
	 * @return
	 */
	public int getNumberMissingValues() {
		return _numberMissingValues;
	}
	private void setNumberMissingValues(int numberMissing) {
		_numberMissingValues = numberMissing;
	}

	/**
	 * Returns the method used to compute this partition's duration curves.
	 * @return
	 */
	public DurationAnalysisMethod getDurationAnalysisMethod() {
		return _analysisMethod;
	}
	/**
	 * Set the method used to compute this partition's duration curves.
	 * @param method
	 */
	public void setDurationAnalysisMethod(DurationAnalysisMethod method) {
		_analysisMethod = method;
	}
	/**
	 * Returns the method used to compute plotting positions for statistical curves or
	 * fractional exceedance values for bin-duration curves.
	 * @return
	 */
	public DurationPlotPositionMethod getPlotPositionMethod() {
		return _plotPositionMethod;		
	}
	/**
	 * Set the method used to compute plotting positions for statistics curves or
	 * fractional exceedance values for bin-duration curves.
	 * @param method
	 */
	public void setPlotPositionMethod(DurationPlotPositionMethod method) {
		_plotPositionMethod = method;
	}

	/**
	 * Returns an array of histogram bin limits for binned data, ordered low to high.
	 * Each array entry is the lower limit of its bin and the upper limit of the
	 * previous bin.  The last entry is a limit that exceeds the data maximum
	 * and is the upper limit of the last histogram bin.
	 * @return
	 */
	public double[] getBinLimits() {
		return _binLimits;
	}
	/**
	 * Set the array containing limit values for histogram bins.
	 * @param limits
	 */
	public void setBinLimits(double[] limits) {
		_binLimits = limits;
	}
	/**
	 * Returns an array of event counters for sequential histogram bin values.
	 * The first entry is associated with the range from the lowest limit value to the second
	 * bin entry in the limits array and so on.
	 * @return
	 */
	public int[] getBinCount() {
		return _binCount;
	}
	/**
	 * Set the array containing event counts for histogram bin event data.
	 * @param counters
	 */
	public void setBinCount(int[] counters) {
		_binCount = counters;
	}
	/**
	 * Returns an array of accumulated event counters for sequential histogram bin values.
	 * Each entry in the array contains an accumulated count of event values for the range
	 * represented by the bin plus all higher bins.
	 * @return
	 */
	public int[] getBinAccumCount() {
		return _accumBinCount;
	}
	/**
	 * Set the array containing accumulated event counts for histogram bin event data.
	 * @param counters
	 */
	public void setBinAccumCount(int[] counters) {
		_accumBinCount = counters;
	}
	/**
	 * Returns an array of percent exceedance values for each histogram bin.
	 * These values represent the percentage of event data values which exceed the lower
	 * boundary value for each of the histogram bins.
	 * @return
	 */
	public double[] getBinPercentExceedance() {
		return _binExceedance;
	}
	/**
	 * Set the array containing percentage exceedance values for histogram bin event data.
	 * @param exceedance
	 */
	public void setBinPercentExceedance(double[] exceedance) {
		_binExceedance = exceedance;
	}
	/**
	 * Returns an HecTime object that represents the ending date for this partition.
	 * The resolution of this object has a maximum of one day.  The year is ignored 
	 * if the partition represents a canonical data source (e.g., DurationAnalysisDataSource.DSS_CANON).
	 * @return
	 */
	public HecTime getEndDate() {
		return _endDate;
	}
	/**
	 * Set the ending date for this partition.
	 * @param endDate
	 */
	public void setEndDate(HecTime endDate) {
		_endDate = endDate;
	}
	/**
	 * Returns an HecTime object that represents the starting date for this partition.
	 * The resolution of this object has a maximum of one day.  The year is ignored 
	 * if the partition represents a canonical data source (e.g., DurationAnalysisDataSource.DSS_CANON).
	 * @return
	 */
	public HecTime getStartDate() {
		return _startDate;
	}
	/**
	 * Set the starting date for this partition.
	 * @param startDate
	 */
	public void setStartDate(HecTime startDate) {
		_startDate = startDate;
	}

	/**
	 * Returns the analysis containing this partition object.
	 * @return
	 */
	private DurationAnalysis getAnalysis() {
		return this._analysis;
	}
	private DurationAnalysisReport getReport() throws GfaException {
		DurationAnalysisReport report = null;
		report = (DurationAnalysisReport) getAnalysis().getReport();
		return report;
	}

	/**
	 * Computes the duration curves for the data selected by this partition, 
	 * writing duration data into a DSS file.
	 * @param values	vector of data values
	 * @param numberValues	number of values to use from the vector
	 * @throws GfaException 
	 */
	public void computeDurationCurve (double[] values, int numberValues) throws GfaException {
		// The title is written before dispatching, so it appears in the report even if the method
		// matches neither case below.
		String title = getDisplayName() + " " + GFAI18n.getI18n("Gfa.DurationAnalysis").getText();
		getReport().writeTitle(title, this);
		// Only BIN and STANDARD compute anything; any other method writes just the title.
		switch(getDurationAnalysisMethod()) {
			case BIN:
				computeBinDurationCurve(values, numberValues);
				break;
			case STANDARD:
				computeStandardDurationCurve(values, numberValues);
				break;
			default:
		}
	}
	/**
	 * Computes the duration curves by counting the values into the previously
	 * specified histogram bins.
	 * @param values	vector of data values
	 * @param numberValues	number of values to use from the vector
	 * @throws GfaException 
	 */
	private void computeBinDurationCurve (double[] values, int numberValues) throws GfaException {
		// Bin limits must be set before this call and hold at least one entry; the arrays below
		// get one slot per limit, and the top limit's count slot is never incremented.
		double[] binLimits = getBinLimits();
		int numberBins = binLimits.length;
		int[] binCount = new int[numberBins];
		Arrays.fill(binCount, 0);
		int[] accumBinCount = new int[numberBins];
		Arrays.fill(accumBinCount, 0);
		double[] percentExceedance = new double[numberBins];
		Arrays.fill(percentExceedance, 0.);
		
		// Update the computed count information for each bin.
		double minValue = 1E20;
		double maxValue = -1E20;
		// With no values to scan, the else branch writes zero-filled bin tables and placeholder
		// curves so the report and DSS output still have the expected entries.
		if(numberValues > 0) {
			int numberValidValues = 0;
			for(int i=0;i<numberValues; i++) {
				double value = values[i];
				if(Const.isValid(value)) {
					numberValidValues++;
					minValue = Math.min(value, minValue);
					maxValue = Math.max(value, maxValue);
		    		// Bin search starts at the second limit: a value lands in the first bin whose
		    		// upper limit it is below. A value at or above the last limit is counted
		    		// nowhere, which the high-limit check below turns into an error. A value below
		    		// the first limit falls into bin 0 here, but the low-limit check below then
		    		// throws.
		    		for(int bin=1; bin<numberBins; bin++) {
		    			// Written as a negated comparison rather than value < limit, so a NaN
		    			// limit also counts the value into the current bin.
		    			if(!(value >= binLimits[bin])) { // Treat limit as exclusive for the upper bound of the high bin.
		    				binCount[bin-1]++;
		        			break;
		        		}
		    		}
		    	}
			}
			// With no valid values, the extremes take the same fill value as the placeholder curves.
			setMinimumValue(numberValidValues > 0 ? minValue : -Float.MAX_VALUE);
			setMaximumValue(numberValidValues > 0 ? maxValue : -Float.MAX_VALUE);
			setNumberValidValues(numberValidValues);
			int numberMissing = numberValues - numberValidValues;
			setNumberMissingValues(numberMissing);
			// This check runs only after every value is scanned and the statistics are set. The
			// minimum, maximum and counts are therefore stored even when the partition is
			// rejected.
			if(minValue < binLimits[0]) {
				Object[] args = new Object[1];
				args[0] = minValue;
				String msg = GFAI18n.getI18n("Gfa.Duration.Error.LowBinLimit").format(args); 
				throw new GfaException(msg);
			}
			// The top limit must be strictly greater than the data maximum, because a value equal
			// to it would never be counted in any bin.
			if(binLimits[numberBins-1] <= maxValue) { // Treat limit as exclusive.
				Object[] args = new Object[1];
				args[0] = maxValue;
				String msg = GFAI18n.getI18n("Gfa.Duration.Error.HighBinLimit").format(args); 
				throw new GfaException(msg);
			}
			
			// Compute exceedance values.
			int accumCount = 0;
			// Accumulate from the top bin down, so each bin's count covers itself plus every
			// higher bin. Example: counts {2, 3, 5, 0} give accumulated counts {10, 8, 5, 0}, and
			// with 10 valid values the exceedances are {100, 80, 50, 0} percent.
			for(int bin=numberBins-1; bin>=0; bin--) {
				accumCount += binCount[bin];
				accumBinCount[bin] = accumCount;
				// If every value is missing, numberValidValues is 0 and the exceedance is left at
				// zero, as in the placeholder branch. Integer
				// counts are widened by the 100.0 factor, so no integer division truncates the
				// percentage.
				percentExceedance[bin] = numberValidValues > 0 ? (100.0 * accumCount) / numberValidValues : 0.;
			}
			setBinCount(binCount);
			setBinAccumCount(accumBinCount);
			setBinPercentExceedance(percentExceedance);
			
			// Write summary results.
			getReport().writeNumberValues(this);
			getReport().writeExtremeValues(this);
			getReport().writeBinTable(this);
			
			// Write the computed duration curve.
			DurationCurve durationCurve = getComputedDurationCurve();
			durationCurve.setPercentExceedance(percentExceedance);
			// The computed curve pairs each bin limit with the percentage of values at or above
			// that limit, so both arrays have one entry per limit.
			durationCurve.setDataValues(binLimits);
			durationCurve.writeToDss("Computed Curve");
			
			// Compute and write the interpolated duration curve.
			PairedValueFunction curve = new PairedValueFunction();
			curve.setArrays(percentExceedance, binLimits);
			curve.setXAxisScaleType(durationCurve.getXAxisScale());
			curve.setYAxisScaleType(durationCurve.getYAxisScale());
			// Same deviate limit as in the standard method, so both analysis methods interpolate
			// the same way.
			curve.setDeviateLimit(5.0);
			durationCurve = getInterpolatedDurationCurve();
			double[] exceedancePoint = durationCurve.getPercentExceedance();
			int numberPoints = exceedancePoint.length;
			double[] dataPoint = new double[numberPoints];
			for(int i=0; i<numberPoints; i++) {
				dataPoint[i] = numberValidValues > 0 ? curve.interpolateY(exceedancePoint[i]) : -Float.MAX_VALUE;
			}
			durationCurve.setDataValues(dataPoint);
			durationCurve.writeToDss("Interpolated Curve");
			
			// Write detailed results.
			getReport().writeExceedanceTable(this);
		}
		else {
			setBinCount(binCount);
			setBinAccumCount(accumBinCount);
			setBinPercentExceedance(percentExceedance);
			
			// Write summary results.
			getReport().writeNumberValues(this);
			getReport().writeExtremeValues(this);
			getReport().writeBinTable(this);
			
			// Write the computed and interpolated duration curves as placeholders.
			DurationCurve durationCurve = getComputedDurationCurve();
			durationCurve.setPercentExceedance(percentExceedance);
			durationCurve.setDataValues(binLimits);
			durationCurve.writeToDss("Computed Curve");
			durationCurve = getInterpolatedDurationCurve();
			double[] exceedancePoint = durationCurve.getPercentExceedance();
			int numberPoints = exceedancePoint.length;
			double[] dataPoint = new double[numberPoints];
			// Fill value for the placeholder curve when there are no input values; the same
			// constant is used by the standard method's empty branch.
			Arrays.fill(dataPoint, -Float.MAX_VALUE);
			durationCurve.setDataValues(dataPoint);
			durationCurve.writeToDss("Interpolated Curve");
			
			// Write detailed results as a placeholder.
			getReport().writeExceedanceTable(this);
		}
	}
	/**
	 * Computes the duration curves from the sorted data values.
	 * This method will perform a sort on the values and compute exceedance
	 * probabilities based on plot position formulae.  One curve is based on the 
	 * sorted data and another is interpolated from it at the exceedance points of
	 * the interpolated curve.
	 * @param values	vector of data values
	 * @param numberValues	number of values to use from the vector
	 * @throws GfaException 
	 */
	private void computeStandardDurationCurve(double[] values, int numberValues) throws GfaException {
		double minValue = 1E20;
		double maxValue = -1E20;
		if(numberValues > 0) {
			int numberValidValues = 0;
			// Sized for the worst case of all values valid; only the first numberValidValues
			// entries are filled and copied on.
			double[] validValues = new double[numberValues];
			for(int i=0; i<numberValues; i++) {
				double value = values[i];
				if(Const.isValid(value)) {
					minValue = Math.min(value, minValue);
					maxValue = Math.max(value, maxValue);
					validValues[numberValidValues] = values[i];
					numberValidValues++;
			    }
			}
			setMinimumValue(numberValidValues > 0 ? minValue : -Float.MAX_VALUE);
			setMaximumValue(numberValidValues > 0 ? maxValue : -Float.MAX_VALUE);
			setNumberValidValues(numberValidValues);
			int numberMissing = numberValues - numberValidValues;
			setNumberMissingValues(numberMissing);
			getReport().writeNumberValues(this);
			getReport().writeExtremeValues(this);
			
			// Compute plotting positions.
			Double[] dataValues = new Double[numberValidValues];
			for(int i=0; i<numberValidValues; i++) {
				dataValues[i] = validValues[i];
			}
			// Sort high to low so rank 1 is the largest value and exceedance percentage grows with
			// rank, as a duration curve requires.
			Arrays.sort(dataValues, Collections.reverseOrder());
			double[] percentExceedance = new double[numberValidValues];
			double denominator;
			// RANK_OVER_N divides by n, so the smallest value plots at 100 percent; any other
			// method divides by n+1. Example with 4 valid values: ranks 1..4 give 25, 50, 75, 100
			// percent for RANK_OVER_N and 20, 40, 60, 80 percent otherwise.
			if(getPlotPositionMethod().equals(DurationPlotPositionMethod.RANK_OVER_N)){
				denominator = (double)numberValidValues;
			}
			else {
				denominator = (double)(numberValidValues + 1);
			}
			for(int i=0; i<numberValidValues; i++) {
				double rank = i + 1;
				percentExceedance[i] = (rank * 100.) / denominator;
			}

			// Write the computed duration curve.
			DurationCurve durationCurve = getComputedDurationCurve();
			durationCurve.setPercentExceedance(percentExceedance);
			durationCurve.setDataValues(dataValues);
			durationCurve.writeToDss("Computed Curve");
			// Reread the values from the curve as a primitive array in the same descending order,
			// because PairedValueFunction takes double[] and dataValues is Double[].
			validValues = durationCurve.getDataValues();
			
			// Compute and write the interpolated duration curve.
			PairedValueFunction curve = new PairedValueFunction();
			curve.setArrays(percentExceedance, validValues);
			curve.setXAxisScaleType(durationCurve.getXAxisScale());
			curve.setYAxisScaleType(durationCurve.getYAxisScale());
			curve.setDeviateLimit(5.0);
			durationCurve = getInterpolatedDurationCurve();
			double[] exceedancePoint = durationCurve.getPercentExceedance();
			int numberPoints = exceedancePoint.length;
			double[] dataPoint = new double[numberPoints];
			for(int i=0; i<numberPoints; i++) {
				dataPoint[i] = numberValidValues > 0 ? curve.interpolateY(exceedancePoint[i]) : -Float.MAX_VALUE;
			}
			durationCurve.setDataValues(dataPoint);
			durationCurve.writeToDss("Interpolated Curve");
			
			// Write detailed results.
			getReport().writeExceedanceTable(this);
		}
		else {
			// Write the computed and interpolated duration curves as placeholders.
			DurationCurve durationCurve = getInterpolatedDurationCurve();
			double[] exceedancePoint = durationCurve.getPercentExceedance();
			double[] dataValues = new double[exceedancePoint.length];
			Arrays.fill(dataValues, -Float.MAX_VALUE);
			durationCurve = getComputedDurationCurve();
			durationCurve.setPercentExceedance(exceedancePoint);
			durationCurve.setDataValues(dataValues);
			durationCurve.writeToDss("Computed Curve");
			durationCurve = getInterpolatedDurationCurve();
			durationCurve.setDataValues(dataValues);
			durationCurve.writeToDss("Interpolated Curve");
			
			// Write detailed results as a placeholder.
			getReport().writeExceedanceTable(this);
		}
	}

	
//-- Save and Load Results Method --//

	/**
	 * Write the partition information for saving a DurationAnalysis.
	 * 
	 * @param parent a reference to the parent element for this class.
	 */
	void saveResultContent (Element parent){

		// Write the partition name
		Element partition = new Element ("Partition");
		parent.addContent(partition);
		Element element = new Element ("PartitionName");
		element.addContent(getPartitionName());
		partition.addContent(element);
		element = new Element ("DisplayName");
		element.addContent(getDisplayName());
		partition.addContent(element);
		element = new Element ("StartDay");
		// Only the first five characters of date style 4 are stored, keeping the day and month
		// without a year. This matches the rule that the year is ignored for canonical sources.
		element.addContent(getStartDate().date(4).substring(0, 5));
		partition.addContent(element);
		element = new Element ("EndDay");
		element.addContent(getEndDate().date(4).substring(0, 5));
		partition.addContent(element);
		element = new Element ("AnalysisMethod");
		element.addContent(getDurationAnalysisMethod().toString());
		partition.addContent(element);

		// Save the number of valid and missing values.
		element = new Element ("NumberValidValues");
		element.addContent(Integer.toString(getNumberValidValues()));
		partition.addContent(element);
		element = new Element ("NumberMissingValues");
		element.addContent(Integer.toString(getNumberMissingValues()));
		partition.addContent(element);

		// Save any histogram bins.
		if(getDurationAnalysisMethod().equals(DurationAnalysisMethod.BIN)) {
			double[] binLimits = getBinLimits();
			int[] binCount = getBinCount();
			int[] binAccumCount = getBinAccumCount();
			double[] binExceedance = getBinPercentExceedance();
			int numberBins = binLimits.length;
			element = new Element ("NumberOfBins");
			element.addContent(Integer.toString(numberBins));
			partition.addContent(element);
			// Each bin's four values are interleaved in order. On load they are regrouped by
			// element name, so the position within each name list must match the bin index.
			for(int bin=0; bin<numberBins; bin++) {
				element = new Element ("BinLimit");
				element.addContent(Double.toString(binLimits[bin]));
				partition.addContent(element);
				element = new Element ("BinCount");
				element.addContent(Integer.toString(binCount[bin]));
				partition.addContent(element);
				element = new Element ("AccumulatedBinCount");
				element.addContent(Integer.toString(binAccumCount[bin]));
				partition.addContent(element);
				element = new Element ("BinExceedance");
				element.addContent(Double.toString(binExceedance[bin]));
				partition.addContent(element);
			}
		}

		// Save the computed duration curve.
		element = new Element ("ComputedDurationCurve");
		partition.addContent(element);
		getComputedDurationCurve().saveResultContent(element);

		// Save the interpolated duration curve.
		element = new Element ("InterpolatedDurationCurve");
		partition.addContent(element);
		getInterpolatedDurationCurve().saveResultContent(element);
	}
	
	/**
	 * Read and set the partition information for loading a DurationAnalysis.
	 * 
	 * @param partition a reference to the element holding this partition.
	 */
	void loadResultContent (Element partition){
		
		// Read the partition name.
		Element element = partition.getChild("PartitionName");
		if (element != null) {
			setPartitionName(element.getText());
		}

		element = partition.getChild("DisplayName");
		if (element != null) {
			setDisplayName(element.getText());
		}
		element = partition.getChild("StartDay");
		if (element != null) {
			HecTime date = new HecTime();
			date.set(element.getText());
			setStartDate(date);
		}
		element = partition.getChild("EndDay");
		if (element != null) {
			HecTime date = new HecTime();
			date.set(element.getText());
			setEndDate(date);
		}
		element = partition.getChild("AnalysisMethod");
		if (element != null) {
			setDurationAnalysisMethod(DurationAnalysisMethod.fromString(element.getText()));
		}

		// Read the number of valid and missing values.
		element = partition.getChild("NumberValidValues");
		if (element != null) {
			setNumberValidValues(Integer.parseInt(element.getText()));
		}
		element = partition.getChild("NumberMissingValues");
		if (element != null) {
			setNumberMissingValues(Integer.parseInt(element.getText()));
		}

		// Read any histogram bins.
		if(getDurationAnalysisMethod().equals(DurationAnalysisMethod.BIN)) {
			element = partition.getChild("NumberOfBins");
			int numberBins = 0;
			if (element != null) {
				numberBins = Integer.parseInt(element.getText());
			}
			// Read the bin limits, counts and exceedance values.
			if(numberBins > 0) {
				double[] binLimits = new double[numberBins];
				int[] binCount = new int[numberBins];
				int[] binAccumCount = new int[numberBins];
				double[] binExceedance = new double[numberBins];
				// JDOM returns a raw List here, so the cast to List<Element> is unchecked.
				@SuppressWarnings("unchecked")
				List<Element> elementList = partition.getChildren("BinLimit");
				Iterator<Element> elementIter = elementList.iterator();
				int bin = 0;
				// The number of BinLimit elements must not exceed NumberOfBins, otherwise the
				// array index overflows. Fewer leaves the trailing entries at zero.
				while(elementIter.hasNext()) {
					element = elementIter.next();
					binLimits[bin++] = Double.parseDouble(element.getText());
				}
				setBinLimits(binLimits);
				elementList = partition.getChildren("BinCount");
				elementIter = elementList.iterator();
				bin = 0;
				while(elementIter.hasNext()) {
					element = elementIter.next();
					binCount[bin++] = Integer.parseInt(element.getText());
				}
				setBinCount(binCount);
				elementList = partition.getChildren("AccumulatedBinCount");
				elementIter = elementList.iterator();
				bin = 0;
				while(elementIter.hasNext()) {
					element = elementIter.next();
					binAccumCount[bin++] = Integer.parseInt(element.getText());
				}
				setBinAccumCount(binAccumCount);
				elementList = partition.getChildren("BinExceedance");
				elementIter = elementList.iterator();
				bin = 0;
				while(elementIter.hasNext()) {
					element = elementIter.next();
					binExceedance[bin++] = Double.parseDouble(element.getText());
				}
				setBinPercentExceedance(binExceedance);
			}
		}

		// Read and create the computed duration curve.
		element = partition.getChild("ComputedDurationCurve");
		if (element != null) {
			getComputedDurationCurve().loadResultContent (element);
		}

		// Read and create the interpolated duration curve.
		element = partition.getChild("InterpolatedDurationCurve");
		if (element != null) {
			getInterpolatedDurationCurve().loadResultContent (element);
		}
	}
}
