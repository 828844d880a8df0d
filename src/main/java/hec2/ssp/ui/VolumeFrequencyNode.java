package hec2.ssp.ui;

import com.rma.editors.DataEditor;

import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.model.VolumeFrequencyAnalysis;

import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * Project tree node for one volume frequency analysis, keeping at most one editor per node.
 */
public class VolumeFrequencyNode extends SspManagerNode
{
	private static Icon _icon = RmaImage.getImageIcon("Images/vf.gif");
	private VolumeDurationEditor _editor;

	/**
	 * default constructor. If you create a node with this constructor
	 * you must initialize it's content in some fashion.
	 * In many cases this will be via assignment of a manager
	 * by a parent node.
	 */
	public VolumeFrequencyNode()
	{
		super("");
	}

	/**
	 * Construct a node with a given user object, normally the analysis manager.
	 * @param obj the user object to be assigned to this node.
	 */
	public VolumeFrequencyNode(Object obj)
	{
		super(obj);
	}

	/**
	 * create the volume frequency editor if its not there. Otherwise,
	 * it brings it to the forefront.
	 * @see com.rma.editors.DataEditor
	 */
	public DataEditor getEditor()
	{
		// Only an editor that is not showing is given the analysis below, so an already open
		// editor is brought forward without being reloaded.
		if (_editor == null)
		{
			_editor = new VolumeDurationEditor();
		}
		else if (_editor.isVisible())
		{
			_editor.activate();
		}
		if (!_editor.isVisible()) // might have been vetoed set in activate()
		{
			_editor.setVolumeAnalysis(getVolumeFrequency());
		}
		return _editor;
	}

	/**
	 * Closes the volume frequency editor.
	 */
	public void closeEditor()
	{
		if (_editor != null)
		{
			// The editor is hidden, not dropped, so the next getEditor reuses it and, since it is
			// not showing, loads the analysis into it again.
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
	 * @return the volume frequency analysis manager
	 */
	public VolumeFrequencyAnalysis getVolumeFrequency()
	{
		// A manager of another type fails here with a ClassCastException; a null manager gives
		// null.
		return (VolumeFrequencyAnalysis)getManager();
	}

	/**
	 * Always true, since getEditor creates an editor whenever there is none.
	 */
	public boolean hasEditor()
	{
		return true;
	}

	/**
	 * set the editor.
	 * @param editor the volume frequency editor for this node.
	 */
	public void setEditor(VolumeDurationEditor editor)
	{
		_editor = editor;
	}
}
