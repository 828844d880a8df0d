/*
 * Editor for a distribution-fitting analysis: the user picks a data set, and the editor keeps its
 * data, analysis and results tabs in step with the chosen and filtered data. Typing a name for the
 * first time creates a new analysis through a command. saveForm copies the data set, output file,
 * report and result file names, and plot labels into that analysis, and adds it to the project on
 * its first save. Window state round-trips through loadState and saveState under a
 * "DistributionFittingEditor" XML element. Static helpers share one histogram chart and one
 * container list to draw the filtered data, and open a text report whose window size, location and
 * font are kept in preferences.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.util.XMLUtilities;

import hec.chart.HistogramChart;
import hec.chart.HistogramPlotDialog;
import hec.chart.ValidateDataContainer;
import hec.io.DataContainer;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.OutputLabels;
import hec2.ssp.commands.NewDistributionFittingAnalysisCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.model.DistributionFittingInput;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.DistributionFittingAnalysisTab;
import hec2.ssp.ui.DistributionFittingDataTab;
import hec2.ssp.ui.DistributionFittingNode;
import hec2.ssp.ui.DistributionFittingResultsTab;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import rma.stats.DistributionTypes;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJTabbedPane;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class DistributionFittingEditor extends AbstractFrequencyEditor implements ClosableDialog
{
	private JButton _dataSummaryStatsBtn;
	private JButton _plotPrefsBtn;

	private DistributionFittingDataTab _dataTab;
	private DistributionFittingAnalysisTab _analysisTab;
	private DistributionFittingResultsTab _resultsTab;

	/**
	 * The analysis being edited, or null until a name is entered or one is loaded; saveForm writes
	 * into it.
	 */
	private DistributionFittingAnalysis _analysis;
	/**
	 * Raised only while fillForm runs and cleared in its finally block, so an exception thrown
	 * while filling cannot leave it set.
	 */
	private boolean _fillingForm;
	/**
	 * Set when dataChanged creates an analysis, so that the next successful saveForm adds it to
	 * the project once and then clears the flag.
	 */
	private boolean _newAnalysisItem;

	private DataSummaryStatsDialog _dataStatsDlg;
	
    /**
     * Parameter label and units, taken from the data set in updateDataInfo; fillForm replaces them
     * with the analysis's saved labels when those are non-empty.
     */
    private String _plotLabel;
    private String _plotUnits;
    
    private double _plottingPosistionA;
    private double _plottingPosistionB;
    
    private boolean _useNonStandardValues;
    private double[] _frequencyValuesArray;
    
    /**
     * Static, so every editor shares one container list and one chart. initHistogram rebuilds the
     * list only when filtered data exists, and otherwise keeps the previous list, which is null
     * before first use.
     */
    private static ArrayList<DataContainer> _containers;
    private static HistogramChart _histogramChart;
    
    public DistributionFittingEditor()
    {
		// addListeners uses the buttons, combo and tab pane that buildControls creates, so those
		// must already exist by the time it runs.
		addListeners();
        setLocation();
    }

    protected void buildControls()
    {
    	_title = SSPI18n.getI18n("DistFitting.Editor.Title").getText();
		setTitle(_title);
        super.buildControls();

        // Buttons
        _dataSummaryStatsBtn = SSPI18n.getI18n("DistFitting.Editor.Button.DataSummaryStats").createJButton();
        // Disabled until updateDataInfo finds a selected data set.
        _dataSummaryStatsBtn.setEnabled(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_dataSummaryStatsBtn,gbc);
        
        _plotPrefsBtn = SSPI18n.getI18n("DistFitting.Editor.Button.PlotPrefs").createJButton();
        gbc.gridx = 2;
        gbc.gridy = 0;
        // Of the two buttons, only this one has non-zero horizontal weight, so in this row it
        // receives the spare width.
        gbc.weightx = 0.01;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_plotPrefsBtn,gbc);

        // Tabs
        _dataTab = new DistributionFittingDataTab(this);
        _analysisTab = new DistributionFittingAnalysisTab(this);
        _resultsTab = new DistributionFittingResultsTab(this);
        
        addPanel(_dataTab);
        addPanel(_analysisTab);
        addPanel(_resultsTab);
    }

    protected JLabel createDataSetComboLabel()
    {
    	return SSPI18n.getI18n("DataFilterEditor.Label.DataSet").createJLabel();
    }

    private void addListeners()
    {
    	_dataSummaryStatsBtn.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent evt)
    		{
    			dataSummaryStatsActions();
    		}
    	});

    	_plotPrefsBtn.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent evt)
    		{
    			plotPrefsAction();
    		}
    	});

    	_dataSetCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				dataSetComboAction();
			}
		});

    	_nameDescPanel.addNameFocusListener(new FocusAdapter(){
    		@Override
            public void focusLost(FocusEvent e)
    		{
    	        // Temporary focus changes, such as switching windows, leave the name being edited,
    	        // so they must not create an analysis.
    	        if (e.isTemporary())
    	        {
    	        	return;
    	        }
				dataChanged();
    		}
		});

    	getTabPane().addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				 Data selectedData = getSelectedData();
				 DataContainer filteredData = getFilteredData();

				// Each tab is refreshed only when it is shown: tab 0 needs nothing, tab 1 reads
				// the filtered data, and tab 2 reads both the selected data set and the filtered
				// data.
				switch (getTabPane().getSelectedIndex())
				{
				case 0:
					break;
				case 1:
					_analysisTab.updateAnalysisInfo(filteredData);
					break;
				case 2:
					_resultsTab.updateResultsInfo(selectedData, filteredData);
					break;
				}
			}
		});
    }

    public Data getDataSet()
    {
    	Data data;
    	if (_dataSetCombo.getSelectedItem() instanceof Data)
    	{
    		data = (Data) _dataSetCombo.getSelectedItem();
    	}
    	else
    	{
    		data = null;
    	}
    	return data;
    }

    @Override
    protected boolean allowsPairedData(Data data)
    {
        return true;
    }

    protected void dataSetComboAction()
    {
    	super.dataSetComboAction();
    }

    protected void plotPrefsAction()
    {
    	PlotPrefsDialog dlg = new PlotPrefsDialog(Browser.getBrowserFrame(), this);
    	dlg.setVisible(true);
    	// Nothing is refreshed when the dialog is cancelled. Otherwise all three tabs are redrawn
    	// so the new settings take effect: the data and analysis tabs use the unfiltered container
    	// and the results tab uses the filtered one.
    	if (dlg.isCanceled())
    	{
    		return;
    	}
		Data selectedData = getSelectedData();
		if (selectedData != null)
        {
			_dataTab.updateDataInfo(selectedData.getDataContainer());
			_analysisTab.updateAnalysisInfo(selectedData.getDataContainer());
			_resultsTab.updateResultsInfo(selectedData, getFilteredData());
        }
    }

    protected void dataSummaryStatsActions()
    {
		Data data = getSelectedData();
		if (data == null) { return; }
		
		_dataStatsDlg = new DataSummaryStatsDialog(Browser.getBrowserFrame(), this);
		DataContainer dc = data.getDataContainer();
		// The dialog gets the raw container as original data and the data tab's filtered container
		// as processed data, so the two can be compared.
		_dataStatsDlg.setOriginalData(dc);
		_dataStatsDlg.setProcessedData(getFilteredData());
		_dataStatsDlg.setVisible(true);
    }

    public DataContainer getFilteredData()
    {
    	// Returns null while the data tab has not yet been built.
    	return _dataTab == null ? null: _dataTab.getFilteredData();
    }

    public void dataChanged()
    {
		String name = _nameDescPanel.getName();
		// An analysis is created only once, when the name is non-empty and none exists yet. Later
		// name changes never create a second one.
		if (name.length() > 0 && _analysis == null)
		{
			_newAnalysisItem = true;
            SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
            String file = proj.getProjectDirectory();
            RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);
            NewDistributionFittingAnalysisCommand dataCmd = new NewDistributionFittingAnalysisCommand(proj, name, "", dirFile, false);
            CommandManager.getInstance(NewDistributionFittingAnalysisCommand.class).invokeCommand(dataCmd);
            // The flag set above stays true even when the command yields no manager; only a
            // non-null analysis is loaded into the form.
            DistributionFittingAnalysis newAnalysis = (DistributionFittingAnalysis) dataCmd.getManager();
            if (newAnalysis != null)
            {
            	setDistributionFitting(newAnalysis);
            }
		}
    }

    protected List<Data> filterDataList(List<Data> datalist)
    {
    	return datalist;
    }

    protected void updateDataInfo(String cpart, String units)
    {
    	Data selectedData = getSelectedData();
		// The summary button follows whether a data set is selected, and the tabs are refreshed
		// only in that case.
		_dataSummaryStatsBtn.setEnabled(selectedData != null);
		super.updateDataInfo(cpart, units);

		if (selectedData != null)
        {
			_dataTab.updateDataInfo(selectedData.getDataContainer());
			_analysisTab.updateAnalysisInfo(selectedData.getDataContainer());
			_resultsTab.updateResultsInfo(selectedData, getFilteredData());
        }
        
        // The label and units are stored even when no data set is selected.
        _plotLabel = cpart;
        _plotUnits = units;
    }

    public void fillForm(NamedType dobj)
    {
    	_fillingForm = true;
		try
		{
			// Cleared first so that loading a non-analysis object leaves the editor with no
			// analysis.
			_analysis = null;
	    	super.fillForm(dobj);
			if (dobj instanceof DistributionFittingAnalysis)
	    	{
				_analysis = (DistributionFittingAnalysis) dobj;
	    		_dataSetCombo.setSelectedItem(_analysis.getDataSet());
	    		_dssFilenameFld.setText(_analysis.getOutput());
	    		_reportFileFld.setText(_analysis.getReportFileName());
	    		
	            DistributionFittingInput inputData = _analysis.getDistributionFittingInput();

	            OutputLabels labels = inputData.getOutputLabels();
	            if (labels != null)
	            {
		            String plotLabel = labels.getParameterLabel();
		            // Empty or null saved labels are skipped, so the values taken from the data
		            // set stay in place.
		            if (plotLabel != null && !plotLabel.isEmpty())
		            {
		                _plotLabel = plotLabel;
		            }

		            String plotUnits = labels.getUnitsLabel();
		            if (plotUnits != null && !plotUnits.isEmpty())
		            {
		                _plotUnits = plotUnits;
		            }
	            }
	    	}

		}
		finally
		{
			_fillingForm = false;
		}
    }

    public Manager getManager()
    {
    	return _analysis;
    }

    public void setDistributionFitting(DistributionFittingAnalysis distributionFitting)
    {
    	// The form is cleared and the combo refilled before selection, so a stale data set is
    	// never left selected. A null argument resets the title and leaves no analysis.
    	clearForm();
		fillDataCombo();
		if (distributionFitting == null)
		{
			setTitle(_title);
			_analysis = null;
			return;
		}
		_analysis = distributionFitting;
		setTitle(_title + " " + distributionFitting.getName());
		Data data = distributionFitting.getDataSet();
		if (data != null)
		{
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			// Index -1 clears the combo selection when the analysis has no data set.
			_dataSetCombo.setSelectedIndex(-1);
		}
		fillForm(distributionFitting);
    }

    public void loadState(Element parent)
    {
		super.loadState(parent);
		fillDataCombo();

		Element elem = parent.getChild("DistributionFittingEditor");
		if (elem != null)
		{
			String selectedDataItem = elem.getAttributeValue("SelectedItem");
			if (selectedDataItem != null)
			{
				// The manager is found by the saved name. Its project-tree node is then linked
				// back to this editor.
				DistributionFittingAnalysis mgr = (DistributionFittingAnalysis)
						Browser.getBrowserFrame().getCurrentProject().getManager(selectedDataItem, DistributionFittingAnalysis.class);
				fillForm(mgr);
				Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
				if (obj instanceof DistributionFittingNode)
				{
					((DistributionFittingNode)obj).setEditor(this);
				}
			}
			int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
			// The tab index is restored only if it is below the tab count, and it defaults to 0
			// when the attribute is absent.
			if (tabNum < getTabbedPane().getTabCount())
			{
				getTabbedPane().setSelectedIndex(tabNum);
			}
			// Restoring state must not mark the editor as changed.
			setModified(false);
		}
    }

    public void saveState(Element node)
    {
		super.saveState(node);
		Element child = new Element("DistributionFittingEditor");
		node.addContent(child);
		// With no analysis, the element is written without attributes, so loadState restores no
		// item.
		if (_analysis != null)
		{
			child.setAttribute("SelectedItem", _analysis.getName());
			child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
		}
    }

    public boolean saveForm(NamedType dobj)
    {
		// An unmodified form is reported as saved without any work. The dobj argument is not used:
		// the editor saves into its own _analysis, which dataChanged creates first when it is
		// missing.
		if (!isModified())
		{
			return true;
		}
		if (_analysis == null)
		{
			dataChanged();
		}
		boolean b = super.saveForm(_analysis);
		if (b)
		{
			Data data = null;
			if (_dataSetCombo.getSelectedItem() instanceof Data)
			{
				data = (Data) _dataSetCombo.getSelectedItem();
			}
			_analysis.setDataSet(data);
			String dssFile = _dssFilenameFld.getPath();
			_analysis.setOutput(dssFile);
			String reportFile = _reportFileFld.getPath();
			
			// The result file name is the report path after RMAIO.getFileNameNoExtension, with
			// ".xml" appended.
			String resultsFile = RMAIO.getFileNameNoExtension(reportFile);
			resultsFile += ".xml";
			
			if (_newAnalysisItem)
			{
				SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
				proj.addManager(_analysis);
				_newAnalysisItem = false;
			}
	    	DistributionFittingInput inputData = _analysis.getDistributionFittingInput();
			inputData.setReportFileName(reportFile);
			inputData.setResultFileName(resultsFile);

			// Fresh labels are built from the current plot label and units, with both "use"
			// switches turned on, and they replace any labels held before.
			OutputLabels labels = new OutputLabels();
            labels.setUseParameterLabel(true);
            labels.setParameterLabel(getPlotLabel());
            labels.setUseUnitsLabel(true);
            labels.setUnitsLabel(getPlotUnits());
            inputData.setOutputLabels(labels);
			
			// The analysis is marked modified so that it gets written out, while the editor itself
			// becomes clean.
			_analysis.setModified(true);
			setModified(false);
		}
		return b;
    }
    
    public static void plotCurveAction(List<DistributionFittingAnalysis> analysisList, DistributionFittingEditor dataEditor)
    {
        // A null or empty list draws nothing. Otherwise the list's items are not read; the plot
        // comes from the editor's filtered data.
        if (analysisList == null || analysisList.size() == 0) { return; }

		initHistogram(dataEditor);
    }

    private static void initHistogram(DistributionFittingEditor dataEditor)
    {
    	DataContainer _container = dataEditor.getFilteredData();  	

		if(_container!=null)
		{ 
			_containers = new ArrayList<DataContainer>();

			// Paired-data and time-series containers have invalid values removed before plotting.
			// Any other container type is added as it is.
			if(_container instanceof PairedDataContainer)
			{
				PairedDataContainer pdc = (PairedDataContainer)_container;		
				_container = ValidateDataContainer.removeInvalidValues(pdc);
			}
			else if(_container instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer)_container;
				_container = ValidateDataContainer.removeInvalidValues(tsc);
			}
			_containers.add(_container);
		}


		DistributionTypes acceptedDistribution = dataEditor.getAnalysisTab().getAcceptedDistribution();

		// Because || binds looser than &&, the plain chart is drawn when no distribution is
		// accepted or when it is neither log-Pearson III nor log-normal, with types compared by
		// toString. Only those two types take the variant with the extra true, 0.05 and 0.95
		// arguments.
		if(acceptedDistribution == null || !acceptedDistribution.toString().equals(DistributionTypes.LOGPEARSONIII.toString()) && !acceptedDistribution.toString().equals(DistributionTypes.LOGNORMAL.toString()))
		{
			// The shared chart is built once and later re-initialised in place with the new
			// containers and settings.
			if(_histogramChart == null)
			{
				_histogramChart = new HistogramChart(_containers, 1, 0, dataEditor.getPlotLabels(), dataEditor.getPlottingPositionA(), dataEditor.getPlottingPositionB());
			}
			else
			{
				_histogramChart.init(_containers, 1, 0, dataEditor.getPlotLabels(), dataEditor.getPlottingPositionA(), dataEditor.getPlottingPositionB());
			}
		}
		else
		{
			double lowerLimit = .95;
			double upperLimit = .05;
			if(_histogramChart == null)
			{
				_histogramChart = new HistogramChart(_containers, 1, 0, dataEditor.getPlotLabels(), dataEditor.getPlottingPositionA(), dataEditor.getPlottingPositionB(), true, upperLimit, lowerLimit);
			}
			else
			{
				_histogramChart.init(_containers, 1, 0, dataEditor.getPlotLabels(), dataEditor.getPlottingPositionA(), dataEditor.getPlottingPositionB(), true, upperLimit, lowerLimit);
			}
		} 

		showPopupPlot();
    }

    public static void showPopupPlot() 
    {
		// Reads the static chart and containers, so initHistogram must have set them first.
		HistogramPlotDialog _histTool = new HistogramPlotDialog(_histogramChart, _containers, false);

		_histTool.setVisible(true);
    }

    public DistributionFittingDataTab getDataTab()
	{
    	return _dataTab;
	}

    public DistributionFittingAnalysisTab getAnalysisTab()
	{
    	return _analysisTab;
	}

    public DistributionFittingResultsTab getResultsTab()
	{
    	return _resultsTab;
	}
    
    public static void viewReportAction(DistributionFittingAnalysis analysis)
    {
        String report = analysis.getReportFileName();
        viewReport(report, "DistributionFittingReport");
    }

    public static void viewReport(String report, final String prefKey)
    {
        // A report file that does not exist opens nothing, and no message is shown.
        if (!FileManagerImpl.getFileManager().fileExists(report)) return;
        Identifier id = new Identifier(report);
        id.setFile(FileManagerImpl.getFileManager().getFile(report));

        final TextEditorDialog reportDlg = new TextEditorDialog(
                Browser.getBrowserFrame(), false, id, false)
        {
            @Override
            public void setVisible(boolean b)
            {
                // Saved size, location and font are applied before showing, and saved again on
                // hiding, both under prefKey.
                if (b)
                    setSizeLocationFont();

                super.setVisible(b);

                if (!b)
                    saveSizeLocationFont();
            }

            private void setSizeLocationFont()
            {
                Preferences prefs =
                	Browser.getBrowserFrame().getPreferences().
                        setWindowSizeLocation(this, prefKey);
                
                String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
                // Falls back to the localized default font string when no "Font" preference is
                // stored.
                String fontStr = prefs.get("Font", defFontStr);
                if (fontStr != null)
                {
                    Font f = Font.decode(fontStr);
                    if (f != null)
                        setEditorFont(f);
                }
            }

            private void saveSizeLocationFont()
            {
                Preferences prefs = Browser.getBrowserFrame().getPreferences().
                    saveWindowSizeLocation(this, prefKey);
                Font f = getEditorFont();
                String s = RMAUtil.getFontString(f);
                prefs.put("Font", s);
            }
        };

        reportDlg.pack();
        reportDlg.setLocationRelativeTo(reportDlg.getParent());
		reportDlg.setVisible(true);
        
        // Queued on the event thread so that toFront runs after the show call above has completed.
        EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
                reportDlg.toFront();
			}
		});   
    }

	public RmaJTabbedPane getTabPane()
	{
		return tabPane;
	}

	public String getPlotLabels()
	{
		// Both parts are needed: label "Flow" and units "cfs" give "Flow (cfs)", and if either is
		// null the result is null.
		if(_plotLabel!=null && _plotUnits!=null)
		{
			return _plotLabel + " (" + _plotUnits + ")";
		}
		else
		{
			return null;
		}
	}

	public String getPlotLabel()
	{
		return _plotLabel;
	}

	public String getPlotUnits()
	{
		return _plotUnits;
	}

	public void setPlotLabel(String plotLabel)
	{
		_plotLabel = plotLabel;
	}

	public void setPlotUnits(String plotUnits)
	{
		_plotUnits = plotUnits;
	}

	public double getPlottingPositionA()
	{
		return _plottingPosistionA;
	}

	public double getPlottingPositionB()
	{
		return _plottingPosistionB;
	}

	public void setPlottingPositionA(double plottingPosistionA)
	{
		_plottingPosistionA = plottingPosistionA;
	}

	public void setPlottingPositionB(double plottingPosistionB)
	{
		_plottingPosistionB = plottingPosistionB;
	}
	
	public boolean usesUserSpecifiedFrequencyOrdinates()
	{
		return _useNonStandardValues;
	}

	/**
	 * Returns the stored user-specified ordinates array and changes nothing.
	 */
	public double[] setUserSpecifiedFrequencyOrdinates()
	{
		return _frequencyValuesArray;
	}

	public void setUsesUserSpecifiedFrequencyOrdinates(boolean useNonStandardValues)
	{
		_useNonStandardValues = useNonStandardValues;
	}
	
	public void setUserSpecifiedFrequencyOrdinates(double[] frequencyValuesArray)
	{
		_frequencyValuesArray = frequencyValuesArray;
	}

	public double[] getFrequencyOrdinates() 
	{
		// The user-specified array, when set, takes precedence over the localized default list.
		return _frequencyValuesArray != null ? _frequencyValuesArray : SSPI18n.getI18n("FreqOrdPanel.Table.DefaultValues").getDoubleArray();
	}
}
