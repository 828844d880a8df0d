/*
 * Edits the set of inflow sites and the flow data kept for each one, inside a
 * HsHydroArtTabbedPane. A combo box lists the chosen sites, and its selection decides which table
 * entry the embedded flow panel shows. Every switch first writes the panel back into the entry of
 * the previously shown site. The select button gathers the project's computation points and
 * prefixes those the parent pane holds as local flows; chosen local flows are taken over from the
 * parent with their frequency curve. fillPanel loads clones of a caller's list, and savePanel
 * writes the edited entries back in combo order.
 */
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

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 *	Panel for specifying locations as Inflow locations
 *	and associated hydrologic data for each
 */
public class HsHydroArtInfPanel extends AbstractEditorPanel{
	
	private static final long serialVersionUID = 6133212318863874641L;
	private RmaJComboBox _siteCombo;
	private RmaJButton _selInfButton; // Selects inflow locations

	private HsHydroArtFlowPanel _pffPanel;

	/**
	 * Per-site flow data keyed by site name. Entries are added when a name enters the combo list
	 * but are not removed when it leaves, so savePanel reads only the names in _selectedSiteList.
	 */
	private Map<String,HsHydroArtFlowData> _pffTable = new HashMap<String,HsHydroArtFlowData>();

	private List<String> _selectedSiteList;
	/**
	 * Site whose data the flow panel shows now; saveToTable writes into its entry, so it must
	 * change only after saving.
	 */
	private String _selectedSite;
	/**
	 * Marks local flows of the parent pane in the mover dialog's available list; parseCompPtArray
	 * strips it again.
	 */
	private static final String LF_PREFIX = "~Sec: ";

	public HsHydroArtInfPanel(){
		super();
		// With this false, the click that closes a popup menu is passed on to the component under
		// it, such as the combo or button.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		buildControls();
		addListeners();
	}
	
	public HsHydroArtInfPanel(LayoutManager lm){
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		buildControls();
		addListeners();
	}
	
	public List<String> getInfList(){
		return _selectedSiteList;
	}
	
	public void setSite(HsHydroArtFlowData infSite){
		// Selecting the name fires the item listener, which swaps the flow panel to that site; the
		// finally block also runs on a null argument, leaving the panel unmodified.
		setIgnoreModifiedEvents(true);
		try{
			if(infSite == null)return;
			String infName = infSite.getSiteName();
			_siteCombo.setSelectedItem(infName);
			
		} finally{
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
	}
	
	/**
	 * Never returns null: an unknown name yields a new empty HsHydroArtFlowData that is not put
	 * into the table.
	 */
	public HsHydroArtFlowData getInf(String flowName){
		if(_pffTable == null) return new HsHydroArtFlowData();
		HsHydroArtFlowData inf = _pffTable.get(flowName); 
		if(inf == null) return new HsHydroArtFlowData();
		else return inf;
	}
	
	public void removeInf(String flowName){
		// Re-syncing refreshes the shown site and passes the shorter list to the parent pane; the
		// removed site's table entry is kept.
		_siteCombo.removeItem(flowName);
		siteComboListChangedAction();
	}
	
	private void addListeners(){
		_siteCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Modified events are suppressed so that filling the flow panel for another site
				// does not mark the editor as changed.
				setIgnoreModifiedEvents(true);
				try{siteComboChangedAction();
				} finally{
					setIgnoreModifiedEvents(false);
				}
			} });
		_selInfButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				selSiteAction();
			} });
		}

	protected void selSiteAction(){
		// Project Manager Call to get Computation Points
		Project p = Browser.getBrowserFrame().getCurrentProject();
		List<String> compPtList;

		if(p!=null && !p.isNoProject()){
			CommonDataListContainer proj = (CommonDataListContainer)p;
			// Each computation point is listed by its toString text.
			CommonDataList compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
			DataStruct []compPtArray = compPtDataList.getObjectArray();
			compPtList = new ArrayList<String>(compPtArray.length);
			for(int i=0;i<compPtArray.length;i++)
				compPtList.add(i,compPtArray[i].toString());			
		} else {
			compPtList = new ArrayList<String>(0);
		}
		// Combine CompPt List with LF stored in the HsHydroArt tabbed pane
		compPtList = synthCompPtList(compPtList);

		// This list is also empty when the panel is not inside a HsHydroArtTabbedPane, since
		// synthCompPtList fills its result only in that case.
		if(compPtList.size()==0){

			JOptionPane.showMessageDialog(this,
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Messg").getText(),
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
				
		// This is a copy of the combo model's list, so the removeAll below leaves the model
		// backing _siteCombo untouched.
		List<String> hwList = new ArrayList<String>(((RmaListModel)_siteCombo.getModel()).getList());
		
		MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(),true);
		movCPtsDialog.setIconImage(RmaImage.loadURLImage(this,HydrologicSamplingPlugin.getIconPath()));
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelInf").getText()); 
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		// The available side gets the synthesized points; the selected side starts with the
		// current combo sites.
		movCPtsDialog.setData(compPtList,hwList);
		List<String> stealLFList = null;
		Object[] selLocs = null;
		// Cancel in the warning dialog reopens the mover dialog
		int cont=2;
		while(cont==2){
			movCPtsDialog.setVisible(true); // Create and show mover dialog
			// Cancelling the mover dialog returns before any state changes.
			if(movCPtsDialog.isCanceled())return;
			selLocs = movCPtsDialog.getSelectedObjects();
			// Split theses back into two lists...
			stealLFList = parseCompPtArray(selLocs);
			// Subtract Items selected from the HW list to get a removal list
			hwList.removeAll(Arrays.asList(selLocs));
			// The warning names each local flow that would be taken from the parent and each
			// current site that was deselected. With neither, cont becomes 0, the YES value, and
			// the loop ends; NO is 1 and CANCEL is 2.
			String warning = "";
			for(String s:stealLFList){
				warning = warning+HydrologicSamplingI18n.getI18n("HSPane.HWStlWrn.Messg").format(s);
			}
			for(String s:hwList){
				warning = warning+HydrologicSamplingI18n.getI18n("HSPane.HWDelWrn.Messg").format(s);
			}
			if(!warning.equals("")){
				warning = warning+HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog(this,warning,HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(),JOptionPane.YES_NO_CANCEL_OPTION);
			} else cont=0;
		}
		
		movCPtsDialog.dispose();
		// A NO answer or a closed dialog leaves the combo model, the table and the parent pane untouched.
		if(cont==1 || cont==JOptionPane.CLOSED_OPTION)return;
		for(String flowToDelete:hwList){
		}
		// Only after a YES answer are the chosen local flows moved out of the parent pane into
		// _pffTable.
		for(String flowToSteal:stealLFList){
			stealFlow(flowToSteal);
		}

		// parseCompPtArray rewrote selLocs in place, so the new model lists plain site names
		// without the prefix.
		Arrays.sort(selLocs); //for displaying in sorted list

		RmaListModel locModel = new RmaListModel(false,selLocs);
		_siteCombo.setModel(locModel);
		siteComboListChangedAction();

		int idx = -1;
		if(selLocs != null && selLocs.length > 0){
			idx = 0;
		}
		// A combo fires no item event when its selected index stays the same, so the panel is
		// refreshed directly then; with no locations idx is -1.
		if(_siteCombo.getSelectedIndex()==idx){
			siteComboChangedAction();
		} else {
			_siteCombo.setSelectedIndex(idx);
		}
	}
	
	/**
	 * Sorts the given list in place and returns plain points followed by prefixed local flows,
	 * each group in sorted order. For example, [C, A, B] with B in the parent's location list
	 * gives [A, C, ~Sec: B]. Null names are dropped.
	 */
	private List<String> synthCompPtList(List<String> compPtList){
		int j,size;
		Collections.sort(compPtList);
		size = compPtList.size();
		List<String> hwList = new ArrayList<String>(size);
		List<String> lfList = new ArrayList<String> (size);
		
		// This reading in of local flow physically attached in this tabbed pane
		Container parentPanel = this.getParent();
		if(parentPanel instanceof HsHydroArtTabbedPane){
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			List<String> locList = artPanel.getLocList();
			for (j = 0; j<size; j++){
				String cpName = compPtList.get(j);
				if(cpName != null){
					if(locList.contains(cpName)){
						lfList.add(LF_PREFIX+cpName);
					} else {
						hwList.add(cpName);
					}
				}
			}
		}
		hwList.addAll(lfList);
		return hwList;
	}
	
	/**
	 * Each entry for which RMAIO.getParam with LF_PREFIX returns a non-empty string is replaced in
	 * the passed array by that string and collected; the other entries stay.
	 */
	private List<String> parseCompPtArray(Object[] compPtArray){
		List<String> lfList = new ArrayList<String>();
		for (int i =0; i<compPtArray.length; i++){
			String par = RMAIO.getParam(compPtArray[i].toString(),LF_PREFIX);
			if (!par.equals("")){
				compPtArray[i] = par;
				lfList.add(par);
			}
		}
		return lfList;
	}
	
	private void stealFlow(String flowName){
		// Puts the location's frequency curve into _pffTable under the same name, replacing any
		// entry, then removes the location from the parent pane.
		Container parentPanel = this.getParent();
		if(parentPanel instanceof HsHydroArtTabbedPane){
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			HsHydroArtLFlowData stealLFlow = artPanel.getLoc(flowName);
			HsHydroArtFlowData stealFlow = stealLFlow.getFreqCurve();
			_pffTable.put(flowName,stealFlow);
			artPanel.removeLoc(flowName);
		}
	}

	protected void siteComboListChangedAction(){
		_selectedSiteList = ((RmaListModel)_siteCombo.getModel()).getList();
		// Populates any _pffTable entries with no data associated with them
		String siteName;
		// Adds a default entry named after its site for each listed site that has none; existing
		// data is left alone.
		for(int i =0; i<_selectedSiteList.size();i++){
			siteName = _selectedSiteList.get(i);
			if(_pffTable.get(siteName) == null){
				_pffTable.put(siteName,new HsHydroArtFlowData(siteName));
			}
		}
		
		boolean sitesSelected = (_selectedSiteList.size() > 0);
		if(sitesSelected){
			_pffPanel.setEnabled(sitesSelected);
			
		}
		siteComboChangedAction();
		// Outside a HsHydroArtTabbedPane, as during construction, no parent is told of the list.
		Container parentPanel = this.getParent();
		if(parentPanel instanceof HsHydroArtTabbedPane){
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane) parentPanel;
			artPanel.updateInfSites(_selectedSiteList);
		}
	}

	public void siteComboChangedAction(){
		// Saving must come before _selectedSite is reassigned, since it writes the panel's
		// contents into the entry of the site shown until now.
		saveToTable();
		_selectedSite = (String)_siteCombo.getSelectedItem();
		if(_pffTable == null) return;
		// A null selection, as with an empty combo, finds no entry and clears the flow panel.
		if(_pffTable.get(_selectedSite) == null){
			_pffPanel.empty();
		} else {
			HsHydroArtFlowData pff = _pffTable.get(_selectedSite);
			_pffPanel.fill(pff);
		}
	}

	protected void saveToTable(){
		if(_pffTable == null) return;
		if(_selectedSite == null) return;
		if(_pffTable.get(_selectedSite) == null){
			_pffTable.put(_selectedSite,new HsHydroArtFlowData());
		}
		HsHydroArtFlowData pff = _pffTable.get(_selectedSite);
		pff.setSiteName(_selectedSite);
		_pffPanel.savetoData(pff);
		// global setting probabilities from the last edited pffData for each pffData object!!
		double[] probs = pff.getFlowParticularProbs();
		for(HsHydroArtFlowData flowData: _pffTable.values()){
			flowData.setFlowParticularProbs(probs);
		}
	}
	
	protected void buildControls(){
		// Row 0 holds the description at full width. Row 1 holds the site label, the combo across
		// two columns and the button in column 3. Row 2 holds the flow panel across four columns,
		// taking all spare space.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		JLabel label;
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PrimaryPanelDesc").createJLabel();
		gbc.gridx=0; gbc.gridy=0;
	    gbc.weightx = 0; gbc.weighty = 0;
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL; this.add(label,gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site").createJLabel();
		gbc.gridx=0; gbc.gridy=1;
	    gbc.weightx = 0; gbc.weighty = 0;
	    gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL; this.add(label,gbc);

	    _siteCombo = new RmaJComboBox();
	    RmaListModel locModel = new RmaListModel(true);
	    _siteCombo.setModel(locModel);
	    label.setLabelFor(_siteCombo);
	    
		gbc.gridx=1; gbc.gridy=1;
		gbc.weightx=1; gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; this.add(_siteCombo,gbc);
		_selInfButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelInf").getText());
		gbc.gridx=3; gbc.gridy=1;
		gbc.weightx=0; gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.EAST; this.add(_selInfButton,gbc);
		
		_pffPanel = new HsHydroArtFlowPanel(new GridBagLayout());
		gbc.gridx=0; gbc.gridy=2;
		gbc.weightx=1; gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH; this.add(_pffPanel,gbc);
		
		// Runs against the empty model so _selectedSiteList is set and the flow panel starts
		// empty.
		siteComboListChangedAction();
		siteComboChangedAction();

	}

	// Not Currently Implemented
	public void	fillPanel(NamedType nt) {}
	
	public void fillPanel(List<HsHydroArtFlowData> pffList){
		_pffTable.clear();
		// Clearing _selectedSite keeps the coming selection change from saving the panel's old
		// contents into the loaded data.
		_selectedSite=null;
		_selectedSiteList = new ArrayList<String>();
		if (pffList == null) return;
		// Populate Pff Table with Items
		Collections.sort(pffList);

		Object[] selLocs = new Object[pffList.size()];
		_selectedSiteList= new ArrayList<String>();
		for(int i =0; i<pffList.size();i++){
			HsHydroArtFlowData pff=pffList.get(i);
			selLocs[i] = pff.getSiteName();
			_selectedSiteList.add(pff.getSiteName());
			try{
				// Edits go to these clones, not to the caller's objects, until savePanel. A failed
				// clone leaves the site without an entry until siteComboListChangedAction adds a
				// default one.
				_pffTable.put(pff.getSiteName(),pff.clone());
			}catch (CloneNotSupportedException e){
				System.out.println("Clonning error: HsHydroArtInfPanel fillPanel, "+e);
				e.printStackTrace();
			}
		}
		
		RmaListModel locModel = new RmaListModel(false,selLocs);
		_siteCombo.setModel(locModel);

		int index = -1;
		if (!pffList.isEmpty()) index = 0;
		if(_siteCombo.getSelectedIndex()==index){
			siteComboChangedAction();
		} else {
			_siteCombo.setSelectedIndex(index);
		}
		// Runs last so default entries exist and the parent pane learns the loaded sites.
		siteComboListChangedAction();
	}

	public boolean savePanel(NamedType dobj) { return false;}

	public boolean savePanel(List<HsHydroArtFlowData> pffList){

		// Flushes the panel's pending edits into the shown site's entry before copying.
		saveToTable();
		if(pffList == null) return false;
		pffList.clear();
		// The caller's list is refilled with table entries in combo order.
		for (int i = 0; i < _selectedSiteList.size(); i++){
			pffList.add(_pffTable.get(_selectedSiteList.get(i)));
		}
		return true;
	}

	public String getTabname(){return "";}

}
