// Stand-in for the widget library's ButtonCmdPanelListener: told which button of a ButtonCmdPanel was pressed.
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener
{
	/** The event's id is the button's id (see ButtonCmdPanel). */
	void buttonCmdActionPerformed(ActionEvent e);
}
