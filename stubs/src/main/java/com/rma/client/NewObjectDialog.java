// Stand-in for the framework's new-object dialog: the panel of a new-object factory, whose object is made on OK.
package com.rma.client;

import com.rma.factories.NewObjectFactory;
import com.rma.ui.GenericNewObjectPanel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;

/**
 * A modal dialog titled "New" and the factory's type; OK asks the factory for the object (after
 * the name check of a GenericNewObjectPanel) and closes, Cancel closes.
 */
public class NewObjectDialog extends JDialog
{
	private final NewObjectFactory _factory;
	private final JComponent _panel;

	public NewObjectDialog(Frame parent, NewObjectFactory factory)
	{
		super(parent, BrowserI18n.getI18n("ContainerNode.NewTitle").format(factory.toString()), true);
		_factory = factory;
		_panel = factory.createNewObjectPanel();
		getContentPane().add(_panel, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				if (_panel instanceof GenericNewObjectPanel && !((GenericNewObjectPanel) _panel).checkName())
					return;
				_factory.createObject(_panel);
			}
			setVisible(false);
			dispose();
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
