/*
 * Hosts a two-tab settings view, with hydrograph settings at tab 0 and forecast settings at tab 1,
 * and relays calls between those child panels and the HsHydroHstTabbedPane that contains it.
 * fillPanel and savePanel pass the same HsHydroHst object through both child panels, hydrograph
 * first. The list, ranking and exceedance-probability methods hold no state here. Each looks up
 * the direct Swing parent and forwards the call only when that parent is an HsHydroHstTabbedPane;
 * otherwise it prints a message and returns null, false or nothing. Disabling one tab through
 * setHasHydrograph or setHasForecast moves the selection to the other tab.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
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
 * Class to hold the tabbed ui for the hydrograph and forecast settings.
 *
 */
public class HsHydroHstSettingsPanel extends EnabledJPanel {
	private static final long serialVersionUID = 7379825714337062950L;

	/**
	 * The two child panels sit at the tab positions named by hydroIdx and fcstIdx, and
	 * initControls keeps them there by adding the hydrograph tab first.
	 */
	private JTabbedPane _settingsTabbedPane;
	private HsHydroHstSettHydroPanel _settHydroPanel;
	private HsHydroHstSettFcstPanel _settFcstPanel;


    // hydrograph tab index
    private static final int hydroIdx = 0;
    // forecast tab index
    private static final int fcstIdx = 1;

    /**
     * Constructor
     */
    public HsHydroHstSettingsPanel()
    {
        // initControls must run first, because every public method uses the tabbed pane or the
        // child panels created there.
        initControls();
        addListeners();
    }

    /**
     * These return the same instances as getHydroPanel and getFcstPanel further down.
     */
    public HsHydroHstSettHydroPanel getSettHydroPanel() { return _settHydroPanel; }
    public HsHydroHstSettFcstPanel getSettFcstPanel() { return _settFcstPanel; }

    /**
     * Add listeners
     */
    private void addListeners() {
		// do nothing
    }

    /**
     * Initialize the panel
     */
    private void initControls() {
		setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        _settingsTabbedPane = new JTabbedPane();
        _settingsTabbedPane.setBackground(Color.WHITE);
        gbc.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so the increment places the tabbed
        // pane in row 0. fill BOTH with weights of 1 lets it take all extra space in both
        // directions.
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.BOTH;
        add(_settingsTabbedPane, gbc);

        // ---------------------------------------- //
        // settings for hydrographs
        _settHydroPanel = new HsHydroHstSettHydroPanel();
        // Tab titles come from the plugin's i18n lookup. The order of these two addTab calls fixes
        // the indexes 0 and 1 used by showHydroPanel and showFcstPanel.
        _settingsTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(), _settHydroPanel);

        // ---------------------------------------- //
        // settings for forecasts
        _settFcstPanel = new HsHydroHstSettFcstPanel();
        _settingsTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(), _settFcstPanel);
    }

	public void showHydroPanel() {
		_settingsTabbedPane.setSelectedIndex(hydroIdx);
	}

	public void showFcstPanel() {
		_settingsTabbedPane.setSelectedIndex(fcstIdx);
	}

    /**
     * Fill controls with data
     *
     * @param hstData
     */
    public void fillPanel(HsHydroHst hstData) {
        // Both child panels read the same HsHydroHst. The hydrograph tab is then selected, so each
        // fill starts on tab 0 whichever tab was last shown.
        _settHydroPanel.fillPanel(hstData);
        _settFcstPanel.fillPanel(hstData);
        showHydroPanel();
    }

    /**
     * Store data from controls into given analysis params
     *
     * @param hstData
     * @return true if params successfully stored,
     */
    public boolean savePanel(HsHydroHst hstData)
    {
    	// saves have no opinion about tab focus
        hstData.clear();
        // hstData is emptied before either panel writes into it, so the result holds only what the
        // two panels save now. The && short-circuits: if the hydrograph panel returns false, the
        // forecast panel's savePanel is never called, and false is returned with hstData only
        // partly filled.
        return (   _settHydroPanel.savePanel(hstData)
                && _settFcstPanel.savePanel(hstData)
                );
    }
    
    public void setHasHydrograph( boolean hasHydro ) {
    	// Disabling the hydrograph tab also selects the forecast tab, so the view does not stay on
    	// a tab the user can no longer pick. Enabling it leaves the selection as it is.
    	_settingsTabbedPane.setEnabledAt(hydroIdx, hasHydro );
    	if( !hasHydro ) {
    		showFcstPanel();
    	}
    }
    
    public void setHasForecast( boolean hasFcst ) {
    	// This is the mirror of setHasHydrograph. If both setters are called with false, whichever
    	// runs last decides the selected tab.
    	_settingsTabbedPane.setEnabledAt(fcstIdx, hasFcst );
    	if( !hasFcst ) {
    		showHydroPanel();
    	}
    }


    /**
     * Return current list of hydrograph station/loctions
     */
    public List<String> getHydroList() {
    	
    	// Only the direct parent is checked, so any container between this panel and the
    	// HsHydroHstTabbedPane makes the lookup fail. A null parent, as before the panel is added,
    	// returns null without printing.
    	Container parentPanel = getParent();
    	if( parentPanel == null )
    		return null;

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: getHydroLocs Error: Panel hierarchy error");
    		return null;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	return tabPane.getHydroList();
    }
    
    /**
     * Set currently selected list of hydrograph station/loctions
     */
    public void setHydroList( List<String> hList ) {

    	Container parentPanel = getParent();
    	if( parentPanel == null )
    		return;

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: setHydroLocs Error: Panel hierarchy error");
    		return;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	tabPane.setHydroList(hList);
    }
    
    /**
     * update a ranking location
     */
    public void updateRankLoc( String rankLoc ) {

    	Container parentPanel = getParent();
    	if( parentPanel == null )
    		return;

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: updateRankLoc Error: Panel hierarchy error");
    		return;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	tabPane.updateRankLoc(rankLoc);
    }
    
    /**
     * update based on a change of duration
     */
    public void updateRankDur( int rankDur ) {

    	// There is no separate null check here. A null parent fails the instanceof test below, so
    	// it prints the hierarchy message rather than returning quietly.
    	Container parentPanel = getParent();

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: updateRankDur Error: Panel hierarchy error");
    		return;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	tabPane.updateRankDur(rankDur);
    }

    /**
     * Return current list of forecast station/locations
     */
    public List<String> getFcstList() {
    	
    	Container parentPanel = getParent();
    	if( parentPanel == null )
    		return null;

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: getFcstList Error: Panel hierarchy error");
    		return null;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	return tabPane.getFcstList();
    }
    
    /**
     * Set currently selected list of forecast station/loctions
     */
    public void setFcstList( List<String> fList ) {

    	Container parentPanel = getParent();
    	if( parentPanel == null )
    		return;

    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: setFcstList Error: Panel hierarchy error");
    		return;
    	}

    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	tabPane.setFcstList(fList);
    }
    /**
     * Return true if exceedance probability is used in analysis
     * @param exceedProb
     * @return
     */
    public boolean isExceedProbUsed( double exceedProb ) {
    	// As in updateRankDur, a null parent reaches the message branch. The result is false
    	// whenever the direct parent is not an HsHydroHstTabbedPane, the same value as for an
    	// unused probability.
    	Container parentPanel = getParent();
    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: isExceedProbUsed Error: Panel hierchy error");
    		return false;
    	}
    	
    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	return tabPane.isExceedProbUsed( exceedProb );
	}

    /**
     * pass along a changed list of exceedance probabilities
     */
    public void updateSynthYrsExceedProbs( List<Double> exceedProbList ) {

    	Container parentPanel = getParent();
    	if( parentPanel == null ) {
    		return;
    	}
    	
    	if( ! (parentPanel instanceof HsHydroHstTabbedPane) ) {
    		System.out.println("HsHydroHstSettingsPanel: updateSynthYrsExceedProbs Error: Panel hierarchy error");
    		return;
    	}
    	
    	HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane)parentPanel;
    	// The whole list is forwarded, and this panel keeps no copy of the probabilities.
    	tabPane.updateSynthYrsExceedProbs(exceedProbList);
	}
    
    /**
     * 
     * @return the hydro panel (for calls that are coming from it)
     */
    public HsHydroHstSettHydroPanel getHydroPanel() {
		return _settHydroPanel;
	}
	
    /**
     * 
     * @return the fcst panel (for calls that are coming from it)
     */
	public HsHydroHstSettFcstPanel getFcstPanel() {
		return _settFcstPanel;
	}
	
}
