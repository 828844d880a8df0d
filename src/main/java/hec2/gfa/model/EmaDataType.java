package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

/**
 * Enumeration to represent the data type of an EMA Coordinate. This enumeration
 * tracks the display names.
 */
public enum EmaDataType {
  /**
   * Display names are resolved once, when the enum is first loaded. Because toString returns
   * localized text, use name() for anything stored.
   */
  SYST (GFAI18n.getI18n("Gfa.EmaDataType.Systematic").getText()),
  HIST (GFAI18n.getI18n("Gfa.EmaDataType.Historical").getText()),
  CENS (GFAI18n.getI18n("Gfa.EmaDataType.Censored").getText());

  private String _displayName;

  /**
   * Construct an enumeration item with a display name. 
   * 
   * @param displayName the display name
   */
  EmaDataType(String displayName) {
    _displayName = displayName;
  }

  @Override
  public String toString() {
    return _displayName;
  }
}
