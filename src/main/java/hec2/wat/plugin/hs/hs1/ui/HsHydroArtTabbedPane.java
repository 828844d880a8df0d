/*
 * A tab pane that holds seven Art sub-panels, built once, and shows a subset of them: one set for
 * the hydrograph type and another for the hyetograph type. display rebuilds the tabs and records
 * where each one sits. fillPanel pushes an alternative's HsHydroArt data into every panel.
 * savePanel collects data back only from the panels that are shown. The update methods pass site
 * and shape-set lists from one panel to another and enable or disable dependent tabs. The index
 * fields and the any-sites flags are the state shared by these methods, so call display before
 * using the show, save or update methods.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public class HsHydroArtTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 8896521328240019910L;

    /**
     * Sub-panels are created once and reused whenever display rebuilds the tabs, so their contents
     * survive a change of type.
     */
    private HsHydroArtEvePanel _evePanel = null;
    private HsHydroArtInfPanel _infPanel = null;
    private HsHydroArtLocPanel _locPanel = null;
    private HsHydroArtCorPanel _corPanel = null;
    private HsHydroArtFreqPanel _frePanel = null;
    private HsHydroArtHyePanel _hyePanel = null;
    private HsHydroArtShpPanel _shpPanel = null;
    /**
     * Each flag caches whether the last list passed to its update method was non-empty. The Shapes
     * tab is enabled from three of these flags together, and each update call supplies only one of
     * them.
     */
    private boolean _anyInfSites = false;
    private boolean _anyLocSites = false;
    private boolean _anyHyeSites = false;
    private boolean _anyShpSets = false;
    /**
     * The position of each tab in the current layout, or -1 when that tab is not shown. The show,
     * save and update methods use -1 as the test for whether a tab is present.
     */
    private int _eveIdx = -1;
    private int _infIdx = -1;
    private int _locIdx = -1;
    private int _corIdx = -1;
    private int _freIdx = -1;
    private int _hyeIdx = -1;
    private int _shpIdx = -1;
    private int _shpTIdx = -1;

    public HsHydroArtTabbedPane() {
        super();
        initControls();
    }

    private void initControls() {
        _evePanel = new HsHydroArtEvePanel();
        _infPanel = new HsHydroArtInfPanel();
        _locPanel = new HsHydroArtLocPanel();
        _corPanel = new HsHydroArtCorPanel(new GridBagLayout());
        _frePanel = new HsHydroArtFreqPanel(new GridBagLayout());
        _hyePanel = new HsHydroArtHyePanel(new GridBagLayout());
        _shpPanel = new HsHydroArtShpPanel(new GridBagLayout());
    }

    /**
     * Sets each index just before its addTab, so the index always matches the tab's real position.
     * Hydrograph gives six tabs (0-5) and Hyetograph gives five (0-4). Any other type leaves the
     * pane empty with every index at -1.
     */
    public void display(HydrologicSamplingAlt.HsTypeEnum type) {

        // Removes all tabs and clears every index first, so a tab from the previous type cannot be
        // selected, saved or enabled through a stale index.
        this.removeAll();
        _eveIdx = -1;
        _infIdx = -1;
        _locIdx = -1;
        _corIdx = -1;
        _freIdx = -1;
        _hyeIdx = -1;
        _shpIdx = -1;
        _shpTIdx = -1;
        if (type == HydrologicSamplingAlt.HsTypeEnum.Hydrograph) {
            _eveIdx = 0;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.EventPanel").getText(), _evePanel);
            _infIdx = 1;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.InflowPanel").getText(), _infPanel);
            _locIdx = 2;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.LocalPanel").getText(), _locPanel);
            _corIdx = 3;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText(), _corPanel);
            _shpIdx = 4;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText(), _shpPanel);
            _shpTIdx = 5;
            // The shape-T tab shows a component owned by _shpPanel, not a separate panel field, so
            // its content follows the shapes panel.
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeTPanel").getText(), _shpPanel.getShpTPanel());
            _infPanel.siteComboChangedAction();
        } else if (type == HydrologicSamplingAlt.HsTypeEnum.Hyetograph) {
            _eveIdx = 0;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.EventPanel").getText(), _evePanel);
            _freIdx = 1;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.FreqCPanel").getText(), _frePanel);
            _hyeIdx = 2;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.HyetoLPanel").getText(), _hyePanel);
            _shpIdx = 3;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText(), _shpPanel);
            _shpTIdx = 4;
            addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeTPanel").getText(), _shpPanel.getShpTPanel());
        }
        // These refresh actions run for both types, including panels that are not added as tabs.
        // This keeps the site and shape lists passed through the update methods current.
        _infPanel.siteComboListChangedAction();
        _locPanel.siteComboListChangedAction();
        _shpPanel.shpComboChangedAction();
        _hyePanel.hyeTableChangedAction();
        showEvePanel();
    }

    /**
     * Each show method selects its tab only if the tab exists in the current layout, and does
     * nothing otherwise.
     */
    public void showEvePanel() {
        if (_eveIdx >= 0) {
            this.setSelectedIndex(_eveIdx);
        }
    }

    public void showInfPanel() {
        if (_infIdx >= 0) {
            this.setSelectedIndex(_infIdx);
        }
    }

    public void showLocPanel() {
        if (_locIdx >= 0) {
            this.setSelectedIndex(_locIdx);
        }
    }

    public void showCorPanel() {
        if (_corIdx >= 0) {
            this.setSelectedIndex(_corIdx);
        }
    }

    public void showFrePanel() {
        if (_freIdx >= 0) {
            this.setSelectedIndex(_freIdx);
        }
    }

    public void showHyePanel() {
        if (_hyeIdx >= 0) {
            this.setSelectedIndex(_hyeIdx);
        }
    }

    public void showShpPanel() {
        if (_shpIdx >= 0) {
            this.setSelectedIndex(_shpIdx);
        }
    }

    public void showShpTPanel() {
        if (_shpTIdx >= 0) {
            this.setSelectedIndex(_shpTIdx);
        }
    }

    /**
     * If the method on the alternative is not an HsHydroArt, a new HsHydroArt is used instead, so
     * the panels get its default data. Every panel is filled, including hidden ones.
     */
    public void fillPanel(HsHydrographAlt hAlt) {

        // Get method data from alternative
        HsHydroArt hydroArt = null;
        HsHydroMethod method = hAlt.getMethod();
        if (method instanceof HsHydroArt) {
            hydroArt = (HsHydroArt) method;
        }
        if (hydroArt == null) {
            hydroArt = new HsHydroArt();
        }

        // Pass method data to other panels
        _evePanel.fillPanel(hAlt);

        // Each panel receives only its own part of the method data, for example the inflow panel
        // gets the site PFF list.
        _infPanel.fillPanel(hydroArt.getSitePFFs());
        _locPanel.fillPanel(hydroArt.getSiteLOCs());
        _corPanel.fillPanel(hydroArt.getCorData());
        _frePanel.fillPanel(hydroArt.getFreqCurve());
        _hyePanel.fillPanel(hydroArt.getSiteHYETOs());
        _shpPanel.fillPanel(hydroArt.getShpCol());

    }

    /**
     * Builds a new HsHydroArt with empty containers and attaches it to hAlt before any panel
     * saves, so the alternative always ends up with a new method object. Data for tabs that are
     * not shown stays empty.
     */
    public boolean savePanel(HsHydrographAlt hAlt) {

        if (hAlt == null) {
            return false;
        }

        // Set method data in alternative
        HsHydroArt hydroArt = new HsHydroArt();
        hydroArt.setSitePFFs(new ArrayList<>());
        hydroArt.setSiteLOCs(new ArrayList<>());
        hydroArt.setCorData(new HsHydroArtCorData());
        hydroArt.setFreqCurve(new HsHydroArtFreqData());
        hydroArt.setSiteHYETOs(new ArrayList<>());
        hydroArt.setShpCol(new HsHydroArtShpColData());
        hAlt.setMethod(hydroArt);
        boolean saved = true;

        // Get method data from other panels
        if (_eveIdx >= 0) {
            // Because of && short-circuiting, once one panel returns false, the savePanel calls of
            // the panels after it are skipped and false is returned.
            saved = saved && _evePanel.savePanel(hAlt);
        }

        if (_infIdx >= 0) {
            saved = saved && _infPanel.savePanel(hydroArt.getSitePFFs());
        }
        if (_locIdx >= 0) {
            saved = saved && _locPanel.savePanel(hydroArt.getSiteLOCs());
        }
        if (_corIdx >= 0) {
            saved = saved && _corPanel.savePanel(hydroArt.getCorData());
        }
        if (_freIdx >= 0) {
            saved = saved && _frePanel.savePanel(hydroArt.getFreqCurve());
        }
        if (_hyeIdx >= 0) {
            saved = saved && _hyePanel.savePanel(hydroArt.getSiteHYETOs());
        }
        if (_shpIdx >= 0) {
            saved = saved && _shpPanel.savePanel(hydroArt.getShpCol());
        }

        return saved;
    }

    /**
     * Inflow site names go to the local-flow link list and the correlation site list every time.
     * The shape panel gets them only when the Inflow tab exists; otherwise it gets an empty list.
     */
    public void updateInfSites(List<String> infSites) {

        _locPanel.setLinkList(infSites);
        _corPanel.setSiteList(infSites);
        if (_infIdx >= 0) {
            _shpPanel.setInfList(infSites);
            _anyInfSites = (infSites.size() > 0);
        } else {
            _shpPanel.setInfList(new ArrayList<String>());
            _anyInfSites = false;
        }
        if (_locIdx >= 0) {
            // Local and Correlation tabs are enabled only when at least one inflow site exists.
            setEnabledAt(_locIdx, _anyInfSites);
        }
        if (_corIdx >= 0) {
            setEnabledAt(_corIdx, _anyInfSites);
        }
        if (_shpIdx >= 0) {
            // Shapes is enabled when any of the inflow, local or hyetograph site lists is
            // non-empty. In hyetograph mode the inflow and local flags are false, so Shapes
            // depends on hyetograph sites alone.
            setEnabledAt(_shpIdx, _anyInfSites || _anyLocSites|| _anyHyeSites);
        }
        // After the update, the Inflow tab is selected; this does nothing when that tab is absent.
        showInfPanel();
    }

    public void updateLocSites(List<String> locSites) {

        if (_locIdx >= 0) {
            _shpPanel.setLocList(locSites);
            _anyLocSites = (locSites.size() > 0);
        } else {
            _shpPanel.setLocList(new ArrayList<String>());
            _anyLocSites = false;
        }
        if (_shpIdx >= 0) {
            setEnabledAt(_shpIdx, _anyInfSites || _anyLocSites || _anyHyeSites);
        }
        showLocPanel();
    }

    public void updateHyeSites(List<String> hyeSites) {

        if (_hyeIdx >= 0) {
            _shpPanel.setHyeList(hyeSites);
            _anyHyeSites = (hyeSites.size() > 0);
        } else {
            _shpPanel.setHyeList(new ArrayList<String>());
            _anyHyeSites = false;
        }
        if (_shpIdx >= 0) {
            setEnabledAt(_shpIdx, _anyInfSites || _anyLocSites || _anyHyeSites);
        }
        showHyePanel();
    }
    
    /**
     * The Shape-T tab is enabled only when at least one shape set exists. Then the Shapes tab is
     * selected.
     */
    public void updateShpSets(List<String> shpSets) {
        _anyShpSets = (shpSets.size() > 0);
        if (_shpTIdx >= 0) {
            setEnabledAt(_shpTIdx, _anyShpSets);
        }
        showShpPanel();
    }

    public List<String> getInfList() {
        return _infPanel.getInfList();
    }

    public List<String> getLocList() {
        return _locPanel.getLocList();
    }

    public void removeInf(String flowName) {
        _infPanel.removeInf(flowName);
    }

    public void removeLoc(String flowName) {
        _locPanel.removeLoc(flowName);
    }

    public HsHydroArtFlowData getInf(String flowName) {
        return _infPanel.getInf(flowName);
    }

    public HsHydroArtLFlowData getLoc(String flowName) {
        return _locPanel.getLoc(flowName);
    }

    public HsHydroArtInfPanel getArtInfPanel() {
        return _infPanel;
    }

    public HsHydroArtLocPanel getArtLocPanel() {
        return _locPanel;
    }

    public HsHydroArtCorPanel getArtCorPanel() {
        return _corPanel;
    }

    public HsHydroArtFreqPanel getArtFrePanel() {
        return _frePanel;
    }

    public HsHydroArtHyePanel getArtHyePanel() {
        return _hyePanel;
    }

    public HsHydroArtShpPanel getArtShpPanel() {
        return _shpPanel;
    }
}
