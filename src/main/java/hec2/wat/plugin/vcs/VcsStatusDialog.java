/*
 * Shows the plugin's current version-control locks in a three-column table, one row per lock with
 * its path, creation date and owner. The constructor builds the table and a button panel, attaches
 * the button listener, fills the rows once from getLocks, then packs the window and centres it on
 * its parent. Nothing refreshes the rows later, and the one handled button hides the dialog rather
 * than disposing of it.
 */
package hec2.wat.plugin.vcs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Dialog to show the lock status of version control resources.
 */
public class VcsStatusDialog extends RmaJDialog {
	private AbstractVersionControlPlugin _vcs;

	private RmaJTable _statusTable;
    private ButtonCmdPanel	_cmdPanel;


	public VcsStatusDialog(Frame parent, AbstractVersionControlPlugin vcs) {
		super(parent, false);
		
		_vcs = vcs;

		buildControls();
		
		addListeners();

		fillForm();
		
		addListeners();
		
		setSizeAndLocation();
	}
	
	/**
	 * Create the form controls on this panel
	 *
	 */
	private void buildControls()
	{
		setTitle("Status");

		getContentPane().setLayout(new GridBagLayout());

		String[] headers = {
				"Resource",
				"Date",
				"Locked By"
		};
		
		// The column order here must match the order in which fillForm adds path, date and owner
		// to each row.
		_statusTable = new RmaJTable(this, headers);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_statusTable.getScrollPane(), gbc);

		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	/**
	 * add listeners to the controls on this panel
	 *
	 */
	private void addListeners()
	{
        _cmdPanel.addCmdPanelListener(
                new ButtonCmdPanelListener()
                {
                    public void buttonCmdActionPerformed(ActionEvent e)
                    {
                        switch(e.getID())
                        {
                            // Handles only event ID 256, the same value passed to the
                            // ButtonCmdPanel constructor in buildControls; any other ID is
                            // ignored.
                            case 256:
                                setVisible(false);
                                break;
                        }
                    }
                }
        );		
	}

	/**
	 * Fill the controls on this panel with data
	 *
	 */
	private void fillForm()
	{
		// Existing rows are cleared first, so a repeat fill replaces rows rather than appending;
		// an empty lock list leaves the table empty.
		_statusTable.deleteCells();
		
		List<VCSLock> locks = _vcs.getLocks();
		for(int i=0; i < locks.size(); i++) {
			VCSLock lock = locks.get(i);
			Vector row = new Vector();
			row.add(lock.getPath());
			row.add(lock.getCreationDate());
			row.add(lock.getOwner());
			_statusTable.appendRow(row);
		}
	}

	private void setSizeAndLocation()
	{
        // pack runs after fillForm, so the preferred size already accounts for the filled rows.
        pack();
        setLocationRelativeTo(getParent());
	}
}
