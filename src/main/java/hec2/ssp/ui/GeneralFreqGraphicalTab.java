/*
 * Provides a Swing tab where a user enters data values against percent-exceedance ordinates in a
 * two-column table, sees them plotted with the results of a graphical frequency compute, and runs
 * that compute. fillPanel(NamedType) loads an analysis into the controls and rebuilds the table,
 * and then calls fillPanel(AnalysisResult) when results exist, which refills the table from paired
 * data read from the results' DSS file. getPlotLayout assembles the curves and vertical markers,
 * and fillPlot hands that layout to the plot panel on the event thread. A table-model listener
 * ties every table edit to updatePlot, so the code detaches that listener while it rewrites many
 * cells and re-attaches it in a finally block. savePanel and compute copy the table and the radio
 * and field settings back into the analysis.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.geometry.WorldRect;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.gfx2d.ViewportToolbar;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.ValuePair;
import hec.util.NumericComparator;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.GraphicalFrequencyCurve;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.Data;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.PlotProbLinesMgr;
import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import rma.lang.RmaMath;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.IntArray;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RmaDrawConst;

/**
 * Graphical tab for the general frequency analysis editor.
 */

public class GeneralFreqGraphicalTab
	extends AbstractHelpPanel
	implements ChangeListener {

	/**
	 * Plot shown in the tab; its viewports are rebuilt by fillPlot and by updatePlot when the
	 * table is empty.
	 */
	private G2dPanel _plotPanel;

	private LogTransDistInfoPanel _logPanel;

	/**
	 * Two column titles (percent, data value) shared by the table and its model.
	 */
	private String[] _headers;

	/**
	 * Table with exceedance percent in column 0 and data value in column 1; the model lets only
	 * column 1 be edited, and only while an analysis is loaded.
	 */
	private RmaJTable _freqTable;

	private String _tabname;

	/**
	 * Analysis that savePanel writes to when it is passed an object that is not a
	 * GeneralFrequencyAnalysis.
	 */
	private GeneralFrequencyAnalysis _freqAnalysis;

	/** the current analysis. */
	private GeneralFrequencyAnalysis _analysis;
	private GeneralFrequencyEditor _editor;
	/**
	 * Model behind _freqTable; storeData copies its rows into a PairedValues, with percent as x
	 * and value as y.
	 */
	private PairedValuesTableModel _freqTableModel;
	/**
	 * Data set of the table values, built by updatePlot with x scaled from percent to fraction;
	 * getPlotLayout checks its y values to decide whether the graphical points are plotted.
	 */
	private SSPPairedDataSet _pairedDataSet;
	/**
	 * Listener that redraws on each table change; removed during bulk table rewrites so the plot
	 * is redrawn once, not once per cell.
	 */
	private TableModelListener _freqTableModelListener;
	/**
	 * Plotting-position data set from the last getPlotLayout call that had results; while
	 * non-null, fixPlotLegend takes the Y-axis label from it or from _computedFrequencyCurve.
	 */
	private PairedDataSet _computePds2;
	/** the current results of the current analysis. */
	private AnalysisResult _results;
	/**
	 * Parameter name at index 0 and units at index 1, joined with " in " for the Y1 axis label in
	 * getPlotLayout.
	 */
	private Object [] _paramNameAndUnits;
	/**
	 * Shown only while the loaded analysis has no results.
	 */
	private JLabel _noResultsLabel;
	/**
	 * Second data set built from the same table container; getPlotLayout adds it as the graphical
	 * points on the normal-probability axis.
	 */
	private SSPPairedDataSet _graphicalPairedDataSet;
	/**
	 * Sample frequency curve of the last loaded results; its parameter and units labels take
	 * priority for the Y-axis label.
	 */
	private FrequencyCurve _computedFrequencyCurve;
	
	/**
	 * Flow and stage radios share one button group; the choice sets the parameter id used by
	 * compute.
	 */
	private JRadioButton _flowRadio;
	private JRadioButton _stageRadio;
	/**
	 * Equivalent years of record, copied into the analysis and the compute input.
	 */
	private RmaJIntegerField _equivalentIntegerField;
	/**
	 * Axis-type radios live here; while this panel is disabled the radios do not replot and
	 * compute forces normal probability.
	 */
	private EnabledJPanel _axisTypePanel;
	private JRadioButton _normalAxisRadio;
	private JRadioButton _logAxisRadio;
	/** True if this is the first time the plot is updated. */
	private boolean _firstPlot = true;
	/** allow plot updates - true on initial load */
	private boolean _plotUpdatesAllowed = true;
	/**
	 * Constructor.
	 * @param editor The general frequency editor owning this tab.
	 */
	public GeneralFreqGraphicalTab(GeneralFrequencyEditor editor) {
        // The tab itself uses a GridBagLayout: plot and no-results label in column 0, controls in
        // column 1.
        super(new GridBagLayout());
        _editor = editor;
        // Controls must exist before listeners are attached, because addListeners dereferences the
        // table model, plot panel and radios.
        buildControls();
        addListeners();
	}
	
	private void buildControls() {
		_paramNameAndUnits = new Object[2];
        _tabname = SSPI18n.getI18n("GeneralFreqGraphicalTab.Title").getText();
        
        // Plot panel subclass that customises its popup window, its unit-system switch and the
        // viewports it creates.
        _plotPanel = new G2dPanel() {
		    protected G2dDialog createPopupPlot()
		    {
		      // The popup gets its own layout built from the current _results with the toolbar
		      // turned on, so it does not share components with the tab's plot.
		      SSPPlotWindow plotDialog = new SSPPlotWindow();
		      PlotLayout layout = getPlotLayout(_results);
		      layout.setToolbarOn();
		      plotDialog.getPlotpanel().buildComponents(layout);
		      fixPlotLegend(plotDialog.getPlotpanel());
		      plotDialog.setLocationRelativeTo(this);
		      if (_analysis != null) {
		    	  Object [] args = {_analysis.getName()};
		    	  String title = SSPI18n.getI18n("GeneralFreqGraphicalTab.Plot.Title").format(args);
		    	  plotDialog.setTitle(title);
		      }
		      addPopupWindow(plotDialog);
		      return plotDialog;
		    }
			/**
			 * Set the y axis to display English or SI units.
			 * @param unitSys MetricUnitsConstants.ENGLISH_UNIT_SYSTEM or MetricUnitsConstants.SI_UNIT_SYSTEM.
			 */
			public void setDisplayUnitsSystem( int unitSys) {
				// The panel is hidden while units change and data limits are recomputed, then
				// shown again, so the intermediate state is not painted.
				setVisible(false);
				super.setDisplayUnitsSystem(unitSys);
				resetAllDataLimits();
				setVisible(true);
			}
			/**
			 * Creates a viewport that registers no mouse listeners.
			 */
			protected Viewport createViewport() {
				// The empty addMouseListeners override means the viewport registers no mouse
				// handlers of its own; drag and drop still goes through the panel's transfer
				// handler.
				Viewport v = new Viewport(this) {
					/**
					 * Mouse listeners are not added.
					 */
					protected void addMouseListeners() {
					}
                }; 
                //Support drag 'n drop
                v.setTransferHandler(getTransferHandler());
                return v;
            }
		};
		_plotPanel.buildDefaultComponents();
		//Layout graphical panel
		GridBagConstraints gbc = new GridBagConstraints();
		// The plot sits in column 0, row 0 and takes all spare width and height.
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1.0; //whether or not column should grow
		gbc.weighty = 1.0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plotPanel, gbc);

		
		// The no-results label sits under the plot and only stretches horizontally.
		_noResultsLabel = SSPI18n.getI18n("GeneralFreqGraphicalTab.Label.NoResults").createJLabel();
		//Layout no compute label
		gbc.gridx = 0; //column
		gbc.gridy = 1; //row
		gbc.weightx = 0; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_noResultsLabel, gbc);

		JPanel rightPanel = new JPanel(new GridBagLayout());
		//Layout right panel
		gbc.gridx = 1; //column
		gbc.gridy = 0; //row
		// The right-hand column grows at half the rate of the plot column.
		gbc.weightx = .5; //whether or not column should grow
		gbc.weighty = 1.0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(rightPanel, gbc);

		_axisTypePanel = new EnabledJPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("GeneralFreqGraphicalTab.AxisTypePanel.Title").getText();
		_axisTypePanel.setBorder(BorderFactory.createTitledBorder(title));
		//Layout axis type panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 0; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		rightPanel.add(_axisTypePanel, gbc);
		
		_normalAxisRadio = SSPI18n.getI18n("GeneralFreqGraphicalTab.Radio.NormalAxis").createJRadioButton();
		// Normal probability is selected by default; fillPanel later clicks whichever axis type
		// the analysis stores.
		_normalAxisRadio.setSelected(true);
		//Layout normal axis type radio
		gbc = new GridBagConstraints();
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		_axisTypePanel.add(_normalAxisRadio, gbc);
		_normalAxisRadio.setSelected(true);

		_logAxisRadio = SSPI18n.getI18n("GeneralFreqGraphicalTab.Radio.LogAxis").createJRadioButton();
		//Layout log axis type radio
		gbc = new GridBagConstraints();
		gbc.gridx = 1; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		_axisTypePanel.add(_logAxisRadio, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_normalAxisRadio);
		bg.add(_logAxisRadio);
		
		JPanel dataTypePanel = new JPanel(new GridBagLayout());
		title = SSPI18n.getI18n("CC.Analysis.General.Tab.Data.Type").getText();
		dataTypePanel.setBorder(BorderFactory.createTitledBorder(title));
		//Layout data type panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0; //column
		gbc.gridy = 1; //row
		gbc.weightx = 0; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		rightPanel.add(dataTypePanel, gbc);

		_flowRadio = SSPI18n.getI18n("CC.Analysis.General.Tab.Flow").createJRadioButton();
		//Layout flow radio button
		gbc = new GridBagConstraints();
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		dataTypePanel.add(_flowRadio, gbc);
		// Flow is selected by default; fillPanel clicks the stored choice.
		_flowRadio.setSelected(true);
		
		_stageRadio = SSPI18n.getI18n("CC.Analysis.General.Tab.Stage").createJRadioButton();
		//Layout stage radio button
		gbc = new GridBagConstraints();
		gbc.gridx = 1; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		dataTypePanel.add(_stageRadio, gbc);

		bg = new ButtonGroup();
		bg.add(_flowRadio);
		bg.add(_stageRadio);

		//
		// Equivalent years of Record panel
		JPanel equivPanel = new JPanel(new GridBagLayout());
		//Layout equivalent panel
		gbc.gridx = 0; //column
		gbc.gridy = 2; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		rightPanel.add(equivPanel, gbc);

		JLabel label = SSPI18n.getI18n("CC.Analysis.Frequency.Equivalent").createJLabel(); 
		//Layout equivalent label components
		gbc = new GridBagConstraints();
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 0; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5550;
		equivPanel.add(label, gbc);

		// A 20-column integer field whose value is read by savePanel and compute.
		_equivalentIntegerField = new RmaJIntegerField();
		_equivalentIntegerField.setColumns(20);
		//Layout equivalent field components
		gbc = new GridBagConstraints();
		gbc.gridx = 1; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		equivPanel.add(_equivalentIntegerField, gbc);
		_equivalentIntegerField.setEnabled(true);
		
		_logPanel = new LogTransDistInfoPanel(false);
		//Layout log panel
		gbc.gridx = 0; //column
		gbc.gridy = 2; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 0; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		rightPanel.add(_logPanel, gbc);
		
		JPanel userDefCurvePanel = new JPanel(new GridBagLayout());
		title = SSPI18n.getI18n("GeneralFreqGraphicalTab.UserDefCurvePanel.Title").getText();
		userDefCurvePanel.setBorder(BorderFactory.createTitledBorder(title));
		//Layout user def curve panel
		gbc.gridx = 0; //column
		// Row 3 has weighty 1, so the table panel absorbs the remaining height of the right
		// column.
		gbc.gridy = 3; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 1; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		rightPanel.add(userDefCurvePanel, gbc);
		
		// Display table
		Object [] args = {_editor.getDataType(), _editor.getDataUnits()};
		_headers = new String[2];
		_headers[0] = SSPI18n.getI18n("GeneralFreqGraphicalTab.Header.Percent").getText();
		_headers[1] = SSPI18n.getI18n("GeneralFreqGraphicalTab.Header.DataValue").getText();
		// The preferred scroll viewport is fixed at 150 pixels wide and ten rows high; with
		// 16-pixel rows that is 160 pixels.
		_freqTable = new RmaJTable(this, _headers) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 150;
				d.height = 10 * getRowHeight();
				return d;
			}
		};
		_freqTableModel = new PairedValuesTableModel(_headers, new boolean[] {false, true, true}) {
			// Edits to column 1 are normalised: zero or negative input becomes an empty string, so
			// the cell shows blank; a positive value is stored as a ParamDouble tagged with the
			// flow parameter. For example, typing -5 leaves the cell empty, while 1200 stores
			// 1200.
			public void setValueAt(Object obj, int row, int col) {
				if (col == 1) {
					double d = RMAIO.parseDouble(obj);
					if(d <= 0) {
						obj = "";
					} else {
						obj = new ParamDouble(d, Parameter.PARAMID_FLOW, 1);
					}
				}
				super.setValueAt(obj, row, col);
			}
			// Columns 0 and 2 are never editable; column 1 is editable only while an analysis is
			// loaded, so an empty tab is read-only.
			public boolean isCellEditable(int row, int col) {
				if(col == 0 || col == 2 ){
					return false;
				}else if (_analysis != null) {
					return true;
				} else {
					return false;
				}
			}
		};
		// No automatic blank rows and no user add or remove: row count is set only by
		// updateFrequencyTable and fillPanel.
		_freqTableModel.setShouldAddBlankRows(false);
		_freqTable.setAddRemoveEnabled(false);
		_freqTable.setModel( _freqTableModel);
		// Column 0 is tagged as a percent parameter so its values are formatted as percentages.
		int [] params = new int[]{Parameter.PARAMID_PERCENT, -1};
		_freqTableModel.setColumnParameters(params);
		_freqTable.setPrecision(1);		
		_freqTable.setDoubleCellEditor(true);
		// The table follows the browser frame's display unit system at build time.
		_freqTable.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
		//Layout user def values table
		gbc.gridx = 0; //column
		gbc.gridy = 0; //row
		gbc.weightx = 1; //whether or not column should grow
		gbc.weighty = 1; //whether or not row should grow
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		userDefCurvePanel.add(_freqTable.getScrollPane(), gbc);

		// Headers
		TableColumnModel tcm = _freqTable.getColumnModel();
		// A groupable header lets one title span both columns.
		GroupableTableHeader header = new GroupableTableHeader(tcm);
		_freqTable.setTableHeader(header);

		String txt = SSPI18n.getI18n("GeneralFreqGraphicalTab.Header.FreqOrdinates").getText();
		ColumnGroup cg = new ColumnGroup(txt);
		cg.add(tcm.getColumn(0));
		cg.add(tcm.getColumn(1));
		header.addColumnGroup(cg);
	}
	
	private void addListeners() {
		// Every table-model event, including cell writes made by code, redraws the table curve
		// through updatePlot.
		_freqTableModelListener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updatePlot( _plotPanel);
			}
		};
        _freqTableModel.addTableModelListener(_freqTableModelListener);
		// Selection changes are only printed to standard output.
		_plotPanel.addObjectSelectionListener(new ObjectSelectionListener() {
			public void objectSelectionChanged(ObjectSelectionEvent e) {
				System.out.println("objectSelectionChanged:");
			}
		});
		// When the plot gains focus, a pending table edit is committed so the plot shows it.
		_plotPanel.addFocusListener(_plotFocusListener);
		
		// The axis radios rebuild the plot only when the axis panel is enabled and results exist;
		// updatePlot refreshes the table data sets and fillPlot rebuilds the layout for the chosen
		// axis.
		ActionListener axisTypeAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (_axisTypePanel.isEnabled() && _results != null) {
					updatePlot( _plotPanel);
					fillPlot( _results, _plotPanel);
				}
			}
		};
		_normalAxisRadio.addActionListener(axisTypeAL);
		_logAxisRadio.addActionListener(axisTypeAL);
		
		
	}
	public void updatePlot() {
		updatePlot(_plotPanel);
	}
	/**
	 * Call this method when ever the PairedValuesTableModel changes
	 */
	public void updatePlot( G2dPanel plotPanel)    {
		// Lets callers batch table changes without redrawing after each one.
		if (!_plotUpdatesAllowed)
			return;
		PairedValues pv = new PairedValues();
		// Copies the current table rows into pv as percent/value pairs.
		_freqTableModel.storeData(pv);
		// Build paired data sets holding the data of the _freqTableModel
		// to feed to the plot panel.
		PairedDataContainer pdc = null;
		// If no container can be built from the table, an empty one with a single label slot is
		// used so the labels[0] write below has an index.
		try {
			pdc = pv.getPairedDataContainer();
		} catch (Exception e) {
			pdc = new PairedDataContainer();
			pdc.labels = new String[1];
			pdc.numberCurves = 0;
		}
		// The x values are tagged as probabilities in percent units.
		pdc.xtype = "PROB";
		pdc.xparameter = "percent";
		pdc.xunits  = "percent";
		PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[1];
		if(curveTypes.length > 0) {
			curveTypes[0] = PlottedCurveTypes.EXPECTED_PROBABILITY_CURVE;
		}
		pdc.labels[0] = "";
		
		// Both data sets are created once and refilled afterwards, so later layouts reuse the same
		// objects.
		if (_pairedDataSet == null) {
			_pairedDataSet = new GfaPairedDataSet( pdc, curveTypes);
			_pairedDataSet.setName("User Entered Curve");
		} else {
			_pairedDataSet.setData( pdc);
			_pairedDataSet.setCurveTypes( curveTypes);
		}
		_pairedDataSet.setCurveDrawn(1, false);
		// The actual exceedance values are between 0 and 100
		if (pdc.numberCurves > 0) {
			for (int i = 0; i < _pairedDataSet.xdata.length; ++i) {
				_pairedDataSet.xdata[i] /= 100.;
			}
		}
		if (_graphicalPairedDataSet == null) {
			_graphicalPairedDataSet = new SSPPairedDataSet( pdc, curveTypes);
		} else {
			_graphicalPairedDataSet.setData( pdc);
			_graphicalPairedDataSet.setCurveTypes( curveTypes);
		}
		// Curve 0 of the graphical set is not drawn here; getPlotLayout decides whether it is
		// added.
		_graphicalPairedDataSet.setCurveDrawn(0, false);
		_graphicalPairedDataSet.setName("Graphical Fit Curve");
		_pairedDataSet.setXParameterId(Parameter.PARAMID_PERCENT);

		// With no curves, the panel gets a bare layout of one viewport with a toolbar and no
		// legend, so an empty table still shows axes.
		if (pdc.numberCurves == 0) {
			// Default 1 viewport and 1 Y axis.
			PlotLayout pl = new PlotLayout();
			pl.addViewport();
			pl.setHasLegend(false);
			pl.setHasToolbar(true);
			plotPanel.buildComponents(pl);
		}
		// Both helpers queue work on the event thread, so the label and x-range changes land after
		// this paint call.
		fixPlotLegend(plotPanel);
		updatePlotMinMax(plotPanel);
		plotPanel.paintGfx();
	}

	@Override
	protected String getHelpIDString() {
		return SSPI18n.getI18n("GeneralFreqGraphicalTab.HelpID").getText();
	}

	/**
	 * Fills the tab from a general frequency analysis.
	 * @param dobj The analysis to view.
	 */
	public void fillPanel( NamedType dobj) {
		// Anything other than a general frequency analysis clears the analysis and results and
		// leaves the controls as they are.
		if (!(dobj instanceof GeneralFrequencyAnalysis)) {
			_analysis = null;
			_results = null;
			return;
		}
		_analysis = (GeneralFrequencyAnalysis)dobj;
		_analysis.getDataSet();
		_analysis.getFrequencyAnalysisInput();
		
		// The equivalent years are restored from the analysis before the table is rebuilt.
		_equivalentIntegerField.setValue(_analysis.getGraphicalEquivalentYearsOfRecord());
		boolean flow = _analysis.isGraphicalFlow();
		// doClick fires the buttons' action handling, so the button group selection changes as if
		// the user clicked.
		if (flow) {
			_flowRadio.doClick();
		} else {
			_stageRadio.doClick();
		}
		// The table is rebuilt from the options-tab ordinates before results are loaded, because
		// fillPanel(AnalysisResult) may replace its rows.
		updateFrequencyTable();
		// Without results, the plot is built from the table alone and the no-results label is
		// shown.
		if (!_analysis.hasResults()) {
			_results = null;
			fillPlot( null, _plotPanel);
			_noResultsLabel.setVisible( true);
		} else {
			 _results = _analysis.getResults();
			fillPanel( _results);
			_noResultsLabel.setVisible( false);
		}
		// The axis radio is clicked last, with zero press delay; its action listener replots only
		// if the axis panel is enabled and _results is set.
		AxisScaleType axisType = _analysis.getGraphicalProbabilityAxisType();
		if (axisType == AxisScaleType.LOG_PROBABILITY) {
			_logAxisRadio.doClick(0);
		} else {
			_normalAxisRadio.doClick(0);
		}
	}
	
	
	protected void updateFrequencyTable(){
		// Ordinates are the exceedance percents chosen on the options tab.
		double[] dv = _editor.getOptionsTab().getFrequencyOrdinates();

		double[] exceedanceValues = getExceedance();
		// If the table's percent column already matches those ordinates within 0.001, the table is
		// left alone; for example 1.0 and 1.0004 count as equal.
		if(RMAIO.compareArrays(dv, exceedanceValues, 0.001)) {
			return;		
		}
		// The listener is detached so each cell write does not redraw; the finally block
		// re-attaches it and redraws once, even after an early return.
		_freqTableModel.removeTableModelListener(_freqTableModelListener);
		try{
			// User values are read before deleteCells clears the table.
			double[] userValues = getOrdinates();
			_freqTable.deleteCells();
			// Sources are tried in order: existing table values if any is valid, then the
			// analysis's saved user curve, then the bare ordinates.
			if(isValid(userValues)) {
				if (dv.length > _freqTable.getRowCount()) {
					_freqTable.appendRows(dv.length - _freqTable.getRowCount());
				}
				//match the values
				for(int i = 0; i < dv.length; ++i) {
					boolean found = false;
					for (int j = 0; j < exceedanceValues.length; j++) {
						if (RMAIO.compareTo(dv[i], exceedanceValues[j], 0.001) == 0) {
							ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
							_freqTable.setValueAt(pd, i, 0);
							pd = new ParamDouble(userValues[j], Parameter.PARAMID_FLOW, 1);
							_freqTable.setValueAt(pd, i, 1);
							found = true;
							break;
						}
					}
					// add the exceedance value without the data value
					if (!found) {
						ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
						_freqTable.setValueAt(pd, i, 0);
						pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_FLOW, 1);
					}
				}
				
				updateTableHeader ( null);
				return;
			}
			// With no valid table values, the curve saved in the analysis is used.
			PairedValues curve = _analysis.getUserFrequencyCurve();
			// With no saved pairs either, the table gets one row per ordinate with the value
			// column left blank.
			if( curve == null || curve.getPairCount() == 0) {
				if (dv != null) {
					_freqTable.appendRows(dv.length);
					
					for( int i = 0; i < dv.length; ++i) {
						ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
						_freqTable.setValueAt(pd, i, 0);
					}
				}
				updateTableHeader ( null);
				return;
			}
			
			// The saved curve is copied pair by pair, so its percents replace the options-tab
			// ordinates.
			_freqTable.appendRows(curve.getPairCount());			
			for( int i = 0; i < curve.getPairCount(); ++i) {
				ValuePair vp = curve.getValuePair(i);
				ParamDouble pd = new ParamDouble(vp.xval, Parameter.PARAMID_FLOW, 1);
				_freqTable.setValueAt(pd, i, 0);
				pd = new ParamDouble(vp.yval, Parameter.PARAMID_FLOW, 1);
				_freqTable.setValueAt(pd, i, 1);
			}
			updateTableHeader ( null);
		}finally{
			_freqTableModel.addTableModelListener(_freqTableModelListener);
			updatePlot(_plotPanel);
		}
	}

	/**
	 * Edits the values of a panel.
	 * @param results The analysis results to view.
	 */
	private void fillPanel( AnalysisResult results) {
		// The listener stays detached while rows are replaced and is re-attached in the finally
		// block.
		_freqTableModel.removeTableModelListener(_freqTableModelListener);
		// With null results, the listener is re-attached at once and the plot is redrawn from the
		// table.
		if( results == null) {
			_freqTableModel.addTableModelListener(_freqTableModelListener);
			updatePlot( _plotPanel);
			return;
		}
		DataSet dataset = results.getDataSet();
		FrequencyCurve computedCurve = dataset.getSampleFrequencyCurve();
		// Kept for fixPlotLegend, which uses this curve's parameter and units labels for the Y
		// axis.
		_computedFrequencyCurve = computedCurve;
		String dssFile = dataset.getDssFileName();
		DSSPairedDataContainer pdc = null;
		GraphicalFrequencyCurve curve = dataset.getInterpolatedFrequencyCurve();
		double [] frequency = null;
		PairedValues filePd = _analysis.getUserFrequencyCurve();
		if (curve != null) {
			frequency = curve.getFrequencies();
		}
		try {
			// The user-specified curve is preferred and the interpolated curve is the fallback;
			// whichever is chosen is read from the data set's DSS file by pathname.
			FrequencyCurve graphicalCurve = results.getUserSpecifiedFrequencyCurve();
			DSSPairedDataContainer graphicalData = null;
			if (graphicalCurve == null) {
				graphicalCurve = results.getInterpolatedFrequencyCurve();
			}
			if (graphicalCurve != null) {
				DSSIdentifier dssId = new DSSIdentifier(dssFile, graphicalCurve.getPathname());
				graphicalData = 
					DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
			}

			PairedValues pv = new PairedValues();
			pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
			pv.setParamXId(Parameter.PARAMID_PERCENT);
			IntArray badValues = new IntArray();
			boolean useFileData = false;
			if(graphicalData != null) {
				// The saved user curve supplies the y values only when its x array equals the DSS
				// x data exactly; Arrays.equals has no tolerance, so 10.0 and 10.00001 do not
				// match.
				if (filePd != null && Arrays.equals(filePd.getXArray(),graphicalData.xdata.array)) {
					useFileData = true;
				}
				// The table is cleared only once DSS data is available to replace it.
				_freqTable.deleteCells();
				int units = _analysis.getProject().getUnitSystem();
				pv.setUnitSystem(units);
				doubleArrayContainer xdata = graphicalData.xdata;
				doubleArrayContainer ydata = null;
				doubleArrayContainer obsData = null;
				// The first DSS curve supplies the y values unless the saved curve matched; if no
				// y source exists, every found row gets 0.
				if (graphicalData != null && !useFileData) {
					ydata = (doubleArrayContainer)graphicalData.ydata.get(0);
				} else if (filePd != null) {
					ydata = new doubleArrayContainer(filePd.getYArray());
				}
				Vector userYdata = null;
				// The y parameter id is taken from the DSS units string and stays unset when no
				// parameter matches.
				Parameter param = Parameter.getParameterForUnitsString( graphicalData.yunits);
				if (param != null) {
					pv.setParamYId(param.getParameterId());
				}
				String[] curveLabels = new String[2];
				curveLabels[0] = (String)graphicalData.labels.get(0);
				curveLabels[1] = "Observed";
				pv.setCurveLabel((String)graphicalData.labels.get(0));

				// The interpolated curve is read separately, and its first y curve is taken only
				// when it has more than one.
				FrequencyCurve interpCurve =  dataset.getInterpolatedFrequencyCurve();
				DSSPairedDataContainer interpPdc = null;
				if (interpCurve != null) {
					String dssPath = interpCurve.getPathname();
					DSSIdentifier dssId = new DSSIdentifier(dssFile, dssPath);
					interpPdc = DssFileManagerImpl.getDssFileManager().readPDContainer(dssId);
					if (interpPdc != null) {
						if (interpPdc.ydata.size() > 1) {
							obsData = (doubleArrayContainer)interpPdc.ydata.get(0);
						}
					}
				}

				// A tolerance-based TreeSet merges the options ordinates with the DSS x values, so
				// values within 0.0001 count once, in comparator order; for example 1, 10, 50 and
				// 10, 50, 90 give 1, 10, 50, 90.
				TreeSet set = new TreeSet(new NumericComparator(0.0001));
				double[] dv = _editor.getOptionsTab().getFrequencyOrdinates();
				for(int i = 0; i < dv.length; ++i) {
					set.add(dv[i]);
				}
				for (int x = 0; x < xdata.length; ++x) {
					set.add(xdata.array[x]);
				}
				Double[] xvalues = new Double[set.size()];
				set.toArray(xvalues);
				
				// For each merged percent, the matching DSS index is found. With no match, the
				// pair (x, 0) is added and the row is flagged. With a match, y is taken from the
				// same index, or 0 past the end of the y array; an invalid y becomes 0 and is also
				// flagged.
				for (int x = 0; x < xvalues.length; ++x) {
					int row = -1;
					for (int v = 0; v < xdata.length; ++v) {
						if(RmaMath.equals(xdata.array[v], xvalues[x].doubleValue(), .0001)) {
							row = v;
							break;
						}
					}
					double yrow;
					if (row == -1) {
						badValues.add(x);
						pv.addPair(xvalues[x], 0.);
						continue;
					} else {
						if (ydata == null) {
							yrow = 0;
						} else {
							if (row < ydata.array.length) {
								yrow = ydata.array[row];
							} else {
								yrow = 0;	
							}
						}
						if (!RMAConst.isValidValue(yrow)) {
							yrow = 0;
							// This records the table row x.
							badValues.add(x);
						}
						pv.addPair(xvalues[x], yrow);	
					}
				}
			}
			// The pairs become the table rows, the last row is removed, and flagged rows get an
			// empty value so they show blank instead of 0.
			if(pv.getPairCount() > 0) {
				_freqTableModel.setPairedValues(pv);
				_freqTable.removeLastRow();
				for(int b = 0; b < badValues.size(); ++b) {
					_freqTable.setValueAt("", badValues.get(b), 1);								
				}
			}
		} catch ( Exception e) {
			System.out.println("fillPanel:Exception " + e);
			e.printStackTrace ();
		} finally {
			_freqTableModel.addTableModelListener(_freqTableModelListener);
		}
		// updatePlot refreshes the table data sets before fillPlot builds a layout that adds them.
		updatePlot( _plotPanel);
		fillPlot( results, _plotPanel);
    }
	
	private void updateTableHeader ( FrequencyCurve computedCurve) {
	}


	public void fillPlot( AnalysisResult results, final G2dPanel plotPanel) {
		// The layout is built on the calling thread; if its first viewport has no Y1 data on X1,
		// the panel is left as it is.
		final PlotLayout layout = getPlotLayout( results);
		if (!((ViewportLayout) layout.getViewports().get(0)).hasY1Data("X1")) {
			return;
		}
		// Component building and tool setup are queued to run on the event thread.
		final Runnable doWork = new Runnable() {
			public void run() {
				plotPanel.buildComponents( layout);
				// The multi-point edit tool is added only once per toolbar.
				if( !hasPlotLineEditTool()) {
					ToolbarButtonProp bgstr = new ToolbarButtonProp();
					bgstr.up =		"Images/drawLine.gif";
					bgstr.down =	"Images/drawLine.gif";
					bgstr.over =	"Images/drawLine.gif";
					bgstr.on =		"Images/drawLine.gif";
					bgstr.adapter = "hec2.ssp.ui.PlotLineEditTool";
					bgstr.toolTipText = "Multi-point Edit";
					plotPanel.addTool( bgstr);
				}
				fixPlotLegend(plotPanel);
				updatePlotMinMax(plotPanel);
			}
		};
		EventQueue.invokeLater( doWork);
	}
	
	  private boolean hasPlotLineEditTool()
	  {
	    // The tool counts as present when the toolbar holds more than two buttons.
	    ViewportToolbar toolbar = _plotPanel.getViewportToolbar();
	    Vector buttons = toolbar.getButtonVector();

	    return (buttons.size() > 2);
	  }
	  
	public void fixPlotLegend( G2dPanel plotPanel)
	{
		Axis axis = null;
		// With plotting-position data, the legend is refreshed if that data has a glyph in the
		// first viewport, and the axis label comes from the sample curve's labels or else from
		// that data's y parameter and units.
		if (_computePds2 != null) {
			G2dGlyph glyph = null;
			if(plotPanel.getViewports().length>0){ 
				glyph = plotPanel.getViewports()[0].getGlyphForObject( _computePds2);
			}
			if( glyph != null) {
				plotPanel.getLegendPanel().refreshLegendItems();
			}
			Viewport[] viewports = plotPanel.getViewports();
			if (viewports.length > 0) {
			 	axis = plotPanel.getViewportAxis( viewports[0], 2);
				if (_computedFrequencyCurve != null) {
					axis.setLabel(_computedFrequencyCurve.getParameterLabel() + 
							" in " + _computedFrequencyCurve.getUnitsLabel());
				} else {
					axis.setLabel(_computePds2._pairedData.yparameter + " in " + _computePds2._pairedData.yunits);
				}
			}
		} else {
			// set the Y axis label from the options tab
			Viewport[] viewports = plotPanel.getViewports();
			if (viewports.length > 0) {
				GeneralFreqOptionsTab optionsTab = (GeneralFreqOptionsTab)_editor.getOptionsPanel();
				OutputLabels outputLabels = optionsTab.getOutputLabels();

				Data data = _editor.getSelectedData();
				String param = "";
				String units = "";
				if (data != null) {
					DataContainer dc = data.getDataContainer();
					if (dc instanceof TimeSeriesContainer) {
						param = ((TimeSeriesContainer)dc).parameter;
						units = ((TimeSeriesContainer)dc).units;
					}
				}
				if (outputLabels.useParameterLabel()) {
					param = outputLabels.getParameterLabel();
				}
				if (outputLabels.useUnitsLabel()) {
					units = outputLabels.getUnitsLabel();
				}

				axis = plotPanel.getViewportAxis( viewports[0], 2);
				axis.setLabel(param + " in " + units);
			}
		}
		
		// Minor grid lines are turned on in both directions of the first viewport.
		Viewport [] vps = plotPanel.getViewports();
		if( vps != null && vps.length > 0) {
			Viewport vp = vps[0];
			vp.setMinorGridXVisible(true);
			vp.setMinorGridYVisible(true);
		}
		// The final panel fix-up is queued so it runs after the components built above.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				VDAPlotPanel.fixPlotPanel(plotPanel);
			}
		});
	}
	
	private void updatePlotMinMax(final G2dPanel plotPanel) {
		// Queued on the event thread so it runs after any queued buildComponents call; fillPlot's
		// queued task calls this, so the range is applied to the new viewports.
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				Viewport [] viewports = plotPanel.getViewports();
				if (viewports.length == 0) {
					return;
				}
				SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
				// The x range comes from the project's probability lines: the first value times
				// 0.99999 becomes the axis maximum, and the last value divided by 10 becomes the
				// minimum. For example, values 0.99 … 0.002 give a maximum of 0.9899901 and a
				// minimum of 0.0002. At least one value is needed.
				PlotProbLinesMgr ppl = proj.createPlotProbLinesManager();
				Axis xAxis = plotPanel.getViewportAxis(viewports[0], 0);
				double[] values = ppl.getValues();
				double[] newValues = new double[values.length + 2];
				newValues[0] = values[0] * .99999;
				System.arraycopy(values, 0, newValues, 1, values.length);
				newValues[newValues.length - 1] = values[values.length - 1] / 10.;
				if (xAxis != null) {
					AxisProp axisProp = xAxis.getAxisProp();
					// Automatic scaling is switched off so the fixed range is not recomputed from
					// the data.
					axisProp.setAutomaticViewMin(false);
					axisProp.setAutomaticViewMax(false);
					axisProp.setAutomaticMax(false);
					axisProp.setAutomaticMin(false);
					axisProp.setMinScaleValue(newValues[newValues.length - 1]);
					axisProp.setMaxScaleValue(newValues[0]);	
					axisProp.setActualMinScaleValue(newValues[newValues.length - 1]);
					axisProp.setActualMaxScaleValue(newValues[0]);	
					xAxis.setAxisProp(axisProp);
					// Invalidate, lay out and paint so the new scale shows at once.
					plotPanel.invalidate();
					plotPanel.doLayout();
					plotPanel.paintGfx();
					plotPanel.repaint();
				}
			}
		});
	}
	public PlotLayout getPlotLayout() {
		// Returns null when no analysis is loaded.
		if (_analysis != null) {
			return getPlotLayout(_analysis.getResults());
		}
		return null;
	}
	public PlotLayout getPlotLayout( AnalysisResult results) {
		PlotLayout layout = new PlotLayout();
		// One viewport: X1 is labelled percent chance exceedance, and Y1 uses the stored parameter
		// name and units.
		ViewportLayout viewport = layout.addViewport();
		String x1Label = SSPI18n.getI18n("GeneralFreqGraphicalTab.Label.PercentChanceExceedance").getText();
		viewport.setAxisLabel("X1", x1Label);
		viewport.setAxisLabel("Y1", _paramNameAndUnits[0] + " in " + _paramNameAndUnits[1]);
		layout.setHasToolbar( true);
		if (_analysis != null) {
			String title = SSPI18n.getI18n("GeneralFreqGraphicalTab.Plot.Title").format(_analysis.getName());
			layout.setTitle(title);
		}
		// The log-axis radio decides which result curve and which plotting-position pathname are
		// read.
		boolean isLog = _logAxisRadio.isSelected();
		// Without results, only the table's points and vertical markers are plotted.
		if( results == null) {
			addMarkersFromTable( viewport);
			return layout;
		}
		DataSet dataSet = results.getDataSet();
		// plot interpolated computation from the dss file
		FrequencyCurve graphicalCurve = null;
		// The log axis prefers the user-specified log-scale curve and the normal axis the
		// user-specified curve; both fall back to the interpolated curve.
		if (isLog) {
			graphicalCurve = results.getUserSpecifiedLogScaleFrequencyCurve();
		} else {
			graphicalCurve = results.getUserSpecifiedFrequencyCurve();
		}
		if (graphicalCurve == null) {
			if (graphicalCurve == null) {		
				graphicalCurve = results.getInterpolatedFrequencyCurve();
			}
		}
		// If no curve is found, the plot falls back to the table, as when there are no results.
		if (graphicalCurve == null) {
			addMarkersFromTable( viewport);
			return layout;
		}
		DataTypeFactory.getFactory().reset();
		List<G2dLineProperties> props = new ArrayList<G2dLineProperties>(4);
		String pathname = graphicalCurve.getPathname();
		String fileName = dataSet.getDssFileName();
		DSSIdentifier dssId = new DSSIdentifier(fileName, pathname);
		PairedDataContainer graphicalPdc =
			DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		System.out.println("getPlotLayout:reading " + dssId);
		G2dLineProperties lineProps2;
		if ( graphicalPdc != null && graphicalPdc.numberCurves > 0) {
			PairedDataContainer dummyPdc = new PairedDataContainer();
			// A clone of the container goes into a separate data set with every curve hidden.
			graphicalPdc.clone(dummyPdc);
			PairedDataSet dummyPds = new PairedDataSet(dummyPdc);
			for (int l = 0; l < dummyPdc.numberCurves; ++l) {
				dummyPds.setCurveDrawn(l, false);
			}
			// The first curve is relabelled for the legend, and location and other are blanked.
			graphicalPdc.labels[0] = "User Curve";
			graphicalPdc.location = "";
			graphicalPdc.other = "";
			// The types assume the container holds the computed curve followed by two
			// confidence-limit curves.
			PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[graphicalPdc.numberCurves];
			curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
			curveTypes[1] = PlottedCurveTypes.CONFIDENCE_LIMITS;
			curveTypes[2] = PlottedCurveTypes.CONFIDENCE_LIMITS;
			PairedDataSet pds = new GfaPairedDataSet( graphicalPdc, curveTypes);
			pds.setName("");
			graphicalPdc.other = "";
			
			int labelCnt = 0;
			// Line properties are given in curve order: computed curve, then the same
			// confidence-limit style for both limit curves.
			lineProps2 = DataTypeFactory.getFactory().getLineProperties(graphicalPdc, "Computed Curve", true);
			props.add(lineProps2);

			lineProps2 = DataTypeFactory.getFactory().getLineProperties(graphicalPdc, "Confidence Limits", true);
			props.add(lineProps2);
			props.add(lineProps2.clone());
			// Any curve with no valid y value is hidden.
			for( int i = 0; i < graphicalPdc.numberCurves; ++i) {
				if(!isValid(graphicalPdc.yOrdinates[i])) {
					pds.setCurveDrawn(i, false);
				}
			}
			// The normal axis plots the curve against X2, labelled Return Period; the log axis
			// plots it against X1.
			String xAxis = "X2";
			if (isLog){
				xAxis = "X1";
			}
			viewport.addCurve( xAxis, "Y1", pds, props);
			if (!isLog) {
				viewport.setAxisLabel("X2", "Return Period");
				viewport.setAxisName("X2", "Return Period");
			}
		}
		
		// get plotting position curves
		String plotPositionPathname = null;
		// The log axis reads the all-event plotting positions and the normal axis the graphical
		// ones; dssId is reused with only its path changed.
		if (isLog) {
			plotPositionPathname = dataSet.getGraphicalAllEventPlotPositionPathname();
		} else {
			plotPositionPathname = dataSet.getGraphicalPlotPositionPathname();
		}
		dssId.setDSSPath(plotPositionPathname);
		System.out.println("getPlotLayout:reading " + dssId);
		PairedDataContainer plotPositionPdc =
			DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		PairedDataSet pds2 = null;
		if ( plotPositionPdc != null && plotPositionPdc.numberCurves > 0) {
			// Curve order is observed points, historic points, then outliers; a fourth curve, when
			// present, also gets the outlier type.
			PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[plotPositionPdc.numberCurves];
			curveTypes[0] = PlottedCurveTypes.OBSERVED_DATA_POINTS;
			curveTypes[1] = PlottedCurveTypes.HISTORIC_DATA_POINTS;
			curveTypes[2] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
			if(plotPositionPdc.numberCurves == 4){
				curveTypes[3] = PlottedCurveTypes.HIGH_AND_LOW_OUTLIERS;
			}
			_computePds2 = new SSPPairedDataSet( plotPositionPdc, curveTypes);
			_computePds2.setName("");
			
			props = new ArrayList<G2dLineProperties>();
			// Observed points are always drawn, and the other curves only when they hold at least
			// one valid value.
			_computePds2.setCurveDrawn(0, true);
			_computePds2.setCurveDrawn(1, isValid(_computePds2.getYValues(1)));
			_computePds2.setCurveDrawn(2, isValid(_computePds2.getYValues(2)));
			if(_computePds2.getCurveCount() == 4){
				_computePds2.setCurveDrawn(3, isValid(_computePds2.getYValues(3)));
			}
			// Line properties are set for the three- and four-curve cases. The low outlier
			// properties are added only when there is a fourth curve.
			if(plotPositionPdc.numberCurves == 3 || plotPositionPdc.numberCurves == 4){
				// The observed events take the factory style, and historic points get cyan symbols
				// with no connecting line.
				lineProps2 = DataTypeFactory.getFactory().getLineProperties(graphicalPdc, "Observed Events", true);
				props.add(lineProps2);
				
				lineProps2 = new G2dLineProperties();
				lineProps2._symbolType = 7;
				lineProps2._symbolSize = 5f;
				lineProps2._drawPoints = true;
				lineProps2._drawLine = false;
				lineProps2._fillColor = Color.CYAN;
				lineProps2._symbolType = 1;
				lineProps2._pointLineColor = Color.CYAN;
				lineProps2._pointFillColor = Color.CYAN;
				lineProps2._lineColor = Color.CYAN;
				props.add(lineProps2);

				lineProps2 = DataTypeFactory.getFactory().getLineProperties(graphicalPdc, "High Outlier", true);
				props.add(lineProps2);
				if(plotPositionPdc.numberCurves == 4){
					lineProps2 = DataTypeFactory.getFactory().getLineProperties(graphicalPdc, "Low Outlier", true);
					props.add(lineProps2);
				}
				lineProps2 = new G2dLineProperties();
				lineProps2._fillColor = Color.RED;
				lineProps2._pointLineColor = Color.RED;
				lineProps2._lineColor = Color.RED;
				lineProps2._lineStylePattern = RmaDrawConst.DASH_STYLE_PATTERN;
			}
			if(props.size() > 0) {
				// Curves are added only when line properties were built, which requires three or
				// four curves.
				viewport.addCurve( "Y1", _computePds2, props);				
			}
			if (!isLog) {
				// On the normal axis, if X2 has no data yet, an empty data set carrying the
				// plotting positions' axis metadata and bounds is added so the X2 axis still
				// appears.
				if (!viewport.hasY1Data("X2")) {
					PairedDataContainer emptyPdc = new PairedDataContainer();
					emptyPdc.xtype = plotPositionPdc.xtype;
					emptyPdc.xunits = plotPositionPdc.xunits;
					emptyPdc.xparameter = plotPositionPdc.xparameter;
					emptyPdc.ytype = plotPositionPdc.ytype;
					emptyPdc.yunits = plotPositionPdc.yunits;
					emptyPdc.yparameter = plotPositionPdc.yparameter;
					PairedDataSet emptyPds = new PairedDataSet(emptyPdc);
					emptyPds.bounds = _computePds2.getBounds();
					viewport.addCurve( "X2", "Y1", emptyPds, (G2dLineProperties)null);
				}		
			}
	
			// The log axis is reversed and labelled with average events per year; the normal axis
			// is labelled exceedance probability.
			if (isLog) {
				viewport.setAxisLabel("X1", "Average Number of Events Per Year");
				viewport.setAxisName("X1", "Average Number of Events Per Year");
				viewport.setAxisReversed("X1", true);
			} else {
				viewport.setAxisLabel("X1", "Exceedance Probability");
				viewport.setAxisName("X1", "Exceedance Probability");
			}
		}

		Color c = Color.MAGENTA;
		lineProps2 = new G2dLineProperties();
		lineProps2._fillColor = c;		
		lineProps2._pointLineColor = c;
		lineProps2._lineColor = c;
		lineProps2._pointFillColor = c;
		lineProps2._drawPoints = true;
		lineProps2._symbolSize -= 1f;
		lineProps2._symbolType = 1; 
		
		G2dLineProperties lineProps3 = new G2dLineProperties();
		// Dark red point style for the table's graphical points.
		c = Color.RED.darker();
		lineProps3._fillColor = c;
		lineProps3._pointLineColor = c;
		lineProps3._lineColor = c;
		lineProps3._pointFillColor = c;
		lineProps3._drawPoints = true;
		lineProps3._symbolSize -= 1f;
		
		lineProps3._symbolType = 0; 
		// Add the graphical points from the table 
		
		boolean addCurve = true;
		if (_pairedDataSet != null && _pairedDataSet.ydata != null) {
			for( int i = 0; i < _pairedDataSet.ydata.length; ++i) {
				if (_pairedDataSet.ydata[i].length == 0 && _pairedDataSet.ydata.length == 1) {
					addCurve = false;
					break;
				}
				for (int j = 0; j < _pairedDataSet.ydata[i].length; ++j) {
					if (_pairedDataSet.ydata[i][j] < 0) {
						addCurve = false;
						break;
					}
				}
			}
		}
		// The graphical points appear only on the normal-probability axis.
		if (addCurve && !isLog) {
			viewport.addCurve( "Y1", _graphicalPairedDataSet, lineProps3);
		}

		// add vertical lines
		if (graphicalPdc != null && graphicalPdc.numberOrdinates > 0) {
			double[] xords = graphicalPdc.xOrdinates;
			double[] tableXords = getXOrdinatesFromTable();
			if (tableXords.length > graphicalPdc.xOrdinates.length) {
				xords = tableXords;
			}
			addVerticalMarkers(xords, viewport);
		} else {
			addMarkersFromTable(viewport);
		}

		return layout;
	}

	private void addMarkersFromTable(ViewportLayout viewport) {
		PairedValues pv = new PairedValues();
		// A pending edit is committed first so a value still being typed is included.
		_freqTable.commitEdit(true);
		_freqTableModel.storeData(pv);
		double[] xOrdinates = getXOrdinatesFromTable();
		pv.setUnitSystem(Project.getCurrentProject().getUnitSystem());
		PairedDataContainer pdc = pv.getPairedDataContainer();
		pdc.xtype = "PROB";
		pdc.xunits = "Percent";
		pdc.fullName = "";
		// The y parameter and units come from the selected time series, and the pathname carries
		// only that parameter in its C part.
		Data data = _editor.getSelectedData();
		if (data != null) {
			DataContainer dc = data.getDataContainer();
			if (dc instanceof TimeSeriesContainer) {
				TimeSeriesContainer tsc = (TimeSeriesContainer)dc;
				DSSPathname pathname = new DSSPathname();
				pathname.setCPart(tsc.parameter);
				pdc.yparameter = tsc.parameter;
				pdc.yunits = tsc.units;
				pdc.fullName = pathname.getPathname();
			}
		}
		// The table values are plotted as a single curve of the computed-frequency type.
		PlottedCurveTypes[] curveTypes = new PlottedCurveTypes[1];
		curveTypes[0] = PlottedCurveTypes.COMPUTED_FREQUENCY_CURVE;
		PairedDataSet pds = new GfaPairedDataSet( pdc, curveTypes);
		viewport.addCurve( "Y1", pds);
		addVerticalMarkers( xOrdinates, viewport);

		// Axis labels follow the same rules as in getPlotLayout.
		boolean isLog = _logAxisRadio.isSelected();
		if (!isLog) {
			viewport.setAxisLabel("X2", "Return Period");
			viewport.setAxisName("X2", "Return Period");
		}

		if (isLog) {
			viewport.setAxisLabel("X1", "Average Number of Events Per Year");
			viewport.setAxisName("X1", "Average Number of Events Per Year");
			viewport.setAxisReversed("X1", true);
		} else {
			viewport.setAxisLabel("X1", "Exceedance Probability");
			viewport.setAxisName("X1", "Exceedance Probability");
		}
	}
	private double[] getXOrdinatesFromTable() {
        double[] xOrdinates = new double[_freqTableModel.getRowCount()];
        for(int r=0; r<xOrdinates.length; r++) {
        	// Each row's percent cell is parsed to a double, one entry per model row.
        	xOrdinates[r] = (double)RMAIO.parseDouble(_freqTableModel.getValueAt(r,0));
        }
        return xOrdinates;
	}
	private void addVerticalMarkers(double[] xOrdinates, ViewportLayout viewport) {
		if (xOrdinates == null) {
			return;
		}
		G2dMarkerProperties markerprops = new G2dMarkerProperties();
		markerprops.lineStylePattern = G2dLineProperties.DASH_STYLE_PATTERN;
		markerprops.lineWidth = 2f;
		double xOrd;
		for(int x=0; x < xOrdinates.length; ++x) {
			// Non-positive percents get no marker; others are divided by 100, so 10 percent
			// becomes a line at 0.1 on X1.
			if (xOrdinates[x] > 0){
				xOrd = xOrdinates[x] / 100.;	
				viewport.addMarkerLine("X1", xOrd, markerprops);
			}
		}
	}
	public static boolean isValid( double [] yvals) {
		// Returns true as soon as any valid value is found; null or empty arrays give false.
		if( yvals == null || yvals.length == 0)
			return false;
		for( int i = 0; i < yvals.length; ++i) {
			if(RMAConst.isValidValue(yvals[i]))
				return true;
		}
		return false;
	}

	/**
	 * Get the tab name.
	 * @return The name of the tab.
	 */
	public String getTabname() {
	    return _tabname;
	}
	
	/**
	 * Saves the values of a panel to a general frequency analysis.
	 * @param dobj The analysis to edit.
	 * @return always true.
	 */
	public boolean savePanel( NamedType dobj) {
		GeneralFrequencyAnalysis gfa;
		// A non-analysis argument falls back to _freqAnalysis, and when both are missing nothing
		// is saved.
		if (dobj instanceof GeneralFrequencyAnalysis) {
			gfa = (GeneralFrequencyAnalysis)dobj;
		} else {
			gfa = _freqAnalysis;			
		}
		if( gfa == null) return true;
		PairedValues pv = new PairedValues();
		// A pending edit is committed so the last typed value is stored.
		_freqTable.commitEdit( true);
		try {
			_freqTableModel.storeData(pv);
		} catch (Exception e) {
			// A storeData failure is printed and the save continues with whatever pv holds.
			System.out.println("savePanel:exception saving table " + e);
		}
		
		gfa.setGraphicalEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
		gfa.setIsGraphicalFlow(isFlow());
		gfa.setUserFrequencyCurve( pv);
		gfa.setModified(true);
		// The selected axis radio is saved as log or normal probability.
		if (_logAxisRadio.isSelected()) {
			gfa.setGraphicalProbabilityAxisType(AxisScaleType.LOG_PROBABILITY);
		} else {
			gfa.setGraphicalProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);
		}
		return true;
	}

	private boolean isFlow() {
		return _flowRadio.isSelected();
	}
	public void logTransformChanged(boolean logTransformOn) {
		if (logTransformOn) {
			// The flag is passed on to the log-transform panel.
			_logPanel.setLogTransform(logTransformOn);
		} else {
			_logPanel.setLogTransform(logTransformOn);
		}
	}
	/**
	 * Called when the tab state has changes so listeners can know
	 * which tab is currently selected.
	 * 
	 */
	public void stateChanged(ChangeEvent e) {
		// Runs only when this tab becomes the selected one: the table is rebuilt to match the
		// options ordinates, then the plot is redrawn from the stored results.
		if (_editor.getSelectedTab() == this) {
			updateFrequencyTable();
			if (_analysis != null) {
				fillPlot( _analysis.getResults(), _plotPanel);
				updatePlot( _plotPanel);
			}
		}
	}

	public double[] getOrdinates() {
		PairedValues pv = new PairedValues();
		// The y column is returned in the current project's unit system.
		pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
		_freqTableModel.storeData(pv);
		return pv.getYArray();
	}
	private double[] getExceedance() {
		PairedValues pv = new PairedValues();
		pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
		_freqTableModel.storeData(pv);
		// The x column holds exceedance percents, which need no unit conversion.
		return pv.getXArray();
	}
	public boolean compute() {
		return compute(true);
	}
	public boolean compute(boolean showComputeSuccessful){
		// At least three valid data values are required; with fewer, a message is shown, the plot
		// is redrawn from the table alone and false is returned.
		int filledInRows = getNumberValidTableValues();
		int minNumber = 3;
		if (filledInRows < minNumber) {
			String msg = SSPI18n.getI18n("GeneralFreqGraphicalTab.Msg.LessThanThreeValues").getText();
			String title = SSPI18n.getI18n("GeneralFreqGraphicalTab.Msg.LessThanThreeValues.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			updatePlot( _plotPanel);
			fillPlot( null, _plotPanel);
			return false;
		}
		
		FrequencyAnalysisInput inputData = _analysis.getFrequencyAnalysisInput();
		inputData.getFrequencyCurveParameters().setInterpolateGraphicalOrdinates(true);
		double[] ordinates = getOrdinates();
		// Ordinates go into the input only if not all of them are equal; for example 100, 100, 100
		// is not set, while 100, 200, 100 is.
		boolean goodOrdinates = false;
		double[] frequencies = getExceedance();
		if (ordinates != null && ordinates.length > 0) {
			double d = ordinates[0];
			for (int i = 0; i < ordinates.length; ++i) {
				if (d != ordinates[i]) {
					goodOrdinates = true;
					break;
				}
			}
		}
		if (goodOrdinates) {
			inputData.getFrequencyCurveParameters().setGraphicalOrdinates(ordinates);
		}
		if (isFlow()) {
			inputData.setParamID(Parameter.PARAMID_FLOW);
		} else {
			inputData.setParamID(Parameter.PARAMID_STAGE);
		}
		// A disabled axis panel forces normal probability in both the input and the analysis.
		if (_axisTypePanel.isEnabled()) {
			AxisScaleType axisType = AxisScaleType.NORMAL_PROBABILITY;
			if (_logAxisRadio.isSelected()) {
				axisType = AxisScaleType.LOG_PROBABILITY;
			}
			inputData.setGraphicalProbabilityAxisType(axisType);
			_analysis.setGraphicalProbabilityAxisType(axisType);
		} else {
			inputData.setGraphicalProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);
			_analysis.setGraphicalProbabilityAxisType(AxisScaleType.NORMAL_PROBABILITY);
		}

		inputData.getFrequencyCurveParameters().setGraphicalFrequencies(frequencies);		
		inputData.getFrequencyCurveParameters().setGraphicalEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
		int paramID = Parameter.PARAMID_FLOW;
		if (!isFlow()) {
			paramID = Parameter.PARAMID_STAGE;
		}
		inputData.getFrequencyCurveParameters().setGraphicalParameterID(paramID);
		String msg = null;
		 
		// The analysis keeps the years and flow/stage choice so that reloading restores them.
		_analysis.setGraphicalEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
		_analysis.setIsGraphicalFlow(isFlow());
		try {
			// A non-null message from the compute counts as failure; both it and an exception are
			// shown to the user and false is returned.
			msg = _analysis.computeGraphicalAnalysis(ordinates);
		} catch (Exception e) {
		    // fatal error so show message to user and stop processing
		    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage());
		    return false;
		}
		
		if (msg != null) {
			    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
			    return false;
		}
		    
		// The success message appears only when this tab is selected and the caller asked for it;
		// compute() asks for it.
		if (_editor.getSelectedTab() == this) {
			if (showComputeSuccessful) {
				msg = SSPI18n.getI18n("GeneralFreqGraphicalTab.Msg.ComputeSuccessful").getText();
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
			}
		}
		return true;
	}
	private int getNumberValidTableValues() {
		int rowcnt = _freqTable.getRowCount();
		int validDataCount = 0;
        for(int r = 0; r < rowcnt; ++r){
			// Only value cells holding a ParamDouble with a valid number count, so blank cells
			// stored as empty strings are skipped.
			Object obj = _freqTable.getValueAt(r, 1);
			if( obj instanceof ParamDouble) {
				ParamDouble paramval = (ParamDouble) obj;
				if (RMAConst.isValidValue(paramval.doubleValue())) {
					++validDataCount;
				}
			}
        }
		return validDataCount;
	}
	
	public void updateFrequencies(double[] freq) {
	}

	/**
	 * Instance initializers run before the constructor body, so this listener exists when
	 * addListeners registers it.
	 */
	FocusListener _plotFocusListener = new FocusListener() {
		public void focusLost(FocusEvent e) {
		}

		public void focusGained(FocusEvent e) {
			// Focus on the plot commits an open table edit and repaints.
			if( _freqTable.isEditing()) {
				_freqTable.commitEdit( true);
				_plotPanel.repaint();
			}
		}
	};
	public void setAxisTypesEnabled( boolean enabled) {
		// Controls whether the axis radios replot and whether compute honours the log choice.
		_axisTypePanel.setEnabled(enabled);
	}
	/**
	 * A class to hold the data for the graph and the editable table
	 */
    public class GfaPairedDataSet extends SSPPairedDataSet
    {
	    /**
	     * Paired data set that exposes the tab and its table to code holding the data set.
	     */
	    public GfaPairedDataSet( PairedDataContainer dummyPdc, PlottedCurveTypes [] curveTypes)
		{
			super(dummyPdc, curveTypes);
		}
	    /**
	     * Returns the table this class uses to store the values
	     * @return The table
	     */
	    public RmaJTable getTable() {
	    	return _freqTable;
	    }
	    
	    public GeneralFreqGraphicalTab getGraphicalTab() {
	    	return GeneralFreqGraphicalTab.this;
	    }
	    
	   	public WorldRect getBounds() {
	   		// When the stored bounds have north and south both equal to 1, as for a flat y range,
	   		// they are overwritten with fixed extents.
	   		WorldRect b = super.getBounds();
	   		// Hard coded bounds when north and south are both 1
	   		if(bounds != null) {
	   			if (bounds.n == 1. && bounds.s == 1.) {
	   				bounds.w = 0.002;
	   				bounds.n = 99900.;
	   				bounds.e = 0.99;
	   				bounds.s = 100.;
	   			}
	   		}
		   	System.out.println("getBounds: now " + bounds);
		   	return b;
	    }
	 }

	/**
	 * Get the current general frequency analysis
	 * @return the current analysis
	 */
	public GeneralFrequencyAnalysis getAnalysis() {
		return _analysis;
	}
	/**
	 * Set update plot on/off
	 * @param allowed true allows or false prevents updates
	 */
	public void setUpdatePlot (boolean allowed) {
		// Turning this off makes updatePlot a no-op until it is turned back on.
		_plotUpdatesAllowed = allowed;
	}
	/**
	 * Get the current analysis results
	 * @return the current results
	 */
	public AnalysisResult getResults() {
		return _results;
	}
}
