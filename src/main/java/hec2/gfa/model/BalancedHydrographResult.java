/*
 * Exposes a balanced hydrograph analysis as a result, returning its list of balanced hydrographs
 * by casting the stored analysis back to its concrete type.
 */
package hec2.gfa.model;

import java.util.List;

public class BalancedHydrographResult extends AnalysisResult {
	/**
	 * constructs BalancedHydrographResult
	 * @param analysis
	 */
	public BalancedHydrographResult(BalancedHydrographAnalysis analysis) {
		super(analysis);
	}
	
	public List<BalancedHydrograph> getBalancedHydrographList() {
		BalancedHydrographAnalysis analysis = (BalancedHydrographAnalysis)getAnalysis();
		return analysis.getBalancedHydrographList();
	} // getBalancedHydrographList

} // BalancedHydrographResult
