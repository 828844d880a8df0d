// Stand-in for the editor library's editor tab: a panel that fills itself from an object and saves back to it.
package hec.gui;

import hec.lang.NamedType;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractEditorPanel extends JPanel
{
	protected boolean _modified;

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

	public void setModified(boolean modified)
	{
		_modified = modified;
	}
}
