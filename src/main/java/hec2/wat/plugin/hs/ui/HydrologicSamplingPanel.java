/*
 * Edits a HydrologicSamplingAlt through two linked combos: the type combo decides which method
 * entries the method combo lists, and the method combo chooses which card shows, HsHydroArtPanel
 * or HsHydroHstPanel. fillPanel works on a clone of the given alternative. It tells both cards the
 * type, fills them, and then selects type and method; that runs typeComboChangedAction, which
 * rebuilds the method list and ends in methodComboChangedAction. savePanel and dataCheck both put
 * a fresh HsHydrographAlt, filled by the selected card, into the clone. savePanel then writes the
 * clone to the alternative's file and reloads the original. dataCheck instead validates the clone
 * and reports the result.
 */
package hec2.wat.plugin.hs.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtPanel;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstPanel;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt.HsTypeEnum;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

public class HydrologicSamplingPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = -4321738924275700084L;
	/**
	 * The object passed to fillPanel. After savePanel writes the file, it is reloaded with
	 * readData so it matches what was saved.
	 */
	private HydrologicSamplingAlt _originalAlt;
	/**
	 * Clone that receives every edit and save, so the original is not touched until it is reloaded
	 * from the file.
	 */
	private HydrologicSamplingAlt _currentAlt;
	
	private static final int DEFAULT_TYPE = 0;
	private static final int FLOW_TYPE 	  = 0;
	private static final int PRECIP_TYPE  = 1;
	private static final int BOTH_TYPE    = 2;
		
	private RmaJComboBox _typeCombo;
	/**
	 * Type combo index, used as an ordinal into HsTypeEnum.values(). fillPanel goes the other way
	 * with type.ordinal(), so the combo order has to follow the enum order.
	 */
	private int _selectedType;
	
	private static final int DEFAULT_METHOD = 0;
	private static final int ART_METHOD     = 0;
	private static final int HIST_METHOD 	= 1;
		
	private RmaJComboBox    _methodCombo;
	private JPanel          _methodCPanel;
	private HsHydroHstPanel _histPanel;
	private HsHydroArtPanel _artPanel;
	/**
	 * fillPanel sets this before changing the type, so typeComboChangedAction can restore the
	 * method after the list is rebuilt.
	 */
	private int             _selectedMethod;
	/**
	 * Created on the first failed check and reused by every later one.
	 */
	private TextEditDlg _dataChkDlg;
	
	
	public HydrologicSamplingPanel() {
		
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup reach its target
		// The type and method combos must exist before listeners are attached to them.
		buildControls();
		addListeners();
	}
	
	public HydrologicSamplingPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup reach its target
		buildControls();
		addListeners();
	}

	private void addListeners() {
		_typeCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
			typeComboChangedAction();
		}});
		_methodCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
			methodComboChangedAction();
		}});
	}
	
	protected void typeComboChangedAction() {
		_selectedType = _typeCombo.getSelectedIndex();
		buildMethodCombo();
		// Restores the earlier method only if the new list is long enough. Example: with
		// _selectedMethod 1 and the one-entry list, the count 1 is not greater than 1, so the else
		// branch runs and takes the combo's index, 0, as the new method.
		if (_methodCombo.getSelectedIndex() != _selectedMethod &&
			_methodCombo.getItemCount() > _selectedMethod)
			_methodCombo.setSelectedIndex(_selectedMethod); // will trigger update
		else
			methodComboChangedAction(); // selected is selected; update info
	}

	protected void methodComboChangedAction() {
		_selectedMethod = _methodCombo.getSelectedIndex();
		CardLayout layout = (CardLayout)(_methodCPanel.getLayout());
		// Cards are keyed "0" and "1" in buildControls, so the one-entry list (index 0) shows the
		// HsHydroArtPanel card.
		layout.show(_methodCPanel, Integer.toString(_selectedMethod));
		_methodCPanel.requestFocus();
		// Both cards are told the current type whether or not they are visible, so each is laid
		// out for it when shown.
		_artPanel.display(HsTypeEnum.values()[_selectedType]);
		_histPanel.display(HsTypeEnum.values()[_selectedType]);
		RMAUtil.setParentModified(this);
	}
	
	private void buildMethodCombo() 
	{
		Object[] items;
		switch (_selectedType)
		{
			// default sits with FLOW_TYPE, so any unmatched type index gets the two-entry list.
			default:
			case FLOW_TYPE:
				items = new Object[] { 
					HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(), 
					HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()
					};
				break;
			// Only one method entry exists for this type; its index 0 maps to the HsHydroArtPanel
			// card.
			case PRECIP_TYPE:
				items = new Object[] { HydrologicSamplingI18n.getI18n("HSPanel.Label.Artp").getText() };
				break;
			case BOTH_TYPE:
				items = new Object[] { 
						HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(), 
						HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()
				};
				break;
		}
		RmaListModel methodModel = new RmaListModel(false, items);
		_methodCombo.setModel(methodModel);
		// A one-entry list gets its entry selected here; for two-entry lists
		// typeComboChangedAction chooses the index.
		if (items.length == 1)
			_methodCombo.setSelectedIndex(0);
	}
	
	protected void buildControls() {
		
		setLayout(new GridBagLayout());
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
			
		JSeparator sep = new JSeparator();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;		
		add(sep, gbc);
		
		JLabel label;
		// method type
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Type").createJLabel();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;		
		add(label, gbc);
		_typeCombo = new RmaJComboBox();
		RmaListModel typeModel = new RmaListModel(false, new Object[] { 
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydro").getText(), 
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Hyeto").getText()
			});
		_typeCombo.setModel(typeModel);
		// This selection happens before listeners exist, so no action fires and _selectedType
		// keeps its initial 0.
		_typeCombo.setSelectedIndex(DEFAULT_TYPE);
		label.setLabelFor(_typeCombo);			
		gbc.gridx = 1;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.gridwidth = 1;
		// Adds 15 pixels to the type combo's width. The reset after add keeps the padding off
		// later components that reuse gbc.
		gbc.ipadx = 15;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;		
		add(_typeCombo, gbc);
		gbc.ipadx = 0;
			
		// Method type
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Method").createJLabel();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;		
		add(label, gbc);
		_methodCombo = new RmaJComboBox();
		// Built with _selectedType still 0, so the panel starts with the two-entry method list.
		buildMethodCombo();
		label.setLabelFor(_methodCombo);			
		gbc.gridx = 1;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;		
		add(_methodCombo, gbc);	
			
		// Method Card Panel
		_methodCPanel = new JPanel();
		_methodCPanel.setLayout(new CardLayout());
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;		
		add (_methodCPanel, gbc);
		_artPanel = new HsHydroArtPanel();
		// Index-string keys match Integer.toString(_selectedMethod) in methodComboChangedAction.
		_methodCPanel.add(Integer.toString(ART_METHOD), _artPanel);
		_histPanel = new HsHydroHstPanel();
		_methodCPanel.add(Integer.toString(HIST_METHOD), _histPanel);
			
	}
	
	public void fillPanel(NamedType dobj)
	{
		_originalAlt = (HydrologicSamplingAlt)dobj;
		// A null argument is stored as the original and returns, leaving _currentAlt and the
		// widgets as they were.
		if (_originalAlt == null)
			return;
		try {
			_currentAlt = _originalAlt.clone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("Clone Error : HydrologicSamplingPanel fillPanel, " + e);
			e.printStackTrace();
		}
		
		HsTypeEnum type = _currentAlt.getType();
		// A missing type becomes Hydrograph, and a new empty HsHydrographAlt replaces whatever the
		// clone held.
		if(type == null) {
			type = HsTypeEnum.Hydrograph;
			_currentAlt.setHydrographAlt(new HsHydrographAlt());
		}
		
		int indexType = type.ordinal();
		HsHydrographAlt hydroAlt = _currentAlt.getHydrographAlt();
		// Without a hydrograph alternative no widget is updated.
		if(hydroAlt == null) {
			return;
		}
		
		// The tabs of the alternative's type are laid out before they are filled, so the local
		// flow and correlation panels get the sites of the inflow panel they link to.
		_artPanel.display(type);
		_histPanel.display(type);
		// Pass HsHydroAlt to each panel
		_histPanel.fillPanel(hydroAlt);
		_artPanel.fillPanel(hydroAlt);
		int indexMethod = 0;
		
		// Select first panel as default
		if (hydroAlt.getMethod() == null) {
			hydroAlt.setMethod(new HsHydroArt());
		}
		
		if(hydroAlt.getMethod() instanceof HsHydroHst) {
			indexMethod = 1;
		}else if (hydroAlt.getMethod() instanceof HsHydroArt) {
			indexMethod = 0;
		}

		_selectedMethod = indexMethod;
		// Selecting an index that is already selected fires no item event, so the action is called
		// directly in that case.
		if (_typeCombo.getSelectedIndex() == indexType) {
			typeComboChangedAction(); // selected is selected; update info
		} else {
			_typeCombo.setSelectedIndex(indexType); // will trigger update
		}
		// Copied after the combo actions have run, so the clone ends with the original's flag.
		_currentAlt.setDataOK(_originalAlt.getDataOK());

	}

	public String getTabname() {
		return "";
	}
	
	public HsHydroArtPanel getHydroArtPanel() {
		return _artPanel;
	}
	
	public HsHydroHstPanel getHydroHstPanel() {
		return _histPanel;
	}
	
	/**
	 * Builds the clone exactly as savePanel does but writes nothing. A dialog that is already open
	 * is hidden, and its position is kept so the new report opens in the same place.
	 */
	public void dataCheck()
	{
		if (_currentAlt == null)
			_currentAlt = new HydrologicSamplingAlt();
		Point loc = null;
		if (_dataChkDlg != null && _dataChkDlg.isVisible()) {
			_dataChkDlg.setVisible(false);
			loc = _dataChkDlg.getLocation();
		}

		_currentAlt.setType(HsTypeEnum.values()[_selectedType]);
		// process hydro/hyeto/...
		HsHydrographAlt newHydro = new HsHydrographAlt();
		_currentAlt.setHydrographAlt(newHydro);
		if (_selectedMethod == HIST_METHOD) {
			if (!_histPanel.savePanel(newHydro)) {}
		} else if (_selectedMethod == ART_METHOD) {
			if (!_artPanel.savePanel(newHydro)) {}
		} else {
			newHydro.setMethod(null);
		}

		// check data
		String[] err = new String[1];
		if (!_currentAlt.dataOK(err)) {
			// we have problems!
			if (err[0].length() > 2000) {
				int idx = err[0].lastIndexOf('\n', 2000);
				err[0] = err[0].substring(0, idx+1);
				err[0] += "... (other errors not shown) ...\n";
			}
			if (_dataChkDlg == null) {
				Window w = SwingUtilities.windowForComponent(this);
				// The cast requires the window around this panel to be a Dialog.
				_dataChkDlg = new TextEditDlg((Dialog)w, false);
			}
			String txt = HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText() + 
					err[0];
			_dataChkDlg.setEditable(false);
			_dataChkDlg.setText(txt);
			_dataChkDlg.setSize(500, 500);
			_dataChkDlg.setVisible(true);
			String title = HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg.Title").getText();
			_dataChkDlg.setTitle(title);
			// Restores the position the dialog had before it was hidden above.
			if (loc != null)
				_dataChkDlg.setLocation(loc);
		} else {
			JOptionPane.showMessageDialog(this, HydrologicSamplingI18n.getI18n("HSPane.DataNErr.Messg").getText()); 
		}


	}
	
	public boolean getDataOK()
	{
		// False until fillPanel, savePanel or dataCheck has created the working copy.
		if (_currentAlt == null)
			return false;
		return _currentAlt.getDataOK();
	}
	
	/**
	 * Rebuilds the clone's hydrograph data from the selected card. A failing card returns false
	 * before anything is written. _originalAlt must already be set by fillPanel, because it is
	 * reloaded at the end.
	 */
	public boolean savePanel(NamedType dobj) 	{
		if (_currentAlt == null)
			_currentAlt = new HydrologicSamplingAlt();
		_currentAlt.setType(HsTypeEnum.values()[_selectedType]);
		// process hydro/hyeto/...
		HsHydrographAlt newHydro = new HsHydrographAlt();
		_currentAlt.setHydrographAlt(newHydro);
		if (_selectedMethod == HIST_METHOD) {
			if (!_histPanel.savePanel(newHydro))
				return false;
		} else if (_selectedMethod == ART_METHOD) {
			if (!_artPanel.savePanel(newHydro))
				return false;
		} else {
			newHydro.setMethod(null);
		}
		_currentAlt.setModified(true);
		// Writes the clone to the file of the alternative it was cloned from; the original is then
		// reloaded from that file.
		_currentAlt.saveData(_currentAlt.getFile());
		// now read from file
		_originalAlt.readData();
		return true;
	}
	
	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		// set the dataOK to false
		if (modified) {
			if (_currentAlt != null) {
				_currentAlt.setDataOK(false);
			}
		}
	}
	
	/**
	 * Opens the panel in a 500x700 frame for a quick look. The unit system is set before the panel
	 * is built.
	 */
	public static void main(String[] args) {
		rma.swing.RmaJFrame.setUnitSystem(1);
		final HydrologicSamplingPanel panel = new HydrologicSamplingPanel();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				RmaJFrame parent = new RmaJFrame();
				parent.setDefaultCloseOperation(RmaJFrame.DISPOSE_ON_CLOSE);
				parent.setSize(500,700);
				parent.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx = 0.1;
				gbc.weighty = 0.1;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				parent.add(panel, gbc);
				parent.setVisible(true);
			}
		});
	}
}
