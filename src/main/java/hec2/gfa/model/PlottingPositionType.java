package hec2.gfa.model;

/**
 * This enum is used to identify different options for plotting position.
 *
 */
public enum PlottingPositionType {

    /**
     * OTHER is the choice that uses the A and B constants of the plotting position parameters.
     */
    HAZEN,
    MEDIAN,
    OTHER,
    WEIBULL,
    HIRSCH_STEDINGER
}
