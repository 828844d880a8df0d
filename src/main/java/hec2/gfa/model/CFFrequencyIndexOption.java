package hec2.gfa.model;

/**
 * Defines options for generating frequency indexes for creating coincident frequency tables.
 */
public enum CFFrequencyIndexOption
{
	/**
	 * Needs 3 to 9 index values; it fills percent occurrences from a built-in profile, then
	 * proceeds as FROM_PROBABILITY.
	 */
	AUTOMATIC,		// generate default exceedance patterns on the x axis based on number frequencies
	FROM_INDEX,	// read exceedance frequencies and define index values at mid-points
	FROM_PROBABILITY, //	define index values based on computed mid-point exceedance probabilities
	USER_DEFINED	//	use only assigned exceedance probabilities at end-points and .5 points in between
}
