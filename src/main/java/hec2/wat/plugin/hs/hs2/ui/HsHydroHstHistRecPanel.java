/*
 * Hosts the hydrograph and forecast editing panels as two tabs and coordinates them. Fill and save
 * calls are delegated to each tab in turn. The list setters enable or disable the matching tab by
 * whether the list is empty. Hydrograph updates raised by the hydrograph tab are relayed to the
 * enclosing HsHydroHstTabbedPane.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JTabbedPane;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;

/**
 *  Sampling HyetoHydro Historical Frequency Panel
 */
public class HsHydroHstHistRecPanel extends EnabledJPanel{
	
	private static final long serialVersionUID = 7359915840866857001L;
	
	// GUI Controls
	private JTabbedPane	_histTabbedPane;
	
	private HsHydroHstHistHydroPanel _histHydroPanel;
	
	private HsHydroHstHistFcstPanel _histFcstPanel;
	
	// Tab indices
	private static final int hydroIdx = 0;
	/**
	 * Both indices must match the order of the addTab calls in initControls; reordering the tabs
	 * requires changing them.
	 */
	private static final int fcstIdx = 1;
	
	
	public HsHydroHstHistRecPanel() {
		initControls();
		addListeners();
	}
	
	private void addListeners() {
	}

	private void initControls() {
		// Build Layout
		Container pane = this;
		pane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		// Historical HyetoHydrographs
		
		_histTabbedPane = new JTabbedPane();
		_histTabbedPane.setBackground(Color.WHITE);
		gbc.gridx = 0;
		// gridy starts as GridBagConstraints.RELATIVE, which is -1, so the increment places the
		// tabbed pane in row 0.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The pane spans three columns and, with full weights and BOTH fill, takes all the space
		// the panel gets.
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		pane.add(_histTabbedPane, gbc);
		
		_histHydroPanel = new HsHydroHstHistHydroPanel();
		_histTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(), _histHydroPanel);
		
		_histFcstPanel = new HsHydroHstHistFcstPanel();
		_histTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(), _histFcstPanel);
	}
	
	public void showHydroPanel() {
		_histTabbedPane.setSelectedIndex(hydroIdx);
	}
	
	public void showFcstPanel() {
		_histTabbedPane.setSelectedIndex(fcstIdx);
	}
	
	public void fillPanel(HsHydroHstHistHydroData hydroData, HsHydroHstHistFcstData fcstData){
		_histHydroPanel.fillPanel(hydroData);
		_histFcstPanel.fillPanel(fcstData);
		// Filling always resets the selected tab to hydrographs.
		showHydroPanel();
	}
	
	public boolean savePanel(HsHydroHstHistHydroData hydroData, HsHydroHstHistFcstData fcstData) {
		// The && short-circuits: when the hydrograph save returns false because hydroData is null,
		// the forecast panel is not saved at all.
		return _histHydroPanel.savePanel(hydroData) && _histFcstPanel.savePanel(fcstData);
	}
	
	public void setHasHydrograph(boolean hasHydro) {
		_histTabbedPane.setEnabledAt(hydroIdx, hasHydro);
		// Disabling one tab switches to the other. If both lists are empty, the later call
		// decides: setHydroList then setFcstList leaves the hydrograph tab selected.
		if (!hasHydro) showFcstPanel();
	}
	
	public void setHasForecast(boolean hasFcst) {
		_histTabbedPane.setEnabledAt(fcstIdx, hasFcst);
		if (!hasFcst) showHydroPanel();
	}
	
	public void updateHydroHist(HsHydroHstHistHydroData hydroHist) {
		Container parentPanel = getParent();
		// With no parent, the update is dropped without a message; a parent of another type logs
		// one.
		if (parentPanel == null) return;
		if (!(parentPanel instanceof HsHydroHstTabbedPane)) {
			System.out.println("HsHydroHstHistRecPanel: updateHydroHist Error: Panel hierarchy error");
			return;
		}
		HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
		tabPane.updateHydroHist(hydroHist);
	}
	
	public void setHydroList(List<String> hList) {
		_histHydroPanel.setHydroList(hList);
		// An empty list disables the hydrograph tab; any entry enables it.
		setHasHydrograph(hList.size() > 0);
	}
	
	public List<String> getHydroList() { return _histHydroPanel.getHydroList(); }
	
	public void setFcstList(List<String> fList) {
		_histFcstPanel.setFcstList(fList);
		// The forecast tab follows the same rule, so an empty forecast list switches the view to
		// hydrographs.
		setHasForecast(fList.size() > 0);
	}
	
	public List<String> getFcstList() { return _histFcstPanel.getFcstList(); }
	
	public HsHydroHstHistHydroPanel getHydroPanel() { return _histHydroPanel; }
	
	public HsHydroHstHistFcstPanel getFcstPanel() { return _histFcstPanel; }
	
	
}
