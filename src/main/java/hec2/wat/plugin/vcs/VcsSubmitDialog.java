/*
 * Asks which edited models to submit and for a comment. The constructor builds a checkbox table, a
 * comments area and a button panel, adds one pre-checked row per name in editList, then packs and
 * centres the window. Button ID 4 and window closing set the canceled flag; ID 8 calls saveForm,
 * clears the flag and hides the window. Callers then read isCanceled, getModelsToSubmit and
 * getComments, which read the flag and the live controls.
 */
package hec2.wat.plugin.vcs;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

/**
 * Dialog to query for what data to submit.  Lets the user enter comments
 * and lets the user select which models to submit.
 */
public class VcsSubmitDialog extends RmaJDialog {
	private RmaJTable _submitTable;
    private ButtonCmdPanel	_cmdPanel;
    /**
     * Starts false and changes only through the two buttons or window closing, so any other way of
     * hiding the dialog reports not canceled.
     */
    protected boolean _canceled;
    private RmaJTextArea _commentsTxt;
	
	public VcsSubmitDialog(Frame parent, List<String> editList)
	{
		super(parent, true);

		buildControls();

		addListeners();

		fillForm(editList);

		setSizeAndLocation();
	}

	/**
	 * build the controls.
	 */
	private void buildControls()
	{
		setTitle("Submit Changes");

		getContentPane().setLayout(new GridBagLayout());

		String[] titles = {
				"Submit",
				"Models"
		};

		_submitTable = new RmaJTable(this, titles) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// Sizes the table to its rows plus 20 pixels: for example, 3 rows of height 16
				// give 3*16+20 = 68, so the view grows with the number of models.
				d.height = getRowCount() * getRowHeight() + 20;
				return d;
			}
		};

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0.5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_submitTable.getScrollPane(), gbc);

		// Column 0 holds the Boolean check values and column 1 is not editable, so
		// getModelsToSubmit can rely on column 1 still holding the names from editList.
		_submitTable.setCheckBoxCellEditor(0);
		_submitTable.setColumnEnabled(false, 1);
		
		_submitTable.setColumnWidths(new int[]{100, 350} );

		// comments
		JLabel label = new JLabel("Comments:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_commentsTxt = new RmaJTextArea(10, 40);
		// Placeholder text; windowOpened selects all of it so the first keystroke replaces it, but
		// getComments returns it unchanged if the user never types.
		_commentsTxt.setText("<Enter Comments Here>");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_commentsTxt), gbc);
		

		// The listener reacts to event IDs 4 and 8 from this panel; any other ID is ignored.
		_cmdPanel = new ButtonCmdPanel(12);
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
						case 4:
							_canceled = true;
							setVisible(false);
							break;
							
						case 8:
							// saveForm runs before the flag is cleared and the window hidden; it
							// is protected, so a subclass can override it.
							saveForm();
							_canceled = false;
							setVisible(false);
							break;
						}
					}
				}
				);
		
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                _canceled = true;
            }

            public void windowOpened(WindowEvent we) {
                _commentsTxt.requestFocusInWindow();

                // invokeLater runs the caret and selection changes after pending events, including
                // the focus request just made.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        _commentsTxt.setCaretPosition(0);
                        _commentsTxt.selectAll();
                        _commentsTxt.selectAll();
                    }
                });
            }
        });
	}

	/**
	 * process any actions when "save" is clicked before closing.
	 *
	 */
	protected void saveForm()
	{
		System.out.println("VcsSubmitDialog.saveForm TODO implement me");
	}

	/**
	 * fill the controls on this panel given the list of edited models
	 *
	 * @param editList
	 */
	private void fillForm(List<String> editList)
	{
		_submitTable.deleteCells();
		
		// Every row starts checked, so by default all edited models are submitted; an empty list
		// gives an empty table and an empty result from getModelsToSubmit.
		for(int i=0; i < editList.size(); i++) {
			Vector row = new Vector(2);
			row.add(Boolean.TRUE);
			row.add(editList.get(i));
			_submitTable.appendRow(row);
		}
	}

	private void setSizeAndLocation()
	{
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * @return true if the user canceled the dialog.
	 */
	public boolean isCanceled() {
		return _canceled;
	}
	
	public List<String> getModelsToSubmit() {
		int rowCnt = _submitTable.getRowCount();
		
		List<String> models = new ArrayList<String>();
		for(int i=0; i < rowCnt; i++) {
			Object obj = _submitTable.getValueAt(i, 0);
			// Parsing the cell's text accepts either a Boolean or the string true; for instance
			// Boolean.TRUE gives "true" and the row's name is kept.
			if (Boolean.parseBoolean(obj.toString())) {
				models.add((String)_submitTable.getValueAt(i, 1));
			}
		}
		
		return models;
	}
	
	public String getComments() {
		return _commentsTxt.getText();
	}
}
