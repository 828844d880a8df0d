// Stand-in for the statistics library's sample L-moments.
package rma.stats;

import java.util.Arrays;

/**
 * The first two sample L-moments and the L-moment ratios T3 (L-skewness) and T4 (L-kurtosis),
 * from the unbiased probability weighted moments b0..b3 of the sorted sample.
 */
public class LinearMoments
{
	private final double _l1;
	private final double _l2;
	private final double _t3;
	private final double _t4;

	public LinearMoments(double[] data)
	{
		double[] x = data.clone();
		Arrays.sort(x);
		int n = x.length;
		double b0 = 0.0, b1 = 0.0, b2 = 0.0, b3 = 0.0;
		for (int i = 0; i < n; i++)
		{
			b0 += x[i];
			b1 += x[i] * i / (n - 1.0);
			b2 += x[i] * i * (i - 1.0) / ((n - 1.0) * (n - 2.0));
			b3 += x[i] * i * (i - 1.0) * (i - 2.0) / ((n - 1.0) * (n - 2.0) * (n - 3.0));
		}
		b0 /= n;
		b1 /= n;
		b2 /= n;
		b3 /= n;
		_l1 = b0;
		_l2 = 2.0 * b1 - b0;
		_t3 = (6.0 * b2 - 6.0 * b1 + b0) / _l2;
		_t4 = (20.0 * b3 - 30.0 * b2 + 12.0 * b1 - b0) / _l2;
	}

	public double getL1()
	{
		return _l1;
	}

	public double getL2()
	{
		return _l2;
	}

	public double getT3()
	{
		return _t3;
	}

	public double getT4()
	{
		return _t4;
	}
}
