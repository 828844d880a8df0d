package hec2.gfa.model;

import hec.data.Parameter;

import hec2.gfa.GfaException;
import hec2.gfa.GfaInputException;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.util.SSPI18n;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 * Specialized Analysis class used to combine computed results curves into a single curve.
 */
public class CurveCombinationAnalysis extends Analysis {
	/*
	 * The Computed Curve results object.
	 */
	CurveCombinationCurve _computedCurve;
	
	@Override
	protected AnalysisType analysisType() {
		return AnalysisType.CURVE_COMBINATION;
	}
	
	/**
	 * Compute the PMF frequency value from the inputs provided.
	 * 
	 * @param pmpDepth the depth of the PMP event
	 * @param maxPrecip the maximum depth of precipittion event
	 * @param lowPMF the low PMF frequency value
	 * @param highPMF the high PMF frequency value
	 * @return the PMF frequency value
	 */
	public static double computePMFFrequency(double pmpDepth, double maxPrecip, double lowPMF, double highPMF) {
		// Non-positive limits would make log10 return NaN or -infinity, so defaults are used
		// instead.
		if (lowPMF <= 0.0) {
			lowPMF = 0.1;
		}
		if (highPMF <= 0.0) {
			highPMF = 1.E-5;
		}
		// Ratio of this event's precipitation to the PMP depth; pmpDepth of zero gives an infinite
		// or NaN ratio, so callers must pass a positive depth.
		double ratio = maxPrecip / pmpDepth;
		double range = Math.log10(highPMF) - Math.log10(lowPMF);
		double minValue = Math.log10(lowPMF);
		// The exponent is interpolated linearly in log space. A ratio of 1 gives log10(lowPMF) and
		// a ratio of 0 gives log10(highPMF). With the defaults 0.1 and 1.E-5, a ratio of 0.5 gives
		// 10^-3 = 0.001.
		double ex = (1 - ratio) * range + minValue;
		double frequency = Math.pow(10., ex);
		return frequency;
	}
	
	/**
	 * Compute the order statistics confidence limits for a curve.
	 * 
	 * @param curve the curve object containing the input data.
	 * @throws GfaException on errors
	 */
	public static void computeConfidenceLimits(CurveCombinationCurve curve) throws GfaException {
		if (curve.getConfidenceLimitType().equals(ConfidenceLimitType.ORDER_STATISTICS)) {
			if (curve.useEquivalentYearsArray()) {
				// Have equivalent years of record array, so confidence intervals must be combined.
				combineConfidenceLimits(curve);
			} else {
				// Compute the order statistics confidence intervals
				double[] ordinates =curve.getOrdinates();
				// The count sizes the probability and value arrays, which hold only the defined
				// ordinates.
				int numberValidValues = 0;  // Number of non-undefined values
				for (int i = 0; i < ordinates.length; i++) {
					if (!RMAConst.isUndefinedValue(ordinates[i])) {
						++numberValidValues;
					}
				}
		
				// Check frequencies
				double[] freq = curve.getFrequencies();
				double[] values = new double[numberValidValues];
				double[] prob = new double[numberValidValues];
				for (int i = 0; i < freq.length; i++) {
					if (freq[i] > 99.999) {
						String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooLarge").format(freq[i]);
						throw new GfaException(msg);
					} else if (freq[i] < 1.E-6) {
						String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooSmall").format(freq[i]);
						throw new GfaException(msg);
					}
					// Frequencies must be non-decreasing, because they become the x values of a
					// curve that is later interpolated. Equal neighbours are allowed.
					if ((i > 0) && (freq[i - 1] > freq[i])) {
						String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyNotMonotonic").getText();
						throw new GfaException(msg);
					}
				}
		
				int count = 0;
				for (int i = 0; i < ordinates.length; i++) {
					if (!RMAConst.isUndefinedValue(ordinates[i])) {
						// Percent frequencies are turned into probabilities, so 1.0 becomes 0.01.
						prob[count] = freq[i] / 100.0;
						values[count] = ordinates[i];
						++count;
					}
				}
		
				OrderStatsLimit osLimit = new OrderStatsLimit();
				PairedValueFunction freqCurve = new PairedValueFunction();
				freqCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
				freqCurve.setArrays(prob, values);
				int paramID = curve.getParamID();
				// The order statistics limits are set up only for flow or stage parameters; any
				// other parameter ID is rejected.
				if (paramID == Parameter.PARAMID_FLOW) {
					osLimit.setIsFlow(true);
				} else if (paramID == Parameter.PARAMID_STAGE) {
					osLimit.setIsStage(true);
				} else {
					String msg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidOSParameter").getText();
					throw new GfaException(msg);
				}
		
				osLimit.setInputFrequencyCurve(freqCurve);
				int years = curve.getEquivalentYearsOfRecord();
				// At least five equivalent years of record are required before limits are
				// computed.
				if (RMAConst.isUndefinedValue(years)) {
					String msg = GFAI18n.getI18n("Gfa.Combination.Error.UndefinedYearsOfRecord").getText();
					throw new GfaException(msg);
				} else if (years < 5) {
					String msg = GFAI18n.getI18n("Gfa.Combination.Error.YearsLessThanFive").getText();
					throw new GfaException(msg);
				}
				osLimit.setEquivalentYearsOfRecord(years);
				// Limits are asked for at the same probabilities as the defined input points, so
				// interpolating back at those points returns the computed limits.
				osLimit.setDesiredProbabilities(prob);
				osLimit.setLowerConfidenceLevel(curve.getLowerConfidenceLevel());
				osLimit.setUpperConfidenceLevel(curve.getUpperConfidenceLevel());
				PairedValueFunction upperCurve, lowerCurve;
				upperCurve = osLimit.getUpperConfidenceCurve();
				lowerCurve = osLimit.getLowerConfidenceCurve();
				double[] lowerLimit = new double[freq.length];
				double[] upperLimit = new double[freq.length];
				for (int i = 0; i < freq.length; i++) {
					// Undefined ordinates get NEGATIVE_INFINITY limits, the same marker used for
					// unused ordinates in combineCurves.
					if (RMAConst.isUndefinedValue(ordinates[i])) {
						lowerLimit[i] = Double.NEGATIVE_INFINITY;
						upperLimit[i] = Double.NEGATIVE_INFINITY;
					} else {
						lowerLimit[i] = lowerCurve.interpolateY(freq[i] / 100.0);
						upperLimit[i] = upperCurve.interpolateY(freq[i] / 100.0);
					}
				}
				curve.setLowerConfidenceValues(lowerLimit);
				curve.setUpperConfidenceValues(upperLimit);
			}
		}
	}
	
	/**
	 * Combined confidence limits based on equivalent years of record for each point.
	 * 
	 * @param curve the curve to compute the confidence limits for
	 * @throws GfaException on error
	 */
	private static void combineConfidenceLimits(CurveCombinationCurve curve) throws GfaException {
		Map<Integer,CurveCombinationCurve> curveMap = new HashMap<Integer,CurveCombinationCurve>();
		int[] yearsOfRecord = curve.getEquivalentYearsOfRecordArray();
		// One years value is needed per frequency, since limits are picked point by point by
		// index.
		if (yearsOfRecord.length != curve.getFrequencies().length) {
			String msg = "Array size for equivalent years of recod does not match frequencies array size.";
			throw new GfaException(msg);
		}
		// Iterate over all points in case points are out of order
		for (int i = 0; i < yearsOfRecord.length; i++) {
			// Boxed so the value can be used as the map key; equal years share one computed curve.
			Integer equivalentYears = yearsOfRecord[i];
			if (RMAConst.isUndefinedValue(equivalentYears.intValue())) {
				String msg = "Equivalent years of record is not defined";
				throw new GfaException(msg);
			}
			// Each distinct years value is computed only once, however many points share it.
			if (!curveMap.containsKey(equivalentYears)) {
				// Need to compute a new curve with updated equivalent years of record
				CurveCombinationCurve aCurve = new CurveCombinationCurve(curve);
				aCurve.setEquivalentYearsOfRecord(equivalentYears);
				aCurve.setUseEquivalentYearsArray(false);
				computeConfidenceLimits(aCurve);
				curveMap.put(equivalentYears, aCurve);
			}
		}
		
		// Get the information to create the confidence limit curves
		double[] lowerLimit = new double[yearsOfRecord.length];
		double[] upperLimit = new double[yearsOfRecord.length];
		Set<Map.Entry<Integer, CurveCombinationCurve>> curveSet = curveMap.entrySet();
		Iterator<Map.Entry<Integer, CurveCombinationCurve>> iter = curveSet.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, CurveCombinationCurve> entry = iter.next();
			int years = entry.getKey();
			CurveCombinationCurve aCurve = entry.getValue();
			double[] lowerConfidenceValues = aCurve.getLowerConfidenceValues();
			double[] upperConfidenceValues = aCurve.getUpperConfidenceValues();
			// Each point takes its limits from the curve computed with that point's own years
			// value, at the same index. This relies on the copies keeping the parent's ordinates
			// and frequencies.
			for (int i = 0; i < yearsOfRecord.length; i++) {
				if (yearsOfRecord[i] == years) {
					lowerLimit[i] = lowerConfidenceValues[i];
					upperLimit[i] = upperConfidenceValues[i];
				}
			}
		}	
		curve.setLowerConfidenceValues(lowerLimit);
		curve.setUpperConfidenceValues(upperLimit);
	}
	
	/**
	 * Perform the combination open analysis, by combining the ordinate values on the
	 * curves being combined. Also, determines the confidence limits for the combined curve
	 * according to the option specified in the input data.
	 * 
	 * @param inputData the input data parameters describing the curves to combine.
	 * @return an AnalysisResult object containing the computed results.
	 * @throws GfaException on computational or input errors.
	 */
	public AnalysisResult analyze(CurveCombinationInput inputData) throws GfaException {
		// The time is set and the log cleared before validation, so validation errors land in a
		// fresh log.
		setAnalysisTime();
		clearMessageLog();
		{   // Validate the input data
			String msg = validateInputData(inputData);
			if (msg != null) {
				throw new GfaInputException(msg);
			}
		}

		// The input must be stored as the control before getReport, because the report is built
		// from the control's format and paths.
		setControl(inputData);
		CurveCombinationInput control = (CurveCombinationInput) getControl();
		
		// Create the result object  (we cheat by not waiting for the results until saved)
		AnalysisResult result = new AnalysisResult(this);

		// Prepare to run the analysis
		resetReport();
		
		CurveCombinationReport report = null;
		try {
			// Set the parameter and units label
			setParameterLabel(control);
			setUnitsLabel(control);
			report = (CurveCombinationReport) getReport();
			report.setParameterLabel(getParameterLabel());
			report.writeHeading(getAnalysisTime());
			report.writeInputData(control);
			
			// combineCurves must run before the curve is written to the report; it fills in the
			// computed curve that is written next.
			combineCurves();			// Perform the actual analysis.
			report.writeCombinedCurve(getComputedCurve());  // Report on the curve that was computed
			
			// Save the results to the result file/object.
			try {
				result.setResultFilePath(control.getProjectPath(), control.getResultFileName());
				// This runs after combineCurves, so the saved content includes the computed curve.
				result.saveContent();         // Save content first
			} catch (IOException ioe) {
				String message = GFAI18n.getI18n("Gfa.Error.ResultWrite").getText() +
					" "  + control.getResultFileName();
				_report.writeError(message);
				throw new GfaException(message);
			}
		} catch (GfaException e) {
			// Errors are logged and written to the report when it exists, then rethrown. The
			// finally block always closes the report file.
			addErrorMessageToLog(e.getLocalizedMessage());
			if (report != null) report.writeError(e.getLocalizedMessage());
			throw e;
		} finally {
			if (report != null) report.closeFile();
		}
		return result;
	}
	
	/**
	 * Performs the actual curve combination. Combines the ordinate values on the
	 * curves being combined. Also, determines the confidence limits for the combined curve
	 * according to the option specified in the input data.
	 * 
	 * @throws GfaException on computational or input errors.
	 */
	private void combineCurves() throws GfaException {
		// Get the input values from the control object
		CurveCombinationInput control = (CurveCombinationInput) getControl();
		List<CurveCombinationCurve> curveList = control.getCurveList();
		ConfidenceLimitType option = control.getConfidenceLimitOption();
		double frequencies[] = control.getFrequencies();
		double[] ordinates = new double[frequencies.length];
		// The ordinates act as weighted-sum accumulators, so they start at zero.
		Arrays.fill(ordinates, 0.0);
		boolean[] isUsed = new boolean[frequencies.length];
		Arrays.fill(isUsed, false);
		CurveCombinationReport report = (CurveCombinationReport) getReport();
		
		// Combine the ordinate values, while reporting on the values used from each curve being combined.
		for (CurveCombinationCurve curve : curveList) {
			if (option.equals(ConfidenceLimitType.USER_WEIGHTS)) {
				report.writeIndividualCurveWithConfidenceLimits(curve);
			} else {
				report.writeIndividualCurve(curve);
			}
			double[] curveOrdinates = curve.getOrdinates();
			double[] weights = curve.getOrdinateWeights();
			
			for (int i = 0; i < ordinates.length; i++) {
				// A point adds to the sum only when both the ordinate and its weight are defined.
				// For example, weights 0.6 and 0.4 on values 100 and 200 give 140.
				if (!RMAConst.isUndefinedValue(curveOrdinates[i]) && !RMAConst.isUndefinedValue(weights[i])) {
					ordinates[i] += weights[i] * curveOrdinates[i];
					isUsed[i] = true;
				}
			}
		}
		
		// Fill undefined values with NEGATIVE_INFINITY
		for (int i = 0; i < ordinates.length; i++) {
			// A point that no curve added to keeps 0.0 as its sum, so it is marked
			// NEGATIVE_INFINITY to tell it apart from a real zero.
			if (!isUsed[i]) {
				ordinates[i] = Double.NEGATIVE_INFINITY;
			}
		}
		
		// Set the output values into the computed curve object.
		CurveCombinationCurve computedCurve = getComputedCurve();
		computedCurve.setFrequencies(frequencies);
		computedCurve.setOrdinates(ordinates);
			
		// Compute the confidence limits (if necessary).
		if (option.equals(ConfidenceLimitType.USER_WEIGHTS)) {
			// Combine based on weights from each curve
			double[] upperConfValues = new double[frequencies.length];
			double[] lowerConfValues = new double[frequencies.length];
			Arrays.fill(upperConfValues, 0.0);
			Arrays.fill(lowerConfValues, 0.0);

			for (CurveCombinationCurve curve : curveList) {
				double[] curveLowerConf  = curve.getLowerConfidenceValues();
				double[] curveUpperConf  = curve.getUpperConfidenceValues();
				double[] weights = curve.getConfidenceWeights();
				for (int i = 0; i < ordinates.length; i++) {
					// Undefined limits are skipped, so their weight is missing from the sum. The
					// sum is not renormalised.
					if (!RMAConst.isUndefinedValue(weights[i])) {
						if (!RMAConst.isUndefinedValue(curveLowerConf[i])) {
							lowerConfValues[i] += weights[i] * curveLowerConf[i];
						}
						if (!RMAConst.isUndefinedValue(curveUpperConf[i])) {
							upperConfValues[i] += weights[i] * curveUpperConf[i];
						}
					}
				}	
			}
			for (int i = 0; i < ordinates.length; i++) {  // replace undefined values with NEGATIVE_INFINITY
				// This check relies on RMAConst treating NEGATIVE_INFINITY as undefined, so that
				// the points marked above also blank out their limits.
				if (RMAConst.isUndefinedValue(ordinates[i])) {
					upperConfValues[i] = Double.NEGATIVE_INFINITY;
					lowerConfValues[i] = Double.NEGATIVE_INFINITY;
				}
			}

			computedCurve.setUpperConfidenceValues(upperConfValues);
			computedCurve.setLowerConfidenceValues(lowerConfValues);
		} else if (option.equals(ConfidenceLimitType.USER_CONFIDENCE_LIMITS)) {
			// The user arrays are stored directly, with no length check against the frequencies.
			computedCurve.setUpperConfidenceValues(control.getUserUpperConfidenceLimits());
			computedCurve.setLowerConfidenceValues(control.getUserLowerConfidenceLimits());
		}
		computedCurve.setConfidenceLimitType(control.getConfidenceLimitOption());
		
		// Set final attributes for the computed curve
		String parameter = control.getOutputLabels().getParameterLabel();
		String units = control.getOutputLabels().getUnitsLabel();
		computedCurve.setParameterName(parameter);
		computedCurve.setParameterUnits(units);
		computedCurve.setParamID(control.getParamID());
		computedCurve.setYAxisScaleType(control.getYAxisScaleType());
		computedCurve.setUpperConfidenceLevel(control.getUpperConfidenceLevel());
		computedCurve.setLowerConfidenceLevel(control.getLowerConfidenceLevel());
		
		// Do order statistics last, since it needs other values to be set first for the computed curve.
		if (option.equals(ConfidenceLimitType.ORDER_STATISTICS)) {
			// Determine equivalent years of record
			computedCurve.setEquivalentYearsOfRecordArray(control.getEquivalentYearsOfRecord());
			// The flag sends computeConfidenceLimits to per-point combining, using the years array
			// given in the input.
			computedCurve.setUseEquivalentYearsArray(true);
			computeConfidenceLimits(computedCurve);
		}
		
		// Write the computed curve to the DSS file
		computedCurve.setDssFileName(control.getDssFileName());
		// The same parameter label is used for the DSS pathname as for the curve's parameter name.
		computedCurve.setDssPathname("///////", parameter, "Combination " + control.getAnalysisName());
		computedCurve.writeToDss("Computed Curve");
	}
	
	/**
	 * Return the computed curve resulting from the curve combination analysis.
	 * 
	 * @return the computed curve
	 */
	public CurveCombinationCurve getComputedCurve() {
		// The curve is created lazily, so both the analysis and the loading of results share one
		// instance.
		if (_computedCurve == null) {
			_computedCurve = new CurveCombinationCurve();
		}
		return _computedCurve;
	}
	
	/**
	 * Return the combined data set as a DataSet object (parent class).
	 * This method will always return null.
	 * 
	 * @return null
	 */
	@Override
	public DataSet getDataSet() {
		return null;
	}
	
	/**
	 * Return the combined data set as a duration data object.
	 * This method will always return null.
	 * 
	 * @return null
	 */
	@Override
	public List<DurationDataSet> getDurationData() {
		return null;
	}

	/**
	 * Set the parameter label based on the input values.
	 * 
	 * @param input the AnalysisInput object to get the label from
	 */
	@Override
	protected void setParameterLabel(AnalysisInput input) {
		OutputLabels outputLabels = input.getOutputLabels();
		String label = outputLabels.getParameterLabel();
		if (label == null) {
			label = "";
		}
		setParameterLabel(label);
	}
	
	/**
	 * Set the units label based on the input values.
	 * 
	 * @param input the AnalysisInput object to get the labels from
	 * 
	 */
	@Override
	protected void setUnitsLabel(AnalysisInput input) {
		OutputLabels outputLabels = input.getOutputLabels();
		String label = outputLabels.getUnitsLabel();
		if (label == null) {
			label = "";
		}
		setUnitsLabel(label);
	}
	
	/**
	 * Gets the Report object for this analysis type.  It is created if necessary.
	 * @return the report object
	 */
	@Override
	public Report getReport() throws GfaException {
		if (_report == null) {
			// The report is built once from the current control and reused until resetReport
			// clears it.
			_report = new CurveCombinationReport(getControl().getReportFormat());
			_report.initializeVariables(getControl());
			_report.setFilePath(getControl().getProjectPath(), getControl().getReportFileName());
		}
		return _report;
	}
	
	/**
	 * Loads the analysis specific content for the XML result from the loaded Element
	 * structure.
	 * 
	 * @param parent
	 *            the JDOM Element to get the content for the analysis from
	 */
	@Override
	void loadResultContent(Element parent) {
		// Each child element is optional; any that is missing leaves the current value unchanged.
		Element analysisElement = parent.getChild("CurveCombinationAnalysis");
		if (analysisElement != null) {
			Element element = analysisElement.getChild("AnalysisTime");
			if (element != null) {
				Date date = parseResultDate(element.getText());
				setAnalysisTime(date);
			}
			element = analysisElement.getChild("Name");
			if (element != null) {
				setName(element.getText());
			}
			element = analysisElement.getChild("Description");
			if (element != null) {
				setDescription(element.getText());
			}
			element = analysisElement.getChild("ProjectPath");
			if (element != null) {
				setProjectPath(element.getText());
			}
			element = analysisElement.getChild("ReportFilePath");
			if (element != null) {
				setReportFilePath(element.getText());
			}
			element = analysisElement.getChild("ParameterLabel");
			if (element != null) {
				setParameterLabel(element.getText());
			}
			element = analysisElement.getChild("UnitsLabel");
			if (element != null) {
				setUnitsLabel(element.getText());
			}
	
			CurveCombinationCurve curve = getComputedCurve();
			curve.loadResultContent(analysisElement);
		}
	}
	
	/**
	 * Saves the analysis specific content to the XML result file element structure.
	 * 
	 * 
	 * @param parent
	 *            the JDOM structure to write the content to.
	 */
	@Override
	void saveResultContent(Element parent) {
		// Create element for the analysis
		Element analysisElement = new Element("CurveCombinationAnalysis");
		parent.addContent(analysisElement);
		
		// Add analysis attributes
		Date date = new Date(getAnalysisTime());
		// A newly made Date is never null, so this element is always written.
		if (date != null) {
			Element element;
			element = new Element("AnalysisTime");
			element.addContent(formatResultDate(date));
			analysisElement.addContent(element);
		}
		Element element;
		element = new Element("Name");
		element.addContent(getName());
		analysisElement.addContent(element);
		element = new Element("Description");
		element.addContent(getDescription());
		analysisElement.addContent(element);
		element = new Element("ProjectPath");
		element.addContent(getProjectPath());
		analysisElement.addContent(element);
		element = new Element("ReportFilePath");
		element.addContent(getReportFilePath());
		analysisElement.addContent(element);
		element = new Element("ParameterLabel");
		element.addContent(getParameterLabel());
		analysisElement.addContent(element);
		element = new Element("UnitsLabel");
		element.addContent(getUnitsLabel());
		analysisElement.addContent(element);
		
		// Add the computed curve.
		element = new Element("CombinedCurve");
		analysisElement.addContent(element);
		getComputedCurve().saveResultContent(element);
	}

	/**
	 * Validate the contents of the input data specification.
	 * @param inputData
	 * @return an error message if the input data cannot be used to perform the analysis,
	 *         or null if no incorrect data was found.
	 */
	private String validateInputData(CurveCombinationInput inputData) {
		String msg = null;
		// A null input returns a message right away. Otherwise every check runs and logs its own
		// error, and a single summary message with the error count is returned.
		if (inputData != null) {
			int numberErrors = 0;
			
			// Check path and file names
			String path = inputData.getProjectPath();
			if (path == null || path.length() <= 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Project_Path").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			String fileName = inputData.getReportFileName();
			if (fileName == null || fileName.length() <= 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Report_Filename").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			fileName = inputData.getResultFileName();
			if (fileName == null || fileName.length() <= 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Result_Filename").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			fileName = inputData.getDssFileName();
			if (fileName == null || fileName.length() <= 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_DSS_Filename").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			
			// Check parameter and units labels
			String parameter = inputData.getOutputLabels().getParameterLabel();
			if (parameter == null || parameter.length() == 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.ParameterLabelNotSet").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			String units = inputData.getOutputLabels().getUnitsLabel();
			if (units == null || units.length() == 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.ParameterUnitsNotSet").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
			
			// Check curve data values
			ConfidenceLimitType confidenceOption = inputData.getConfidenceLimitOption();
			List<CurveCombinationCurve> curveList = inputData.getCurveList();
			// Validation carries on when the list is empty; the weight checks below then find
			// nothing to sum.
			if (curveList.size() == 0) {
				String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.CurvesNotDefined").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}

			// Check frequencies (range value)
			double[] freq = inputData.getFrequencies();
			for (int i = 0; i < freq.length; i++) {
				if (freq[i] > 99.999) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooLarge").format(freq[i]);
					addErrorMessageToLog(errMsg);
					numberErrors++;
				} else if (freq[i] < 1.E-6) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooSmall").format(freq[i]);
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
				if ((i > 0) && (freq[i - 1] > freq[i])) {
					String	errMsg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyNotMonotonic").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
			}
			
			// Check ordinate weights make sense
			int nValues = inputData.getFrequencies().length;
			boolean[] isDefined = new boolean[nValues];
			Arrays.fill(isDefined, false);
			double[] sumWeights = new double[nValues];
			Arrays.fill(sumWeights, 0.0);
			for (CurveCombinationCurve curve : curveList) {
				double[] ordinates = curve.getOrdinates();
				double[] weights = curve.getOrdinateWeights();
				// The break stops checking the remaining curves after the first curve with no
				// weights.
				if (weights == null) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.CurveWeightsNotSet").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
					break;
				}
				if (weights.length != nValues) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidNumberCurveWeights").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
				
				// This loop runs over the curve's own ordinates, so an ordinate array longer than
				// the frequencies would index past isDefined.
				for (int i = 0; i < ordinates.length; i++) {
					if (!RMAConst.isUndefinedValue(ordinates[i])) {
						isDefined[i] = true;
					}
				}
				for (int i = 0; i < weights.length && i < nValues; i++) {
					if (!RMAConst.isUndefinedValue(weights[i])) {
						sumWeights[i] += weights[i];
					}
				}
			}
			for (int i = 0; i < sumWeights.length; i++) {
				// Weights must add up to 1 within ±0.001, but only at frequencies where some curve
				// has a defined ordinate. Only the first failing point is reported.
				if (isDefined[i] && ((sumWeights[i] < 0.999) || (1.001 < sumWeights[i]))) {
					NumberFormat fmt = NumberFormat.getInstance();
					fmt.setMaximumFractionDigits(3);
					fmt.setMinimumFractionDigits(3);
					String value = fmt.format(sumWeights[i]);
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.SumOrdinateWeightsNotOne").format(value);
					addErrorMessageToLog(errMsg);
					numberErrors++;
					break;
				}
			}
			
			if (confidenceOption.equals(ConfidenceLimitType.USER_WEIGHTS)) {
				// The array is reused for the confidence weight sums, so it is cleared first.
				Arrays.fill(sumWeights, 0.0);
				for (CurveCombinationCurve curve : curveList) {
					double[] weights = curve.getConfidenceWeights();
					if (weights == null) {
						String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.ConfidenceWeightsNotSet").getText();
						addErrorMessageToLog(errMsg);
						numberErrors++;
						break;
					}
					if (weights.length != nValues) {
						String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidNumberConfidenceWeights").getText();
						addErrorMessageToLog(errMsg);
						numberErrors++;
					}
					for (int i = 0; i < weights.length && i < nValues; i++) {
						if (!RMAConst.isUndefinedValue(weights[i])) {
							sumWeights[i] += weights[i];
						}
					}
				}
				for (int i = 0; i < sumWeights.length; i++) {
					if (isDefined[i] && ((sumWeights[i] < 0.999) || (1.001 < sumWeights[i]))) {
						NumberFormat fmt = NumberFormat.getInstance();
						fmt.setMaximumFractionDigits(3);
						fmt.setMinimumFractionDigits(3);
						String value = fmt.format(sumWeights[i]);
						String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.SumConfidenceWeightsNotOne").format(value);
						addErrorMessageToLog(errMsg);
						numberErrors++;
						break;
					}
				}
			}
			
			if (confidenceOption.equals(ConfidenceLimitType.USER_CONFIDENCE_LIMITS)) {
				double[] limits = inputData.getUserUpperConfidenceLimits();
				if (limits != null) {
					for (int i = 0; i < limits.length; i++) {
						if (RMAConst.isUndefinedValue(limits[i])){
							String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.UndefinedUpperConfidenceLimit").getText();
							addErrorMessageToLog(errMsg);
							numberErrors++;
							break;
						}
					}
				} else {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.UpperConfidenceLimitsNotSet").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
				limits = inputData.getUserLowerConfidenceLimits();
				if (limits != null) {
					for (int i = 0; i < limits.length; i++) {
						if (RMAConst.isUndefinedValue(limits[i])){
							String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.UndefinedLowerConfidenceLimit").getText();
							addErrorMessageToLog(errMsg);
							numberErrors++;
							break;
						}
					}
				} else {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.LowerConfidenceLimitsNotSet").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
			}
			
			if (confidenceOption.equals(ConfidenceLimitType.ORDER_STATISTICS)) {
				// Check confidence levels
				double confidenceLevel = inputData.getUpperConfidenceLevel();
				if (RMAConst.isUndefinedValue(confidenceLevel)) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.UpperConfidenceLevelNotSet").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				} else if (confidenceLevel < 0.001 || confidenceLevel > 0.999) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidConfidenceLevel").format(confidenceLevel);
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
				confidenceLevel = inputData.getLowerConfidenceLevel();
				if (RMAConst.isUndefinedValue(confidenceLevel)) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.LowerConfidenceLevelNotSet").getText();
					addErrorMessageToLog(errMsg);
					numberErrors++;
				} else if (confidenceLevel < 0.001 || confidenceLevel > 0.999) {
					String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidConfidenceLevel").format(confidenceLevel);
					addErrorMessageToLog(errMsg);
					numberErrors++;
				}
			}
			
			if (numberErrors > 0) {
				msg = GFAI18n.getI18n("Gfa.Combination.Error.ErrorsInInputData").format(Integer.toString(numberErrors));
			}
		} else {
			msg = SSPI18n.getI18n("Bulletin17B.NoInputMsg").getText();
		}
		return msg;
	}
}
