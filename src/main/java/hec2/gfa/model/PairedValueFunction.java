/*
 * Models y as a function of x using two equal-length double arrays. The arrays are filled either
 * directly through setArrays or point by point through addPair; added pairs are copied into the
 * arrays the next time a getter sees the dirty flag. setArrays records, for each axis, its
 * direction and whether it is monotonic, and clears the cached log10 and normal-deviate copies.
 * The interpolation and range methods require a monotonic axis, reverse both arrays together into
 * ascending order, and then interpolate in the space set by each axis's scale type. Curve data
 * moves through an HEC-DSS file, while the XML save and load keep only where it lives.
 */
package hec2.gfa.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.model.Interpolate;
import hec.model.ValuePair;

import hec2.gfa.stats.StandardNormalDistribution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * PairedValueFunction is a container for a set of pairs of xy values that models a mathematical relation between two variables y and x.
 */
public class PairedValueFunction {

    /**
     * Starts with empty arrays and linear axes; the pair list and the DSS pathname stay null until
     * getPairList or getDssPathname creates them.
     */
    public PairedValueFunction() {
        _xArray = new double[0];
        _yArray = new double[0];
        _isPairListDirty = false;
        _xAxisScaleType = AxisScaleType.LINEAR;
        _yAxisScaleType = AxisScaleType.LINEAR;
    }

    /**
     * Copies the source's arrays rather than its pair list, so getXArray first folds any pending
     * source pairs in and the copy starts with nothing pending. The pathname comes from the
     * source's string, whose C part getDssPathname fills in if it was empty.
     */
    public PairedValueFunction(PairedValueFunction relation) {
        _pairList = new ArrayList<>();
        _isPairListDirty = false;
        _dssFileName = relation.getDssFileName();
        _dssPathname = new DSSPathname(relation.getDssPathname());
        _xParameterName = relation.getXParameterName();
        _yParameterName = relation.getYParameterName();
        _xUnits = relation.getXUnits();
        _yUnits = relation.getYUnits();
        _xAxisScaleType = relation.getXAxisScaleType();
        _yAxisScaleType = relation.getYAxisScaleType();
        setArrays(relation.getXArray(), relation.getYArray());
    }

    private boolean isPairListDirty() {
        return _isPairListDirty;
    }

    /**
     * Only appends; the next getter that sees the dirty flag replaces both arrays with the whole
     * pair list, which discards any values set earlier through setArrays.
     */
    public void addPair(double xValue, double yValue) {
        getPairList().add(new ValuePair(xValue, yValue));
        _isPairListDirty = true;
    }

    private List<ValuePair> getPairList() {
        if (_pairList == null) {
            _pairList = new ArrayList<>();
        }
        return _pairList;
    }

    /**
     * Sets the x and y values, truncated to the shorter of the two arrays, and determines their ordering.
     *
     * @param xValues
     * @param yValues
     */
    public void setArrays(double[] xValues, double[] yValues) {

        boolean isMonotonic;

        // A null for either argument empties both arrays and marks both axes as neither increasing
        // nor monotonic, so both interpolation methods then return negative infinity.
        if (xValues == null || yValues == null) {
            _xArray = new double[0];
            setIsXIncreasing(false);
            setIsXMonotonic(false);
            _yArray = new double[0];
            setIsYIncreasing(false);
            setIsYMonotonic(false);
        } else {

            // Extra values in the longer array are dropped; for example, 5 x values and 3 y values
            // keep the first 3 of each.
            int length = Math.min(xValues.length, yValues.length);

            _xArray = new double[length];
            if (_xArray.length > 0) {
                System.arraycopy(xValues, 0, _xArray, 0, length);
            }
            // Fewer than two points give no direction, so the axis counts as non-monotonic and
            // interpolation along it is refused.
            if (length < 2) {
                setIsXIncreasing(false);
                setIsXMonotonic(false);
            } else {
                isMonotonic = true;
                // The direction comes from the end points alone, and the loop then checks that no
                // step goes the other way, allowing equal neighbours. For example, {1, 2, 2, 5} is
                // increasing and monotonic, while {1, 3, 2, 5} is increasing but not monotonic.
                if (_xArray[0] < _xArray[length - 1]) {
                    setIsXIncreasing(true);
                    for (int i = 1; i < length; ++i) {
                        if (_xArray[i - 1] > _xArray[i]) {
                            isMonotonic = false;
                        }
                    }
                } else {
                    // When the first value is not below the last, including when they are equal,
                    // the axis counts as decreasing, so {4, 4, 4} is monotonic but not increasing.
                    setIsXIncreasing(false);
                    for (int i = 1; i < length; ++i) {
                        if (_xArray[i - 1] < _xArray[i]) {
                            isMonotonic = false;
                        }
                    }
                }
                setIsXMonotonic(isMonotonic);
            }

            _yArray = new double[length];
            if (_yArray.length > 0) {
                System.arraycopy(yValues, 0, _yArray, 0, length);
            }
            if (length < 2) {
                setIsYIncreasing(false);
                setIsYMonotonic(false);
            } else {
                isMonotonic = true;
                if (_yArray[0] < _yArray[length - 1]) {
                    setIsYIncreasing(true);
                    for (int i = 1; i < length; ++i) {
                        if (_yArray[i - 1] > _yArray[i]) {
                            isMonotonic = false;
                        }
                    }
                } else {
                    setIsYIncreasing(false);
                    for (int i = 1; i < length; ++i) {
                        if (_yArray[i - 1] < _yArray[i]) {
                            isMonotonic = false;
                        }
                    }
                }
                setIsYMonotonic(isMonotonic);
            }
        }
        // The cached transforms were built from the previous values and order, so they are dropped
        // here and rebuilt lazily on the next read.
        resetLogs();
        resetDeviates();
    }

    private void resetLogs() {
        _xLogs = null;
        _yLogs = null;
    }

    private void resetDeviates() {
        _xDeviates = null;
        _yDeviates = null;
    }

    /**
     * Does not refresh from the pair list; every caller in this class reaches it only after
     * isXMonotonic, isYMonotonic or an explicit rebuild, so the flags already match the pairs.
     */
    private boolean isXIncreasing() {
        return _isXIncreasing;
    }

    private void setIsXIncreasing(boolean isIncreasing) {
        _isXIncreasing = isIncreasing;
    }

    private boolean isYIncreasing() {
        return _isYIncreasing;
    }

    private void setIsYIncreasing(boolean isIncreasing) {
        _isYIncreasing = isIncreasing;
    }

    /**
     * Rebuilds from pending pairs first so the flag describes the current data.
     */
    private boolean isXMonotonic() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        return _isXMonotonic;
    }

    private void setIsXMonotonic(boolean isMonotonic) {
        _isXMonotonic = isMonotonic;
    }

    private boolean isYMonotonic() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        return _isYMonotonic;
    }

    private void setIsYMonotonic(boolean isMonotonic) {
        _isYMonotonic = isMonotonic;
    }

    /**
     * Copies the pairs in insertion order and passes them through setArrays so that the direction
     * flags and the caches follow the new data.
     */
    private void updatePairedArrays() {
        List<ValuePair> pairList;
        int pairCount;
        double[] xValues;
        double[] yValues;
        Iterator<ValuePair> iter;
        ValuePair pair;
        int index;

        pairList = getPairList();
        pairCount = pairList.size();
        xValues = new double[pairCount];
        yValues = new double[pairCount];
        iter = pairList.iterator();
        index = 0;
        while (iter.hasNext()) {
            pair = iter.next();
            xValues[index] = pair.xval;
            yValues[index] = pair.yval;
            ++index;
        }
        setArrays(xValues, yValues);
        // The list is not emptied, so a later addPair extends the same pairs and the next rebuild
        // includes all of them.
        _isPairListDirty = false;
    }

    /**
     * Returns the cached transform for the axis's scale type, or the raw array otherwise. Callers
     * reverse before calling it, and setArrays has then cleared the caches, so the transform
     * follows the new order.
     */
    private double[] getTransformedX() {

        double[] xValues;

        switch (getXAxisScaleType()) {
            case LOGARITHMIC:
                xValues = getXLogs();
                break;
            case NORMAL_PROBABILITY:
                xValues = getXDeviates();
                break;
            default:
                xValues = getXArray();
                break;
        }
        return xValues;
    }

    private double[] getTransformedY() {
        double[] yValues;

        switch (getYAxisScaleType()) {
            case LOGARITHMIC:
                yValues = getYLogs();
                break;
            case NORMAL_PROBABILITY:
                yValues = getYDeviates();
                break;
            default:
                yValues = getYArray();
                break;
        }
        return yValues;
    }

    /**
     * Determine whether a value of X is within the range of X values for the paired value function
     *
     * @param xValue the value of X for which to determine whether it is in range
     * @return true if the value of X is within the range of X values for the paired value function
     */
    public boolean isInXRange(double xValue) {
        double[] xValues;
        boolean inRange = false;

        // Returns false when x is not monotonic, including for fewer than two points. Any reversal
        // reorders the stored arrays for every later reader.
        if (isXMonotonic()) {
            if (!isXIncreasing()) {
                reverseArrays();
            }
            // After reversal the ends hold the minimum and maximum; for example, {10, 5, 1}
            // becomes {1, 5, 10}, so 7 is in range.
            xValues = getXArray();
            inRange = xValues[0] <= xValue && xValue <= xValues[xValues.length - 1];
        }
        return inRange;

    }

    /**
     * Interpolate a value of X for a given value of Y
     *
     * @param yValue the value of Y for which to interpolate a value of X
     * @return the interpolated value of X
     */
    public double interpolateX(double yValue) {

        // Negative infinity is returned when y is not monotonic, including for fewer than two
        // points.
        double xValue = Double.NEGATIVE_INFINITY;
        double[] xValues;
        double[] yValues;

        if (isYMonotonic()) {
            // Reversing before the transforms makes the y table ascend; both arrays move together,
            // so each x stays paired with its y.
            if (!isYIncreasing()) {
                reverseArrays();
            }
            xValues = getTransformedX();
            yValues = getTransformedY();
            // Moves the query into the same space as the table: log10 for a logarithmic axis, and
            // for a probability axis the percentage divided by 100 and turned into a deviate, so
            // 50 becomes getDeviate(0.5).
            switch (getYAxisScaleType()) {
                case LOGARITHMIC:
                    yValue = Math.log10(yValue);
                    break;
                case NORMAL_PROBABILITY:
                    yValue = StandardNormalDistribution.getDeviate(yValue / 100.0);
                    break;
                default:
                    // linear y axis - do nothing
                    break;
            }
            // This is an inverse lookup, with the y values as the abscissa and the x values as the
            // ordinate.
            xValue = Interpolate.linearInterpolate(yValues, xValues, yValue, yValues.length);
            // Maps the result back to x units: on a log axis an interpolated 2.0 becomes 100.0,
            // and on a probability axis a deviate becomes 100 times its exceedance probability.
            switch (getXAxisScaleType()) {
                case LOGARITHMIC:
                    xValue = Math.pow(10., xValue);
                    break;
                case NORMAL_PROBABILITY:
                    xValue = 100.0 * StandardNormalDistribution.getExceedanceProbability(xValue);
                    break;
                default:
                    // linear x axis - do nothing.
                    break;
            }
        }
        return xValue;
    }

    /**
     * Interpolate a value of Y for a given value of X
     *
     * @param xValue the value of X for which to interpolate a value of y
     * @return the interpolated value of Y
     */
    public double interpolateY(double xValue) {

        // Mirror of interpolateX with the axes swapped; negative infinity means x is not
        // monotonic.
        double yValue = Double.NEGATIVE_INFINITY;
        double[] xValues;
        double[] yValues;

        if (isXMonotonic()) {
            if (!isXIncreasing()) {
                reverseArrays();
            }
            xValues = getTransformedX();
            yValues = getTransformedY();
            switch (getXAxisScaleType()) {
                case LOGARITHMIC:
                    xValue = Math.log10(xValue);
                    break;
                case NORMAL_PROBABILITY:
                    xValue = StandardNormalDistribution.getDeviate(xValue / 100.0);
                    break;
                default:
                    // linear x axis - do nothing
                    break;
            }
            // The x values ascend at this point because of the reversal above, and the query has
            // been transformed into the same space as the table.
            yValue = Interpolate.linearInterpolate(xValues, yValues, xValue, xValues.length);
            switch (getYAxisScaleType()) {
                case LOGARITHMIC:
                    yValue = Math.pow(10., yValue);
                    break;
                case NORMAL_PROBABILITY:
                    yValue = 100.0 * StandardNormalDistribution.getExceedanceProbability(yValue);
                    break;
                default:
                    // linear y axis - do nothing.
                    break;
            }
        }
        return yValue;
    }

    /**
     * Built once per array content and reused until setArrays clears it.
     */
    private double[] getXDeviates() {
        if (_xDeviates == null) {
            double[] xArray = getXArray();
            _xDeviates = getDeviates(xArray);
        }
        return _xDeviates;
    }

    private double[] getYDeviates() {
        if (_yDeviates == null) {
            double[] yArray = getYArray();
            _yDeviates = getDeviates(yArray);
        }
        return _yDeviates;
    }

    private double[] getDeviates(double[] values) {
        double[] deviates = new double[values.length];
        double prob;
        double z;

        for (int i = 0; i < values.length; ++i) {
            // Values are percentages, and only those strictly between 0 and 100 give |z| < 1 and a
            // finite deviate; for example, 50 gives p = 0.5 and z = 0. A NaN value fails all three
            // tests and leaves the deviate at 0.0.
            prob = values[i] / 100.0;
            z = 2.0 * prob - 1.0;
            if (Math.abs(z) < 1.0) {
                deviates[i] = StandardNormalDistribution.getDeviate(prob);
            } else if (z > 0.0) {
                if (_deviateLimit > 0.0) {
                    deviates[i] = -_deviateLimit;
                } else {
                    deviates[i] = Double.NEGATIVE_INFINITY;
                }
            } else if (z < 0.0) {
                if (_deviateLimit > 0.0) {
                    deviates[i] = _deviateLimit;
                } else {
                    deviates[i] = Double.POSITIVE_INFINITY;
                }
            }
        }
        return deviates;
    }

    /**
     * Math.log10 gives negative infinity for 0 and NaN for negative values, and these go unchanged
     * into the interpolation table.
     */
    private double[] getXLogs() {
        if (_xLogs == null) {
            double[] xArray = getXArray();
            double[] logs = new double[xArray.length];
            for (int i = 0; i < xArray.length; ++i) {
                logs[i] = Math.log10(xArray[i]);
            }
            _xLogs = logs;
        }
        return _xLogs;
    }

    private double[] getYLogs() {
        if (_yLogs == null) {
            double[] yArray = getYArray();
            double[] logs = new double[yArray.length];
            for (int i = 0; i < yArray.length; ++i) {
                logs[i] = Math.log10(yArray[i]);
            }
            _yLogs = logs;
        }
        return _yLogs;
    }

    /**
     * Returns the internal array, not a copy, so a caller that writes into it changes this
     * function's data without updating the flags or the caches.
     */
    public double[] getXArray() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        return _xArray;
    }

    /**
     * Returns a copy. The reversal depends only on whether the first x is below the last, so a
     * non-monotonic x is flipped as a whole rather than sorted, and the stored arrays stay
     * flipped.
     */
    public double[] getDecreasingXArray() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        if (isXIncreasing()) {
            reverseArrays();
        }
        return copyArray(getXArray());
    }

    public double[] getYArray() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        return _yArray;
    }

    public double[] getIncreasingYArray() {
        // if necessary update
        if (isPairListDirty()) {
            updatePairedArrays();
        }
        if (!isYIncreasing()) {
            reverseArrays();
        }
        return copyArray(getYArray());
    }

    private double[] copyArray(double[] array) {
        double[] a = new double[array.length];
        System.arraycopy(array, 0, a, 0, array.length);
        return a;
    }

    /**
     * Scans the raw values, so the result does not depend on their order or monotonicity; an empty
     * function gives negative infinity.
     */
    public double getMaximumX() {
        double maxX = Double.NEGATIVE_INFINITY;
        double[] x = getXArray();
        int i;
        if (x.length > 0) {
            maxX = x[0];
            for (i = 1; i < x.length; ++i) {
                maxX = Math.max(maxX, x[i]);
            }
        }
        return maxX;
    }

    /**
     * Also gives negative infinity when empty, the same as the maximum getters.
     */
    public double getMinimumX() {
        double minX = Double.NEGATIVE_INFINITY;
        double[] x = getXArray();
        int i;
        if (x.length > 0) {
            minX = x[0];
            for (i = 1; i < x.length; ++i) {
                minX = Math.min(minX, x[i]);
            }
        }
        return minX;
    }

    public double getMaximumY() {
        double maxY = Double.NEGATIVE_INFINITY;
        double[] y = getYArray();
        int i;
        if (y.length > 0) {
            maxY = y[0];
            for (i = 1; i < y.length; ++i) {
                maxY = Math.max(maxY, y[i]);
            }
        }
        return maxY;
    }

    public double getMinimumY() {
        double minY = Double.NEGATIVE_INFINITY;
        double[] y = getYArray();
        int i;
        if (y.length > 0) {
            minY = y[0];
            for (i = 1; i < y.length; ++i) {
                minY = Math.min(minY, y[i]);
            }
        }
        return minY;
    }

    /**
     * Swaps the internal arrays in place and then passes them to setArrays, which copies them,
     * recomputes both direction flags and clears the caches. With an odd length the middle pair
     * stays put, so {1, 2, 3} becomes {3, 2, 1}.
     */
    private void reverseArrays() {
        double[] xArray = getXArray();
        double[] yArray = getYArray();
        int length = xArray.length;
        int count = length / 2;
        double t;

        for (int i = 0; i < count; ++i) {
            t = xArray[i];
            xArray[i] = xArray[length - 1 - i];
            xArray[length - 1 - i] = t;
            t = yArray[i];
            yArray[i] = yArray[length - 1 - i];
            yArray[length - 1 - i] = t;
        }
        setArrays(xArray, yArray);
    }

    /**
     * A null name is replaced by an empty string and stored, so writeToDss and the pathname
     * builder never receive null; the unit getters below work the same way.
     */
    public String getXParameterName() {
        if (_xParameterName == null) {
            _xParameterName = "";
        }
        return _xParameterName;
    }

    public void setXParameterName(String name) {
        _xParameterName = name;
    }

    public String getYParameterName() {
        if (_yParameterName == null) {
            _yParameterName = "";
        }
        return _yParameterName;
    }

    public void setYParameterName(String name) {
        _yParameterName = name;
    }

    public String getXUnits() {
        if (_xUnits == null) {
            _xUnits = "";
        }
        return _xUnits;
    }

    public void setXUnits(String units) {
        _xUnits = units;
    }

    public String getYUnits() {
        if (_yUnits == null) {
            _yUnits = "";
        }
        return _yUnits;
    }

    public void setYUnits(String units) {
        _yUnits = units;
    }

    private String getDssFileName() {
        return _dssFileName;
    }

    public void setDssFileName(String fileName) {
        _dssFileName = fileName;
    }

    /**
     * A default pathname is created on first use, and an empty C part is filled with the x and y
     * parameter names joined by a hyphen, so Flow and Stage give Flow-Stage. The filled value is
     * stored, so renaming a parameter afterwards does not change it.
     */
    public String getDssPathname() {
        if (_dssPathname == null) {
            _dssPathname = new DSSPathname();
        }
        if (_dssPathname.cPart().length() == 0) {
            _dssPathname.setCPart(getXParameterName() + "-" + getYParameterName());
        }
        return _dssPathname.toString();
    }

    public void setDssPathname(String pathname) {
        if (_dssPathname == null) {
            _dssPathname = new DSSPathname();
        }
        _dssPathname.setPathname(pathname);
    }

    /**
     * A limit of zero or less, which is the default, makes 0 and 100 percent map to infinite
     * deviates.
     */
    public void setDeviateLimit(double limit) {
        _deviateLimit = limit;
    }

    public AxisScaleType getXAxisScaleType() {
        return _xAxisScaleType;
    }

    public void setXAxisScaleType(AxisScaleType scaleType) {
        _xAxisScaleType = scaleType;
    }

    public AxisScaleType getYAxisScaleType() {
        return _yAxisScaleType;
    }

    public void setYAxisScaleType(AxisScaleType scaleType) {
        _yAxisScaleType = scaleType;
    }

    /**
     * Returns the curveLabel.
     *
     * @return String
     */
    public String getCurveLabel() {
        return _curveLabel;
    }

    /**
     * Sets the curveLabel.
     *
     * @param curveLabel The curveLabel to set
     */
    public void setCurveLabel(String curveLabel) {
        _curveLabel = curveLabel;
    }

    /**
     * Writes the current arrays as one curve to the DSS file at the pathname from getDssPathname;
     * the getters rebuild the arrays from any pending pairs first.
     */
    public void writeToDss() {
        PairedDataContainer pdc = new PairedDataContainer();
        double[][] yOrdinates;
        HecPairedData pairedData;

        pdc.fullName = getDssPathname();
        pdc.xparameter = getXParameterName();
        pdc.yparameter = getYParameterName();
        pdc.xunits = getXUnits();
        pdc.yunits = getYUnits();
        // Scale types map to the DSS type codes UNT, LOG and PROB, which readFromDss maps back
        // without regard to case.
        switch (getXAxisScaleType()) {
            case LINEAR:
                pdc.xtype = "UNT";
                break;
            case LOGARITHMIC:
                pdc.xtype = "LOG";
                break;
            case NORMAL_PROBABILITY:
                pdc.xtype = "PROB";
                break;
            default:
                break;
        }
        switch (getYAxisScaleType()) {
            case LINEAR:
                pdc.ytype = "UNT";
                break;
            case LOGARITHMIC:
                pdc.ytype = "LOG";
                break;
            case NORMAL_PROBABILITY:
                pdc.ytype = "PROB";
                break;
            default:
                break;
        }
        pdc.numberCurves = 1;
        String curveLabel = getCurveLabel();
        // A null or empty label writes the curve without labels.
        if (curveLabel == null || curveLabel.length() == 0) {
            pdc.labelsUsed = false;
        } else {
            pdc.labelsUsed = true;
            pdc.labels = new String[1];
            pdc.labels[0] = curveLabel;
        }
        yOrdinates = new double[1][];
        yOrdinates[0] = getYArray();
        pdc.yOrdinates = yOrdinates;
        pdc.xOrdinates = getXArray();
        // setArrays keeps both arrays the same length, so the x count also serves as the y
        // ordinate count.
        pdc.numberOrdinates = pdc.xOrdinates.length;

        pairedData = new HecPairedData();
        pairedData.setDSSFileName(getDssFileName());
        pairedData.write(pdc);
    }

    /**
     * Reads the record at the current pathname. When it holds at least one curve, only the first y
     * curve is kept and is truncated together with x by setArrays. Names, units and scale types
     * are then replaced, along with the label if the record has one. With no curves the data is
     * left as it was, and the container is returned either way.
     */
    public PairedDataContainer readFromDss() {
        PairedDataContainer pdc = new PairedDataContainer();
        HecPairedData pairedData;
        double[] xArray;
        double[] yArray;
        AxisScaleType scaleType;

        pairedData = new HecPairedData();
        pairedData.setDSSFileName(getDssFileName());
        pairedData.setPathname(getDssPathname());
        pairedData.read(pdc);

        // if curve data is present for the requested pathname fill data

        if (pdc.numberCurves > 0) {

            // populate arrays
            xArray = pdc.xOrdinates;
            yArray = pdc.yOrdinates[0];
            setArrays(xArray, yArray);
            setXParameterName(pdc.xparameter);
            setXUnits(pdc.xunits);
            setYParameterName(pdc.yparameter);
            setYUnits(pdc.yunits);
            if (pdc.labelsUsed) {
                setCurveLabel(pdc.labels[0]);
            }
            // Any code other than LOG or PROB, in any case, is read as linear.
            scaleType = AxisScaleType.LINEAR;
            if (pdc.xtype.equalsIgnoreCase("LOG")) {
                scaleType = AxisScaleType.LOGARITHMIC;
            } else if (pdc.xtype.equalsIgnoreCase("PROB")) {
                scaleType = AxisScaleType.NORMAL_PROBABILITY;
            }
            setXAxisScaleType(scaleType);
            scaleType = AxisScaleType.LINEAR;
            if (pdc.ytype.equalsIgnoreCase("LOG")) {
                scaleType = AxisScaleType.LOGARITHMIC;
            } else if (pdc.ytype.equalsIgnoreCase("PROB")) {
                scaleType = AxisScaleType.NORMAL_PROBABILITY;
            }
            setYAxisScaleType(scaleType);
        }
        return pdc;
    }

    /**
     * Stores only the DSS file name and pathname; the curve itself stays in the DSS file and is
     * brought back with readFromDss after loadResultContent.
     */
    void saveResultContent(Element parent) {
        Element frequencyCurve, element;

        frequencyCurve = new Element("PairedValueFunction");
        parent.addContent(frequencyCurve);

        element = new Element("DssFileName");
        element.addContent(getDssFileName());
        frequencyCurve.addContent(element);

        element = new Element("Pathname");
        element.addContent(getDssPathname());
        frequencyCurve.addContent(element);
    }

    /**
     * Looks for the element names that saveResultContent writes; a missing element leaves the
     * current setting unchanged.
     */
    void loadResultContent(Element parent) {
        Element frequencyCurve, element;

        frequencyCurve = parent.getChild("PairedValueFunction");
        if (frequencyCurve != null) {
            element = frequencyCurve.getChild("DssFileName");
            if (element != null) {
                setDssFileName(element.getText());
            }

            element = frequencyCurve.getChild("Pathname");
            if (element != null) {
                setDssPathname(element.getText());
            }
        }
    }

    /**
     * Holds the points from addPair; it is null until first needed and is never emptied.
     */
    private List<ValuePair> _pairList;
    private double[] _xArray;
    private double[] _yArray;
    /**
     * Lazy caches of the log10 values and normal deviates of the arrays, where null means not yet
     * built; setArrays resets all four.
     */
    private double[] _xLogs;
    private double[] _yLogs;
    private double[] _xDeviates;
    private double[] _yDeviates;
    private double _deviateLimit = 0.;
    private AxisScaleType _xAxisScaleType;
    private AxisScaleType _yAxisScaleType;
    /**
     * Written only by setArrays, so these flags describe the current order and change whenever
     * reverseArrays runs.
     */
    private boolean _isXMonotonic;
    private boolean _isYMonotonic;
    private boolean _isXIncreasing;
    private boolean _isYIncreasing;
    /**
     * True from an addPair call until the arrays are rebuilt from the pair list.
     */
    private boolean _isPairListDirty;
    private String _dssFileName;
    private String _curveLabel;
    private String _xParameterName;
    private String _xUnits;
    private String _yParameterName;
    private String _yUnits;
    private DSSPathname _dssPathname;
}
