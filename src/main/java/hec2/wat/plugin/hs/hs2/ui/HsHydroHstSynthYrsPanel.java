/*
 * A Swing panel that edits synthetic years, grouped by exceedance probability, for the enclosing
 * HsHydroHstTabbedPane. It holds the years in a name-keyed map and keeps a separate ordered list
 * of the names currently in use. The probability combo filters the synthetic-year combo. Each
 * change of selection first writes the controls back into the map entry being left, then loads the
 * newly selected entry into the controls and into the hydrograph and forecast sub panels.
 * fillPanel loads the data and savePanel writes it back. The parent is told of the current list
 * after each add, delete and fill.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.factories.HsHydroHstSynthYrObjectFactory;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;

public class HsHydroHstSynthYrsPanel extends EnabledJPanel {
	
    private static final long serialVersionUID = 8682494557610859333L;
    
    /**
     * Summary of the years and their weights, refreshed after every selection or weight change and
     * filled from the map and name list in updateExceedProbs.
     */
    private HsHydroHstSynthSumPanel _synthSumPanel;

    private JTabbedPane _synthTabbedPane;
    private HsHydroHstSynthHydroPanel _synthHydroPanel;
    private HsHydroHstSynthFcstPanel _synthFcstPanel;
    
    /**
     * Holds probabilities as four-decimal strings built in updateExceedProbs, which are parsed
     * back with Double.valueOf wherever a numeric value is needed.
     */
    private RmaJComboBox _excProbCombo;
    /**
     * Read-only display of the return period derived from the selected exceedance probability.
     */
    private RmaJIntegerField _retPerFld;

    /**
     * Tab positions, which must match the order in which buildSYPanel adds the hydrograph tab and
     * then the forecast tab.
     */
    private final static int hydroIdx = 0;
	private final static int fcstIdx = 1;

    private RmaJButton _synNewBtn;
	private RmaJButton _synRenBtn;
	private RmaJButton _synSasBtn;
	private RmaJButton _synDelBtn;

	private RmaJComboBox _synCombo;
	private JPanel _descPanel;
	private RmaJDescriptionField _descTxt;

	private JPanel _selPanel;

    private RmaJDecimalField _synWgtFld;
    private RmaJDecimalField _synTWgtFld;

    /**
     * Probability parsed from the combo, stamped onto every year saved or added and compared with
     * exact equality when totalling weights.
     */
    private double _selectedExcProb; 
    /**
     * Names of the years in use, in the order they were added (sorted order after fillPanel);
     * delete and rename drop a name here, while its map entry stays until cleanTables runs in
     * savePanel.
     */
    private List<String> _selectedSynthList = new ArrayList<String>();
	private String _selectedSynth;
	
    /**
     * All year objects known to the panel, keyed by name; it can hold entries whose names are no
     * longer in _selectedSynthList.
     */
    private Map<String, HsHydroHstSynthYrData> _synthTable = new HashMap<String, HsHydroHstSynthYrData>();
    /**
     * True only while fillPanel runs, so the combo events fired during loading cannot make
     * saveToTable write the previous controls into freshly loaded data.
     */
    private transient boolean _fillingPanel = false;

    public HsHydroHstSynthYrsPanel() {
        // Sets a global Swing property so a click that closes a popup menu is also delivered to
        // the component under it, instead of being swallowed.
        UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
        
        _synthSumPanel = new HsHydroHstSynthSumPanel();
        
        // Controls must exist before addListeners attaches listeners to them.
        initControls();
        addListeners();
    }

    public HsHydroHstSynthSumPanel getSynthSumPanel() {
        return _synthSumPanel;
    }

    public List<String> getSelectedSynthList(){
    	return _selectedSynthList;
    }

	public String getSelectedSynth() {
		return _selectedSynth;
	}

    /**
     * Saves the current controls first so edits to the year being left are not lost, then stores
     * synData under its name: as given when overwrite is set or the name is new, otherwise by
     * updating the existing object in place so its identity is kept. A null synData returns after
     * the save without changing anything.
     */
    public void addSyn(HsHydroHstSynthYrData synData, boolean overwrite){
    	saveToTable();
    	if (synData == null){
    		return;
    	}
    	
    	// Use the exceedance probability that is selected
    	synData.setExceedProb(_selectedExcProb);
    	
    	String synName = synData.getName();
    	
    	_selectedSynthList.add(synName);
    	
    	HsHydroHstSynthYrData syn;
    	// For example, a save-as of "A" to a new name "B" takes the first branch and stores the
    	// clone itself, while re-adding "A" without overwrite copies into the object already in
    	// the map.
    	if (overwrite == true || _synthTable.containsKey(synName) == false) {
    		syn = synData;
    	}else{
    		syn = _synthTable.get(synName);
    		syn.set(synData);
    		// Reapplied after set so the stored year carries the selected probability whatever set
    		// itself copies.
    		syn.setExceedProb(synData.getExceedProb()); // Use the exceedance probability that is selected
    	}
    	
		_synthTable.put(synName, syn);
		
		_synthHydroPanel.addSyn(syn);
		_synthFcstPanel.addSyn(syn);
    	
    	// Rebuilds the year combo and tries to select the added name, which is listed when its
    	// stamped probability equals the parsed combo text.
    	updateSynComboList(synName);
    	
    	reportSynthList();
    	
    	return;
    }
    
    private void addListeners(){
    	
    	_synNewBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newSynAction();
			}
		});

    	_synRenBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renSynAction();
			}
		});

    	_synSasBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sasSynAction();
			}
		});

    	_synDelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delSynAction();
			}
		});

    	_excProbCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				excProbComboChangedAction();				
			}
		});

    	_synCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				synComboChangedAction();				
			}
		});

    	_synWgtFld.addFocusListener(new FocusListener() {
   			public void focusGained(FocusEvent arg0) {
   			}
   			public void focusLost(FocusEvent arg0) {
   				saveWeightToTable(_selectedSynth, _synWgtFld.getValue());
   			}
   		});
    }
 
	/**
	 * The year list is rebuilt before _selectedExcProb is updated, so the saveToTable inside that
	 * rebuild stamps the old probability onto the year being left; the new value is parsed only
	 * afterwards.
	 */
	protected void excProbComboChangedAction() {
		
		updateSynComboList(null);
		
		String epTxt = (String) _excProbCombo.getSelectedItem();
		if (epTxt != null) {
			_selectedExcProb = Double.valueOf(epTxt);
			// The return period comes from the settings data class, keeping this field consistent
			// with the same conversion used elsewhere.
			_retPerFld.setValue(HsHydroHstSettHydroData.getReturnPeriodFromExceedProb(_selectedExcProb));
		}
	}

	/**
	 * Installs a fresh model with only the names whose probability matches the combo text, and
	 * selects selectedSyn if it is in that list, otherwise the first entry, or -1 when the list is
	 * empty.
	 */
	protected void updateSynComboList(String selectedSyn){
		
		String selectedEPTxt = (String) _excProbCombo.getSelectedItem();
		
		List<String> selSYList = null;
		
		if (selectedEPTxt == null){
			selSYList = new ArrayList<String>();
		}else{
			selSYList = getSYListForExcProb(Double.valueOf(selectedEPTxt));
		}
		
		RmaListModel syModel = new RmaListModel(false, selSYList);
		_synCombo.setModel(syModel);			
		
		int index = selSYList.indexOf(selectedSyn);
		if (index == -1 && selSYList.isEmpty() == false){
			index = 0;
		}
		
    	// setSelectedIndex fires no item event when the index does not change (for example 0 to 0,
    	// or -1 on an empty list), so the handler is called directly to keep the controls in step
    	// with the new model.
    	if (_synCombo.getSelectedIndex() == index){
    		// Force change event
    		synComboChangedAction();
  		}else{
  			_synCombo.setSelectedIndex(index);
  		}
	}
	
    /**
     * Gathers the listed years in list order and passes them to the parent tabbed pane; returns
     * quietly when not yet added to a parent, and prints an error when the parent is some other
     * container.
     */
    public void reportSynthList() {
        List<HsHydroHstSynthYrData> synthList = new ArrayList<HsHydroHstSynthYrData>();
        addSynthYearsToList(synthList);
		
        Container parentPanel = getParent();
        if (parentPanel == null) {
            return;
        }
        if (parentPanel instanceof HsHydroHstTabbedPane == false) {
            System.out.println("HsHydroHstSynthYrsPanel: updateSynthList Error: Panel hierarchy error");
            return;
        }
		
        HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane) parentPanel;
        tabPane.updateSynthList(synthList);
    }

	/**
	 * Filters the name list by exact double equality with selectedEP; each listed name is expected
	 * to have a map entry, since the probability is read from it without a null check.
	 */
	private List<String> getSYListForExcProb(double selectedEP){
		List<String> selSYList = new ArrayList<String>();
		if (_selectedSynthList == null || _synthTable == null) {
			return selSYList;
		}
		Iterator<String> syIter = _selectedSynthList.iterator();
		while (syIter.hasNext()){
			String syName = syIter.next();
			HsHydroHstSynthYrData sy = _synthTable.get(syName);
			if (sy.getExceedProb() == selectedEP){
				selSYList.add(syName);
			}
		}
		return selSYList;
	}
	
	/**
	 * saveToTable runs before _selectedSynth is reassigned, so the controls are written to the
	 * year being left and not to the newly chosen one.
	 */
	protected void synComboChangedAction() {
		// Save the data for the set of controls
		saveToTable();
		
		_selectedSynth = (String)_synCombo.getSelectedItem();
		
		boolean selSyn = (_synCombo.getSelectedIndex() >= 0);
		_descPanel.setEnabled(selSyn);
		
        // New needs only a selected probability, while rename, save-as, delete and the detail
        // panels need a selected year.
        _synNewBtn.setEnabled(_excProbCombo.getSelectedIndex() >= 0);
        
		_synRenBtn.setEnabled(selSyn);
		_synSasBtn.setEnabled(selSyn);
		_synDelBtn.setEnabled(selSyn);

		_selPanel.setEnabled(selSyn);
		// The total weight field is read-only, so it is given the disabled background colour.
		_synTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
	
		if (_synthTable == null) {
			return;
		}
		
		// With an empty combo the name is null; HashMap accepts a null key and returns null here,
		// so the fields are cleared.
		if(_synthTable.get(_selectedSynth) == null) {
			_descTxt.setText("");
			_synWgtFld.setText("");
			_synTWgtFld.setText("");
		}else {
			HsHydroHstSynthYrData syn = _synthTable.get(_selectedSynth);
			_descTxt.setText(syn.getDescription());
			fillWeight();
		}
		
		_synthHydroPanel.setSelectedSynth(_selectedSynth);
		_synthFcstPanel.setSelectedSynth(_selectedSynth);
		
		_synthSumPanel.updateTables();
	}
	
	/**
	 * Writes description, probability and weight from the controls into the entry for
	 * _selectedSynth, creating an empty entry if none exists, then asks both sub panels to save
	 * their own state. It does nothing while filling or when no year is selected.
	 */
	protected void saveToTable(){
		if (_fillingPanel == true) {
			return;
		}
    	if (_synthTable == null) {
    		return;
    	}
		if (_selectedSynth == null){
    		return;
		}
		if(_synthTable.get(_selectedSynth) == null) {
			_synthTable.put(_selectedSynth, new HsHydroHstSynthYrData());
		}
		HsHydroHstSynthYrData syn = _synthTable.get(_selectedSynth);
		syn.setName(_selectedSynth);
		syn.setDescription(_descTxt.getText());
        syn.setExceedProb(_selectedExcProb);
		syn.setWeight(_synWgtFld.getValue());
		
		_synthHydroPanel.saveToTable();
		_synthFcstPanel.saveToTable();
	}
	
	/**
	 * Called when the weight field loses focus; names not in the list or without a map entry are
	 * ignored, and an infinite or NaN value is stored as 0.0. Afterwards the total and the summary
	 * tables are refreshed.
	 */
	protected void saveWeightToTable(String synName, double weight) {
		if (_selectedSynthList.contains(synName) == false) {
			return;
		} 
    	HsHydroHstSynthYrData syn = _synthTable.get(synName);
		if (syn == null) {
			return;
		}
		if (Double.isInfinite(weight) || Double.isNaN(weight)) {
			weight = 0.0;
		}
		syn.setWeight(weight);
		refreshWeight();

		_synthSumPanel.updateTables();
	}
	
	/**
	 * Loads the selected year's weight into the field, clearing it when there is no selection or
	 * no entry, then recomputes the total.
	 */
	protected void fillWeight() {
		if (_selectedSynth == null){
			_synWgtFld.setText("");
   		}else {
   			HsHydroHstSynthYrData syn = _synthTable.get(_selectedSynth);
   	   		if (syn == null) {
   	   			_synWgtFld.setText("");
   	   		}else {
   				_synWgtFld.setValue(syn.getWeight());
   	   		}
   		}
		refreshWeight();
	}
	
	/**
	 * Sums the weights of the listed years whose probability equals _selectedExcProb. For example,
	 * A=0.30 and B=0.50 at 0.01 and C=0.20 at 0.002, with 0.01 selected, gives a total of 0.80.
	 */
	protected void refreshWeight() {
	    double totalWeight = 0.0;
			
		Iterator<String> syIter = _selectedSynthList.iterator();
		while (syIter.hasNext()){
			HsHydroHstSynthYrData syn = _synthTable.get(syIter.next());
			if (syn == null || syn.getExceedProb() != _selectedExcProb) {
				continue;
			}
			totalWeight += syn.getWeight();
		}
		_synTWgtFld.setValue(totalWeight);
	}
	
	protected void newSynAction(){
        // The object factory is given this panel as its constructor argument.
        NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(),new HsHydroHstSynthYrObjectFactory(this));
        dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		dlg.setVisible(true);
	}
	
	/**
	 * Renames a clone so that cancelling leaves the stored year untouched; on accept the old name
	 * is dropped from the list and the clone is added with overwrite under its new name. The old
	 * map entry remains until cleanTables runs.
	 */
	protected void renSynAction(){
		if (_synthTable.containsKey(_selectedSynth) == false) {
			return;
		}
		
		HsHydroHstSynthYrData syn = null;
		try {
			syn = _synthTable.get(_selectedSynth).clone();
			// The dialog receives a copy of the name list, so nothing it does to that list affects
			// _selectedSynthList.
			RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(),syn, HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create").getText(), new ArrayList<String>(_selectedSynthList));
	        dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setVisible(true);
			if (dlg.isCanceled() == false){
				// Remove the previous name and update the name and add it
				_selectedSynthList.remove(_selectedSynth);
				addSyn(syn, true);
			}
		} catch (CloneNotSupportedException e) {
			// Cannot handle the exception, so report
   			System.out.println("renSynAction:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
		}

	}
	
	/**
	 * Edits a clone through a save-as dialog and, unless cancelled, adds it with overwrite as a
	 * separate year, so the original stays under its own name.
	 */
	protected void sasSynAction(){
		if (_synthTable.containsKey(_selectedSynth) == false) {
			return;
		}
		HsHydroHstSynthYrData syn = null;
		try {
			syn = _synthTable.get(_selectedSynth).clone();
			SaveAsDialog dlg = new SaveAsDialog(Browser.getBrowserFrame(), syn, "", new ArrayList<String>(_selectedSynthList)) {
                private static final long serialVersionUID = 1L;

                // Overridden so the dialog writes name and description straight onto the clone and
                // marks it modified.
                protected void saveForm() {
    				_namedType.setName(_nameTxt.getText());
    				_namedType.setDescription(_descriptionTxt.getText());
    				_namedType.setModified(true);
    			}
    		};
	        dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
			dlg.setTitle(BrowserI18n.getI18n("SaveAsDialog.Title").format(
					HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create").getText()));
			dlg.setVisible(true);
			if (dlg.isCanceled() == false){
				addSyn(syn, true);
			}
		} catch (CloneNotSupportedException e) {
			// Cannot handle the exception, so report
   			System.out.println("sasSynAction:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
		}
	}
	
	/**
	 * After a confirmed prompt, saves the current controls and removes the name from the list
	 * only; the map entry is dropped later by cleanTables. The combo then selects the first
	 * remaining year for the current probability.
	 */
	protected void delSynAction(){
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), 
										HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(new Object[] {_selectedSynth}),
										HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
										JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
        	// Save the data for the set of controls
   			saveToTable();
   			_selectedSynthList.remove(_selectedSynth);
	        updateSynComboList(null);
	        reportSynthList();
		}
	}
	
    /**
     * Lays out a top row of the probability combo and the read-only return period with their
     * labels, then the synthetic-year panel below it.
     */
    private void initControls() {
        
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        JLabel label;

        //############# Top
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ExcProb").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST; 
        add(label, gbc);
        
        _excProbCombo = new RmaJComboBox();
        _excProbCombo.setPreferredSize(new Dimension(80,24));
        _excProbCombo.setMinimumSize(new Dimension(80,24));
        label.setLabelFor(_excProbCombo);

        //############# Top
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        add(_excProbCombo, gbc);
        
        //############# Top
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.RetPer").createJLabel();
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);
        
        _retPerFld = new RmaJIntegerField();
        label.setLabelFor(_retPerFld);
        _retPerFld.setEditable(false);
        _retPerFld.setPreferredSize(new Dimension(40,24));
        _retPerFld.setMinimumSize(new Dimension(40,24));

        //############# Top
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_retPerFld, gbc);
        
        //############# Top
        label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PerYrs").createJLabel();
        label.setLabelFor(_retPerFld);
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST; 
        gbc.fill = GridBagConstraints.WEST;
        add(label, gbc);

        //############# Syn Year Panel
        JPanel syPanel = buildSYPanel();
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // A width of 8 spans past the five top-row columns, so the year panel stretches across the
        // full width.
        gbc.gridwidth = 8;
        gbc.fill = GridBagConstraints.BOTH;
        add(syPanel, gbc);
    }
    
    /**
     * Builds the titled year panel: the name combo, a description panel, the button row, a
     * separator, and a selection panel holding the weight fields and the hydrograph and forecast
     * tabs. The description and selection panels are enabled or disabled as groups in
     * synComboChangedAction.
     */
    private JPanel buildSYPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        JLabel label;

        // Create panel
        JPanel syPanel = new JPanel(new GridBagLayout());
        syPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelSynYrs").getText()));

        // First row - Syn year combo
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynNam").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST; 
        gbc.fill = GridBagConstraints.WEST;
        syPanel.add(label, gbc);
        
        _synCombo = new RmaJComboBox();
        
        label.setLabelFor(_synCombo);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        syPanel.add(_synCombo, gbc);
        
        //Description panel
        _descPanel = new EnabledJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        syPanel.add(_descPanel, gbc);

        // Syn Description Label
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynDes").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST; 
        gbc.fill = GridBagConstraints.WEST;
        _descPanel.add(label, gbc);
        
        _descTxt = new RmaJDescriptionField();
        
        label.setLabelFor(_descTxt);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _descPanel.add(_descTxt, gbc);
        
        // Button panel
        JPanel btnPanel = new JPanel(new GridBagLayout());

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        syPanel.add(btnPanel, gbc);
        
        // New, rename, save as and delete buttons
        _synNewBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynNew").getText());
        // The buttons reuse gbc but are laid out in btnPanel's own grid, columns 0 to 3.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER; 
        gbc.fill = GridBagConstraints.NONE;
        btnPanel.add(_synNewBtn, gbc);
        
        _synRenBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynRen").getText());
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER; 
        gbc.fill = GridBagConstraints.NONE;
        btnPanel.add(_synRenBtn, gbc);
        
        _synSasBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynSas").getText());
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER; 
        gbc.fill = GridBagConstraints.NONE;
        btnPanel.add(_synSasBtn, gbc);
        
        _synDelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.SynDel").getText());
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER; 
        gbc.fill = GridBagConstraints.NONE;
        btnPanel.add(_synDelBtn, gbc);
        
        JSeparator sep = new JSeparator();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        syPanel.add(sep, gbc);
        
        //Selected panel
        _selPanel = new EnabledJPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.BOTH;
        syPanel.add(_selPanel, gbc);

        // Syn Weight
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynWgt").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.EAST;
        _selPanel.add(label, gbc);
        
        _synWgtFld = new RmaJDecimalField();
        
        label.setLabelFor(_synWgtFld);
        // Weights cannot go below zero and are shown to two decimals.
        _synWgtFld.setMinValue(0.0);
        _synWgtFld.setPrecision(2);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _selPanel.add(_synWgtFld, gbc);
        
        // Label for Total Weight
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTWgt").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.EAST;
        _selPanel.add(label, gbc);
        
        _synTWgtFld = new RmaJDecimalField();
        
        label.setLabelFor(_synTWgtFld);
        _synTWgtFld.setPrecision(2);
        // Not editable because the total is always recomputed by refreshWeight.
        _synTWgtFld.setEditable(false);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _selPanel.add(_synTWgtFld, gbc);

        //Tabbed pane puts Hydrograph and Forecast hydrographs in tabbed display
        _synthTabbedPane = new JTabbedPane();
        _synthTabbedPane.setBackground(Color.WHITE);
        gbc.gridx = 0;
        // gridy was 0 from the weight row, so this puts the tabs on row 1 of the selection panel.
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 8;
        gbc.fill = GridBagConstraints.BOTH;
        _selPanel.add(_synthTabbedPane, gbc);

        _synthHydroPanel = new HsHydroHstSynthHydroPanel();
        // Added first to match hydroIdx; the forecast tab that follows must stay at fcstIdx.
        _synthTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(),_synthHydroPanel);
        
        _synthFcstPanel = new HsHydroHstSynthFcstPanel();
        _synthTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(),_synthFcstPanel);
    	
        return syPanel;
    }
    
	// Pass the update up to the parent tabbed pane
    public void updateOneSynthHydro(String synthName, Map<String, String[]> table) {
        Container parentPanel = this.getParent();
        if (parentPanel == null) {
            System.out.println("HsHydroHstSynthYrsPanel: dssChange Error: Panel hierarchy error");
            return;
        }
        if (parentPanel instanceof HsHydroHstTabbedPane == false) {
            System.out.println("HsHydroHstSynthYrsPanel: dssChange Error: Panel hierarchy error");
            return;
        }
        // Get the panel
        HsHydroHstTabbedPane tabbedPanel = (HsHydroHstTabbedPane) parentPanel;
		tabbedPanel.updateOneSynthHydro(synthName, table);
    }

    // Show the tab for the hydrograph
    public void showHydroPanel(){
    	_synthTabbedPane.setSelectedIndex(hydroIdx);
    }

    // Show the tab for the forecast
    public void showFcstPanel(){
    	_synthTabbedPane.setSelectedIndex(fcstIdx);
    }
    	
    /**
     * Replaces all state with clones of the years whose probability appears in excProbList, so
     * edits do not touch the caller's objects until savePanel. The caller's list is sorted in
     * place. A null synthList returns after clearing and leaves the combos as they were. A failed
     * clone leaves the name listed with no map entry.
     */
    public void fillPanel(List<Double> excProbList, List<HsHydroHstSynthYrData> synthList) {
    	
    	try {
    		_fillingPanel = true;
    		
    		_synthTable.clear();
    		_selectedSynthList = new ArrayList<String>();
    		
    		if(synthList == null) {
    			return;
    		}
    		
    		// Sort them first
    		Collections.sort(synthList);
    		
    		_selectedSynthList = new ArrayList<String>();
    		for(int i = 0; i < synthList.size(); i++) {
    			HsHydroHstSynthYrData syn = synthList.get(i);
    			if (excProbList.contains(syn.getExceedProb()) == false){
    				continue;
    			}

    			_selectedSynthList.add(syn.getName());
    			
				HsHydroHstSynthYrData synClone = null;
				
				try {
					synClone = syn.clone();
					_synthTable.put(syn.getName(), synClone);
				} catch (CloneNotSupportedException e) {
					// Cannot handle the exception, so report
		   			System.out.println("fillPanel:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
				}
    		}
    		
        	// Update the exceedance probability combo box 
    		updateExceedProbs(excProbList);
    	}finally {
    		_fillingPanel = false;
    	}
    		
    } // end fillPanel


    /**
     * Reloads the probability combo, drops listed years whose probability is gone, selects a
     * probability, and then refills the summary, the sub panels and the parent from the map.
     */
    public void updateExceedProbs(List<Double> excProbList){

		//Update the excProbCombo
        ArrayList<String> excProbStringList = new ArrayList<String>();
        for(int i = 0; i < excProbList.size(); i++) {
        	// Locale.ROOT keeps a '.' decimal separator, which Double.valueOf needs when the text
        	// is parsed back; for example, 0.01 becomes "0.0100".
        	excProbStringList.add(String.format(Locale.ROOT, "%.4f", excProbList.get(i)));
    	}
    	RmaListModel excModel = new RmaListModel(false, excProbStringList);
       	_excProbCombo.setModel(excModel);	

       	// Remove the SYs whose exceedance probability is no longer listed
       	int numSel = _selectedSynthList.size();
       	// Walks backwards so that removing by index does not shift entries not yet visited.
       	for(int i = numSel-1; i >= 0; i--) {
       		HsHydroHstSynthYrData synthYr = _synthTable.get(_selectedSynthList.get(i));
   			if(synthYr == null || excProbList.contains(synthYr.getExceedProb()) == false) {
   				_selectedSynthList.remove(i);
   			}
       	}

       	List<HsHydroHstSynthYrData> synthList = new ArrayList<HsHydroHstSynthYrData>(_synthTable.values());
		
       	// Select the first exceedance probability used by a synthetic year
    	int numExcProb = excProbList.size();
    	int excIdx = -1;
		for(int idx = 0; idx < numExcProb; idx++) {
			for(int i = 0; i < synthList.size(); i++) {
   				if(synthList.get(i).getExceedProb() == excProbList.get(idx).doubleValue()) {
   					excIdx = idx;
   					break;
   				}
   			}
   			if (excIdx >= 0) {
   				break;
   			}
   		}
		if (excIdx < 0 && numExcProb > 0) {
			excIdx = 0;
		}
      	
    	// An unchanged index fires no event, so the handler is forced; with an empty combo both
    	// indices are -1, which leads to an empty year list.
    	if (_excProbCombo.getSelectedIndex() == excIdx){
    		// Force change event
    		excProbComboChangedAction();
  		}else if(_excProbCombo.getItemCount() > 0){
  			_excProbCombo.setSelectedIndex(excIdx);
  		}
		
		showHydroPanel();
        getSynthSumPanel().fillPanel(_synthTable, _selectedSynthList);
        
        // The sub panels get every map value, not just the listed names.
        _synthHydroPanel.fillPanel(synthList);
        _synthFcstPanel.fillPanel(synthList);

        reportSynthList();
    }

	// True if any synthetic year uses the given exceedance probability
	public boolean isExceedProbUsed(double exceedProb) {

    	Set<Map.Entry<String, HsHydroHstSynthYrData>> synthEntrySet = _synthTable.entrySet();
    	Iterator<Map.Entry<String, HsHydroHstSynthYrData>> entryIter = synthEntrySet.iterator();
    	while (entryIter.hasNext()){
    		Map.Entry<String, HsHydroHstSynthYrData> entry = entryIter.next();
    		HsHydroHstSynthYrData synth = entry.getValue();
    		if (exceedProb == synth.getExceedProb()) {
    			return true;
    		}
    	}
		return false;	}

    /**
     * Appends in list order; a listed name with no map entry appends null.
     */
    public void addSynthYearsToList(List<HsHydroHstSynthYrData> synthList){
    	Iterator<String> iter = _selectedSynthList.iterator();
    	while (iter.hasNext()) {
    		synthList.add(_synthTable.get(iter.next()));
    	}
    }
    
   // Return false if the list is null or a sub panel fails to save
    public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		saveToTable();
		cleanTables(); // Remove the items that are not on the selected Synth list
		if (synthList == null) {
			return false;
		}
		synthList.clear();
		addSynthYearsToList(synthList);
		
    	// Save the hydrograph and forecast panels
		return _synthHydroPanel.savePanel(synthList) 
			&& _synthFcstPanel.savePanel(synthList);
    }
    
    private void cleanTables(){
    	if (_synthTable == null) {
    		return;
    	}
    	// Iterates over a copy of the keys so that removing from the map cannot disturb the
    	// iteration.
    	List<String> synNames = new ArrayList<String>(_synthTable.keySet());
    	for(int j = synNames.size()-1; j >= 0; j--){
    		String synName = synNames.get(j);
    		if (_selectedSynthList.contains(synName) == false){
    			_synthTable.remove(synName);
    		}
    	}
    }
    
	/**
	 * Disabling the hydrograph tab moves the selection to the forecast tab so that a disabled tab
	 * is not left showing.
	 */
	public void setHasHydrograph(boolean hasHydro){
		
		_synthTabbedPane.setEnabledAt(hydroIdx, hasHydro);

		// Switch to the other tab if this one is disabled
		if (hasHydro == false){
			showFcstPanel();
		}
	}
	
	public void setHasForecast(boolean hasFcst){
		
		_synthTabbedPane.setEnabledAt(fcstIdx, hasFcst);

		// Switch to the other tab if this one is disabled
		if (hasFcst == false){
			showHydroPanel();
		}
	}
	 
	/**
	 * The list must be non-null, since its size decides whether the hydrograph tab is enabled.
	 */
	public void setHydroList(List<String> hList){
		_synthHydroPanel.setHydroList(hList);
		setHasHydrograph(hList.size() > 0);
	}

	public List<String> getHydroList(){
		return _synthHydroPanel.getHydroList();
	}

	/**
	 * The list must be non-null; an empty one disables the forecast tab and switches to the
	 * hydrograph tab.
	 */
	public void setFcstList(List<String> fList){
    	_synthFcstPanel.setFcstList(fList);
   		setHasForecast(fList.size() > 0);
	}
		

	public List<String> getFcstList(){
		return _synthFcstPanel.getFcstList();
	}

	public HsHydroHstSynthHydroPanel getHydroPanel() {
		return _synthHydroPanel;
	}
	
	public HsHydroHstSynthFcstPanel getFcstPanel() {
		return _synthFcstPanel;
	}
}
