// Stand-in for the charting library's kinds of distribution plot.
package hec.chart;

/** Density, cumulative probability, probability-probability and quantile-quantile plots. */
public enum DistributionPlotTypes
{
	PDF, CDF, PP, QQ
}
