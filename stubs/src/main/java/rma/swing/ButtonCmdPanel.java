// Stand-in for the widget library's command button row: the standard dialog buttons chosen by a bit mask, reporting presses to listeners.
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The mask's bits and button ids are OK 8, Cancel 4, Apply 2, Help 1 and Close 256. The buttons
 * sit at the right in that order; the event sent to the listeners carries the pressed button's id. Components the caller adds at grid column 0
 * sit at the left.
 */
public class ButtonCmdPanel extends JPanel
{
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();

	public ButtonCmdPanel(int buttons)
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.weightx = 1;
		add(new JPanel(), gbc);
		int[] ids = {8, 4, 2, 1, 256};
		String[] names = {"OK", "Cancel", "Apply", "Help", "Close"};
		for (int i = 0; i < ids.length; i++)
		{
			if ((buttons & ids[i]) != 0)
			{
				int id = ids[i];
				JButton button = new JButton(names[i]);
				button.addActionListener(e -> fire(new ActionEvent(this, id, e.getActionCommand())));
				gbc = new GridBagConstraints();
				gbc.gridx = 10 + i;
				gbc.insets = RmaInsets.INSETS5505;
				add(button, gbc);
			}
		}
	}

	/** Keeps Apply enabled whatever the state of the editor; this panel's Apply is always enabled. */
	public void setApplyAlwaysOn(boolean alwaysOn)
	{
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		_listeners.add(listener);
	}

	private void fire(ActionEvent e)
	{
		for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
		{
			l.buttonCmdActionPerformed(e);
		}
	}
}
