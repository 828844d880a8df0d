/*
 * Represents one distribution fitting analysis in the project tree and owns a single lazily
 * created editor for it. getEditor shows a wait cursor while it creates or reuses that editor, and
 * loads the analysis from getManager only when the editor is hidden. closeEditor only hides the
 * editor, so it is reused later. getContentNodes brings a visible editor to the front.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;

import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.model.DistributionFittingAnalysis;

import java.awt.Cursor;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class DistributionFittingNode extends SspManagerNode {

    /**
     * The icon is static, so every node shares the one loaded image.
     */
    private static Icon _icon = RmaImage.getImageIcon("Images/df.gif");
    private DistributionFittingEditor _editor;

    public DistributionFittingNode() {
        super("");
    }

    public DistributionFittingNode(Object obj) {
        super(obj);
    }

    /**
     * get the distribution fitting editor
     * @return
     */
    @Override
    public DataEditor getEditor() {

        // The cursor is restored in the finally block, so it returns to default even if building
        // the editor throws.
        Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            if (_editor == null) {
                _editor = new DistributionFittingEditor();
            }
            else if (_editor.isVisible()) {
                // A visible editor is only activated and keeps its current contents; it is not
                // reloaded.
                _editor.activate();
            }

            if (!_editor.isVisible()) {
                _editor.setDistributionFitting(getDistributionFitting());
            }
            return _editor;
        }
        finally {
            Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Hide the editor.
     */
    @Override
    public void closeEditor() {
        if (_editor != null) {
            _editor.setVisible(false);
        }
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    public DistributionFittingAnalysis getDistributionFitting() {

        return (DistributionFittingAnalysis) getManager();
    }

    @Override
    public List getContentNodes() {

        if (_editor != null && _editor.isVisible()) {
            _editor.toFront();
            _editor.activate();
        }

        // The node has no child nodes; this call only serves to raise an open editor.
        return null;
    }

    @Override
    public Icon getIcon() {
        return _icon;
    }

    public void setEditor(DistributionFittingEditor editor) {
        _editor = editor;
    }
}
