// Stand-in for the widget library's EnabledJPanel: a panel whose setEnabled enables or disables everything inside it.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class EnabledJPanel extends JPanel
{
	public EnabledJPanel()
	{
		super();
	}

	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setChildrenEnabled(this, enabled);
	}

	private static void setChildrenEnabled(Container container, boolean enabled)
	{
		for (Component c : container.getComponents())
		{
			c.setEnabled(enabled);
			if (!(c instanceof EnabledJPanel) && c instanceof Container)
			{
				setChildrenEnabled((Container) c, enabled);
			}
		}
	}
}
