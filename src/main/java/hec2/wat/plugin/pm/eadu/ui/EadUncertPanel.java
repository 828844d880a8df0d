/*
 * Swing editor for one plugin's settings on a PMAlternative: a compute checkbox that turns on a
 * smoothing parameter (0 to 1), a bin count (at least 1) and a single-column table of linkage
 * names with Add and Remove buttons. load finds the plugin's alternative, or creates and registers
 * a default one, and copies its values into the controls. save copies the controls into a fresh
 * alternative to validate them, asks the user what to do if validation fails, then writes the
 * values into the loaded alternative or registers the fresh one. The Remove button and the table's
 * delete path never take the table below one row, and the table model ignores empty cell values.
 */
package hec2.wat.plugin.pm.eadu.ui;

import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.eadu.EadUncertPlugin;
import hec2.wat.plugin.pm.eadu.model.EadUncertAlt;
import hec2.wat.plugin.pm.eadu.util.EadUncertI18n;
import hec2.wat.plugin.pm.ui.PMEPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;

public class EadUncertPanel extends JPanel implements PMEPanel {

    private static final long serialVersionUID = 4571867464085339145L;

    /**
     * Supplies the name used to look up this panel's alternative and is passed to every
     * EadUncertAlt it creates.
     */
    private EadUncertPlugin _plugin;
    private String _tabName;
    
    private JCheckBox _computeCheck;
    private RmaJDecimalField _smooParFld;
    private RmaJIntegerField _numBinsFld;
		
	/**
	 * Alternative last loaded or created by load; save writes into this same instance when the
	 * PMAlternative already holds the plugin.
	 */
	private EadUncertAlt _originalAlt;
	
	private RmaJTable _modelsNameTable;
    private JButton _addButton;
    private JButton _removeButton;
    
	
	public EadUncertPanel(EadUncertPlugin plugin) {
		super(new GridBagLayout());
		// A global UIManager setting, so it affects every popup menu: a click that closes a popup
		// is also delivered to the component beneath it.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);

		_plugin = plugin;
		
		// Controls must exist before addListeners attaches to them.
		buildControls();
		
		addListeners();
		
	}
		
	protected void buildControls() {
		_tabName = EadUncertI18n.getI18n("EADUPlugin.POI.Name").getText();
		
		GridBagConstraints lgc = new GridBagConstraints();
		lgc.gridheight = 1;
		lgc.insets = RmaInsets.INSETS5505;

		_computeCheck = EadUncertI18n.getI18n("EADUPanel.Compute").createJCheckBox();
		lgc.gridx = 0;
		lgc.gridy = 0;
		lgc.weightx = 0;
		lgc.weighty = 0;
		lgc.gridwidth = 2;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.NONE;
		lgc.insets = RmaInsets.INSETS5505;
		add(_computeCheck, lgc);
		
		JSeparator sep = new JSeparator();
		lgc.gridx = 0;
		lgc.gridy++;
		lgc.weightx = 1;
		lgc.weighty = 0;
		lgc.gridwidth = 2;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, lgc);
		
		JLabel label = EadUncertI18n.getI18n("EADUPanel.Label.SmoPar").createJLabel();
		lgc.gridx = 0;
		lgc.gridy++;
		lgc.weightx = 0;
		lgc.weighty = 0;
		lgc.gridwidth = 1;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.WEST;
		add(label, lgc);
		_smooParFld = new RmaJDecimalField();
		// The smoothing parameter is limited to the range 0 to 1.
		_smooParFld.setMinValue(0);
		_smooParFld.setMaxValue(1);
		_smooParFld.setMinimumSize(new Dimension(80, 20));
		_smooParFld.setPreferredSize(new Dimension(80, 20));
		label.setLabelFor(_smooParFld);
		lgc.gridx = 1;
		lgc.weightx = 1;
		lgc.weighty = 0;
		lgc.gridwidth = 1;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.WEST;
		add(_smooParFld, lgc);
		
		label = EadUncertI18n.getI18n("EADUPanel.Label.NumBins").createJLabel();
		lgc.gridx = 0;
		lgc.gridy++;
		lgc.weightx = 0;
		lgc.weighty = 0;
		lgc.gridwidth = 1;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.WEST;
		add(label, lgc);
		_numBinsFld = new RmaJIntegerField();
		_numBinsFld.setMinValue(1);
		_numBinsFld.setMinimumSize(new Dimension(80, 20));
		_numBinsFld.setPreferredSize(new Dimension(80, 20));
		label.setLabelFor(_numBinsFld);
		lgc.gridx = 1;
		lgc.weightx = 1;
		lgc.weighty = 0;
		lgc.gridwidth = 1;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.WEST;
		add(_numBinsFld, lgc);
		
		String header = EadUncertI18n.getI18n("EADUPanel.Table.Header").getText();
		String headers[] = {header};
        // deleteRow is overridden so that deletion stops once one row remains.
        _modelsNameTable = new RmaJTable(this, headers) {
        	@Override
        	public void deleteRow() {
    			if (getModel() instanceof RmaTableModelInterface == false) {
    				return;
    			}
    			commitEdit(false);
    			// Nothing selected means nothing to delete and no event is fired.
    			int rows[] = getSelectedRows();
    			if (rows == null || rows.length == 0) {
    				return;
    			}
    			clearSelection();
    			// always keep at least one row
    			for (int i = rows.length - 1; i >= 0 && getRowCount() != 1 ; i--) {
    				if (rows[i] <= getModel().getRowCount()) {
    					((RmaTableModelInterface) getModel()).deleteRow(rows[i]);
    				}
    			}
    			// One event covers the span from the first to the last selected index, even if
    			// some of those rows were kept.
    			fireTableChangeEvent(TableUpdateEvent.DELETE_ROW, rows[0], 0, rows[rows.length - 1], 0);
    			revalidate();
    		}
        };
        // Rows are added and removed through this panel's own buttons and the overridden
        // deleteRow.
        _modelsNameTable.setAddRemoveEnabled(false);
        // The custom model ignores null or empty edits, so a name cell cannot be blanked.
        _modelsNameTable.setModel(new NoEmptyCellTableModel(headers));
        lgc.gridx = 0;
        lgc.gridy = ++ lgc.gridy;
        lgc.gridwidth = GridBagConstraints.REMAINDER;
		lgc.weightx = 1;
		lgc.weighty = 1;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.BOTH;
		lgc.insets = RmaInsets.INSETS5505;
        add(_modelsNameTable.getScrollPane(), lgc);
        
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        lgc.gridx = 0;
        lgc.gridy = ++ lgc.gridy;
        lgc.gridwidth = GridBagConstraints.REMAINDER;
		lgc.weightx = 1;
		lgc.weighty = 0;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.HORIZONTAL;
		lgc.insets = RmaInsets.INSETS0000;
        add(buttonPanel, lgc);
        
        _addButton = new JButton("Add");
        // -1 is GridBagConstraints.RELATIVE, which places the buttons left to right in the button
        // panel.
        lgc.gridx = -1;
        lgc.gridy = -1;
        lgc.gridwidth = 1;
		lgc.weightx = 0;
		lgc.weighty = 0;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.NONE;
		lgc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_addButton, lgc);
        
        _removeButton = new JButton("Remove");
        lgc.gridx = -1;
        lgc.gridy = -1;
        lgc.gridwidth = 1;
		lgc.weightx = 0;
		lgc.weighty = 0;
		lgc.anchor = GridBagConstraints.NORTHWEST;
		lgc.fill = GridBagConstraints.NONE;
		lgc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_removeButton, lgc);
        
        // Sets the Remove button's starting state; the selection listener is not attached yet at
        // this point.
        tableRowSelected();        
	}

	private void addListeners() {
	    _computeCheck.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Checking the box enables the parameter controls and the table; unchecking
				// disables them.
				enableAction(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
	    
	    _addButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addRowToTable();
			}

		});

	    _removeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeRowsFromTable();
			}
		});
	    
	    
	    _modelsNameTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				tableRowSelected();
			}
		}) ;

	}
	
	/**
	 * Remove is enabled only when a row is selected and more than one row exists, matching the
	 * delete guard.
	 */
	protected void tableRowSelected() {
		boolean enabled = _modelsNameTable.getSelectedRow() > -1;
		enabled = enabled && _modelsNameTable.getRowCount() > 1;
		_removeButton.setEnabled(enabled);
	}
	
	// Deleting a selected row
	protected void removeRowsFromTable() {
		// Keeps the last row; the overridden deleteRow applies the same rule to multi-row
		// selections.
		if (_modelsNameTable.getRowCount() == 1) {
			return;
		}
		_modelsNameTable.deleteRow();
	}
	
	protected void addRowToTable() {
		// Add new row
		Vector<String> row = new Vector<>(1);
		row.add(getNextName());
		_modelsNameTable.appendRow(row);
	}
	
	/**
	 * Starts with the index one past the row count, formats a candidate name from it and scans
	 * every row. On a match it raises the index and rescans, until a candidate matches no row.
	 * Example: with 2 rows whose names were formatted from 3 and 1, candidate 3 collides, the
	 * index becomes 4 and the rescan finds no match.
	 */
	private String getNextName() {
		int rows = _modelsNameTable.getRowCount();
		String name = null;
		boolean found = false;
		int idx = rows + 1;
		do {
			found = false;
			name = EadUncertI18n.getI18n("EADUPanel.Table.LinkageName").format(idx);
			for (int r = 0 ; r < rows ; r++) {
    			Object val = _modelsNameTable.getValueAt(r, 0);
    			if (name.equals(val)) {
    				idx++;
    				found = true;
    				break;
    			}
    		}
		}
		while (found);
		return name;
	}
	

	protected void enableAction(boolean enable) {
    	_smooParFld.setEnabled(enable);
    	_numBinsFld.setEnabled(enable);
    	_modelsNameTable.setEnabled(enable);
    	_addButton.setEnabled(enable);
    	_removeButton.setEnabled(enable);
    	tableRowSelected();
    }
		
	@Override
	public void load(PMAlternative pmAlt) {
		// This is null when the PMAlternative has no entry for this plugin; loadOriginalAlt
		// handles that case.
		_originalAlt = (EadUncertAlt) pmAlt.getAlternative(_plugin.getName());
		loadOriginalAlt(pmAlt);

	}
	
	protected void loadOriginalAlt(PMAlternative pmAlt) {
		EadUncertAlt alt = _originalAlt;
        // Creates a default alternative and registers it immediately, so later saves update this
        // instance.
        if (alt == null) {
        	alt = new EadUncertAlt(_plugin);
        	_originalAlt = alt;
        	pmAlt.addPlugin(alt, _plugin);
        }

        _computeCheck.setSelected(alt.shouldCompute());
		_smooParFld.setValue(alt.getSmoothParam());
		_numBinsFld.setValue(alt.getNumberBins());
		// Clears the old rows first so a reload doesn't add names on top of earlier ones.
		_modelsNameTable.deleteCells();
		List<String> names = alt.getLinkageNames();
		for (int i = 0 ; i < names.size() ; i++) {
			Vector<String> row = new Vector<>(1);
			row.add(names.get(i));
			_modelsNameTable.appendRow(row);
		}
		// Rows filled from stored data are marked unmodified, so they don't count as user edits.
		_modelsNameTable.setModified(false);
		// Runs after the checkbox is set, so control enablement follows the loaded compute flag.
		enableAction(_computeCheck.isSelected());

	}
		
	/**
	 * Save data to the PMEAlt and add the PMEAlt to the PMAlternative.
	 */
    @Override
    public boolean save(PMAlternative pmAlt) {
    	// Commits a cell edit still in progress so its text is included in the values read below.
    	_modelsNameTable.commitEdit(true);

    	// Validation uses a throwaway alternative, so the stored one is unchanged unless the user
    	// goes ahead.
    	EadUncertAlt alt = new EadUncertAlt(_plugin);
    	
    	fillAltDataFromPanel(alt);
    	
    	int save = JOptionPane.YES_OPTION;
    	String err[] = new String[1];
    	// dataOK returns false on bad data and puts its message in err[0] for the dialog text.
    	if (!alt.dataOK(err)) {
    		save = JOptionPane.showConfirmDialog(this,EadUncertI18n.getI18n("EADUPane.DataErr.Messg").getText() + err[0] + EadUncertI18n.getI18n("EADUPane.DataErrS.Messg").getText(), EadUncertI18n.getI18n("EADUPane.DataErrS.Title").getText(), JOptionPane.YES_NO_OPTION);
    	}

		// Closing the dialog keeps the user on this panel and returns false.
		if (save == JOptionPane.CANCEL_OPTION || save == JOptionPane.CLOSED_OPTION) {
			// do not allow the container to leave this Panel, go back to fixing data
			return false;
		} else if (save == JOptionPane.NO_OPTION) {
			// reload old data and move on
			loadOriginalAlt(pmAlt);
			return true;
		}

		// When the plugin is already present, the panel values are copied into the existing
		// instance and the validated copy is dropped. Otherwise the validated copy is registered.
		if (pmAlt.containsPlugin(_plugin) && _originalAlt != null) {
			fillAltDataFromPanel(_originalAlt);
		} else {
			pmAlt.addPlugin(alt, _plugin);
		}
		
        return true;
    }
    
	protected void fillAltDataFromPanel(EadUncertAlt alt) {
		// A null target is a no-op.
		if (alt == null) {
			return;
		}
		alt.setShouldCompute( _computeCheck.isSelected());
		alt.setSmoothParam( _smooParFld.getValue());
		alt.setNumberBins(_numBinsFld.getValue());
		List<String> names = getTableLinkageNames();
		alt.setLinkageNames(names);
	}
		    
    private List<String> getTableLinkageNames() {
    	int rowCnt = _modelsNameTable.getRowCount();
    	List<String> names = new ArrayList<>(rowCnt);
    	for (int r = 0 ; r < rowCnt ; r++) {
    		// Cells are read as String, the type that addRowToTable and loadOriginalAlt put into
    		// them.
    		String name = (String) _modelsNameTable.getValueAt(r, 0);
    		names.add(name);
    	}
    	return names;
    }
    @Override
    public String getTabName() {
        return _tabName;
    }
    
    /**
     * An edit to null or "" is ignored, so the cell keeps its previous value.
     */
    public class NoEmptyCellTableModel extends RmaTableModel {
    	public NoEmptyCellTableModel (String[] colNames) {
    		super(colNames);
    	}

		@Override
		public void setValueAt(Object obj, int ri, int ci) {
			if (obj == null || "".equals(obj)) {
				// do not allow empty values
				return;
			}
			super.setValueAt(obj, ri, ci);
		}

    }

}
