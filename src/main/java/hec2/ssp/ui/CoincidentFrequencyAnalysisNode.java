package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;

import hec2.gfa.model.CoincidentFrequencyInput;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.model.CoincidentFrequencyAnalysis;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * GUI node representing a Coincident Frequency Analysis object.
 * 
 */
public class CoincidentFrequencyAnalysisNode extends SspManagerNode {
    /**
     * One icon shared by every node of this type.
     */
    private static Icon _icon = RmaImage.getImageIcon("Images/cf.gif");
    private CoincidentFrequencyAnalysisEditor _editor;
    
    public CoincidentFrequencyAnalysisNode()
    {
        super("");
    }
    
    public CoincidentFrequencyAnalysisNode(Object obj)
    {
        super(obj);
    }
    
    /**
     * Returns an editor for the coincident frequency analysis.
     * Creates a new editor if one hasn't been created.
     * Fills the editor with the analysis data when it is not visible and then returns the editor.
     */
    public DataEditor getEditor()
    {
        Browser.getBrowserFrame().getProjectTree().setCursor(
        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            if(_editor == null)
            {
                _editor = new CoincidentFrequencyAnalysisEditor();
            }
            else if(_editor.isVisible())
            {
                _editor.activate();
            }

            // A visible editor is only brought forward and keeps its unsaved edits; a hidden one
            // is reloaded from the analysis each time.
            if(!_editor.isVisible())
            {
                _editor.setCoincidentFrequencyAnalysis(getCoincidentFrequencyAnalysis());
            }
            return _editor;
        }
        finally
        {
            Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Dropping the reference makes the next getEditor build a new editor.
     */
    public void closeEditor() {
        if (_editor != null) {
            _editor.setVisible(false);
            _editor = null;            
        }
    }
    
    /**
     * Returns true because the coincident frequency analysis has an editor.
     */
    public boolean hasEditor()
    {
        return true;
    }
    
    public CoincidentFrequencyAnalysis getCoincidentFrequencyAnalysis() {
        return (CoincidentFrequencyAnalysis)getManager();
    }
    
    /**
     * Get content node items.
     * If the analysis editor is open, just focus it.
     * This gets called whenever the tree table needs to expand the node or update the
     * contenst of the right table for this project.
     * Gets content from the input data of the coincident frequency analysis.
     */
    public List getContentNodes() {
        // Expanding the node also brings an open editor to the front.
        if ((_editor != null) && _editor.isVisible()) {
            _editor.toFront();
            _editor.activate();
        }

        List<ContentTreeNode> cnodes = new ArrayList<ContentTreeNode>();

        CoincidentFrequencyAnalysis analysis = getCoincidentFrequencyAnalysis();
        CoincidentFrequencyInput input = analysis.getInputData();
        // An analysis without input data shows no content nodes.
        if (input == null) {
            return cnodes;
        }
        // Conditional wins if the input reports both kinds, so at most one curve node is listed.
        if (input.isConditional()) {
            DefaultContentNode node = new DefaultContentNode("Conditional Frequency Curve");
            cnodes.add(node);            
        }
        else if (input.isMarginal()) {
            DefaultContentNode node = new DefaultContentNode("Marginal Frequency Curve");
            cnodes.add(node);            
        }

        return cnodes;
    }

    /**
     * Return a small icon for the node.
     */
    public Icon getIcon() {
        return _icon;
    }

    /**
     * Sets the editor on this node.
     * @param editor
     */
    public void setEditor(CoincidentFrequencyAnalysisEditor editor)
    {
        _editor = editor;
    }

}
