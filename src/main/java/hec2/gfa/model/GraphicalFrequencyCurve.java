package hec2.gfa.model;

import hec.data.Parameter;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import hec2.gfa.GfaException;
import hec2.gfa.Util;
import hec2.gfa.stats.StandardNormalDistribution;
import hec2.gfa.util.GFAI18n;
import hec2.gfa.util.SplineCurve;

import java.text.NumberFormat;
import java.util.Arrays;

import rma.util.RMAConst;

/**
 * Graphical Frequency Curve
 */
public class GraphicalFrequencyCurve extends FrequencyCurve {

    /**
     * Equivalent years of record for the graphical curve. computeGenFreqConfidenceValues rejects
     * an undefined value or one below 5.
     */
    private int _equivalentYearsOfRecord;

    /**
     * Constructor
     */
    public GraphicalFrequencyCurve() {
    }

    /**
     * Get the number of graphical equivalent years of record
     */
    public int getEquivalentYearsOfRecord() {
        return _equivalentYearsOfRecord;
    }

    /**
     * Set the number of graphical equivalent years of record
     */
    public void setEquivalentYearsOfRecord(int yearsOfRecord) {
        _equivalentYearsOfRecord = yearsOfRecord;
    }

    /**
     * Set the ordinates to missing data
     */
    public void setOrdinatesMissing() {
        int nFreq = getFrequencies().length;
        if (nFreq > 0) {
            _computedValue = new double[nFreq];
            _upperConfidenceValue = new double[nFreq];
            _lowerConfidenceValue = new double[nFreq];
            // Negative infinity marks a missing ordinate. The order checks in setOrdinates skip
            // it, and computeGenFreqConfidenceValues writes the same marker for missing rows. With
            // no frequencies, the arrays are left as they were.
            Arrays.fill(_computedValue, Double.NEGATIVE_INFINITY);
            Arrays.fill(_upperConfidenceValue, Double.NEGATIVE_INFINITY);
            Arrays.fill(_lowerConfidenceValue, Double.NEGATIVE_INFINITY);
        }
    }

    /**
     * Set the ordinates
     */
    public void setOrdinates(double[] ordinates) throws GfaException {

        // A null or empty array leaves the current ordinates unchanged and raises no error.
        if (ordinates == null || ordinates.length == 0) {
            return;
        }

        int size = ordinates.length;
        // A single ordinate is rejected, because there is no order to check.
        if (size < 2) {
            throw new GfaException("Less than two ordinates in freqency curve");
        }

        // Any comparison with NaN is false, so NaN entries never fail these checks.
        // interpolateFromPlotPositions relies on this for ordinates it rejected.
        if (useHighEvents()) {
            // High probability event curve: verify values are in decreasing order
            for (int i = 1; i < size; i++) {
                if (ordinates[i] == Double.NEGATIVE_INFINITY || ordinates[i - 1] == Double.NEGATIVE_INFINITY) {
                    continue;
                }
                // The order must be strict: two equal neighbours are rejected.
                if (ordinates[i] >= ordinates[i - 1]) {
                    throw new GfaException("Graphical ordinates are not in decreasing order");
                }
            }
        } else {
            // Low probability event curve: verify values are in increasing order
            for (int i = 1; i < size; i++) {
                if (ordinates[i] == Double.NEGATIVE_INFINITY) {
                    continue;
                }
                if (ordinates[i] <= ordinates[i - 1]) {
                    throw new GfaException("Graphical ordinates are not in increasing order");
                }
            }
        }

        // The values are copied, so later changes to the caller's array do not reach the curve.
        _computedValue = new double[size];
        System.arraycopy(ordinates, 0, _computedValue, 0, size);
    }

    /**
     * Set parameters
     */
    @Override
    void setParameters(FrequencyCurveParameters parameters) {
        // The base parameters are applied first, so the graphical frequencies, years and parameter
        // id below take effect after them. The distribution is NONE because this curve is drawn,
        // not fitted.
        super.setParameters(parameters);
        setFrequencies(parameters.getGraphicalFrequencies());
        setEquivalentYearsOfRecord(parameters.getGraphicalEquivalentYearsOfRecord());
        setParameterID(parameters.getGraphicalParameterID());
        setDistributionType(DistributionType.NONE);
    }

    /**
     * Interpolate ordinates from the plot position
     * @param plotPositions array of plot positions
     * @param values array of frequency curves ordinates
     */
    void interpolateFromPlotPositions(double[] plotPositions, double[] values)
                                                                      throws GfaException {
        SplineCurve spline = new SplineCurve(plotPositions, values);
        double[] frequencies = getFrequencies();
        int freqCount = frequencies.length;
        double[] ordinates = new double[freqCount];
        for (int i = 0; i < freqCount; i++) {
            double ordinate = spline.interpolate(frequencies[i], 0);
            // A non-positive ordinate has no logarithm. It is reported and stored as NaN instead
            // of failing the whole curve.
            if (useLogTransform() && (ordinate <= 0)) {
                // The rounding affects only the warning text, because the ordinate is replaced by
                // NaN below.
                ordinate = Util.round(ordinate, getReport().getNumberSignificantDigits());
                Object args[] = new Object[2];
                args[0] = ordinate;
                args[1] = frequencies[i];
                String message = GFAI18n.getI18n("Gfa.Warning.InterpolatedOrdinate").format(args);
                getReport().writeWarning(message);
                ordinate = Double.NaN;
            }
            ordinates[i] = ordinate;
        }
        // This can still throw if the spline values are not monotonic in the direction
        // useHighEvents requires.
        setOrdinates(ordinates);
    }

    /**
     * Check ordinates before computing confidence values
     * @return 0 if all the ordinates are valid;
     *        -1 if any of the ordinates are invalid.
     */
    private int checkOrdinates(double[] ordinates) {
        // Without the log transform every ordinate is accepted. With it, any non-positive value
        // fails, including the negative-infinity missing marker, and so does NaN.
        if (_useLogTransform) {
           for (int i = 0; i < ordinates.length; i++) {
               if ((ordinates[i] <= 0.0) || Double.isNaN(ordinates[i])) {
                   return -1;
               }
           }
       }
       return 0;
    }

    /**
     * Compute the confidence limit values for Generalized Frequency
     */
    protected int computeGenFreqConfidenceValues() throws GfaException {

        double[] frequencies = getFrequencies();
        double[] ordinates = getOrdinates();
        int nYears = getEquivalentYearsOfRecord();

        // At least three rows are required, counted before missing rows are dropped.
        if (ordinates.length < 3) {
            String msg = GFAI18n.getI18n("Gfa.Graphical.Error.LessThanThreePoints").getText();
            throw new GfaException(msg);
        }

        // Find the number of non-missing data values.
        int numberValidValues = 0;
        for (int i = 0; i < ordinates.length; i++) {
            // This count sizes the arrays filled below, so both loops must use the same missing
            // test.
            if (!RMAConst.isUndefinedValue(ordinates[i])) numberValidValues++;
        }
        double[] values = new double[numberValidValues];
        double[] prob = new double[numberValidValues];
        // Validate the frequency entries.
        for (int i = 0; i < frequencies.length; i++) {
            // Frequencies are percents, limited to 1.0E-6 through 99.999. Equal neighbours pass;
            // only a decrease is rejected.
            if (frequencies[i] > 99.999) {
                String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooLarge").format(frequencies[i]);
                throw new GfaException(msg);
            }
            if (frequencies[i] < 1.0E-6) {
                String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyTooSmall").format(frequencies[i]);
                throw new GfaException(msg);
            }
            if (i > 0 && frequencies[i - 1] > frequencies[i]) {
                String msg = GFAI18n.getI18n("Gfa.Combination.Error.FrequencyNotMonotonic").getText();
                throw new GfaException(msg);
            }
        }

        //Fill the arrays of prob and values, skipping missing ordinates
        //(e.g. a blank row inserted in to the GFA table)
        int count = 0;
        for (int i = 0; i < ordinates.length; i++){
            if (!RMAConst.isUndefinedValue(ordinates[i])){
               // Percent becomes probability here, so 1.0 becomes 0.01.
               prob[count] = frequencies[i] / 100.0;
               values[count] = ordinates[i];
               count++;
            }
        }

        OrderStatsLimit osLimit = new OrderStatsLimit();

        PairedValueFunction freqCurve = new PairedValueFunction();
        freqCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);

        freqCurve.setArrays(prob,values);
	    int paramID = getParameterID();
        // Order-statistics limits are only defined here for flow or stage. Any other parameter is
        // an error.
        if (paramID ==  Parameter.PARAMID_FLOW) {
		    osLimit.setIsFlow(true);
        } else if (paramID ==  Parameter.PARAMID_STAGE) {
            osLimit.setIsStage(true);
        } else {
            String msg = GFAI18n.getI18n("Gfa.Combination.Error.InvalidOSParameter").getText();
            throw new GfaException(msg);
        }

        osLimit.setInputFrequencyCurve(freqCurve);

        if (RMAConst.isUndefinedValue(nYears)) {
            String msg = GFAI18n.getI18n("Gfa.Combination.Error.UndefinedYearsOfRecord").getText();
            throw new GfaException(msg);
        }
        if (nYears < 5) {
            String msg = GFAI18n.getI18n("Gfa.Combination.Error.YearsLessThanFive").getText();
            throw new GfaException(msg);
        }

        osLimit.setEquivalentYearsOfRecord(nYears);
        // Limits are requested at the same non-missing probabilities that define the input curve.
        osLimit.setDesiredProbabilities(prob);
	    osLimit.setLowerConfidenceLevel(getLowerConfidenceLevel());
	    osLimit.setUpperConfidenceLevel(getUpperConfidenceLevel());

        PairedValueFunction upperCurve = osLimit.getUpperConfidenceCurve();
        PairedValueFunction lowerCurve = osLimit.getLowerConfidenceCurve();

        // Interpolate the computed confidence values at the frequencies
        // in the graphical table.
        for (int i = 0; i < frequencies.length; i++) {
            // The confidence arrays are not allocated here, so they must already be at least as
            // long as the frequencies. A missing row keeps the missing marker.
            if (RMAConst.isUndefinedValue(ordinates[i])) {
                _lowerConfidenceValue[i] = Double.NEGATIVE_INFINITY;
                _upperConfidenceValue[i] = Double.NEGATIVE_INFINITY;
            } else {
                _lowerConfidenceValue[i] = lowerCurve.interpolateY(frequencies[i] / 100.0);
                _upperConfidenceValue[i] = upperCurve.interpolateY(frequencies[i] / 100.0);
            }
        }
        // Success always returns 0; every failure throws.
        return 0;
    }

    /**
     * Compute the confidence limit values for the volume over duration frequency curve
     */
    protected int computeVolDurConfidenceValues() throws GfaException {

        double[] frequencies = getFrequencies();
        double[] ordinates = getOrdinates();
        int nFreq = frequencies.length;
        // New arrays are created on each call, so the lengths always match the frequency count.
        _upperConfidenceValue = new double[nFreq];
        _lowerConfidenceValue = new double[nFreq];

        // Check that the ordinates are valid; any non-positive or missing
        // ordinates are not allowed if log transforming the data.
        if (checkOrdinates(ordinates) < 0) {
            String message = GFAI18n.getI18n("Gfa.Warning.CannotComputeConfidenceLimits").getText();
            getReport().writeWarning(message);
            for (int i = 0; i < nFreq; i++) {
                _upperConfidenceValue[i] = Double.NaN;
                _lowerConfidenceValue[i] = Double.NaN;
            }
            return -1;
        }

        if (useHighEvents()) {
            // The graphical frequency curve is defined by decreasing probabilities
            // and decreasing ordinates (values). Sort the frequencies into
            // increasing order and the ordinates into decreasing order
            // before using the arrays.
            Arrays.sort(frequencies);
            Arrays.sort(ordinates);
            Util.reverseOrder(ordinates);
        } else {
            Arrays.sort(frequencies);
            Arrays.sort(ordinates);
        }

        /* Now compute mean, standard deviation and skew. */
        double mean = computeMean(frequencies, ordinates);
        setMean(mean);
        double stdDev = computeStandardDeviation(mean, frequencies, ordinates);
        setStandardDeviation(stdDev);
        // A graphical curve has no fitted skew.
        setSkew(Double.NaN);

        double sd2 = Math.pow(stdDev, 2.0);
        // The event count is used here, not the equivalent years of record.
        int nYears = getNumberEvents();
        double upperDeviate = StandardNormalDistribution.getDeviate(getUpperConfidenceLevel());
        double lowerDeviate = StandardNormalDistribution.getDeviate(getLowerConfidenceLevel());

        // Compute the upper and lower confidence values
        for (int i = 0; i < nFreq; i++) {
            double x = ordinates[i];
            if (_useLogTransform) {
                x = Util.log10(x);
            }
            double z = (x - mean) / stdDev;
            // Standard error s*sqrt(1/n + z^2/(2n)). With s = 0.2, n = 50 and z = 1: 0.0008 +
            // 0.0004 = 0.0012, sqrt 0.0346.
            double sX = Math.sqrt(
                                  sd2 / nYears
                                     + Math.pow(z, 2.0) * sd2 / (2 * nYears)
                                 );
            // This is computed in log space when transforming. For example, x = 3.0, sX = 0.0346
            // and deviate 1.645 give 3.057, which is 10^3.057 ≈ 1140.
            double value = x + sX * upperDeviate;
            if (_useLogTransform) {
                value = Math.pow(10.0, value);
            }
            _upperConfidenceValue[i] = value;
            value = x + sX * lowerDeviate;
            if (_useLogTransform) {
                value = Math.pow(10.0, value);
            }
            _lowerConfidenceValue[i] = value;
        }
        return 0;
    }

    /**
     * Compute the mean of a volume given over duration
     * frequency curve. Assume a linear interpolation between plotting positions.
     */
    private double computeMean(double[] frequencies, double[] ordinates) {
        int nPoints = frequencies.length;
        double y2 = 0.0;
        double sum = 0.0;

        // Initialize p1, y1.
        double p1;
        // The integral starts at the probability bound before the first point, 0 when frequencies
        // ascend and 1 otherwise. At least two points are required. For 10, 50, 90 percent with
        // values 1, 2, 3: 0.1 + 0.6 + 1.0, plus a tail of 0.3, gives a mean of 2.0.
        if (frequencies[1] > frequencies[0]) {
            p1 = 0.0;
        } else {
            p1 = 1.0;
        }
        double y1 = ordinates[0];
        if (_useLogTransform) {
            y1 = Util.log10(y1);
        }

        // Compute the mean using the trapezoidal rule
        // (integrating the trapezoids between each pair of ordinates).
        for (int i = 0; i < nPoints; i++) {
            double p2 = frequencies[i] / 100.0;
            y2 = ordinates[i];
            if (_useLogTransform) {
                y2 = Util.log10(y2);
            }
            // The first step pairs the first value with itself, so the span from the bound to the
            // first point is a rectangle.
            sum += 0.5 * (y2 + y1) * Math.abs(p2 - p1);
            p1 = p2;
            y1 = y2;
        }

        double p2;
        if (frequencies[nPoints - 1] > frequencies[nPoints - 2]) {
            p2 = 1.0;
        } else {
            p2 = 0.0;
        }
        // The tail from the last point to the far bound uses the last value flat.
        sum += y2 * Math.abs(p2 - p1);
        return (sum);
    }

    /**
     * Compute the standard deviation of a volume over duration
     * curve. Assume a linear interpolation between plotting positions.
     */
    private double computeStandardDeviation(double mean, double[] frequencies, double[] ordinates) {

        int nPoints = frequencies.length;
        double y2 = 0.0;
        double sum = 0.0;

        // Initialize p1, y1.
        double p1;
        if (frequencies[1] > frequencies[0]) {
            p1 = 0.0;
        } else {
            p1 = 1.0;
        }
        double y1 = ordinates[0];
        if (_useLogTransform) {
            y1 = Util.log10(y1);
        }

        // Compute the standard deviation using an approximation of the integral
        // using rectangles:
        //  sd = sqrt( integrate{ (x-mean)^2 } ) . Assume linear interpolation
        // between plotting positions.
        for (int i = 0; i < nPoints; i++) {
            double p2 = frequencies[i] / 100.0;
            double dp = Math.abs(p2 - p1);
            y2 = ordinates[i];
            if (_useLogTransform) {
                y2 = Util.log10(y2);
            }
            double yAvg = 0.5 * (y1 + y2);
            // Segment midpoint deviation squared, times width. With the same data and mean 2: 0.1
            // + 0.1 + 0.1, plus a tail of 0.1, gives 0.4, so sd ≈ 0.632.
            sum += dp * Math.pow(yAvg - mean, 2.0);
            p1 = p2;
            y1 = y2;
        }

        double p2;
        if (frequencies[nPoints - 1] > frequencies[nPoints - 2]) {
            p2 = 1.0;
        } else {
            p2 = 0.0;
        }
        double dp = Math.abs(p2 - p1);
        double yAvg = y2;
        sum += dp * Math.pow(yAvg - mean, 2.0);
        return (Math.sqrt(sum));
    }

    /**
     * Write computed frequency curve values and the confidence limits to the DSS file
     */
    @Override
    public void writeToDss() {

        PairedDataContainer pdc = prepareContainer();

        // Override some values from GfaCurve:
        if (getProbabilityAxisType().equals(AxisScaleType.LOG_PROBABILITY)) {
            pdc.xunits = "";
        }

        NumberFormat form = NumberFormat.getInstance();
        // The format follows the default locale. A level of 0.95 gives "95 Percent Confidence
        // Limit".
        form.setMaximumFractionDigits(1);
        pdc.labelsUsed = true;
        pdc.numberCurves = 3;

        pdc.labels = new String[3];
        pdc.labels[0] = "Graphical Curve";
        pdc.labels[1] = form.format(100.0 * _upperConfidenceLevel) + " Percent Confidence Limit";
        pdc.labels[2] = form.format(100.0 * _lowerConfidenceLevel) + " Percent Confidence Limit";

        // The row order must match the labels above (curve, upper, lower), and the row count must
        // match numberCurves.
        double[][] yOrdinates = {_computedValue, _upperConfidenceValue, _lowerConfidenceValue};
        pdc.yOrdinates = yOrdinates;

        HecPairedData pairedData = new HecPairedData();
        pairedData.setDSSFileName(getDssFileName());
        pairedData.write(pdc);
    }
}
