/*
 * Enumerates four axis scales, each pairing a fixed name, returned by toString, with a message key
 * that displayString looks up through GFAI18n to get text for display.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

public enum AxisScaleType
{
  LINEAR("Linear", "Gfa.AxisScaleLinear"),
  LOGARITHMIC("Logarithmic","Gfa.AxisScaleLogarithmic"),
  LOG_PROBABILITY("LogProbability","Gfa.AxisScaleLogProbability"),
  NORMAL_PROBABILITY("NormalProbability","Gfa.AxisScaleNormalProbability");

  private String _name;
  private String _displayStringKey;

  AxisScaleType(String name, String displayStringKey)
  {
    _name = name;
    _displayStringKey = displayStringKey;
  }

  public String displayString()
  {
    return GFAI18n.getI18n(_displayStringKey).getText();
  }

  @Override
  public String toString()
  {
    return _name;
  }
}
