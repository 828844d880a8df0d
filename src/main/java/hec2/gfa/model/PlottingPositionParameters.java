package hec2.gfa.model;

/**
 * A container for containing plotting position parameters
 *
 */
public class PlottingPositionParameters {

    /**
     * Construct a plotting position parameter set with default properties
     */
    public PlottingPositionParameters() {
        // Weibull is the default plotting position.
        plottingPositionType = PlottingPositionType.WEIBULL;

        // Both constants start at the negative of the largest float value, used here as an unset
        // marker.
        final double ppConstant = -Float.MAX_VALUE;
        
        ppConstantA = ppConstant;
        ppConstantB = ppConstant;
    }

    /**
     * Construct a plotting position parameter set with specified properties
     *
     * @param ppData plotting position data to be copied into this plotting position parameter set
     */
    public PlottingPositionParameters(PlottingPositionParameters ppData) {
        plottingPositionType = ppData.plottingPositionType;
        ppConstantA = ppData.ppConstantA;
        ppConstantB = ppData.ppConstantB;
    }

    /**
     * Returns the plottingPositionType.
     *
     * @return PlottingPositionType
     */
    public PlottingPositionType getPlottingPositionType() {
        return plottingPositionType;
    }

    /**
     * Sets the plottingPositionType.
     *
     * @param plottingPositionType The plottingPositionType to set
     */
    public void setPlottingPositionType(PlottingPositionType plottingPositionType) {
        this.plottingPositionType = plottingPositionType;
    }

    /**
     * Returns A.
     *
     * @return double
     */
    public double getPpConstantA() {
        return ppConstantA;
    }

    /**
     * Sets A.
     *
     * @param ppConstantA The A to set
     */
    public void setPpConstantA(double ppConstantA) {
        this.ppConstantA = ppConstantA;
    }

    /**
     * Returns B.
     *
     * @return double
     */
    public double getPpConstantB() {
        return ppConstantB;
    }

    /**
     * Sets B.
     *
     * @param ppConstantB The B to set
     */
    public void setPpConstantB(double ppConstantB) {
        this.ppConstantB = ppConstantB;
    }

    private PlottingPositionType plottingPositionType;
    private double ppConstantA;
    private double ppConstantB;
}
