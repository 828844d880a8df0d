/*
 * Holds a mean, standard deviation and skew as one mutable group. Each value starts at negative
 * infinity until it is set.
 */
package hec2.gfa.model;

public class StatisticalMoments
{
	/**
	 * Negative infinity marks a value that has not been set yet; it is not a real result.
	 */
	private double mean              = Double.NEGATIVE_INFINITY;
	private double standardDeviation = Double.NEGATIVE_INFINITY;
	private double skew              = Double.NEGATIVE_INFINITY;
    
    public StatisticalMoments()
    {
    }
    
    /**
     * Copies the three primitive values, so the new object is independent of the source.
     */
    public StatisticalMoments(StatisticalMoments moments)
    {
        this();
        // Copy constructor
        this.mean              = moments.mean;
        this.standardDeviation = moments.standardDeviation;
        this.skew              = moments.skew;
    }
    
    public double getMean()
    {
        return mean;
    }
    
    public void setMean(double mean)
    {
        this.mean = mean;
    }
    
    public double getSkew()
    {
        return skew;
    }

    public void setSkew(double skew)
    {
        this.skew = skew;
    }

    public double getStandardDeviation()
    {
        return standardDeviation;
    }

    public void setStandardDeviation(double standardDeviation)
    {
        this.standardDeviation = standardDeviation;
    }
}
