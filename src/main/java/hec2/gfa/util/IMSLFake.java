package hec2.gfa.util;

import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.IterativeLegendreGaussIntegrator;
import org.apache.commons.math3.special.Gamma;

/**
 * The two numerical routines that the frequency engine takes from a numerical library, with the
 * library's argument lists, computed by commons-math.
 */
public class IMSLFake
{
	/**
	 * Integrates f from a to b, refining until successive estimates agree within
	 * max(epsabs, epsrel * |integral|). key (1 to 6) picks the Gauss rule of each subinterval,
	 * 7, 10, 15, 20, 25 or 30 points. abserr receives that tolerance and ier 0. The arguments
	 * result, neval, last, lenw and the work arrays belong to the library's list and carry
	 * nothing; limit times the points of the rule bounds the number of evaluations.
	 */
	public static double dqag(final Function f, double a, double b, double epsabs, double epsrel, int key,
			double result, doubleContainer abserr, int neval, intContainer ier, int limit, int lenw, int last,
			int[] iwork, double[][] work)
	{
		// key 1 or less gives 7 points; keys 2 to 6 give 10, 15, 20, 25 and 30; above 6, 30.
		int points = key <= 1 ? 7 : 5 * Math.min(key, 6);
		// The commons-math constructor takes the relative accuracy before the absolute one.
		IterativeLegendreGaussIntegrator integrator = new IterativeLegendreGaussIntegrator(points, epsrel, epsabs);
		UnivariateFunction integrand = new UnivariateFunction()
		{
			public double value(double x)
			{
				return f.evaluate(x);
			}
		};
		// For example, limit 100 with 30 points allows 3000 evaluations; running out throws.
		double integral = integrator.integrate(limit * points, integrand, a, b);
		// This is the requested tolerance, not a measured error.
		abserr.value = Math.max(epsabs, epsrel * Math.abs(integral));
		ier.value = 0;
		return integral;
	}

	/**
	 * Natural logarithm of the gamma function, for x > 0.
	 */
	public static double dlngam(double x)
	{
		return Gamma.logGamma(x);
	}
}
