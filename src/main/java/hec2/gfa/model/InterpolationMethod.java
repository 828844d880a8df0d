/*
 * Lists the ways values between known points can be interpolated: none, linear, or cubic spline.
 */
package hec2.gfa.model;

public enum InterpolationMethod {
    NONE,
    LINEAR,
    CUBIC_SPLINE
}
