/*
 * Analytical tab that holds settings, results and plot sub-tabs in a tabbed pane. It fans out
 * fill, save and log-transform calls to all three sub-tabs. It relays distribution changes from
 * the settings tab to the results and plot tabs. Help IDs come from whichever sub-tab is currently
 * selected.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;

public class GeneralFreqAnalyticalTab extends AbstractHelpPanel
{
	private JTabbedPane _tabbedPane;
	private GFAnalyticalSettingsTab _settingsTab;
	private GFAnalyticalResultsTab _resultsTab;
	private GFAnalyticalPlotTab _plotTab;
	private String _tabName;
	private GeneralFrequencyEditor _editor;

	/**
	 * Constructor to build the panel
	 */
	public GeneralFreqAnalyticalTab(GeneralFrequencyEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_tabName = SSPI18n.getI18n("GeneralFreqAnalyticalTab.Title").getText();
		_tabbedPane = new JTabbedPane();

		// tab pane
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tabbedPane, gbc);

		// The results and plot tabs must exist before the settings tab is built. Its constructor
		// calls setDistribution, which forwards to both of them.
		_resultsTab = new GFAnalyticalResultsTab(_editor);
		_plotTab = new GFAnalyticalPlotTab(this);
		_settingsTab = new GFAnalyticalSettingsTab(this);

		_tabbedPane.addTab(_settingsTab.getTabname(), _settingsTab);
		_tabbedPane.addTab(_resultsTab.getTabname(), _resultsTab);
		_tabbedPane.addTab(_plotTab.getTabname(), _plotTab);
		// The results tab hears every change of the selected sub-tab.
		_tabbedPane.addChangeListener(_resultsTab);

	}

	protected void addListeners()
	{

	}

	protected String getHelpIDString()
	{
		Component comp = _tabbedPane.getSelectedComponent();
		// Returns null when no sub-tab is selected or the selected one is not a help panel.
		if (comp instanceof AbstractHelpPanel)
		{
			return ((AbstractHelpPanel) comp).getHelpIDString();
		}
		return null;
	}

	public void fillPanel(NamedType dobj)
	{
		_settingsTab.fillPanel(dobj);
		_resultsTab.fillPanel(dobj);
		_plotTab.fillPanel(dobj);
	}

	public String getTabname()
	{
		return _tabName;
	}

	public boolean savePanel(NamedType dobj)
	{
		boolean b = _settingsTab.savePanel(dobj);
		// |= does not short-circuit, so all three sub-tabs always save. The result is true if any
		// of them returns true; for example, settings false and plot true gives true.
		b |= _plotTab.savePanel(dobj);
		b |= _resultsTab.savePanel(dobj);
		return b;
	}

	public void logTransformChanged(boolean logTransformOn)
	{
		_settingsTab.logTransformChanged(logTransformOn);
		_resultsTab.logTransformChanged(logTransformOn);
		_plotTab.logTransformChanged(logTransformOn);
	}

	public void setDistribution(String distributionString)
	{
		// Reached from the settings tab whenever a new distribution is selected.
		_resultsTab.setDistribution(distributionString);
		_plotTab.setDistribution(distributionString);

	}

	public void fillResultsPanel(GeneralFrequencyAnalysis analysis)
	{
		// Only the results and plot tabs are refilled; the settings tab keeps what the user
		// entered.
		_resultsTab.fillPanel(analysis);
		_plotTab.fillPanel(analysis);
		
	}

	public GFAnalyticalPlotTab getPlotTab()
	{
		return _plotTab;
	}

	public GFAnalyticalResultsTab getResultsTab()
	{
		return _resultsTab;
	}

	public GFAnalyticalSettingsTab getSettingsTab()
	{
		return _settingsTab;
	}

	public Component getSelectedTab()
	{
		return _tabbedPane.getSelectedComponent();
	}

	public GeneralFrequencyEditor getEditor()
	{
		return _editor;
	}

	public JTabbedPane getTabbedPane()
	{
		return _tabbedPane;
	}

}
