package hec2.ssp.ui;

import hec.gui.AbstractEditorPanel;

import java.awt.LayoutManager;

import javax.help.CSH;

/**
 * Base of the editor tabs: an editor panel that names the help topic shown for it. The topic is
 * attached to the panel when it is added to its editor, so context-sensitive help inside the tab
 * opens it.
 */
public abstract class AbstractHelpPanel extends AbstractEditorPanel
{
	public AbstractHelpPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * @return the help ID of this tab.
	 */
	protected abstract String getHelpIDString();

	/**
	 * Called by the editor when this tab is selected; does nothing unless a tab overrides it.
	 */
	public void tabOpening()
	{
	}

	public void addNotify()
	{
		super.addNotify();
		CSH.setHelpIDString(this, getHelpIDString());
	}
}
