package hec2.gfa.model;

/**
 * A container for response curve values, an index value and the probability associated with that index value.
 *
 */
public class ResponseCurve {

    /**
     * Construct subordinate response curve
     */
    public ResponseCurve() {
        _curve = new PairedValueFunction();
        // Negative infinity marks both index value and probability as not yet set.
        _indexValue = Double.NEGATIVE_INFINITY;
        _indexValueProbability = Double.NEGATIVE_INFINITY;
    }

    /**
     * Construct a subordinate response curve
     *
     * @param responseCurve subordinate response curve to be copied into this subordinate response curve
     */
    public ResponseCurve(ResponseCurve responseCurve) {
        // Deep-copies the curve so edits to the copy do not change the source curve.
        _curve = new PairedValueFunction(responseCurve._curve);
        _indexValue = responseCurve._indexValue;
        _indexValueProbability = responseCurve._indexValueProbability;
    }

    /**
     * Gets the index value.
     *
     * @return double
     */
    public double getIndexValue() {
        return _indexValue;
    }

    /**
     * Sets the index value.
     *
     * @param indexValue The index value to set
     */
    public void setIndexValue(double indexValue) {
        _indexValue = indexValue;
    }

    /**
     * Returns the values associated with the subordinate response curve.
     *
     * @return PairedValueFunction
     */
    public PairedValueFunction getCurveValues() {
        return _curve;
    }

    /**
     * Sets the data.
     *
     * @param values The curve data to set
     */
    public void setCurveValues(PairedValueFunction values) {
        // Keeps the given object, so later changes to it show up in this curve.
        _curve = values;
    }

    /**
     * Gets the probability associated with the index value.
     *
     * @return double
     */
    public double getIndexValueProbability() {
        return _indexValueProbability;
    }

    /**
     * Sets the percent frequency associated with the index value
     *
     * @param frequency the percent frequency associated with the index value
     */
    public void setIndexValueFrequency(double frequency) {
        // Stored as a fraction, e.g. a frequency of 1 percent is kept as 0.01.
        _indexValueProbability = frequency / 100.0;
    }

    private double _indexValue;
    private double _indexValueProbability;
    private PairedValueFunction _curve;
}
