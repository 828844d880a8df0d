/*
 * Lists the duration period choices, each holding a fixed name returned by toString and a key
 * whose localized text displayString returns for display.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

/**
 * Duration Period panel options are defined with this enum
 */
public enum DurationPeriod {
  ANNUAL("Annual", "Gfa.Duration.DurationPeriodAnnual"), 
  QUARTERLY("Quarterly", "Gfa.Duration.DurationPeriodQuarterly"),
  MONTHLY("Monthly", "Gfa.Duration.DurationPeriodMonthly"), 
  USER_DEFINED("User-Defined", "Gfa.Duration.DurationPeriodUserDefined"); 

  private String _name;
  private String _displayStringKey;

  DurationPeriod(String name, String displayStringKey) {
    _name = name;
    _displayStringKey = displayStringKey;
  }

  public String displayString()
  {
    return GFAI18n.getI18n(_displayStringKey).getText();
  }

  @Override
  public String toString() {
    return _name;
  }

  /**
   * Compares the fixed names ignoring case, so "monthly" gives MONTHLY; any unmatched string, null
   * included, falls back to ANNUAL instead of failing.
   */
  public static DurationPeriod fromString(String string) {
    DurationPeriod[] values = values();
    for (int i = 0; i < values.length; i++) {
      if (values[i]._name.equalsIgnoreCase(string)) {
        return values[i];
      }
    }
    return ANNUAL;
  }
}
