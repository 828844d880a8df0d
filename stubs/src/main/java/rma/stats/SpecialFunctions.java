// Stand-in for the statistics library's special functions; commons-math computes them.
package rma.stats;

import org.apache.commons.math3.special.Beta;

public class SpecialFunctions
{
	/** The regularized incomplete beta function I_x(a, b). */
	public static double regIncompleteBeta(double a, double b, double x)
	{
		return Beta.regularizedBeta(x, a, b);
	}
}
