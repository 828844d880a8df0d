// Stand-in for the widget library's panel: a plain JPanel.
package rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class RmaJPanel extends JPanel
{
	public RmaJPanel()
	{
		super();
	}

	public RmaJPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** A change in the panel marks the editor above it modified. */
	public void setModified(boolean modified)
	{
		if (modified)
			rma.util.RMAUtil.setParentModified(this);
	}
}
