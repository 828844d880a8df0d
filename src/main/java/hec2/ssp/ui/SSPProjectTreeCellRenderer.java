/*
 * Sets the font of project-tree manager nodes so that the node whose manager is open in the active
 * desktop editor uses the active font. Every other manager node gets the normal font, and values
 * that are not ManagerNode are left untouched.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeCellRenderer;

import hec2.ssp.editors.ManagerEditor;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JTree;

/**
 * Cell renderer used in the project tree.
 */
public class SSPProjectTreeCellRenderer extends ProjectTreeCellRenderer {

  public SSPProjectTreeCellRenderer(ProjectTree tree) {
    super(tree);
  }

  /**
   * Override to highlight manager node that is being edited.
   */
  protected void additionalRenderering(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus, Component c) {

    if (value instanceof ManagerNode) {
      ManagerNode node = (ManagerNode) value;
      Manager mgr = null;
      ManagerProxy proxy = node.getManagerProxy();
      // A node with no proxy, or a proxy with no manager, leaves mgr null and is rendered in the
      // normal font here.
      if (proxy != null)
        mgr = proxy.getManager();
      if (mgr == null) {
        c.setFont(getNormalFont(c));
      }
      JInternalFrame activeEditor = Browser.getBrowserFrame().getDesktop().getActiveWindow();
      if (activeEditor instanceof ManagerEditor) {
        ManagerEditor editor = (ManagerEditor) activeEditor;
        Manager mgrEditor = editor.getManager();
        // This is a reference comparison: the node is highlighted only when the active editor
        // holds the very same Manager instance as the node's proxy.
        if (mgrEditor == mgr)
          c.setFont(getActiveFont(c));
        else
          c.setFont(getNormalFont(c));
      } else {
        c.setFont(getNormalFont(c));
      }
    }
  }

}
