/*
 * Checks StandardNormalDistribution's conversions between exceedance probability and deviate
 * against normal table values, along with ProbFun's inverse CDF and the exception for a
 * probability out of range.
 */
package hec2.gfa.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hec2.gfa.util.ProbFun;
import org.junit.Test;

public class StandardNormalDistributionTest
{
	@Test
	public void deviatesMatchTheNormalTable()
	{
		// exceedance probability -> deviate, from a standard normal table
		assertEquals(2.326348, StandardNormalDistribution.getDeviate(0.01), 1e-5);
		assertEquals(1.281552, StandardNormalDistribution.getDeviate(0.10), 1e-5);
		assertEquals(0.0, StandardNormalDistribution.getDeviate(0.5), 1e-9);
		assertEquals(-3.090232, StandardNormalDistribution.getDeviate(0.999), 1e-5);
		// This is the reverse direction: a deviate of 1.959964 has 2.5% exceedance.
		assertEquals(0.025, StandardNormalDistribution.getExceedanceProbability(1.959964), 1e-6);
		assertEquals(0.975, StandardNormalDistribution.getExceedanceProbability(-1.959964), 1e-6);
		// FP_Z_ICDF takes a non-exceedance probability, so 0.05 gives the negative deviate.
		assertEquals(-1.644854, ProbFun.FP_Z_ICDF(0.05), 1e-6);
	}

	@Test
	public void probabilityOutsideZeroOneIsRefusedWithItsMessage()
	{
		try
		{
			// A probability of 1.0 must throw; fail() is reached only if it does not.
			StandardNormalDistribution.getDeviate(1.0);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("The probability must be between 0 and 1.", e.getMessage());
		}
	}
}
