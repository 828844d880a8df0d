/*
 * Edits a square table of correlations between the selected sites and caches them in an
 * HsHydroArtCorData keyed by pairs of site names. Column 0 holds the site names, and column j+1
 * belongs to site j. Only the lower triangle and the diagonal can be edited, and each edit is
 * mirrored into the upper triangle. setSiteList saves the current grid into the cache before
 * rebuilding, so pairs of sites that stay selected keep their values. fillPanel and savePanel do
 * nothing until a site list has been set; they copy a clone of the data in and copy cached entries
 * out.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class HsHydroArtCorPanel extends EnabledJPanel {

	private static final long serialVersionUID = -5040053127433899735L;
	private RmaJTable _corJTbl;
	private static final int COR_COL_WIDTH = 100;
	private List<String> _selectedSiteList;
	private HsHydroArtCorData _corTable = new HsHydroArtCorData();
	
	private class CorTableModel extends RmaTableModel {

		private static final long serialVersionUID = 4535761492750324018L;

		public CorTableModel(String[] exps, int rows, boolean[] colIsId, String format) {
			super(exps, rows, colIsId, format);
		}
		
		@Override
		public boolean isCellEditable(int nRow, int nCol) {
			// A cell is editable when 1 <= nCol <= nRow, which is the lower triangle plus the
			// diagonal after the one-column offset; with three sites, row 0 allows only column 1
			// and row 2 allows columns 1 to 3.
			return (nCol <= 0  ||  nCol > nRow) ? false : true;
		} 
		
		// Whenever a cell value is entered, the symmetric value also changes
		@Override
		public void setValueAt(Object aValue, int nRow, int nCol) {
			super.setValueAt(aValue, nRow, nCol);
			if (nCol <= 0  ||  nCol > nRow)
				return;
			// Cell (r, c) is mirrored to (c-1, r+1): editing row 2, column 1 (site 2 against site
			// 0) also sets row 0, column 3. A diagonal cell maps onto itself. Calling super avoids
			// recursing through this override.
			super.setValueAt(aValue, nCol - 1, nRow + 1);
		}
	}
	
	public HsHydroArtCorPanel() {
		super();
		// UIManager.put changes a global look-and-feel default, so it affects popup menus across
		// the whole application, not just this panel.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}
	
	public HsHydroArtCorPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}

	public void setSiteList(List<String> siteList) {
		// The grid must be saved under the old site names before the list is replaced, or its
		// edits are lost when the model is rebuilt.
		saveToTable();
		_selectedSiteList = siteList;
		int size = _selectedSiteList.size();
		String[] colHeaders = new String[size + 1];
		colHeaders[0] = HydrologicSamplingI18n.getI18n("HSPanel.Label.Locs").getText();
		System.arraycopy(_selectedSiteList.toArray(new String[]{}), 0, colHeaders, 1, size);
		boolean[] editable = new boolean[size + 1];
		int[] widths = new int[size + 1];
		editable[0] = false;
		widths[0] = COR_COL_WIDTH;
		for (int i = 0; i < size; i ++){
			editable[i + 1] = true;
			widths[i + 1] = COR_COL_WIDTH;
		}
		_corJTbl.setNumColumns(size + 1);
		
	    CorTableModel tableModel = new CorTableModel(colHeaders, size, editable, null);
		_corJTbl.setModel(tableModel);
		_corJTbl.setColumnWidths(widths);
		_corJTbl.setAddRemoveEnabled(false);
		_corJTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_corJTbl.setMlHeaderRenderer();
		
		for (int i = 0; i < size; i++) {
			// Each site column gets an editor limited to the range -1 to 1 that does not accept an
			// empty value.
			RmaJDecimalField corEditor = _corJTbl.setDoubleCellEditor(i+1);
			corEditor.setMinValue(-1.0D);
			corEditor.setMaxValue(1.0D);
			corEditor.setEmptyOk(false);
		}
		
		// The diagonal is set to "1.0" and column 0 to the site names. loadFromTable then fills
		// only the cells strictly below the diagonal, so the diagonal always shows 1.0 after a
		// rebuild.
		for (int i = 0; i < size; i++) {
			tableModel.setValueAt("1.0", i, i+1);
			tableModel.setValueAt(colHeaders[i+1], i, 0);
		}
		loadFromTable();
	}
		
	private void addListeners() {
		_corJTbl.addCellEditorListener(new CellEditorListener() {
									
			@Override
			public void editingStopped(ChangeEvent e)	{	
				// can be used to do stuff that changes with updates
			}
			
			@Override
			public void editingCanceled(ChangeEvent e)	{
			}
		});
	}

	protected void saveToTable()	{
		// A cell edit still in progress is committed first so that its value is read.
		if (_corJTbl.isEditing())			// force stopping the table editing
			_corJTbl.getCellEditor().stopCellEditing(); 

		if (_corTable == null)
			_corTable = new HsHydroArtCorData();
		
		if (_selectedSiteList == null)  {
			return;
		}	
		// Reads the lower triangle including the diagonal; a null or empty cell is stored as NaN.
		for (int i = 0; i < _selectedSiteList.size(); i++) {
			for (int j = 0; j <= i; j++) {
				String strVal = (String) _corJTbl.getValueAt(i, j + 1);
				_corTable.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j), 
						       strVal == null  ||  strVal.isEmpty() ? Double.NaN : Double.valueOf(strVal));
			}
		}
	}
	
	protected void loadFromTable() {
		Double valDbl;
		String valStr; 
		if (_corTable != null) {
			for (int i = 0; i < _selectedSiteList.size(); i++)  {
				// j < i skips the diagonal, and null, NaN or infinite entries are shown as empty
				// cells.
				for (int j = 0; j < i; j++) {
					valDbl = _corTable.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j));
					if (valDbl == null  ||  valDbl.isInfinite()  ||  valDbl.isNaN())
						valStr = "";
					else
						valStr = valDbl.toString();
					_corJTbl.setValueAt(valStr, i, j + 1);
				}			
			}
		}
	}	
	

		
	protected void buildControls() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.label.CrossCorPanel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
		
		// The table is given this panel, and its scroll pane, not the bare table, is what gets
		// laid out.
		_corJTbl = new RmaJTable(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_corJTbl.getScrollPane(), gbc);
		
		
	}

	public void fillPanel(HsHydroArtCorData cor) {
		if (cor == null  ||  _selectedSiteList == null)	{
			return;
		}
		try {
			// A clone is cached, so edits do not reach the caller's object until savePanel. If
			// cloning fails, the previous cache is kept and reloaded.
			_corTable = cor.clone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("Clonning error: HsHydroArtCorPanel fillPanel, " + e);
			e.printStackTrace();
		}
				
		loadFromTable();
	}
	
	public boolean savePanel(HsHydroArtCorData cor) {
		// Saving happens before the null checks, so grid edits reach the cache even when false is
		// returned. Only pairs among the current sites, diagonal included, are copied out.
		saveToTable();		
		if (cor == null  ||  _selectedSiteList == null)
			return false;
		if (_corTable != null)  {
			for (int i = 0; i < _selectedSiteList.size(); i++)  {
				for (int j = 0; j <= i; j++) {
					cor.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j), 
							        _corTable.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j)));
				}			
			}
		}
		return true;
	}
}
