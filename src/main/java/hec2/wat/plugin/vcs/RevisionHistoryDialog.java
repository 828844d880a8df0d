/*
 * Shows a read-only table of revision history entries and, for the selected row, the files changed
 * in that revision. The two constructors differ only in parent type. Each builds the controls and
 * adds listeners, then fillForm sorts the caller's list in place and wraps it in
 * HistoryTableModel, and finally the dialog is packed and placed. The selection listener reads
 * _tableModel, which exists only after fillForm has run, so that order must hold. Close only hides
 * the dialog.
 */
package hec2.wat.plugin.vcs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;

public class RevisionHistoryDialog 
	extends RmaJDialog
{
	private String			_repoPath;
	/**
	 * fillForm sorts this list in place and the table model then holds it, so the caller's own
	 * list is reordered.
	 */
	private List<RevisionHistoryItem> _history;
	private RmaJTable	_historyTable;
	private ButtonCmdPanel 	_cmdPanel;
	/**
	 * HistoryTableModel also uses this array as its column names, so it must be set before that
	 * model is built.
	 */
	private String[]				_headers;
	private RmaJTextField		_fileNameFld;
	private RmaJList				_filesList;
	
	public RevisionHistoryDialog(JDialog parent, String repoPath, List<RevisionHistoryItem> revisionHistory)
	{
		super(parent, false);
		
		_repoPath = repoPath;
		_history  = revisionHistory;
		buildControls();
		addListeners();
		fillForm();

		pack();
		setLocationRelativeTo(parent);
	}
		
	public RevisionHistoryDialog(JFrame parent, String repoPath, List<RevisionHistoryItem> revisionHistory)
	{
		super(parent, false);
		
		_repoPath = repoPath;
		_history  = revisionHistory;
		buildControls();
		addListeners();
		fillForm();

		pack();
		setLocationRelativeTo(parent);
	}
	
	protected void buildControls()
	{
		setTitle("Revision History");
		
		// Set layout manager.
		getContentPane().setLayout(new GridBagLayout());

		// File name
		JLabel label = new JLabel("Revision History For:");
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_fileNameFld = new RmaJTextField();
		_fileNameFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(_fileNameFld, gbc);
		
		// History table
		_headers = new String[]{"Revision", "Date", "Author", "Description"};
		_historyTable = new RmaJTable(this, _headers);
		_historyTable.setEditable(false);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		// Only the table has vertical weight, so it alone grows when the dialog is resized.
		gbc.weighty = 1.0;
		// The table, the label, the files list and the button panel all span both columns, because
		// the reused constraints keep this width.
		gbc.gridwidth = 2;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(_historyTable.getScrollPane(), gbc);
		
		// Files changed
		label = new JLabel("Files Changed in Revision:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_filesList = new RmaJList();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_filesList), gbc);
		
		// Bottom panel with a Close button
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	protected void addListeners()
	{
		// Setup change listener for history table
		_historyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
			public void valueChanged(ListSelectionEvent e)
			{
				updateFilesList();
			}
		});
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() { 
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 256:	// Close
						setVisible(false);
						break;
				}
			}
		});
	}
	
	protected void updateFilesList() 
	{
		// The selected row index is used directly as the index into the model's list.
		int row = _historyTable.getSelectedRow();
		// With no selection, the files list gets a new model built with no items.
		if (row == -1)
		{
			RmaListModel model = new RmaListModel(true);
			_filesList.setModel(model);
			return;
		}
		
		RevisionHistoryItem item = _tableModel.getHistoryItem(row);
		// Each selection change builds a new model from the selected item's files.
		RmaListModel model = new RmaListModel(false, item.getFiles());
		_filesList.setModel(model);
	}

	private HistoryTableModel _tableModel;
	
	private void fillForm()
	{
		// Uses RevisionHistoryItem.compareTo, which puts higher revision numbers first.
		Collections.sort(_history);
		_tableModel = new HistoryTableModel(_history);
		_historyTable.setModel(_tableModel);
		
		// A null path leaves the name field as it was built.
		if (_repoPath != null)
			_fileNameFld.setText(_repoPath);
	}

	/**
	 * Revision History Table Model
	 */
	public class HistoryTableModel extends RmaTableModel 
	{
		private List<RevisionHistoryItem> _data;

		/**
		 * This constructor belongs to a non-static inner class and reads the dialog's _headers, so
		 * it must run after buildControls. The list is held by reference, not copied.
		 */
		public HistoryTableModel(List<RevisionHistoryItem> history)
		{
			setColumnNames(_headers);
			_data = history;
		}
		
		@Override
		public int getRowCount() 
		{
			return _data.size();
		}

		@Override
		public Object getValueAt(int row, int col) 
		{
			// Rows outside the list, and columns other than 0 to 3, yield null.
			if ((row >= 0) && (row < _data.size()))
			{
				RevisionHistoryItem historyItem = _data.get(row);
				switch (col)
				{
					case 0:	// Revision
						// The revision number is shown as text, while the date is returned as its
						// Date object.
						return String.valueOf(historyItem.getRevision());
					case 1:	// Date
						return historyItem.getDate();
					case 2:	// Author
						return historyItem.getAuthor();
					case 3:	// Description
						return historyItem.getMessage();
				}
			}
			
			return null;
		}
		
		public RevisionHistoryItem getHistoryItem(int row)
		{
			return _data.get(row);
		}
		
		@Override
		public boolean isCellEditable(int row, int col) 
		{
			return false;
		}
	}
}
