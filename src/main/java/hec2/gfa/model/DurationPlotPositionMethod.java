/*
 * Lists the two plot position choices for duration analysis; each constant holds only a key that
 * displayString turns into localized text.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

/**
 * Plot Position options for use with Duration analysis.
 */
public enum DurationPlotPositionMethod {
  RANK_OVER_N("Gfa.Duration.RankOverN"),
  RANK_OVER_NPLUS1("Gfa.Duration.RankOverNPlus1");

  DurationPlotPositionMethod(String displayStringKey) {
    _displayStringKey = displayStringKey;
  }

  public String displayString()
  {
    return GFAI18n.getI18n(_displayStringKey).getText();
  }

  private String _displayStringKey;
}
