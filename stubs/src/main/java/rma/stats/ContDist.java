// Stand-in for the statistics library's continuous distribution: density, cumulative probability, inverse and a parameter summary.
package rma.stats;

public interface ContDist
{
	double getPDF(double x);

	double getCDF(double x);

	double invCDF(double p);

	String[] getParamNames();

	/** The parameter values, in the order of getParamNames(). */
	double[] getParamVals();

	/** The parameters as "name = value" pairs, each value printed with the given format. */
	String getSummaryDef(String format);
}
