/*
 * Shows the results of a duration analysis in two sub-tabs, a table and a plot, with an
 * out-of-date label above them. fillPanel or fillResults stores the analysis and its result, hands
 * the result to the table panel and rebuilds the plot through getPlotLayout. getPlotLayout reads
 * each partition's interpolated and computed curves from DSS and sorts them into a probability
 * layout or a linear layout; fixPairedData trims their end points first. checkOutOfDate compares
 * the latest edit time with the time the result was computed. The panel also listens for sub-tab
 * changes, to enable printing, and for precision changes, which go to the table.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.geometry.Axis;
import hec.geometry.ProbabilityAxis;
import hec.geometry.WorldRect;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationCurve;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.Data;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.lang.RmaMath;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * Results "tab" for duration analysis. Contains sub tabs for tabulate results, plot results
 */
public class DurationAnalysisResultsTab extends AbstractHelpPanel implements ResultsDisplayListener, ChangeListener
{
	private String _tabname;
	private JTabbedPane _tabbedPane;
	private DurationAnalysisResultsTablePanel _tabulatePanel;
	private G2dPanel _plotPanel;
	private DurationAnalysisEditor _editor;
	/**
	 * Result last passed to fillResults; the plot, the popup plot, the axis fix-up and
	 * checkOutOfDate all read it.
	 */
	private AnalysisResult _results;

	/** Global property panel for results (significant digits for example) */
	private ResultsDisplay _resultsDisplay;
	
	/**
	 * Set only by fillPanel, so it stays null if fillResults is called directly, and
	 * checkOutOfDate then hides the label.
	 */
	private DurationAnalysis _analysis;
	
	private JLabel _outofDateLabel;
	
	/** Constructor */
	public DurationAnalysisResultsTab( DurationAnalysisEditor editor)
	{
		super( new GridBagLayout( ) );
		_editor = editor;
		buildControls( );
		addListeners( );
	}

	/**
	 * Construct UI components
	 */
	private void buildControls( )
	{
		_tabname = SSPI18n.getI18n( "DA.Results.Tab.Title" ).getText();
		// The label starts hidden; checkOutOfDate alone decides when it shows.
		_outofDateLabel = SSPI18n.getI18n( "Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setVisible(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		// Row 0 has zero vertical weight, so the label keeps its height and the tabbed pane in row
		// 1 takes all extra space.
		add(_outofDateLabel, gbc);		
		_tabbedPane = new JTabbedPane();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		add(_tabbedPane, gbc);

		// create results tabulate panel
		createTabulatePanel( );

		// create results plot panel
		createPlotPanel( );
		
		// A Swing component has only one parent, so adding the sub-panels to the tabbed pane moves
		// them out of this container, where their create methods first placed them.
		_tabbedPane.addTab( _tabulatePanel.getName( ), _tabulatePanel );
		_tabbedPane.addTab( _plotPanel.getName( ), _plotPanel );
	}

	/**
	 * Create results tabulate panel
	 */
	private void createTabulatePanel( )
	{
		_tabulatePanel = new DurationAnalysisResultsTablePanel( _editor );
		_tabulatePanel.setName( SSPI18n.getI18n( "DA.Results.Tabulate.Tab.Title" ).getText() );
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( _tabulatePanel, gbc );
	}

	/**
	 * Create results plot panel
	 */
	private void createPlotPanel( )
	{
		_plotPanel = new G2dPanel( )
		{
			// Builds a separate plot window with its own copy of the layout; the title depends on
			// whether the analysis uses the standard method or the bin method.
			protected G2dDialog createPopupPlot( )
			{
				SSPPlotWindow plotDialog = new SSPPlotWindow( );
	
				List<AnalysisResult> resultList = new ArrayList<AnalysisResult>( 1 );
				resultList.add( _results );
				hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)_results.getAnalysis();
				String title;
				if (analysis.getAnalysisMethod() == DurationAnalysisMethod.STANDARD)
				{
					title = SSPI18n.getI18n( "DA.Results.Plot.Tab.StandardPlotTitle").format( _analysis.getName() );
				}
				else
				{
					title = SSPI18n.getI18n( "DA.Results.Plot.Tab.BinPlotTitle" ).format( _analysis.getName() );
				}
				plotDialog.setTitle( title);
				DurationAnalysisMethod analyisMethod = analysis.getAnalysisMethod();
				PlotLayout[] layout = DurationAnalysisResultsTab.getPlotLayout(resultList);
				
				// The probability layout is preferred; the linear one is used only when no curve
				// was plotted on a probability scale.
				if (layout[0] != null)
				{
					plotDialog.getPlotpanel( ).buildComponents( layout[0] );
				}
				else
				{
					plotDialog.getPlotpanel( ).buildComponents( layout[1] );
				}
				
				fixPlotPanel(plotDialog.getPlotpanel());

				return plotDialog;
			}
		};
		
		_plotPanel.paintGfx();
		_plotPanel.setName( SSPI18n.getI18n( "DA.Results.Plot.Tab.Title").getText() );
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( _plotPanel, gbc );
	}

	/**
	 * Add listeners for various components
	 */
	public void addListeners( )
	{
		_tabbedPane.addChangeListener( this );
	}

	/**
	 * Sets the variable name shown in the tabulate panel
	 * @param  name variable name
	 */
	public void setVariableName( String name )
	{
		_tabulatePanel.setVariableName( name );
	}

	/**
	 * @return help ID of the selected sub tab, or null
	 */
	@Override
	protected String getHelpIDString( )
	{
		Component comp = _tabbedPane.getSelectedComponent( );
		// Help comes from the selected sub-tab, and only when that sub-tab is itself a help panel;
		// otherwise no ID is given.
		if ( comp instanceof AbstractHelpPanel ) {
			return ( (AbstractHelpPanel) comp ).getHelpIDString();
		}
		
		return null;
	}
	
	/**
	 * Fills the panel from a duration analysis, otherwise updates the percent table
	 */
	public void fillPanel( NamedType dobj )
	{
		// Any other object only refreshes the percent table, leaving the stored analysis and
		// results as they are.
		if ( dobj instanceof DurationAnalysis )
		{
			_analysis = (DurationAnalysis)dobj;
			AnalysisResult results = _analysis.getResults( );
			fillResults( results );
		}
		else
		{
			_tabulatePanel.updatePercentTable( );
		}
	}

	/** Returns the tab name */
	@Override
	public String getTabname( )
	{
		return _tabname;
	}

	/**
	 * Refreshes the out of date indicator
	 */
	public boolean savePanel( NamedType dobj )
	{
		// Nothing is written to dobj and true is always returned; saving only refreshes the
		// out-of-date label.
		checkOutOfDate();
		return true;
	}

	/**
	 * Return duration analysis editor
	 * @return the editor
	 */
	public DurationAnalysisEditor getEditor()
	{
		return _editor;
	}

	/**
	 * Fills the results
	 * 
	 * @param  result analysis result to show
	 */
	public void fillResults( AnalysisResult result )
	{
		// The flag set here is cleared in the finally block, so it is reset even when filling a
		// panel throws.
		setIgnoreModifiedEvents( true );

		try
		{
			if ( _resultsDisplay == null )
			{
				_resultsDisplay = ResultsDisplay.getInstance();
				// Removing before adding keeps this panel registered only once with the shared
				// display instance.
				_resultsDisplay.removeResultsDisplayListener( this );
				_resultsDisplay.addResultsDisplayListener( this );
			}

			_results = result;
			_tabulatePanel.fillResults(result);
			// need to update both panels.
			updatePlotPanel();

		}
		catch ( Exception e )
		{
			System.out.println("fillResults:Exception "  +e);
			e.printStackTrace();
		}
		finally
		{
			setIgnoreModifiedEvents( false );
		}
		
		// Runs after the finally block, so the label is updated even when filling failed.
		checkOutOfDate();
	}

	private void updatePlotPanel()
	{
		// With no result the list is empty, both layouts come back null, and the panel keeps the
		// components it already had.
		List<AnalysisResult> results = new ArrayList<AnalysisResult>(1);
		if (_results != null)
		{
			results.add(_results);
		}
		PlotLayout[] layouts = getPlotLayout( results );
		// The panel is hidden while its components are rebuilt, then shown again at the end.
		_plotPanel.setVisible(false);
		if (layouts[0] != null)
		{
			// The embedded plot has no toolbar; the popup window built in createPopupPlot keeps
			// its own.
			layouts[0].setHasToolbar( false );
			_plotPanel.buildComponents( layouts[0] );
		}
		else if (layouts[1] != null)
		{
			layouts[1].setHasToolbar( false );
			_plotPanel.buildComponents( layouts[1] );
		}
		
		fixPlotPanel(_plotPanel);
		
		_plotPanel.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
		
		_plotPanel.setVisible(true);
	}


	private void fixPlotPanel( G2dPanel plotPanel )
	{
		Viewport[] viewports = plotPanel.getViewports();
		if ( viewports != null && viewports.length > 0 && _results != null)
		{
			// change the left axis label to format <parameter> in <units>
			Axis axis = plotPanel.getViewportAxis( viewports[0], 2 );
			hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)_results.getAnalysis();
			List<DurationDataPartition> partitions= analysis.getPartitionList();
			DurationDataPartition partition = partitions.get(0);
			axis.setLabel( partition.getParameterLabel() + " in "+partition.getUnitsLabel());
			
			// convert the fractional labels of the bottom probability axis to percent
			Axis xaxis = plotPanel.getViewportAxis( viewports[0], 0 );
			if ((Object)xaxis instanceof ProbabilityAxis)
			{
				ProbabilityAxis paxis = (ProbabilityAxis)(Object)xaxis;
				double[] values = paxis.getProbabilityAxisValues();
				String[] labels = paxis.getProbabilityAxisLabels();
				// Labels are scaled until the first value above 1.0, which is taken as already
				// being a percent; for example "0.5" becomes "50.0".
				for ( int i = 0; i < labels.length; i++ )
				{
					double labelValue = RMAIO.parseDouble( labels[ i ] );
					if ( labelValue > 1.0 )
					{
						break;
					}
					labelValue = labelValue * 100;
					labels[ i ] = String.valueOf(labelValue);
				}
				paxis.setProbabilityAxisArrays( labels, values, .00001, .999999 );
			}
		}
	}

	/**
	 * Builds the plot layouts for the given results
	 * @param resultsList results to plot
	 * @return probability layout at index 0 and linear layout at index 1, null where there is no data
	 */
	public static PlotLayout[] getPlotLayout( List<AnalysisResult> resultsList )
	{
		// Requires the current project to be an SSPProject. Each curve is read from the DSS file
		// that it names.
		SSPProject proj = (SSPProject) Project.getCurrentProject();

		// Both layouts share the same X label; only the axis type differs, so each curve goes to
		// the layout that matches its X scale.
		PlotLayout linearPl = new PlotLayout();
		PlotLayout probabilityPl = new PlotLayout();
		ViewportLayout linearViewport = linearPl.addViewport();
		ViewportLayout probabilityViewport = probabilityPl.addViewport();
		linearViewport.setAxisLabel( "X1", "Percent of Time Exceeded" );
		linearViewport.setAxisName( "X1", "linear" );
		probabilityViewport.setAxisLabel( "X1", "Percent of Time Exceeded" );
		probabilityViewport.setAxisName( "X1", "probability" );

		// save the plot names of the dataset we will show
		StringBuilder probNames =new StringBuilder();
		StringBuilder linearNames = new StringBuilder();
		
		linearViewport.setAxisType( "X1", "Linear");
		probabilityViewport.setAxisType( "X1", "Probability" );

		int size = resultsList.size();
		for ( int resultIndex = 0; resultIndex < size; resultIndex++ )
		{
			AnalysisResult results = resultsList.get( resultIndex );
			if ( results != null )
			{
				hec2.gfa.model.DurationAnalysis analysis = (hec2.gfa.model.DurationAnalysis)results.getAnalysis();
				DurationAnalysisMethod method = analysis.getAnalysisMethod();

				DurationPeriod duration = analysis.getDurationPeriod();

				List<Integer> indices = new ArrayList<Integer>();
				
				List<DurationDataPartition> partitionList = analysis.getPartitionList();
				List<double[]> existingCurves = new ArrayList<double[]>();
				List<G2dLineProperties> linePropList = new ArrayList<G2dLineProperties>();
				DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile());
				for ( int i = 0; i < partitionList.size(); i++ )
				{
					// Line names cycle through four suffixes: partition 0 gets 1, partition 3 gets
					// 4, and partition 5 gets 2 again. The name selects the line properties.
					int idx = i % 4;
					idx++;
					String lineName = "Interpolated Duration Curve" + idx;
					DurationDataPartition partition = partitionList.get(i);
					DurationCurve idc = partition.getInterpolatedDurationCurve();
					if (idc != null)
					{
						lineName = "Interpolated Duration Curve" + idx;
						dssId.setFileName( idc.getDssFileName() );
						dssId.setDSSPath( idc.getPathname() );
						// A curve whose record cannot be read from the DSS file it was written to
						// is left off the plot.
						PairedDataContainer ipdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
						if (ipdc != null)
						{
							G2dLineProperties lineProps = DataTypeFactory.getFactory().getLineProperties(ipdc, lineName, true);
							
							// The location part carries the analysis name only when several
							// results are plotted together; with one result it is left blank.
							if (resultsList.size() > 1)
							{
								ipdc.location = analysis.getName();
							}
							else
							{
								ipdc.location = "";
							}
							
							// Annual analyses have one partition name to spare, so the version
							// part is blank; other periods show the partition's display name.
							if (duration == DurationPeriod.ANNUAL)
							{
								ipdc.version = "";
							}
							else
							{
								ipdc.version = partition.getDisplayName();
							}
							
							ipdc.date="";
							ipdc.other="";
							
							ViewportLayout viewport;
							if (idc.getXAxisScale() == AxisScaleType.NORMAL_PROBABILITY)
							{
								// Probability-scale curves are trimmed and clamped first; linear
								// ones only get their X type set to percent.
								fixPairedData(ipdc);
								viewport = probabilityViewport;
							}
							else
							{
								ipdc.xtype = "Percent";
								viewport = linearViewport;
							}
							
							// Once any curve sets a log Y axis on a viewport, it stays log for
							// every curve added to that viewport later.
							if (idc.getYAxisScale() == AxisScaleType.LOGARITHMIC)
							{
								viewport.setAxisType("Y1", "Log");
							}
							
							SSPPairedDataSet data = new SSPPairedDataSet(ipdc, PlottedCurveTypes.INTERPOLATED_DURATION_CURVE);
							WorldRect bounds = data.getBounds();
							
							viewport.addCurve( "Y1", data, lineProps );
						}
					}
					
					
					DurationCurve computed = partition.getComputedDurationCurve();
					if ( computed != null )
					{
						lineName = "Computed Duration Curve" + idx;
						dssId.setFileName( computed.getDssFileName() );
						dssId.setDSSPath( computed.getPathname() );
						PairedDataContainer computedPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
						if (computedPdc != null)
						{
							if (resultsList.size() > 1)
							{
								computedPdc.location = analysis.getName();
							}
							else
							{
								computedPdc.location = "";
							}
							
							if (duration == DurationPeriod.ANNUAL)
							{
								computedPdc.version = "";
							}
							else
							{
								computedPdc.version = partition.getDisplayName();
							}
							
							computedPdc.date="";
							computedPdc.other="";
							
							G2dLineProperties lineProps = DataTypeFactory.getFactory().getLineProperties(computedPdc, lineName, true);
							
							ViewportLayout viewport;
							if (computed.getXAxisScale() == AxisScaleType.NORMAL_PROBABILITY)
							{
								computedPdc.xtype = "PROB";
								
								fixPairedData(computedPdc);
								viewport = probabilityViewport;
								// Each analysis name is added to the title list once, comma
								// separated; for example, analyses A and B give "A, B".
								if (probNames.indexOf( analysis.getName() ) == -1 )
								{
									if (probNames.length() > 0)
									{
										probNames.append(", ");
									}
									probNames.append(analysis.getName());
								}
							}
							else
							{
								computedPdc.xtype = "Percent";
								viewport = linearViewport;
								if (linearNames.indexOf( analysis.getName() ) == -1 )
								{
									if (linearNames.length() > 0)
									{
										linearNames.append(", ");
									}
									linearNames.append(analysis.getName());
								}
							}
							
							
							
							SSPPairedDataSet data = new SSPPairedDataSet(computedPdc, PlottedCurveTypes.COMPUTED_DURATION_CURVE);
							WorldRect bounds = data.getBounds();
							if (RmaMath.equals(bounds.e, .999999, 1e-6))
							{
								bounds.e = .999999;
							}
							
							viewport.addCurve( "Y1", data, lineProps );
						}
					}
				}
			}
		}
		
		// Index 0 holds the probability layout and index 1 the linear layout; either is null when
		// it received no Y1 curve.
		PlotLayout[] layouts = new PlotLayout[2];
		if (probabilityViewport.hasY1Data( "X1" ))
		{
			String title = SSPI18n.getI18n("DurationAnalysis.Plot.Title").format( probNames );
			probabilityPl.setTitle( title );
			layouts[0] = probabilityPl;
		}
		if (linearViewport.hasY1Data( "X1" ))
		{
			String title = SSPI18n.getI18n("DurationAnalysis.Plot.Title").format( linearNames );
			linearPl.setTitle( title );
			layouts[1] = linearPl;
		}
		return layouts;
	}
	
	
	/**
	 * Trims and clamps the end points of the curve so it can be drawn on the probability scale.
	 * @param pdc paired data to adjust in place
	 */
	private static void fixPairedData( PairedDataContainer pdc)
	{
		// The X and Y arrays are replaced inside pdc, so the caller's container is changed in
		// place.
		double[] xvalues = pdc.xOrdinates;
		double[][] yvalues = pdc.yOrdinates;
		
		int len = xvalues.length;
		boolean removed100 = false;
		boolean removed0 = false;

		// The 100 end point is recorded before clamping, because clamping turns 100 into 99.9999.
		if (xvalues[0] == 100)
		{
			removed100 = true;
		}
		
		// clamp the x values to the range the probability axis can display
		for (int i = 0; i < xvalues.length; i++)
		{
			if ( xvalues[i] > 99.9999 )
				xvalues[i] = 99.9999;
			if ( xvalues[i] < 0.000287 )
				xvalues[i] = 0.000287;
		}
		
		for ( int i = xvalues.length - 1; i >= 0 && xvalues[i] == 0.0; i-- )
		{
			len--;
			removed0 = true;
		}

		int start = 0;
		// Dropping a leading 100 moves the copy window one place right: x = [100, 50, 10] becomes
		// [50, 10].
		if (removed100)
		{
			start = 1;
			len--;
		}
		
		// fast exit
		if ( !removed100 && !removed0 )
		{
			// When nothing is trimmed here, fixPairedData2 gets the values that are already
			// clamped.
			fixPairedData2( pdc );
			return;
		}
		
		// copy the subset
		double[] newXArray = new double[len];
		System.arraycopy(xvalues, start, newXArray, 0, len);
		pdc.xOrdinates = newXArray;
		
		// Each Y row is cut to the same window as the X values, so all rows keep the same length
		// as numberOrdinates.
		for (int i = 0; i < yvalues.length; i++)
		{
			double[] newYArray = new double[len];
			System.arraycopy(yvalues[i], start, newYArray, 0, len);
			yvalues[i] = newYArray;
		}
		pdc.numberOrdinates = len;
	}
	
	/**
	 * Handles curves in ascending X order. A final 100 is dropped, and so are any leading zeros;
	 * for example, x = [0, 0, 40, 100] gives start 2 and len 1, leaving [40].
	 */
	private static void fixPairedData2( PairedDataContainer pdc )
	{
		double[] xvalues = pdc.xOrdinates;
		double[][] yvalues = pdc.yOrdinates;
		
		int len = xvalues.length;
		boolean removed100 = false;
		boolean removed0 = false;

		if (xvalues[len-1] == 100)
		{
			removed100 = true;
			len--;
		}
		
		int start = 0;
		for (int i = 0; i < xvalues.length && xvalues[i] == 0.0; i++)
		{
			start += 1;
			len--;
			removed0 = true;
		}

		// fast exit
		if ( !removed100 && !removed0 )
		{
			return;
		}
		
		// copy the subset
		double[] newXArray = new double[len];
		System.arraycopy(xvalues, start, newXArray, 0, len);
		pdc.xOrdinates = newXArray;
		
		for (int i = 0; i < yvalues.length; i++)
		{
			double[] newYArray = new double[len];
			System.arraycopy(yvalues[i], start, newYArray, 0, len);
			yvalues[i] = newYArray;
		}
		pdc.numberOrdinates = len;
	}
	/**
	 * Returns selected results tab
	 * @return tabulate tab  / plot tab
	 */
	public Component getSelectedTab( )
	{
		return _tabbedPane.getSelectedComponent( );
	}


	/**
	 * Passes the precision change on to the tabulate panel
	 */
	@Override
	public void resultsPrecisionChanged( ResultsPrecision obj )
	{
		_tabulatePanel.resultsPrecisionChanged(obj);
	}

	/**
	 * Prints the results table
	 */
	public void printTableAction()
	{
		_tabulatePanel.printTableAction();
	}

	/**
	 * Enables the print button when the tabulate tab is selected
	 */
	@Override
	public void stateChanged( ChangeEvent e )
	{
		// Print is enabled only while the editor shows this results tab and the table sub-tab is
		// selected within it.
		_editor.setPrintButtonEnabled( _editor.getSelectedTab( ) == _editor.getResultsTab( ) && 
									   _editor.getResultsTab( ).getSelectedTab( ) == _tabulatePanel );
	}
	
	protected void checkOutOfDate( )
	{
		// Without an analysis, a result, or an analysis behind the result, there is nothing to
		// compare, so the label is hidden.
		if (_analysis == null || _results == null || _results.getAnalysis() == null)
		{
			_outofDateLabel.setVisible(false);
			return;
		}
		
		long modTime = _analysis.getLastModifiedTime();
		Data data = getEditor().getDataSet();
		if ( data != null )
		{
			long dataModTime = data.getDssLastModifiedTime();
			// A data time of -1 is ignored. Otherwise the later of the analysis edit time and the
			// DSS data time counts.
			if ( dataModTime != -1 && dataModTime > modTime)
			{
				modTime = dataModTime;
			}
		}
		
		long compTime = ((hec2.gfa.model.DurationAnalysis)_results.getAnalysis()).getAnalysisTime();
		// For example, if the analysis was edited at 2000, the data at 3000 and the result
		// computed at 2500, the label shows.
		_outofDateLabel.setVisible(modTime > compTime);
	}
	
	@Override
	public void setVisible(boolean value)
	{
		super.setVisible(value);
		// The check runs again each time the tab is shown, because the data or the analysis may
		// have changed meanwhile.
		if (value)
		{
			checkOutOfDate();
		}
	}

}
