package hec2.gfa.stats;

import hec2.gfa.model.StatisticalMoments;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/**
 * Frequency factors of the Pearson Type III distribution. A Pearson Type III variate with skew g
 * is a linear function of a gamma variate with shape 4/g^2; its frequency factor K is the
 * standardized quantile (x - mean) / standard deviation.
 */
public class PearsonType3Distribution
{
	/**
	 * Below this skew the gamma shape passes 10^7 and the second-order Cornish-Fisher expansion
	 * is exact to far more digits than the gamma functions.
	 */
	private static final double SMALL_SKEW = 6.0e-4;

	/**
	 * returns the frequency factor K of a Pearson Type III distribution with the given skew at
	 * the probability that belongs to the standard normal deviate: P[X > mean + K*stdDev] equals
	 * P[Z > normalDeviate]. A skew of 0 gives K = normalDeviate.
	 */
	static public double getDeviate(double normalDeviate, double skew)
	{
		if (skew < 0.0)
		{
			// The distribution with skew -g is the mirror image of the one with skew g.
			return -getDeviate(-normalDeviate, -skew);
		}
		if (skew < SMALL_SKEW)
		{
			double z = normalDeviate;
			// Second-order expansion of K in the skew; at skew 0 it reduces to z.
			return z + (z * z - 1.0) * skew / 6.0 + (z * z * z - 7.0 * z) * skew * skew / 144.0;
		}
		final double shape = 4.0 / (skew * skew);
		final double root = Math.sqrt(shape);
		// A deviate of exactly 0 takes the lower branch, with a target of 0.5.
		final boolean upper = normalDeviate > 0.0;
		// The smaller tail probability is matched, so that extreme deviates keep their digits.
		final double target = 0.5 * Erf.erfc(Math.abs(normalDeviate) / Math.sqrt(2.0));
		UnivariateFunction tail = new UnivariateFunction()
		{
			public double value(double k)
			{
				// Gamma variate with mean shape and deviation root. It is clamped at 0 because K
				// below -root has no gamma value.
				double y = Math.max(0.0, shape + k * root);
				// Both branches rise with k, so tail(k) < 0 means the root lies above k.
				return upper ? target - Gamma.regularizedGammaQ(shape, y)
						: Gamma.regularizedGammaP(shape, y) - target;
			}
		};
		// K cannot lie below -2/skew, where the gamma variate is 0.
		double low = -root;
		double high = Math.max(1.0, 2.0 * normalDeviate);
		// Doubling until the sign changes brackets the root; for a deviate of 3 the search starts
		// at 6.
		while (tail.value(high) < 0.0)
		{
			high *= 2.0;
		}
		// Brent's method throws if 1000 evaluations do not reach the 1e-12 tolerance.
		return new BrentSolver(1.0e-12, 1.0e-12).solve(1000, tail, low, high);
	}

	/**
	 * Computes the mean, standard deviation and skew of the Pearson Type III distribution whose
	 * curve passes through the given ordinates at the 0.01, 0.10 and 0.50 exceedance
	 * probabilities. With useLogTransform the ordinates are flows and the statistics are those of
	 * their base-10 logarithms. The skew is searched between -9 and 9; ordinates that no skew in
	 * that range fits take the nearer limit.
	 */
	static public StatisticalMoments computeSyntheticStatistics(boolean useLogTransform, double x01, double x10, double x50)
	{
		// The log transform needs positive ordinates; 0 gives -Infinity and a negative one NaN.
		double y01 = useLogTransform ? Math.log10(x01) : x01;
		double y10 = useLogTransform ? Math.log10(x10) : x10;
		double y50 = useLogTransform ? Math.log10(x50) : x50;
		double z01 = StandardNormalDistribution.getDeviate(0.01);
		double z10 = StandardNormalDistribution.getDeviate(0.10);
		double z50 = StandardNormalDistribution.getDeviate(0.50);
		// Equal y10 and y50 make the ratio infinite or NaN, and bisection then ends at 9 or -9.
		double ratio = (y01 - y10) / (y10 - y50);

		// The shape ratio (K01 - K10) / (K10 - K50) grows with the skew, so bisection finds it.
		double low = -9.0;
		double high = 9.0;
		// Halving the width of 18 reaches 1e-12 after 45 steps, well inside the 100 allowed.
		for (int i = 0; i < 100 && high - low > 1.0e-12; i++)
		{
			double skew = 0.5 * (low + high);
			double k10 = getDeviate(z10, skew);
			double shapeRatio = (getDeviate(z01, skew) - k10) / (k10 - getDeviate(z50, skew));
			if (shapeRatio < ratio)
			{
				low = skew;
			}
			else
			{
				high = skew;
			}
		}
		double skew = 0.5 * (low + high);
		double k01 = getDeviate(z01, skew);
		double k50 = getDeviate(z50, skew);
		// The standard deviation fits the 0.01 and 0.50 points exactly; the 0.10 point is met
		// through the skew.
		double standardDeviation = (y01 - y50) / (k01 - k50);

		StatisticalMoments moments = new StatisticalMoments();
		moments.setMean(y50 - k50 * standardDeviation);
		moments.setStandardDeviation(standardDeviation);
		moments.setSkew(skew);
		return moments;
	}
}
