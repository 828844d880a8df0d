// Stand-in for the framework's panel that asks the name, description and folder of a new object.
package com.rma.ui;

import com.rma.client.BrowserI18n;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GenericNewObjectPanel extends JPanel
{
	/** The grid of the name, description and folder rows (rows 0 to 2); subclasses add further rows. */
	protected JPanel _namePanel;
	private JTextField _nameFld;
	private JTextField _descFld;
	private JTextField _dirFld;
	private JLabel _dirLabel;
	private List<String> _existingNames = new ArrayList<>();

	public GenericNewObjectPanel()
	{
		super(new BorderLayout());
		createControls();
	}

	protected void createControls()
	{
		_namePanel = new JPanel(new GridBagLayout());
		_nameFld = addRow(0, "NewObjectPanel.Name");
		_descFld = addRow(1, "NewObjectPanel.Description");
		_dirFld = addRow(2, "NewObjectPanel.Directory");
		_dirLabel = (JLabel) _namePanel.getComponent(_namePanel.getComponentCount() - 2);
		_dirFld.setEditable(false);
		add(_namePanel, BorderLayout.CENTER);
	}

	private JTextField addRow(int row, String key)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		_namePanel.add(BrowserI18n.getI18n(key).createJLabel(), gbc);
		JTextField fld = new JTextField(25);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_namePanel.add(fld, gbc);
		return fld;
	}

	/** Shows or hides the folder row. */
	public void setFileComponentsVisible(boolean visible)
	{
		_dirLabel.setVisible(visible);
		_dirFld.setVisible(visible);
	}

	/** The names already used (each object shown by its name), which a new object may not take. */
	public void setExistingNamesList(List names)
	{
		_existingNames = new ArrayList<>();
		for (Object o : names)
			_existingNames.add(String.valueOf(o));
	}

	/** Whether the name is filled in and not among the names in use; says why not when it is not. */
	public boolean checkName()
	{
		String name = getSelectedName();
		String error = name.length() == 0 ? "NewObject.NoNameMsg" : _existingNames.contains(name) ? "NewObject.NameUsedMsg" : null;
		if (error != null)
			JOptionPane.showMessageDialog(this, BrowserI18n.getI18n(error).format(name));
		return error == null;
	}

	/** The folder of the new object. */
	public File getSelectedFile()
	{
		return new File(getDirectory());
	}

	public void setDirectory(String dir)
	{
		_dirFld.setText(dir);
	}

	public String getDirectory()
	{
		return _dirFld.getText();
	}

	public String getSelectedName()
	{
		return _nameFld.getText().trim();
	}

	public String getSelectedDescription()
	{
		return _descFld.getText();
	}
}
