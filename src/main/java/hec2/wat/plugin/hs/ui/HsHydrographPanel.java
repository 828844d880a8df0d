/*
 * Lets the user choose one of two hydrograph methods in a combo box and shows that method's
 * sub-panel in a card layout underneath. The combo items and the card names come from the same
 * localized strings, so the selected item's text picks the card. fillPanel gives the alternative
 * to both sub-panels, turns a missing method into an HsHydroArt, and selects the matching combo
 * index; the listener then shows the card. savePanel hands the alternative to the sub-panel of the
 * last chosen index. buildControls has to run before addListeners, because the listener is
 * attached to the combo that buildControls creates.
 */
package hec2.wat.plugin.hs.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtPanel;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstPanel;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

public class HsHydrographPanel extends EnabledJPanel
{
	private static final long serialVersionUID = -732013719794142203L;
	private static final int DEFAULT_METHOD = 0;
	private static final int ART_METHOD     = 0;
	private static final int HIST_METHOD 	= 1;
		
	private RmaJComboBox    _methodCombo;
	private JPanel          _methodCPanel;
	private HsHydroHstPanel _histPanel;
	private HsHydroArtPanel _artPanel;
	/**
	 * Combo index from the last method change: 0 for HsHydroArtPanel, 1 for HsHydroHstPanel. Only
	 * methodComboChangedAction sets it, and savePanel reads it.
	 */
	private int             _selectedMethod;
	
	public HsHydrographPanel() {
		super();
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup reach its target
		// The combo model is set while no listener is attached, so building the controls fires no
		// change action.
		buildControls();
		addListeners();
	}
	
	public HsHydrographPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false); // let the click that closes a popup reach its target
		buildControls();
		addListeners();
	}

	private void addListeners() {
		// Swing fires itemStateChanged for the deselected item and again for the selected one, so
		// one change runs the action twice; running it twice is harmless.
		_methodCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
			methodComboChangedAction();
		}});
	}
	
	/**
	 * The card is looked up by the selected item's text, which works only because buildControls
	 * names each card with that same localized string. Every change, including the one fillPanel
	 * triggers, reaches RMAUtil.setParentModified.
	 */
	protected void methodComboChangedAction() {
		_selectedMethod = _methodCombo.getSelectedIndex();
		String selectedItem = (String)_methodCombo.getSelectedItem();
		CardLayout layout = (CardLayout)(_methodCPanel.getLayout());
		layout.show(_methodCPanel, selectedItem);
		_methodCPanel.requestFocus();
		RMAUtil.setParentModified(this);
	}

	protected void buildControls() {
		
		setLayout(new GridBagLayout());
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
			
		JLabel label;
		// method type
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Method").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;		
		add(label, gbc);
		_methodCombo = new RmaJComboBox();
		// Entry order fixes the indexes used everywhere else: 0 is the HsHydroArt method and 1 is
		// the HsHydroHst method.
		RmaListModel typeModel = new RmaListModel(false, new Object[] { 
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(), 
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()
			});
		_methodCombo.setModel(typeModel);
		label.setLabelFor(_methodCombo);			
		gbc.gridx = 1;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;		
		add(_methodCombo, gbc);	
			
		// method card panel
		_methodCPanel = new JPanel();
		_methodCPanel.setLayout(new CardLayout());
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;		
		add (_methodCPanel, gbc);
		_artPanel = new HsHydroArtPanel();
		// The card name must equal the combo's item text exactly, or layout.show finds no card.
		_methodCPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(), _artPanel);
		_histPanel = new HsHydroHstPanel();
		_methodCPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText(), _histPanel);
			
	}

	public void fillPanel(HsHydrographAlt hydroAlt)
	{
		// A null alternative leaves the panel unchanged.
		if (hydroAlt == null)
			return;

		// Pass HsHydroAlt to each panel
		_histPanel.fillPanel(hydroAlt);
		_artPanel.fillPanel(hydroAlt);
		int index = 0;
		
		// Select first panel as default
		if (hydroAlt.getMethod() == null) {
			// This changes the caller's object, so a method-less alternative leaves here holding
			// an HsHydroArt.
			hydroAlt.setMethod(new HsHydroArt());
		}
		
		// HsHydroHst maps to 1 and HsHydroArt to 0; any other method type keeps the default 0.
		if(hydroAlt.getMethod() instanceof HsHydroHst) {
			index = 1;
		}else if (hydroAlt.getMethod() instanceof HsHydroArt) {
			index = 0;
		}
		
		// Selecting the index that is already selected fires no item event, so the action must be
		// called directly to refresh the card.
		if (_methodCombo.getSelectedIndex() == index) {
			methodComboChangedAction(); // selected is selected; update info
		} else {
			_methodCombo.setSelectedIndex(index); // will trigger update
		}
	}
	
	public boolean savePanel(HsHydrographAlt hydroAlt)
	{
		if (hydroAlt == null)
			return false;
		// A selected index of -1 (nothing selected) falls to the last branch, which clears the
		// method and reports success.
		if (_selectedMethod == 1) 
			return _histPanel.savePanel(hydroAlt);
		else if (_selectedMethod == 0)
			return _artPanel.savePanel(hydroAlt);
		else
			hydroAlt.setMethod(null);
		return true;
	}
	
	//get hs1 panel out
	public HsHydroArtPanel getHydroArtPanel() {
		return _artPanel;	
	}
	
	//get hs2 panel out
	public HsHydroHstPanel getHydroHstPanel() {
		return _histPanel;
	}
	
	/**
	 * Opens the panel in a 500x700 frame for a quick look. The unit system is set before the panel
	 * is built.
	 */
	public static void main(String[] args) {
		rma.swing.RmaJFrame.setUnitSystem(1);
		final HsHydrographPanel panel = new HsHydrographPanel();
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
