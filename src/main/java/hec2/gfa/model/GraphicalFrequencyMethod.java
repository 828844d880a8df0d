/*
 * Declares a deprecated enum of four constants, with no fields or methods.
 */
package hec2.gfa.model;

@Deprecated
public enum GraphicalFrequencyMethod {

    NONE (),
    INTERPOLATE_FROM_PLOT_POSITIONS (),
    USE_PLOT_POSITIONS (),
    USER_DEFINED ();
}
