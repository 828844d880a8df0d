package hec2.ssp.ui;

import com.rma.editors.DataEditor;

import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.GeneralFrequencyAnalysis;

import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Project tree node for one general frequency analysis, keeping at most one editor per node.
 */
public class GeneralFrequencyNode extends SspManagerNode
{
	public static Icon _icon = RmaImage.getImageIcon("Images/gf.gif");
	private GeneralFrequencyEditor _editor;

	/**
	 * default constructor. If you create a node with this constructor
	 * you must initialize it's content in some fashion.
	 * In many cases this will be via assignment of a manager
	 * by a parent node.
	 */
	public GeneralFrequencyNode()
	{
		super("");
	}

	/**
	 * Construct a node with a given user object, normally the analysis manager.
	 * @param obj the user object to be assigned to this node.
	 */
	public GeneralFrequencyNode(Object obj)
	{
		super(obj);
	}

	/**
	 * create the general frequency editor if its not there. Otherwise,
	 * it brings it to the forefront.
	 * @see com.rma.editors.DataEditor
	 */
	public DataEditor getEditor()
	{
		// The editor is created once per node. Later calls reuse it, and a showing editor is only
		// activated.
		if (_editor == null)
		{
			_editor = new GeneralFrequencyEditor();
		}
		else if (_editor.isVisible())
		{
			_editor.activate();
		}
		if (!_editor.isVisible()) // might have been vetoed set in activate()
		{
			// A hidden editor, whether new or closed, is refilled with the node's analysis before
			// it is shown again.
			_editor.setGeneralFrequency(getGeneralFrequency());
		}
		return _editor;
	}

	/**
	 * Closes the general frequency editor.
	 */
	public void closeEditor()
	{
		if (_editor != null)
		{
			// The editor is only hidden, so the next getEditor reuses this instance.
			_editor.setVisible(false);
		}
	}

	/**
	 * Brings an open editor to the front; no content nodes are provided.
	 * @return null.
	 */
	public List getContentNodes()
	{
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
	 * @return the general frequency analysis manager
	 */
	public GeneralFrequencyAnalysis getGeneralFrequency()
	{
		// The manager must be a GeneralFrequencyAnalysis, or this cast throws ClassCastException.
		return (GeneralFrequencyAnalysis)getManager();
	}

	public boolean hasEditor()
	{
		// Every node of this type has an editor, even before it is created.
		return true;
	}

	/**
	 * set the editor.
	 * @param editor the general frequency editor for this node.
	 */
	public void setEditor(GeneralFrequencyEditor editor)
	{
		_editor = editor;
	}
}
