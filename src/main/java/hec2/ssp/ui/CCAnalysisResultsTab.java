/*
 * Shows a curve combination analysis's results as a table next to a plot of the computed frequency
 * curve and, when present, its two confidence limits read from DSS. fillPanel loads the table,
 * then fillResults rebuilds the plot from the analysis inside the result. After that,
 * checkOutOfDate shows a warning label when the analysis or its DSS data changed after the result
 * was computed. The static getPlotLayout builds the plot for one or more analyses and is reused
 * for the larger popup window. savePanel stores the table's confidence limits only when the
 * general tab selects user-defined limits.
 */
package hec2.ssp.ui;

import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;

public class CCAnalysisResultsTab extends AbstractHelpPanel implements ChangeListener
{
	private String _tabname;
	private G2dPanel _plotPanel;
	private CurveCombinationAnalysisEditor _editor;
	private JLabel _outofDateLabel;
	/**
	 * _results holds the last result passed to fillResults and drives checkOutOfDate and the popup
	 * layout; _result holds the same object but is cleared when its analysis is not a curve
	 * combination analysis.
	 */
	private AnalysisResult _results;
	private AnalysisResult _result;
	private CurveCombinationAnalysis _analysis;
	private CurveCombinationTablePanel _tablePanel;
	
	public CCAnalysisResultsTab(CurveCombinationAnalysisEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;

		buildControls();
	}
	
	private void buildControls()
	{
		_tabname = SSPI18n.getI18n("DA.Results.Tab.Title").getText();		
		// The warning starts hidden; checkOutOfDate decides when it is shown.
		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setVisible(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// Spans both columns, so it sits above the table in column 0 and the plot in column 1.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outofDateLabel, gbc);
		
		_tablePanel = new CurveCombinationTablePanel(_editor);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_tablePanel, gbc);


		/*
		 * Plot panel whose popup plot is shown in an SSPPlotWindow.
		 */
		_plotPanel = new G2dPanel()
		{
			protected G2dDialog createPopupPlot()
			{
				// The popup is built from the instance getPlotLayout, so its curves come from the
				// analysis inside the last result, while the title uses the analysis loaded by
				// fillPanel.
				PlotLayout pl = CCAnalysisResultsTab.this.getPlotLayout();
				pl.setTitle("Curve Combination Plot for " + CCAnalysisResultsTab.this._analysis.getName());
				pl.setHasLegend(true);
				pl.setHasToolbar(true);

				// overrides the superclass popup to use an SSPPlotWindow
				SSPPlotWindow plot = new SSPPlotWindow();
				plot.configurePlotLayout(pl);
				addPopupWindow(plot);
				plot.setLocationRelativeTo(this);
				VDAPlotPanel.fixPlotPanel(plot.getPlotpanel());
				CFAnalysisResultsTab.fixPlotPanel(plot.getPlotpanel());
				plot.setTitle(pl.getTitle());

				// Zoom by 1.0 is a no-op zoom, but tells the viewports to
				// remember this is the new reset status.
				getViewports()[0].zoomByFactor(1.0);

				return plot;
			}
		};
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);

	}
	
	@Override
	protected String getHelpIDString()
	{
		return null;
	}
	
	public void fillPanel(NamedType dobj)
	{
		if(!(dobj instanceof CurveCombinationAnalysis))
		{
			return;
		}
		_analysis = (CurveCombinationAnalysis) dobj;

		// The table is filled from the analysis first, then the stored result is applied to both
		// the table and the plot.
		_tablePanel.fillPanel(_analysis);
		
		AnalysisResult results = _analysis.getResults();

		fillResults(results);
		checkOutOfDate();

	}

	protected void checkOutOfDate()
	{
		// Without an analysis, a result, or an analysis inside the result there is nothing to
		// compare, so the warning is hidden.
		if(_analysis == null || _results == null || _results.getAnalysis() == null)
		{
			_outofDateLabel.setVisible(false);
			return;
		}
		// The newer of the analysis edit time and the DSS data time is compared with the result's
		// compute time, and a DSS time of -1 is skipped. For example, an edit at 100, a data
		// change at 150 and a compute at 120 give 150 > 120, so the label shows.
		long modTime = _analysis.getLastModifiedTime();
		Data data = getEditor().getDataSet();
		if(data != null)
		{
			long dataModTime = data.getDssLastModifiedTime();
			if(dataModTime != -1 && dataModTime > modTime)
			{
				modTime = dataModTime;
			}
		}
		long compTime = ((hec2.gfa.model.CurveCombinationAnalysis)_results.getAnalysis()).getAnalysisTime();
		
		_outofDateLabel.setVisible(modTime > compTime);
	}
	
	@Override
	public String getTabname()
	{
		return _tabname;
	}
	
	public boolean savePanel(NamedType dobj)
	{
		CurveCombinationAnalysis cca;
		if(dobj instanceof CurveCombinationAnalysis)
		{
			cca = (CurveCombinationAnalysis)dobj;
		}
		else
		{
			cca = _analysis;
		}
		// With no analysis to write into, saving succeeds without doing anything.
		if(cca == null)
		{
			return true;
		}

		ConfidenceLimitType type = _editor.getGeneralTab().getConfidenceLimitType();
		boolean userDefined = (type == ConfidenceLimitType.USER_CONFIDENCE_LIMITS);
		// When limits are not user defined, nothing is written and the input keeps the limits it
		// already had.
		if(!userDefined)
		{
			return true;
		}
		
		CurveCombinationInput input = cca.getInput();
		double[] lowerConfidence = getLowerConfidenceLimits();
		double[] upperConfidence = getUpperConfidenceLimits();
		
		input.setUserUpperConfidenceLimits(upperConfidence);
		input.setUserLowerConfidenceLimits(lowerConfidence);

		return true;
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}

	public CurveCombinationAnalysisEditor getEditor()
	{
		return _editor;
	}

	public void fillResults(AnalysisResult result)
	{
		// Modified events are suppressed only while the result is stored; the finally block turns
		// them back on before any table or plot work below.
		setIgnoreModifiedEvents(true);
		try
		{
			_results = result;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}

		_result = result;
		// A null result leaves the table and plot as they were.
		if(_result == null)
		{
			return;
		}
		
		// The table takes the result before the analysis type is checked, so it is updated even
		// when the plot is not.
		_tablePanel.fillResults(result);
		
		Analysis analysis = _result.getAnalysis();
		if(!(analysis instanceof hec2.gfa.model.CurveCombinationAnalysis))
		{
			_result = null;
			return;
		}
		
		hec2.gfa.model.CurveCombinationAnalysis cca = (hec2.gfa.model.CurveCombinationAnalysis)analysis;
		CurveCombinationCurve curve = cca.getComputedCurve();
		// With no computed curve the plot keeps its previous layout.
		if(curve == null)
		{
			return;
		}
		
		List<hec2.gfa.model.CurveCombinationAnalysis> ccaList = new ArrayList<hec2.gfa.model.CurveCombinationAnalysis>(1);
		ccaList.add(cca);
		
		PlotLayout layout = getPlotLayout(ccaList);

		_plotPanel.buildComponents(layout);
		CFAnalysisResultsTab.fixPlotPanel(_plotPanel);
		checkOutOfDate();
	}


	public PlotLayout getPlotLayout()
	{
		// With no result the layout has one empty viewport and no curves.
		if(_results == null)
		{
			return getPlotLayout(null); 
		}

		List<hec2.gfa.model.CurveCombinationAnalysis> ccaList = new ArrayList<hec2.gfa.model.CurveCombinationAnalysis>(1);
		ccaList.add((hec2.gfa.model.CurveCombinationAnalysis)_results.getAnalysis());
		return getPlotLayout(ccaList);
	}
	
	/**
	 * Puts every analysis's computed curve on Y1 of a single viewport; a null list returns the
	 * empty viewport without the X2 placeholder, while an empty list still gets it.
	 */
	public static PlotLayout getPlotLayout(List<hec2.gfa.model.CurveCombinationAnalysis> ccaList)
	{
		PlotLayout layout = new PlotLayout();
		layout.setHasToolbar(false);

		ViewportLayout viewport = layout.addViewport();
		
		if(ccaList == null)
		{
			return layout;
		}

		SSPPairedDataSet pds = null;
		for(int i = 0; i < ccaList.size(); i++)
		{
			hec2.gfa.model.CurveCombinationAnalysis cca = ccaList.get(i);
			CurveCombinationCurve curve = cca.getComputedCurve();
			// Each computed curve is read back from DSS, so the plot shows what is stored there,
			// not values held in memory.
			PairedDataContainer pdc = curve.readFromDss();
			DataTypeFactory.getFactory().reset();
			
			pdc.version = "";
			// The analysis name goes into the version only when several analyses share the plot,
			// so a single curve has an empty version.
			if(ccaList.size() > 1)
			{
				pdc.version += cca.getName();
			}
			pds = new SSPPairedDataSet(pdc, PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE,
					PlottedCurveTypes.CONFIDENCE_LIMITS, PlottedCurveTypes.CONFIDENCE_LIMITS);
			List<G2dLineProperties> lines = new ArrayList<G2dLineProperties>();
			lines.add(DataTypeFactory.getFactory()
					.getLineProperties(pdc, "Computed Curve", true));
			// Line styles follow the three curve types given to SSPPairedDataSet: one
			// computed-curve line, plus two confidence-limit lines only when the container holds
			// more than one curve.
			if(pdc.numberCurves > 1)
			{
				lines.add(DataTypeFactory.getFactory()
						.getLineProperties(pdc, "Confidence Limits", true));
				lines.add(DataTypeFactory.getFactory()
						.getLineProperties(pdc, "Confidence Limits", true));
			}
			
			String y1Label = SSPI18n.getI18n("Plot.Y1AxisLabel").format(new Object[] { cca.getParameterLabel(), cca.getUnitsLabel() });
			String x1Label = "Probability";
			// A LOG y type in the DSS data switches Y1 to a log axis; axis labels are set again on
			// each pass, so the last analysis's labels are the ones shown.
			if ("LOG".equalsIgnoreCase(pdc.ytype))
			{
				viewport.setAxisType("Y1", "Log");
			}
			viewport.addCurve("Y1", pds, lines);
			viewport.setAxisLabel("Y1", y1Label);
			viewport.setAxisLabel("X1", x1Label);
		}

		//set up the label space for the normal distribution
		PairedDataContainer emptyPdc = new PairedDataContainer();
		emptyPdc.numberCurves = 0;
		emptyPdc.numberOrdinates = 0;
		emptyPdc.xtype = "PROB";
		PairedDataSet empty = new PairedDataSet(emptyPdc);
		if(pds != null)
		{
			// The empty X2 set takes the bounds of the last data set added, so the second x axis
			// spans the same range; with no curves its bounds stay as constructed.
			empty.bounds = pds.getBounds();
		}
		viewport.addCurve("X2", "Y1", empty, (G2dLineProperties)null);

		return layout;
	}
	
	
	public void printTableAction()
	{
		_tablePanel.printTable();
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Printing is enabled only while the results tab is selected, and the table is told
		// whether the general tab now selects user-defined confidence limits.
		_editor.setPrintButtonEnabled(_editor.getSelectedTab() == _editor.getResultsTab());
		
		ConfidenceLimitType type = _editor.getGeneralTab().getConfidenceLimitType();
		boolean userDefined = (type == ConfidenceLimitType.USER_CONFIDENCE_LIMITS);
		_tablePanel.setUserDefinedConfidenceLimits(userDefined);
	}

	public double[] getLowerConfidenceLimits()
	{
		return _tablePanel.getLowerConfidenceLimits();
	}

	public double[] getUpperConfidenceLimits()
	{
		return _tablePanel.getUpperConfidenceLimits();
	}

}
