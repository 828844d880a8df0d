package hec2.ssp.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.DnDManagerDropListener;
import com.rma.ui.ProjectTree;

import java.awt.dnd.DropTarget;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * ProjectTree for SSP
 */
public class SSPProjectTree extends ProjectTree {

  /**
   * Constructor.
   * @param contentTree ContentTree
   */
  public SSPProjectTree(ContentTree contentTree) {
    super(contentTree);
    setEditable(true);

    //setting up drag and drop
    new DropTarget(this, new DnDManagerDropListener(this));
    // The listener is registered statically, so every project load and save reaches this tree.
    Project.addStaticProjectListener(new ProjectAdapter() {
      @Override
      public void projectLoaded(ProjectEvent evt) {
        loadUserNodes();
      }

      public void projectSaved(ProjectEvent evt) {
        saveUserNodes();
      }
    });
  }

  protected void saveUserNodes() {
    // TODO implement me.
  }

  protected void loadUserNodes() {
    System.out.println("loadUserNodes TODO implement me");
  }

  /**
   * Overridden so that only data nodes can be edited.
   * @param path TreePath to test for editability
   * @return true if path can be edited
   * @exclude
   */
  public boolean isPathEditable(TreePath path) {
    // A null path is never editable.
    if (path == null) {
      return false;
    }
    Object obj = path.getLastPathComponent();

    // Only DataNode entries may be edited, even though the tree was set editable.
    boolean isEditable = obj instanceof DataNode;

    return isEditable;
  }

  protected TreeCellRenderer createCellRenderer() {
    // Also stored in _cellRenderer so the base tree keeps a reference to the renderer.
    _cellRenderer = new SSPProjectTreeCellRenderer(this);
    return _cellRenderer;
  }

}
