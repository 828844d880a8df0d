/*
 * Asks for the repository password of the user named in a ConnectionInfoData and, on OK, stores it
 * in that object's password field. The constructor builds the layout, wires the button listener,
 * then packs and places the dialog, so the dialog is ready to show once constructed. A caller
 * shows it, then checks isCanceled before using the stored password. Cancel leaves the object
 * unchanged.
 */
package hec2.wat.plugin.vcs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPasswordField;

public class PasswordDialog extends RmaJDialog
{
	/**
	 * Shared with the caller: read here for the user name and written by saveForm.
	 */
	private ConnectionInfoData 	_cinfo;
	private RmaJPasswordField	_passwordFld;
	private ButtonCmdPanel		_cmdPanel;
	private boolean 						_canceled = true;
	
	/**
	 * Creates a new Password dialog
	 * @param parent Frame parent
	 */
	public PasswordDialog(Frame parent, ConnectionInfoData cinfo)
	{
		super(parent, true);
		_cinfo = cinfo;
		
		buildControls();
		addListeners();
		fillForm();
		setSizeAndLocation();
	}
	
	private void buildControls()
	{
		// Set layout manager.
		getContentPane().setLayout(new GridBagLayout());
		
		setTitle("Enter Password");
		
		JLabel label = new JLabel("Enter Repository Password");
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.insets(5,5,15,5);
		getContentPane().add(label, gbc);

		// This label keeps gridwidth 2 from the heading, because the same constraints object is
		// reused between adds without being reset.
		label = new JLabel("Password for: " + _cinfo.user);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		// Password
		label = new JLabel("Password:");
		label.setDisplayedMnemonic('P');
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// Sets the span back to one column so the label and the field share row 2.
		gbc.gridwidth = 1;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.NONE;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_passwordFld = new RmaJPasswordField();
		
		label.setLabelFor(_passwordFld);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		// This is the only nonzero vertical weight, so any extra height goes to this row.
		gbc.weighty = .001;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(_passwordFld, gbc);
		
		// Bottom panel with OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
		// GridBagLayout gives empty rows no space, so the buttons sit directly below the field row
		// even though the gap is from 2 to 10.
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4:		// Cancel
						_canceled = true;
						setVisible(false);
						break;
						
					case 8:		// OK
						// The password is copied into the shared object before the dialog is
						// hidden and before the canceled flag is cleared.
						saveForm();
						_canceled = false;
						setVisible(false);
						break;
				}
			}
		});
	}
	
	protected void saveForm()
	{
		_cinfo.password = _passwordFld.getPassword();
	}
	
	private void fillForm()
	{
		
	}

	private void setSizeAndLocation()
	{
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Stays true until OK is pressed, so closing the dialog by the window frame cancels it.
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}
}
