/*
 * Computes a frequency curve for a response variable C from a frequency curve for a variable A and
 * a list of response curves, each giving C as a function of A for one index value B with its own
 * probability. analyze validates the input, writes the report heading, then turns each response
 * curve into a frequency-versus-C curve and builds a per-B exceedance curve on a grid of C values.
 * Those curves are summed, weighted by the probability of each B, into the computed curve, which
 * is then read at the requested frequencies to give the interpolated curve. The curves and the
 * accurate value and frequency ranges are kept in fields, written to the report and to DSS, and
 * saved to or loaded from XML result content. The control must be set before getReport is first
 * called, because the report is built from the control's format and file path.
 */
package hec2.gfa.model;

import hec2.gfa.GfaException;
import hec2.gfa.GfaInputException;
import hec2.gfa.Util;
import hec2.gfa.util.GFAI18n;
import hec2.ssp.util.SSPI18n;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Implements coincident frequency analysis.
 */
public class CoincidentFrequencyAnalysis extends Analysis
//==============================================================================
{
	/**
	 * Final curve of percent exceedance against C, built by a compute method.
	 * getComputedFrequencyCurve creates an empty one when none has been set, so callers and
	 * saveResultContent never receive null.
	 */
	PairedValueFunction 		   _computedFrequencyCurve;
	/**
	 * C values read off the computed curve at each frequency the input requests. Each analysis run
	 * replaces it, and loadResultContent restores it.
	 */
	PairedValueFunction 		   _interpolatedFrequencyCurve;
	
	/**
	 * One curve per response curve, pairing the A curve's frequency at each response point with
	 * that point's C value. Each compute method clears and refills it. findAccurateRange reads it,
	 * getConditionalFrequencyCurves exposes it, and the XML result stores it.
	 */
	private List<PairedValueFunction>	   	_responseFrequencyCurves;
	
	/**
	 * The C-value span shared by every response frequency curve, set by findAccurateRange. It is
	 * created lazily with both limits at negative infinity until then.
	 */
	private Range					_accurateValueRange;
	/**
	 * The frequency span that matches _accurateValueRange, taken from the most extreme frequencies
	 * the response frequency curves give at its two limits.
	 */
	private Range					_accurateFrequencyRange;

//------------------------------------------------------------------------------
/**
 * We are the coincident frequency analysis.
 * 
 */
@Override
protected AnalysisType analysisType()
//------------------------------------------------------------------------------
{
	return AnalysisType.COINCIDENT_FREQUENCY;
}
//------------------------------------------------------------------------------
/**
 * Computes an array of ordinates from a frequency curve based on the array
 * of arguments (frequencies of exceedance).  This is needed by the frequency
 * analysis dialog for plotting a fitted curve.
 */
public static double[] computeOrdinates( FrequencyCurve fit, double[] percentExceedance )
//------------------------------------------------------------------------------
{
	// Delegates each exceedance percent to Util. The returned ordinates follow the order of
	// percentExceedance.
	double[] ordinate = Util.computeOrdinates(fit, percentExceedance);
	return ordinate;
}
//------------------------------------------------------------------------------
/**
 * Performs the analysis.
 * @param inputData The input data for the analysis.
 * @return AnalysisResult the results of the analysis.
 */
 public AnalysisResult 
 analyze( CoincidentFrequencyInput inputData )
 	throws GfaException
//------------------------------------------------------------------------------
 {
	// The time stamp and an empty message log come first, so that validation messages logged below
	// belong to this run and the report heading shows this run's time.
	setAnalysisTime(); 
	clearMessageLog();

	// Validation logs each problem and returns only a summary. That summary is acted on after the
	// heading and input echo are written, so a failed run still leaves a report that describes its
	// input.
	String msg = validateInputData(inputData);

	// getReport and every compute method read the control, so it must be stored before the report
	// is fetched below.
	setControl(inputData);

	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	CoincidentFrequencyReport report = null;

	resetReport();
	setParameterLabel(control);
	setUnitsLabel(control);
	// getReport builds the report from the control's format and file path when none exists yet,
	// which is why this follows setControl.
	report = (CoincidentFrequencyReport)getReport();
	report.setParameterLabel(getParameterLabel());
	report.writeHeading(getAnalysisTime());
	report.writeInputData(control);

	// On a failed validation, the summary and every logged message go to the report, and the
	// report is closed before the input exception is thrown. Nothing is computed and no result
	// file is written.
	if (msg!=null)
//..............................................................................
	{
		report.writeError(msg);
		List<String> msgs = getMessageLog();
		for (int i=0; i<msgs.size(); i++)
			report.writeMessage(msgs.get(i));

		if (report != null)
			report.closeFile();
		throw new GfaInputException(msg);
	}
//..............................................................................

	AnalysisResult result = new AnalysisResult(this);

	try
//..............................................................................
	{
		// Marginal input uses one A curve for every response curve. Conditional input pairs the
		// i-th A curve with the i-th response curve. If neither flag holds, no curve is computed
		// here.
		if (control.isMarginal())
		{
			PairedValueFunction variableA = control.getMarginalFrequencyCurve();
			computeCoincidentFrequencyCurve2(variableA);
		}
		else if (control.isConditional())
		{
			List<PairedValueFunction> conditionalCurveList
				= control.getConditionalFrequencyCurveList();
			computeCoincidentFrequencyCurve2(conditionalCurveList);
		}
		// This must follow the computation, because it reads the response frequency curves that
		// computeResponseFrequencyCurve has just added.
		findAccurateRange();

		try
//..............................................................................
		{
			// The path is built from the project path and result file name, both of which
			// validation has required to be non-empty.
			result.setResultFilePath(
				control.getProjectPath(),
				control.getResultFileName()
			);

			result.saveContent();
		}
//..............................................................................
		catch (IOException ioe)
		{
			// An I/O failure becomes a GfaException naming the result file. The outer handler then
			// logs it and writes it to the report a second time.
			String message = GFAI18n.getI18n("Gfa.Error.ResultWrite").getText()
				+ " " + control.getResultFileName();
			_report.writeError(message);
			throw new GfaException(message);
		}
//..............................................................................
	}
	catch(GfaException e)
//.........................................................
	{
		// Any GfaException from computing, DSS writing or saving is logged and written to the
		// report, then rethrown unchanged to the caller.
		addErrorMessageToLog(e.getLocalizedMessage());
		if (report != null)
			report.writeError(e.getLocalizedMessage());
		throw e;
	}
	finally
	{
		// The report file is closed on success and on failure alike.
		if (report != null)
			report.closeFile();
	}

	return result;
}
//------------------------------------------------------------------------------
private void computeCoincidentFrequencyCurve( PairedValueFunction marginalCurveA )
	throws GfaException
//------------------------------------------------------------------------------
{
	// Marginal variant on a fixed grid. Response frequency curves are built first, then one
	// exceedance curve per response curve over 1001 C values. These are weighted into the computed
	// curve, and the computed curve is read at the requested frequencies.
	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	CoincidentFrequencyReport report = null;

	report = (CoincidentFrequencyReport)getReport();

	// The C range is split into 1001 points, or 1000 equal steps. For C from 10 to 20, the step is
	// 0.01.
	int numberCValues = 1001;
	double[] freqC = new double[numberCValues]; 	// P(C<=c)
	double[] cValues  = new double[numberCValues];

	List<ResponseCurve> responseCurveList = control.getResponseCurveList();

	// Compute P(C<=c | B) for each response curve:
	// The response curves have already been converted to subsample
	// frequency curves.

	clearResponseFrequencyCurveList();
	// Rebuilds the response frequency curve list from scratch, with one entry per response curve
	// in the same order as responseCurveList.
	for(ResponseCurve curve: responseCurveList)
		computeResponseFrequencyCurve(marginalCurveA,curve);

	// Compute the possible values of c:

	double minC =  1e10;
	// minC and maxC end up as the smallest and largest C values found on any response curve, and
	// they become the grid's end points.
	double maxC = -1e10;
	PairedValueFunction responseCurveValues;
	for (int i=0; i<responseCurveList.size(); i++)
	{
		responseCurveValues = responseCurveList.get(i).getCurveValues();
		minC = Math.min(minC,responseCurveValues.getMinimumY());
		maxC = Math.max(maxC,responseCurveValues.getMaximumY());
	}

	double incrementC = (maxC - minC)/(numberCValues - 1);
	cValues[0] = minC;
	// The top point is set directly to maxC rather than reached by adding steps, so accumulated
	// rounding cannot leave the grid short of the top.
	cValues[numberCValues - 1] = maxC;
	for (int i=1; i<cValues.length-1; i++)
	{
		cValues[i] = cValues[i-1] + incrementC;
	}

	// Compute the intermediate frequency curves P(C<=c,B)
	// for each response curve:

	int numberResponseCurves = responseCurveList.size();
	PairedValueFunction[] cGivenB = new PairedValueFunction[numberResponseCurves];
	ResponseCurve responseCurve;
	double minY, maxY;

	AxisScaleType yscale = ((CoincidentFrequencyInput)getControl()).getYAxisScale();

	for (int i=0; i<responseCurveList.size(); i++)
	{
		responseCurve = responseCurveList.get(i);
		responseCurveValues = responseCurve.getCurveValues();
		// P(A | B)
		minY = responseCurveValues.getMinimumY();
		maxY = responseCurveValues.getMaximumY();
		cGivenB[i] = new PairedValueFunction();
		double c;
		for (int j=0; j<cValues.length; j++)
		{
			c = cValues[j];
			// A c below the lowest C this response curve reaches counts as always exceeded (100).
			// A c above its highest C counts as never exceeded (0).
			if (c<minY)
				freqC[j] = 100.;
			else if (c>maxY)
				freqC[j] = 0.;
			else
			{
				// Inside the range, the A value that yields c is read off the response curve, and
				// the A curve then gives that value's frequency. For example, if c=15 maps to
				// A=300 and A=300 sits at 10 on the A curve, this point gets 10.
				double aValue = responseCurveValues.interpolateX(c);
				freqC[j] = marginalCurveA.interpolateX(aValue);
			}
		}

		// X holds the per-c frequencies and Y holds the shared grid. Each table goes to the report
		// numbered from 1.
		cGivenB[i].setArrays(freqC,cValues);
		cGivenB[i].setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		cGivenB[i].setYAxisScaleType(yscale);
		cGivenB[i].setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
		cGivenB[i].setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
		cGivenB[i].setYParameterName(GFAI18n.getI18n("Gfa.Coincident.CIsFunctionOfAB").
            format(i+1));
		cGivenB[i].setYUnits(control.getOutputLabels().getUnitsLabel());
		String title = GFAI18n.getI18n("Gfa.Coincident.IntermediateResponseFrequency").format(i+1);
		report.writePairedValueTable(title,cGivenB[i]);

	}

	// Compute the marginal frequency curve P(C<=c) :

	PairedValueFunction computedCurve = new PairedValueFunction();
	computedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	computedCurve.setYAxisScaleType(yscale);
	computedCurve.setDssFileName(control.getDssFileName());
	computedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Computed/");
	String parameterName = control.getOutputLabels().getParameterLabel();
	computedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	computedCurve.setYParameterName(parameterName);
	computedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	computedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	double c;
	double probabilityC;
	// Each grid point's frequency is the P(B)-weighted sum of the per-B frequencies. With P(B) of
	// 0.3 and 0.7 and per-B values of 50 and 10, the point gets (0.5*0.3+0.1*0.7)*100 = 22.
	// Validation checks only that each P(B) lies strictly between 0 and 1, not that they add to 1.
	for (int j=0; j<cValues.length; j++)
	{
		c = cValues[j];
		probabilityC = 0.;
		for (int i=0; i<cGivenB.length; i++)
		{
			double pOfC = cGivenB[i].getXArray()[j]/100.;
			probabilityC +=
				pOfC*responseCurveList.get(i).getIndexValueProbability();
		}
		computedCurve.addPair(probabilityC*100., c);

	}

	String title = GFAI18n.getI18n("Gfa.Coincident.ComputedCurve").getText();
	report.writePairedValueTable(title,computedCurve);

	// The curve is labelled, written to the DSS file named in the input and stored in
	// _computedFrequencyCurve before the interpolated curve is derived from it.
	computedCurve.setCurveLabel("Computed");
	computedCurve.writeToDss();
	setComputedFrequencyCurve(computedCurve);

	PairedValueFunction interpolatedCurve = new PairedValueFunction();
	interpolatedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	interpolatedCurve.setDssFileName(control.getDssFileName());
	interpolatedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Interpolated/");
	interpolatedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	interpolatedCurve.setYParameterName(parameterName);
	interpolatedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	interpolatedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());
	interpolatedCurve.setYAxisScaleType(yscale);

	// For each requested frequency, the C value at which the computed curve passes that frequency
	// becomes one point. A request for 1 yields the C the computed curve shows at 1.
	double[] frequencies = control.getFrequencies();
	for (int i=0; i<frequencies.length; i++)
	{
		c = computedCurve.interpolateY(frequencies[i]);
		interpolatedCurve.addPair(frequencies[i],c);
	}
	title = GFAI18n.getI18n("Gfa.Coincident.InterpolatedCurve").getText();
	report.writePairedValueTable(title,interpolatedCurve);

	interpolatedCurve.setCurveLabel("Interpolated");
	interpolatedCurve.writeToDss();
	setInterpolatedFrequencyCurve(interpolatedCurve);

	return;
}
//------------------------------------------------------------------------------
/**
 * Computes the coincident frequency curve from the marginal curve, using the
 * distinct y values of all response curves, in sorted order, as the values of c.
 * @throws GfaException
 * */
private void computeCoincidentFrequencyCurve2( PairedValueFunction marginalCurveA )
	throws GfaException
//------------------------------------------------------------------------------
{
	// analyze calls this variant for marginal input. The steps are the same as in the fixed-grid
	// marginal variant, but the C grid is every distinct C value on any response curve, so each
	// response curve's own points fall exactly on the grid.
	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	CoincidentFrequencyReport report = null;

	report = (CoincidentFrequencyReport)getReport();

	List<ResponseCurve> responseCurveList = control.getResponseCurveList();

	// Compute P(C<=c | B) for each response curve:
	// The response curves have already been converted to subsample
	// frequency curves.

	clearResponseFrequencyCurveList();
	for(ResponseCurve curve: responseCurveList)
		computeResponseFrequencyCurve(marginalCurveA,curve);

	// Compute the possible values of c: Use Sorted Set and avoid multiple dup entries

	PairedValueFunction responseCurveValues;
	// A TreeSet sorts the values ascending and drops duplicates. Curves with C values {1,2,3} and
	// {2,4} give the grid 1,2,3,4.
	SortedSet<Double> cValueSet = new TreeSet<>();
	for(ResponseCurve curve: responseCurveList)
	{
		responseCurveValues = curve.getCurveValues();
		double yValues[] = responseCurveValues.getYArray();
		for(double yValue: yValues)
			cValueSet.add(yValue);
	}
	
	// The grid length, and so the length of every per-B curve and of the computed curve, equals
	// the number of distinct C values rather than a fixed count.
	int numberCValues = cValueSet.size();
	double[] cValues  = new double[numberCValues];
	// One frequency array is filled for each response curve in turn inside the loop below.
	double[] freqC    = new double[numberCValues]; 	// P(C<=c)
	
	int n=0;
	for(Double value: cValueSet)
		cValues[n++] = value;

	// Compute the intermediate frequency curves P(C<=c,B)
	// for each response curve:

	int numberResponseCurves = responseCurveList.size();
	PairedValueFunction[] cGivenB = new PairedValueFunction[numberResponseCurves];
	ResponseCurve responseCurve;
	double minY, maxY;

	AxisScaleType yscale = ((CoincidentFrequencyInput)getControl()).getYAxisScale();

	for (int i=0; i<responseCurveList.size(); i++)
	{
		responseCurve = responseCurveList.get(i);
		responseCurveValues = responseCurve.getCurveValues();
		// P(A | B)
		minY = responseCurveValues.getMinimumY();
		maxY = responseCurveValues.getMaximumY();
		cGivenB[i] = new PairedValueFunction();
		double c;
		for (int j=0; j<cValues.length; j++)
		{
			c = cValues[j];
			// Same boundary rule as the other variants: below this curve's lowest C is 100, above
			// its highest is 0, and anything in between is interpolated through the response curve
			// and the A curve.
			if (c<minY)
				freqC[j] = 100.;
			else if (c>maxY)
				freqC[j] = 0.;
			else
			{
				double aValue = responseCurveValues.interpolateX(c);
				freqC[j] = marginalCurveA.interpolateX(aValue);
			}
		}

		// Intermediate curve i is built from the current frequency array and the grid and written
		// to the report as table i+1.
		cGivenB[i].setArrays(freqC,cValues);
		cGivenB[i].setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		cGivenB[i].setYAxisScaleType(yscale);
		cGivenB[i].setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
		cGivenB[i].setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
		cGivenB[i].setYParameterName(GFAI18n.getI18n("Gfa.Coincident.CIsFunctionOfAB").
            format(i+1));
		cGivenB[i].setYUnits(control.getOutputLabels().getUnitsLabel());
		String title = GFAI18n.getI18n("Gfa.Coincident.IntermediateResponseFrequency").format(i+1);
		report.writePairedValueTable(title,cGivenB[i]);

	}

	// Compute the marginal frequency curve P(C<=c) :

	PairedValueFunction computedCurve = new PairedValueFunction();
	computedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	computedCurve.setYAxisScaleType(yscale);
	computedCurve.setDssFileName(control.getDssFileName());
	computedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Computed/");
	String parameterName = control.getOutputLabels().getParameterLabel();
	computedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	computedCurve.setYParameterName(parameterName);
	computedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	computedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	double c;
	double probabilityC;
	// The computed curve's frequency at each grid value is the sum over response curves of the
	// per-B frequency times that curve's index probability.
	for (int j=0; j<cValues.length; j++)
	{
		c = cValues[j];
		probabilityC = 0.;
		for (int i=0; i<cGivenB.length; i++)
		{
			double pOfC = cGivenB[i].getXArray()[j]/100.;
			probabilityC +=
				pOfC*responseCurveList.get(i).getIndexValueProbability();
		}
		computedCurve.addPair(probabilityC*100., c);

	}

	String title = GFAI18n.getI18n("Gfa.Coincident.ComputedCurve").getText();
	report.writePairedValueTable(title,computedCurve);

	computedCurve.setCurveLabel("Computed");
	computedCurve.writeToDss();
	// Stored only after the DSS write succeeds. A GfaException from writeToDss leaves the previous
	// computed curve in place.
	setComputedFrequencyCurve(computedCurve);

	PairedValueFunction interpolatedCurve = new PairedValueFunction();
	interpolatedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	interpolatedCurve.setDssFileName(control.getDssFileName());
	interpolatedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Interpolated/");
	interpolatedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	interpolatedCurve.setYParameterName(parameterName);
	interpolatedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	interpolatedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());
	interpolatedCurve.setYAxisScaleType(yscale);

	// The interpolated curve takes one point per requested frequency, in the order the input lists
	// them.
	double[] frequencies = control.getFrequencies();
	for (int i=0; i<frequencies.length; i++)
	{
		c = computedCurve.interpolateY(frequencies[i]);
		interpolatedCurve.addPair(frequencies[i],c);
	}
	title = GFAI18n.getI18n("Gfa.Coincident.InterpolatedCurve").getText();
	report.writePairedValueTable(title,interpolatedCurve);

	interpolatedCurve.setCurveLabel("Interpolated");
	interpolatedCurve.writeToDss();
	setInterpolatedFrequencyCurve(interpolatedCurve);

}
//------------------------------------------------------------------------------
private void computeCoincidentFrequencyCurve(List<PairedValueFunction> conditionalCurveList)
	throws GfaException
//------------------------------------------------------------------------------
{
	// Conditional variant on a fixed 1001-point grid. Response curve i is paired with conditional
	// A curve i, and validation has checked that both lists have the same length before this runs.
	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	CoincidentFrequencyReport report = null;

	report = (CoincidentFrequencyReport)getReport();

	List<ResponseCurve> responseCurveList = control.getResponseCurveList();
	int numberResponseCurves = responseCurveList.size();

	// Compute the conditional frequency curves P(C<=c|B) for each response curve
	// using the response curve and the conditional curve P(A<=a|B):

	clearResponseFrequencyCurveList();
	// Each response frequency curve is built from its own conditional A curve rather than a shared
	// one, and entries are added in response-curve order.
	for (int curve=0;curve<numberResponseCurves;curve++)
	{
		ResponseCurve responseCurve = responseCurveList.get(curve);
		PairedValueFunction conditionalCurve = conditionalCurveList.get(curve);

		computeResponseFrequencyCurve(conditionalCurve,responseCurve);

	}

	// Compute the x-array for the marginal frequency curve C by using the
	// range rather than the minimum responseCurve values:

	double minimumC =  1e10;
	// The grid spans the smallest to the largest C value over all response curves.
	double maximumC = -1e10;
	ResponseCurve responseCurve;
	PairedValueFunction responseCurveValues;
	for (int i=0; i<numberResponseCurves; i++)
	{
		responseCurve = responseCurveList.get(i);
		responseCurveValues = responseCurve.getCurveValues();
		// Response curve values are a function of Variable C
		minimumC = Math.min(minimumC,responseCurveValues.getMinimumY());
		maximumC = Math.max(maximumC,responseCurveValues.getMaximumY());
	}
	int numberCValues = 1001;
	double[] cValues  = new double[numberCValues];

	cValues[0] = minimumC;
	// The step is (maximum-minimum)/1000. The top point is assigned after the loop, so it is
	// exactly maximumC.
	double cIncrement = (maximumC - minimumC)/(numberCValues - 1);
	for (int i=1; i<numberCValues-1; i++)
	{
		cValues[i] = cValues[i-1] + cIncrement;
	}
	cValues[numberCValues-1] = maximumC;

	// Compute the intermediate frequency curves P(C<=c | B) for each response curve:

	PairedValueFunction[] cGivenB = new PairedValueFunction[numberResponseCurves];
	double aValue, minConCurveY, maxConCurveY, minY, maxY, freqC;

	AxisScaleType yscale = ((CoincidentFrequencyInput)getControl()).getYAxisScale();

	for (int curve=0; curve<numberResponseCurves; curve++)
	{
		responseCurve = responseCurveList.get(curve); // B
		responseCurveValues = responseCurve.getCurveValues(); // M(B)
		PairedValueFunction conditionalCurve = conditionalCurveList.get(curve);  // P(A<a|B)
		// The axis scales are set on the input's conditional curve object itself, not on a copy.
		conditionalCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		conditionalCurve.setYAxisScaleType(yscale);

		minConCurveY = conditionalCurve.getMinimumY();
		maxConCurveY = conditionalCurve.getMaximumY();
		minY = responseCurveValues.getMinimumY();
		maxY = responseCurveValues.getMaximumY();

		cGivenB[curve] = new PairedValueFunction();

		double c;
		for (int i=0; i<numberCValues; i++)
		{
			c = cValues[i];
			if (c<minY)
				freqC = 100.;
			else if (c>maxY)
				freqC = 0.;
			else
			{
				// a = M^-1(c|B)
				aValue = responseCurveValues.interpolateX(c);
				// Beyond the range test of the marginal variants, the A value is also checked
				// against this B's A curve. Below its lowest A the point is 100, above its highest
				// it is 0, so interpolation never runs outside that curve.
				if (aValue<minConCurveY)
					freqC = 100.;
				else if (aValue>maxConCurveY)
					freqC = 0.;
				else
				{
					// Get P(C<=c|B) by interpolating the conditional curve for B:
					freqC = conditionalCurve.interpolateX(aValue);
				}
			}
			// Points are added one at a time, so each per-B curve owns its own pairs.
			cGivenB[curve].addPair(freqC,c);
		}

		// The table title gives B's index value to at most three decimals and its probability
		// unformatted, for example "B2 = 12.346     P(B2) = 0.25".
		String bn = "B" + Integer.toString(curve+1);
		String title = GFAI18n.getI18n("Gfa.Coincident.IntermediateConditionalFrequency").getText();
		report.writeMessage("");
		report.writeMessage(title);
		cGivenB[curve].setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		cGivenB[curve].setYAxisScaleType(yscale);
		
		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(3);
		title = bn + " = " + form.format(responseCurve.getIndexValue());
		title += "     P("+ bn + ") = " + Double.toString(responseCurve.getIndexValueProbability());
		cGivenB[curve].setXParameterName("P(C|" + bn + ")");
		cGivenB[curve].setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
		cGivenB[curve].setYParameterName(control.getOutputLabels().getParameterLabel());
		cGivenB[curve].setYUnits(control.getOutputLabels().getUnitsLabel());

		report.writePairedValueTable(title,cGivenB[curve]);

	}

	PairedValueFunction computedCurve = new PairedValueFunction();
	computedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	computedCurve.setYAxisScaleType(yscale);
	computedCurve.setDssFileName(control.getDssFileName());
	computedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Computed/");
	String parameterName = control.getOutputLabels().getParameterLabel();
	computedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	computedCurve.setYParameterName(parameterName);
	computedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	computedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	// Compute the marginal frequency curve P(C<=c) :

	double c;
	double probabilityC;
	for (int j=0; j<cValues.length; j++)
	{
		c = cValues[j];
		probabilityC = 0.;
		// Each grid point sums, over all B, the per-B fraction times P(B), then scales back to
		// percent when the pair is added.
		for (int curve=0; curve<cGivenB.length; curve++)
		{
			// P(C<=c,B)/P(B)
			double pOfC = cGivenB[curve].getXArray()[j]/100.;
			probabilityC +=
				pOfC*responseCurveList.get(curve).getIndexValueProbability();
		}
		computedCurve.addPair(probabilityC*100., c);

	}

	String title = GFAI18n.getI18n("Gfa.Coincident.ComputedCurve").getText();
	report.writePairedValueTable(title,computedCurve);

	computedCurve.setCurveLabel("Computed");
	computedCurve.writeToDss();
	// The computed curve is stored after its DSS write and before the interpolated curve reads it.
	setComputedFrequencyCurve(computedCurve);

	PairedValueFunction interpolatedCurve = new PairedValueFunction();
	interpolatedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	interpolatedCurve.setYAxisScaleType(yscale);
	interpolatedCurve.setDssFileName(control.getDssFileName());
	interpolatedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Interpolated/");
	interpolatedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	interpolatedCurve.setYParameterName(parameterName);
	interpolatedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	interpolatedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	// The requested frequencies are the same ones validation checked to lie inside each A curve's
	// frequency span.
	double[] frequencies = control.getFrequencies();
	for (int i=0; i<frequencies.length; i++)
	{
		c = computedCurve.interpolateY(frequencies[i]);
		interpolatedCurve.addPair(frequencies[i],c);
	}
	title = GFAI18n.getI18n("Gfa.Coincident.InterpolatedCurve").getText();
	report.writePairedValueTable(title,interpolatedCurve);

	interpolatedCurve.setCurveLabel("Interpolated");
	interpolatedCurve.writeToDss();
	setInterpolatedFrequencyCurve(interpolatedCurve);

	return;
}
//------------------------------------------------------------------------------
private void computeCoincidentFrequencyCurve2(List<PairedValueFunction> conditionalCurveList)
	throws GfaException
//------------------------------------------------------------------------------
{
	// analyze calls this variant for conditional input. The steps match the fixed-grid conditional
	// variant, but the grid is the sorted distinct C values from all response curves.
	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	CoincidentFrequencyReport report = null;

	report = (CoincidentFrequencyReport)getReport();

	List<ResponseCurve> responseCurveList = control.getResponseCurveList();
	int numberResponseCurves = responseCurveList.size();

	// Compute the conditional frequency curves P(C<=c|B) for each response curve
	// using the response curve and the conditional curve P(A<=a|B):

	clearResponseFrequencyCurveList();
	// The i-th conditional curve supplies the frequencies for the i-th response curve's frequency
	// curve.
	for (int curve=0;curve<numberResponseCurves;curve++)
	{
		ResponseCurve responseCurve = responseCurveList.get(curve);
		PairedValueFunction conditionalCurve = conditionalCurveList.get(curve);

		computeResponseFrequencyCurve(conditionalCurve,responseCurve);
	}

	// Compute the x-array for the marginal frequency curve C from the
	// distinct y values of all response curves, in sorted order:
	SortedSet<Double> cValueSet = new TreeSet<>();
	ResponseCurve responseCurve;
	PairedValueFunction responseCurveValues;
	// The TreeSet gathers every response curve's C values, sorted ascending and without repeats.
	for (int i=0; i<numberResponseCurves; i++)
	{
		responseCurve = responseCurveList.get(i);
		responseCurveValues = responseCurve.getCurveValues();
		// Response curve values are a function of Variable C
		double[] yValues = responseCurveValues.getYArray();
		for(double yValue: yValues)
			cValueSet.add(yValue);
	}
	
	// The grid size follows the distinct C values. For example, two curves with 11 points each
	// sharing 3 values give 19.
	int numberCValues = cValueSet.size();
	double[] cValues  = new double[numberCValues];
	int n=0;
	for(Double value: cValueSet)
		cValues[n++] = value;

	// Compute the intermediate frequency curves P(C<=c | B) for each response curve:

	PairedValueFunction[] cGivenB = new PairedValueFunction[numberResponseCurves];
	double aValue, minConCurveY, maxConCurveY, minY, maxY, freqC;

	AxisScaleType yscale = ((CoincidentFrequencyInput)getControl()).getYAxisScale();

	for (int curve=0; curve<numberResponseCurves; curve++)
	{
		responseCurve = responseCurveList.get(curve); // B
		responseCurveValues = responseCurve.getCurveValues(); // M(B)
		PairedValueFunction conditionalCurve = conditionalCurveList.get(curve);  // P(A<a|B)
		// As in the other conditional variant, the axis scales are set on the input curve object
		// itself.
		conditionalCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		conditionalCurve.setYAxisScaleType(yscale);

		minConCurveY = conditionalCurve.getMinimumY();
		maxConCurveY = conditionalCurve.getMaximumY();
		minY = responseCurveValues.getMinimumY();
		maxY = responseCurveValues.getMaximumY();

		cGivenB[curve] = new PairedValueFunction();

		double c;
		for (int i=0; i<numberCValues; i++)
		{
			c = cValues[i];
			if (c<minY)
				freqC = 100.;
			else if (c>maxY)
				freqC = 0.;
			else
			{
				// a = M^-1(c|B)
				aValue = responseCurveValues.interpolateX(c);
				// Values of A outside this B's conditional curve map to 100 below and 0 above,
				// instead of being interpolated.
				if (aValue<minConCurveY)
					freqC = 100.;
				else if (aValue>maxConCurveY)
					freqC = 0.;
				else
				{
					// Get P(C<=c|B) by interpolating the conditional curve for B:
					freqC = conditionalCurve.interpolateX(aValue);
				}
			}
			cGivenB[curve].addPair(freqC,c);
		}

		String bn = "B" + Integer.toString(curve+1);
		String title = GFAI18n.getI18n("Gfa.Coincident.IntermediateConditionalFrequency").getText();
		report.writeMessage("");
		report.writeMessage(title);
		cGivenB[curve].setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
		cGivenB[curve].setYAxisScaleType(yscale);
		
		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(3);
		// The title shows B's index value to at most three decimals, then its probability as
		// Double.toString prints it.
		title = bn + " = " + form.format(responseCurve.getIndexValue());
		title += "     P("+ bn + ") = " + Double.toString(responseCurve.getIndexValueProbability());
		cGivenB[curve].setXParameterName("P(C|" + bn + ")");
		cGivenB[curve].setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
		cGivenB[curve].setYParameterName(control.getOutputLabels().getParameterLabel());
		cGivenB[curve].setYUnits(control.getOutputLabels().getUnitsLabel());

		report.writePairedValueTable(title,cGivenB[curve]);

	}

	PairedValueFunction computedCurve = new PairedValueFunction();
	computedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	computedCurve.setYAxisScaleType(yscale);
	computedCurve.setDssFileName(control.getDssFileName());
	computedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Computed/");
	String parameterName = control.getOutputLabels().getParameterLabel();
	computedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	computedCurve.setYParameterName(parameterName);
	computedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	computedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	// Compute the marginal frequency curve P(C<=c) :

	double c;
	double probabilityC;
	for (int j=0; j<cValues.length; j++)
	{
		c = cValues[j];
		probabilityC = 0.;
		// The weighted sum over all B gives the computed curve's fraction at grid point j. It is
		// scaled to percent when the pair is added.
		for (int curve=0; curve<cGivenB.length; curve++)
		{
			// P(C<=c,B)/P(B)
			double pOfC = cGivenB[curve].getXArray()[j]/100.;
			probabilityC +=
				pOfC*responseCurveList.get(curve).getIndexValueProbability();
		}
		computedCurve.addPair(probabilityC*100., c);

	}

	String title = GFAI18n.getI18n("Gfa.Coincident.ComputedCurve").getText();
	report.writePairedValueTable(title,computedCurve);

	computedCurve.setCurveLabel("Computed");
	computedCurve.writeToDss();
	setComputedFrequencyCurve(computedCurve);

	PairedValueFunction interpolatedCurve = new PairedValueFunction();
	interpolatedCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	interpolatedCurve.setYAxisScaleType(yscale);
	interpolatedCurve.setDssFileName(control.getDssFileName());
	interpolatedCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + " Interpolated/");
	interpolatedCurve.setXParameterName(GFAI18n.getI18n("Gfa.Coincident.Exceedance").getText());
	interpolatedCurve.setYParameterName(parameterName);
	interpolatedCurve.setXUnits(GFAI18n.getI18n("Gfa.Coincident.Percent").getText());
	interpolatedCurve.setYUnits(control.getOutputLabels().getUnitsLabel());

	// Each requested frequency is read off the computed curve to give its C value, in input order.
	double[] frequencies = control.getFrequencies();
	for (int i=0; i<frequencies.length; i++)
	{
		c = computedCurve.interpolateY(frequencies[i]);
		interpolatedCurve.addPair(frequencies[i],c);
	}
	title = GFAI18n.getI18n("Gfa.Coincident.InterpolatedCurve").getText();
	report.writePairedValueTable(title,interpolatedCurve);

	interpolatedCurve.setCurveLabel("Interpolated");
	interpolatedCurve.writeToDss();
	setInterpolatedFrequencyCurve(interpolatedCurve);

	return;
}
//------------------------------------------------------------------------------
private void 
computeResponseFrequencyCurve(
    PairedValueFunction freqCurve,
	ResponseCurve       responseCurve )
//------------------------------------------------------------------------------
{
	// Turns one response curve into a curve of frequency against C. Each point (A, C) becomes (the
	// frequency of A on freqCurve, C), keeping the response curve's point order. Validation
	// requires the response A values to lie within freqCurve's A range, so every lookup stays
	// inside it.
	PairedValueFunction pvCurve = responseCurve.getCurveValues();
	double cValue;
	double frequency;

	// Interpolate the responseCurve values for corresponding A values:

	double[] xArray = pvCurve.getXArray();
	double[] yArray = pvCurve.getYArray();

	PairedValueFunction responseFrequencyCurve = new PairedValueFunction();
	responseFrequencyCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
	double aValue;
	for (int i=0; i<xArray.length; i++)
	{
		aValue = xArray[i];
		frequency = freqCurve.interpolateX(aValue);
		cValue = yArray[i];
		responseFrequencyCurve.addPair(frequency,cValue);
	}

	CoincidentFrequencyInput control = (CoincidentFrequencyInput)getControl();
	responseFrequencyCurve.setDssFileName(control.getDssFileName());
	// The index value is formatted with at most two decimals and no grouping, so 1234.567 becomes
	// "1234.57". That gives the label " C=f(A,1234.57)", which also forms part of the DSS
	// pathname.
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(2);
	nf.setGroupingUsed(false);
	String label = " C=f(A," + nf.format(responseCurve.getIndexValue()) +")";
	responseFrequencyCurve.setCurveLabel(label);
	responseFrequencyCurve.setDssPathname("//////Coincident " + control.getAnalysisName() + label + "/");
	// The X name and units come from the A curve, and the Y units come from the response curve.
	responseFrequencyCurve.setXParameterName(freqCurve.getXParameterName());
	responseFrequencyCurve.setYParameterName(control.getOutputLabels().getParameterLabel());
	responseFrequencyCurve.setXUnits(freqCurve.getXUnits());
	responseFrequencyCurve.setYUnits(pvCurve.getYUnits());
	// The curve is written to DSS before being added to the list that findAccurateRange and
	// saveResultContent read.
	responseFrequencyCurve.writeToDss();
	addResponseFrequencyCurve(responseFrequencyCurve);
}
//------------------------------------------------------------------------------
private void 
findAccurateRange()
	throws GfaException
//------------------------------------------------------------------------------
{
	// Find the most restrictive range of maximum probabilities or frequencies
	// to use for the model

	List<PairedValueFunction> responseFrequencyCurveList = getConditionalFrequencyCurves();

	// The value limits start wide open and are narrowed to the intersection of all curves' C
	// ranges: the largest minimum and the smallest maximum. Curves spanning 5..50 and 8..40 give
	// 8..40.
	double minRangeValue = Double.NEGATIVE_INFINITY;
	// The frequency limits start reversed at 100 and 0, so the first curve read sets both of them.
	double minRangeFrequency = 100.0;
	double maxRangeValue = Double.POSITIVE_INFINITY;
	double maxRangeFrequency = 0.0;

	PairedValueFunction responseFrequencyCurve;
	double value, frequency;

	for (int index=0; index<responseFrequencyCurveList.size(); index++)
	{
		responseFrequencyCurve = responseFrequencyCurveList.get(index);
		value = responseFrequencyCurve.getMinimumY();
		if (value> minRangeValue)
		{
			minRangeValue = value;
		}
		value = responseFrequencyCurve.getMaximumY();
		if (value< maxRangeValue)
		{
			maxRangeValue = value;
		}
	}

	// Each curve is read at both value limits, keeping the smallest frequency at the lower limit
	// and the largest at the upper limit. With an empty list, the value range stays at negative to
	// positive infinity and the frequency range at 100..0.
	for (int index=0; index<responseFrequencyCurveList.size(); index++)
	{
		responseFrequencyCurve = responseFrequencyCurveList.get(index);
		frequency = responseFrequencyCurve.interpolateX(minRangeValue);
		if (frequency<minRangeFrequency)
		{
			minRangeFrequency = frequency;
		}
		frequency = responseFrequencyCurve.interpolateX(maxRangeValue);
		if (frequency>maxRangeFrequency)
		{
			maxRangeFrequency = frequency;
		}
	}
	// Writes into the lazily created range objects rather than replacing them, so any reference
	// already handed out sees the new limits.
	Range accurateValueRange = getAccurateValueRange();
	accurateValueRange.setLowerLimit(minRangeValue);
	accurateValueRange.setUpperLimit(maxRangeValue);

	Range accurateFrequencyRange = getAccurateFrequencyRange();
	accurateFrequencyRange.setLowerLimit(minRangeFrequency);
	accurateFrequencyRange.setUpperLimit(maxRangeFrequency);

	CoincidentFrequencyInput  control = (CoincidentFrequencyInput)getControl();

	Object [] args = new Object[4];
	CoincidentFrequencyReport report = (CoincidentFrequencyReport)getReport();

	// Exactly two decimals are shown, so 8 prints as "8.00".
	NumberFormat valueFormat = NumberFormat.getInstance();
	valueFormat.setMinimumFractionDigits(2);
	valueFormat.setMaximumFractionDigits(2);
	args[0] = control.getOutputLabels().getParameterLabel();
	args[1] = valueFormat.format(minRangeValue);
	args[2] = valueFormat.format(maxRangeValue);
	args[3] = control.getOutputLabels().getUnitsLabel();
	// The message goes both to the report and to the message log.
	String message = GFAI18n.getI18n("Gfa.Coincident.AccurateRange").format(args);

	report.writeMessage(message);
	addMessageToLog(message);
}
//------------------------------------------------------------------------------
/**
 * Gets the value portion of the range with accurate values in the analysis.
 * @return the value portion of the range.
 */
public Range
getAccurateValueRange()
//------------------------------------------------------------------------------
{
	// Created on first request with both limits at negative infinity. They stay there until
	// findAccurateRange or loadResultContent sets them.
	if (_accurateValueRange==null)
		_accurateValueRange = new Range(
			Double.NEGATIVE_INFINITY,
			Double.NEGATIVE_INFINITY
		);
	return _accurateValueRange;
}
//------------------------------------------------------------------------------
/**
 * Gets the frequency portion of the range with accurate values in the analysis.
 * @return the frequency portion of the range.
 */
public Range
getAccurateFrequencyRange()
//------------------------------------------------------------------------------
{
	// Created lazily with both limits at negative infinity, like the value range, until
	// findAccurateRange or loadResultContent fills it in.
	if (_accurateFrequencyRange==null)
		_accurateFrequencyRange = new Range(
			Double.NEGATIVE_INFINITY,
			Double.NEGATIVE_INFINITY
		);

	return _accurateFrequencyRange;
}
//------------------------------------------------------------------------------
/**
 * Get the computed frequency curve.
 * @return PairedValueFunction the curve.
 */
 public PairedValueFunction 
 getComputedFrequencyCurve()
//------------------------------------------------------------------------------
 {
	// Returns an empty curve instead of null when no run or load has set one, so saveResultContent
	// always has something to write.
	if (_computedFrequencyCurve==null)
		 _computedFrequencyCurve = new PairedValueFunction();
	return _computedFrequencyCurve;
}
//------------------------------------------------------------------------------
 private void
 setComputedFrequencyCurve( PairedValueFunction curve )
//------------------------------------------------------------------------------
 {
	_computedFrequencyCurve = curve;
}
//------------------------------------------------------------------------------
 /**
  * Gets the interpolated frequency curve.
  * @return PairedValueFunction the curve.
  */
public PairedValueFunction 
getInterpolatedFrequencyCurve()
//------------------------------------------------------------------------------
{
	// Lazily created empty, so callers and saveResultContent never receive null.
	if (_interpolatedFrequencyCurve==null)
		 _interpolatedFrequencyCurve = new PairedValueFunction();
	return _interpolatedFrequencyCurve;
}
//------------------------------------------------------------------------------
private void
setInterpolatedFrequencyCurve( PairedValueFunction curve )
//------------------------------------------------------------------------------
{
	_interpolatedFrequencyCurve = curve;
}
//------------------------------------------------------------------------------
/**
 * Gets the list of frequency curves for conditional probabilities.
 * @return List of PairedValueFunction.
 */
public List<PairedValueFunction> 
	getConditionalFrequencyCurves()
//------------------------------------------------------------------------------
{
    // Created on first use. This is the same list the compute methods clear and refill and that
    // loadResultContent appends to.
    if (_responseFrequencyCurves==null)
    {
    	_responseFrequencyCurves = new ArrayList<PairedValueFunction>();
    }
    return _responseFrequencyCurves;
}
//------------------------------------------------------------------------------
private void 
	addResponseFrequencyCurve( PairedValueFunction curve )
//------------------------------------------------------------------------------
{
	// Appends in call order, which matches response-curve order during a compute.
	getConditionalFrequencyCurves().add(curve);
}
//------------------------------------------------------------------------------
private void clearResponseFrequencyCurveList()
//------------------------------------------------------------------------------
{
	// Clearing before each compute keeps curves from an earlier run out of the new results.
	getConditionalFrequencyCurves().clear();
}
//------------------------------------------------------------------------------
@Override
public DataSet getDataSet() {return null;}
//------------------------------------------------------------------------------
@Override
public List<DurationDataSet> getDurationData() {return null;}
//------------------------------------------------------------------------------
@Override
protected void 
setParameterLabel(AnalysisInput input)
//------------------------------------------------------------------------------
{
	OutputLabels outputLabels = input.getOutputLabels();
	String label = outputLabels.getParameterLabel();
	// A missing label becomes an empty string, so the report and the XML result always receive
	// text.
	if (label == null)
		label = "";
	setParameterLabel(label);
}
//------------------------------------------------------------------------------
@Override
protected void 
setUnitsLabel(AnalysisInput input)
//------------------------------------------------------------------------------
{
	OutputLabels outputLabels = input.getOutputLabels();
	String label = outputLabels.getUnitsLabel();
	// A null units label is stored as an empty string, as with the parameter label.
	if (label == null)
		label = "";
	setUnitsLabel(label);
}
//------------------------------------------------------------------------------
@Override
public Report getReport()
	throws GfaException
//------------------------------------------------------------------------------
{
	// Built once per analysis object from the control's report format, project path and report
	// file name, so it relies on the control already being set.
	if (_report == null)
	{
		_report = new CoincidentFrequencyReport(getControl().getReportFormat());
		_report.initializeVariables(getControl());
		_report.setFilePath(getControl().getProjectPath(), getControl().getReportFileName());
	}
	return _report;
}
//------------------------------------------------------------------------------
 @Override
 @SuppressWarnings("unchecked")
void loadResultContent( Element parent )
//------------------------------------------------------------------------------
{
	// If the CoincidentFrequencyAnalysis element is missing, nothing changes. Each child is
	// optional, and only the ones present overwrite state. The element names match those
	// saveResultContent writes.
	Element analysisElement = parent.getChild("CoincidentFrequencyAnalysis");
	if (analysisElement!=null)
	{
		Element element = analysisElement.getChild("AnalysisTime");
		if (element != null)
		{
			Date date = parseResultDate(element.getText());
			setAnalysisTime(date);
		}
		element = analysisElement.getChild("Name");
		if (element != null)
			setName(element.getText());
		element = analysisElement.getChild("Description");
		if (element != null)
			setDescription(element.getText());
		element = analysisElement.getChild("ProjectPath");
		if (element != null)
			setProjectPath(element.getText());
		element = analysisElement.getChild("ReportFilePath");
		if (element != null)
			setReportFilePath(element.getText());
		element = analysisElement.getChild("ParameterLabel");
		if (element != null)
			setParameterLabel(element.getText());
		element = analysisElement.getChild("UnitsLabel");
		if (element != null)
			setUnitsLabel(element.getText());
		// Each stored conditional curve is loaded into a new curve and appended to the current
		// list.
		List<Element> elementList = analysisElement.getChildren("ConditionalFrequencyCurve");
		PairedValueFunction frequencyCurve;
		for (Element anElement: elementList)
		{
			frequencyCurve = new PairedValueFunction();
			frequencyCurve.loadResultContent(anElement);
			getConditionalFrequencyCurves().add(frequencyCurve);
		}
		element = analysisElement.getChild("ComputedFrequencyCurve");
		if (element != null)
			getComputedFrequencyCurve().loadResultContent(element);
		element = analysisElement.getChild("InterpolatedFrequencyCurve");
		if (element != null)
			getInterpolatedFrequencyCurve().loadResultContent(element);
		// Each accurate-range limit is set independently on the lazily created range, so a missing
		// element keeps that limit at negative infinity.
		element = analysisElement.getChild("MinimumAccurateValue");
		double value;
		Range range;
		if (element != null)
		{
			value = RMAIO.parseDouble(element.getText());
			range = getAccurateValueRange();
			range.setLowerLimit(value);
		}
		element = analysisElement.getChild("MaximumAccurateValue");
		if (element != null)
		{
			value = RMAIO.parseDouble(element.getText());
			range = getAccurateValueRange();
			range.setUpperLimit(value);
		}
		element = analysisElement.getChild("MinimumAccurateFrequency");
		if (element != null)
		{
			value = RMAIO.parseDouble(element.getText());
			range = getAccurateFrequencyRange();
			range.setLowerLimit(value);
		}
		element = analysisElement.getChild("MaximumAccurateFrequency");
		if (element != null)
		{
			value = RMAIO.parseDouble(element.getText());
			range = getAccurateFrequencyRange();
			range.setUpperLimit(value);
		}
	}
//------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
@Override
void saveResultContent( Element parent )
//------------------------------------------------------------------------------
{
	// Writes the element names loadResultContent reads. The computed and interpolated curves and
	// all four range limits are always written, using the empty curve or negative-infinity default
	// when nothing has been set.
	Element analysisElement = new Element("CoincidentFrequencyAnalysis");
	parent.addContent(analysisElement);
	Date date = new Date(getAnalysisTime());
	if (date!=null)
	{
		Element element = new Element("AnalysisTime");
		element.addContent(formatResultDate(date));
		analysisElement.addContent(element);
	}
	Element element = new Element("Name");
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
	List<PairedValueFunction> responseFrequencyCurveList = getConditionalFrequencyCurves();
	for(PairedValueFunction frequencyCurve: responseFrequencyCurveList)
	{
		element = new Element("ConditionalFrequencyCurve");
		analysisElement.addContent(element);
		frequencyCurve.saveResultContent(element);
	}
	element = new Element("ComputedFrequencyCurve");
	analysisElement.addContent(element);
	getComputedFrequencyCurve().saveResultContent(element);
	element = new Element("InterpolatedFrequencyCurve");
	analysisElement.addContent(element);
	getInterpolatedFrequencyCurve().saveResultContent(element);
	Range range = getAccurateValueRange();
	element = new Element("MinimumAccurateValue");
	analysisElement.addContent(element);
	// Double.toString writes infinite limits as "Infinity" or "-Infinity".
	element.addContent(Double.toString(range.lowerLimit()));
	element = new Element("MaximumAccurateValue");
	analysisElement.addContent(element);
	element.addContent(Double.toString(range.upperLimit()));
	range = getAccurateFrequencyRange();
	element = new Element("MinimumAccurateFrequency");
	analysisElement.addContent(element);
	element.addContent(Double.toString(range.lowerLimit()));
	element = new Element("MaximumAccurateFrequency");
	analysisElement.addContent(element);
	element.addContent(Double.toString(range.upperLimit()));
}
//------------------------------------------------------------------------------
private String 
validateInputData( CoincidentFrequencyInput inputData )
//------------------------------------------------------------------------------
{
	// Returns null when every check passes. Otherwise it returns a summary carrying the error
	// count, with each problem logged separately for analyze to write. For example, a missing DSS
	// file name plus a missing units label gives a count of 2.
	String msg = null;
	
	if (inputData == null)
	{
		// Null input produces a single message with no count, and no other check runs.
		msg = SSPI18n.getI18n("Bulletin17B.NoInputMsg").getText();
	}
	else
	{
		int numberErrors = 0;

		String name = inputData.getAnalysisName();
		if (name == null || name.length() == 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Error.UndefinedAnalysisName").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		String path = inputData.getProjectPath();
		if (path == null || path.length() <= 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Project_Path").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		String fileName   = inputData.getReportFileName();
		if (fileName == null || fileName.length() <= 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Report_Filename").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		fileName = inputData.getResultFileName();
		if (fileName == null || fileName.length() <= 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_Result_Filename").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		fileName = inputData.getDssFileName();
		if (fileName == null || fileName.length() <= 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Error.Undefined_DSS_Filename").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		String parameter = inputData.getOutputLabels().getParameterLabel();
		if (parameter == null || parameter.length() == 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.ParameterLabelNotSet").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		String units = inputData.getOutputLabels().getUnitsLabel();
		if (units == null || units.length() == 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.ParameterUnitsNotSet").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		// A missing or empty break-point array counts as one error.
		double [] breakPoints = inputData.getFrequencyIndexTable().getBreakPoints();
		if (breakPoints == null || breakPoints.length == 0)
		{
			String errMsg = GFAI18n.getI18n("Gfa.Combination.Error.BreakPointsNotSet").getText();
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}

		PairedValueFunction marginalCurveA;

		// For marginal input, the A curve is checked once and every response curve is checked
		// against it.
		if (inputData.isMarginal())
		{
			marginalCurveA = inputData.getMarginalFrequencyCurve();
			numberErrors += validateFrequencyCurve(marginalCurveA,inputData);
			List<ResponseCurve> responseCurveList
				= inputData.getResponseCurveList();
			ResponseCurve responseCurve;
			for (int index=0; index<responseCurveList.size(); index++)
			{
				responseCurve = responseCurveList.get(index);
				numberErrors += validateResponseCurve(marginalCurveA,responseCurve,index);
			}
		}
		else if (inputData.isConditional())
		{
			List<PairedValueFunction> conditionalCurveList
				= inputData.getConditionalFrequencyCurveList();
			List<ResponseCurve> responseCurveList
				= inputData.getResponseCurveList();
			// A size mismatch counts as one error and skips the pairwise checks entirely.
			if (conditionalCurveList.size()==responseCurveList.size())
			{
				for (int index=0; index<responseCurveList.size(); index++)
				{
					PairedValueFunction conditionalCurveA = conditionalCurveList.get(index);
					numberErrors += validateFrequencyCurve(conditionalCurveA,inputData);
					ResponseCurve responseCurve = responseCurveList.get(index);
					numberErrors += validateResponseCurve(conditionalCurveA,responseCurve,index);
				}
			}
			else
			{
				String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.InvalidNumberResponseCurves").getText();
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
		}
		// A summary is produced only if at least one error was counted. The individual messages
		// are already in the log.
		if (numberErrors > 0)
			msg = GFAI18n.getI18n("Gfa.Coincident.Error.ErrorsInInputData").format(Integer.toString(numberErrors));
	}
	return msg;
}
//------------------------------------------------------------------------------
private int 
validateFrequencyCurve( PairedValueFunction frequencyCurve, CoincidentFrequencyInput inputData )
//------------------------------------------------------------------------------
{
	// Returns the number of problems found and logs each one.
	int numberErrors = 0;

	double[] marginalFrequencies = frequencyCurve.getXArray();
	// A curve with no frequencies counts as one error, and the ordinate and span checks are
	// skipped.
	if (marginalFrequencies == null || marginalFrequencies.length == 0)
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.UndefinedVariableAFrequencies").getText();
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}
	else
	{
		double [] ordinates = frequencyCurve.getYArray();
		for (int i=0; i<ordinates.length; i++)
		{
			// Each undefined ordinate is a separate error, reported with its frequency.
			if (RMAConst.isUndefinedValue(ordinates[i]))
			{
				Object[] args = new Object[1];
				args[0] = Double.toString(marginalFrequencies[i]);
				String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.UndefinedVariableAOrdinate").format(args);
				addErrorMessageToLog(errMsg);
				numberErrors++;
			}
		}
		// Sorted copies leave the input arrays in their original order. The requested frequencies
		// must fall within the curve's frequency span, so requests of 0.2..99 against a curve of
		// 0.1..99.9 pass, while a request of 0.01 fails.
		double [] frequencies = inputData.getFrequencies();
		frequencies = Arrays.copyOf(frequencies,frequencies.length);
		Arrays.sort(frequencies);
		marginalFrequencies = Arrays.copyOf(marginalFrequencies,marginalFrequencies.length);
		Arrays.sort(marginalFrequencies);
		double minFrequency = frequencies[0];
		double maxFrequency = frequencies[frequencies.length-1];
		if (minFrequency<marginalFrequencies[0]
			|| maxFrequency>marginalFrequencies[marginalFrequencies.length-1] )
		{
			Object[] args = new Object[2];
			args[0] = Double.toString(minFrequency);
			args[1] = Double.toString(maxFrequency);
			
			String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.MarginalFrequencyRangeTooNarrow").format(args);
			addErrorMessageToLog(errMsg);
			numberErrors++;
		}
	}

	return numberErrors;
}
//------------------------------------------------------------------------------
private int 
validateResponseCurve(
	PairedValueFunction frequencyCurve,
	ResponseCurve responseCurve,
	int index )
//------------------------------------------------------------------------------
{
	int numberErrors = 0;

	// Response curves are named B1, B2 and so on in messages, by list position plus one.
	String bn = "B" + Integer.toString(index+1);

	if (RMAConst.isUndefinedValue(responseCurve.getIndexValue()))
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.UndefinedResponseCurveIndex").format(bn);
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}
	// The probability must lie strictly between 0 and 1, so 0.5 passes while 0 and 1 fail. An
	// undefined probability is reported on its own and skips the range test.
	double prob = responseCurve.getIndexValueProbability();
	if (RMAConst.isUndefinedValue(prob))
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.UndefinedResponseCurveProbability").format(bn);
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}
	else if (prob<=0. || prob>=1.)
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.InvalidResponseCurveProbability").format(bn);
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}

	PairedValueFunction curveValues = responseCurve.getCurveValues();
	// The response curve's A span must lie within the frequency curve's A values, because
	// computeResponseFrequencyCurve looks up the frequency of every response A value on that
	// curve.
	if (curveValues.getMinimumX()<frequencyCurve.getMinimumY())
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.MinimumResponseCurveValue").format(bn);
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}
	if (curveValues.getMaximumX()>frequencyCurve.getMaximumY())
	{
		String errMsg = GFAI18n.getI18n("Gfa.Coincident.Error.MaximumResponseCurveValue").format(bn);
		addErrorMessageToLog(errMsg);
		numberErrors++;
	}
	// Up to four errors per response curve can be added to the caller's total.
	return numberErrors;
}
//------------------------------------------------------------------------------
}
