package hec2.ssp.ui;

import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;

/**
 * Project tab whose tree is an SSPProjectTree.
 */
public class SspProjectTab extends ProjectTab {

  /**
   * Create the type of tree to be used in a ProjectTab.
   */
  protected ProjectTree createProjectTree(ContentTree contentTree) {
    return new SSPProjectTree(contentTree);
  }

}
