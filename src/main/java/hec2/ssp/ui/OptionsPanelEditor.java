package hec2.ssp.ui;

import com.rma.model.Manager;

/**
 * An analysis editor with an options tab.
 */
public interface OptionsPanelEditor {

  /**
   * @return the analysis being edited.
   */
  public Manager getManager();

  /**
   * @return the editor's options tab.
   */
  public OptionsPanel getOptionsPanel();

}
