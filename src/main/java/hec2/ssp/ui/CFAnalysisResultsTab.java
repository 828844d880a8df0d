/*
 * Shows the results of a coincident frequency analysis as a sortable, read-only table of the
 * interpolated frequency curve, beside a probability plot of that curve, with a button that opens
 * a separate plot of the conditional frequency curves. fillPanel stores the analysis and hands its
 * result to fillResults. fillResults rebuilds the embedded plot from getPlotLayout, refills the
 * table model and installs a new numeric row sorter. checkOutOfDate compares modification times
 * against the result's computation time to show or hide a warning label, and it runs on fill, on
 * save and whenever the tab becomes visible. The tab listens to the shared ResultsDisplay so that
 * precision changes repaint the table.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.geometry.Axis;
import hec.geometry.LogAxis;
import hec.geometry.ProbabilityAxis;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.util.NumericComparator;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.PlotProbLinesMgr;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Results panel for a coincident frequency analysis.
 * 
 */
public class CFAnalysisResultsTab
	extends AbstractHelpPanel implements ResultsDisplayListener, ChangeListener
{
	private String _tabname;
	private G2dPanel _plotPanel;
	private CoincidentFrequencyAnalysisEditor _editor;
	private AnalysisResult _results;
	private RmaJTable _percentTable;
	private JButton _plotConditionalFrequencyButton;
	
	private CoincidentAnalysisResultsTableModel _tableModel;
	
	private CoincidentFrequencyAnalysis _analysis;
	private JLabel _outofDateLabel;
	
	private ResultsDisplay _resultsDisplay;
	/**
	 * The same comparator instance is set on every column of each row sorter this tab creates,
	 * both at build time and on every refill.
	 */
	private Comparator _tableComparator;

	/**
	 * Constructor for CFAnalysisResultsTab.
	 */
	public CFAnalysisResultsTab(CoincidentFrequencyAnalysisEditor editor)
	{
		// The grid holds the out-of-date label in row 0, the table in row 1 and the button in row
		// 2, all in column 0, with the plot in column 1 spanning rows 1 and 2.
		super(new GridBagLayout());
		_editor = editor;
		// buildControls must run first because addActionListeners attaches to the button it
		// creates.
		buildControls();
		addActionListeners();
	}

	private void buildControls()
	{
		_tableComparator = new NumericComparator();
 		_tabname = SSPI18n.getI18n("DA.Results.Tab.Title").getText();
 		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
 		_outofDateLabel.setVisible(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outofDateLabel, gbc);
		
		// The preferred viewport is capped at ten rows high and 90 pixels wide, so the table
		// starts narrow and the grid weights decide how extra space is shared.
		_percentTable = new RmaJTable(this)
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();

				d.height = getRowHeight() * 10;
				d.width = 90;
				return d;
			}
		};
		_tableModel = new CoincidentAnalysisResultsTableModel();
		_percentTable.setModel(_tableModel);
		_percentTable.setDoubleCellEditor();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(_percentTable.getScrollPane(), gbc);
		// The sorter wraps the model installed just above, so it must be created after setModel.
		TableRowSorter sorter = new TableRowSorter(_percentTable.getModel());

		for (int i = 0; i < _percentTable.getColumnCount(); i++)
		{
			sorter.setComparator(i, _tableComparator);
		}
		_percentTable.setRowSorter(sorter);
		_percentTable.setEditable(false);
		
		_plotConditionalFrequencyButton = SSPI18n.getI18n("CF.Analysis.Plot.Conditional.Frequency.Button").createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		add(_plotConditionalFrequencyButton, gbc);

		//Plot Panel
		_plotPanel = 
			new G2dPanel()
			{
				// Builds a fresh layout from the current result, with the legend and toolbar
				// turned on (the embedded plot has no toolbar), and applies the same axis fixes as
				// the embedded panel. The title uses _analysis, so fillPanel must have run before
				// a popup is requested.
				protected G2dDialog createPopupPlot()
				{
					PlotLayout pl = CFAnalysisResultsTab.this.getPlotLayout();

					pl.setTitle("Coincident Frequency Plot for " + _analysis.getName());
					pl.setHasLegend(true);
					pl.setHasToolbar(true);
					SSPPlotWindow plot = new SSPPlotWindow();
					plot.configurePlotLayout(pl);
					addPopupWindow(plot);
					plot.setLocationRelativeTo(this);
					VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
					CFAnalysisResultsTab.fixPlotPanel(plot.getPlotpanel());
					plot.setTitle(pl.getTitle());
					getViewports()[0].zoomByFactor(1.0);
					return plot;
				}
			};
		_plotPanel.paintGfx();

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridheight = 2;
		// With weightx 8.0 here against 1.0 for the table, the plot takes 8/9 of any extra width.
		gbc.weightx = 8.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);

	}

	protected void addActionListeners()
	{
		_plotConditionalFrequencyButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					plotConditionalFrequencyAction();
				}
			});
		
		// The tab registers with the shared ResultsDisplay here, and fillResults removes and
		// re-adds it on first fill, so only one registration stays in place.
		ResultsDisplay.getInstance().addResultsDisplayListener(this);
	}

	protected String getHelpIDString()
	{
		return null;
	}

	/**
	 * Any object that is not a CoincidentFrequencyAnalysis leaves the panel unchanged. A valid
	 * analysis may carry null results, and in that case the table is cleared.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof CoincidentFrequencyAnalysis))
		{
			return;
		}

		_analysis = (CoincidentFrequencyAnalysis)dobj;
		AnalysisResult results = _analysis.getResults();
		fillResults(results);
		checkOutOfDate();
	}

	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * Nothing is written back to the object; the method always returns true after refreshing the
	 * out-of-date label.
	 */
	public boolean savePanel(NamedType dobj)
	{
		checkOutOfDate();
		return true;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The check runs again each time the tab is shown, because the analysis or its data may
		// have changed while the tab was hidden.
		if (visible)
		{
			checkOutOfDate();
		}
	}
	
	public CoincidentFrequencyAnalysisEditor getEditor()
	{
		return _editor;
	}

	/**
	 * Fill in all the controls with results data.
	 */
	public void fillResults(AnalysisResult result)
	{
		// Modified events are suppressed during the refill and turned back on in the finally
		// block, even if reading the curve throws.
		setIgnoreModifiedEvents(true);
		try
		{
			// The old sorter is detached before the model data changes, and a new one is built
			// against the new rows at the end of the refill.
			_percentTable.setRowSorter(null);
			
			if (_resultsDisplay == null)
			{
				_resultsDisplay = ResultsDisplay.getInstance();
				_resultsDisplay.removeResultsDisplayListener(this);
				_resultsDisplay.addResultsDisplayListener(this);
			}
	
			_results = result;
			PlotLayout layout = getPlotLayout();
	
			layout.setHasToolbar(false);
			_plotPanel.buildComponents(layout);
			VDAPlotPanel.fixPlotPanel(_plotPanel);
			CFAnalysisResultsTab.fixPlotPanel(_plotPanel);
			if (_results != null)
			{
				// The table shows the interpolated curve of the result's own analysis, read from
				// DSS. Its y parameter becomes the header of column 1, which the model leaves
				// blank.
				hec2.gfa.model.CoincidentFrequencyAnalysis anAnalysis = (hec2.gfa.model.CoincidentFrequencyAnalysis)_results.getAnalysis(); 
				PairedValueFunction interpolatedCurve = anAnalysis.getInterpolatedFrequencyCurve();
				PairedDataContainer pdc = interpolatedCurve.readFromDss();
				_tableModel.setData(pdc);
				_percentTable.setColumnLabel(1, pdc.yparameter);
			}
			else
			{
				// A null model gives zero rows, and every cell reads as an empty string.
				_tableModel.setData(null);
			}

			TableRowSorter sorter = new TableRowSorter(_percentTable.getModel());

			for (int i = 0; i < _percentTable.getColumnCount(); i++)
			{
				sorter.setComparator(i, _tableComparator);
			}
			_percentTable.setRowSorter(sorter);

			checkOutOfDate();
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}

	}
	/**
	 * Set up the probability and return period axes and, for a log Y axis,
	 * turn on the minor grid lines.
	 * @param plotPanel - the plot panel.
	 */
	static public void fixPlotPanel(G2dPanel plotPanel)
	{
		// Only the first viewport is adjusted, and a panel with no viewports is left alone. The
		// current project must be an SSPProject for the cast to succeed.
		Viewport[] viewports = plotPanel.getViewports();
		
		if (viewports.length > 0)
		{
			SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
			PlotProbLinesMgr ppl = proj.createPlotProbLinesManager();
			Axis axis2 = plotPanel.getViewportAxis(viewports[0], 1);
			Axis axis = plotPanel.getViewportAxis(viewports[0], 0);
			double[] values = ppl.getValues();
	
			if (axis instanceof hec.geometry.ProbabilityAxis)
			{
				ProbabilityAxis paxis = (ProbabilityAxis)axis;
				String[] labels = ppl.getPlotLabels();
	
				// Both probability axes get the same values list with limits from 0.0001 to
				// 0.9999, so each return-period label sits at the same position as its probability
				// label.
				paxis.setProbabilityAxisArrays(labels, values, 0.0001d, 0.9999d);
			}
			if (axis2 instanceof hec.geometry.ProbabilityAxis)
			{
				ProbabilityAxis paxis = (ProbabilityAxis)axis2;
	
				paxis.setLabel("Return Period");
	
				String[] labels = ppl.getReturnPeriods();
	
				paxis.setProbabilityAxisArrays(labels, values, 0.0001d, 0.9999d);
			}
			
			Axis axisY = plotPanel.getViewportAxis(viewports[0], 2);
			// Minor grid lines in both directions are switched on only when the axis at index 2 is
			// logarithmic.
			if (axisY instanceof LogAxis)
			{			
				Viewport vp = plotPanel.getViewports()[0];
				if (vp != null)
				{
					vp.setMinorGridXVisible(true);
					vp.setMinorGridYVisible(true);			
				}
			}
		}
	}

	protected PlotLayout getPlotLayout()
	{
		// A null result gives an empty list, which yields a layout with one bare viewport.
		List<AnalysisResult> results = new ArrayList<AnalysisResult>(1);
		if(_results != null)
		{
			results.add(_results);
		}
		PlotLayout layout = getPlotLayout(results);
		return layout;
	}
	
	public static PlotLayout getPlotLayout(List<AnalysisResult> results)
	{
		PlotLayout layout = new PlotLayout();
		ViewportLayout viewport = layout.addViewport();

		// The early return leaves the viewport with no axis types, title or curves.
		if(results == null || results.size() == 0)
		{
			return layout;
		}
			
		// Set the X-axis of the viewport to Probability scale
		viewport.setAxisType("X1", "Probability");
		
		StringBuilder builder = new StringBuilder();		
		// Analysis names are joined with ", ", so two results named A and B give the title
		// "Coincident Frequency Plot for A, B".
		for(int i =0; i < results.size(); i++)
		{
			hec2.gfa.model.CoincidentFrequencyAnalysis anAnalysis = (hec2.gfa.model.CoincidentFrequencyAnalysis)results.get(i).getAnalysis();
			if(anAnalysis != null)
			{				
				builder.append(anAnalysis.getName());
				if(i < results.size() - 1) builder.append(", ");
			}
		}
		
		layout.setTitle("Coincident Frequency Plot for " + builder.toString());
		
		
		viewport.setAxisType("Y1", "Linear");		
		// The Y axis gets a parameter-and-units label only for a single result, because several
		// curves may not share one parameter.
		if(results.size() == 1)
		{
			AnalysisResult result = results.get(0);
			hec2.gfa.model.CoincidentFrequencyAnalysis anAnalysis=  (hec2.gfa.model.CoincidentFrequencyAnalysis)result.getAnalysis(); 
			PairedValueFunction interpolatedCurve = anAnalysis.getInterpolatedFrequencyCurve();
			String yAxisLabel = interpolatedCurve.getYParameterName() + " in " + interpolatedCurve.getYUnits();
			viewport.setAxisLabel("Y1", yAxisLabel);
		}

		// The shared factory is reset before line properties are taken for this layout's curves.
		DataTypeFactory.getFactory().reset();		
		List<G2dLineProperties> props = new ArrayList<G2dLineProperties>(); 
		
		// This empty PROB curve is plotted on X2 against Y1 only to create the return-period axis.
		// Its bounds are copied from the first curve, so X2 spans the same range as X1.
		PairedDataContainer emptyPdc = new PairedDataContainer();
		emptyPdc.xtype = "PROB";
		PairedDataSet emptyPds = new PairedDataSet(emptyPdc);
		
		for(int i = 0; i < results.size(); i++)
		{
			AnalysisResult result = results.get(i);
			
			if(result != null)
			{
				hec2.gfa.model.CoincidentFrequencyAnalysis anAnalysis=  (hec2.gfa.model.CoincidentFrequencyAnalysis)result.getAnalysis();
				PairedValueFunction interpolatedCurve = anAnalysis.getInterpolatedFrequencyCurve();
				PairedDataContainer pdc = interpolatedCurve.readFromDss();
				// For one result the legend name is "Computed Curve ". With several results the
				// analysis name is appended, for example "Computed Curve A".
				pdc.version = "Computed Curve ";
				
				if(pdc.labels != null)
				{
					pdc.labels[0] = "";
				}
				
				if(results.size() > 1)
				{
					pdc.version = pdc.version + anAnalysis.getName();
				}
				
				// If any curve's y type is LOG, Y1 becomes logarithmic for the whole viewport.
				if("LOG".equalsIgnoreCase(pdc.ytype))
				{
					viewport.setAxisType("Y1", "Log");
				}			
				
				G2dLineProperties lineProps = DataTypeFactory.getFactory().getLineProperties(pdc, "Computed Curve", true);
				props.add(lineProps);
				
				// The empty curve takes the y type of the latest curve, so it matches the Y1
				// scale.
				emptyPdc.ytype = pdc.ytype;				
				SSPPairedDataSet pds = new SSPPairedDataSet(pdc, PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE);				
								
				viewport.addCurve("Y1", pds, props);
				
				if(i == 0)
				{
					emptyPds.bounds = pds.getBounds();					
				}				
			}
		}
		
		viewport.addCurve("X2", "Y1", emptyPds, (G2dLineProperties)null);
		viewport.setAxisLabel("X2", "Return Period");
		viewport.setAxisName("X2", "Return Period");
		viewport.setAxisLabel("X1", SSPI18n.getI18n("VDA.Analytical.Axis.X1").getText());
		
		return layout;
	}

	/**
	 * Display the window with the Conditional frequency curves on it.
	 */
	private void plotConditionalFrequencyAction()
	{
		// The plot reads the analysis's current results rather than _results, and it does nothing
		// when there are none.
		AnalysisResult results = _analysis.getResults();
		if (results == null)
		{
			return;
		}
		hec2.gfa.model.CoincidentFrequencyAnalysis cfAnalysis = (hec2.gfa.model.CoincidentFrequencyAnalysis)results.getAnalysis(); 
		PlotLayout pl = new PlotLayout();
		ViewportLayout viewport = pl.addViewport();		
		List<PairedValueFunction> conditionalCurves = cfAnalysis.getConditionalFrequencyCurves();
		int numberCurves = conditionalCurves.size();
		PairedDataContainer[] pdc = new PairedDataContainer[numberCurves];
		
		for (int i = 0; i < numberCurves; i++)
		{
			PairedValueFunction conditionalCurve = conditionalCurves.get(i);
			pdc[i] = conditionalCurve.readFromDss();
			PairedDataSet pds = new PairedDataSet(pdc[i]);
			// curves that use labels get no name of their own
			if(pdc[i].labelsUsed)
			{
				pds.setName("");
			}			
			viewport.addCurve("Y1", pds);
		}
		
		String label = SSPI18n.getI18n("CF.Analysis.Conditional.Frequency.Plot.XAxis").getText();
		viewport.setAxisLabel("X1", label);

		// The Y label comes from the first conditional curve, so this path expects at least one
		// curve.
		String name = pdc[0].yparameter;
		String units = pdc[0].yunits;
		String yLabel = SSPI18n.getI18n("Plot.Y1AxisLabel").format(new Object[] {name, units});
		viewport.setAxisLabel("Y1", yLabel);
		
		label = SSPI18n.getI18n("CF.Analysis.Conditional.Frequency.Plot").getText();
		G2dDialog dialog = new G2dDialog( Browser.getBrowserFrame(), label, true); 
		G2dPanel plotPanel = dialog.getPlotpanel();
		
		plotPanel.buildComponents(pl);
				
		// The computed curve is drawn over the conditional curves in black at twice the width, so
		// it stands out.
		PairedValueFunction computedCurve = cfAnalysis.getComputedFrequencyCurve();
		PairedDataContainer computedPdc = computedCurve.readFromDss();
		PairedDataSet pds = new PairedDataSet(computedPdc);
		
		if(computedPdc.labelsUsed)
		{
			pds.setName("");
		}
		
		G2dLineProperties lineProperties = new G2dLineProperties();
		lineProperties.setLineColor(Color.BLACK);
		lineProperties.setLineWidth(2.0f);
		plotPanel.addPlotObject(pds, lineProperties, true);
				
		// Two dashed green markers are drawn on axis 1 at the lower and upper limits of the
		// analysis's accurate value range.
		G2dMarkerProperties lowerMarker = new G2dMarkerProperties();
		lowerMarker.drawLine = true;
		lowerMarker.drawLabel = true;
		label = SSPI18n.getI18n("CF.Analysis.Conditional.Frequency.Plot.Lower.Limit").getText();
		lowerMarker.markerLabel = label;
		lowerMarker.drawOnAxis = 1;
		lowerMarker.lineColor = java.awt.Color.GREEN;
		lowerMarker.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
		lowerMarker.markerValue = cfAnalysis.getAccurateValueRange().lowerLimit();
		Viewport[] vp = plotPanel.getViewports();
		vp[0].addAxisMarker(lowerMarker);
		
		G2dMarkerProperties upperMarker = new G2dMarkerProperties();
		upperMarker.drawLine = true;
		upperMarker.drawLabel = true;
		label = SSPI18n.getI18n("CF.Analysis.Conditional.Frequency.Plot.Upper.Limit").getText();
		upperMarker.markerLabel = label;
		upperMarker.drawOnAxis = 1;
		upperMarker.lineColor = java.awt.Color.GREEN;
		upperMarker.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
		upperMarker.markerValue = cfAnalysis.getAccurateValueRange().upperLimit();
		
		vp[0].addAxisMarker(upperMarker);
		
		Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
		// The dialog is sized to two thirds of the desktop, so a 1500 by 900 desktop gives a 1000
		// by 600 dialog.
		dialog.setSize((int)(d.width / 1.5), (int)(d.height / 1.5));
		dialog.setLocationRelativeTo(Browser.getBrowserFrame());
		dialog.setVisible(true);
	}

	/**
	 * Find out if we are out of sync and need to be refreshed.
	 */
	protected void checkOutOfDate()
	{
		// When there is no analysis or computed result to compare, the label is hidden.
		if ((_analysis == null) || (_results == null) || (_results.getAnalysis() == null))
		{
			_outofDateLabel.setVisible(false);
			return;
		}
		// The later of the analysis change time and the data set's DSS change time is used, and a
		// DSS time of -1 is ignored. For example, an analysis time of 100, a data time of 250 and
		// a compute time of 200 show the label, because 250 is greater than 200.
		long modTime = _analysis.getLastModifiedTime();
		Data data = getEditor().getDataSet();
		
		if (data != null)
		{
			long dataModTime = data.getDssLastModifiedTime();
			
			if ((dataModTime != -1) && (dataModTime > modTime))
			{
				modTime = dataModTime;
			}
		}
		long compTime = ((hec2.gfa.model.CoincidentFrequencyAnalysis)_results.getAnalysis()).getAnalysisTime();
		_outofDateLabel.setVisible(modTime > compTime);
	}
	
	/* (non-Javadoc)
	 * @see hec2.gfa.model.ResultsDisplayListener#resultsPrecisionChanged(hec2.gfa.model.ResultsPrecision)
	 */
	public void resultsPrecisionChanged(ResultsPrecision obj)
	{
		_percentTable.repaint();
	}
	/**
	 * Called when the selected tab on our tabbed pane changes.  Use it to 
	 * set our print button.
	 */	
	public void stateChanged(ChangeEvent e)
	{
		// The print button is enabled only while the editor's selected tab is its results tab.
		_editor.setPrintButtonEnabled(_editor.getSelectedTab() == _editor.getResultsTab());
	}
	/**
	 * Pass along the print table action; the table prints itself.
	 */	
	public void printTableAction()
	{
		_percentTable.printData();
	}	
}
