/*
 * Shows the volume-duration graphical frequency results of one analysis as a single plot.
 * fillPanel accepts only a VolumeFrequencyAnalysis and passes its results to fillResults, which
 * keeps them in _results and rebuilds the embedded plot from getPlotLayout. That layout method
 * handles each duration that has a user-specified frequency curve: it reads the curve and its
 * plotting positions from DSS and adds both to one viewport in a shared colour. The popup plot
 * rebuilds the same layout from the stored results, so it shows data only after fillResults has
 * received non-null results.
 */
package hec2.ssp.ui;

import com.rma.io.DssFileManagerImpl;

import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.GraphicalFrequencyCurve;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.editors.VolumeDurationGraphicTab;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rma.swing.RmaInsets;
import rma.util.RMAConst;

/**
 * Displays a plot of the volume duration data
 */
public class VDGPlotPanel extends AbstractHelpPanel
{
    /**
     * Localized title read in buildControls; returned by getTabname and used in the popup title.
     */
    private String _tabName;
    private G2dPanel _plotPanel;
    /**
     * Analysis last passed to fillPanel, or null after a call with any other object; its name is
     * used in the popup title.
     */
    private VolumeFrequencyAnalysis _analysis;
    /** duration graphical position plots. */
    private Map<Integer, double[]> _ordinateMap;
    /** the result. */
    private AnalysisResult _results;
    /** the tab the panel is for. */
    private VolumeDurationGraphicTab _parentTab;


	/**
	 * Builds the plot area at once; the plot stays empty until fillPanel or fillResults supplies
	 * results.
	 */
	public VDGPlotPanel(VolumeDurationGraphicTab parentTab) 
	{
		super(new GridBagLayout());
		_parentTab = parentTab;
		buildControls();
		addListeners();
	}

	private void buildControls() {
		_tabName = SSPI18n.getI18n("VDG.Graphical.PlotPanel.Title").getText();

		_plotPanel = new G2dPanel() {
			
			// The popup builds a fresh layout from the stored results rather than reusing the
			// embedded one. Its title combines the parent tab name, this tab name and the analysis
			// name.
			protected G2dDialog createPopupPlot() {
				PlotLayout layout = VDGPlotPanel.this.getPlotLayout();

				SSPPlotWindow dialog = new SSPPlotWindow();
				
				Object[] args = { 	_parentTab.getTabname(),
									VDGPlotPanel.this.getTabname(),
									_analysis.getName()}; 
				
				String title = SSPI18n.getI18n("VDG.Graphical.PlotPanel.PlotTitle").format(args);
				dialog.setTitle(title);
				
				dialog.configurePlotLayout(layout);       
				dialog.setLocationRelativeTo(this);
				
				// Applies the same VDAPlotPanel adjustment as the embedded panel so both plots
				// match.
				VDAPlotPanel.fixPlotPanel(dialog.getPlotpanel());

				addPopupWindow(dialog);

				return dialog;
			}

		};

	

		// The plot fills the single grid cell and grows with the panel in both directions.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);
	}

	private void addListeners() 
	{

	}

	@Override
	protected String getHelpIDString() 
	{
		return SSPI18n.getI18n("VDG.Graphical.PlotPanel.HelpID").getText();
	}

	public void fillPanel(NamedType dobj) 
	{
		// Any other object clears the analysis but keeps the current plot and results.
		if (!(dobj instanceof VolumeFrequencyAnalysis) )
		{
			_analysis = null;
			return;
		}
		_analysis = (VolumeFrequencyAnalysis)dobj;
		_ordinateMap = _analysis.getVolumnDurationAnalysisInput().getGraphicalOrdinateMap();
		
	
		
		fillResults(_analysis.getResults());

	}
	
	public void fillResults(AnalysisResult results) {
		// Null results return early, leaving the previous plot and _results in place.
		if (results == null) 
		{
			return;
		}

		_results = results;
		
		PlotLayout layout = getPlotLayout(results);
		layout.setHasLegend(true);
		layout.setHasToolbar(false);

		// Components must exist before VDAPlotPanel.fixPlotPanel adjusts them, and painting comes
		// last so the adjusted panel is what gets drawn.
		_plotPanel.buildComponents(layout);
		VDAPlotPanel.fixPlotPanel(_plotPanel);
		_plotPanel.paintGfx();
	}

	/**
	 * Rebuilds from the stored results, so it returns one empty viewport until fillResults has
	 * received non-null results.
	 */
	public PlotLayout getPlotLayout() {
		return getPlotLayout(_results);
	}
		
	/**
	 * The layout always holds exactly one viewport; null results leave it empty.
	 */
	private PlotLayout getPlotLayout(AnalysisResult results) {
		PlotLayout playout = new PlotLayout();
		ViewportLayout vlayout = playout.addViewport();

		if (results == null) 
		{
			return playout;
		}

		List<DurationDataSet> durationData = results.getDurationData();
		DSSIdentifier dssId = new DSSIdentifier();
		Color[] colors = G2dPanel.getFillColors();

		// The Y1 label comes from the first duration with a user-specified curve, as "parameter in
		// units", even if that curve's DSS data later proves empty.
		boolean axisLabelSet = false;

		// Resets the shared factory before any line properties are requested from it for this
		// layout.
		DataTypeFactory.getFactory().reset();

		for (int i = 0; i < durationData.size(); i++) 
		{
			List<G2dLineProperties> props = new ArrayList<G2dLineProperties>();
			// A duration's fitted curve and its plotting positions share this colour; with n fill
			// colours, duration n wraps back to the first colour.
			Color c = colors[i % colors.length];

			DurationDataSet dds = durationData.get(i);
			GraphicalFrequencyCurve curve = dds.getUserSpecifiedFrequencyCurve();
			// Durations without a user-specified frequency curve add nothing to the plot.
			if (curve != null) 
			{
				if (curve != null && !axisLabelSet) {
					String txt = curve.getParameterLabel() + " in " + curve.getUnitsLabel();
					vlayout.setAxisLabel("Y1", txt);
					axisLabelSet = true;
				}

				// dssId keeps this file name for the plotting-position read below, which only
				// swaps the pathname.
				dssId.setFileName(curve.getDssFileName());
				dssId.setDSSPath(curve.getPathname());
				PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);

				// A missing or empty curve container skips the whole duration, plotting positions
				// included.
				if (pdc == null || pdc.numberCurves == 0)
				{
					continue;
				}
				
				DurationDataSet dataSet = durationData.get(i);
				int duration = dataSet.getDuration();
				
				String name = SSPI18n.getI18n("VDG.Graphical.PlotPanel.DataCurveLabel").format(duration);

				// Every curve label is replaced by the same duration label.
				for (int l = 0; l < pdc.labels.length; l++)
				{
					pdc.labels[l] = name;
				}

				pdc.location = "";
				pdc.other = "";
				pdc.version = "";
				pdc.date = "";

				// set the curve types. I'm only holding one computed curve and 2 confidence limit curves
				PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[pdc.numberCurves];
				curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
				curveTypes[1] = PlottedCurveTypes.CONFIDENCE_LIMITS;
				curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;

				PairedDataSet pds = new SSPPairedDataSet(pdc, curveTypes) 
				{
					public String getName() { 
						return ""; 
					}
				};
				// Only the computed curve is drawn; the two confidence-limit curves stay in the
				// set but hidden.
				pds.setCurveDrawn(1, false);
				pds.setCurveDrawn(2, false);

				// Curve 0 gets the duration's colour and curves 1 and 2 take the factory's
				// confidence-limit properties, so props stays index-aligned with curveTypes.
				G2dLineProperties lineProps2 = new G2dLineProperties();
				lineProps2._fillColor = c;
				lineProps2._pointLineColor = c;
				lineProps2._pointFillColor = c;
				lineProps2._lineColor = c;
				props.add(lineProps2);

			    lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc, "Confidence Limits", true);
				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc, "Confidence Limits", true);
				props.add(lineProps2);


				// The computed curve is hidden when GeneralFreqGraphicalTab.isValid rejects its y
				// values. Because its limits are already hidden, the set is then not added at all.
				if (!GeneralFreqGraphicalTab.isValid(pdc.yOrdinates[0]))
				{
					pds.setCurveDrawn(0, false);
				}

				if (pds.hasVisibleCurve()) 
				{
					vlayout.addCurve("Y1", pds, props);
				}

				// Reads the plotting positions from the same DSS file as the curve; a missing or
				// empty container skips only this part.
				dssId.setDSSPath(dds.getGraphicalPlotPositionPathname());

				pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);

				if (pdc == null || pdc.numberCurves == 0) 
				{
					continue;
				}

				name = SSPI18n.getI18n("VDG.Graphical.PlotPanel.DataLabel").format(duration);
				for (int l = 0; l < pdc.labels.length; l++) 
				{
					// Prefixes each existing curve label, so every point series names its duration
					// and keeps its own label.
					pdc.labels[l] = name + " " + pdc.labels[l];
				}

				pdc.location = "";
				pdc.other = "";
				pdc.version = "";
				pdc.date = "";

				// set the curve types
				curveTypes = new PlottedCurveTypes[pdc.numberCurves];
				curveTypes[0] = PlottedCurveTypes.OBSERVED_DATA_POINTS;
				curveTypes[1] = PlottedCurveTypes.HISTORIC_DATA_POINTS;
				curveTypes[2] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
				curveTypes[3] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;

				pds = new SSPPairedDataSet(pdc, curveTypes) 
				{
					public String getName() { 
						return ""; 
					}
				};

				// Observed points (curve 0) are always drawn; historic points and both outlier
				// series are drawn only when at least one of their y values is valid.
				pds.setCurveDrawn(1, isValid(pds.getYValues(1)) );
				pds.setCurveDrawn(2, isValid(pds.getYValues(2)));
				pds.setCurveDrawn(3, isValid(pds.getYValues(3)) );

				props = new ArrayList<G2dLineProperties>();
				// Points only, with symbol type 4, two sizes smaller than the default, in the
				// duration's colour.
				lineProps2 = new G2dLineProperties();
				lineProps2.setDrawLine(false);
				lineProps2.setDrawPoints(true);
				lineProps2._symbolSize -= 2;
				lineProps2._symbolType = 4;
				lineProps2._fillColor = c;
				lineProps2._pointLineColor = c;
				lineProps2._pointFillColor = c;
				lineProps2._lineColor = c;

				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc, "Observed Events", true);
				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc, "High Outlier", true);
				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc, "Low Outlier", true);
				props.add(lineProps2);

				// The points are placed against the X2 axis, labelled Return Period, while sharing
				// Y1 with the fitted curve.
				vlayout.addCurve("X2", "Y1", pds, props);
			
				vlayout.setAxisLabel("X2", "Return Period");
				vlayout.setAxisName("X2", "Return Period");



			}
		}
		return playout;
	}

	@Override
	public String getTabname() 
	{

		return _tabName;
	}

	public boolean savePanel(NamedType dobj) 
	{
		System.out.println("VDGPlotPanel.savePanel TODO implement me");
		return false;
	}
	


	/**
	 * True as soon as one value passes RMAConst.isValidValue; null, empty or all-invalid arrays
	 * give false.
	 */
	private static boolean isValid(double[] yvals) 
	{
		if (yvals == null || yvals.length == 0) 
		{
			return false;
		}

		for (int i = 0; i < yvals.length; i++) 
		{
			if (RMAConst.isValidValue(yvals[i])) 
			{			
				return true;
			}
		}
		return false;
	}

}
