/*
 * Edits one balanced hydrograph analysis in a dialog with general, frequency-curve and results
 * tabs and a row of compute, plot and report buttons. Entering a name with no analysis bound
 * creates one through a project command, and setBalancedHydrograph or fillForm copy an analysis
 * into the form. The compute and plot buttons first write the form back through saveForm, so they
 * work on what the user sees; a successful compute then fills the results tab. Choosing a data set
 * reads its DSS pathname and units and passes them to the general and frequency-curve tabs. The
 * static plot and report methods take an analysis directly and need no open editor.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.editors.TextEditorDialog;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.OutputLabels;
import hec2.gfa.model.PairedValueFunction;
import hec2.ssp.commands.NewBalancedHydrographCommand;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.FreqCurveData;
import hec2.ssp.model.SSPProject;
import hec2.ssp.ui.BalancedHydroGraphGeneralTab;
import hec2.ssp.ui.BalancedHydroResultsTab;
import hec2.ssp.ui.BalancedHydrographNode;
import hec2.ssp.ui.FrequencyCurvesTab;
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
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.jdom.Element;

import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Editor interface for Balanced Hydrograph
 *
 */
public class BalancedHydrographEditor extends AbstractFrequencyEditor
{
	/**
	 * Analysis being edited, or null until a name is entered for a new item or one is bound by
	 * setBalancedHydrograph or loadState; getManager returns it and saveForm writes into it.
	 */
	private BalancedHydrographAnalysis _balancedHydro;
	private BalancedHydroGraphGeneralTab _generalTab;
        private BalancedHydroResultsTab _resultsTab;
	private FrequencyCurvesTab _freqCurveTab;
	/**
	 * Set by dataChanged when it creates an analysis, so the next successful saveForm registers
	 * that analysis with the project; saveForm then clears it so this happens once.
	 */
	private boolean _newAnalysisItem;
	private JButton _computeButton;
        private JButton _viewReportButton;
        private JButton _plotFlowFreqButton;
        private JButton _plotBalHydroButton;
        /**
         * True only while fillForm runs (reset in a finally block); updateFrequencyTables also
         * acts when this is set.
         */
        private boolean _fillingForm;

	/**
	 * Default constructor
	 */
	public BalancedHydrographEditor()
	{
		super();
		// addListeners dereferences the buttons and tabs made in buildControls, so those must
		// already exist when it runs.
		addListeners();
		pack();
		setSize(800, 700);
	}
	
	/**
	 * Build the UI controls
	 */
        @Override
	protected void buildControls()
	{		
		// _title is also the prefix that setBalancedHydrograph joins to the analysis name for the
		// window title.
		_title = SSPI18n.getI18n("BalancedHydrographEditor.Title").getText();
		super.buildControls();
                // Add tabs
		_generalTab = new BalancedHydroGraphGeneralTab(this);
		addPanel(_generalTab);
                _freqCurveTab = new FrequencyCurvesTab(this);
                addPanel(_freqCurveTab);
                _resultsTab = new BalancedHydroResultsTab(this);
                this.addPanel(_resultsTab);
		// Compute button
		_computeButton = SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
		// Add it
		GridBagConstraints gbc = new GridBagConstraints();
		// All four buttons share one constraints object in row 0; only gridx (0 to 3) and the last
		// button's weightx change between them.
		gbc.gridx = 0; 
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_computeButton, gbc);
            // Plot Flow Frequency button
                _plotFlowFreqButton = SSPI18n.getI18n("BalancedHydrographEditor.Button.PlotFlowFreq").createJButton();
		// Add it
		gbc.gridx = 1; 
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotFlowFreqButton, gbc);
            // Plot Bal Hydro button
                _plotBalHydroButton = SSPI18n.getI18n("BalancedHydrographEditor.Button.PlotBalHydro").createJButton();
		// Add it
		gbc.gridx = 2; 
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_plotBalHydroButton, gbc);
		// View Report button
		_viewReportButton = SSPI18n.getI18n("FFAEditor.ViewReportButton").createJButton();
		// Add it
		gbc.gridx = 3; 
		gbc.gridy = 0;
		// Only this column has a nonzero weight, so it takes all spare width; with the SOUTHWEST
		// anchor the four buttons stay packed at the left.
		gbc.weightx = .001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_viewReportButton, gbc);
	}
        @Override
    protected List<Data> filterDataList(List<Data> datalist)
    {
        // Keeps only non-null entries that have a study DSS path whose upper-cased E part does not
        // contain "IR"; for example an E part of "1DAY" is kept and "IR-DAY" is dropped. The one
        // pathname object is reused for every entry.
        int size = datalist.size();
        List<Data> filteredData = new ArrayList<Data>(size);
        DSSPathname pathname = new DSSPathname();
        for (int i = 0; i < size; i++)
        {
            Data data = datalist.get(i);
            if (data != null)
            {
                String path = data.getStudyDSSPath();
                if (path != null)
                {
                    //check for IR- time series in pick list
                    pathname.setPathname(path);
                    path = pathname.getEPart().toUpperCase();
                    if (path.contains("IR") == false)
                       filteredData.add(data);
                }
            }
        }
        return filteredData; 
    }
	
	protected void addListeners()
	{
		// Temporary focus losses, such as switching to another window, are ignored; dataChanged
		// only acts when the name is non-empty and no analysis is bound yet.
		_nameDescPanel.addNameFocusListener(new FocusAdapter()
		    {
		    	public void focusLost(FocusEvent e) 
					{
		    		if (e.isTemporary()) 
				    	return;
						dataChanged();
		    	}
		    });

	    _dataSetCombo.addActionListener(
			    new ActionListener()
		    	{
					public void actionPerformed(ActionEvent e)
					{
						// dataSetComboAction refreshes data type and units first; the general tab
						// then refreshes its DSS range for the new selection.
						dataSetComboAction();
	                    _generalTab.updateDssRange();
					}
		    	});
		
		_computeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				computeAction();
			}
		});
                
              _plotFlowFreqButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotFlowFreqAction();
			}
		});

              _plotBalHydroButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotBalanceHydroAction();
			}
		});
                
		_viewReportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				viewReportAction();
			}
		});
	}
	
	protected void viewReportAction() 
	{		
		// Does nothing with no analysis bound. Unlike the plot buttons this does not save the
		// form; it shows the report file name already stored on the analysis.
		if (_balancedHydro == null)
			return;
		viewReportAction(_balancedHydro);
	}
	
	public static void viewReportAction(final BalancedHydrographAnalysis analysis)
	{
		String report = analysis.getReportFileName();
		// No dialog opens when the report file does not exist.
		if (FileManagerImpl.getFileManager().fileExists(report))
		{
			Identifier id = new Identifier(report);
			id.setFile(FileManagerImpl.getFileManager().getFile(report));
			
			// Overrides setVisible to restore size, location and font from the
			// "BalancedHydroReport" preferences before showing, and to store them again after
			// hiding, so the report window reopens as the user last left it.
			final TextEditorDialog reportDlg = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false)
			{
				public void setVisible(boolean b)
				{
					if (b)
					{
						setSizeLocationFont();							
					}
					super.setVisible(b);
					if (b == false)
					{
						saveSizeLocationFont();
					}
				}
								
				private void setSizeLocationFont()
				{
					Preferences prefs = 
						Browser.getBrowserFrame().getPreferences().
							setWindowSizeLocation(this, "BalancedHydroReport");
					String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
					// The font string is stored under "Font"; when it is absent, the localized
					// default text font is used.
					String fontStr = prefs.get("Font", defFontStr);
					if (fontStr != null)
					{
						Font f = Font.decode(fontStr);
						if (f!= null)
						{
							setEditorFont(f);
						}
					}
				}
				
				private void saveSizeLocationFont()
				{
					Preferences prefs = 
						Browser.getBrowserFrame().getPreferences().
							saveWindowSizeLocation(this, "BalancedHydroReport");
					Font f = getEditorFont();					
					String s = RMAUtil.getFontString(f);
					prefs.put("Font", s);
				}
			};
			reportDlg.pack();
			reportDlg.setLocationRelativeTo(reportDlg.getParent());
			reportDlg.setVisible(true);
			
			// Bring report window to front
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					reportDlg.toFront();
				}				
			});
		}
	}

    protected void plotBalanceHydroAction()
    {
        // The form is saved first so the plot reflects the current edits; nothing is plotted if
        // saving fails.
        if (saveForm())
        {
            plotBalanceHydroAction(_balancedHydro);
        }
    }

    public static List<G2dDialog> plotBalanceHydroAction(List<BalancedHydrographAnalysis> analysisList)
    {
        // Opens one dialog per analysis, in list order; an empty list gives an empty result.
        List<G2dDialog> plots = new ArrayList<G2dDialog>();
        for (int b = 0; b < analysisList.size(); b++)
        {
            G2dDialog plot = plotBalanceHydroAction(analysisList.get(b));
            plots.add(plot);
        }
        
        return plots;
    }

    public static G2dDialog plotBalanceHydroAction(BalancedHydrographAnalysis analysis)
    {
        List<TimeSeriesContainer> data = new ArrayList<TimeSeriesContainer>();
        String[] paramName = new String[1];
        // The results tab builds the same plot layout it uses itself, so this standalone plot
        // matches the results tab.
        PlotLayout playout = BalancedHydroResultsTab.getPlotLayout(analysis, data, paramName);
        String title = playout.getTitle();
       
        G2dDialog plot = new G2dDialog(null, title);

        plot.getPlotpanel().buildComponents(playout);

        // Applied after buildComponents because it works on the built plot panel.
        BalancedHydroResultsTab.updatePlotToUserDates(plot.getPlotpanel(), analysis);
        plot.setVisible(true);

        return plot;
    }



    protected void plotFlowFreqAction()
    {
        // Saves the form first so the curves come from the current settings; nothing is plotted if
        // saving fails.
        if (saveForm())
        {
            plotFlowFreqAction(_balancedHydro);
        }
    }

    public static List<G2dDialog> plotFlowFreqAction(List<BalancedHydrographAnalysis> analysisList)
    {
        // Opens one dialog per analysis, in list order; an empty list gives an empty result.
        List<G2dDialog> plots = new ArrayList<G2dDialog>();
        for (int b = 0; b < analysisList.size(); b++)
        {
            G2dDialog plot = plotFlowFreqAction(analysisList.get(b));
            plots.add(plot);
        }
        
        return plots;
    }
    
    public static G2dDialog plotFlowFreqAction(BalancedHydrographAnalysis analysis)
    {
        // Builds one log-probability plot with one curve for each entry in the analysis's
        // frequency curve list.
        List<FreqCurveData> fqData = analysis.getFreqCurveData();
        PlotLayout pLayout = new PlotLayout();
        ViewportLayout viewport = pLayout.addViewport();
        //Y axis label is the parameter (user label or C part) plus units
        OutputLabels outputLabels = analysis.getOutputLabels();
        String param = null;
        String units = null;
        // Each label is used only when its output option is enabled; otherwise it stays null and
        // the fallbacks below apply.
        if(outputLabels.useParameterLabel())
            param = outputLabels.getParameterLabel();
        if(outputLabels.useUnitsLabel())
            units = outputLabels.getUnitsLabel();
        viewport.setAxisType("X1", "Probability");
        viewport.setAxisType("Y1", "Log");

        DSSPathname pathname = new DSSPathname();
        pathname.setPathname(analysis.getDataSet().getDataContainer().fullName);
        
        // With no usable parameter label the C part of the data set's full DSS name is used, and
        // units are appended when enabled, e.g. C part "FLOW" with units "cfs" gives "FLOW in
        // cfs".
        if (param == null || param.isEmpty())
            param = pathname.cPart();
        if(units != null)
            param=param.concat(" in ").concat(units);
        viewport.setAxisLabel("Y1", param);
                
        String label = SSPI18n.getI18n("BalancedHydrographEditor.Plot.XAxis").getText();
        viewport.setAxisLabel("X1", label);

        //do for each fqData
        for(int i = 0; i < fqData.size(); i++)
        {
            FreqCurveData fcd = fqData.get(i);
            PairedValueFunction pvf = fcd.getFrequencyCurve();
            PairedDataContainer pdc = new PairedDataContainer();
            // Legend text combines the 1-based curve number and that curve's duration in days,
            // e.g. the first curve with a 1-day duration passes 1 and 1.0.
            label = SSPI18n.getI18n("FreqCurvePanel.Plot.Legend")
                    .format(new Object[]{Integer.valueOf(i+1), Double.valueOf(fcd.getDurationDay())});
            pdc.labels = new String[]{label};
            pdc.labelsUsed = true;

            pdc.numberCurves = 1;
            pdc.numberOrdinates = pvf.getXArray().length;
            double[] xarray = pvf.getXArray();
            // Each x value is divided by 100 before it is placed on the probability axis, e.g. 1.0
            // becomes 0.01 and 50.0 becomes 0.5.
            for(int x = 0; x < xarray.length; x++)
                xarray[x] = xarray[x]/100.0;
            pdc.xOrdinates = xarray; //populate it
            // One curve: a single y row, replaced by the function's y values, paired with the
            // scaled x ordinates.
            pdc.yOrdinates = new double[1][0];
            pdc.yOrdinates[0] = pvf.getYArray();   //populate it

            PairedDataSet pds = new PairedDataSet(pdc);
            viewport.addCurve("Y1", pds);
        }

        G2dDialog dialog = new G2dDialog(null, "Frequency Curves for " + analysis.getName());
        dialog.getPlotpanel().buildComponents(pLayout);
         
        dialog.setVisible(true);
        
        return dialog;
    }

	public void computeAction()
	{
            // Every frequency curve must compute first; if any fails, nothing is saved or
            // computed.
            if(!_freqCurveTab.computeAll())
                return;
		// The && order means the analysis is computed only after the form saves successfully;
		// results are shown and the editor marked unmodified only on success.
		if (saveForm() && computeAction(_balancedHydro))
		{
			setModified(false);
                        fillResultsTab();
		}
	}

	/**
	 * computeAnalysis returns null on success and an error message otherwise. On success the
	 * message log, if non-empty, is shown as HTML lines before the completion notice; an exception
	 * shows an error dialog. Returns true only when the compute succeeded.
	 */
	public boolean computeAction(BalancedHydrographAnalysis analysis)
	{
            if (analysis == null)
		return false;

	     String rv = null;
	     try
	     {
		rv = analysis.computeAnalysis();
		if(rv == null)
		{
		    StringBuffer buf = new StringBuffer();
		    buf.append("<html>");

		    //print out compute status
		    buf.append(SSPI18n.getI18n("Compute.Msgs").getText());
		    buf.append("<br>");
		    buf.append("<br>");

		    AnalysisResult result = analysis.getResult();
		    List<String> msgs = result.getMessageLog();
		    // The message dialog is skipped entirely when the result has no log messages.
		    if(msgs != null && msgs.size() > 0)
		    {
			int size =  msgs.size();
			for(int i = 0; i < size; i++)
			{
			    buf.append(msgs.get(i));
			    buf.append("<br>");
			}
			buf.append("</html>");
			    JOptionPane.showMessageDialog(this, buf.toString(), "", JOptionPane.INFORMATION_MESSAGE);
		    }
		}
	    } catch (Exception e)
	    {
		System.out.println("computeAction:Exception " + e);
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, e.toString(), "Compute Failed", JOptionPane.ERROR_MESSAGE);
		return false;
	    }
		
		if (rv != null)
		{
			String errorMsg = rv;
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), errorMsg, 
				SSPI18n.getI18n("Compute.Failed").getText(), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		else
		{
		    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), 
					SSPI18n.getI18n("Compute.Complete").getText());
			return true;
		}
	}
        private void fillResultsTab()
	{
            _resultsTab.fillPanel(_balancedHydro);
	}


	public void dataChanged()
	{
		String name = _nameDescPanel.getName();
		// Runs only for a non-empty name while no analysis is bound, so editing the name of an
		// existing analysis never creates another one.
		if (name.length() > 0 && _balancedHydro == null)
		{
			// Flags the analysis for project registration on the next successful saveForm.
			_newAnalysisItem = true;
			
			SSPProject proj = ((SSPProject)Browser.getBrowserFrame().getCurrentProject());
			String file = proj.getProjectDirectory();			
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);
			NewBalancedHydrographCommand dataCmd = 
				new NewBalancedHydrographCommand(proj, name, "", dirFile, false);
			// The new analysis is created in the project directory through the command manager; if
			// the command yields no manager, the editor stays unbound.
			CommandManager.getInstance(NewBalancedHydrographCommand.class).invokeCommand(dataCmd);
			BalancedHydrographAnalysis newAnalysis = 
				(BalancedHydrographAnalysis)dataCmd.getManager();
				if (newAnalysis != null)
				{
					setBalancedHydrograph(newAnalysis);
				}
			}
		}

	@Override
	public Manager getManager()
	{
		return _balancedHydro;
	}
	
	/**
	 * Set the balanced hydrograph being edited
	 */
	public void setBalancedHydrograph(BalancedHydrographAnalysis balancedHydrograph)
	{
		_balancedHydro = balancedHydrograph;
		// The form is cleared and the data combo refilled before the null check, so a null
		// argument leaves an empty form titled with the bare title.
		clearForm();
		fillDataCombo();
		if (balancedHydrograph == null)
		{
			setTitle(_title);
			_balancedHydro = null;
			return;
		}
		_balancedHydro = balancedHydrograph;
		setTitle(_title + " " + balancedHydrograph.getName());
		Data data = _balancedHydro.getDataSet();
		if (data != null)
		{
			// Selects the analysis's data set in the combo, or clears the selection when it has
			// none; fillForm then loads the remaining fields.
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			_dataSetCombo.setSelectedIndex(-1);
		}
		fillForm(balancedHydrograph);
	}

	@Override
	public void fillForm(NamedType dobj)
	{
	    _fillingForm = true;
	    try{
                // The analysis is cleared while the superclass fills the shared fields and is
                // restored only when dobj is a BalancedHydrographAnalysis; any other value,
                // including null, leaves no analysis bound.
                _balancedHydro = null;
                super.fillForm(dobj);
		if (dobj instanceof BalancedHydrographAnalysis)
		{
                        _balancedHydro = (BalancedHydrographAnalysis)dobj;
                        _dataSetCombo.setSelectedItem(_balancedHydro.getDataSet());
                        _dssFilenameFld.setText(_balancedHydro.getOutput());
                        _reportFileFld.setText(_balancedHydro.getReportFileName());
                }
	    }
	    finally
	    {
	    	_fillingForm = false;
	    }
	}

    @Override
    public boolean saveForm(NamedType dobj)
    {
        // The argument is not used; the superclass saves into the editor's own analysis, and the
        // fields here are copied only when that succeeds.
        boolean b = super.saveForm(_balancedHydro);
        if(b)
        {
            Data data = (Data)_dataSetCombo.getSelectedItem();
            _balancedHydro.setDataSet(data);
            String dssFile = _dssFilenameFld.getPath();
            _balancedHydro.setOutput(dssFile);
            String reportFile = _reportFileFld.getPath();
            _balancedHydro.setReportOutput(reportFile);
            String resultsFile = RMAIO.getFileNameNoExtension(reportFile);
            resultsFile = resultsFile + ".xml";

            // The first successful save of a newly created analysis adds it to the project and
            // clears the flag, so the analysis is added once.
            if (_newAnalysisItem)
            {
                SSPProject proj = ((SSPProject)Browser.getBrowserFrame().getCurrentProject());
                proj.addManager(_balancedHydro);
                _newAnalysisItem = false;
            }
            // The analysis is marked changed so the project holds unsaved edits, while the editor
            // itself is marked unmodified.
            _balancedHydro.setModified(true);
            setModified(false);
        }
        return b;
    }

        @Override
	protected void dataSetComboAction() 
	{
		 Data data;
		 // Anything other than a Data selection, including no selection, clears the type and units
		 // in both tabs and returns.
		 if (_dataSetCombo.getSelectedItem() instanceof Data)
		 {
			 data = (Data)_dataSetCombo.getSelectedItem();
		 }
		 else
		 {
			 data = null;
		 }
		 if (data == null)
		 {
			 _dataUnits = "";
			 _dataType = "";
                         updateDataInfo("", "");
			 return;
		 }
		 String dssPath = data.getStudyDSSPath();
		 if (dssPath == null)
		 {
			 dssPath = "";
		 }
		 DSSPathname pathname = new DSSPathname(dssPath);
		 // The C part of the study DSS path becomes the data type shown in the tabs.
		 _dataType = pathname.getCPart();
		 SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		 String dssFile = proj.getStudyDssFile();
		 DSSIdentifier dssId = new DSSIdentifier(dssFile, data.getStudyDSSPath());
		 // Builds a search string of the non-empty pathname parts, each written as " X=value".
		 // When a part contains a comma, the text before the comma is kept and "@" is appended for
		 // B, or "*" for C, D and E; an F part with a comma is quoted whole, e.g. C "FLOW,REG"
		 // gives " C=FLOW*".
		 StringBuffer buf = new StringBuffer();
		 String part = pathname.getAPart();
		 int idx;
		 if (part != null && part.length() > 0)
		 {
			 buf.append("A=");
			 buf.append(part);
		 }
		 part = pathname.getBPart();
		 if (part != null && part.length() > 0)
		 {
			 buf.append(" B=");
			 idx = part.indexOf(',');
			 if (idx > -1)
			 {
				 part = part.substring(0, idx);
				 part = part.concat("@");
			 }
			 buf.append(part);
		 }
		 part = pathname.getCPart();
		 if (part != null && part.length() > 0)
		 {
			 buf.append(" C=");
			 idx = part.indexOf(',');
			 if (idx > -1)
			 {
				 part = part.substring(0, idx);
				 part = part.concat("*");
			 }
			 buf.append(part);
		 }
		 part = pathname.getDPart();
		 if (part != null && part.length() > 0)
		 {
			 buf.append(" D=");
			 idx = part.indexOf(',');
			 if (idx > -1)
			 {
				 part = part.substring(0, idx);
				 part = part.concat("*");
			 }
			 buf.append(part);
		 }
		 part = pathname.getEPart();
		 if (part != null && part.length() > 0)
		 {
			 buf.append(" E=");
			 idx = part.indexOf(',');
			 if (idx > -1)
			 {
				 part = part.substring(0, idx);
				 part = part.concat("*");
			 }
			 buf.append(part);
		 }
		 part = pathname.getFPart();
		 if (part != null && part.length() > 0)
		 {
			 buf.append(" F=");
			 idx = part.indexOf(',');
			 if (idx > -1)
			 {
				 part = "\"".concat(part).concat("\"");
			 }
			 buf.append(part);
		 }
		 String scanString = buf.toString();
		 Vector<String> paths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, scanString);
		 // The first matching path in the study DSS file replaces the identifier's path before
		 // units are read; with no match the stored study path is used.
		 if (paths.size() > 0)
		 {
			 dssId.setDSSPath(paths.get(0));
		 }
		 _dataUnits = DssFileManagerImpl.getDssFileManager().getUnits(dssId);
		 // Null units or type become empty strings so the tabs always receive non-null text.
		 if (_dataUnits == null)
		 {
			 _dataUnits = "";
		 }
		 if (_dataType == null)
		 {
			 _dataType = "";
		 }
		 updateDataInfo(_dataType, _dataUnits);
		 checkComputeButtonState();		
	}

        @Override
	protected void updateDataInfo(final String cpart, final String units)
	{
		// The general tab updates at once; the frequency-curve tab update is queued and runs after
		// events already on the queue.
		_generalTab.updateDataInfo(cpart, units);
	       // Make sure frequency curves get correct data info
	       EventQueue.invokeLater(new Runnable()
	       {
	           public void run()
	           {
                       _freqCurveTab.updateDataInfo(cpart, units);
	           }
	       });
	}

	@Override
	public void loadState(Element parent)
	{
		super.loadState(parent);
		// The data combo is refilled before fillForm so the saved analysis's data set can be
		// selected.
		fillDataCombo();
		Element elem = parent.getChild("BalancedHydrographEditor");
		if(elem != null)
                {
                    String selectedDataItem = elem.getAttributeValue("SelectedItem");
                    if(selectedDataItem != null)
                    {
                        // The analysis is looked up by the name saved in saveState, and its
                        // project-tree node is linked back to this editor.
                        BalancedHydrographAnalysis mgr = (BalancedHydrographAnalysis)Browser.getBrowserFrame().getCurrentProject().
                                getManager(selectedDataItem, BalancedHydrographAnalysis.class);
                        fillForm(mgr);
                        Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
                        if(obj instanceof BalancedHydrographNode)
                        {
                            ((BalancedHydrographNode)obj).setEditor(this);
                        }
                    }
                    // Set the selected tab
                    int tabNum = XMLUtilities.getAttributeValueAsInt(elem,"SelectedTab", 0);
                    // The saved tab index, 0 when absent, is applied only if it is below the
                    // current tab count.
                    if(tabNum < getTabbedPane().getTabCount())
                            getTabbedPane().setSelectedIndex(tabNum);
                    // Restoring state is not a user edit, so the editor is marked unmodified.
                    setModified(false);
                }
	}

	@Override
	public void saveState(Element node)
	{
		super.saveState(node);
		// The child element is always written, but attributes only when an analysis is bound;
		// loadState then finds no SelectedItem and falls back to tab 0.
		Element child =  new Element("BalancedHydrographEditor");
		node.addContent(child);
		if(_balancedHydro != null)
                {
                    child.setAttribute("SelectedItem", _balancedHydro.getName());
                    // Save the selected tab
                    child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
                }
	}
        /**
         * Get the Frequency Curve Tab for this Editor
         * @return Frequency Curve Tab
         */
        public FrequencyCurvesTab getFrequencyCurveTab()
        {
            return _freqCurveTab;
        }
        /**
         * Get the General Panel for this Editor
         * @return General Panel of Editor
         */
        public BalancedHydroGraphGeneralTab getGeneralTab()
        {
            return _generalTab;
        }

    @Override
    public void updateFrequencyTables()
    {
        // Passes the general tab's frequency percents to the frequency-curve tab so its curves are
        // rebuilt for them.
        if (_freqCurveTab != null || _fillingForm)
        {
            _freqCurveTab.updateFrequencyCurves(_generalTab.getFrequencyPercents());
        }
    }
}
