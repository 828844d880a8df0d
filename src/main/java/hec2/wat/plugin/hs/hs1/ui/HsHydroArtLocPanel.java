package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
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
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * This is a class to create location panel for plugin
 * Hydrologic Sampling(HS). The instance including
 * two inner panel ratio panel and PFF panel.
 *
 */
public class HsHydroArtLocPanel extends AbstractEditorPanel {

	private static final long serialVersionUID = 6763480562009031963L;

	/**
	 * Combo widget for selecting the location site.
	 */
	private RmaJComboBox _siteCombo;
	
	private RmaJButton _selLocButton;

	/**
	 * Combo widget to get link name connected with location site.
	 */
	private RmaJComboBox _linkCombo;

	/**
	 * Radio button for ratio mode.
	 */
	private RmaJRadioButton _ratioRadio;

	/**
	 * Radio button flow-frequency mode.
	 */
	private RmaJRadioButton _freqRadio;
	
	/**
	 * Panel composed for the location type.
	 */
	private JPanel _locTypePanel;

	/**
	 * Ratio panel created to handle input for location.
	 */
	private HsHydroArtRatioPanel _ratioPanel;

	/**
	 * PFF panel created to handle input for location.
	 */
	private HsHydroArtFlowPanel _pffPanel;

	/**
	 * Location data list table.
	 */
	private Map<String, HsHydroArtLFlowData> _locTable = new HashMap<String, HsHydroArtLFlowData>();
	
	/**
	 * List of sites selected for location.  These are component points.
	 */
	private List<String> _selectedSiteList;
	
	private String _selectedSite;
	
	private static final String HW_PREFIX = HydrologicSamplingI18n.getI18n("HSPanel.Title.HwPrefix").getText();
	
	
	/**
	 * Constructor.
	 */
	public HsHydroArtLocPanel() {
		// Keeps a click that closes an open combo popup from being swallowed, so it still reaches
		// the widget under it. This is a global UIManager setting and affects every popup created
		// after it.
		UIManager.put ("PopupMenu.consumeEventOnClose", false);
		// The controls must exist before listeners are attached, because addListeners dereferences
		// every widget field.
		buildControls();
		addListeners();
	}

	/**
	 * Constructor with LayoutManager instance.
	 * @param lm - LayoutManager object to construct location panel
	 */
	public HsHydroArtLocPanel(LayoutManager lm) {
		super(lm);
		UIManager.put ("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}
	
	public List<String> getLocList(){return _selectedSiteList;}

	/**
	 * Set location data for current location data item.
	 * 
	 * @param locSite
	 *            The location data
	 */
	public void setSite(HsHydroArtLFlowData locSite) {
		/* Set all events ignored */
		setIgnoreModifiedEvents(true);
		// Modified events stay suppressed while the combo selection changes, and the finally block
		// always resets the panel to unmodified, even on the null early return.
		try {
			/* If location data is null, just return */
			if (locSite == null) {
				return;
			}

			/* Get location name string */
			String locName = locSite.getSiteName();
			// The item listener may fire here and run siteComboChangedAction, which saves the
			// previous site before filling the new one.
			_siteCombo.setSelectedItem(locName);
		} finally {
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
	}

	/**
	 * Get location data corresponding to the flow name.
	 * This method could be called by Hydrologic Sampling Panel object.
	 * @param flowName The name of flow
	 * @return The location data
	 */
	public HsHydroArtLFlowData getLoc(String flowName) {
		// An unknown or null flow name yields a fresh empty data object instead of null. That
		// object is not stored in the table, so changes to it are lost.
		if (_locTable == null) {
			return new HsHydroArtLFlowData();
		}
		HsHydroArtLFlowData loc = _locTable.get(flowName);
		if (loc == null) {
			loc = new HsHydroArtLFlowData();
		}
		return loc;
	}
	
	/**
	 * Remove a location site from the site combo list
	 * @param flowName - flow name of the location removed
	 */
	public void removeLoc(String flowName){
		_siteCombo.removeItem(flowName);
		// The remaining list must be re-read so that _selectedSiteList, the table and the parent
		// pane stay in step with the combo.
		siteComboListChangedAction();
	}

	public List<?> getSiteList(){
		if(_siteCombo != null && _siteCombo.getModel() != null){
			// This returns the model's live list, so callers that modify it modify the combo's
			// contents.
			return (((RmaListModel)_siteCombo.getModel()).getList());
		}
		return null;
	}
	
	
	/**
	 * Add listener for each widget in location panel.
	 * ActionListener for this panel chooses what event should be responded by
	 * each widget in this panel.
	 */
	private void addListeners() {
		_siteCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {siteComboChangedAction();}
		});		
		
		_selLocButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {selSiteAction();}
		});		
		
		/* Button listener for ratio method */
		_ratioRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ratioRadioAction();
			}
		});
		
		/* Button listener for flow-freq method */
		_freqRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				freqRadioAction();
			}
		});
	}

	protected void selSiteAction() {
		// make a list of all available locations
		List<String> compPtList = getAvailableLocations();
		
		// With no computation points there is nothing to choose from, so an error is shown and the
		// current sites are left unchanged.
		if(compPtList.size() == 0){
		    JOptionPane.showMessageDialog(this,
		    		HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Messg").getText(),
		    		HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(),
		            JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// This is a copy of the combo model's list. Each pass of the loop copies it again and
		// removeAll shrinks it to the sites that are being dropped, leaving the model untouched.
		List<String> lfList = new ArrayList<String>(((RmaListModel)_siteCombo.getModel()).getList());

		MoverDialog movCPtsDialog = new MoverDialog(Browser
				.getBrowserFrame(), true);
		
		movCPtsDialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelLoc").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		movCPtsDialog.setData(compPtList, lfList);

		Object[] selLocs = null;
		List<String> stealHWList = null;
		int cont = JOptionPane.CANCEL_OPTION;
		
		// a cancel on the warning dialog shows the selection dialog again
		while(cont == JOptionPane.CANCEL_OPTION){
			movCPtsDialog.setVisible(true);
			if(movCPtsDialog.isCanceled()){
				return;
			}

			selLocs = movCPtsDialog.getSelectedObjects();
			// This rewrites selLocs in place, turning prefixed headwater entries back into plain
			// flow names. The array is later sorted with those plain names.
			stealHWList = parseCompPtArray(selLocs);
			
			// see what flows will lose data
			lfList = new ArrayList<String>(((RmaListModel)_siteCombo.getModel()).getList());
			lfList.removeAll(Arrays.asList(selLocs));

			/*
			 * Launch warning dialog and check for deletion of
			 * LFlow data. Give user option to cancel.
			 */
			String warning = "";
			for(String s : stealHWList){
				warning += HydrologicSamplingI18n.getI18n("HSPane.LFStlWrn.Messg").format(s);
			}
			for(String s : lfList){
				warning += HydrologicSamplingI18n.getI18n("HSPane.LFDelWrn.Messg").format(s);
			}
			// The confirmation appears only if something would be taken from the inflows or
			// dropped. Otherwise the loop ends as if OK had been pressed.
			if(!warning.equals("")){
				warning += HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog(this,
						warning,
						HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(),
						JOptionPane.YES_NO_CANCEL_OPTION);
			}else{
				cont = JOptionPane.OK_OPTION;
			}
		}
		
		movCPtsDialog.dispose();
	
		// NO or a closed dialog leaves the combo model unchanged.
		if(cont == JOptionPane.NO_OPTION || cont == JOptionPane.CLOSED_OPTION) return;
		
		// steal the inflows that were changed to locations
		for(String flowToDelete : lfList){
		}
		// Each chosen headwater inflow is turned into a location with its frequency curve and is
		// removed from the parent's inflows.
		for(String flowToSteal : stealHWList){
			this.stealFlow(flowToSteal);
		}
		
		//now we just reset the LocCombo model to the selected list from the MoverDialog and we're done!
		Arrays.sort(selLocs);
		// Replacing the model does not clear _locTable, so data for dropped sites stays in the
		// table but is not saved, because savePanel only walks _selectedSiteList.
		RmaListModel locModel = new RmaListModel(false, selLocs);
		_siteCombo.setModel(locModel);
		// The list must be refreshed before selection so that every new site already has a table
		// entry when it is filled.
		this.siteComboListChangedAction();
		int idx = -1;
		if(selLocs.length > 0){
			idx = 0;
		}
		// If the index does not change, no item event fires, so the save/fill action is called
		// directly to keep the panel in sync.
		if(_siteCombo.getSelectedIndex() == idx){
			this.siteComboChangedAction();
		}else{
			_siteCombo.setSelectedIndex(idx);
		}
	}

	/**
	 * Returns a list of the project's computation points to be used as
	 * locations. The list is already synthesized: used HW inflows are
	 * listed by their HW names instead of the component point names.
	 * 
	 * @return list of available component points and used HW names.
	 */
	private List<String> getAvailableLocations() {
		Project p = Browser.getBrowserFrame().getCurrentProject();
		
		List<String> compPtList = null;
		
		// With no open project the list starts empty, so the selector reports no computation
		// points.
		if(p == null || p.isNoProject()){
			compPtList = new ArrayList<String>(0);
		}else{
			CommonDataListContainer proj = (CommonDataListContainer) p;
			// The project is looked up as a data list container keyed by the computation point
			// class name.
			CommonDataList compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
			DataStruct[] compPtArray = compPtDataList.getObjectArray();
			compPtList = new ArrayList<String>(compPtArray.length);
			for(int i = 0; i < compPtArray.length; i++){
				compPtList.add(i, (compPtArray[i]).toString());
			}
		}
		compPtList = synthCompPtList(compPtList);
		
		return compPtList;
	}

	/**
	 * replaces used HW flow names with HW+<flow name>. Returns adjusted list
	 * sorted.
	 * 
	 * @param compPtList List of computations points from project
	 * @return List synthesized akin to commandline synth process
	 */
	private List<String> synthCompPtList(List<String> compPtList) {
		// This sorts the caller's list in place before splitting it.
		Collections.sort(compPtList);
		
		int size = compPtList.size();
		List<String> lfList = new ArrayList<String>(size);
		List<String> hwList = new ArrayList<String>(size);

		// Outside an HsHydroArtTabbedPane both lists stay empty, so the result is empty and
		// selection reports no points.
		Container parentPanel = this.getParent();
		if (parentPanel instanceof HsHydroArtTabbedPane) {
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			List<String> infList = artPanel.getInfList();
			String cpName;
			for (int j = 0; j < size; j++) {
				cpName = compPtList.get(j);
				if (cpName != null) {
					// Points that are also inflows are listed after the plain points with
					// HW_PREFIX prepended. For example, points A, B and C with inflow B give A, C,
					// then the prefix plus B.
					if (infList.contains(cpName)) {
						hwList.add(HW_PREFIX + cpName);
					} else {
						lfList.add(cpName);
					}
				}
			}
		}
		lfList.addAll(hwList);
		
		return lfList;
	}

	/**
	 * parses the incoming compute point array for HW flow names. If found it
	 * places them in a separate List and replaces the array values with
	 * the actual flow names.
	 * 
	 * @param compPtArray
	 * @return List<String> list of flow names that were HW inflows
	 */
	private List<String> parseCompPtArray(Object[] compPtArray) { 	
		List<String> hwList = new ArrayList<String>();

		for (int i = 0; i < compPtArray.length; i++) {
			// The text after HW_PREFIX is extracted, or an empty string when the prefix is absent.
			// This reverses synthCompPtList.
			String par = RMAIO.getParam(compPtArray[i].toString(), HW_PREFIX);
			if (!(par.equals(""))) {
				compPtArray[i] = par;
				hwList.add(par);
			}
		}
		return hwList;
	}

	/**
     * steals the flow passes in and turns it into a location of the same name
     * @param flowName
     */
    private void stealFlow(String flowName){
        Container parentPanel = this.getParent();
        // Without the tabbed pane as parent, nothing is stolen and the flow stays an inflow.
        if(parentPanel instanceof HsHydroArtTabbedPane){
            HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
            HsHydroArtFlowData stealFlow = artPanel.getInf(flowName);
            HsHydroArtLFlowData stealLFlow = new HsHydroArtLFlowData(flowName);
            // The inflow's frequency data is carried over. A name the parent does not know passes
            // whatever getInf returns straight into setFreqCurve.
            stealLFlow.setFreqCurve(stealFlow);

            // This overwrites any existing table entry for the name. The inflow is removed only
            // after its data is copied.
            _locTable.put(flowName, stealLFlow);

            artPanel.removeInf(flowName);
        }

    }

	/**
	 * Called when the list of location sites has changed. Creates location
	 * data for every new site, enables the widgets when sites are selected and
	 * passes the site list on to the parent pane.
	 */
	protected void siteComboListChangedAction() {
		_selectedSiteList = ((RmaListModel)_siteCombo.getModel()).getList();
		
		/* For every location we created flow modifier data */
		for(int i = 0; i < _selectedSiteList.size(); i++){
			String siteName = _selectedSiteList.get(i);
			// Existing entries are kept, so data for sites that were already listed survives a
			// reselection.
			if(_locTable.get(siteName) == null)
				_locTable.put(siteName, new HsHydroArtLFlowData(siteName));
		}
			
		boolean sitesSelected = _selectedSiteList.size() > 0;
		_linkCombo.setEnabled(sitesSelected);		
		_ratioRadio.setEnabled(sitesSelected);
		// The frequency option stays disabled no matter how many sites are selected, so new edits
		// can only use the ratio mode.
		_freqRadio.setEnabled(false);
		_ratioPanel.setEnabled(sitesSelected);
		_pffPanel.setEnabled(sitesSelected);
		
		// let the parent pane update its location sites
		Container parentPanel = this.getParent();
		if(parentPanel instanceof HsHydroArtTabbedPane){
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			// The parent receives the same list object as _selectedSiteList, not a copy.
			artPanel.updateLocSites(_selectedSiteList);
		}
	}
	
	/**
	 * Item change listener for location combo-box. Saves the data of the
	 * previously selected location and fills the panel with the data of the
	 * newly selected one.
	 */
	protected void siteComboChangedAction() {
		/* Save the current location data to table */
		saveToTable();
		
		/* Update panel widgets by different location data corresponding to combo box */
		fillLink();
	}

	/**
	 * Get location data of the selected site from the table, and then fill into UI.
	 */
	private void fillLink() {
		/* Set all events ignored */
		setIgnoreModifiedEvents(true);
		try {
			/* Get selected item */
			_selectedSite = (String)_siteCombo.getSelectedItem();
			
			/* No table, nothing to fill */
			if(_locTable == null)
				return;
			
			/* If location is empty, clear all entries */
			else if (_locTable.get(_selectedSite) == null) {
				// An unknown site, including a null selection, clears both data panels. The link
				// combo and radio buttons keep their previous state.
				_pffPanel.empty();
				_ratioPanel.empty();
			}
			
			/* Reload current item form existed one */
			else {
				HsHydroArtLFlowData loc = _locTable.get(_selectedSite);
				/* Fill link combo box */
				_linkCombo.setSelectedIndex(-1);
				_linkCombo.setSelectedItem(loc.getLinkName());
				/* Fill radio button */
				if (loc.getLocType() == HsHydroArtLFlowData.LocFlowType.RatioPeak) {
					_ratioRadio.setSelected(true);
					// Any type other than the two known ones falls back to ratio, which matches
					// the default used by saveToTable.
					this.ratioRadioAction();
				}
				else if (loc.getLocType() == HsHydroArtLFlowData.LocFlowType.FreqCurve) {
					_freqRadio.setSelected(true);
					this.freqRadioAction();
				}
				else {
					_ratioRadio.setSelected(true);
					this.ratioRadioAction();
				}
				/* Fill PFF panel */
				_pffPanel.fill(loc.getFreqCurve());
				/* Fill ratio panel data */
				_ratioPanel.fill(loc.getRatioOfPeak());
			}
		} finally {
			// This does not reset the modified flag, unlike setSite.
			setIgnoreModifiedEvents(false);
		}
	}

	/**
	 * Actions for ratio radio button. In this action we show the ratio panel
	 * and hide the PFF panel.
	 */
	protected void ratioRadioAction() {
		/* Set show the ratio panel */
		((CardLayout)_locTypePanel.getLayout()).show(_locTypePanel, _ratioRadio.getText());
		_locTypePanel.requestFocus();
	}

	/**
	 * Actions for flow-freq radio button. In this action we show the PFF panel
	 * and hide the ratio panel.
	 */
	protected void freqRadioAction() {
		/* Set show the PFF table panel */
		((CardLayout)_locTypePanel.getLayout()).show(_locTypePanel, _freqRadio.getText());
		_locTypePanel.requestFocus();
	}

	/** 
	 * Save the panel data of the selected site to the location table.
	 */
	protected void saveToTable() {
		/* No table or no selected site, return immediately */
		if (_locTable == null)
			return;
		else if (_selectedSite == null)
			return;
		else if (_locTable.get(_selectedSite) == null)
			_locTable.put(_selectedSite, new HsHydroArtLFlowData());
		
		/* Save data from panels into location data */
		HsHydroArtLFlowData loc = _locTable.get(_selectedSite);
		// The site name is written back each time so that entries created without a name become
		// labelled.
		loc.setSiteName(_selectedSite);
		loc.setLinkName((String)_linkCombo.getSelectedItem());
		if (_ratioRadio.isSelected())
			loc.setLocType(HsHydroArtLFlowData.LocFlowType.RatioPeak);
		else if (_freqRadio.isSelected())
			loc.setLocType(HsHydroArtLFlowData.LocFlowType.FreqCurve);
		else
			loc.setLocType(HsHydroArtLFlowData.LocFlowType.RatioPeak);
		// The ratio data object is replaced, while the frequency curve is saved into the existing
		// object.
		loc.setRatioOfPeak(_ratioPanel.getData());
		_pffPanel.savetoData(loc.getFreqCurve());
	}

	/**
	 * Build controls of this panel. In this location panel, users
	 * will specify location name, corresponding link name to location site,
	 * the interpolate method, and also the information corresponding to specified
	 * method.
	 */
	protected void buildControls() {
		// Row layout is the top description on row 0, site and select button on row 1, link on row
		// 2, radio buttons on row 3, and the card panel filling the rest on row 4.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		/* Label indicates panel usage to user */
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TopDesc")
				.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);

		/* Label for location combo list */
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site")
				.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);

		/* Location combo-box */
		_siteCombo = new RmaJComboBox();
		RmaListModel locModel = new RmaListModel(true);
		_siteCombo.setModel(locModel);
		label.setLabelFor(_siteCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_siteCombo, gbc);
		
		_selLocButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelLoc").getText());
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		// EAST is an anchor constant used here as a fill value. It is kept as it stands.
		gbc.fill = GridBagConstraints.EAST;
		this.add(_selLocButton, gbc);

		/* Label for link combo list */
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Link")
				.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);

		/* Link combo-box */
		_linkCombo = new RmaJComboBox();
		RmaListModel linkModel = new RmaListModel(true);
		_linkCombo.setModel(linkModel);
		_linkCombo.setModifiable(true);
		label.setLabelFor(_linkCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_linkCombo, gbc);

		/* Create radio button panel */
		JPanel locTypeRadioPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		this.add(locTypeRadioPanel, gbc);

		/* Create ratio radio button */
		_ratioRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.RatioPeak").getText());
		_ratioRadio.setSelected(true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		locTypeRadioPanel.add(_ratioRadio, gbc);

		/* Create flow-freq(PFF) radio button */
		_freqRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n("HSPanel.Radio.FreqCurve").getText());
		_freqRadio.setSelected(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		locTypeRadioPanel.add(_freqRadio, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_ratioRadio);
		bg.add(_freqRadio);
		// Both radio buttons are hidden, so the mode can only change when fillLink restores a
		// stored type.
		_ratioRadio.setVisible(false);
		_freqRadio.setVisible(false);
		
		/* Panel to visualized different data 
		 * Controlled by selection of radio-buttons */
		_locTypePanel = new JPanel();
		_locTypePanel.setLayout(new CardLayout());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(_locTypePanel, gbc);
		
		/* Create panel for ratio method */
		_ratioPanel = new HsHydroArtRatioPanel(new GridBagLayout());
		_ratioPanel.setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.Ratio").getText()));
		// Each card is keyed by its radio button's label text, and the radio actions show a card
		// by that same text. The label and the key must stay identical.
		_locTypePanel.add(_ratioRadio.getText(), _ratioPanel);
		
		/* Create panel for PFF method */
		_pffPanel = new HsHydroArtFlowPanel(new GridBagLayout());
		_pffPanel.setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFCurve").getText()));
		_locTypePanel.add(_freqRadio.getText(), _pffPanel);
		
		// The list must be refreshed first, so the widgets start disabled while the site list is
		// empty, before the first fill runs with no selection.
		this.siteComboListChangedAction();
		this.siteComboChangedAction();
	}

	/* (non-Javadoc)
	 * @see hec.gui.AbstractEditorPanel#fillPanel(hec.lang.NamedType)
	 */
	@Override
	public void fillPanel(NamedType nt) {
	}

	public void fillPanel(List<HsHydroArtLFlowData> locList){
		/* Clear widgets and relative data, but do not clear link list */
		_locTable.clear();
		_selectedSite = null;
		_selectedSiteList = new ArrayList<String>();
	
		/* If location list is null, just return */
		if (locList == null)
			return;
		
		// This sorts the caller's list in place.
		Collections.sort(locList);
		Object[] selLocs = new Object[locList.size()];
		for (int i = 0; i < locList.size(); i++) {
			HsHydroArtLFlowData loc = locList.get(i);
			selLocs[i] = loc.getSiteName();
			_selectedSiteList.add(loc.getSiteName());
			
			try {
				// Stored entries are clones, so edits are not applied to the caller's objects
				// until savePanel. If cloning fails, the site is listed but has no entry until
				// siteComboListChangedAction creates an empty one.
				_locTable.put(loc.getSiteName(), loc.clone());
			} catch (CloneNotSupportedException e) {
				System.out.println("Clonning error: HsHydroArtLocPanel fillPanel, " + e);
				e.printStackTrace();
			}
		}
		
		RmaListModel locModel = new RmaListModel(false, selLocs);
		_siteCombo.setModel(locModel);
		int index = -1;
		if(!locList.isEmpty()){
			index = 0;
		}
		// When the selection is unchanged no item event fires, so the fill is called directly. It
		// runs before the list refresh, and a missing entry just clears the panels.
		if(_siteCombo.getSelectedIndex() == index){
			siteComboChangedAction();
		}else{
			_siteCombo.setSelectedIndex(index);
		}
		// This resets _selectedSiteList to the model's list and creates any missing entries.
		this.siteComboListChangedAction();
	}

	/**
	 * Transfer and record link list data read before into combo-box in this panel,
	 * this method will be called outside the panel.
	 * @param linkList - link list data read before
	 */
	public void setLinkList(List<String> linkList) {
		/* Could record current changes before change record */
		this.saveToTable();
		
		/* Reset list of link name */
		RmaListModel linkModel = new RmaListModel(false, linkList.toArray(new String[0]));
		_linkCombo.setModel(linkModel);
		this.fillLink();
	}
	
	/* (non-Javadoc)
	 * @see hec.gui.AbstractEditorPanel#savePanel(hec.lang.NamedType)
	 */
	@Override
	public boolean savePanel(NamedType dobj) {
		// never call this.
		return false;
	}

	public boolean savePanel(List<HsHydroArtLFlowData> locList) {
		/* Transfer all editing record into table */
		saveToTable();
		
		/* If location list is null, just return */
		if (locList == null)
			return false;
	
		/* Clear location list */
		locList.clear();
		
		// Only sites still listed are written out, in combo order. The objects are the table's own
		// instances, not copies.
		for (int i = 0; i < _selectedSiteList.size(); i++) {
			HsHydroArtLFlowData loc = _locTable.get(_selectedSiteList.get(i)); 
			locList.add(loc);
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see hec.gui.AbstractEditorPanel#getTabname()
	 */
	@Override
	public String getTabname() {
		return "";
	}
}
