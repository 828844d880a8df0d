package hec2.ssp.model;

/**
 * Data Plot Types used for Distribution Fitting Analysis.
 * 
 *Ranked
 *Histogram
 *XY
 */
public enum DistributionFittingDataPlotTypes {
	RANKED,
	HISTOGRAM,
	XY;
	
	/**
	 * Labels are chosen by ordinal, so inserting or reordering constants shifts which label each
	 * shows.
	 */
	@Override public String toString()
	{
		String name = "";
		switch(this.ordinal())
		{	case 0:
				name = "Ranked";
				break;
			case 1:
				name = "Histogram";
				break;
			case 2:
				name = "XY";
				break;
			default:
				name = "";
		}		
		return name;
	}
}
