/*
 * Choices for which distributions a fitting analysis considers, each with a display label.
 */
package hec2.ssp.model;

/**
 * Filters to use for Distribution Fitting analysis.
 */
public enum DistributionFittingAnalysisFilters {
	USEPARAMETERFILTER, 
	USEALLDISTRIBUTIONS;
	
	@Override public String toString()
	{
		String name = "";
		// Labels are chosen by ordinal, so reordering the constants changes their labels.
		switch(this.ordinal())
		{	case 0:
				name = "Use Parameter Filter";
				break;
			case 1:
				name = "Use All Distributions";
				break;
			default:
				name = "";
		}		
		return name;
	}
}
