package hec2.gfa.stats;

import org.apache.commons.math3.distribution.TDistribution;

/**
 * Deviates of Student's t distribution.
 */
public class StudentsTDistribution
{
	/**
	 * returns the measure t of a Student's t distribution with the given degrees of freedom that
	 * belongs to an exceedance probability p, that is P[T>t] = p; like the standard normal
	 * deviate, it is positive for probabilities below 0.5.
	 */
	static public double getTvalue(int degreesOfFreedom, double probability)
	{
		TDistribution distribution = new TDistribution(null, degreesOfFreedom);
		// The upper-tail probability p is the cumulative 1 - p; for 10 degrees of freedom, p =
		// 0.05 gives about 1.812.
		return distribution.inverseCumulativeProbability(1.0 - probability);
	}
}
