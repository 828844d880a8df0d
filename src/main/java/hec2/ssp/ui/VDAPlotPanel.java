/*
 * Shows the results of a volume-duration analysis as a probability plot inside a tab. A warning
 * label sits above the plot. fillPanel(AnalysisResult) stores the result and builds a PlotLayout
 * with the static getPlotLayout, which reads plotting-position and frequency-curve paired data for
 * each duration from the study DSS file. fixPlotPanel then sets up the probability axes, tick
 * sharing and grids. The popup plot rebuilds the same layout from the stored result.
 * fillPanel(NamedType) must supply the analysis before checkOutOfDate can show the out-of-date
 * label, which appears when the analysis or its data changed after the last compute.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.geometry.Axis;
import hec.geometry.LogAxis;
import hec.geometry.ProbabilityAxis;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.VolumeDurationAnalysis;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.Data;
import hec2.ssp.model.PlotProbLinesMgr;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.util.RMAConst;

/**
 *
 * VDAPlotPanel displays a plot in a tab in Volume Duration Analytical. The analysis
 * is plotted on a probability frequency axis with the x-Axis as the percent of the return period.
 * <p>
 *
 */

public class VDAPlotPanel extends AbstractHelpPanel
{
	// The tab name (set when created so it does not need to be translated again.)
	private String _tabname;

	// The actual plot.
	private G2dPanel _plotPanel;


	// Main tab for the plot
	private VolumeDurationAnalyticalTab _parent;

	// Label indicating original data may have changed
	private JLabel _outofDateLabel;

	/**
	 * Set only by fillPanel(NamedType) and null for any other object; read by the popup title and
	 * the out-of-date check.
	 */
	private VolumeFrequencyAnalysis _analysis;
	/**
	 * Last result given to fillPanel, possibly null; the popup plot is rebuilt from it.
	 */
	private AnalysisResult _results;

	/**
	 * create a new plot panel.
	 * @param tab
	 */
	public VDAPlotPanel(VolumeDurationAnalyticalTab tab)
	{
		// Rows of the GridBagLayout: the warning label in row 0, the plot in row 1.
		super(new GridBagLayout());
		_parent = tab;
		buildControls();
		addListeners();
	}

	/**
	 * build the controls for the tab.
	 */
	private void buildControls()
	{
		_tabname = SSPI18n.getI18n("VDA.Analytical.PlotPanel.Title").getText();
		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setVisible(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Zero weights keep the label at its preferred height, so the plot in row 1, with weights
		// of 1.0, takes all the spare space.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outofDateLabel,gbc);

		// Anonymous subclass so the popup can rebuild the plot from _results and so a unit change
		// refits the axes.
		_plotPanel = new G2dPanel()
		{
			/**
			 * create a popup plot dialog showing the current results.
			 */
			@Override
			protected G2dDialog createPopupPlot()
			{
				SSPPlotWindow plotDialog = new SSPPlotWindow();
				String dataName = _parent.getEditor().getOptionsTab().getDataName();
				String dataUnits = _parent.getEditor().getOptionsTab().getDataUnits();
				// One result with an empty name: getPlotLayout only uses names when there is more
				// than one result, so the empty string never appears in a label.
				List<AnalysisResult> l = new ArrayList<AnalysisResult>(1);
				l.add(_results);
				List<String> names = new ArrayList<String>(1);
				names.add("");
				PlotLayout playout = VDAPlotPanel.getPlotLayout(l,true,names,dataName,dataUnits);
				// getPlotLayout turns the toolbar off, so the popup turns it back on and adds a
				// legend, while the embedded plot stays without them.
				playout.setToolbarOn();
				playout.setHasLegend(true);
				plotDialog.getPlotpanel().buildComponents(playout);
				plotDialog.setLocationRelativeTo(this);
				addPopupWindow(plotDialog);
				// Must run after buildComponents, because fixPlotPanel works on the viewports and
				// axes that the build creates.
				VDAPlotPanel.fixPlotPanel(plotDialog.getPlotpanel());
				Object[] args = new Object[]{_parent.getTabname(),VDAPlotPanel.this.getTabname(),_analysis.getName()};
				String title = SSPI18n.getI18n("VDA.Analytical.PlotPanel.PlotTitle").format(args);
				plotDialog.setTitle(title);
				return plotDialog;
			}

			/**
			 * override setting the display units for the panel to reset the data limits as well.
			 */
			@Override
			public void setDisplayUnitsSystem(int unitSys)
			{
				// Hidden while the units change, and data limits are reset so the axes refit the
				// converted values before it is shown again.
				setVisible(false);
				super.setDisplayUnitsSystem(unitSys);
				resetAllDataLimits();
				setVisible(true);
			}
		};

		_plotPanel.buildDefaultComponents();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel,gbc);
	}

	/**
	 * add listeners to this panel.
	 */
	private void addListeners()
	{
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VDA.Analytical.PlotPanel.HelpID").getText();
	}

	/**
	 * Fill the panel with the results of an analysis.
	 * @param result
	 */
	public void fillPanel(AnalysisResult result)
	{
		// Stored before the null check, so a null result clears what the popup would plot but
		// leaves the current plot unchanged.
		_results = result;
		if( result == null )
		{
			return;
		}
		// Runs after _results is set because the check compares against that result's compute
		// time.
		checkOutOfDate();

		List<AnalysisResult> l = new ArrayList<AnalysisResult>(1);
		l.add(result);
		String dataName = _parent.getEditor().getOptionsTab().getDataName();
		String dataUnits = _parent.getEditor().getOptionsTab().getDataUnits();
		List<String> names = new ArrayList<String>(1);
		names.add("");
		PlotLayout playout = getPlotLayout(l,true,names,dataName,dataUnits);
		_plotPanel.buildComponents(playout);
		// Calls the overridden setDisplayUnitsSystem above, which also resets the data limits for
		// the browser's unit system.
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());

		fixPlotPanel(_plotPanel);
		_plotPanel.paintGfx();
	}

	/**
	 * fixes the plot JPanel so that the axis are formatted and spaced as expected.
	 * Also grows the window by one pixel once it opens so the plot is laid out again.
	 * @param plotPanel
	 */
	public static void fixPlotPanel(final G2dPanel plotPanel)
	{

		Viewport[] viewports = plotPanel.getViewports();
		// A layout with no viewports gets no axis setup.
		if( viewports.length == 0 )
		{
			return;
		}

		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		// The project's probability-lines manager supplies the probability values and both label
		// sets used for the axes below.
		PlotProbLinesMgr ppl = proj.createPlotProbLinesManager();

		// Axis 1 of the first viewport gets the return-period labels; axis 0 gets the plot labels.
		Axis axis = plotPanel.getViewportAxis(viewports[0],1);
		Axis axis1 = plotPanel.getViewportAxis(viewports[0],0);

		double[] values = ppl.getValues();
		// Only the two ends of this array are used, as axis limits, and values must hold at least
		// one entry. For example, if values[0] is 0.5 and the last value is 0.002, the limits
		// become 0.499995 and 0.0002.
		double newValues[] = new double[values.length+2];

		newValues[0] = values[0]*.99999;

		System.arraycopy(values,0, newValues, 1, values.length);
		newValues[newValues.length-1] = values[values.length-1]/10;

		if( axis instanceof ProbabilityAxis )
		{
			ProbabilityAxis paxis = (ProbabilityAxis)axis;
			paxis.setLabel("Return Period");
			String[] labels = ppl.getReturnPeriods();
			// The limits are passed last element first, i.e. the value divided by ten, then the
			// value just below values[0].
			paxis.setProbabilityAxisArrays(labels, values, newValues[newValues.length-1],newValues[0]);
		}
		else if( axis instanceof LogAxis )
		{
			LogAxis laxis = (LogAxis)axis;
		}
		if( axis1 instanceof ProbabilityAxis )
		{
			ProbabilityAxis paxis = (ProbabilityAxis)axis1;
			String[] labels = ppl.getPlotLabels();
			paxis.setProbabilityAxisArrays(labels, values, newValues[newValues.length-1],newValues[0]);
		}

		// share the tic axis with all scales.
		AxisTics at = plotPanel.getAxisTics(0);
		// The tick axis of the first AxisTics is set as axis 0 of every scale, so all scales
		// follow the same tick positions.
		if( at != null )
		{
			Axis tickAxis = at.getAxis();
			Scale[] scales = plotPanel.getScales();
			for( int i = 0; scales != null && i < scales.length; ++i )
			{
				scales[i].setAxis(tickAxis, 0);
			}
		}
		// show minor grid lines.
		Viewport vp = plotPanel.getViewports()[0];
		if( vp != null )
		{
			vp.setMinorGridXVisible(true);
			vp.setMinorGridYVisible(true);
			// Deferred to the event queue so the panel is already in its window when the window is
			// looked up. If there is no window yet, nothing is attached. windowOpened fires only
			// the first time a window is shown, so the one-pixel growth applies only to windows
			// not yet open.
			EventQueue.invokeLater(new Runnable ()
			{
				@Override
				public void run()
				{
					final Window w = SwingUtilities.windowForComponent (plotPanel);
					if (w != null)
					{
						w.addWindowListener(new WindowAdapter()
						{
							@Override
							public void windowOpened (WindowEvent e)
							{
								Dimension d = w.size ();
								// Growing the height by one pixel forces the window to lay the
								// plot out again.
								d.height++;
								w.setSize (d);
							}
						});
					}

				}
			});
		}
	}

	/**
	 * Swaps each element with its mirror from the end; for odd lengths the middle element stays
	 * put.
	 */
	private static void reverseArray(double[] values)
	{
		for( int i = 0; i < values.length/2; ++i )
		{
			double temp = values[i];
			values[i] = values[values.length-i-1];
			values[values.length-i-1] = temp;
		}
	}

	/**
	 * builds a plot layout with the plot position points and, if requested,
	 * the frequency curves of each duration of the results.
	 * @param results
	 * @param addLines
	 * @param analysisNames
	 * @param dataName
	 * @param dataUnits
	 * @return the plot layout
	 */
	public static PlotLayout getPlotLayout(List<AnalysisResult> results, boolean addLines, List<String> analysisNames, String dataName, String dataUnits)
	{
		PlotLayout playout = new PlotLayout();
		ViewportLayout vlayout = playout.addViewport();
		playout.setHasToolbar(false);
		List<DurationDataSet> durationDataList = null;

		String txt = SSPI18n.getI18n("VDA.Analytical.Axis.X1").getText();
		vlayout.setAxisLabel("X1",txt);

		boolean axisLabelSet = false;

		// Null or empty input gives a layout with one viewport and only the X1 label.
		if( results == null || results.size() == 0 )
		{
			return playout;
		}



		// Reset before any line properties are requested for this layout.
		DataTypeFactory.getFactory().reset();
		PairedDataContainer pdc;
		PairedDataSet pds;
		G2dLineProperties lineProps2;

		// Labels are prefixed with analysis names only when more than one result is plotted; then
		// analysisNames needs an entry at each result index.
		boolean useNames = false;
		if (results.size() > 1)
		{
			useNames = true;
		}

		for (int resultIndex = 0;  resultIndex < results.size(); ++resultIndex)
		{
			AnalysisResult result = results.get(resultIndex);
			if( result == null )
			{
				continue;
			}

			durationDataList = result.getDurationData();
			int cnt = durationDataList.size();

			SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();

			String dssFile = proj.getStudyDssFile();
			DSSIdentifier dssId = new DSSIdentifier(dssFile);

			DSSPathname dssPath = new DSSPathname();
			List<G2dLineProperties> props = new ArrayList<G2dLineProperties>();
			Color[] colors = G2dPanel.getFillColors();
			// Marker styles cycle through 1 to 4, so results 1 and 5 use the same "... Markers 2"
			// names.
			int idx = (resultIndex % 4) + 1;
			String lineName = "Volumes(1-183 day) Line Markers " + idx;
			String pointName = "Volumes(1-183 day) Point Markers " + idx;
			for( int i = 0; i < cnt; ++i )
			{
				props = new ArrayList<G2dLineProperties>();
				Color c = colors[i%colors.length];
				DurationDataSet dataSet = durationDataList.get(i);

				vlayout.setAxisLabel("Y1",txt);

				int duration = dataSet.getDuration();
				String pathname = dataSet.getPlotPositionPathname();

				dssId.setDSSPath(pathname);

				pdc = (PairedDataContainer) DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);

				// Durations whose plotting-position record is missing or has no curves are
				// skipped.
				if( pdc == null || pdc.numberCurves == 0 )
				{
					continue;
				}

				String name = SSPI18n.getI18n("VDA.Analytical.PlotPanel.DataLabel").format((Integer) duration);

				if (useNames)
				{
					for (int l=0; l<pdc.labels.length; l++)
					{
						// Each label becomes "<analysis name>: <duration label> <original label>".
						pdc.labels[l] = analysisNames.get(resultIndex) + ": " + name + " " + pdc.labels[l];
					}
				}
				else
				{
					for (int l=0; l<pdc.labels.length; l++)
					{
						pdc.labels[l] = name + " " + pdc.labels[l];
					}
				}

				pdc.location = "";
				pdc.other = "";
				pdc.version = "";
				pdc.date = "";

				// The container must hold at least four curves. Their order is fixed: observed,
				// historic, then the two outlier curves.
				PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[pdc.numberCurves];
				curveTypes[0] = PlottedCurveTypes.OBSERVED_DATA_POINTS;
				curveTypes[1] = PlottedCurveTypes.HISTORIC_DATA_POINTS;
				curveTypes[2] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
				curveTypes[3] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;

				pds = new SSPPairedDataSet(pdc,curveTypes);
				VolumeDurationAnalysis analysis = (VolumeDurationAnalysis)result.getAnalysis();
				// The historic and outlier curves are turned off when they hold no valid value.
				pds.setCurveDrawn(1,hasValidData(pdc.yOrdinates[1]));
				double[] yvals = pds.getYValues(2);
				pds.setCurveDrawn(2,isValid(yvals));
				yvals = pds.getYValues(3);
				pds.setCurveDrawn(3,isValid(yvals));
				// The property list follows curve order 0 to 3, one entry per curve.
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,pointName,true);
				props.add(lineProps2);
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,"Observed Events",true);
				props.add(lineProps2);
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,"High Outlier",true);
				props.add(lineProps2);
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,"Low Outlier",true);
				props.add(lineProps2);
				// On a result's last duration, an undrawn copy is added on X2 and Y1 only to bring
				// up the secondary return-period axis.
				if (i == cnt - 1)
				{
					PairedDataSet pds2 = new SSPPairedDataSet(pdc,curveTypes);
					// Don't draw any of the curves, this is just to make the axis change on the
					// second layer.
					for (int v=0; v<pds2.getCurveCount(); v++)
					{
						pds2.setCurveDrawn(v, false);
					}
					vlayout.addCurve("X2","Y1",pds2,props);
					vlayout.setAxisLabel("X2","Return Period");
					vlayout.setAxisName("X2","Return Period");
				}
				vlayout.addCurve("Y1",pds,props);

				// The user-statistics curve is preferred, with the sample curve as fallback.
				FrequencyCurve fc = dataSet.getUserStatsFrequencyCurve();

				if( fc == null )
				{
					fc = dataSet.getSampleFrequencyCurve();
				}
				if( !axisLabelSet )
				{
					if (fc != null)
					{
						txt = fc.getParameterLabel() + " in " + fc.getUnitsLabel();
						vlayout.setAxisLabel("Y1",txt);
						axisLabelSet = true;
					}
					else
					{
						txt = pdc.yparameter + " (%S)";
						vlayout.setAxisLabel("Y1",txt);
						axisLabelSet = true;
					}
				}

				// The frequency curve is drawn only when lines are requested and a curve was
				// found.
				if( fc != null && addLines )
				{
					if( !axisLabelSet )
					{
						String unitsLabel = fc.getUnitsLabel();
						String paramLabel= fc.getParameterLabel();
						Object[] args = new Object[]{paramLabel,unitsLabel};
						txt = SSPI18n.getI18n("VDA.Analytical.Axis.Y1").format(args);
						vlayout.setAxisLabel("Y1",txt);
					}
					pathname = fc.getPathname();
					dssId.setDSSPath(pathname);
					System.out.println("fillPanel:sample curve=" + pathname);


					System.out.println("fillPanel:");
					pdc = (PairedDataContainer) DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
					// A missing or empty curve record skips to the next duration.
					if( pdc == null || pdc.numberCurves <= 0 )
					{
						continue;
					}
					name = SSPI18n.getI18n("VDA.Analytical.PlotPanel.DataCurveLabel").format((Integer) duration);

					if (useNames)
					{
						pdc.labels[0] = analysisNames.get(resultIndex) + ": " + name;
					}
					else
					{
						pdc.labels[0] = "" + name;
					}
					pdc.location = "";
					pdc.other = "";
					pdc.version = "";
					pdc.date = "";

					// Three curves means computed plus two confidence limits. Four curves adds the
					// expected-probability curve at index 1. Other counts leave the types null.
					curveTypes = new PlottedCurveTypes[pdc.numberCurves];
					if( curveTypes.length == 3 )
					{
						curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
						curveTypes[1] = PlottedCurveTypes.CONFIDENCE_LIMITS;
						curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
					}
					else if( curveTypes.length == 4 )
					{
						curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
						curveTypes[1] = PlottedCurveTypes.EXPECTED_PROBABILITY_CURVE;
						curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
						curveTypes[3] = PlottedCurveTypes.CONFIDENCE_LIMITS;
					}
					pds = new SSPPairedDataSet(pdc, curveTypes);
					// Only the computed curve, at index 0, is drawn at first; the
					// expected-probability and confidence curves start hidden.
					for( int t = 1; t < curveTypes.length; ++t )
					{
						pds.setCurveDrawn(t, false);
					}


					props = new ArrayList<G2dLineProperties>();
					lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,lineName,true);
					props.add(lineProps2);


					if( curveTypes.length == 4 )
					{
						lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,"Expected Probability",true);
						props.add(lineProps2);
					}
					// Added twice so each confidence limit curve has its own entry, keeping the
					// list in curve order.
					lineProps2 = DataTypeFactory.getFactory().getLineProperties(pdc,"Confidence Limits",true);
					props.add(lineProps2);
					props.add(lineProps2);

					vlayout.addCurve("X1","Y1",pds,props);
				}
			}
		}
		return playout;
	}

	/**
	 * @param ds
	 * @return true if the array holds at least one valid value
	 */
	private static boolean hasValidData(double[] ds)
	{
		// Null gives false; otherwise true at the first value RMAConst accepts as valid.
		if( ds == null )
		{
			return false;
		}
		for( int i = 0; i < ds.length; ++i )
		{
			if( RMAConst.isValidValue(ds[i]) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param yvals
	 * @return true if the array is not empty and holds at least one valid value
	 */
	private static boolean isValid(double[] yvals)
	{
		// Null or empty gives false; otherwise true at the first valid value.
		if( yvals == null || yvals.length == 0 )
		{
			return false;
		}
		for( int i = 0; i < yvals.length; ++i )
		{
			if( RMAConst.isValidValue(yvals[i]) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * remembers the analysis if the object is a volume frequency analysis.
	 */
	public void fillPanel(NamedType dobj)
	{
		// Any other object clears the analysis, which hides the out-of-date label on the next
		// check.
		if( dobj instanceof VolumeFrequencyAnalysis )
		{
			_analysis = (VolumeFrequencyAnalysis)dobj;
		}
		else
		{
			_analysis = null;
		}
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * Nothing is saved; the label is refreshed and the save always succeeds.
	 */
	public boolean savePanel(NamedType dobj) {
		checkOutOfDate();
		return true;
	}


	/**
	 * shows the out of date label if the analysis or its data changed after the last compute.
	 */
	protected void checkOutOfDate()
	{
		// Without an analysis, a result or the result's analysis, the label is hidden.
		if (_analysis == null || _results == null || _results.getAnalysis() == null)
		{
			_outofDateLabel.setVisible(false);
			return;
		}
		// Takes the later of the analysis time and the data's DSS time, ignoring -1. For example,
		// analysis 100, data 150 and compute 120 give 150 > 120, so the label shows.
		long modTime = _analysis.getLastModifiedTime();
		Data data = _parent.getEditor().getDataSet();
		if( data != null )
		{
			long dataModTime = data.getDssLastModifiedTime();
			if( dataModTime != -1)
			{
				if( dataModTime > modTime ){
					modTime = dataModTime;
				}
			}
		}
		// The result's analysis must be a VolumeDurationAnalysis for this cast.
		long compTime = ((VolumeDurationAnalysis)_results.getAnalysis()).getComputeTime();
		_outofDateLabel.setVisible( modTime > compTime );
	}

	/**
	 * @see javax.swing.JComponent#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Rechecked on each show, so changes made while the tab was hidden update the label.
		if( visible )
		{
			checkOutOfDate();
		}
	}

}
