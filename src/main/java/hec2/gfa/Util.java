package hec2.gfa;

import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.stats.PearsonType3Distribution;
import hec2.gfa.stats.StandardNormalDistribution;
import hec2.gfa.stats.Statlib;

import java.text.NumberFormat;

import rma.util.RMAConst;

/**
  * Utility class
  *
  */
public class Util {

    /**
     * Round a number to a specified number of significant digits
     * @param value The number to be rounded
     * @param nSig The number of significant digits
     * @return The rounded value
     */
    public static double round(double value, int nSig) {

        // Check for positive number of significant digits
        if (nSig > 0) {
            // The sign is split off so the logarithm sees a positive value, and it is restored
            // after rounding.
            int     sign = 1;
            if (value < 0) sign = -1;
            value = Math.abs(value);
            // Check zero value
            if (value > 0) {
                // Determine log base 10 of the number
                int     nPlace = (int)Math.floor(Math.log(value) / Math.log(10)) + 1;
                // nPlace becomes the power of ten at the last kept digit. Example: 1234.5 with
                // nSig 2 gives floor(3.09) + 1 = 4, then 4 - 2 = 2, so 1234.5 / 100 = 12.345
                // rounds to 12 and 1200 is returned. For -0.0567 with nSig 2, nPlace is -1 - 2 =
                // -3, giving -0.057.
                nPlace = nPlace - nSig;
                // Math.rint rounds halves to the even neighbour, so 12.5 becomes 12 and 13.5
                // becomes 14.
                value = Math.rint(value / Math.pow(10., nPlace));
                value = sign * value * Math.pow(10., nPlace);
            }
        }
        // With nSig <= 0, a zero or a NaN, the value comes back unrounded.
        return value;
    }

    /**
     * Calculate the log base 10
     * @param value the value
     * @return The log base 10
     */
    public static double log10(double value) {
        // Zero gives negative infinity and a negative input gives NaN, as with Math.log.
        return Math.log(value) / Math.log(10);
    }

    /**
     * Format a number
     * @param value The number to be formatted
     * @param digits The number of decimal digits
     * @return The formatted number
     */
    public static String format(double value, int digits) {
        // NaN is returned as the text "NaN" rather than the locale's NaN symbol from NumberFormat.
        if (Double.isNaN(value)) {
            return Double.toString(value);
        }
        // The default locale and grouping apply, so 1234.5 with digits 2 gives "1,234.50" in a US
        // locale and "1.234,50" in a German one. Extra digits are rounded half-even.
        NumberFormat form = NumberFormat.getInstance();
        form.setMinimumFractionDigits(digits);
        form.setMaximumFractionDigits(digits);
        return form.format(value);
    }

    /**
     * Reverse the order of an array
     * @param array The array
     */
    public static void reverseOrder(double[] array) {
        // Reverses in place. With an odd length the middle element stays put, and an empty array
        // is left as is.
        int     n = array.length;
        for (int i = 0; i < n / 2; i ++) {
            int     j = n - 1 - i;
            double  temp = array[j];
            array[j] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Return the maximum precision of the elements of an array
     * @param array The array
     * @param maxPrecision The maximum possible precision
     * @return The maximum precision
     */
    public static int getPrecision(double[] array, int maxPrecision) {
        // An empty array yields 0.
        int     precision = 0;
        for (int i = 0; i < array.length; i ++) {
            precision = Math.max(precision, getPrecision(array[i], maxPrecision));
        }
        return precision;
    }

    /**
     * Return the number of digits to the right of the decimal point
     * @param value The value to be tested
     * @param maxPrecision The maximum possible precision
     * @return The number of digits of precision
     */
    public static int getPrecision(double value, int maxPrecision) {
        int     precision = 0;
        int     factor = 1;
        if (!RMAConst.isUndefinedValue(value)) {
            // Scales by 10, 100, ... until the scaled value is whole. For example, 2.25 gives 22.5
            // and then 225, so the result is 2. The count starts at 1, so a whole number such as
            // 5.0 reports 1. Undefined values and maxPrecision <= 0 report 0.
            for (int i = 1; i <= maxPrecision; i ++) {
                factor = factor * 10;
                precision = i;
                if ((int)(value * factor) == (value * factor)) {
                    break;
                }
            }
        }
        return precision;
    }

    /**
     * Compute ordinates on a frequency curve for given percent chance exceedances
     * @param curve The frequency curve
     * @param percentExceedance The percent chance exceedances
     * @return The ordinates (flow values)
     */
    public static double[] computeOrdinates(FrequencyCurve curve, double[] percentExceedance) {

        // Get frequency curve attributes
        double  mean = curve.getMean();
        double  stdDev = curve.getStandardDeviation();
        double  skew = curve.getSkew();

        // Determine the range of allowed frequencies
        double  minFreq = 100.;
        // Frequencies are in percent and are compared directly with percentExceedance. The bounds
        // start inverted, so an empty frequency list leaves no point in range.
        double  maxFreq = 0.;
        double[] freq = curve.getFrequencies();
        for (int i = 0; i < freq.length; i ++) {
            double  freqValue = freq[i];
            minFreq = Math.min(minFreq, freqValue);
            maxFreq = Math.max(maxFreq, freqValue);
        }
        // The 1e-8 margin admits requested values that differ from an end frequency only by
        // floating-point noise.
        minFreq = minFreq - 1.e-08;
        maxFreq = maxFreq + 1.e-08;

        // Create the point arrays
        int     numberPoints = percentExceedance.length;
        double[] ordinate = new double[numberPoints];

        boolean useLogTransform = curve.useLogTransform();
        boolean useHighEvents = curve.useHighEvents();

        // Loop on frequencies
        for (int i = 0; i < numberPoints; i ++) {

            // Points outside the curve's frequency range get NEGATIVE_INFINITY instead of an
            // extrapolated value.
            if (minFreq <= percentExceedance[i] && percentExceedance[i] <= maxFreq) {

                // Get the probability and standard normal deviate
                double  probability = percentExceedance[i] / 100.;
                double  deviate = StandardNormalDistribution.getDeviate(probability);
                // Without high events the sign of the normal deviate is flipped, so the curve is
                // read from the other tail.
                if (!useHighEvents) {
                    probability = 1. - probability;
                    deviate = -deviate;
                }

                // Get the Pearson Type III deviate and ordinate
                double  pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
                double  x = mean + pt3Deviate * stdDev;
                // With the log transform the statistics are in log10 units. Mean 3, deviate 2.0
                // and stdDev 0.25 give x = 3.5, so 10^3.5 ≈ 3162.
                if (useLogTransform) {
                    x = Math.pow(10, x);
                }
                ordinate[i] = x;

            } else {

                // Value is out of allowed frequency range
                ordinate[i] = Double.NEGATIVE_INFINITY;
            }
        }
        return ordinate;
    }

    /**
     * Compute confidence values on a frequency curve for given percent chance exceedances
     * @param curve The frequency curve
     * @param confidenceLevel The confidence level
     * @param percentExceedance The percent chance exceedances
     * @return The ordinates (flow values)
     */
    public static double[] computeConfidenceValues(FrequencyCurve curve, double confidenceLevel, double[] percentExceedance) {

        // Get frequency curve attributes
        double  mean = curve.getMean();
        double  stdDev = curve.getStandardDeviation();
        double  skew = curve.getSkew();

        // Determine the range of allowed frequencies
        double  minFreq = 100.;
        double  maxFreq = 0.;
        double[] freq = curve.getFrequencies();
        for (int i = 0; i < freq.length; i ++) {
            double  freqValue = freq[i];
            minFreq = Math.min(minFreq, freqValue);
            maxFreq = Math.max(maxFreq, freqValue);
        }
        minFreq = minFreq - 1.e-08;
        maxFreq = maxFreq + 1.e-08;

        // Create the point arrays
        int     numberPoints = percentExceedance.length;
        double[] confidenceValue = new double[numberPoints];

        // Create our special functions object
        boolean useLogTransform = curve.useLogTransform();
        boolean useHighEvents = curve.useHighEvents();
        int     numberEvents = curve.getNumberEvents();
        // One Statlib is shared by every point in the loop.
        Statlib statlib = new Statlib();

        // Loop on frequencies
        for (int i = 0; i < numberPoints; i ++) {

            // Points outside the range are never written and keep the array default 0.0, whereas
            // computeOrdinates stores NEGATIVE_INFINITY for them.
            if (minFreq <= percentExceedance[i] && percentExceedance[i] <= maxFreq) {

                // Get the probability and standard normal deviate
                double  probability = percentExceedance[i] / 100.;
                double  deviate = StandardNormalDistribution.getDeviate(probability);
                if (!useHighEvents) {
                    probability = 1. - probability;
                    deviate = -deviate;
                }

                // Get the Pearson Type III deviate and ordinate
                double  pt3Deviate = PearsonType3Distribution.getDeviate(deviate, skew);
                // When numberEvents <= 0, in-range points get NaN instead of limits.
                if (numberEvents > 0) {
                    Statlib.ConfidenceLimit limits = statlib.confidenceDeviates(numberEvents, pt3Deviate, confidenceLevel);
                    double  x;
                    // A level below 0.5 takes the upper limit deviate and any other level takes
                    // the lower one. For example, 0.05 uses upperLimit and 0.95 uses lowerLimit.
                    if (confidenceLevel < 0.5) {
                        x = mean + limits.upperLimit * stdDev;
                    } else {
                        x = mean + limits.lowerLimit * stdDev;
                    }
                    // This is the same back-transform from log10 units as in computeOrdinates.
                    if (useLogTransform) {
                        x = Math.pow(10, x);
                    }
                    confidenceValue[i] = x;

                } else {

                    // No events
                    confidenceValue[i] = Double.NaN;
                }
            }
        }
        return confidenceValue;
    }

}
