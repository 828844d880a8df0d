// Stand-in for the statistics library's Pearson type III distribution as Bulletin 17B fits it.
package rma.stats;

/**
 * Pearson type III distribution whose product-moment skew is the station skew of Bulletin 17B,
 * n sum((x - mean)^3) / ((n-1)(n-2) s^3), which is the skew that ProductMoments gives.
 */
public class Pearson3B17BDist extends Pearson3Dist
{
	public Pearson3B17BDist(double[] data, FittingMethod method)
	{
		super(data, method);
	}
}
