// Stand-in for the framework's save-as dialog: asks a new name and description for a copy of a named object.
package com.rma.editors;

import com.rma.client.BrowserI18n;

import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

/**
 * A modal dialog with the name and description of the object. OK takes a name that is filled in
 * and not among the names in use, hands it to saveForm() and closes; Cancel closes and leaves
 * the object as it was.
 */
public class SaveAsDialog extends JDialog
{
	protected NamedType _namedType;
	protected JTextField _nameTxt = new JTextField(25);
	protected JTextField _descriptionTxt = new JTextField(25);
	private final List<String> _existingNames;
	private boolean _canceled = true;

	/**
	 * @param typeName the kind of object, for the title
	 * @param existingNames the names in use, which the new one may not take
	 */
	public SaveAsDialog(Frame parent, NamedType namedType, String typeName, List<String> existingNames)
	{
		super(parent, (BrowserI18n.getI18n("SaveAsDialog.Title").getText() + " " + typeName).trim(), true);
		_namedType = namedType;
		_existingNames = existingNames == null ? new ArrayList<String>() : existingNames;
		_nameTxt.setText(namedType.getName());
		_descriptionTxt.setText(namedType.getDescription());
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(BrowserI18n.getI18n("NewObjectPanel.Name").createJLabel());
		fields.add(_nameTxt);
		fields.add(BrowserI18n.getI18n("NewObjectPanel.Description").createJLabel());
		fields.add(_descriptionTxt);
		getContentPane().add(fields, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8 && !okName())
				return;
			if (e.getID() == 8)
			{
				saveForm();
				_canceled = false;
			}
			setVisible(false);
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private boolean okName()
	{
		String name = _nameTxt.getText().trim();
		String error = name.isEmpty() ? "NewObject.NoNameMsg" : _existingNames.contains(name) ? "NewObject.NameUsedMsg" : null;
		if (error != null)
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n(error).format(name));
		return error == null;
	}

	/** Gives the object the name and description typed. */
	protected void saveForm()
	{
		_namedType.setName(_nameTxt.getText().trim());
		_namedType.setDescription(_descriptionTxt.getText());
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
