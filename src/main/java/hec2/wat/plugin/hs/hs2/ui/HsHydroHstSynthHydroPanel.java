/*
 * Keeps a map from hydrograph location to a row of strings for each synthetic year, keyed by year
 * name, and shows the selected year's map through the inherited location table. fillPanel loads
 * each year's hydrograph table, setSelectedSynth and setHydroList pick the map and rows shown, and
 * savePanel trims and pads every map against the selected list before handing it back. In
 * addition, whenever the selection table loses focus, the selected year's map is passed up the
 * container chain to the enclosing HsHydroHstSynthYrsPanel, which must sit exactly four parent
 * levels above.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.swing.RmaJTable;

public class HsHydroHstSynthHydroPanel extends
		LocDssTablePanel {
	private static final long serialVersionUID = -7717065897132945129L;
	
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
	
	
	private String _selectedSynth;
	private List<String> _selectedHydroList;
	
	// map of synthetic year name to its location table
	private Map<String, SynthTable> _locHydroTable;


    public HsHydroHstSynthHydroPanel() {
		super();

		// initialize
		_selectedHydroList = new ArrayList<String>();
		_locHydroTable = new HashMap<String, SynthTable>();
	}
    
    @Override
    protected void addListeners() {
    	super.addListeners();
    	// getSelTable comes from the parent class. When it returns null, no focus listener is
    	// attached and updateOneSynthHydro is never triggered from here.
    	RmaJTable selTable = getSelTable();
    	if( selTable == null ) return;
    	selTable.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent arg0) {
				// do nothing
			}
			
			@Override
			public void focusLost(FocusEvent arg0) {
				// Leaving the selection table sends the current year's map upward at once, without
				// waiting for savePanel.
				updateOneSynthHydro();
			}
		});
    }
    

	public void setSelectedSynth(String synth) {
    	_selectedSynth = synth;
    	// Switching the year refills the grid from that year's map without calling saveToTable
    	// first.
    	fillLocTable(_selectedHydroList, getLocHydroTable());
    }
    
	private String getSelectedSynth() {
		return _selectedSynth;
	}
	
	private Map<String, String[]> getLocHydroTable() {
		String syn = getSelectedSynth();
		// A selected name with no entry gets an empty map created on first read, and no selection
		// yields null.
		if( syn == null ) return null;
		if( ! _locHydroTable.containsKey(syn) ) {
			_locHydroTable.put(syn, new SynthTable());
		}
		return _locHydroTable.get(syn).getTable();
    }
    
    public void addSyn(HsHydroHstSynthYrData synData) {
    	saveToTable();
    	if (synData == null) return;
    	String synName = synData.getName();
    	// put overwrites any entry of the same name. Because it comes before the clone, a failed
    	// clone leaves an empty table under that name.
    	_locHydroTable.put(synName, new SynthTable());
    	HsHydroHstSynthYrData synClone = null;
		try {
			synClone = synData.clone();
	    	_locHydroTable.get(synName).setTable(synClone.getLocDSSHydroTable());
		} catch (CloneNotSupportedException e) {
			System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage() );
		}
    }

    public void fillPanel(List<HsHydroHstSynthYrData> synthList) {
    	// Every earlier map is discarded, and a null list skips refilling the grid. Duplicate
    	// names keep the last year's table.
    	_locHydroTable.clear();
    	if (synthList == null) return;
    	for (int i=0; i<synthList.size(); i++) {
    		HsHydroHstSynthYrData syn = synthList.get(i);
    		String synName = syn.getName();
    		_locHydroTable.put(synName, new SynthTable());
    		HsHydroHstSynthYrData synClone = null;
			try {
				synClone = syn.clone();
		    	_locHydroTable.get(synName).setTable(synClone.getLocDSSHydroTable());
			} catch (CloneNotSupportedException e) {
				System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage() );
			}
    	}
    	fillLocTable(_selectedHydroList, getLocHydroTable());
    }


	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		saveToTable();
		// cleanDataTables trims and pads every stored map before the null check, so it runs even
		// when false is returned.
		cleanDataTables();
		if (synthList == null) return false;
    	for (int i=0; i<synthList.size(); i++) {
    		HsHydroHstSynthYrData syn = synthList.get(i);
    		// set the table
    		SynthTable sTable = _locHydroTable.get(syn.getName());
    		// A year never loaded through fillPanel or addSyn gets a new empty map.
    		if (sTable == null) sTable = new SynthTable(); // this should only be called when nothing has been stored
	    	syn.setLocDSSHydroTable(sTable.getTable());
    	}
    	return true;
    }
    
    private void cleanDataTables() {
    	if (_locHydroTable == null) return;
    	Set<String> synthKeys = _locHydroTable.keySet();
    	for (String synthKey : synthKeys) {
    		SynthTable sTable = _locHydroTable.get(synthKey);
    		if (sTable == null) continue;
    		Map<String, String[]> locTable = sTable.getTable();
    		if (locTable == null) continue;
    		// remove locations not in use
    		List<String> locKeys = new ArrayList<String>(locTable.keySet());
    		for (int j = locKeys.size()-1; j >= 0; j--) {
    			String locKey = locKeys.get(j);
    			if (! _selectedHydroList.contains(locKey)) {
    				locTable.remove(locKey);
    			}
    		}
    		// add any new locations
    		for (String selLocName : _selectedHydroList) {
    			if (! locTable.containsKey(selLocName)) {
    				locTable.put(selLocName, new String[] {"", "", "", "", "", ""});
    			}

    		}

    	}
    }
    

    /**
     * set the list of selected hydrograph locations
     */
    public void setHydroList( List<String> hList ) {
    	// The grid is stored into the old year's map while the old list is still in place. After
    	// that, the new list, kept by reference, rebuilds the rows.
    	saveToTable();
    	_selectedHydroList = hList;
		buildLocTable(_selectedHydroList);
    	fillLocTable(_selectedHydroList, getLocHydroTable());
    }
    
    /**
     * return the list of selected hydrograph locations
     */
    public List<String> getHydroList() {
    	return _selectedHydroList;
    }

    @Override
    protected void saveToTable() {
    	saveToTable(getLocHydroTable());
    }
    
    /**
     * walk up the panel hierarchy to the synthetic years panel
     * and pass it the table of the selected synthetic year
     */
    private void updateOneSynthHydro() {
    	// Nothing is sent when no year is selected.
    	if (_selectedSynth == null || _locHydroTable == null) return;
    	
    	// The walk goes four levels up. The parent, grandparent and great-grandparent must exist,
    	// and the fourth container must be an HsHydroHstSynthYrsPanel; any other nesting prints
    	// the message and sends nothing.
    	Container parentPanel = getParent();
    	if( parentPanel == null ) {
    		System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
    		return;
    	}

    	Container grandpaPanel = parentPanel.getParent();
    	if( grandpaPanel == null ) {
    		System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
    		return;
    	}

    	Container greatpaPanel = grandpaPanel.getParent();
    	if( greatpaPanel == null ) {
    		System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
    		return;
    	}

    	Container greatgreatpaPanel = greatpaPanel.getParent();
    	// A null great-great-grandparent also fails instanceof and takes this branch.
    	if(! (greatgreatpaPanel instanceof HsHydroHstSynthYrsPanel) ) {
    		System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
    		return;
    	}

    	HsHydroHstSynthYrsPanel synthYrsPanel = (HsHydroHstSynthYrsPanel)greatgreatpaPanel;
    	// The map object held here is passed, not a fresh map built from the grid.
    	synthYrsPanel.updateOneSynthHydro(_selectedSynth, _locHydroTable.get(_selectedSynth).getTable());
	}
    

	

}
