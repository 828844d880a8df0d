/*
 * Enumerates three year types: water year, calendar, or other.
 */
package hec2.gfa.model;

public enum AnalysisYearType
{
  WATER_YEAR,
  CALENDAR,
  OTHER
}
