package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * HsHydroHst panel class
 */
public class HsHydroHstTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 3237532909532702805L;

	private HsHydroHstSettingsPanel  _settingsPanel;
	private HsHydroHstHistRecPanel   _histRecPanel;
	private HsHydroHstSynthYrsPanel  _synthYrsPanel;
	private HsHydroHstIncrProbPanel  _incrProbPanel;

	// which data is present; decides which tabs are enabled
	private boolean _anyHydroLocs = false, _anyFcstLocs = false, _anySynthYrs = false, _useIPOverride = false;

	// index of special panels, those that are enabled or disabled based on data
	private int _settIdx = -1, _histIdx = -1, _sYrsIdx = -1, _sSumIdx = -1, _ipOvIdx = -1;

	/** Create the form
	 */
	public HsHydroHstTabbedPane() {
		super();
		initControls();
	}

	/** Code to initialize the panel controls. */
	private void initControls() {
		_settingsPanel = new HsHydroHstSettingsPanel();
		_histRecPanel  = new HsHydroHstHistRecPanel();
		_synthYrsPanel = new HsHydroHstSynthYrsPanel();

		// Panels are made once and reused by every display call; only the tabs are rebuilt.
		_incrProbPanel = new HsHydroHstIncrProbPanel();
	}

	public void display(HydrologicSamplingAlt.HsTypeEnum type) {
		// removeAll drops every tab, so all indices are reset to -1 first; until the tabs are
		// added again, detectEnabledPanels and setVerifiedIPOverride skip them.
		removeAll();
		_settIdx = -1;
		_histIdx = -1;
		_sYrsIdx = -1;
		_sSumIdx = -1;
		_ipOvIdx = -1;
		// The tab set and order are the same for every type; nothing here depends on whether the
		// type is Hydrograph or Hyetograph.
		if (type == HydrologicSamplingAlt.HsTypeEnum.Hydrograph || type == HydrologicSamplingAlt.HsTypeEnum.Hyetograph) {
			// don't remove any just-made panels
		}
		// Each index is set just before its tab is added, so it always equals that tab's position:
		// 0 settings, 1 historic, 2 synthetic years, 3 synthetic summary, 4 IP overrides.
		_settIdx = 0;
		addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.Settings").getText(), _settingsPanel);
		_histIdx = 1;
		addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText(), _histRecPanel);
		_sYrsIdx = 2;
		addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.SyntYrs").getText(), _synthYrsPanel);
		_sSumIdx = 3;
		addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.SyntSum").getText(), _synthYrsPanel.getSynthSumPanel());
		_ipOvIdx = 4;
		addTab( HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOver").getText(), _incrProbPanel);
		// The flags may have been set before display was called, so the new tabs get their enabled
		// state from them here.
		detectEnabledPanels();
	}
	public void showSettPanel() {
		setSelectedIndex(_settIdx);
	}
	public void showHistPanel() {
		setSelectedIndex(_histIdx);
	}
	public void showSYrsPanel() {
		setSelectedIndex(_sYrsIdx);
	}
	public void showSSumPanel() {
		setSelectedIndex(_sSumIdx);
	}
	public void showIPOvPanel() {
		setSelectedIndex(_ipOvIdx);
	}

	/** Fill this panel from the HsHydroHst object. */
	public void fillPanel(String wyStart, String wyEnd, HsHydroHst hydroHst) {

		_settingsPanel.fillPanel(hydroHst);
		_histRecPanel.fillPanel(hydroHst.getHydrographHist(), hydroHst.getForecastHist());
		_synthYrsPanel.fillPanel(hydroHst.getHydrographSett().getExceedProbList(), hydroHst.getSynthYrs());
		_incrProbPanel.fillPanel(hydroHst.getIncrProbOverride(), wyStart, wyEnd,
				hydroHst.getHydrographSett().getRankLocation(), hydroHst.getHydrographSett().getRankDuration(),
				hydroHst.getHydrographHist(), hydroHst.getSynthYrs() );

		// start on the settings tab
		showSettPanel();
	}

	/** Updates the HsHydroHst object from the content of the nested panels.
	 * @return true if all panels were saved, false as soon as one of them fails. */
	public boolean savePanel(HsHydroHst hydroHst) {

		// The && chain stops at the first panel that fails, so later panels are not saved and the
		// object may be only partly updated.
		return _settingsPanel.savePanel(hydroHst)
			&& _histRecPanel.savePanel(hydroHst.getHydrographHist(), hydroHst.getForecastHist())
			&& _synthYrsPanel.savePanel(hydroHst.getSynthYrs())
			&& _incrProbPanel.savePanel(hydroHst.getIncrProbOverride());
	}

	/** Passes whether a hydrograph is present on to the nested panels.
	 * @param hasHydro
	 */
	public void setHasHydrograph(boolean hasHydro) {

		_settingsPanel.setHasHydrograph(hasHydro);

		_histRecPanel.setHasHydrograph(hasHydro);
		_synthYrsPanel.setHasHydrograph(hasHydro);
	}

	public void setHasForecast(boolean hasFcst) {
		_settingsPanel.setHasForecast(hasFcst);
		
		_histRecPanel.setHasForecast(hasFcst);
		_synthYrsPanel.setHasForecast(hasFcst);
	}

	public void setUseIPOverride(boolean useIPOv) {
		_useIPOverride = useIPOv;
		detectEnabledPanels();
		// Changing the override flag marks the previous verification as no longer current.
		setVerifiedIPOverride(false);
		// The tab is shown only if it exists and was just enabled; otherwise the selection stays
		// where detectEnabledPanels left it.
		if (_ipOvIdx >= 0 && isEnabledAt(_ipOvIdx))
			showIPOvPanel();
	}

	public void updateSeason(String wyStart, String wyEnd) {
		_incrProbPanel.updateSeason(wyStart, wyEnd);
	}

	public void updateRankLoc(String rankLoc) {
		_incrProbPanel.updateRankLoc(rankLoc);
	}

	public void updateRankDur(int rankDur) {
		_incrProbPanel.updateRankDur(rankDur);
	}

	public void updateHydroHist(HsHydroHstHistHydroData hydroHist) {
		_incrProbPanel.updateHydroHist(hydroHist);
	}

	public void updateSynthList(List<HsHydroHstSynthYrData> synthList) {
		_incrProbPanel.updateSynthList(synthList);
		// An empty list clears the flag, which disables the synthetic summary tab.
		setAnySynthYrs(synthList.size() > 0);
	}

	/** Passes the hydrograph results of one synthetic year to the IP overrides panel.
	 *
	 * @param synthName name of synthetic year that was just computed into hydrographs
	 * @param table table of the hydrograph results
	 */
	public void updateOneSynthHydro(String synthName, Map<String, String[]> table) {
		_incrProbPanel.updateOneSynthHydro(synthName, table);
	}

	/** Indicate whether Verify Analysis on the IP overrides page
	 * is current. Sets the tab text black when verified.
	 * @param verifiedIPOverride
	 */
	public void setVerifiedIPOverride(boolean verifiedIPOverride) {
		if (_ipOvIdx >= 0) {
			// Only the verified state sets the tab text colour; false leaves the current colour as
			// is.
			if (verifiedIPOverride)
				setForegroundAt(_ipOvIdx, Color.BLACK);
			_incrProbPanel.updateVerify(verifiedIPOverride);
		}
	}

	public void detectEnabledPanels() {
		if (_histIdx >= 0)
			setEnabledAt(_histIdx, _anyHydroLocs || _anyFcstLocs);
		if (_sYrsIdx >= 0)
			setEnabledAt(_sYrsIdx, _anyHydroLocs || _anyFcstLocs);
		if (_sSumIdx >= 0)
			setEnabledAt(_sSumIdx, (_anyHydroLocs || _anyFcstLocs) && _anySynthYrs);
		if (_ipOvIdx >= 0)
			setEnabledAt(_ipOvIdx, _useIPOverride && _anyHydroLocs);

		// A disabled tab must not stay selected; the view falls back to settings, which is never
		// disabled here. The check on -1 covers a pane with no tabs.
		if (getSelectedIndex() >= 0 && !isEnabledAt(getSelectedIndex()))
			showSettPanel();
	}

	public void setHydroList(List<String> hList) {
		_histRecPanel.setHydroList(hList);
		_synthYrsPanel.setHydroList(hList);
		// An empty list disables the historic and synthetic year tabs unless there are forecast
		// locations.
		_anyHydroLocs = hList.size() > 0;
		detectEnabledPanels();
		// not updating IP overrides, they don't change the enabled
	}

	public List<String> getHydroList() {
		return _histRecPanel.getHydroList();
	}

	public void setFcstList(List<String> fList) {
		_histRecPanel.setFcstList(fList);
		_synthYrsPanel.setFcstList(fList);
		// An empty list disables the historic and synthetic year tabs unless there are hydrograph
		// locations.
		_anyFcstLocs = fList.size() > 0;
		detectEnabledPanels();
		// not updating IP overrides, they don't change the enabled
	}

	public List<String> getFcstList() {
		return _histRecPanel.getFcstList();
	}

	public void setAnySynthYrs(boolean anySY) {
		_anySynthYrs = anySY;
		detectEnabledPanels();
		// not updating IP overrides, they don't change the enabled
	}

	public boolean isExceedProbUsed (double exceedProb) {
		return _synthYrsPanel.isExceedProbUsed(exceedProb);
	}

	public void updateSynthYrsExceedProbs (List<Double> excProbList) {
		_synthYrsPanel.updateExceedProbs(excProbList);
	}

	public HsHydroHstSettingsPanel getHstSettingsPanel() {
		return _settingsPanel;
	}

	public HsHydroHstHistRecPanel getHstHistRecPanel() {
		return _histRecPanel;
	}

	public HsHydroHstSynthYrsPanel getHstSynthYrsPanel() {
		return _synthYrsPanel;
	}

}
