package hec2.ssp.ui;

import com.rma.editors.DataEditor;

import hec2.ssp.editors.Bullentin17BEditor;
import hec2.ssp.model.Bulletin17BAnalysis;

import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Project tree node for one Bulletin 17B analysis, keeping at most one editor per node.
 */
public class Bullentin17BNode  extends SspManagerNode
{
	public static Icon _icon = RmaImage.getImageIcon("Images/17b.gif");
	private Bullentin17BEditor _editor;

	/**
	 * default constructor. If you create a node with this constructor
	 * you must initialize it's content in some fashion.
	 * In many cases this will be via assignment of a manager
	 * by a parent node.
	 */
	public Bullentin17BNode()
	{
		super("");
	}
    /**
     * Construct a node with a given user object. In most cases you 
     * will use this constructor to supply a manager object as the node's 
     * content. 
     * @param obj the user object to be assigned to this node.
     */
	public Bullentin17BNode(Object obj)
	{
		super(obj);
	}
	
	/**
     * create the bulletin17B edtior if its not there. Otherwise,
     * it brings it to the forefront.
     * @see com.rma.editors.DataEditor
 	     */
    public DataEditor getEditor()
    {
        if (_editor == null)
        {
        	_editor = new Bullentin17BEditor();
        }
        else if (_editor.isVisible())
        {
            _editor.activate();  
        }
        if (!_editor.isVisible()) // might have been vetoed set in activate()
        {
        	_editor.setBullentin17b(getBulletin17B());
        }
        return _editor;
	}
   /**
    * Closes the bulletin17B editor.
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
     * Brings an open editor to the front; no content nodes are provided.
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
	 * 
	 * @return returns bullentin17b manager
	 */
	public Bulletin17BAnalysis getBulletin17B()
	{
		return (Bulletin17BAnalysis)getManager();
	}
	
	/**
     * 
     * @return true if the Bullentin17B analysis has an editor. 
     * @see com.rma.editors.DataEditor
     */
	public boolean hasEditor()
    {
        return true;
    }	
	 /**
     * Method to be called to compute the manager object.
     */
	public void computeManager()
	{
		Bullentin17BEditor.computeAction(getBulletin17B());
	}
	
	public void viewComputeLog()
	{
		Bullentin17BEditor.viewReportAction(getBulletin17B());
	}
	
	/**
	 * set the editor.
	 * @param editor the bulletin17B editor for this node.
	 */
	public void setEditor(Bullentin17BEditor editor)
    {
        this._editor = editor;
    }
}
