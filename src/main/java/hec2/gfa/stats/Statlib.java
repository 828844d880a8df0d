/*
 * Computes lower and upper confidence deviates around a Pearson type III deviate, from the sample
 * size and the normal deviate for the confidence level.
 */
package hec2.gfa.stats;

import hec2.gfa.util.GFAI18n;

public class Statlib
{
  public class ConfidenceLimit
  {
    public double upperLimit;
    public double lowerLimit;
  }

  public ConfidenceLimit confidenceDeviates(int sampleSize, double pearsonT3Deviate, double confidenceLevel)
    throws IllegalArgumentException
  {
    // Levels must lie within 0.00001 to 0.99999. The normal deviate is only used squared, so its
    // sign does not matter.
    if (confidenceLevel < 0.00001 || confidenceLevel > 0.99999)
    {
      throw new IllegalArgumentException(GFAI18n.getI18n("Gfa.Stats.Statlib.Error.ConfidenceLevel").getText());
    }
    double deviate = StandardNormalDistribution.getDeviate(confidenceLevel);
    double a = 1 - Math.pow(deviate,2) / (2*sampleSize - 2.0);
    double b = Math.pow(pearsonT3Deviate,2) - Math.pow(deviate,2)/ sampleSize;
    double tmp = Math.sqrt(Math.pow(pearsonT3Deviate,2) - a*b);
    ConfidenceLimit limits = new ConfidenceLimit();
    limits.upperLimit = (pearsonT3Deviate + tmp)/a;
    limits.lowerLimit = (pearsonT3Deviate - tmp)/a;
    return limits;
  }

}
