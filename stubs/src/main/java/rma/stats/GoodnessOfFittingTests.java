// Stand-in for the statistics library's goodness-of-fit tests of a fitted distribution against its sample.
package rma.stats;

import java.util.Arrays;

/**
 * Akaike and Bayesian information criteria (2k - 2 ln L, k ln n - 2 ln L, k the number of fitted
 * parameters), the Kolmogorov-Smirnov statistic D, the Anderson-Darling statistic A^2 and the
 * chi-squared statistic over m = ceil(log2 n) + 1 bins of equal fitted probability; smaller is a
 * better fit for each.
 */
public enum GoodnessOfFittingTests
{
	AKAIKEIC("Akaike IC"),
	BAYESIANIC("Bayesian IC"),
	KOLMOGOROVSMIRNOV("Kolmogorov-Smirnov"),
	ANDERSONDARLING("Anderson-Darling"),
	CHISQUARED("Chi-Squared");

	private final String _displayName;

	GoodnessOfFittingTests(String displayName)
	{
		_displayName = displayName;
	}

	public double calculateGoodnessOfFittingTest(double[] values, ContDist distribution)
	{
		double[] x = values.clone();
		Arrays.sort(x);
		int n = x.length;
		double sum = 0.0;
		switch (this)
		{
			case KOLMOGOROVSMIRNOV:
				for (int i = 0; i < n; i++)
				{
					double p = distribution.getCDF(x[i]);
					sum = Math.max(sum, Math.max(p - (double) i / n, (i + 1.0) / n - p));
				}
				return sum;
			case ANDERSONDARLING:
				for (int i = 0; i < n; i++)
				{
					sum += (2.0 * i + 1.0) * (Math.log(distribution.getCDF(x[i])) + Math.log(1.0 - distribution.getCDF(x[n - 1 - i])));
				}
				return -n - sum / n;
			case CHISQUARED:
				int m = (int) Math.ceil(Math.log(n) / Math.log(2)) + 1;
				int[] counts = new int[m];
				for (double value : x)
				{
					counts[Math.min(m - 1, Math.max(0, (int) (distribution.getCDF(value) * m)))]++;
				}
				for (int count : counts)
				{
					sum += (count - (double) n / m) * (count - (double) n / m) / ((double) n / m);
				}
				return sum;
			default:
				for (double value : x)
				{
					sum += Math.log(distribution.getPDF(value));
				}
				int k = distribution.getParamVals().length;
				return (this == AKAIKEIC ? 2.0 * k : k * Math.log(n)) - 2.0 * sum;
		}
	}

	@Override
	public String toString()
	{
		return _displayName;
	}
}
