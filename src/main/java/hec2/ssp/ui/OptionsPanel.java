package hec2.ssp.ui;

import hec2.gfa.model.Event;

import java.util.List;

/**
 * The options tab of a frequency analysis editor, as the other tabs of the editor reach it
 * through OptionsPanelEditor: the historic flows it holds and the switch of its historic events.
 */
public interface OptionsPanel {

  /**
   * @return the historic flows entered on the options tab.
   */
  public List<Event> getHistoricFlows();

  /**
   * Enables or disables the historic events controls of the options tab.
   */
  public void setHistoricEventsEnabled(boolean enabled);

}
