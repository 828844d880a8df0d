// Stand-in for the editor library's editor tab: a panel that fills itself from an object and saves back to it.
package hec.gui;

import hec.lang.NamedType;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

public abstract class AbstractEditorPanel extends JPanel implements Modifiable
{
	protected boolean _modified;
	private boolean _ignoreModified;

	public AbstractEditorPanel()
	{
		this(new FlowLayout());
	}

	public AbstractEditorPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The text of the editor tab that holds this panel. */
	public abstract String getTabname();

	public abstract void fillPanel(NamedType obj);

	/** Writes the panel's values to the object; false when they cannot be saved. */
	public abstract boolean savePanel(NamedType obj);

	public boolean isModified()
	{
		return _modified;
	}

	/** A change is passed up to the editor; clearing it clears the panel's widgets. Ignored while the panel is filled. */
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModified)
			return;
		_modified = modified;
		if (modified)
			RMAUtil.setParentModified(this);
		else
			RMAUtil.setChildrenUnmodified(this);
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModified = ignore;
	}

	public boolean isIgnoringModifiedEvents()
	{
		return _ignoreModified;
	}

	/** The internal window (editor) that holds this panel; null when it is in none. */
	public JInternalFrame getInternalFrameParent()
	{
		return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
	}
}
