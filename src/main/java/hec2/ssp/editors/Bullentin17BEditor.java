/*
 * Provides the internal-frame editor for a Bulletin 17B flood-frequency analysis, with tabs for
 * general settings, options, perception thresholds and results, and buttons to compute, plot, view
 * the report and print. The form is loaded from an analysis by fillForm and written back by
 * saveForm. Entering a name while no analysis is loaded creates a new analysis through a command,
 * and the next save registers it with the project. Compute runs the analysis and then refills the
 * results tab. The public static compute, plot and report methods take analyses as arguments, so
 * they can run without an editor instance. Plotting reads computed paired data from the results
 * DSS file and draws observed events, outliers, computed and confidence curves, and perception
 * ranges in one plot window.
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

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.gui.NameDescriptionPanel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.Event;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.commands.NewBullentin17bCommand;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.FlowRangePoint;
import hec2.ssp.model.FlowRangePoints;
import hec2.ssp.model.HighLowDataSet;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.ui.Bullentin17BNode;
import hec2.ssp.ui.Bullentin17bGeneralTab;
import hec2.ssp.ui.Bullentin17bOptionsPanel;
import hec2.ssp.ui.Bullentin17bResultsPanel;
import hec2.ssp.ui.HighLowGlyph;
import hec2.ssp.ui.OptionsPanel;
import hec2.ssp.ui.OptionsPanelEditor;
import hec2.ssp.ui.PerceptionThresholdsPanel;
import hec2.ssp.ui.VDAPlotPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.util.RMAConst;
import rma.util.RMAUtil;

public class Bullentin17BEditor extends AbstractFrequencyEditor implements OptionsPanelEditor
{
	private Bullentin17bGeneralTab      _generalPanel;
	private Bullentin17bOptionsPanel    _optionsPanel;
	private Bullentin17bResultsPanel    _resultsPanel;
	private PerceptionThresholdsPanel   _percepThresholdPanel;
	private String                      _title;
	private Bulletin17BAnalysis         _analysis;
	private JButton                     _computeButton;
	private JButton                     _plotCurveButton;
	private JButton                     _viewReportButton;
	/**
	 * Shared by all editors because it is static; the static viewReportAction builds its own local
	 * dialog instead.
	 */
	private static TextEditorDialog     _reportDlg;
	private G2dDialog                   _plotDialog;
	/**
	 * Set by dataChanged when it creates a new analysis; saveForm then adds that analysis to the
	 * project once and clears the flag.
	 */
	private boolean                     _newAnalysisItem;

    /**
     * Registers HighLowGlyph as the renderer for HighLowDataSet, so the perception-range curves
     * that plotAction adds are drawn with that glyph.
     */
    static
	{
		G2dGlyphFactory.addMapping(HighLowDataSet.class.getName(), HighLowGlyph.class.getName());
	}

    /**
     * Sets a default size and then applies any saved frame size and location from preferences.
     */
    public Bullentin17BEditor()
    {
        setLocation();
    }
    /**
      * Just build the UI controls here.
      */
    @Override
    protected void buildControls()
    {
        super.buildControls();
        
		_computeButton = SSPI18n.getI18n("FFAEditor.ComputeButton").createJButton();
    	// One constraints object is reused for all four buttons; only gridx changes, placing them
    	// in columns 0 to 3 of a single row.
    	GridBagConstraints gbc = new GridBagConstraints( );
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 0.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.SOUTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
    	_buttonPanel.add(_computeButton, gbc);
    	
		_plotCurveButton = SSPI18n.getI18n("FFAEditor.PlotCurveButton").createJButton();
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.weightx = 0.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.SOUTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
    	_buttonPanel.add(_plotCurveButton, gbc);
    	
		_viewReportButton = SSPI18n.getI18n("FFAEditor.ViewReportButton").createJButton();
    	gbc.gridx = 2;
    	gbc.gridy = 0;
    	gbc.weightx = 0.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.SOUTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
    	_buttonPanel.add(_viewReportButton, gbc);   
    	
        JButton printPreview = new JButton("Print");
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(printPreview, gbc);
        // The Print button calls the same results-panel print that printResultsAction uses.
        printPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _resultsPanel.printPanel();
            }
        });
		
    	_computeButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {computeAction();}
		});
    	_plotCurveButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {plotAction();}
		});
    	_viewReportButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {viewReportAction();}
		});
    	
		_generalPanel = new Bullentin17bGeneralTab(this);
		addPanel(_generalPanel);
		_optionsPanel = new Bullentin17bOptionsPanel(this);
		addPanel(_optionsPanel);		
        _percepThresholdPanel = new PerceptionThresholdsPanel(this);
        addPanel(_percepThresholdPanel);
        _resultsPanel = new Bullentin17bResultsPanel(this);
		addPanel(_resultsPanel);

        // The tab at index 2 starts disabled.
        getTabbedPane().setEnabledAt(2, false);
        
        // Removes one child component from the name/description panel; see fixNameGridbag.
        fixNameGridbag();
        
        pack();
        
        // Sizes the frame to 90% of the desktop, so a 1600x1000 desktop gives 1440x900; this
        // replaces the size pack just computed.
        Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
		setSize((int)(d.width * .9), (int)(d.height * .9));

		// The localized title is also the preferences key that setLocation and setVisible use for
		// the frame size and location.
		_title = SSPI18n.getI18n("FFAEditor.Title").getText();		
		setTitle(_title);
		
		// Temporary focus loss, such as switching to another window, is ignored. Only a permanent
		// loss runs dataChanged, which can create a new analysis from the typed name.
		_nameDescPanel.addNameFocusListener(new FocusAdapter ( ) {
			public void focusLost (	FocusEvent e ) {
				if (e.isTemporary( ))
					return;
				dataChanged( );
			}
		});

    	_dataSetCombo.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e) {dataSetComboAction();}
     	});
    
    	// fillSelectionList has an empty body in this class.
    	fillSelectionList();    	

        getTabbedPane().addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                tabChangedAction();
            }
        });
    }
    
    /**
     * Each time the perception-thresholds tab is selected, its table is reloaded with the historic
     * flows currently held by the options panel. Unsaved edits on the options tab therefore show
     * up there without a save.
     */
    protected void tabChangedAction()
	{
		if (getTabbedPane().getSelectedComponent() == _percepThresholdPanel)
		{
			List<Event> flows = _optionsPanel.getHistoricFlows();
			_percepThresholdPanel.updateDataTable(flows);
		}		
	}

	/**
	 * Removes the child at index 3 of the name/description panel. Container.getComponent throws
	 * ArrayIndexOutOfBoundsException if the panel has fewer than four children.
	 */
	private void fixNameGridbag()
    {
        NameDescriptionPanel ndp = getNameDescriptionPanel();
        Component comp = ndp.getComponent(3);
        ndp.remove(comp);
    }
    
    	public void printResultsAction()
	{
 		_resultsPanel.printPanel();
	}

	protected void viewReportAction()
	{
		viewReportAction(_analysis);
	}

	/**
	 * Does nothing, and shows no message, when the analysis is null or its report file does not
	 * exist. Otherwise it opens the report in a non-modal text dialog owned by the browser frame.
	 */
	public static void viewReportAction(Bulletin17BAnalysis analysis)
	{
		if (analysis == null)
			return;
		String report = analysis.getReportFileName();
		if(FileManagerImpl.getFileManager().fileExists(report))
		{
			Identifier id = new Identifier(report);
			id.setFile(FileManagerImpl.getFileManager().getFile(report));
			final TextEditorDialog reportDlg = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false)
			{
				// Restores the saved size, location and font before the dialog is shown, and saves
				// them after it is hidden. Both use the preferences key "Bulletin17bReport".
				@Override
				public void setVisible(boolean show)
				{
					if(show)
						setSizeLocationFont();
					super.setVisible(show);
					if(!show)
						saveSizeLocationFont();
				}

				private void setSizeLocationFont()
				{
					Preferences prefs = Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "Bulletin17bReport");
					// Falls back to the localized default font string when no "Font" preference
					// has been saved yet; Font.decode parses that string into a Font.
					String defFontStr = SSPI18n.getI18n("Bulletin17BReport.TextFont").getText();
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
					Preferences prefs = Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "Bulletin17bReport");
					Font f = getEditorFont();
					// Stored as a string so that setSizeLocationFont can decode it the next time
					// the report opens.
					String s = RMAUtil.getFontString(f);
					prefs.put("Font", s);
				}
			};
			reportDlg.pack();
			reportDlg.setLocationRelativeTo(reportDlg.getParent());
			reportDlg.setVisible(true);
			
			// Queued on the event thread so that the dialog is raised after events already pending
			// from showing it have been processed.
			EventQueue.invokeLater(new Runnable(){
				public void run()
				{
					reportDlg.toFront();
				}
			});
		}
	}


	/**
	 * Wraps the current analysis in a one-element list. A null _analysis fails the instanceof test
	 * in the static method and is skipped.
	 */
	protected void plotAction()
	{
		List<Bulletin17BAnalysis> l = new ArrayList<Bulletin17BAnalysis>(1);
	
		l.add(_analysis);
		plotAction(l);
	}

	/**
	 * Puts every analysis in the list into one plot layout with one shared viewport. Event points
	 * use the X2 (return period) axis and computed curves use the X1 axis, both against Y1. If an
	 * analysis has no results file, the user is asked whether to compute it. After a successful
	 * compute, the whole list is plotted again from the start, and this call returns without
	 * drawing anything.
	 */
	public static  void plotAction(List<Bulletin17BAnalysis> analysisList)
	{
        if (analysisList == null || analysisList.size() == 0)
            return;

		int size = analysisList.size();
		Bulletin17BAnalysis analysis=null;
        PlotLayout layout = new PlotLayout();
        ViewportLayout viewport = layout.addViewport();
 		Object obj;
        List linePropsList = new ArrayList();
        int labelCnt=0;
        int colorIdx = 0;
        String names = "";
        String dssFile=null;
		String dssPath=null;
        String pointDssPath=null;
        String perceptionDssPath=null;
        
        // Resets the shared factory before any line properties are requested from it for this
        // plot.
        DataTypeFactory.getFactory().reset();
        for(int i = 0; i < size; i++)
        {
            obj = analysisList.get(i);
            // linePropsList is reused across analyses and cleared for each one, whereas the events
            // property list is created fresh inside the loop.
            linePropsList.clear();
            if(obj instanceof Bulletin17BAnalysis)
            {
                analysis = (Bulletin17BAnalysis)obj;
                Bulletin17bResults results = new Bulletin17bResults(analysis.getXMLFilename());
                try
                {
                    dssFile = results.getDssFileName();
                    dssPath = results.getFrequencyCurvePathname();
                    pointDssPath = results.getPlotPointPathname();
                    perceptionDssPath = results.getPerceptionRangePathname();
                }
                catch(FileNotFoundException e)
                {
                    // FileNotFoundException is taken to mean the analysis has not been computed
                    // yet; any other exception shows its message and ends the plot.
                    System.out.println("plotAction:Results not computed for " + analysis + " Error:" + e);
                    String msg = SSPI18n.getI18n("Bulletin17B.NoResultsMsg").format(analysis);
                    int opt = javax.swing.JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, "", javax.swing.JOptionPane.YES_NO_OPTION);
                    if(opt == javax.swing.JOptionPane.YES_OPTION && computeAction(analysis))
                    {
                        plotAction(analysisList);
                    }
                    return;
                }
                catch(Exception e)
                {
                    System.out.println("plotAction:Exception getting results " + e);
                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(),  e.getMessage());
                    return;
                }
                DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);

                PairedDataContainer computedPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                dssId.setDSSPath(pointDssPath);
                PairedDataContainer eventsPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);            
                PairedDataContainer perceptionPdc = null;
                if (perceptionDssPath != null && !perceptionDssPath.isEmpty())
                {
                    dssId.setDSSPath(perceptionDssPath);
                    perceptionPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                }
                
                // The version is cleared only when a single analysis is plotted, so with several
                // analyses their containers still differ by version. Location and other are
                // cleared in every case.
                if (size == 1)
                {
                    computedPdc.version = "";
                    eventsPdc.version = "";
                }
                computedPdc.location = "";
                eventsPdc.location = "";
                computedPdc.other = "";
                eventsPdc.other = "";
                labelCnt=0;
				
				// Event properties are added in the order observed, historic (a hand-built cyan
				// symbol), high outlier and low outlier, matching curve-type indices 0 to 3 below.
				List<G2dLineProperties> lineProps = new ArrayList<G2dLineProperties>();
				G2dLineProperties lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "Observed Events", true);
				lineProps.add(lineProp);
				
				lineProp = new G2dLineProperties();
				lineProp._symbolType = 7;
				lineProp._symbolSize = 7f;
				lineProp._drawPoints = true;
				lineProp._drawLine = false;
				lineProp._fillColor = Color.CYAN;
				// This second _symbolType assignment replaces the earlier value of 7, so 1 is the
				// symbol actually used.
				lineProp._symbolType = 1;
				lineProp._pointLineColor = Color.CYAN;
				lineProp._pointFillColor = Color.CYAN;
				lineProp._lineColor = Color.CYAN;
 				lineProps.add(lineProp);
			
                lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "High Outlier", true);
				lineProps.add(lineProp);
                
                lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "Low Outlier", true);
				lineProps.add(lineProp);
                                
                // At this point lineProp is the low-outlier entry, so its label is set to the
                // first event label, or to empty when there are no labels.
                if (eventsPdc.labels == null || eventsPdc.labels.length == 0)
                    lineProp._label = "";
                else
                    lineProp._label = eventsPdc.labels[0];

				boolean useIsymbol = analysis.getStatsAndLimitsMethod() == StatisticsAndLimitsMethod.EMA_17C;				
				if (eventsPdc.numberCurves != 0)
				{
					// Indices 0 to 3 are filled whenever the array is non-empty, so the events
					// container is expected to hold at least four curves.
					PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[eventsPdc.numberCurves];			
					if (curveTypes.length > 0)
					{	
						curveTypes[0] = PlottedCurveTypes.OBSERVED_DATA_POINTS;
						curveTypes[1] = PlottedCurveTypes.HISTORIC_DATA_POINTS;
						curveTypes[2] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
						curveTypes[3] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
					}
					SSPPairedDataSet eventsDataSet = new SSPPairedDataSet(eventsPdc, curveTypes);
					// Hides any curve that has no value RMAConst.isValidValue accepts. For
					// example, an outlier curve made up only of missing values is neither drawn
					// nor shown.
					for (int c = 0; c < eventsPdc.numberCurves; ++c)
					{
						double ydata[] = eventsPdc.yOrdinates[c];
                        boolean hasData = false;
                        for(int y = 0; y < ydata.length; y++)
                        {
                            if(RMAConst.isValidValue(ydata[y]))
                            {
                                hasData = true;
                                break;
                            }
                        }
                        if(!hasData)
                        {
                            eventsDataSet.setCurveDrawn(c, false);
                        }
					}
					viewport.addCurve("X2", "Y1", eventsDataSet, lineProps);
					viewport.setAxisLabel("X2", "Return Period");
					viewport.setAxisName("X2", "Return Period");
				}
				
                // labelCnt was reset to 0 for this analysis, so the computed curve always takes
                // the first computed label.
                lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "Computed Curve", true);
                if (computedPdc.labels != null)
					lineProp._label = computedPdc.labels[labelCnt++];
                linePropsList.add(lineProp);
                if (computedPdc.numberCurves != 0)
                {
                    // With four computed curves, the property list is computed, expected
                    // probability, confidence and a clone of confidence; the clone serves the
                    // second limit curve. With three curves, the expected-probability entry is
                    // left out.
                    if (computedPdc.numberCurves == 4)
                    {
                        lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "Expected Probability", true);
                        linePropsList.add(lineProp);
                    }
                    
                    lineProp = DataTypeFactory.getFactory().getLineProperties(eventsPdc, "Confidence Limits", true);
                    linePropsList.add(lineProp);
                    linePropsList.add(lineProp.clone());

					// Indices 0 to 2 are written unconditionally, so at least three computed
					// curves are required; index 3 is filled only when there are four.
					PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[computedPdc.numberCurves];
					curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
					curveTypes[1] = PlottedCurveTypes.EXPECTED_PROBABILITY_CURVE;
					curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
					if (computedPdc.numberCurves == 4)
						curveTypes[3] = PlottedCurveTypes.CONFIDENCE_LIMITS;
					SSPPairedDataSet computedDataSet = new SSPPairedDataSet(computedPdc, curveTypes);
                    for(int c = 0; c < computedPdc.numberCurves; ++c)
					{
						double ydata[] = computedPdc.yOrdinates[c];
                        boolean hasData = false;
                        for(int y = 0; y < ydata.length; y++)
                        {
                            if(RMAConst.isValidValue(ydata[y]))
                            {
                                hasData = true;
                                break;
                            }
                        }
                        if(!hasData)
                        {
                            computedDataSet.setCurveDrawn(c, false);
                        }
					}
                    viewport.addCurve("X1", "Y1", computedDataSet, linePropsList);

                    // Perception ranges are added only when a perception pathname was given and
                    // the container read has curves. They are drawn with the HighLowGlyph mapping
                    // registered in the static block.
                    if (perceptionPdc != null && perceptionPdc.numberCurves > 0)
                    {
                        HighLowDataSet hlds = new HighLowDataSet(perceptionPdc);
                        G2dLineProperties props = new G2dLineProperties();
                        props._lineWidth = 2f;
                        props._lineColor = Color.BLACK;
                        viewport.addCurve("Y1", hlds, props);
					}
					
                    // Builds the comma-separated list of names for the title, so analyses "A" and
                    // "B" give "A, B".
                    if (i > 0)
                        names = names.concat(", ");
                    names = names.concat(analysis.getName());
                }
            }
        }
        
        String title = SSPI18n.getI18n("FreqPlot.Title").format(names);
        final G2dDialog plotDialog = new SSPPlotWindow(Browser.getBrowserFrame(), title);
        plotDialog.getPlotpanel().buildComponents(layout);
		// If the layout produced no viewport, the method returns without showing the window.
		if (plotDialog.getPlotpanel().getViewports().length == 0)
			return;
		Viewport vp = plotDialog.getPlotpanel().getViewports()[0];
		vp.setMinorGridXVisible(true);
		vp.setMinorGridYVisible(true);
		VDAPlotPanel.fixPlotPanel(plotDialog.getPlotpanel());
		plotDialog.getPlotpanel().setTitle(title);
        plotDialog.setLocationRelativeTo(Browser.getBrowserFrame());
		// Every scale is given the axis of the first axis-tics panel.
		Axis axis = plotDialog.getPlotpanel().getAxisTics(0).getAxis();
		Scale scales[] = plotDialog.getPlotpanel().getScales();
		for (int i = 0; scales != null && i < scales.length; ++i)
			scales[i].setAxis(axis, 0);
		plotDialog.setVisible(true);
		
        EventQueue.invokeLater(new Runnable(){
            public void run()
            {
                plotDialog.toFront();
            }
        });
	}
	
	
    
    /**
     * Uses a clone of the time series, so the analysis data itself is not changed. When a value
     * falls in the same year as the one before it, the method records a FlowRangePoint holding the
     * lower and higher of the two and sets the current value to negative infinity. For example, 5
     * then 8 in the same year gives the range 5 to 8, and the 8 becomes negative infinity.
     * numberValues is then reduced by the number of points recorded.
     */
    private static void addHistoricalData(Bulletin17BAnalysis analysis, PlotLayout layout)
		 {
			Data data = analysis.getDataSet();
			List<PairedDataContainer> returnPeriodCurves = new ArrayList<PairedDataContainer>();
            				
			ViewportLayout viewPort = (ViewportLayout)layout.getViewports().get(0);
			DataContainer dc = data.getDataContainer();
			FlowRangePoints points = new FlowRangePoints();
			if (dc instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer)dc;
				tsc = (TimeSeriesContainer)tsc.clone();
				int lastYear = -1;
				FlowRangePoint point;
				double lastValue = -1;
				HecTime time = new HecTime();
				for(int x = 0; x < tsc.times.length; ++x)
				{
					time.set(tsc.times[x]);
					if (lastYear == time.year())
					{
						double lowVal = Math.min(lastValue, tsc.values[x]);
						double highVal = Math.max(lastValue, tsc.values[x]);
						point = new FlowRangePoint();
						point.setTime(time.value());
						point.setLowValue(lowVal);
						point.setHighValue(highVal);
						tsc.values[x] = Double.NEGATIVE_INFINITY;
						points.addPoint(point);
					}
					// The replaced value becomes lastValue, so a third value in the same year is
					// compared against negative infinity.
					lastValue = tsc.values[x];
				}
				tsc.numberValues -= points.getPoints().size();
				G2dLineProperties lineProps = new G2dLineProperties();
				lineProps._drawLine = false;
				lineProps._drawPoints = true;
				lineProps._pointLineColor = Color.black;
				lineProps._symbolType = 7;
			}
            G2dLineProperties props = new G2dLineProperties();
            props._lineWidth = 2f;
            props._lineColor = Color.BLACK;
		System.out.println("addHistoricalData TODO implement me");


		  }
 
	/**
	 * Saves the form first. The results tab is refilled and the modified flag cleared only if both
	 * the save and the compute succeed.
	 */
	protected void computeAction()
    {    
        if(saveForm() && computeAction(_analysis))
        {
            _resultsPanel.fillPanel(_analysis);
            setModified(false);
        }
    }

	/**
	 * Returns false for a null analysis without showing a message. computeAnalysis signals failure
	 * by returning a non-null message or by throwing; in either case the message is shown and
	 * false is returned. A null message means success, reported with "Compute Complete".
	 */
	public static boolean computeAction(Bulletin17BAnalysis analysis)
	{
		if (analysis == null)
			return false;
		
		String msg = null;
		try
		{
	 		msg = analysis.computeAnalysis();
		}
	 	catch (Exception e)
	 	{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),  e.getMessage());
			return false;
	 	}
		
		if (msg != null)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),  msg);
			return false;
		}
		else
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),  "Compute Complete"); 
		return true;
	}

	/**
	 * When application help is available, a ButtonCmdPanel(14) is built whose event ID 1 runs
	 * helpAction and whose other IDs are ignored; cmdPanelButtons is not used on that path.
	 * Without help, the superclass builds the panel from cmdPanelButtons.
	 */
	@Override
	protected ButtonCmdPanel createButtonCmdPanel(int cmdPanelButtons)
	{
		HelpBroker hb = Browser.getBrowserFrame().getApplicationHelp();
		if (hb != null)
		{
			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(14);
			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener( )
			{
				public void buttonCmdActionPerformed (ActionEvent e)
				{
					switch (e.getID( ))
					{
						case 1:
							helpAction();
							break;
						default:
							break;
					}
				}
			});
			return cmdPanel;
		}
		else
			return super.createButtonCmdPanel(cmdPanelButtons);
	}

	public void helpAction()
	{
	}
	
    /**
     * 780x570 is the default used when no size and location have been saved under _title.
     */
    @Override
    protected void setLocation()
    {
        setSize(780, 570);
        Browser.getBrowserFrame().getPreferences().setInternalFrameSizeLocation(this, _title);
    }

    /**
     * Modified events are ignored while the fields are set. Tracking resumes, with the modified
     * flag cleared, on a later event-thread turn, after change events already queued by the field
     * updates. _analysis is cleared first, so an object that is not a Bulletin17BAnalysis leaves
     * the editor with no analysis.
     */
    @Override
	public void fillForm(NamedType dobj)
	{
        setIgnoreModifiedEvents(true);
        try
        {
            _analysis = null;
            super.fillForm(dobj);
            setIgnoreRepaint(true);
            if (dobj instanceof Bulletin17BAnalysis)
            {
                _analysis = (Bulletin17BAnalysis)dobj;
                // Use saved Data -- no need to reselect.
                _dataSetCombo.setSelectedItem(_analysis.getDataSet());
                _dssFilenameFld.setText(_analysis.getOutput());
				_reportFileFld.setText(_analysis.getReportFileName());
            }
        }
        finally
        {
            EventQueue.invokeLater(new Runnable(){
                public void run()
                {
                    setIgnoreModifiedEvents(false);
                    setModified(false);
                }
            });
        }
        
        
    }
	
	/**
	 * Returns true without writing anything when the form is unmodified. The dobj argument is not
	 * used; the current _analysis is saved through the superclass. On success, the selected data
	 * set, DSS output path and report path are copied into the analysis.
	 */
	@Override
	public boolean saveForm(NamedType dobj)
	{
        if(!isModified())
        {
            return true;
        }
        boolean saved = super.saveForm(_analysis);
        if (saved)
		{
			Data data = (Data)_dataSetCombo.getSelectedItem();
			if(_analysis != null)
			{
				_analysis.setDataSet(data);
                String dssFile = _dssFilenameFld.getPath();
                _analysis.setOutput(dssFile);
				String reportFile = _reportFileFld.getPath();
				_analysis.setReportOutput(reportFile);
                // Registers an analysis created by dataChanged with the project on its first
                // successful save only.
                if (_newAnalysisItem)
                {
                    SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
                    proj.addManager(_analysis);
                    _newAnalysisItem = false;
                }
			}
        	setModified(false);
		}
		return saved;
	}
	
	/**
	 * Clears the form and reloads the data combo before anything else. A null analysis resets the
	 * title and leaves the editor empty. Otherwise the analysis name is appended to the title and
	 * fillForm loads its fields.
	 */
	public void setBullentin17b(Bulletin17BAnalysis analysis)
	{
		clearForm();
		fillDataCombo();
        if (analysis == null)
        {
            setTitle(_title);
            _analysis = null;
            return;
        }
		_analysis = analysis;
		setTitle(_title + " " + analysis.getName());
        Data data = _analysis.getDataSet();
		if (data != null)
			_dataSetCombo.setSelectedItem(data);
        else
            _dataSetCombo.setSelectedIndex(-1);
		fillForm(analysis);
	}

	/**
	 * Restores the editor from its "Bullentin17BEditor" child element. SelectedItem names the
	 * analysis to look up in the current project and load, and the matching project-tree node is
	 * pointed back at this editor. SelectedTab defaults to 0 and is applied only if it is below
	 * the tab count.
	 */
	public void loadState(Element parent)
	{
		super.loadState(parent);
		fillSelectionList();
		fillDataCombo();
		Element elem = parent.getChild("Bullentin17BEditor"); 
		if (elem != null)
		{
			String selectedDataItem = elem.getAttributeValue("SelectedItem");
			if (selectedDataItem != null)
			{
				Bulletin17BAnalysis mgr = (Bulletin17BAnalysis)Browser.getBrowserFrame().
					getCurrentProject().getManager(selectedDataItem, Bulletin17BAnalysis.class);
				fillForm(mgr);
				Object obj = Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
				if (obj instanceof Bullentin17BNode)
					((Bullentin17BNode)obj).setEditor(this);
			}
			int tabNum = XMLUtilities.getAttributeValueAsInt(elem, "SelectedTab", 0);
			if (tabNum < getTabbedPane().getTabCount())
                getTabbedPane().setSelectedIndex(tabNum);
		}
	}
	 
	/**
	 * The child element is always written, but its attributes only when an analysis is loaded.
	 * Without one, loadState loads nothing and selects tab 0.
	 */
	public void saveState(Element node)
	{
		super.saveState(node);
		Element child = new Element("Bullentin17BEditor");
		node.addContent(child);
		if (_analysis != null)
		{
			child.setAttribute("SelectedItem", _analysis.getName());
			child.setAttribute("SelectedTab", String.valueOf(getTabbedPane().getSelectedIndex()));
		}
	}
	
	public void fillSelectionList()
	{
	}
    
    /**
     * Saves the frame size and location under _title when the editor is hidden; setLocation reads
     * them back.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (!visible)
            Browser.getBrowserFrame().getPreferences().saveInternalFrameSizeLocation(this, _title);
    }
    
    public Bullentin17bResultsPanel getResultsPanel()
    {
        return _resultsPanel;
    }

	/**
	 * Acts only when the name is non-empty and no analysis is loaded. It creates an analysis in
	 * the project directory through NewBullentin17bCommand, with an empty description, and loads
	 * it. Once fillForm has set _analysis, later focus losses do nothing here.
	 */
	public void dataChanged()
	{
		String name = _nameDescPanel.getName();
		if (name.length() > 0  && _analysis == null)
		{
		    _newAnalysisItem = true;
			SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
			String file = proj.getProjectDirectory();
			RmaFile dirFile = FileManagerImpl.getFileManager().getFile(file);

			NewBullentin17bCommand dataCmd = new NewBullentin17bCommand(proj, name, "" ,dirFile, false);
			CommandManager.getInstance(NewBullentin17bCommand.class).invokeCommand(dataCmd);
		
			Bulletin17BAnalysis newAnalysis = (Bulletin17BAnalysis)dataCmd.getManager();
			if (newAnalysis != null)
				fillForm(newAnalysis);
		}
	}
	
	/**
	 * An empty selection is ignored. Otherwise the general tab's DSS range and the
	 * perception-thresholds data are refreshed for the chosen data set.
	 */
	@Override
	protected void dataSetComboAction()
	{
		Data data = (Data)_dataSetCombo.getSelectedItem();
        if (data == null)
            return;
		String dssPath = data.getStudyDSSPath();
		if (dssPath == null)
			dssPath = "";
		DSSPathname dssPathname = new DSSPathname(dssPath);
		
		_generalPanel.updateDssRange();
		_percepThresholdPanel.setData(data);
	}

	/**
	 * Returns the analysis being edited, which is null while the form is empty.
	 */
	public Manager getManager()
	{
		return _analysis;
	}

	public OptionsPanel getOptionsPanel()
	{
		return _optionsPanel;
	}

	public PerceptionThresholdsPanel getPerceptionThresholdPanel()
	{
		return _percepThresholdPanel;
	}
}
