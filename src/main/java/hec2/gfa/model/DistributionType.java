/*
 * Enumerates the probability distributions a user can pick. Each pairs a stable internal name, a
 * localized label and the moment-based method used to fit it. The label is looked up through
 * GFAI18n once, when the enum class initializes. toString returns the internal name instead, so
 * text built from it does not depend on the label lookup.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

import rma.stats.AbstractContDist.FittingMethod;

public enum DistributionType
{
    BETA("Beta", GFAI18n.getI18n("Gfa.Distribution.Beta").getText(), FittingMethod.ProductMoments),
    EXPONENTIAL("Exponential", GFAI18n.getI18n("Gfa.Distribution.Exponential").getText(), FittingMethod.ProductMoments),
    GAMMA("Gamma", GFAI18n.getI18n("Gfa.Distribution.Gamma").getText(), FittingMethod.ProductMoments),
    /**
     * The only constant fitted by linear moments; all others use product moments, NONE included.
     */
    GENERALIZEDEXTREMEVALUE_L("GeneralizedExtremeValue L-Moment", GFAI18n.getI18n("Gfa.Distribution.GeneralizedExtremeValueLMoment").getText(), FittingMethod.LinearMoments),
    GENERALIZEDLOGISTIC("GeneralizedLogistic", GFAI18n.getI18n("Gfa.Distribution.GeneralizedLogistic").getText(), FittingMethod.ProductMoments),
    GENERALIZEDPARETO("GeneralizedPareto", GFAI18n.getI18n("Gfa.Distribution.GeneralizedPareto").getText(), FittingMethod.ProductMoments),
    GUMBEL("Gumbel", GFAI18n.getI18n("Gfa.Distribution.Gumbel").getText(), FittingMethod.ProductMoments),
    LOGISTIC("Logistic", GFAI18n.getI18n("Gfa.Distribution.Logistic").getText(), FittingMethod.ProductMoments),
    NONE("None", GFAI18n.getI18n("Gfa.Distribution.None").getText(), FittingMethod.ProductMoments),
    NORMAL("Normal", GFAI18n.getI18n("Gfa.Distribution.Normal").getText(), FittingMethod.ProductMoments),
    PEARSON3("Pearson3", GFAI18n.getI18n("Gfa.Distribution.Pearson3").getText(), FittingMethod.ProductMoments);
    private String _name;
    private String _displayName;
    private FittingMethod _fittingMethod;

    DistributionType(String internalName, String displayName, FittingMethod method){
        _name = internalName;
        _displayName = displayName;
        _fittingMethod = method;
    }

    public String displayString(){
        return _displayName;
    }

    @Override
    public String toString(){
        return _name;
    }

    public FittingMethod fittingMethod(){
        return _fittingMethod;
    }

    /**
     * For the constants declared here, exactly one of this and isProductMoments is true.
     */
    public boolean isLinearMoments(){
        if (_fittingMethod == FittingMethod.LinearMoments){
            return true;
        } else {
            return false;
        }
    }

    public boolean isProductMoments(){
        if (_fittingMethod == FittingMethod.ProductMoments){
            return true;
        } else {
            return false;
        }
    }
}
