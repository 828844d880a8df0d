package hec2.ssp.ui;

import com.rma.ui.ManagerNode;

import hec2.ssp.util.SSPI18n;

import javax.swing.JMenuItem;

/**
 * Base for SSP manager nodes, providing a shared compute log menu item.
 */
public abstract class SspManagerNode extends ManagerNode {

  public SspManagerNode(Object obj) {
    super(obj);
  }

  /**
   * Build the menu item for viewing the compute log.
   */
  protected JMenuItem buildViewComputeLogMenuItem() {
    // Reuses the editor's View Report label text for the menu item.
    return SSPI18n.getI18n("CFA.Editor.View.Report.Button").createMenuItem();
  }

}
