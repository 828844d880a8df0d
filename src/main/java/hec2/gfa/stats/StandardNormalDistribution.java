/*
 * Converts between standard normal deviates and exceedance probabilities using series
 * approximations. getDeviate picks one of three Chebyshev coefficient tables by how far the
 * probability lies from 0.5 and sums that series; getExceedanceProbability uses a fixed five-term
 * polynomial.
 */
package hec2.gfa.stats;

import hec2.gfa.util.GFAI18n;

public class StandardNormalDistribution
{
	private static final double midTailCoefficients[] = 
	{
		0.912158803417554,
		-0.016266281867664,
		0.000433556472949,
		0.000214438570074,
		2.625751076e-06,
		- 3.02109105e-06,
		- 1.2406062e-08,
		6.2406609e-08,
		- 5.40125e-10,
		- 1.423208e-09,
		3.4384e-11,
		3.3585e-11,
		- 1.458e-12,
		- 8.1e-13,
		5.3e-14,
		2.0e-14,
		- 2.0e-15		
	};
	private static final double extremeTailCoefficients[] = 
	{
		0.956679709020493,
		- 0.023107004309065,
		- 0.004374236097508,
		- 0.000576503422651,
		- 1.0961022307e-05,
		2.5108547025e-05,
		1.0562336068e-05,
		2.75441233e-06,
		4.32484498e-07,
		- 2.0530337e-08,
		- 4.3891537e-08,
		- 1.768401e-08,
		- 3.991289e-09,
		- 1.86932e-10,
		2.72923e-10,
		1.32817e-10,
		3.1834e-11,
		1.67e-12,
		- 2.036e-12,
		- 9.65e-13,
		- 2.2e-13,
		- 1.0e-14,
		1.3e-14,
		6.0e-15,
		1.0e-15
	};

	private static final double centralCoefficients[] =
	{
		0.99288537661894,
		0.120467516143104,
		0.0160781993421,
		0.002686704437162,
		0.000499634730235,
		9.8898218599e-05,
		2.0391812764e-05,
		4.327271618e-06,
		9.38081413e-07,
		2.06734721e-07,
		4.6159699e-08,
		1.041668e-08,
		2.371501e-09,
		5.43928e-10,
		1.25549e-10,
		2.9138e-11,
		6.795e-12,
		1.591e-12,
		3.74e-13,
		8.8e-14,
		2.1e-14,
		5.0e-15,
		1.0e-15
	};

	/**
	 * returns the measure of a standard normal distribution corresponding to 
	 * an exceedance probability p, that is P[Z>z] = p or P[Z<=z] = 1-p 
	 * where Z is a standard normal random variable and z is the returned value.
	 */
	static public double getDeviate(double probability)
	{
		double w = 0.0, deviate;
		double s = 0.0;

		double intercept = 2.5654901231478;
		double exponent = -1.5488130423733;
		double m = -0.55945763132983;
		double b = 2.2879157162634;
		double a = -1.4142135623731;

		int n = -1;

		double p = 0;
		// Maps the probability onto (-1, 1), so 0.5 becomes 0; probabilities of 0, 1, NaN or
		// beyond that range fail the check below.
		p = 2*probability-1.0;
		
		if (!(p > -1.0 && p < 1.0))
		{
			throw new IllegalArgumentException(GFAI18n.getI18n("Gfa.Stats.StdNormal.Error.Probability").getText());
		}
		double sgn = p < 0.0 ? -1 : 1;
		double ap = Math.abs(p);

		double a1;

		double c[];
		// The center table covers |p| up to 0.8, that is probabilities from 0.1 to 0.9. Beyond
		// that, w = sqrt(-ln(1-p²)) drives the series, and the extreme table takes over past |p|
		// 0.9975.
		if (ap > 0.8)
		{
			s = -Math.log(1-ap*ap);
			w = Math.sqrt(s);
			n = 2;
			if (ap > 0.9975)
			{// extreme tail
				a1 = m * w + b;
				c = extremeTailCoefficients;
			}
			else
			{ // medium tail
				a1 = exponent * w + intercept;
				c = midTailCoefficients;
			}
		}
		else
		{ // center
			// Maps ap² from [0, 0.64] onto [-1, 1]; at ap = 0.8 this gives 0.64/0.32 - 1 = 1.
			a1 = ap*ap/0.32 - 1;
			c = centralCoefficients;
			n = 1;
		}
		// Chebyshev series evaluation
		double t0, t1, t2;
		t0=1.0;
		t1=a1;
		s=c[0];
		// t1 holds T_i(a1) for each term, built by the recurrence T_(i+1) = 2·a1·T_i - T_(i-1).
		for (int i = 1 ; i < c.length; i++) {
			s += c[i]*t1;
			t2 = 2*a1*t1-t0;
			t0 = t1;
			t1 = t2;
		}
		if (n == 1)
		{
			deviate= ap*s*sgn;
		}
		else
		{
			deviate= s*w*sgn;
		}
		// The sign follows p and then flips through the negative a, so probabilities above 0.5
		// give negative deviates; 0.5 gives ap = 0 and a deviate of 0.
		deviate = a*deviate;
		return deviate;
	}
	
	static public double getExceedanceProbability(double deviate)
	{
		double ep = 0;
		double coefficient[] = {0.3193815, -0.3565638, 1.781478, -1.821256, 1.330274};
		double devSign = Math.abs(deviate);
		// temp uses |deviate|, so the sum is the upper tail at |deviate|; for a negative deviate
		// that tail is subtracted from 1.
		double temp = 1.0/(1.0+0.2316419*devSign);
		double x = 0.3989423 * Math.exp(-(Math.pow(deviate,2))/2);
		for (int i = 0; i < coefficient.length; i++)
		{
			ep += coefficient[i] * Math.pow(temp, i+1);
		}
		ep *= x;
		if (deviate < 0)
		{
			ep = 1-ep;
		}
			
		return ep;
	}
	
}
