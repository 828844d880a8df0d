/*
 * Lets the user pick forecast locations and edit a per-location table of forecast-date settings,
 * keeping one HsHydroHstSettFcstLoc per location name in _locTable. Switching the combo or
 * replacing its list first calls saveToTable, which copies the visible table back into the
 * previously selected location's object. After that, buildSescTable and fillSescTable redraw the
 * table for the new choice. fillPanel loads clones from an HsHydroHst, and savePanel drops
 * unselected entries and hands a copy of the map back. The location list is also pushed to the
 * enclosing HsHydroHstSettingsPanel, which must be this panel's grandparent.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gui.MoverDialog;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

/**
 * Panel for editing the forecast settings of each forecast location
 */

public class HsHydroHstSettFcstPanel extends JPanel
{

	private static final long serialVersionUID = -6822727506270525856L;

	/**
	 * Opens the location chooser dialog; see selFcstAction.
	 */
	private RmaJButton _selFcstButton;
	/**
	 * Its model is an RmaListModel whose list becomes _selectedLocList; its selection decides
	 * which _locTable entry the table shows.
	 */
	private RmaJComboBox _locCombo;
	private JPanel _sescPanel;
	/**
	 * Shows one row per forecast date for the selected location: date, minimum forecast, mean
	 * intercept, mean slope, standard error and serial correlation.
	 */
	private RmaJTable _sescTable;
	//Forecast location settings table
	private Map<String, HsHydroHstSettFcstLoc>	_locTable = new HashMap<String, HsHydroHstSettFcstLoc>();
	//Selected forecast location list
	private List<String> _selectedLocList;
	//Selected forecast location
	private String _selectedLoc;
	
	/**
	 * Listeners are added only after initControls, so the initial selection set there does not
	 * fire locComboChangedAction a second time.
	 */
	public HsHydroHstSettFcstPanel()
	{
		initControls();
		addListeners();
	}
	
	/**
	 * A missing name or map yields a new empty object that is not stored in _locTable, so edits
	 * made to it are not kept.
	 */
	public HsHydroHstSettFcstLoc getLocData(String locName)
	{
		if(_locTable == null) return new HsHydroHstSettFcstLoc();
		HsHydroHstSettFcstLoc loc = _locTable.get(locName);
		if(loc == null) {
			loc =  new HsHydroHstSettFcstLoc();
		}
		return loc;		
	}
	
	/**
	 * Removing the item changes the combo's list, so the list-changed handler is run to reselect
	 * and redraw the table.
	 */
	public void removeLoc(String locName)
	{
		_locCombo.removeItem(locName);
		locComboListChangedAction();
	}

	
	private void addListeners() 
	{
		_selFcstButton.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					selFcstAction();
				}
			}
		);
		_locCombo.addItemListener(
			new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e) {
					locComboChangedAction();
				}
			}
		);
	}

	/**
	 * Finds the settings panel two levels up, shows a mover dialog of hydrograph locations with
	 * the current forecast locations preselected, and confirms any removals before applying the
	 * new list.
	 */
	protected void selFcstAction() {
		
		Container parentPanel = this.getParent();
		Container grandpaPanel = null;
		List<String> hydroList = null;
		List<String> fcstList = null;
		if(parentPanel != null)
			grandpaPanel = parentPanel.getParent();
		// The panel may not be placed in its hierarchy yet; then there is nothing to read the
		// lists from.
		if(grandpaPanel == null) return;
		if(!(grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println("HsHydroHstSettFcstPanel: selFcstAction Error: Panel hierarchy error");
			return;		
		}
		HsHydroHstSettingsPanel settPanel = (HsHydroHstSettingsPanel)grandpaPanel;
		hydroList = settPanel.getHydroList();
		fcstList = settPanel.getFcstList();
		if(hydroList == null || fcstList == null) {
			System.out.println("HsHydroHstSettFcstPanel: selFcstAction Error: Null location list");
			return;					
		}
		// Forecast locations are chosen from the hydrograph locations, so with none available an
		// error message is shown instead.
		if(hydroList.isEmpty()) {
			JOptionPane.showMessageDialog(this, 
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Messg").getText(),
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
		movCPtsDialog.setIconImage(RmaImage.loadURLImage(this,HydrologicSamplingPlugin.getIconPath()));
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelFcst").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);

		// Available items come from hydroList, and the current fcstList starts on the selected
		// side.
		movCPtsDialog.setData(hydroList, fcstList);

		List<String> delFcstList = new ArrayList<String>();
		Object[] selLocs = null;
		// Cancel on the warning dialog reopens the selection dialog
		int cont = JOptionPane.CANCEL_OPTION;
		// The loop repeats only when the warning is answered with Cancel, which reopens the dialog
		// with the user's last choice. Yes accepts the choice, and No or closing aborts it.
		while(cont == JOptionPane.CANCEL_OPTION) {
			cont = JOptionPane.YES_OPTION;
			movCPtsDialog.setVisible(true);
			
			if (movCPtsDialog.isCanceled()) {
				return;
			}
			
			// the selected forecast locations
			selLocs = movCPtsDialog.getSelectedObjects();
			
			// Collects the previously selected locations that were dropped. For example, a
			// fcstList of [A, B, C] with a selection of [A, C] leaves [B], which produces one
			// warning line.
			delFcstList.clear();
			delFcstList.addAll(fcstList);
			delFcstList.removeAll(Arrays.asList(selLocs));
			
			String warning = "";
			for(String s : delFcstList) {
				warning = warning + HydrologicSamplingI18n.getI18n("HSPane.FcDelWrn.Messg").format(s);
			}
		
			// With no removals the warning stays empty and cont stays YES_OPTION, so the loop ends
			// without asking.
			if(!warning.equals("")) {
				warning = warning + HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog(this, 
						warning,
						HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(),
						JOptionPane.YES_NO_CANCEL_OPTION);
			}
		}
		movCPtsDialog.dispose();
		// Both No and closing the confirm dialog leave the forecast list unchanged.
		if(cont == JOptionPane.NO_OPTION || cont == JOptionPane.CLOSED_OPTION)	return;

		// The selection is sorted by the elements' natural order so the combo lists the names in
		// order.
		Arrays.sort(selLocs);	
		List<String> selFcstList = new ArrayList<String>();
		for (int i = 0; i < selLocs.length; i++) {
			selFcstList.add(selLocs[i].toString());
		}
		
		setFcstList(selFcstList);
	}
	
	/**
	 * Replaces the combo's list and then mirrors it into the settings panel. saveToTable runs
	 * first so the edits in the table reach the old selection before the model is swapped.
	 */
	public void setFcstList(List<String> fList)
	{
		saveToTable();
		RmaListModel locModel = new RmaListModel(false, fList);
		_locCombo.setModel(locModel);
		locComboListChangedAction();

		Container parentPanel = this.getParent();
		Container grandpaPanel = null;
		if(parentPanel != null)
			grandpaPanel = parentPanel.getParent();
		if(grandpaPanel == null) return;
		if(!(grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println("HsHydroHstSettHydroPanel: selHydroAction Error: Panel hierarchy error");
			return;		
		}
		HsHydroHstSettingsPanel settPanel = (HsHydroHstSettingsPanel)grandpaPanel;
		settPanel.setFcstList(fList);

	}
	
	
	/**
	 * Keeps _locTable in step with the combo's list by adding an empty entry for each new name.
	 * Existing entries are kept, and stale ones are removed later by cleanLocTable.
	 */
	protected void locComboListChangedAction()
	{
		_selectedLocList = ((RmaListModel)_locCombo.getModel()).getList();
		
		for(int i = 0; i < _selectedLocList.size(); i++) {
			String siteName = _selectedLocList.get(i);
			if(_locTable.get(siteName) == null) {
				_locTable.put(siteName, new HsHydroHstSettFcstLoc(siteName));
			}
		}
		
		// The settings panel is enabled only when at least one location exists.
		boolean sitesSelected = ! _selectedLocList.isEmpty();
		_sescPanel.setEnabled(sitesSelected);
		
		// The target index is the first item, or -1 for an empty list. setSelectedIndex fires no
		// item event when the index does not change, so in that case the table must be refreshed
		// directly.
		int idx = -1;
		if ( _selectedLocList != null && ! _selectedLocList.isEmpty()) 
			idx =0;

		//In this case the combo selection is not changed but the table is different
		if (_locCombo.getSelectedIndex() == idx) {
			locComboChangedAction();
		// In this case the combo selection has to be changed and the table has to be set to match
		} else {
			_locCombo.setSelectedIndex(idx);
		}
	}
	
	/**
	 * Item events fire on both deselect and select, so this can run twice for one change. The
	 * second run saves and redraws the same location, which has no further effect.
	 */
	protected void locComboChangedAction()
	{
		// save the current selected location's data to the table before switching
		saveToTable();
	
		// _selectedLoc is updated only after saving, so saveToTable writes into the location being
		// left rather than the new one.
		_selectedLoc = (String)_locCombo.getSelectedItem();
		// A null selection from an empty combo becomes an empty name, which has no _locTable entry
		// and so gets the disabled empty table.
		if (_selectedLoc == null) _selectedLoc = "";
		if (_locTable == null) return;
			
		HsHydroHstSettFcstLoc sescData;
		if(_locTable.get(_selectedLoc) == null) {
			buildSescTable(null);
		} else {
			sescData = _locTable.get(_selectedLoc);
			buildSescTable(sescData);
			fillSescTable(sescData);
		}
	}
	
	/**
	 * Row 0 holds the label, combo and button, and row 1 holds the settings panel spanning all
	 * three columns with all the spare space.
	 */
	private void initControls()
	{
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site").createJLabel();      
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;                  	
        add(label, gbc);
        
        _locCombo = new RmaJComboBox();
        RmaListModel locModel = new RmaListModel(true);
        _locCombo.setModel(locModel);
        label.setLabelFor(_locCombo);
        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;                          
        add(_locCombo, gbc);
        
        _selFcstButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelFcst").getText());
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NORTHWEST;                              
        add(_selFcstButton, gbc);
       
		_sescPanel = buildSescPanel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.BOTH;                              
        add(_sescPanel, gbc);
        
		// Runs with an empty model and a null _selectedLoc, so nothing is saved and an empty,
		// disabled table is built.
		locComboListChangedAction();
		locComboChangedAction();
		
	}

	/**
	 * Wraps the table's scroll pane in a titled panel so the table fills it.
	 */
	private JPanel buildSescPanel()
	{
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

		JPanel sescPanel = new JPanel(new GridBagLayout());		
		sescPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstSett").getText()));
		_sescTable = new RmaJTable(this);	
		
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;	
		sescPanel.add(_sescTable.getScrollPane(), gbc);
		return sescPanel;
	}
		
	/**
	 * Loads the forecast locations and their settings from hstData, replacing all edits held in
	 * this panel.
	 */
	public void fillPanel(HsHydroHst hstData)
	{
		List<String> fcstList = hstData.getForecastLocs();
		_locTable.clear();
		// Clearing the selection before setFcstList stops saveToTable from writing the old table
		// contents into the freshly cleared map.
		_selectedLoc =null;
		_selectedLocList = new ArrayList<String>();

		HsHydroHstSettFcstData fcstSett = hstData.getForecastSett();
		// With no settings or map the state stays cleared, but the combo keeps its previous list.
		if (fcstSett == null) return;
		Map<String, HsHydroHstSettFcstLoc> locDataMap = fcstSett.getLocTable();
		if (locDataMap == null) return;
		
		
		// This sorts the list object returned by getForecastLocs in place.
		Collections.sort(fcstList);
		//Fill the table
		Object[] selLocs = new Object[fcstList.size()];
		for(int i = 0; i < fcstList.size(); i++) {
			String locName = fcstList.get(i);
			selLocs[i] = locName;
			_selectedLocList.add(locName);
			HsHydroHstSettFcstLoc locData;
			// Each entry is cloned, so table edits change only this panel's copies until savePanel
			// hands them back.
			try {
				locData = locDataMap.get(locName);
				if(locData != null)
					_locTable.put(locName, locData.clone());
			} catch (CloneNotSupportedException e) {
				System.out.println("Clonning error: HsHydroArtInfPanel fillPanel, " + e);
				e.printStackTrace();
			}
		}		
		setFcstList(fcstList);	
	}
	
	
	
	/**
	 * Builds a fresh model for locSett, or a disabled empty table when it is null. It always has
	 * at least six rows, for example max(3, 6) = 6 for three saved dates and 9 for nine. The
	 * values themselves are filled in by fillSescTable.
	 */
	private void buildSescTable(HsHydroHstSettFcstLoc locSett)
	{		
		boolean anyLoc = locSett != null ? true : false;
		
		int size = 0;
		if(anyLoc) size = locSett.size();
 
		String[] colHeaders = {
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstDate").getText(),	
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMFcst").getText(),	
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMIntcpt").getText(),	
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMSlope").getText(),	
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstSErr").getText(),	
							HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstSCorr").getText()};
		
		boolean[] editable = {	true, 		//Forecasted Date
								true, 		//Minimum Forecast 
								true, 		//Mean_Int
								true,		//Mean_slope
								true, 		//SE
								true};		//SC

		int[] widths = {50,50,50,50,50,50};
		// The parameter ids drive setUnitsHeaderRenderer: the minimum forecast, mean intercept and
		// standard error columns show storage units, and -1 columns show none.
		int[] params = new int[] {	
									 -1,	// Forecast Date combo
									 Parameter.PARAMID_STORKAF,
									 Parameter.PARAMID_STORKAF,
									 -1,
									 Parameter.PARAMID_STORKAF,
									 -1};
		RmaTableModel tableModel = new RmaTableModel(colHeaders, Math.max(size, 6), editable, null);
		_sescTable.setModel(tableModel);
		
		// Dates can only be picked from HsHydroHstSettFcstLoc.VALID_FCST_DATES.
		_sescTable.setComboBoxEditor(0,HsHydroHstSettFcstLoc.VALID_FCST_DATES, false);		
		// Standard error is limited to zero or more, and serial correlation to the range 0 to 1.
		RmaJDecimalField seEditor = _sescTable.setDoubleCellEditor(4);
		seEditor.setMinValue(0.0);
		RmaJDecimalField scEditor = _sescTable.setDoubleCellEditor(5);
		scEditor.setMinValue(0.0);
		scEditor.setMaxValue(1.0);
		_sescTable.setColumnWidths(widths);		
		_sescTable.setColumnParameters(params);
		_sescTable.setUnitsHeaderRenderer();
		
		// Rows can be added, removed or edited only when a location is shown.
		_sescTable.setAddRemoveEnabled(anyLoc);
		// Disables row 0 of the serial-correlation column; saveToTable also stores NaN for that
		// row.
		_sescTable.setCellEnabled(false, 0, 5);
		
		_sescTable.setEnabled(anyLoc);
		// Puts a shared group header over the mean intercept and mean slope columns.
		GroupableTableHeader tableHeader = new GroupableTableHeader(_sescTable.getColumnModel());
		_sescTable.setTableHeader(tableHeader);
		ColumnGroup cg = new ColumnGroup("Relationship of Error to Magnitude");
		cg.add(_sescTable.getColumnModel().getColumn(2));
		cg.add(_sescTable.getColumnModel().getColumn(3));
		tableHeader.addColumnGroup(cg);
	}	
	
	/**
	 * Writes each stored date's values into the row of the same index, leaving any extra rows
	 * empty.
	 */
	private void fillSescTable(HsHydroHstSettFcstLoc locSett)
	{
		_sescTable.clearCells();
		if (locSett == null || locSett == null) return;
		int size = locSett.size();
		for(int locIndex = 0; locIndex < size; locIndex++) {
			String dateStr = locSett.getDate(locIndex);
			_sescTable.setValueAt(dateStr,locIndex,0);
			double mf = locSett.getMinFcst(locIndex);
			// NaN marks a missing value and is shown as an empty cell; saveToTable turns empty
			// cells back into NaN.
			_sescTable.setValueAt(Double.isNaN(mf) ? "" : mf,locIndex,1);
			double mi = locSett.getMeanIntcpt(locIndex);
			_sescTable.setValueAt(Double.isNaN(mi) ? "" : mi,locIndex,2);
			double ms = locSett.getMeanSlope(locIndex);
			_sescTable.setValueAt(Double.isNaN(ms) ? "" : ms,locIndex,3);
			double se = locSett.getSErr(locIndex);
			_sescTable.setValueAt(Double.isNaN(se) ? "" : se,locIndex,4);
			double sc = locSett.getSCorr(locIndex);
			_sescTable.setValueAt(Double.isNaN(sc) ? "" : sc,locIndex,5);
		}
	}
	
	/**
	 * Returns false without writing when cleanLocTable fails. On success a copy of the map is
	 * handed over.
	 */
	public boolean savePanel(HsHydroHst hstData)
	{
		saveToTable();
    	if(!cleanLocTable()) return false;
    	// The map is shallow-copied, so the HsHydroHstSettFcstLoc objects themselves are shared
    	// with hstData.
    	hstData.getForecastSett().setLocTable(new HashMap<String, HsHydroHstSettFcstLoc>(_locTable));
    	return true;
	}
	
	/**
	 * Drops entries with a null key or a name not in _selectedLocList, such as locations removed
	 * through the chooser. It returns false only when the list or the map is missing.
	 */
	public boolean cleanLocTable()
	{
		if(_selectedLocList == null) return false;
		if(_locTable == null) return false;
		// Iterating over a copy of the keys allows removal from _locTable inside the loop.
		List<String> keyList = new ArrayList<String>(_locTable.keySet());
		int size = keyList.size();
		for(int i = 0; i < size; i++)
		{
			String locName = keyList.get(i);
			if(locName == null)	_locTable.remove(locName);
			else if(!_selectedLocList.contains(locName)) _locTable.remove(locName);
		}
		return true;
	}
	
	
	/**
	 * Rebuilds the selected location's settings from the table rows, replacing all of its arrays.
	 * A name without an entry gets one first.
	 */
	protected void saveToTable()
	{
		// nothing to save without a table or a selected location
		if (_locTable == null) return;
		if(_selectedLoc == null) return;
		if(_locTable.get(_selectedLoc) == null)
			_locTable.put(_selectedLoc,new HsHydroHstSettFcstLoc(_selectedLoc));

		HsHydroHstSettFcstLoc locData = _locTable.get(_selectedLoc);

		// An open cell editor is stopped so its pending value is committed before the cells are
		// read.
		if (_sescTable.isEditing()) {
			_sescTable.getCellEditor().stopCellEditing();
		}
		
		int size = _sescTable.getRowCount();
		List<String> dateList = new ArrayList<String>();
		List<Double> mfList = new ArrayList<Double>();
		List<Double> miList = new ArrayList<Double>();
		List<Double> msList = new ArrayList<Double>();
		List<Double> seList = new ArrayList<Double>();
		List<Double> scList = new ArrayList<Double>();
		for (int i = 0; i < size; i++) {
			String dateStr = (String)_sescTable.getCell(i, 0);
			String mfStr = _sescTable.getCell(i, 1) == null ? null : _sescTable.getCell(i, 1).toString();
			String miStr = _sescTable.getCell(i, 2) == null ? null : _sescTable.getCell(i, 2).toString();
			String msStr = _sescTable.getCell(i, 3) == null ? null : _sescTable.getCell(i, 3).toString();
			String seStr = _sescTable.getCell(i, 4) == null ? null : _sescTable.getCell(i, 4).toString();
			String scStr = _sescTable.getCell(i, 5) == null ? null : _sescTable.getCell(i, 5).toString();
			// Rows without a date are skipped, so the stored arrays hold only dated rows. For
			// example, rows with dates at 0 and 2 and a blank row 1 give arrays of length two.
			if(dateStr == null || dateStr.isEmpty()) continue;
			
			dateList.add(dateStr);
			// A null or empty cell is stored as NaN.
			mfList.add(mfStr != null && !mfStr.isEmpty() ? Double.valueOf(mfStr) : Double.NaN);
			miList.add(miStr != null && !miStr.isEmpty() ? Double.valueOf(miStr) : Double.NaN);
			msList.add(msStr != null && !msStr.isEmpty() ? Double.valueOf(msStr) : Double.NaN);
			seList.add(seStr != null && !seStr.isEmpty() ? Double.valueOf(seStr) : Double.NaN);
			// Row 0's serial correlation is always NaN, matching the cell disabled in
			// buildSescTable.
			scList.add(scStr != null && !scStr.isEmpty() && i != 0 ? Double.valueOf(scStr) : Double.NaN);
		}
		
		// The list values are unboxed into primitive arrays, all sharing one index per stored
		// date.
		int dSize = dateList.size();		
		String[] dates = new String[dSize];
		double[] mFcsts = new double[dSize];
		double[] mIntcpts = new double[dSize];
		double[] mSlopes = new double[dSize];
		double[] sErrs = new double[dSize];
		double[] sCorrs = new double[dSize];
		for(int i = 0; i < dSize; i++) {
			dates[i] = dateList.get(i);
			mFcsts[i] = mfList.get(i);
			mIntcpts[i] = miList.get(i);
			mSlopes[i] = msList.get(i);
			sErrs[i] =seList.get(i);
			sCorrs[i] =scList.get(i);
		}
		
		locData.setDates(dates);
		locData.setMinFcsts(mFcsts);
		locData.setMeanIntcpts(mIntcpts);
		locData.setMeanSlopes(mSlopes);
		locData.setSErrs(sErrs);
		locData.setSCorrs(sCorrs);
	}
}
