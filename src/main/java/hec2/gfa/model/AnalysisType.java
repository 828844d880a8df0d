package hec2.gfa.model;

/**
 * Enumeration of GFA analysis types.
 * @see Analysis
 */
public enum AnalysisType
{
  /**
   * Analysis.createResult maps each constant; an unmapped one throws IllegalArgumentException.
   */
  BALANCED_HYDROGRAPH,
  BULLETIN_17B,
  COINCIDENT_FREQUENCY,
  CURVE_COMBINATION,
  DURATION,
  GENERAL_FREQUENCY,
  VOLUME_DURATION
}
