package hec2.gfa.model;

/**
 * Range is a class which represents a range of values
 *
 */
public class Range {

    /**
     * Construct a range from its lower and upper limits
     *
     * @param lowerLimit the lower limit of the range
     * @param upperLimit the upper limit of the range
     */
    Range(double lowerLimit, double upperLimit) {
        // Limits are stored as given; a lower limit above the upper limit makes contains always
        // false.
        setLowerLimit(lowerLimit);
        setUpperLimit(upperLimit);
    }

    public double lowerLimit() {
        return _lowerLimit;
    }

    void setLowerLimit(double lowerLimit) {
        _lowerLimit = lowerLimit;
    }

    public double upperLimit() {
        return _upperLimit;
    }

    void setUpperLimit(double upperLimit) {
        _upperLimit = upperLimit;
    }

    /**
     * Test whether a value is in the range
     *
     * @param value the value being tested
     * @return true if the value is in the range and false otherwise
     */
    boolean contains(double value) {
        // Both limits are inclusive, so a value equal to either end is in range.
        return lowerLimit() <= value && value <= upperLimit();
    }

    private double _lowerLimit;
    private double _upperLimit;
}
