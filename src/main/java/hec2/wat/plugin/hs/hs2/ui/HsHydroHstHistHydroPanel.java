/*
 * Edits DSS rows per selected hydrograph name, in the same load, switch and prune-then-store order
 * as the forecast panel. It adds one step: when the selection table loses focus, the panel's
 * current map is wrapped in a new hydrograph data object. That object is passed up to the
 * enclosing HsHydroHstHistRecPanel, which relays it further before any save. fillPanel and
 * setHydroList both end by refilling the table from the selected list and the map.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.RmaJTable;

/**
 *  Sampling HyetoHydro Historical Frequency Hydro Panel
 */
public class HsHydroHstHistHydroPanel extends LocDssTablePanel {
	
	private static final long serialVersionUID = -4802202147071863321L;
	
	// Memory
	private List<String>	_selectedHydroList	= new ArrayList<String>();
	
	// key = Hydrograph name
	// value = String[] { dss file, dss B Part, dss C Part, dss D Part, dss E Part, dss F Part }
	private Map<String, String[]>	_locHydroTable	= new HashMap<String, String[]>();

	public HsHydroHstHistHydroPanel() {
	}
	
	@Override
	protected void addListeners() {
		super.addListeners();
		// addFocusListeners
		RmaJTable selTable = getSelTable();
		if (selTable == null) return;
		selTable.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent arg0) {
			}

			@Override
			public void focusLost(FocusEvent arg0) {
				// Focus loss forwards the map as it stood after the last store into it; this path
				// does not call saveToTable itself.
				updateHydroHist();
			}
			
		});
	}

	public Map<String, String[]> getLocHydroTable() { return _locHydroTable; }

	public void fillPanel(HsHydroHstHistHydroData hydroData){
		_locHydroTable.clear();
		HsHydroHstHistHydroData hydroClone = null;
		try {
			// If cloning fails, the map stays empty, since putAll runs only after a successful
			// clone.
			hydroClone = hydroData.clone();
			_locHydroTable.putAll(hydroClone.getLocDSSTable());
		}
		catch (CloneNotSupportedException e) {
			System.out.println("fillPanel:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
		}
		fillLocTable(_selectedHydroList, getLocHydroTable());
	}
	
	public boolean savePanel(HsHydroHstHistHydroData hydroData) {
		// Edits are stored before pruning, and the map is pruned even when hydroData is null, in
		// which case false is returned.
		saveToTable();
		cleanDataTable();
		if (hydroData == null) return false;
		hydroData.clear();
		hydroData.setLocDSSTable(_locHydroTable);
		return true;
	}
	
	
	private void cleanDataTable() {
		if (_locHydroTable == null) return;
		// Remove unselected locs from _locHydroTable
		List<String> locNames = new ArrayList<String>(_locHydroTable.keySet());
		// The loop iterates over a copied key list so entries can be removed without disturbing
		// iteration. Example: the selection [X] with the map {X, Y, Z} removes the names not
		// selected and leaves only X.
		for (int j = locNames.size() - 1; j >= 0; j--) {
			String locName = locNames.get(j);
			if (!_selectedHydroList.contains(locName)){
				_locHydroTable.remove(locName);
			}
		}
		for (String selLocName : _selectedHydroList) {
			if (!_locHydroTable.containsKey(selLocName)) {
				// Each newly selected name gets a blank six-element row matching the file, B, C,
				// D, E, F layout.
				_locHydroTable.put(selLocName, new String[] { "", "", "", "", "", "" });
			}
		}
	}
	
	public void setHydroList(List<String> hList) {
		// Edits for the outgoing selection are stored before it is replaced; the incoming list is
		// held by reference.
		saveToTable();
		_selectedHydroList = hList;
		buildLocTable(_selectedHydroList);
		fillLocTable(_selectedHydroList, getLocHydroTable());
	}
	
	public List<String> getHydroList() { return _selectedHydroList; }
	
	@Override
	protected void saveToTable() {
		saveToTable(getLocHydroTable());
	}
	
	private void updateHydroHist() {
		HsHydroHstHistHydroData hydroData = new HsHydroHstHistHydroData();
		// The data object receives this panel's own map, not a copy made here.
		hydroData.setLocDSSTable(_locHydroTable);
		Container parentPanel = getParent();
		if (parentPanel == null) {
			System.out.println("HsHydroHstHistHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}
		// Inside HsHydroHstHistRecPanel this panel is a tab, so its parent is the JTabbedPane and
		// its grandparent is the rec panel. Any other nesting logs a message and drops the update.
		Container grandpaPanel = parentPanel.getParent();
		if (!(grandpaPanel instanceof HsHydroHstHistRecPanel)) {
			System.out.println("HsHydroHstHistHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}
		HsHydroHstHistRecPanel histRecPanel = (HsHydroHstHistRecPanel)grandpaPanel;
		histRecPanel.updateHydroHist(hydroData);
	}

}
