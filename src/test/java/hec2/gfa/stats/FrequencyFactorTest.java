package hec2.gfa.stats;

import static org.junit.Assert.assertEquals;

import hec2.gfa.model.StatisticalMoments;

import org.junit.Test;

/**
 * Pearson Type III frequency factors and Student's t deviates against published tables, and the
 * synthetic statistics of the conditional probability adjustment.
 */
public class FrequencyFactorTest
{
	private static double k(double exceedanceProbability, double skew)
	{
		// Exceedance probability to normal deviate, then to the Pearson III deviate of that skew.
		return PearsonType3Distribution.getDeviate(StandardNormalDistribution.getDeviate(exceedanceProbability), skew);
	}

	@Test
	public void zeroSkewGivesTheStandardNormalDeviate()
	{
		assertEquals(2.32635, k(0.01, 0.0), 1.0e-5);
		assertEquals(1.28155, k(0.10, 0.0), 1.0e-5);
		assertEquals(0.0, k(0.50, 0.0), 1.0e-9);
		assertEquals(-1.64485, k(0.95, 0.0), 1.0e-5);
	}

	/**
	 * Frequency factors K of the Pearson Type III distribution as the published tables give them
	 * to three decimals (return periods 2, 10, 25, 50, 100 and 200 years), within one unit of the
	 * last digit.
	 */
	@Test
	public void frequencyFactorsMatchTheTable()
	{
		// Exceedance probabilities of the 2, 10, 25, 50, 100 and 200 year events.
		double[] probabilities = {0.50, 0.10, 0.04, 0.02, 0.01, 0.005};
		double[][] table = {
			// skew, then K at each exceedance probability
			{3.0, -0.396, 1.180, 2.278, 3.152, 4.051, 4.970},
			{2.0, -0.307, 1.302, 2.219, 2.912, 3.605, 4.298},
			{1.0, -0.164, 1.340, 2.043, 2.542, 3.022, 3.489},
			{0.5, -0.083, 1.323, 1.910, 2.311, 2.686, 3.041},
			{-0.5, 0.083, 1.216, 1.567, 1.777, 1.955, 2.108},
			{-1.0, 0.164, 1.128, 1.366, 1.492, 1.588, 1.664},
			{-2.0, 0.307, 0.895, 0.959, 0.980, 0.990, 0.995},
		};
		for (double[] row : table)
		{
			for (int i = 0; i < probabilities.length; i++)
			{
				// A tolerance of 1e-3 is one unit of the table's third decimal.
				assertEquals("skew " + row[0] + ", probability " + probabilities[i], row[i + 1], k(probabilities[i], row[0]), 1.0e-3);
			}
		}
	}

	@Test
	public void smallSkewsJoinTheExactFactorsSmoothly()
	{
		double z = StandardNormalDistribution.getDeviate(0.001);
		// Skews just either side of 6.0e-4 must give deviates within 1e-6 of each other.
		assertEquals(PearsonType3Distribution.getDeviate(z, 5.9999e-4), PearsonType3Distribution.getDeviate(z, 6.0e-4), 1.0e-6);
		// Symmetry: K(z, -g) = -K(-z, g).
		assertEquals(-PearsonType3Distribution.getDeviate(-z, 0.2), PearsonType3Distribution.getDeviate(z, -0.2), 1.0e-12);
	}

	/** FrequencyCurve passes the exceedance probability; the deviate has P[T > t] = probability. */
	@Test
	public void tValuesMatchTheTable()
	{
		// Arguments are degrees of freedom, then exceedance probability. Above 0.5 the deviate is
		// negative.
		assertEquals(2.228, StudentsTDistribution.getTvalue(10, 0.025), 5.0e-4);
		assertEquals(2.015, StudentsTDistribution.getTvalue(5, 0.05), 5.0e-4);
		assertEquals(2.845, StudentsTDistribution.getTvalue(20, 0.005), 5.0e-4);
		assertEquals(6.314, StudentsTDistribution.getTvalue(1, 0.05), 5.0e-4);
		assertEquals(1.310, StudentsTDistribution.getTvalue(30, 0.10), 5.0e-4);
		assertEquals(-2.228, StudentsTDistribution.getTvalue(10, 0.975), 5.0e-4);
		assertEquals(0.0, StudentsTDistribution.getTvalue(7, 0.5), 1.0e-9);
	}

	@Test
	public void syntheticStatisticsReproduceTheCurve()
	{
		checkRoundTrip(true, 3.2, 0.25, 0.4);
		checkRoundTrip(true, 4.0, 0.3, -0.7);
		checkRoundTrip(false, 1200.0, 300.0, 1.6);
		checkRoundTrip(false, 50.0, 8.0, 0.0);
	}

	private static void checkRoundTrip(boolean useLog, double mean, double stdDev, double skew)
	{
		// Three quantiles at 1, 10 and 50 percent exceedance must give back the moments.
		double[] x = new double[3];
		double[] probabilities = {0.01, 0.10, 0.50};
		for (int i = 0; i < 3; i++)
		{
			x[i] = mean + k(probabilities[i], skew) * stdDev;
			if (useLog)
			{
				// In the log case the curve is given as flows, not logs.
				x[i] = Math.pow(10.0, x[i]);
			}
		}
		StatisticalMoments moments = PearsonType3Distribution.computeSyntheticStatistics(useLog, x[0], x[1], x[2]);
		assertEquals(mean, moments.getMean(), 1.0e-6 * Math.abs(mean));
		assertEquals(stdDev, moments.getStandardDeviation(), 1.0e-6 * stdDev);
		// The skew tolerance is absolute because the skew can be 0.
		assertEquals(skew, moments.getSkew(), 1.0e-6);
	}
}
