package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;

import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.BalancedHydrographAnalysis;

import java.awt.Cursor;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Project tree node for one balanced hydrograph analysis, keeping at most one editor per node.
 */
public class BalancedHydrographNode extends SspManagerNode
{
    private static Icon _icon = RmaImage.getImageIcon("Images/bh.gif");
    private BalancedHydrographEditor _editor;

	
	/**
	 * default constructor. If you create a node with this constructor
	 * you must initialize it's content in some fashion.
	 * In many cases this will be via assignment of a manager
	 * by a parent node.
	 */
	public BalancedHydrographNode()
	{
		super("");
	}
	/**
	 * Construct a node with a given user object. In most cases you 
	 * will use this constructor to supply a manager object as the node's 
	 * content. 
	 * @param obj the user object to be assigned to this node.
	 */
	public BalancedHydrographNode(Object obj)
	{
		super(obj);
	}
	
	/**
     * Gets the Balanced Hydrograph editor for the node. This method will find the balanced hydrograph object 
     * and investigate the existence of a current editor for the "content". At this time SSP does not allow for 
     * multiple editors for a single node. Therefore, if a balanced hydrograph is open then it will be brought 
     * to focus and reselected.
     * @return the current balanced hydrograph editor if open or a new editor instance if not previously instantiated.     
     * @see com.rma.editors.DataEditor
     */
       
    @SuppressWarnings("hiding") 
    public DataEditor getEditor()
    {       
        
        BalancedHydrographEditor editor = null;
        // A wait cursor covers editor creation; the finally block restores it even if loading
        // throws.
        Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try
        {
            // if the editor is not set then it needs to be created and
            // returned.
            if (_editor == null)
            {
            	_editor = new BalancedHydrographEditor();
            }
            else if (_editor.isVisible())
            {
                // if the editor is visible then it just needs to be re-focused
                // and returned. 
                _editor.activate();  
            }
          
            editor = _editor;
            // here and only here do we fill the forms
            if (!editor.isVisible()) // might have been veto set in activate()
            {   
                editor.setBalancedHydrograph(getBalancedHydrograph());
            }
        }
        finally
        {
            // be sure the cursor gets reset !
            Browser.getBrowserFrame().getProjectTree().setCursor(Cursor.getDefaultCursor());
        }
        return editor;
    }
  /**
    * Closes the balanced hydrograph editor.
    * @see hec2.ssp.ui.SspManagerNode#closeEditor
    */
    
    public void closeEditor()
    {
        if (_editor != null)
        {
            _editor.setVisible(false);
        }
    }
    
    /**
     * Indicates whether a node has an editor associated with it - we do
     *
     */
	public boolean hasEditor()
    {
        return true;
    }	

	/**
     * Gets the Balanced Hydrograph object managed by this node.
     * @return the Balanced Hydrograph object managed by this node. 
     */
    private BalancedHydrographAnalysis getBalancedHydrograph()
    {
        return (BalancedHydrographAnalysis) getManager();
    }
    
    /**
     * Users are not allowed to add or delete consituent data, so no
     * content nodes are returned.
     * 
     * @return null.
     */
    public List getContentNodes()
    {
        // user can only insert content within an editor
        if (_editor != null && _editor.isVisible())
        {
            _editor.toFront();
            _editor.activate();
        }
        return null;
    }   
    
    /**
     * Get the icon used to show the node. 
     * @return the icon to be used by the node.
     */
    public Icon getIcon()
    {
	    return _icon;
    }
    
    /**
     * Sets the current balanced hydrograph editor - should only be done when 
     * creating the new balanced hydrograph.
     * 
     * @param editor The Balanced Hydrograph Editor.
     */
    public void setEditor(BalancedHydrographEditor editor)
    {
        this._editor = editor;
    }
    
    /**
     * Get the balanced hydrograph analysis represented by this node.
     * @return returns the balanced hydrograph analysis.
     */
    public BalancedHydrographAnalysis getBalancedHydrographAnalysis()
    {
        return (BalancedHydrographAnalysis)getManager();
	}
}
