/*
 * Holds string constants that name the plot lines: the computed curve, confidence limits, expected
 * probability, observed events, outliers, duration curves, volume markers and curve combination.
 * The two volume names end with a space, so any exact comparison against them must include that
 * trailing space.
 */
package hec2.ssp.client;

public class PlotLineNames {

  public static final String CONFIDENCE_LIMITS = "Confidence Limits";
  public static final String EXPECTED_PROBABILITY = "Expected Probability";
  public static final String COMPUTED_CURVE = "Computed Curve";
  public static final String OBSERVED_EVENTS = "Observed Events";
  public static final String LOW_OUTLIER = "Low Outlier";
  public static final String HIGH_OUTLIER = "High Outlier";
  public static final String INTERPOLATED_DURATION_CURVE = "Interpolated Duration Curve";
  public static final String COMPUTED_DURATION_CURVE = "Computed Duration Curve";
  public static final String VOLUME_POINT_MARKERS = "Volumes(1-183 day) Point Markers ";
  public static final String VOLUME_LINE_MARKERS = "Volumes(1-183 day) Line Markers ";
  public static final String CURVE_COMBINATION_FREQUENCY = "Curve Combination Frequency Curve";

}
