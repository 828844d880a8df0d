// Stand-in for the framework's dialog that saves a data container to a DSS file under a pathname.
package com.rma.client;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.DataContainer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

public class DssSaveAsDlg extends JDialog
{
	private final DataContainer _dc;
	private final JTextField _fileFld = new JTextField(40);
	private final JTextField _pathFld = new JTextField(40);
	private boolean _checkOverwrite = true;
	private boolean _canceled = true;

	public DssSaveAsDlg(Frame parent, DataContainer dc)
	{
		super(parent, BrowserI18n.getI18n("SaveAsDialog.Title").getText(), true);
		_dc = dc;
		_fileFld.setText(dc.fileName);
		_pathFld.setText(dc.fullName);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("DSS file:"));
		fields.add(_fileFld);
		fields.add(new JLabel("Pathname:"));
		fields.add(_pathFld);
		getContentPane().add(fields, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				_dc.fileName = _fileFld.getText().trim();
				_dc.fullName = _pathFld.getText().trim();
				saveData();
			}
			if (e.getID() != 8 || !_canceled)
				setVisible(false);
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Whether an existing record is only replaced after the user agrees. */
	public void setCheckOverwrite(boolean check)
	{
		_checkOverwrite = check;
	}

	/** Writes the container to its file and pathname. */
	public void saveData()
	{
		if (_checkOverwrite && DssFileManagerImpl.getDssFileManager().exists(new DSSIdentifier(_dc.fileName, _dc.fullName))
			&& JOptionPane.showConfirmDialog(this, _dc.fullName + " exists. Replace it?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		_canceled = DssFileManagerImpl.getDssFileManager().write(_dc) != 0;
	}

	public boolean canceled()
	{
		return _canceled;
	}
}
