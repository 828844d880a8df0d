/*
 * Shows a data sample as a histogram, lists candidate distributions in a table sorted by a
 * goodness-of-fit value, and lets the user plot one fitted distribution at a time and accept one.
 * The constructor and updateAnalysisInfo strip invalid values from the editor's data and keep it
 * as _container, also wrapped in the one-element _containers list that the chart reads. When the
 * data, filter, fitting method or test changes, the table model is recomputed and re-sorted, and
 * then clearTableSelections resets the row markers because sorting moves rows. Mouse clicks, keys,
 * buttons and a popup item move two view-row markers, _plottedRow and _acceptedRow; these handlers
 * replot the chart or refresh the editor's results tab, and some do both. fillPanel restores the
 * plot type, method, test, filter and accepted distribution from the analysis input, and savePanel
 * writes them back.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.chart.DistributionPlotTypes;
import hec.chart.HistogramChart;
import hec.chart.HistogramOptionsDialog;
import hec.chart.ValidateDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.editors.DistributionFittingEditor;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.model.DistributionFittingAnalysisFilters;
import hec2.ssp.model.DistributionFittingDataTypes;
import hec2.ssp.model.DistributionFittingInput;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.DistributionTypes;
import rma.stats.GoodnessOfFittingTests;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.buttongroup.ButtonGroupUtils;
import rma.swing.table.editableheader.EditableHeader;
import rma.swing.table.editableheader.EditableHeaderCheckboxRenderer;
import rma.swing.table.editableheader.EditableHeaderComboRenderer;
import rma.swing.table.editableheader.EditableHeaderTableColumn;

/**
 * Allows the user to plot histograms, CDFs, PDFs, and PP plots and analyze data based
 * on various distribution types and fitting methods
 *
 */
public class DistributionFittingAnalysisTab extends AbstractHelpPanel
{

	/**
	 * Localized title set in buildControls and returned by getTabname.
	 */
	private String _tabName;

	/**
	 * Analysis last passed to fillPanel; savePanel uses it when it is not handed an analysis.
	 */
	private DistributionFittingAnalysis _analysis;

	/**
	 * Owning editor, which supplies the data, plot labels, plotting positions, the data tab's
	 * parameter type, the results tab and the tab pane.
	 */
	private DistributionFittingEditor _dfe;

	private RmaJPanel _leftPanel;

	private RmaJPanel _rightPanel;

	private RmaJPanel _distributionPanel;

	private JRadioButton _paramFilterRadio;

	private JRadioButton _allDistrosRadio;

	/**
	 * Three columns: check box, distribution type and the selected test's value. Every row index
	 * stored by this class is a view index of this table, and view indices change whenever the
	 * sorter reorders rows.
	 */
	private RmaJTable _distroTable;

	/**
	 * Enabled while the PDF or CDF plot is chosen and disabled for PP and QQ plots.
	 */
	private JButton _advHistOptions;

	private JButton _advTestsBtn;

	private JButton _upBtn;

	private JButton _downBtn;

	private RmaJPanel _plotsPanel;

	private JButton _selectDistroBtn;

	private JRadioButton _cdfRadio;

	private JRadioButton _pdfRadio;

	/**
	 * PP and QQ radios stay disabled until a row is plotted or accepted; clearTableSelections
	 * disables them again.
	 */
	private JRadioButton _ppPlotRadio;

	private JRadioButton _qqPlotRadio;

	/**
	 * Null until data exists; created in buildRightPanel or later in updateHistogramChart.
	 */
	private HistogramChart _histogramChart;

	/**
	 * The current sample with invalid values removed, or null when the editor had no data; nearly
	 * every listener returns early on null.
	 */
	private DataContainer _container;

	/**
	 * Wraps _container for the chart and the histogram options dialog; replaced whenever new data
	 * arrives.
	 */
	private List<DataContainer> _containers;

	/**
	 * Serves both as a standalone combo and as the header editor of column 1, so a choice made in
	 * the header fires this combo's listener.
	 */
	private RmaJComboBox _fittingMethodsCombo;

	/**
	 * Also the header editor of column 2; its choice decides which test value the table model
	 * computes and sorts on.
	 */
	private RmaJComboBox _fittingTestsCombo;

	/**
	 * View row whose fitted distribution is on the chart, or -1 when only the histogram is shown.
	 */
	private int _plottedRow = -1;

	/**
	 * View row of the accepted distribution, or -1; getAcceptedDistribution and the results tab
	 * depend on it.
	 */
	private int _acceptedRow = -1;

	/**
	 * The selected radio's label is turned into a DistributionPlotTypes name by removing " Plot",
	 * so each label must reduce to PDF, CDF, PP or QQ.
	 */
	private ButtonGroup _plotTypesbg;

	/**
	 * savePanel turns the selected label into a DistributionFittingAnalysisFilters name by
	 * removing whitespace and upper-casing it.
	 */
	private ButtonGroup _distributionParamTypesbg;

	/**
	 * Pale yellow background for the plotted row; its text is drawn black.
	 */
	private Color _selectedDistributionColor = new Color(255, 255, 165);

	/**
	 * Dark green background for the accepted row, drawn with white text; also used to color the
	 * editor's third tab.
	 */
	private Color _acceptedDistributionColor = Color.green.darker().darker();

	/**
	 * Distribution types the table currently lists; changed by the filter radios, new data and
	 * updateDistTypeSet.
	 */
	private EnumSet<DistributionTypes> _distTypesSet = null;

	private DistributionFittingAnalysisTableModel _distTableModel;

	/**
	 * Sorts on column 2 ascending; it is re-sorted after every model update, which is why stored
	 * row indices are then cleared.
	 */
	private TableRowSorter<TableModel> _sorter;

	/**
	 * Created lazily on the first options click and reused afterwards.
	 */
	HistogramOptionsDialog _histogramOptionsdialog;

	private EditableHeaderComboRenderer _fittingMethodRenderer;

	private EditableHeaderComboRenderer _fittingTestRenderer;

	private RmaJPanel _centerPanel;

	private String[] _headers;

	/**
	 * Distribution display name mapped to whether its row was checked; it survives table reloads
	 * so clearTableSelections can re-check rows by name.
	 */
	private Map<String, Boolean> _checkboxesState = new HashMap<String, Boolean>();

	/**
	 * The sixteen types offered while the all-distributions radio is selected; also seeds
	 * _checkboxesState.
	 */
	private EnumSet<DistributionTypes> _allDistTypesSet = EnumSet.of(
			DistributionTypes.NORMAL ,
			DistributionTypes.LOGNORMAL ,
			DistributionTypes.LOGISTIC ,
			DistributionTypes.LOGLOGISTIC ,
			DistributionTypes.LOGPEARSONIII ,
			DistributionTypes.GAMMA ,
			DistributionTypes.GENERALIZEDEXTREMEVALUE ,
			DistributionTypes.GENERALIZEDPARETO ,
			DistributionTypes.GUMBEL ,
			DistributionTypes.EXPONENTIAL ,
			DistributionTypes.GENERALIZEDLOGISTIC ,
			DistributionTypes.SHIFTEDLOGNORMAL ,
			DistributionTypes.PEARSONIII ,
			DistributionTypes.UNIFORM ,
			DistributionTypes.TRIANGULAR ,
			DistributionTypes.BETA);


	/**
	 * Constructor
	 * 
	 * @param distributionFittingEditor
	 */
	public DistributionFittingAnalysisTab(
			DistributionFittingEditor distributionFittingEditor)
	{
		super(new GridBagLayout());
		_dfe = distributionFittingEditor;
		// Filtered data may be null; then _containers stays null and buildRightPanel builds no
		// chart.
		_container = _dfe.getFilteredData();
		if (_container != null)
		{
			_containers = new ArrayList<DataContainer>();
			// Only paired and time-series data are cleaned here; any other container type is kept
			// as it is.
			if (_container instanceof PairedDataContainer)
			{
				PairedDataContainer pdc = (PairedDataContainer) _container;
				_container = ValidateDataContainer.removeInvalidValues(pdc);
			}
			else if (_container instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) _container;
				_container = ValidateDataContainer.removeInvalidValues(tsc);
			}
			_containers.add(_container);
		}
		// Controls must exist before addListeners attaches handlers to them.
		buildControls();
		addListeners();
	}


	/**
	 * build panel panels and them in their spots on the main panel
	 */
	private void buildControls()
	{
		_tabName = SSPI18n.getI18n("DistFitting.AnalysisTab.Title").getText();
		// Main Panel uses GridBag layout with three panels
		// One on the left, one in the middle, one on the right

		// The left panel with vertical and horizontal scrollbars and the
		// distribution table in it
		_leftPanel = new RmaJPanel(new GridBagLayout());

		// Left panel takes full weight in both directions so the distribution table grows with the
		// tab.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0; // take up any slack
		gbc.weighty = 1.0; // take up any slack
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000; // space around children
		add(_leftPanel, gbc);

		// The buttons are in a middle panel, main panel is grid bag
		_centerPanel = new RmaJPanel(new GridBagLayout());
		// The same constraints object is reused, so the center panel inherits weighty 1.0 from the
		// left panel's settings.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5; // take up any slack
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		// The 175-pixel top inset pushes the Up, Select and Down buttons down beside the table
		// instead of at the top.
		gbc.insets = new Insets(175, 0, 0, 0); // space around children
		add(_centerPanel, gbc);

		// Field for the histogram options button, jchart, and the plotting
		// options (PDF/CDF, PP-Plot, for example)
		_rightPanel = new RmaJPanel(new GridBagLayout());
		// Fresh constraints; REMAINDER makes the right panel the last cell in the row, and weightx
		// 2.0 gives it the largest share of spare width.
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 2.0; // take up any slack
		gbc.weighty = 1.0; // take up any slack
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5000; // space around children
		add(_rightPanel, gbc);

		// Sub-panels are filled only after their containers are placed on this panel.
		buildLeftPanel();
		buildCenterPanel();
		buildRightPanel();
	}


	/**
	 * Build the two panels that make up the left side of the tab
	 */
	protected void buildLeftPanel()
	{
		String title = SSPI18n.getI18n("DistFitting.AnalysisTab.Title")
				.getText();
		// The top of the left panel which has radio buttons
		_distributionPanel = new RmaJPanel(new GridBagLayout());
		TitledBorder b = BorderFactory.createTitledBorder(title);
		_distributionPanel.setBorder(b);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		_leftPanel.add(_distributionPanel, gbc);
		// Radio that limits the list to the parameter type's distributions; its label is saved
		// through savePanel's whitespace-stripping conversion.
		_paramFilterRadio = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.Radio.ParamFilter").createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		_distributionPanel.add(_paramFilterRadio, gbc);

		_allDistrosRadio = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.Radio.AllDistros").createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		_distributionPanel.add(_allDistrosRadio, gbc);
		// The group makes the two filter radios mutually exclusive.
		_distributionParamTypesbg = new ButtonGroup();
		_distributionParamTypesbg.add(_paramFilterRadio);
		_distributionParamTypesbg.add(_allDistrosRadio);
		// Select AllDistrosRadio button to start
		_allDistrosRadio.setSelected(true);
		// Starts with the OTHER set although the all-distributions radio is selected; the full set
		// is applied only when that radio's listener or updateDistTypeSet runs.
		_distTypesSet = DistributionFittingDataTypes.OTHER.getDistributionSet();
		_advTestsBtn = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.Button.AdvTests").createJButton();
		// Advanced tests button sits under the filter panel, anchored bottom-left with a 12-pixel
		// left indent.
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 2;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 12, 5, 0);
		_leftPanel.add(_advTestsBtn, gbc);

		// Header order matches the model's columns: check box, distribution type, test value.
		_headers = new String[] {
				SSPI18n.getI18n("DistFitting.AnalysisTab.Header.Selected").getText(),
				SSPI18n.getI18n("DistFitting.AnalysisTab.Header.Distro").getText(),
				SSPI18n.getI18n("DistFitting.AnalysisTab.Header.Tests").getText()};
		// The bottom panel is the most important and contains the distribution table
		_distTypesSet = DistributionFittingDataTypes.OTHER.getDistributionSet();
		// The initial model lists the OTHER set and holds no fit results until update is called
		// with data.
		_distTableModel = new DistributionFittingAnalysisTableModel(
				_distTypesSet);
		// Table subclass that fixes the viewport height and shows a fitted-distribution summary as
		// the tooltip of the distribution column.
		_distroTable = new RmaJTable(this, _headers) {
			/** number of rows shown in the viewport */
			int visibleRows = 16;

			/**
			 * Size the viewport to show visibleRows rows
			 */
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Height is sixteen rows of the current row height, for example 16 × 20 px = 320
				// px; width is the table's full preferred width.
				d.height = visibleRows * getRowHeight();
				d.width = getPreferredSize().width;
				return d;
			}


			/**
			 * Display tooltip
			 */
			@Override
			public String getToolTipText(MouseEvent e)
			{
				String tip = null;
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				int realColumnIndex = convertColumnIndexToModel(colIndex);
				// View indices are converted to model indices so the tooltip describes the row
				// under the mouse even after sorting.
				int realRowIndex = convertRowIndexToModel(rowIndex);

				// The check-box column shows no tooltip.
				if (realColumnIndex == 0)
				{
					return tip;
				}
				else if (realColumnIndex == 1)
				{
					// Reassigns the shared _distTableModel field from the table's model before
					// using it.
					_distTableModel = (DistributionFittingAnalysisTableModel) getModel();
					if (_distTableModel != null && _container != null)
					{
						ContDist distribution = null;
						// Fits the row's distribution type to the raw values: the first y-ordinate
						// array for paired data, or the values array otherwise, using the method
						// chosen in the header combo. The fit is recomputed on every tooltip
						// request.
						if (_container instanceof PairedDataContainer)
						{
							distribution = ((DistributionTypes) _distTableModel.getValueAt(realRowIndex, 1)).getInstance(
									((PairedDataContainer) _container).yOrdinates[0],
									(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
						}
						else
						{
							distribution = ((DistributionTypes) _distTableModel.getValueAt(realRowIndex, 1)).getInstance(
									((TimeSeriesContainer) _container).values,
									(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
						}
						// Summary numbers are formatted with two decimals.
						return distribution.getSummaryDef("%.2f ");
					}
					else
					{
						return super.getToolTipText(e);
					}
				}
				else
				{
					return super.getToolTipText(e);
				}
			}
		};
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 1; // take up any slack
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0); // space around children
		_leftPanel.add(_distroTable.getScrollPane(), gbc);
		// Remove menu items not needed
		_distroTable.removePopupMenuSumOptions();
		_distroTable.removePopuMenuFillOptions();
		_distroTable.removePopupMenuInsertAppendOnly();
		_distroTable.setCellSelectionEnabled(false);
		_distroTable.setColumnSelectionAllowed(false);
		_distroTable.setRowSelectionAllowed(true);
		// Only one contiguous block of rows can be selected.
		_distroTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		_distroTable.removePopupMenuRowEditingOptions();
		// The model must be set before the header and sorter, because the sorter is built from
		// getModel().
		_distroTable.setModel(_distTableModel);

		TableColumnModel columnModel = _distroTable.getColumnModel();
		// EditableHeader lets header cells hold the combo and check-box editors configured below.
		_distroTable.setTableHeader(new EditableHeader(columnModel));
		_sorter = new TableRowSorter<TableModel>(_distroTable.getModel());
		_distroTable.setRowSorter(_sorter);
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Column 0 holds check boxes and is excluded from sorting.
		_sorter.setSortable(0, false); // Disable Checkbox Sorting
		int columnIndexToSort = 2;
		// Rows are ordered by the test value in column 2, smallest first.
		sortKeys.add(new RowSorter.SortKey(columnIndexToSort, SortOrder.ASCENDING));
		_sorter.setSortKeys(sortKeys);
		_sorter.sort();
		_fittingMethodsCombo = new RmaJComboBox(
				AbstractContDist.FittingMethod.values());
		_fittingTestsCombo = new RmaJComboBox(GoodnessOfFittingTests.values());
		_fittingMethodRenderer = new EditableHeaderComboRenderer(
				AbstractContDist.FittingMethod.values());
		// Column 1's header shows the first fitting method initially and edits through
		// _fittingMethodsCombo.
		EditableHeaderTableColumn col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(1);
		col.setHeaderValue(_fittingMethodsCombo.getItemAt(0));
		col.setHeaderRenderer(_fittingMethodRenderer);
		col.setHeaderEditor(new DefaultCellEditor(_fittingMethodsCombo));
		_fittingTestRenderer = new EditableHeaderComboRenderer(
				GoodnessOfFittingTests.values());
		// Column 2's header does the same with the goodness-of-fit tests.
		col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(2);
		col.setHeaderValue(_fittingTestsCombo.getItemAt(0));
		col.setHeaderRenderer(_fittingTestRenderer);
		col.setHeaderEditor(new DefaultCellEditor(_fittingTestsCombo));

		// Column 0's header is a select-all check box; clearTableSelections unchecks it.
		EditableHeaderCheckboxRenderer cbRenderer = new EditableHeaderCheckboxRenderer(
				SSPI18n.getI18n("DistFitting.AnalysisTab.Button.SelectAll").getText(),
				_distroTable);
		col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(0);
		// Boolean editor and renderer make column 0 cells draw and toggle as check boxes.
		col.setCellEditor(_distroTable.getDefaultEditor(Boolean.class));
		col.setCellRenderer(_distroTable.getDefaultRenderer(Boolean.class));
		col.setHeaderRenderer(cbRenderer);
		// Every offered type starts unchecked in the remembered state.
		for (DistributionTypes distType : _allDistTypesSet)
		{
			_checkboxesState.put(distType.toString(), false);
		}
		_distroTable.setCheckBoxCellEditor(0);
		_distroTable.setDoubleCellEditor(2);
		// The table as a whole is not editable, while column 0 keeps its check-box editor.
		_distroTable.setEditable(false);
		_distroTable.adjustAllColumnsWidthToFitData(2);
		RmaJPanel bottomPanel = new RmaJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555; // space around children
		_leftPanel.add(bottomPanel, gbc);
	}


	/**
	 * Construct the panel with the three buttons on it
	 */
	protected void buildCenterPanel()
	{
		// Buttons use gridy 1, 2 and 3, so they appear as Up, Select, Down even though Down is
		// added before Select.
		GridBagConstraints gbc = new GridBagConstraints();
		RmaJPanel topPanel = new RmaJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 1; // take up any slack
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0); // space around children
		_centerPanel.add(topPanel, gbc);
		// up button
		_upBtn = SSPI18n.getI18n("DistFitting.AnalysisTab.Button.Up").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 0, 5, 0);
		topPanel.add(_upBtn, gbc);
		// down button
		_downBtn = SSPI18n.getI18n("DistFitting.AnalysisTab.Button.Down").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 0, 5, 0);
		topPanel.add(_downBtn, gbc);

		// select distribution button
		_selectDistroBtn = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.Button.SelectDistro").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 0, 5, 0);
		topPanel.add(_selectDistroBtn, gbc);

	}


	/**
	 * Build the panel with the jChart, the histogram options button, and the
	 * plotting options (CDF/PDF, PP-Plot, for example)
	 */
	protected void buildRightPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		_advHistOptions = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.Button.AdvHistOptions").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(30, 5, 0, 5);
		_rightPanel.add(_advHistOptions, gbc);

		_plotsPanel = new RmaJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 1; // take up any slack
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000; // space around children
		_rightPanel.add(_plotsPanel, gbc);

		// With no data the chart is skipped here; updateHistogramChart creates it once data
		// arrives.
		if (_containers != null && _containers.size() > 0)
		{
			// The chart is built from the data list, the editor's plot labels and its two
			// plotting-position values, and draws the histogram with no fitted distribution.
			_histogramChart = new HistogramChart(_containers,
					1,
					0,
					_dfe.getPlotLabels(),
					_dfe.getPlottingPositionA(),
					_dfe.getPlottingPositionB());
			_histogramChart.plot();
			// Reuses the plots panel's constraints so the chart fills the panel both ways.
			_plotsPanel.add(_histogramChart, gbc);
		}

		RmaJPanel bottomPanel = new RmaJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000; // space around children
		_rightPanel.add(bottomPanel, gbc);
		// plot type panel
		RmaJPanel radioPanel = new RmaJPanel(new GridBagLayout());
		String title = SSPI18n.getI18n(
				"DistFitting.AnalysisTab.PlotTypePanel.Title").getText();
		TitledBorder b = BorderFactory.createTitledBorder(title);
		radioPanel.setBorder(b);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000; // space around children
		bottomPanel.add(radioPanel, gbc);

		_cdfRadio = SSPI18n.getI18n("DistFitting.AnalysisTab.Radio.CDF").createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		radioPanel.add(_cdfRadio, gbc);
		_pdfRadio = SSPI18n.getI18n("DistFitting.AnalysisTab.Radio.PDF").createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		radioPanel.add(_pdfRadio, gbc);
		// PDF is the default plot type; the other radios start unselected.
		_pdfRadio.setSelected(true); // PDF plot is selected by default
		_ppPlotRadio = SSPI18n.getI18n("DistFitting.AnalysisTab.Radio.PpPlot").createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		radioPanel.add(_ppPlotRadio, gbc);
		// PP needs a fitted distribution, so it stays disabled until a row is plotted.
		_ppPlotRadio.setEnabled(false);
		_qqPlotRadio = SSPI18n.getI18n("DistFitting.AnalysisTab.Radio.QqPlot").createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		radioPanel.add(_qqPlotRadio, gbc);
		_qqPlotRadio.setEnabled(false);
		// The group keeps exactly one plot type selected; its label drives the plot type in
		// several methods.
		_plotTypesbg = new ButtonGroup();
		_plotTypesbg.add(_cdfRadio);
		_plotTypesbg.add(_pdfRadio);
		_plotTypesbg.add(_ppPlotRadio);
		_plotTypesbg.add(_qqPlotRadio);
	}


	/**
	 *  Add listeners to the various buttons and the table (selections, etc)
	 */
	private void addListeners()
	{

		// Add a mouse listener to the JTABLE
		MouseListener ml = new MouseAdapter() {
			// Handles clicks in the table: a plain click on an unchecked row only selects it,
			// while a double click, or any click on a checked row, plots that row's distribution.
			@Override
			public void mouseClicked(MouseEvent e)
			{
				RmaJTable table = (RmaJTable) e.getComponent();
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);
				// Example: single-clicking an unchecked row takes this branch and records it as
				// unchecked; double-clicking the same row takes the else branch and plots it.
				if ((e.getClickCount() != 2) && (!(Boolean) table.getValueAt(
						row, 0)))
				{
					table.setSelectionBackground(new Color(51, 153, 255));
					table.setSelectionForeground(Color.WHITE);
					// The state is keyed by the distribution's display text in column 1.
					_checkboxesState.remove(table.getValueAt(row, 1).toString());
					_checkboxesState.put(table.getValueAt(row, 1).toString(),
							false);
					super.mouseClicked(e);
				}
				else
				{
					// Plotting proceeds only when column 0 of that row is editable.
					if (table.isCellEditable(row, 0))
					{
						table.setSelectionBackground(_selectedDistributionColor);
						table.setSelectionForeground(Color.BLACK);
						// Restores the previously plotted row to plain colors before moving the
						// highlight.
						if (_plottedRow > -1)
						{
							table.setRowBackground(_plottedRow, Color.WHITE);
							table.setRowForeground(_plottedRow, Color.BLACK);
						}
						_plottedRow = row;
						_ppPlotRadio.setEnabled(true);
						_qqPlotRadio.setEnabled(true);
						table.setRowBackground(_plottedRow,
								_selectedDistributionColor);
						table.setRowForeground(_plottedRow, Color.BLACK);
						// Plotting a row also checks it, so Up and Down navigation will include
						// it.
						table.setValueAt(Boolean.TRUE, _plottedRow, 0);
						_checkboxesState.remove(table.getValueAt(row, 1).toString());
						_checkboxesState.put(table.getValueAt(row, 1).toString(),
								true);
						DistributionTypes distributionType = (DistributionTypes) table.getValueAt(
								row, 1);
						try
						{
							Browser.getBrowserFrame().setCursor(
									Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// The plot type comes from the selected radio's label; for example "PP
							// Plot" becomes "PP".
							_histogramChart.plot(
									distributionType,
									DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
											" Plot", "")),
									(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
						}
						catch (Exception ex)
						{
						}
						finally
						{
							Browser.getBrowserFrame().setCursor(
									Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
						table.repaint();

						// The results tab receives the accepted distribution, not the plotted one,
						// so a click never changes the accepted choice; the third tab's color is
						// reset to black.
						_dfe.getResultsTab().updateResultsTab(
								getAcceptedDistribution(),
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
						_dfe.getTabPane().setForegroundAt(2, Color.BLACK);
					}
					else
					{
						super.mouseClicked(e);
					}
				}
			}
		};
		_distroTable.addMouseListener(ml);

		/*
		 *  Key shortcuts for the distribution table
		 */
		KeyStroke enter = KeyStroke.getKeyStroke("ENTER");
		// These bindings go into the table's focused input map and replace the default Enter,
		// arrow and space behavior with the actions below.
		KeyStroke up = KeyStroke.getKeyStroke("UP");
		KeyStroke down = KeyStroke.getKeyStroke("DOWN");
		KeyStroke space = KeyStroke.getKeyStroke("SPACE");
		String enterMapKey = "enterMapKey";
		String upMapKey = "upMapKey";
		String downMapKey = "downMapKey";
		String spaceMapKey = "spaceMapKey";
		_distroTable.getInputMap().put(enter, enterMapKey);
		_distroTable.getInputMap().put(up, upMapKey);
		_distroTable.getInputMap().put(down, downMapKey);
		_distroTable.getInputMap().put(space, spaceMapKey);
		_distroTable.getActionMap().put(spaceMapKey,
				new AbstractAction(spaceMapKey) {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						spaceBarAction();
					}
				});

		_distroTable.getActionMap().put(enterMapKey,
				new AbstractAction(enterMapKey) {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						acceptDistributionAction();
					}
				});

		_distroTable.getActionMap().put(downMapKey,
				new AbstractAction(downMapKey) {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						moveDownAction();
					}
				});

		_distroTable.getActionMap().put(upMapKey,
				new AbstractAction(upMapKey) {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						moveUpAction();
					}
				});

		// PDF handler: without data it returns at once; with a plotted row it redraws that fit as
		// a PDF.
		_pdfRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					if (_container == null)
					{
						return;
					}
					_advHistOptions.setEnabled(true);
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (_plottedRow > -1)
					{
						XYPlot plot = _histogramChart.getChart().getXYPlot();
						// The domain label is reset to the data labels because the PP and QQ
						// handlers overwrite it.
						plot.getDomainAxis().setLabel(_dfe.getPlotLabels() );
						_histogramChart.plot(
								(DistributionTypes) _distroTable.getValueAt(
										_plottedRow, 1),
								DistributionPlotTypes.PDF,
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
					}
					else
					{
						// With no plotted row the histogram is redrawn with no fitted
						// distribution.
						_histogramChart.plot(null,
								DistributionPlotTypes.PDF, null);
					}
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
		// CDF handler: mirrors the PDF handler with DistributionPlotTypes.CDF.
		_cdfRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					if (_container == null)
					{
						return;
					}
					_advHistOptions.setEnabled(true);
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (_plottedRow > -1)
					{
						XYPlot plot = _histogramChart.getChart().getXYPlot();
						plot.getDomainAxis().setLabel(_dfe.getPlotLabels() );
						_histogramChart.plot(
								(DistributionTypes) _distroTable.getValueAt(
										_plottedRow, 1),
								DistributionPlotTypes.CDF,
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
					}
					else
					{
						_histogramChart.plot(null,
								DistributionPlotTypes.CDF, null);
					}
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		_ppPlotRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try {
					// Options are disabled before the data check, so they stay disabled even when
					// there is no data.
					_advHistOptions.setEnabled(false);
					if (_container == null)
					{
						return;
					}
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// Without a plotted row nothing is redrawn, since a PP plot needs a fitted
					// distribution.
					if (_plottedRow > -1)
					{
						XYPlot plot = _histogramChart.getChart().getXYPlot();							
						// The domain axis takes the range axis label read before the PP plot is
						// drawn.
						String label = plot.getRangeAxis().getLabel();
						plot.getDomainAxis().setLabel(label);
						_histogramChart.plot(
								(DistributionTypes) _distroTable.getValueAt(
										_plottedRow, 1),
								DistributionPlotTypes.PP,
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
					}
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		_qqPlotRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					// As for PP, histogram options are disabled before the data check.
					_advHistOptions.setEnabled(false);
					if (_container == null)
					{
						return;
					}
					Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (_plottedRow > -1)
					{
						XYPlot plot = _histogramChart.getChart().getXYPlot();
						_histogramChart.plot(
								(DistributionTypes) _distroTable.getValueAt(_plottedRow, 1),
								DistributionPlotTypes.QQ,
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
						// The range axis range and label are read after the plot call (before it
						// they are those of the previous plot) and applied to the domain axis. A
						// QQ plot compares values against values, so both axes share the data's
						// units and scale.
						String label = plot.getRangeAxis().getLabel();
						Range yrange = plot.getRangeAxis().getRange();
						plot.getDomainAxis().setLabel(label);
						plot.getDomainAxis().setRange(yrange);
					}
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		_paramFilterRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if( _container == null )
				{
					return;
				}
				// Uses the parameter type currently selected on the editor's data tab.
				_distTypesSet = _dfe.getDataTab().getParameterType().getDistributionSet();
				updateDistTypeSet(_distTypesSet);
				// Reloading the table moves rows, so stored row markers are cleared.
				clearTableSelections();
			}
		});

		_allDistrosRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if(_container == null)
				{
					return;
				}
				// updateDistTypeSet substitutes the full sixteen-type set because this radio is
				// now selected.
				updateDistTypeSet(_allDistTypesSet);
				clearTableSelections();
			}
		});

		_fittingMethodsCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if(_container == null)
				{
					return;
				}
				// A new fitting method recomputes the table model for the current data; re-sorting
				// then invalidates stored row indices, hence the clear.
				_distTableModel.update((AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
						(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
						_container);
				_sorter.sort();
				clearTableSelections();
			}
		});

		_fittingTestsCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if(_container == null)
				{
					return;
				}
				// Changing the test does the same recompute, re-sort and clear.
				_distTableModel.update((AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
						(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
						_container);
				_sorter.sort();
				clearTableSelections();
			}
		});

		_downBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveDownAction();
			}
		});

		_upBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveUpAction();
			}
		});

		_selectDistroBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				acceptDistributionAction();
			}
		});


		// A new dialog is built on each click with the current type set and data, and it is
		// disposed when closed.
		_advTestsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_container != null)
				{
					RmaJDialog dialog = new RmaJDialog(Browser.getBrowserFrame(),
							"Select Distribution Types to Display");
					dialog.setDefaultCloseOperation(RmaJDialog.DISPOSE_ON_CLOSE);

					dialog.getContentPane().add(new DistributionFATAdvancedStatsOptionsPanel(_distTypesSet, _container));
					dialog.pack();
					dialog.setLocationRelativeTo(Browser.getBrowserFrame());
					dialog.setVisible(true);
				}
			}
		});

		_advHistOptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_container != null)
				{
					// The histogram options dialog is created once; later clicks refill it with
					// the current chart and data list.
					if (_histogramOptionsdialog == null )
					{
						_histogramOptionsdialog = new HistogramOptionsDialog(Browser.getBrowserFrame(), true, _histogramChart, _containers, false);
					}
					else
					{
						_histogramOptionsdialog.fillPanel(_histogramChart, _containers );
					}
					_histogramOptionsdialog.pack();
					_histogramOptionsdialog.setLocationRelativeTo(Browser.getBrowserFrame());
					_histogramOptionsdialog.setVisible(true);
				}
			}
		});

		// Add "Accept This Distribution" menu item
		final JMenuItem acceptDistributionMenuItem = new JMenuItem(
				"Accept This Distribution");
		// Inserted at index 0 so it is the first popup entry.
		_distroTable.getPopupMenu().insert(acceptDistributionMenuItem, 0);
		acceptDistributionMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = -1;
				// Pending cell edits are committed before the selection is read.
				_distroTable.commitEdit(true);
				// Without a selected row the menu item does nothing.
				if ((row = _distroTable.getSelectedRow()) < 0)
					return;
				_distroTable.getSelectionModel().clearSelection();
				if (_plottedRow > -1)
				{
					_distroTable.setRowBackground(_plottedRow, Color.WHITE);
					_distroTable.setRowForeground(_plottedRow, Color.BLACK);
				}
				if (_acceptedRow > -1)
				{
					_distroTable.setRowBackground(_acceptedRow, Color.WHITE);
					_distroTable.setRowForeground(_acceptedRow, Color.BLACK);
				}
				// The selected row becomes both the plotted and the accepted row, replacing
				// earlier highlights.
				_acceptedRow = _plottedRow = row;
				_distroTable.setRowBackground(_acceptedRow,
						_acceptedDistributionColor );
				_distroTable.setRowForeground(_acceptedRow, Color.WHITE);
				_distroTable.setValueAt(Boolean.TRUE, _acceptedRow, 0);
				_checkboxesState.remove(_distroTable.getValueAt(_acceptedRow, 1).toString());
				_checkboxesState.put(_distroTable.getValueAt(_acceptedRow, 1).toString(),
						true);

				DistributionTypes distributionType = (DistributionTypes) _distroTable.getValueAt(
						_acceptedRow, 1);
				try
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Redraws with the chosen distribution in the currently selected plot type.
					_histogramChart.plot(
							distributionType,
							DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
									" Plot", "")),
							(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_distroTable.repaint();
				_ppPlotRadio.setEnabled(true);
				_qqPlotRadio.setEnabled(true);
				_dfe.getResultsTab().updateResultsTab(
						getAcceptedDistribution(),
						(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				// The third tab turns green to signal that a distribution is accepted.
				_dfe.getTabPane().setForegroundAt(2, _acceptedDistributionColor );
			}
		});
	}

	@Override
	protected String getHelpIDString()
	{
		System.out.println("getHelpIDString TODO implement me");
		return null;
	}


	@Override
	public String getTabname()
	{
		return _tabName;
	}


	/**
	 * method to fill the panel based on the analysis object data
	 * 
	 * @param dobj
	 */
	public void fillPanel(NamedType dobj)
	{
		// Anything other than a DistributionFittingAnalysis is ignored, and _analysis keeps its
		// previous value.
		if (!(dobj instanceof DistributionFittingAnalysis))
		{
			return;
		}
		_analysis = (DistributionFittingAnalysis) dobj;
		DistributionFittingInput input = _analysis.getDistributionFittingInput();
		DistributionPlotTypes plotType = input.getAnalysisTabPlotType();
		// doClick runs each radio's listener, so the chart is redrawn in the restored type; QQ
		// falls through to the default break, which has no effect.
		switch (plotType)
		{
		case PDF:
			_pdfRadio.setSelected(true);
			_pdfRadio.doClick();
			break;
		case CDF:
			_cdfRadio.setSelected(true);
			_cdfRadio.doClick();
			break;
		case PP:
			_ppPlotRadio.setSelected(true);
			_ppPlotRadio.doClick();
			break;
		case QQ:
			_qqPlotRadio.setSelected(true);
			_qqPlotRadio.doClick();
			default:
				break;
		}
		String selectedDistribution = input.getDistributionType();
		String selectedFittingMethod = input.getFittingMethod().name();
		String selectedFittingTest = input.getFittingTest().name();
		// Enum names are mapped back to constants; setSelectedItem fires the combo's action
		// listener, which recomputes the table and clears selections.
		_fittingMethodsCombo.setSelectedItem(AbstractContDist.FittingMethod.valueOf(selectedFittingMethod));
		EditableHeaderTableColumn col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(1);
		// The header value is updated by hand so the header shows the restored choice.
		col.setHeaderValue(_fittingMethodsCombo.getSelectedItem());
		_fittingTestsCombo.setSelectedItem(GoodnessOfFittingTests.valueOf(selectedFittingTest));
		col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(2);
		col.setHeaderValue(_fittingTestsCombo.getSelectedItem());
		_distroTable.repaint();

		DistributionFittingAnalysisFilters distType = input.getDistributionFilter();

		// Clicking the filter radio reloads the table and clears the selections, so it comes
		// before the saved accepted distribution is shown again.
		switch (distType)
		{
		case USEALLDISTRIBUTIONS:
			_allDistrosRadio.setSelected(true);
			_allDistrosRadio.doClick();
			break;
		case USEPARAMETERFILTER:
			_paramFilterRadio.setSelected(true);
			_paramFilterRadio.doClick();
			break;
		default:
			break;
		}

		// An empty, null or literal "null" name means no distribution was accepted, so nothing
		// more is restored.
		if (selectedDistribution == null ||
				selectedDistribution.isEmpty() || selectedDistribution.equalsIgnoreCase("null"))
		{
		}
		else
		{
			// The stored name is upper-cased to its enum constant and turned into display text for
			// comparison; a name that is not a constant makes valueOf throw
			// IllegalArgumentException.
			selectedDistribution =  DistributionTypes.valueOf(selectedDistribution.toUpperCase()).toString();
			// Scans all view rows for the matching display text and marks the match both plotted
			// and accepted.
			for (int row = 0; row < _distroTable.getRowCount(); row++)
			{
				if (_distroTable.getValueAt(row, 1).toString().equalsIgnoreCase(
						selectedDistribution) )
				{
					_plottedRow = row;
					_acceptedRow = row;
					_distroTable.setRowBackground(_acceptedRow,
							_acceptedDistributionColor );
					_distroTable.setRowForeground(_acceptedRow, Color.WHITE);
					_distroTable.setValueAt(Boolean.TRUE, _acceptedRow, 0);
					_checkboxesState.remove(_distroTable.getValueAt(_acceptedRow, 1).toString());
					_checkboxesState.put(_distroTable.getValueAt(_acceptedRow, 1).toString(),
							true);

					DistributionTypes distributionType = (DistributionTypes) _distroTable.getValueAt(
							_acceptedRow, 1);
					try
					{
						Browser.getBrowserFrame().setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						_histogramChart.plot(
								distributionType,
								DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
										" Plot", "")),
										(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
					}
					catch (Exception ex)
					{
					}
					finally
					{
						Browser.getBrowserFrame().setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					_distroTable.repaint();
					_ppPlotRadio.setEnabled(true);
					_qqPlotRadio.setEnabled(true);
					_dfe.getResultsTab().updateResultsTab(
							getAcceptedDistribution(),
							(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
					_dfe.getTabPane().setForegroundAt(2, _acceptedDistributionColor );
				}
			}
		}
	}


	/**
	 * store the panel state in the analysis input
	 * 
	 * @param dobj
	 * @return true
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Prefers the analysis passed in, otherwise the one last given to fillPanel.
		DistributionFittingAnalysis gfa;
		if (dobj instanceof DistributionFittingAnalysis)
		{
			gfa = (DistributionFittingAnalysis) dobj;
		}
		else
		{
			// fall back to the analysis stored on this object
			gfa = _analysis;
		}
		// With no analysis at all nothing is saved.
		if (gfa == null)
		{
			return true;
		}
		DistributionFittingInput input = gfa.getDistributionFittingInput();
		input.setAnalysisName(gfa.getName() );
		input.setDescription(gfa.getDescription());
		// The label is trimmed and " Plot" removed; for example "QQ Plot" is stored as QQ.
		input.setAnalysisTabPlotType(DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).trim().replaceAll(
				" Plot", "")));
		input.setSelectedFittingMethod((AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
		input.setSelectedFittingTest((GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem());
		// Stores the accepted distribution's enum name, or null when none is accepted.
		input.setAcceptedDistributionType(getAcceptedDistribution() != null
				? getAcceptedDistribution().name() : null );
		// The filter label loses all whitespace and is upper-cased; for example a label "Use All
		// Distributions" becomes USEALLDISTRIBUTIONS.
		input.setDistributionsFilter(DistributionFittingAnalysisFilters.valueOf(ButtonGroupUtils.getSelectedButtonText(_distributionParamTypesbg).trim().replaceAll("\\s", "").toUpperCase()));

		// Returns true on every path.
		return true;
	}


	/** The set given (a parameter type's), or all distributions while "Use All Distributions" is selected. */
	public void updateDistTypeSet(EnumSet<DistributionTypes> distTypesSet)
	{
		// The argument is ignored while the all-distributions radio is selected.
		_distTypesSet = _allDistrosRadio.isSelected() ? _allDistTypesSet : distTypesSet;
		_distTableModel.setDistTypesSet(_distTypesSet);
		// Only paired and time-series data trigger a recompute; with null data the model just gets
		// the new set.
		if(_container instanceof PairedDataContainer)
		{
			PairedDataContainer pdc = (PairedDataContainer) _container;
			_container = ValidateDataContainer.removeInvalidValues(pdc);
			_distTableModel.update((AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
					(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
					_container);
			_sorter.sort();
		}else if(_container instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) _container;
			_container = ValidateDataContainer.removeInvalidValues(tsc);
			_distTableModel.update((AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
					(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
					_container);
			_sorter.sort();
		}
	}


	/**
	 * Loads newly selected data, unless its values match the current sample.
	 */
	public void updateAnalysisInfo(DataContainer selectedData)
	{
		// only update info if the containers have changed
		// a non null _container does not mean the paired data container has changed
		if (_container != null)
		{
			// Both sides are cleaned first so the comparison ignores invalid values.
			selectedData = ValidateDataContainer.removeInvalidValues(selectedData);
			_container = ValidateDataContainer.removeInvalidValues(_container );
			// Identical first y-ordinate arrays, or identical value arrays, mean nothing changed;
			// returning here keeps the current selections and chart.
			if (selectedData instanceof PairedDataContainer
					&& _container instanceof PairedDataContainer
					&& Arrays.equals(((PairedDataContainer) selectedData).yOrdinates[0], ((PairedDataContainer) _container).yOrdinates[0]))
			{
				return;
			}
			else if (selectedData instanceof TimeSeriesContainer
					&& _container instanceof TimeSeriesContainer
					&& Arrays.equals(((TimeSeriesContainer) selectedData).values, ((TimeSeriesContainer) _container).values))
			{
				return;
			}
		}
		// Selections are cleared before new data is stored, so they never point into a stale
		// table.
		clearTableSelections();

		// With null data the old sample stays in _container after the clear.
		if(selectedData == null)
		{
			return;
		}
		_containers = new ArrayList<DataContainer>();
		_container = selectedData;
		
		// New data offers the parameter type's set, or all distributions while that radio is selected.
		_distTypesSet = _dfe.getDataTab().getParameterType().getDistributionSet();
		// updateDistTypeSet already cleans the data and recomputes the table; the block below
		// cleans, recomputes and re-sorts again.
		updateDistTypeSet(_distTypesSet);
		if (_container instanceof PairedDataContainer)
		{
			PairedDataContainer pdc = (PairedDataContainer) _container;
			_container = ValidateDataContainer.removeInvalidValues(pdc);
			_distTableModel.update(
					(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
					(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
					_container);
			_sorter.sort();
		}
		else if (_container instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) _container;
			_container = ValidateDataContainer.removeInvalidValues(tsc);
			_distTableModel.update(
					(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem(),
					(GoodnessOfFittingTests) _fittingTestsCombo.getSelectedItem(),
					_container);
			_sorter.sort();
		}
		// The list is rebuilt with only the new sample before the chart is refreshed.
		_containers.add( _container );
		updateHistogramChart();

	}


	/**
	 * Creates the chart on first use or re-initializes it with the current data, redraws the
	 * histogram and swaps it into the plots panel.
	 */
	private void updateHistogramChart()
	{
		if( _histogramChart == null  )
		{
			_histogramChart = new HistogramChart(_containers, 
					1,
					0,
					_dfe.getPlotLabels(),
					_dfe.getPlottingPositionA(),
					_dfe.getPlottingPositionB() );
		}
		else {
			_histogramChart.init(_containers, 
					1,
					0,
					_dfe.getPlotLabels(),
					_dfe.getPlottingPositionA(),
					_dfe.getPlottingPositionB() );
		}
		_histogramChart.plot();
		// Clearing the panel first keeps it from ever holding more than one chart.
		_plotsPanel.removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1; // take up any slack
		gbc.weighty = 1; // take up any slack
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505; // space around children
		_plotsPanel.add(_histogramChart, gbc);
		// Revalidation makes the layout pick up the swapped chart.
		_plotsPanel.revalidate();
	}


	/**
	 * clear selections from distribution table when sample set or distribution filters change<br>
	 * or fitting methods or tests change
	 */
	private void clearTableSelections()
	{
		// Resets plotted and accepted markers, the fitted curve, the PP/QQ radios, the header
		// check box and the results tab, then re-checks rows remembered by name.
		_distroTable.getSelectionModel().clearSelection();
		_distroTable.setRowBackground(_plottedRow, Color.WHITE);
		_distroTable.setRowForeground(_plottedRow, Color.BLACK);
		// With _acceptedRow at -1, getAcceptedDistribution returns null, so the results tab below
		// is updated with no distribution.
		_acceptedRow = -1;
		_plottedRow = -1;
		_ppPlotRadio.setEnabled(false);
		_qqPlotRadio.setEnabled(false);
		if (_histogramChart != null )
		{
			// Removes the fitted curve and redraws the chart with only the histogram.
			_histogramChart.removeDistributionFitting();
			updateHistogramChart();
		}
		EditableHeaderTableColumn col = (EditableHeaderTableColumn) _distroTable.getColumnModel().getColumn(0);
		EditableHeaderCheckboxRenderer cbRenderer = (EditableHeaderCheckboxRenderer) col.getHeaderRenderer();
		cbRenderer.setSelected(false);
		_dfe.getResultsTab().updateResultsTab(
				getAcceptedDistribution(),
				(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
		_dfe.getTabPane().setForegroundAt(2, Color.BLACK);
		// Rows are matched by display text, so a distribution checked before a reload is checked
		// again on whatever row it now occupies.
		if (_checkboxesState.containsValue(Boolean.TRUE))
		{
			for (Map.Entry<String, Boolean> entry: _checkboxesState.entrySet())
			{
				if(entry.getValue().equals(Boolean.TRUE))
				{
					for(int i = 0 ; i < _distroTable.getModel().getRowCount() ; i++)
					{
						if(_distroTable.getValueAt(i, 1).toString().equalsIgnoreCase(entry.getKey()))
							_distroTable.setValueAt(Boolean.TRUE, i, 0);
					}
				}
			}
		}
	}



	/**
	 * 
	 * 
	 * @return accepted distribution or null if none are accepted
	 */
	public DistributionTypes getAcceptedDistribution()
	{
		// A marker at -1 or beyond the row count gives null rather than an index error.
		if (_acceptedRow > -1
				&& _acceptedRow < _distroTable.getModel().getRowCount())
		{
			return (DistributionTypes) _distroTable.getValueAt(_acceptedRow, 1);
		}
		return null;
	}


	private void moveDownAction()
	{
		// Example: with checked rows 2, 5 and 7 and row 7 plotted, start 8 exceeds 7 and wraps to
		// 2; with nothing plotted, start 0 leads to row 2.
		int startingRow = _plottedRow + 1;
		if( startingRow > getLastCheckedRow())
		{
			startingRow  = getFirstCheckedRow(); 	
		}
		// Plots the first checked row at or after the start, then stops.
		for (int i = startingRow; i < _distroTable.getRowCount(); i++)
		{
			boolean isChecked = (Boolean) _distroTable.getValueAt(i, 0);
			if (isChecked)
			{
				// The chart is plotted here and again in the try block below; only the second call
				// has its exceptions swallowed.
				_histogramChart.plot((DistributionTypes) _distroTable.getValueAt(
						i, 1),
						DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
								" Plot", "")),
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());

				if (_plottedRow > -1)
				{
					_distroTable.getSelectionModel().clearSelection();
					_distroTable.setRowBackground(_plottedRow, Color.WHITE);
					_distroTable.setRowForeground(_plottedRow, Color.BLACK);
				}
				_plottedRow = i;
				_distroTable.setRowBackground(_plottedRow,
						_selectedDistributionColor);
				_distroTable.setRowForeground(_plottedRow, Color.BLACK);
				_distroTable.setValueAt(Boolean.TRUE, _plottedRow, 0);
				_checkboxesState.remove(_distroTable.getValueAt(_plottedRow, 1).toString());
				_checkboxesState.put(_distroTable.getValueAt(_plottedRow, 1).toString(), true);
				DistributionTypes distributionType = (DistributionTypes) _distroTable.getValueAt(
						_plottedRow, 1);
				try
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					_histogramChart.plot(
							distributionType,
							DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
									" Plot", "")),
									(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_distroTable.repaint();
				_dfe.getResultsTab().updateResultsTab(
						getAcceptedDistribution(),
						(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				_dfe.getTabPane().setForegroundAt(2, Color.BLACK);
				// Returns after the first checked row; with no checked rows the loop finds nothing
				// and the plot is unchanged.
				return;
			}
		}
	}



	private int getFirstCheckedRow()
	{
		for (int i = 0; i < _distroTable.getRowCount(); i++)
		{
			boolean isChecked = (Boolean) _distroTable.getValueAt(i, 0);
			if (isChecked)
			{
				return i;
			}
		}
		// Returns 0 when no row is checked, the same as when row 0 is the first checked row.
		return 0;
	}


	private int getLastCheckedRow()
	{
		// Also returns 0 when no row is checked.
		int lastRow = 0;
		for (int i = 0; i < _distroTable.getRowCount(); i++)
		{
			boolean isChecked = (Boolean) _distroTable.getValueAt(i, 0);
			if (isChecked)
			{
				lastRow = i;
			}
		}
		return lastRow;
	}


	private void moveUpAction()
	{
		// Example: with checked rows 2, 5 and 7 and row 2 plotted, start 1 is below 2 and wraps to
		// 7; with nothing plotted, start -2 also wraps to 7.
		int startingRow = _plottedRow - 1;
		if( startingRow < getFirstCheckedRow() )
		{
			startingRow = getLastCheckedRow();
		}
		// Scans upward for the nearest checked row.
		for (int i = startingRow; i > -1; i--)
		{
			boolean isChecked = (Boolean) _distroTable.getValueAt(i, 0);
			if (isChecked)
			{
				_histogramChart.plot((DistributionTypes) _distroTable.getValueAt(
						i, 1),
						DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
								" Plot", "")),
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				if (_plottedRow > -1)
				{
					_distroTable.getSelectionModel().clearSelection();
					_distroTable.setRowBackground(_plottedRow, Color.WHITE);
					_distroTable.setRowForeground(_plottedRow, Color.BLACK);
				}
				_plottedRow = i;
				_distroTable.setRowBackground(_plottedRow,
						_selectedDistributionColor);
				_distroTable.setRowForeground(_plottedRow, Color.BLACK);
				_distroTable.setValueAt(Boolean.TRUE, _plottedRow, 0);
				_checkboxesState.remove(_distroTable.getValueAt(_plottedRow, 1).toString());
				_checkboxesState.put(_distroTable.getValueAt(_plottedRow, 1).toString(), true);

				DistributionTypes distributionType = (DistributionTypes) _distroTable.getValueAt(
						_plottedRow, 1);
				try
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					_histogramChart.plot(
							distributionType,
							DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
									" Plot", "")),
									(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				}
				catch (Exception ex)
				{
				}
				finally
				{
					Browser.getBrowserFrame().setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_distroTable.repaint();
				_dfe.getResultsTab().updateResultsTab(
						getAcceptedDistribution(),
						(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
				_dfe.getTabPane().setForegroundAt(2, Color.BLACK);
				return;
			}
		}
	}


	/**
	 * This method is called when user presses Enter or the ''Accept Distribution' Button is<br>
	 * pressed
	 */
	private void acceptDistributionAction()
	{
		// Acts only when a row is plotted; it promotes that row to accepted without replotting.
		if (_plottedRow > -1)
		{
			_distroTable.getSelectionModel().clearSelection();
			_distroTable.setRowBackground(_plottedRow, Color.WHITE);
			_distroTable.setRowForeground(_plottedRow, Color.BLACK);
			if (_acceptedRow > -1)
			{
				_distroTable.setRowBackground(_acceptedRow, Color.WHITE);
				_distroTable.setRowForeground(_acceptedRow, Color.BLACK);
			}
			// The previous accepted row was reset above, so at most one row keeps the green
			// highlight.
			_acceptedRow = _plottedRow;
			_distroTable.setRowBackground(_acceptedRow,
					_acceptedDistributionColor );
			_distroTable.setRowForeground(_acceptedRow, Color.WHITE);
			_distroTable.setValueAt(Boolean.TRUE, _acceptedRow, 0);
			_checkboxesState.remove(_distroTable.getValueAt(_acceptedRow, 1).toString());
			_checkboxesState.put(_distroTable.getValueAt(_acceptedRow, 1).toString(), true);
			_distroTable.repaint();
			_ppPlotRadio.setEnabled(true);
			_qqPlotRadio.setEnabled(true);

			_dfe.getResultsTab().updateResultsTab(
					getAcceptedDistribution(),
					(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
			_dfe.getTabPane().setForegroundAt(2, _acceptedDistributionColor );
		}
	}


	/**
	 * Handle all distribution plotting, etc. when user presses space bar
	 */
	private void spaceBarAction()
	{
		int row = _distroTable.getSelectedRow();
		// Acts only when a row is selected and some row is already plotted; the selected row
		// becomes the plotted one.
		if( row >= 0  && _plottedRow > -1)
		{
			_distroTable.getSelectionModel().clearSelection();
			_distroTable.setRowBackground(_plottedRow, Color.WHITE);
			_distroTable.setRowForeground(_plottedRow, Color.BLACK);
			// The accepted row loses its highlight, but _acceptedRow is kept, so the results tab
			// below still receives the accepted distribution.
			if (_acceptedRow > -1)
			{
				_distroTable.setRowBackground(_acceptedRow, Color.WHITE);
				_distroTable.setRowForeground(_acceptedRow, Color.BLACK);
			}
			_plottedRow = row;
			_distroTable.setRowBackground(_plottedRow,
					_selectedDistributionColor);
			_distroTable.setRowForeground(_plottedRow, Color.BLACK);
			_distroTable.setValueAt(Boolean.TRUE, _plottedRow, 0);
			_checkboxesState.remove(_distroTable.getValueAt(_plottedRow, 1).toString());
			_checkboxesState.put(_distroTable.getValueAt(_plottedRow, 1).toString(), true);

			DistributionTypes distributionType = (DistributionTypes) _distroTable.getValueAt(
					_plottedRow, 1);
			try
			{
				Browser.getBrowserFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				_histogramChart.plot(
						distributionType,
						DistributionPlotTypes.valueOf(ButtonGroupUtils.getSelectedButtonText(_plotTypesbg).replace(
								" Plot", "")),
								(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
			}
			catch (Exception ex)
			{
			}
			finally
			{
				Browser.getBrowserFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			_distroTable.repaint();
			_dfe.getResultsTab().updateResultsTab(
					getAcceptedDistribution(),
					(AbstractContDist.FittingMethod) _fittingMethodsCombo.getSelectedItem());
			// The third tab turns black even though an accepted distribution may still exist.
			_dfe.getTabPane().setForegroundAt(2, Color.BLACK);
			_ppPlotRadio.setEnabled(true);
			_qqPlotRadio.setEnabled(true);
		}
	}
}
