// Stand-in for the framework's spreadsheet range dialog: asks the sheet and the cell range to import.
package com.rma.editors;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

public class ExcelDialog extends JDialog
{
	private final JTextField _workbookFld = new JTextField(20);
	private final JTextField _rangeFld = new JTextField(20);
	private boolean _canceled = true;

	public ExcelDialog(Frame parent, boolean modal, String file)
	{
		super(parent, file, modal);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Worksheet:"));
		fields.add(_workbookFld);
		fields.add(new JLabel("Range (e.g. A2:B40):"));
		fields.add(_rangeFld);
		getContentPane().add(fields, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			_canceled = e.getID() != 8;
			setVisible(false);
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getSelectedWorkbook()
	{
		return _workbookFld.getText().trim();
	}

	public void setSelectedWorkbook(String name)
	{
		_workbookFld.setText(name);
	}

	public String getSelectedRange()
	{
		return _rangeFld.getText().trim();
	}

	public void setSelectedRange(String range)
	{
		_rangeFld.setText(range);
	}
}
