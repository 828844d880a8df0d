/*
 * Combines settings, results, plot and statistics sub-panels in a tabbed pane and forwards the
 * editor's fill, save, log-transform and distribution calls to them. A fifth sub-panel for
 * perception thresholds is created and kept in step through fill and save, but it is not added as
 * a tab. Results passed in through fillResults are stored and reused by the plot actions, which
 * open separate plot windows built from VDAPlotPanel layouts. Help IDs come from whichever tab is
 * selected.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.PlotLayout;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DistributionType;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;

/**
 * VolumeDurationAnalyticalTab shows various panels in a tabbed pane to display analytical results of a 
 * volume-duration frequency analysis.
 */
public class VolumeDurationAnalyticalTab extends AbstractHelpPanel 
{

    private String            _tabname;
    private JTabbedPane       _tabbedPane;
    private VDASettingsPanel  _settingsPanel;
    private VDAPerceptionThresholdPanel _perceptionPanel;
    private VDAResultsPanel   _resultsPanel;
    private VDAPlotPanel      _plotPanel;
    private VDAStatisticsPanel _statsPanel;
    private VolumeDurationEditor _editor;
    /**
     * Last result given to fillResults; until then it is null and both instance plot actions
     * return without doing anything.
     */
    private AnalysisResult _results;
    
    public VolumeDurationAnalyticalTab(VolumeDurationEditor editor)
    {
        super(new GridBagLayout());
        // Assigned before buildControls because the perception panel is constructed from the
        // editor.
        _editor = editor;
        buildControls();
    }

	
	private void buildControls()
    {
		_tabname = SSPI18n.getI18n("VolumeDurationAnalyticalTab.Title").getText();
		_tabbedPane = new JTabbedPane();
		 GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The tabbed pane is the only direct child and fills the whole panel in both directions.
        add(_tabbedPane, gbc);
        
        // Sub-panels are all created before any tab is added; the visible tab order of settings,
        // results, plot and statistics comes from the addTab calls below, not from creation order.
        _statsPanel = new VDAStatisticsPanel(this);
        _perceptionPanel = new VDAPerceptionThresholdPanel(_editor);
        _resultsPanel = new VDAResultsPanel(this);
        _plotPanel = new VDAPlotPanel(this);
        _settingsPanel = new VDASettingsPanel(this);

        _tabbedPane.addTab( _settingsPanel.getTabname(), _settingsPanel);
        _tabbedPane.addTab( _resultsPanel.getTabname(), _resultsPanel);
        _tabbedPane.addTab( _plotPanel.getTabname(), _plotPanel);
        _tabbedPane.addTab( _statsPanel.getTabname(), _statsPanel);
        
        // The results panel gets a change event whenever the selected tab changes.
        _tabbedPane.addChangeListener( getResultsTab());
    }
	
    @Override
	protected String getHelpIDString() 
    {
        // Delegates to the selected tab so help follows the visible sub-panel; a selected
        // component that is not an AbstractHelpPanel gives null.
        Component comp = _tabbedPane.getSelectedComponent();
        if ( comp instanceof AbstractHelpPanel )
            return ((AbstractHelpPanel)comp).getHelpIDString();
        return null;
    }

	/**
	 * fill the panel with data from the object
	 */
	public void fillPanel( NamedType dobj)
	{
	    _settingsPanel.fillPanel(dobj);
	    _perceptionPanel.fillPanel(dobj);
	    _resultsPanel.fillPanel(dobj);
	    _plotPanel.fillPanel(dobj);
	    _statsPanel.fillPanel(dobj);
	}

	/**
	 * return a human-readable title to be used in a tab.
	 * @return the tab title
	 */
    @Override
    public String getTabname()
    {
        return _tabname;
    }

    /**
	 * save data from the panel in the object, return true on success.<br>
	 * This is called by editors, so this code should unconditionally save data,
	 * not modify any dirty flag.
	 */
	public boolean savePanel( NamedType dobj)
	{
	    // The non-short-circuit |= makes every sub-panel save even after one has returned true;
	    // the result is true when any of them returns true.
	    boolean rv = _settingsPanel.savePanel(dobj);
	    rv |= _perceptionPanel.savePanel(dobj);
	    rv |= _statsPanel.savePanel(dobj);
	    rv |= _resultsPanel.savePanel(dobj);
	    rv |= _plotPanel.savePanel(dobj);
	    return rv;
	}


    public void setLogTransform( boolean logTransOn)
    {
        // Only the settings and statistics panels track the log-transform flag.
        _settingsPanel.setLogTransform( logTransOn);
        _statsPanel.setLogTransform(logTransOn);
    }
    
    public void setDistribution( String distributionString, DistributionType distributionType)
    {
        _statsPanel.setDistribution(distributionString, distributionType);
    }

    /**
     * Override visibility to refresh the skew table in the settings panel.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Runs on every visibility change, hiding included, after the superclass has applied it.
        _settingsPanel.updateSkewTable();
    }

    /**
     * @return the editor
     */
    public VolumeDurationEditor getEditor()
    {
        return _editor;
    }


    /**
     * Fill the result panels with the given analysis result.
     * @param result
     */
    public void fillResults(AnalysisResult result)
    {
        // Modified events are suppressed while the result panels are refilled, and the finally
        // block turns them back on even if a fill throws; only the results, plot and statistics
        // panels receive the result.
        setIgnoreModifiedEvents(true);
        try
        {
            _results = result;
            _resultsPanel.fillPanel( result);
            _plotPanel.fillPanel(result);  
            _statsPanel.fillPanel( result);
        }
        finally
        {
            setIgnoreModifiedEvents(false);
        }
    }


    /**
     * Plot the analytical curve of the current result in a separate window.
     */
    public void plotAnalyticalCurveAction()
    {
        if ( _results == null)
            return;
        // Wraps the single stored result and its analysis name in one-element lists so the static
        // variant can be reused.
        List<AnalysisResult> results = new ArrayList<AnalysisResult>(1);
        results.add(_results);
        List<String> names = new ArrayList<String>(1);
        names.add(_results.getAnalysis().getName());
        plotAnalyticalCurveAction( results, names);
    }

    /**
     * Plot the analytical curves of the given results in a separate window.
     */
    public static void plotAnalyticalCurveAction( List<AnalysisResult> results, List<String> analysisNames)
    {
        // An empty list returns without opening a window.
        if ( results.size() == 0)
            return;
        AnalysisResult result = results.get(0);
        result.getDataSet();
        String names = "";
        // Joins every analysis name for the window title, e.g. analyses A and B give "A, B".
        for ( int i = 0; i < results.size(); ++i )
        {
            if (i > 0)
                names = names.concat(", ");
            names = names.concat( results.get(i).getAnalysis().getName());
        }
        // The true flag with null name and units sets this layout apart from the duration-data
        // plot, which passes false together with the data name and units.
        PlotLayout layout = VDAPlotPanel.getPlotLayout(results, true, analysisNames, null, null);
        layout.setHasToolbar( true);
        SSPPlotWindow dialog = new SSPPlotWindow();
        dialog.getPlotpanel().buildComponents( layout);
        VDAPlotPanel.fixPlotPanel( dialog.getPlotpanel());
        String title = SSPI18n.getI18n("VolumeDurationEditor.Analytical.Plot.Title").format( names);
        dialog.setTitle( title);
        dialog.getPlotpanel().setTitle( title);
        // Every scale is attached to the axis of the first axis-tics entry, so all curves share
        // that axis in position 0.
        Axis axis = dialog.getPlotpanel().getAxisTics(0).getAxis();
        Scale [] scales = dialog.getPlotpanel().getScales();
        for (int i = 0; scales != null && i < scales.length; ++i)
            scales[i].setAxis( axis, 0);
        // The window is two thirds of the browser desktop, e.g. a 1500 by 900 desktop gives a 1000
        // by 600 window.
        Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
        dialog.setSize( ((int)(d.width / 1.5)), ((int)(d.height / 1.5)));
        dialog.setLocationRelativeTo( Browser.getBrowserFrame());
        dialog.setVisible( true);
    }


    /**
     * Plot the duration data of the current result in a separate window.
     */
    public void plotDurationData()
    {
        if ( _results == null)
            return;
        // Data name and units come from the editor's options tab and label the plotted duration
        // data.
        String dataName = getEditor().getOptionsTab().getDataName();
        String dataUnits = getEditor().getOptionsTab().getDataUnits();
        List<AnalysisResult> results = new ArrayList<AnalysisResult>(1);
        results.add(_results);
        List<String> names = new ArrayList<String>(1);
        names.add(_results.getAnalysis().getName());
        PlotLayout layout = VDAPlotPanel.getPlotLayout(results, false, names, dataName, dataUnits);
        layout.setHasToolbar( true);
        SSPPlotWindow dialog = new SSPPlotWindow();
        dialog.getPlotpanel().buildComponents( layout);
        String title = SSPI18n.getI18n("VolumeDurationEditor.Data.Plot.Title").format( _results.getAnalysis().getName());
        dialog.setTitle( title);
        dialog.getPlotpanel().setTitle( title);
        // Unlike the analytical plot, this window is sized to two thirds of the editor rather than
        // the desktop, and it uses the browser's display unit system.
        Dimension d = _editor.getSize();
        VDAPlotPanel.fixPlotPanel( dialog.getPlotpanel());
        dialog.getPlotpanel().setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
        dialog.setSize( ((int)(d.width / 1.5)), ((int)(d.height / 1.5)));
        dialog.setLocationRelativeTo( Browser.getBrowserFrame());
        dialog.setVisible( true);
    }

    /**
     * @return the currently visible tab
     */
    public Component getSelectedTab()
    {
        return _tabbedPane.getSelectedComponent();
    }
    
    /**
     * Also registered as the tabbed pane's change listener in buildControls.
     */
    public VDAResultsPanel getResultsTab()
    {
        return _resultsPanel;
    }


    /**
     * @return the tabbedPane
     */
    public JTabbedPane getTabbedPane()
    {
        return _tabbedPane;
    }
}
