/*
 * Edits the DSS location row for each selected forecast name in a table panel. fillPanel loads a
 * cloned copy of the data's table into _locFcstTable and shows it for the current selection.
 * setFcstList stores pending edits before it switches the selection. savePanel stores the edits,
 * trims the map to the selection and hands the map back to the data object. Because only a save
 * trims the map, rows for names that are dropped and later reselected are kept until then.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Sampling HyetoHydro Historical Frequency Forecast Panel
 */
public class HsHydroHstHistFcstPanel extends LocDssTablePanel {
	
	private static final long serialVersionUID = -5869326764555415412L;
	
	// Memory
	private List<String>	_selectedFcstList	= new ArrayList<String>();
	
	// key = Forecast or Hydrograph name
	// value = String[] { dss file, dss B Part, dss C Part, dss D Part, dss E Part, dss F Part }
	private Map<String, String[]>	_locFcstTable	= new HashMap<String, String[]>();

	public HsHydroHstHistFcstPanel() {
	}
	
	public Map<String, String[]> getLocFcstTable() { return _locFcstTable; }

	public void fillPanel(HsHydroHstHistFcstData fcstData){
		_locFcstTable.clear();
		HsHydroHstHistFcstData fcstClone = null;
		try {
			// Copying from a clone leaves the caller's object untouched; putAll runs only after a
			// successful clone, so a failed clone leaves the map empty.
			fcstClone = fcstData.clone();
			_locFcstTable.putAll(fcstClone.getLocDSSTable());
		}
		catch (CloneNotSupportedException e) {
			System.out.println("fillPanel:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
		}
		fillLocTable(_selectedFcstList, getLocFcstTable());
	}
	
	public boolean savePanel(HsHydroHstHistFcstData fcstData) {
		// Edits are stored into the map before pruning, and the map is pruned even when fcstData
		// is null.
		saveToTable();
		cleanDataTable();
		if (fcstData == null) return false;
		fcstData.clear();
		fcstData.setLocDSSTable(_locFcstTable);
		return true;
	}
	
	
	private void cleanDataTable() {
		if (_locFcstTable == null) return;
		// Remove unselected locs from _locFcstTable
		List<String> locNames = new ArrayList<String>(_locFcstTable.keySet());
		// The loop walks a copy of the key set, so removals do not disturb iteration. Example: a
		// map of {A, B} with the selection [B, C] ends with B kept, A removed and C added as six
		// empty strings.
		for (int j = locNames.size() - 1; j >= 0; j--) {
			String locName = locNames.get(j);
			if (!_selectedFcstList.contains(locName)){
				_locFcstTable.remove(locName);
			}
		}
		for (String selLocName : _selectedFcstList) {
			if (!_locFcstTable.containsKey(selLocName)) {
				_locFcstTable.put(selLocName, new String[] { "", "", "", "", "", "" });
			}
		}		
	}
	
	public void setFcstList(List<String> fList) {
		// Storing first keeps the edits made under the old selection in the map before the list is
		// replaced; the new list is held by reference, not copied.
		saveToTable();
		_selectedFcstList = fList;
		buildLocTable(_selectedFcstList);
		fillLocTable(_selectedFcstList, getLocFcstTable());
	}
	
	public List<String> getFcstList() { return _selectedFcstList; }
	
	@Override
	protected void saveToTable() {
		saveToTable(getLocFcstTable());
	}

}
