/*
 * Keeps an editable map from forecast location to a row of strings for each synthetic year, keyed
 * by year name, and shows the selected year's map through the inherited location table. fillPanel
 * loads these maps from the years. setSelectedSynth and setFcstList choose which map and which
 * rows are shown. savePanel trims and pads every map against the selected location list and hands
 * each one back to its year. addSyn, setFcstList and savePanel first call saveToTable, which gives
 * the selected year's map to the inherited saveToTable(Map) before anything changes.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HsHydroHstSynthFcstPanel extends
		LocDssTablePanel {
	private static final long serialVersionUID = -1169693749031228181L;
	
	/**
	 * Wraps one year's location map so setTable can swap in the map taken from the data while the
	 * outer map entry stays in place.
	 */
	private class SynthTable {
		private Map<String, String[]> _table;
		
		SynthTable() {
			_table = new HashMap<String, String[]>();
		}
		
    	public Map<String, String[]> getTable() {
			return _table;
		}

		public void setTable(Map<String, String[]> table) {
			this._table = table;
		}

    }
	
	
	/**
	 * Name of the year whose map is shown. When it is null, getLocFcstTable returns null.
	 */
	private String _selectedSynth;
	private List<String> _selectedFcstList;
	
	// map of synthetic year name to its location table
	private Map<String, SynthTable> _locFcstTable;


    public HsHydroHstSynthFcstPanel() {
		super();

		// initialize
		_selectedFcstList = new ArrayList<String>();
		_locFcstTable = new HashMap<String, SynthTable>();
	}
    
	public void setSelectedSynth(String synth) {
    	_selectedSynth = synth;
    	// Unlike addSyn and setFcstList, this does not call saveToTable before switching, so the
    	// grid is refilled straight from the new year's map.
    	fillLocTable(_selectedFcstList, getLocFcstTable());
    }
    
	private String getSelectedSynth() {
		return _selectedSynth;
	}
	
	private Map<String, String[]> getLocFcstTable() {
		String syn = getSelectedSynth();
		// Reading the table of a selected year that has no entry creates an empty one, so a name
		// missing from the last fillPanel still gets a map.
		if( syn == null ) return null;
		if( ! _locFcstTable.containsKey(syn) ) {
			_locFcstTable.put(syn, new SynthTable());
		}
		return _locFcstTable.get(syn).getTable();
    }
    
    public void addSyn(HsHydroHstSynthYrData synData) {
    	saveToTable();
    	if (synData == null) return;
    	String synName = synData.getName();
    	// put replaces any table already stored under this name. It runs before the clone, so if
    	// clone throws, the year keeps an empty table rather than none.
    	_locFcstTable.put(synName, new SynthTable());
    	HsHydroHstSynthYrData synClone = null;
		try {
			synClone = synData.clone();
	    	_locFcstTable.get(synName).setTable(synClone.getLocDSSFcstTable());
		} catch (CloneNotSupportedException e) {
			System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage() );
		}
    }

    public void fillPanel(List<HsHydroHstSynthYrData> synthList) {
    	// All earlier maps are dropped first, and a null list leaves none and skips refilling the
    	// grid. Years that share a name overwrite each other, and the later one wins.
    	_locFcstTable.clear();
    	if (synthList == null) return;
    	for (int i=0; i<synthList.size(); i++) {
    		HsHydroHstSynthYrData syn = synthList.get(i);
    		String synName = syn.getName();
    		_locFcstTable.put(synName, new SynthTable());
    		HsHydroHstSynthYrData synClone = null;
			try {
				synClone = syn.clone();
		    	_locFcstTable.get(synName).setTable(synClone.getLocDSSFcstTable());
			} catch (CloneNotSupportedException e) {
				System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage() );
			}
    	}
    	// The selected year is not reset, so the grid shows that name's reloaded map, or a new
    	// empty one if the name is gone.
    	fillLocTable(_selectedFcstList, getLocFcstTable());
    }


	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		saveToTable();
		// Cleaning runs before the null check, so even a null list trims and pads every stored map
		// before false is returned.
		cleanDataTables();
		if (synthList == null) return false;
    	for (int i=0; i<synthList.size(); i++) {
    		HsHydroHstSynthYrData syn = synthList.get(i);
    		// set the table
    		SynthTable sTable = _locFcstTable.get(syn.getName());
    		// A year that was never loaded through fillPanel or addSyn receives an empty map.
    		if (sTable == null) sTable = new SynthTable(); // this should only be called when nothing has been stored
	    	syn.setLocDSSFcstTable(sTable.getTable());
    	}
    	return true;
    }
    
    private void cleanDataTables() {
    	if (_locFcstTable == null) return;
    	Set<String> synthKeys = _locFcstTable.keySet();
    	for (String synthKey : synthKeys) {
    		SynthTable sTable = _locFcstTable.get(synthKey);
    		if (sTable == null) continue;
    		Map<String, String[]> locTable = sTable.getTable();
    		if (locTable == null) continue;
    		// remove locations not in use
    		List<String> locKeys = new ArrayList<String>(locTable.keySet());
    		for (int j = locKeys.size()-1; j >= 0; j--) {
    			String locKey = locKeys.get(j);
    			if (! _selectedFcstList.contains(locKey)) {
    				locTable.remove(locKey);
    			}
    		}
    		// add any new locations
    		for (String selLocName : _selectedFcstList) {
    			if (! locTable.containsKey(selLocName)) {
    				locTable.put(selLocName, new String[] {"", "", "", "", "", ""});
    			}

    		}

    	}
    }
    

    /**
     * set the list of selected forecast locations
     */
    public void setFcstList( List<String> hList ) {
    	// saveToTable runs while the old list is still in place. The new list is then kept by
    	// reference.
    	saveToTable();
    	_selectedFcstList = hList;
		buildLocTable(_selectedFcstList);
    	fillLocTable(_selectedFcstList, getLocFcstTable());
    }
    
    /**
     * return the list of selected forecast locations
     */
    public List<String> getFcstList() {
    	return _selectedFcstList;
    }

    @Override
    protected void saveToTable() {
    	// This passes the selected year's map, which is null when no year is selected.
    	saveToTable(getLocFcstTable());
    }

	

}
