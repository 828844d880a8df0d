/*
 * Edits the perception thresholds of a frequency analysis in two linked tables and a plot. The
 * thresholds table holds year periods with low and high bounds, and the flow ranges table holds
 * one row per analysis year. fillPanel copies a PerceptionThresholdAnalysis into both table
 * models. It then, on the event queue, extends the flow rows, applies stored data values, overlays
 * values from the editor's selected series and redraws; savePanel writes the rows back. Row 0 of
 * the thresholds table is the total record, which bounds the years that can be edited, are in
 * range, or are valid for other rows. Any edit in either table schedules refreshPlotAction, which
 * rebuilds the plot from the table contents.
 */
package hec2.ssp.ui;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.gfa.model.EmaDataType;
import hec2.gfa.model.Event;
import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.editors.SSPPlotWindow;
import hec2.ssp.model.Data;
import hec2.ssp.model.DataValues;
import hec2.ssp.model.FlowRangePoint;
import hec2.ssp.model.FlowRangePoints;
import hec2.ssp.model.PerceptionThreshold;
import hec2.ssp.model.PerceptionThresholdAnalysis;
import hec2.ssp.util.SSPI18n;
import hec2.ssp.util.SSPUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class PerceptionThresholdsPanel extends AbstractHelpPanel {
	
	/**
	 * Cell text for a threshold or flow value that is undefined or flagged infinite; getTimeSeries
	 * and addDataTable compare cell values against it.
	 */
	private static final String INF = "inf";

	private static Color CLR;

	/**
	 * Marks a threshold cell that has no value entered
	 */
	private static final double EMPTY_VALUE = -901.01;

	/**
	 * Used to identify timeSeriesContainers as 0->inf values
	 */
	private static final String ZERO_TO_INF = "0toINF;";
	
	private String _tabName;
	private RmaJTable _thresholdsTable;
	private RmaJTable _flowRangesTable;
	private G2dPanel _plotPanel;
	private AbstractFrequencyEditor _parentEditor;
	private ThresholdsTableModel _thresholdsModel;
	private RmaJDescriptionField _thresholdCommentsFld;
	private JButton _refreshPlotButton;
	private FlowRangesTableModel _flowRangesTableModel;
	private PerceptionThresholdAnalysis _ffa;
	/**
	 * Month passed to SSPUtils.determineAnalysisYear, whose offset is added to calendar years to
	 * get analysis years; it defaults to 10 and is replaced through setYearFirstMonth.
	 */
	private int _yearFirstMonth = 10;
	/**
	 * Both editor fields are assigned twice in buildControls: first to the thresholds table's
	 * double editors, then to the flow table's, so after construction they refer to flow table
	 * columns 2 and 3.
	 */
	private RmaJDecimalField _lowThresholdEditor;
	private RmaJDecimalField _highThresholdEditor;
	/**
	 * Its filter(year) result decides, in FlowRangesTableModel, whether a row shows and stores its
	 * normal values or the override fields; both dates start null and are set by
	 * setAbsoluteStartEndDates.
	 */
	private DateFilter _dateFilter;
	private TableRowSorter _dataTablesorter;
	private JButton _applyThresholdsBtn;
	/**
	 * True from the start of fillPanel until its deferred runnable finishes; while it is set,
	 * refreshPlotAction returns at once and hasOverlappingPeriods reports false.
	 */
	private boolean _fillingPanel;
	private JMenuItem _sortStartYearsMenu;
	/**
	 * True while updateFlowTableFromData writes series values, so FlowRangesTableModel.setValueAt
	 * does not mark those cells as user set.
	 */
	private boolean _updatingFlowTableFromData;

	static {
		// Maps FlowRangePoints to FlowRangePointsGlyph in the glyph factory once per class load;
		// the plot needs this mapping before addDataTable hands it a FlowRangePoints curve.
		G2dGlyphFactory.addMapping(FlowRangePoints.class.getName(),
				FlowRangePointsGlyph.class.getName());
		CLR = new Color(255, 198, 198);
	}

	/**
	 * Passes a null tab name, so buildControls substitutes the localized default name.
	 */
	public PerceptionThresholdsPanel(AbstractFrequencyEditor editorParent) {
		this(editorParent, null);
	}

	public PerceptionThresholdsPanel(AbstractFrequencyEditor parent, String tabName) {
		super(new GridBagLayout());
		_parentEditor = parent;
		_tabName = tabName;
		// Controls must exist before addListeners runs, because it dereferences the buttons and
		// menu item created here.
		buildControls();
		addListeners();
	}

	/**
	 * The left subpanel stacks the thresholds table, the apply button and the flow ranges table;
	 * the right one holds the plot and the refresh button. Both subpanels get weight 1, so they
	 * share extra width and height equally.
	 */
	protected void buildControls() {
		if (_tabName == null) {
			_tabName = SSPI18n.getI18n("PercepThresholdPanel.Name").getText();
		}

		// add panels to top level panel
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(leftPanel, gbc);

		JPanel rightPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(rightPanel, gbc);

		// Build threholds table
		JLabel label = SSPI18n.getI18n("PercepThresholdPanel.Label.FirstRow").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gbc);

		String[] headers = { SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.StartYear").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.EndYear").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.LowThreshold").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.HighThreshold").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.Comments").getText(), };
		// The preferred viewport height is fixed at four rows, so the scroll pane asks for room
		// for four threshold rows whatever the row count.
		_thresholdsTable = new RmaJTable(this, headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 4;
				return d;
			}
		};
		// The model starts with four blank rows, so the table is never empty and row 0 can be
		// filled as the total record.
		_thresholdsModel = new ThresholdsTableModel(headers);
		_thresholdsTable.setModel(_thresholdsModel);
		_thresholdsTable.setIntegerCellEditor(0);
		_thresholdsTable.setIntegerCellEditor(1);
		_lowThresholdEditor = _thresholdsTable.setDoubleCellEditor(2);
		_highThresholdEditor = _thresholdsTable.setDoubleCellEditor(3);
		// Green marks row 0 as the total record; updateTableHighlighting clears all row colors and
		// sets this one again.
		_thresholdsTable.setRowBackground(0, Color.GREEN);
		_sortStartYearsMenu = SSPI18n.getI18n("PercepThresholdPanel.Menu.SortByStartYear").createMenuItem();
		_thresholdsTable.addPopupItem(_sortStartYearsMenu, 0);
		_thresholdsTable.removePopupMenuSumOptions();
		_thresholdsTable.removePopuMenuFillOptions();

		TableColumnModel cm = _thresholdsTable.getColumnModel();
		// A groupable header replaces the default one so all five columns can sit under one titled
		// group.
		GroupableTableHeader header = new GroupableTableHeader(cm);
		_thresholdsTable.setTableHeader(header);

		ColumnGroup cg1 = new ColumnGroup(SSPI18n.getI18n("PercepThresholdPanel.ThresholdTable.Title").getText());
		cg1.add(cm.getColumn(0));
		cg1.add(cm.getColumn(1));
		cg1.add(cm.getColumn(2));
		cg1.add(cm.getColumn(3));
		cg1.add(cm.getColumn(4));
		header.addColumnGroup(cg1);

		// Commits the open edit before writing, so the editor's text cannot later overwrite the
		// value stored here. Negative infinity is then written into the edited cell through
		// ThresholdsTableModel.setValueAt, and the panel is marked modified.
		Action infAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int col = _thresholdsTable.getEditingColumn();
				int row = _thresholdsTable.getEditingRow();
				_thresholdsTable.commitEdit(true);
				_thresholdsTable.setValueAt(Double.NEGATIVE_INFINITY, row, col);
				PerceptionThresholdsPanel.this.setModified(true);
			}
		};
		SSPI18n.getI18n("PercepThresholdPanel.Action.SetInf").configureAction(infAction);
		// The same action is offered in both threshold editors' popups, so either bound can be set
		// this way.
		_highThresholdEditor.addPopupAction(infAction);
		_lowThresholdEditor.addPopupAction(infAction);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = .5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_thresholdsTable.getScrollPane(), gbc);

		_applyThresholdsBtn = SSPI18n.getI18n("PercepThresholdPanel.Button.ApplyThresholds").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_applyThresholdsBtn, gbc);

		// build peak table
		headers = new String[] { SSPI18n.getI18n("PercepThresholdPanel.DataTable.Year").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.DataTable.Peak").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.DataTable.LowValue").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.DataTable.HighValue").getText(),
				SSPI18n.getI18n("PercepThresholdPanel.DataTable.DataType").getText() };
		// The preferred viewport height is fixed at five rows. Holding Ctrl, Alt and Shift while
		// hovering over a row shows the full FlowRangeRow state through its toString.
		_flowRangesTable = new RmaJTable(this, headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 5;
				return d;
			}

			@Override
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row == -1)
					return super.getToolTipText(e);
				if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
					FlowRangeRow rowData = _flowRangesTableModel.get(row);
					return rowData.toString();
				} else {
					return super.getToolTipText(e);
				}
			}

			// A cleared cell passes null to FlowRangesTableModel.setValueAt, which for columns 2
			// and 3 resets the value and the user-set flag.
			protected Object getClearedCellValue(int col) {
				return null;
			}

			/**
			 * @see rma.swing.RmaJTable#paste()
			 */
			@Override
			public void paste() {
				_flowRangesTableModel.setPasting(true);
				try {
					super.paste();
				} finally {
					_flowRangesTableModel.setPasting(false);
				}
				_flowRangesTableModel.fireTableDataChanged();
			}
		};
		_flowRangesTableModel = new FlowRangesTableModel(headers);
		_flowRangesTable.setModel(_flowRangesTableModel);
		// Rows cannot be added or removed by hand; the model creates them from the data series,
		// stored values and the total record's years.
		_flowRangesTable.setAddRemoveEnabled(false);
		// Columns 0 to 3 are marked not sortable, which leaves only the data type column sortable.
		_dataTablesorter = new TableRowSorter<FlowRangesTableModel>(_flowRangesTableModel);
		_dataTablesorter.setSortable(0, false);
		_dataTablesorter.setSortable(1, false);
		_dataTablesorter.setSortable(2, false);
		_dataTablesorter.setSortable(3, false);

		_dateFilter = new DateFilter();
		_dateFilter.setStartDate(null);
		_dateFilter.setEndDate(null);

		// Year and peak are disabled at table level, while the model's isCellEditable still
		// decides editability cell by cell.
		_flowRangesTable.setColumnEnabled(false, 0);
		_flowRangesTable.setColumnEnabled(false, 1);
		_flowRangesTable.setIntegerCellEditor(0);
		_flowRangesTable.setDoubleCellEditor(1);
		_lowThresholdEditor = _flowRangesTable.setDoubleCellEditor(2);
		_highThresholdEditor = _flowRangesTable.setDoubleCellEditor(3);
		// The data type combo offers exactly these three values; getValueAt and setValueAt also
		// switch rows between CENS and SYST from the peak value.
		EmaDataType[] dataTypes = { EmaDataType.SYST, EmaDataType.HIST, EmaDataType.CENS };

		_flowRangesTable.setComboBoxEditor(4, dataTypes);

		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		leftPanel.add(_flowRangesTable.getScrollPane(), gbc);

		cm = _flowRangesTable.getColumnModel();
		header = new GroupableTableHeader(cm);
		_flowRangesTable.setTableHeader(header);

		ColumnGroup cg2 = new ColumnGroup(SSPI18n.getI18n("PercepThresholdPanel.DataTable.Title").getText());
		cg2.add(cm.getColumn(0));
		cg2.add(cm.getColumn(1));
		cg2.add(cm.getColumn(2));
		cg2.add(cm.getColumn(3));
		cg2.add(cm.getColumn(4));
		header.addColumnGroup(cg2);

		// Commits the open edit, then writes -901.0 into the edited flow cell. This action is
		// attached only to the high value editor's popup.
		Action infAction2 = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int col = _flowRangesTable.getEditingColumn();
				int row = _flowRangesTable.getEditingRow();
				_flowRangesTable.commitEdit(true);
				_flowRangesTable.setValueAt(-901.0, row, col);
				PerceptionThresholdsPanel.this.setModified(true);
			}
		};
		SSPI18n.getI18n("PercepThresholdPanel.Action.SetInf").configureAction(infAction2);
		_highThresholdEditor.addPopupAction(infAction2);

		// build plot panel
		_plotPanel = new G2dPanel() {
			protected G2dDialog createPopupPlot() {
				PlotLayout pl = PerceptionThresholdsPanel.this.getPlotLayout();
				pl.setHasLegend(true);
				pl.setHasToolbar(true);
				SSPPlotWindow plot = new SSPPlotWindow();
				plot.configurePlotLayout(pl);
				addPopupWindow(plot);
				plot.setLocationRelativeTo(this);
				plot.setTitle(_parentEditor.getTitle());
				getViewports()[0].zoomByFactor(1.);
				return plot;
			}

			@Override
			public void setDisplayUnitsSystem(int unitSys) {
				setVisible(false);
				super.setDisplayUnitsSystem(unitSys);
				resetAllDataLimits();
				setVisible(true);
			}
		};
		rightPanel.add(_plotPanel, gbc);

		_refreshPlotButton = SSPI18n.getI18n("PercepThresholdPanel.Button.Refresh").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		rightPanel.add(_refreshPlotButton, gbc);
	}

	/**
	 * Wires the refresh button, the apply button and the sort menu item to their handlers.
	 */
	protected void addListeners() {
		_refreshPlotButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshPlotAction();
			}
		});

		_applyThresholdsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyThresholdsAction();
			}
		});
		_sortStartYearsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sortThresholdsByStartYear();
			}
		});
	}

	/**
	 * Row 0 stays in place; see ThresholdsTableModel.sortByStartYear.
	 */
	protected void sortThresholdsByStartYear() {
		_thresholdsModel.sortByStartYear();
	}

	/**
	 * Commits the open flow edit, asks for confirmation, and validates every threshold row before
	 * changing anything. It then fills computed low and high values into flow rows that lack both
	 * values or have no peak, skipping cells the user edited or set.
	 */
	protected void applyThresholdsAction() {
		_flowRangesTable.commitEdit(true);
		int rowCnt = _flowRangesTable.getRowCount();
		int[] rows = null;

		String msg = SSPI18n.getI18n("PercepThresholdPanel.Msg.ApplyThreshold").getText();
		String title = SSPI18n.getI18n("PercepThresholdPanel.Msg.ApplyThreshold.Title").getText();
		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}

		int pRowCnt = _thresholdsTable.getRowCount();
		List<String> invalidYears = new ArrayList<String>();
		for (int r = 0; r < pRowCnt; r++) {
			ThresholdRow row = _thresholdsModel.get(r);
			double highValue = row.highThreshold;
			double lowValue = row.lowThreshold;
			// An undefined bound counts as Double.MAX_VALUE in this check. For example, low 500
			// with an undefined high passes, while an undefined low with high 1000 fails because
			// MAX_VALUE > 1000.
			if (RMAConst.isUndefinedValue(highValue))
				highValue = Double.MAX_VALUE;
			if (RMAConst.isUndefinedValue(lowValue))
				lowValue = Double.MAX_VALUE;
			if (lowValue > highValue) {
				// Each failing row is listed by its years, for example "1950-1960", and each entry
				// goes on its own line in the HTML warning.
				invalidYears.add(String.valueOf(row.startYear).concat("-").concat(String.valueOf(row.endYear)));
			}
		}
		if (invalidYears.size() > 0) {
			StringBuilder builder = new StringBuilder();
			msg = SSPI18n.getI18n("PercepThresholdPanel.Msg.InvalidThreshold").getText();
			builder.append("<html>").append(msg);
			for (int i = 0; i < invalidYears.size(); i++) {
				builder.append("<br>").append(invalidYears.get(i));
			}
			title = SSPI18n.getI18n("PercepThresholdPanel.Msg.InvalidThreshold.Title").getText();
			JOptionPane.showMessageDialog(this, builder.toString(), title, JOptionPane.WARNING_MESSAGE);
			// One invalid row cancels the whole apply, so no flow row changes.
			return;
		}

		for (int r = 0; r < rowCnt; r++) {
			int row;
			// rows is null here, so the flow row index always equals r.
			if (rows != null) {
				row = rows[r];
			} else {
				row = r;
			}
			FlowRangeRow dr = _flowRangesTableModel.get(row);
			Object peak = _flowRangesTableModel.getValueAt(r, 1);
			// A row qualifies when its own low and high are both undefined, or when its peak cell
			// is empty.
			if ((RMAConst.isUndefinedValue(dr.lowValue) && RMAConst.isUndefinedValue(dr.highValue)) || peak == null) {
				double lowValue = _flowRangesTableModel.getLowValue(dr);
				double highValue = _flowRangesTableModel.getHighValue(dr);
				// A computed value of negative infinity means no fill; values the user set, or
				// cells painted as edited, are kept.
				if (lowValue != Double.NEGATIVE_INFINITY && !isThresholdCellEdited(row, 2)
						&& !dr.userSetLowValue) {
					_flowRangesTableModel.setValueAt(lowValue, row, 2);
				}
				if (highValue != Double.NEGATIVE_INFINITY && !isThresholdCellEdited(row, 2)
						&& !dr.userSetHighValue) {
					_flowRangesTableModel.setValueAt(highValue, row, 3);
				}
			}
		}
		setModified(true);
	}

	/**
	 * Relies on the table painting edited cells in its modified foreground color. The check is by
	 * reference, and clearColors in fillPanel resets it.
	 */
	private boolean isThresholdCellEdited(int row, int col) {
		Color clr = _flowRangesTable.getCellForeground(row, col);
		return clr == _flowRangesTable.getModifiedForegroundColor();
	}

	private boolean peakInRange(FlowRangeRow rowData) {
		int rowCnt = _thresholdsTable.getRowCount();
		if (rowCnt > 1) {
			for (int i = rowCnt - 1; i > 0; i--) {
				ThresholdRow tr = _thresholdsModel.get(i);
				if (tr.startYear <= rowData.year && rowData.year <= tr.endYear) {
					if (rowData.peak >= tr.lowThreshold && rowData.peak < tr.highThreshold) {
						return true;
					}
				}

			}
		}
		return false;
	}

	private ThresholdRow getthresholdsForYear(int year) {
		return _thresholdsModel.getThresholdsForYear(year);
	}

	/**
	 * Returns at once while fillPanel is still filling. Otherwise it rebuilds the embedded plot
	 * from a new layout and hides legend entries for glyphs whose name starts with "High".
	 * getTimeSeries gives that prefix to the curves it builds from column 2.
	 */
	protected void refreshPlotAction() {
		if (_fillingPanel)
			return;
		PlotLayout pLayout = getPlotLayout();
		_plotPanel.buildComponents(pLayout);
		if (_plotPanel.getViewports() != null && _plotPanel.getViewports().length > 0) {
			@SuppressWarnings("rawtypes")
			Vector glyphs = _plotPanel.getViewports()[0].getGlyphVector();
			for (int i = 0; i < glyphs.size(); i++) {
				G2dGlyph glyph = (G2dGlyph) glyphs.get(i);
				if (glyph.getName().startsWith("High")) {
					glyph.setLegendItemsVisible(false);
				}
			}
			_plotPanel.getLegendPanel().refreshLegendItems();
			_plotPanel.repaint();
			ViewportLayout viewportLayout = (ViewportLayout) pLayout.getViewports().get(0);
			@SuppressWarnings("unchecked")
			List<Object> data = viewportLayout.getY1Data("X1");
			for (int i = 0; i < data.size(); i++) {
				Object obj = data.get(i);
				if (obj instanceof TimeSeriesDataSet) {
					TimeSeriesDataSet tsc = (TimeSeriesDataSet) obj;
					if (ZERO_TO_INF.equals(tsc._timeSeries.supplementalInfo)) {
						updatePlotAxisMax(tsc._timeSeries);
					}
				}
			}
		}
	}

	private void updatePlotAxisMax(TimeSeriesContainer _timeSeries) {
	}

	/**
	 * Threshold curves are added to the single viewport before the data curves. The toolbar is off
	 * for the embedded panel; createPopupPlot turns it and the legend on for the pop-out copy.
	 */
	private PlotLayout getPlotLayout() {
		PlotLayout pLayout = new PlotLayout();
		ViewportLayout viewPort = pLayout.addViewport();
		addThresholdsTable(viewPort);

		addDataTable(viewPort);
		pLayout.setHasToolbar(false);
		return pLayout;
	}

	/**
	 * Builds one series with a point for each flow row that has a numeric year, dated 1 Oct of
	 * that year at 0000. It also builds a FlowRangePoints set for rows that carry a range. Slots
	 * for range rows and for rows showing "inf" hold negative infinity in the main series. The
	 * series needs at least one such row, since it reads times[0] and times[cnt - 1].
	 */
	private void addDataTable(ViewportLayout viewPort) {
		_flowRangesTable.commitEdit(true);
		int rowCnt = _flowRangesTable.getRowCount();
		if (rowCnt == 0)
			return;

		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.times = new int[rowCnt];
		tsc.values = new double[rowCnt];
		HecTime time = new HecTime();
		HecTime minStart = new HecTime();
		HecTime maxEnd = new HecTime();
		tsc.location = "Data";
		int cnt = 0;

		// some data points may have just a low threshold (y1Data). Those points need to be
		// removed from this series and put into another list (flowRangePoints) and rendered
		// differently
		List<Integer> flowRangeRows = new ArrayList<Integer>();

		for (int r = 0; r < rowCnt; r++) {
			Object yearObj = _flowRangesTable.getValueAt(r, 0);
			if (yearObj != null && !(yearObj instanceof String)) {

				String timeStr = "1Oct" + yearObj;
				timeStr = timeStr.trim();
				time.set(timeStr + " 0000");
				if (!minStart.isDefined() || time.lessThan(minStart)) {
					minStart.set(time);
				}
				if (!maxEnd.isDefined() || time.greaterThan(maxEnd)) {
					maxEnd.set(time);
				}
				tsc.times[cnt] = time.value();

				Object lowObj = _flowRangesTable.getValueAt(r, 2);
				double lowVal;
				// getValueAt returns one shared ParamDouble for columns 2 and 3, so the low value
				// must be copied to a double before column 3 is read, or it would be overwritten.
				if (lowObj instanceof ParamDouble) {
					ParamDouble lowValPd = (ParamDouble) lowObj;
					lowVal = lowValPd.doubleValue();
				} else if (INF.equals(lowObj)) {
					tsc.values[cnt] = Double.NEGATIVE_INFINITY;
					cnt++;
					continue;
				} else {
					lowVal = Double.NEGATIVE_INFINITY;
				}
				Object highObj = _flowRangesTable.getValueAt(r, 3);
				double highVal;
				if (highObj instanceof ParamDouble) {
					ParamDouble highValPd = (ParamDouble) highObj;
					highVal = highValPd.doubleValue();
				} else if (INF.equals(highObj)) {
					tsc.values[cnt] = Double.NEGATIVE_INFINITY;
					cnt++;
					continue;
				} else {
					highVal = Double.NEGATIVE_INFINITY;
				}

				// For example, low 3000 with high 8000 becomes a range point, while low 4000 with
				// high 4000 plots the column 1 peak as an ordinary point.
				if (lowVal > 0. && highVal != lowVal) {
					// This is just a low threshold assignment
					flowRangeRows.add(r);
					tsc.values[cnt] = Double.NEGATIVE_INFINITY;
				} else {
					Object valObj = _flowRangesTable.getValueAt(r, 1);
					tsc.values[cnt] = RMAIO.parseDouble(valObj);
				}
				cnt++;

			}
		}
		// cnt counts only rows with a numeric year, so start, end and the value count cover just
		// the filled slots.
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[cnt - 1];
		tsc.numberValues = cnt;
		G2dLineProperties lineProps = new G2dLineProperties();
		lineProps._drawLine = false;
		lineProps._drawPoints = true;
		lineProps._pointLineColor = Color.black;
		lineProps._symbolType = 7;
		viewPort.addCurve("Y1", tsc, lineProps);

		// Always add this low threshold (y1Data) receptacle
		FlowRangePoints points = new FlowRangePoints();

		G2dLineProperties props = new G2dLineProperties();
		props._lineWidth = 2;
		props._lineColor = Color.BLACK;

		// Second pass over the range rows only; each becomes a FlowRangePoint at the same 1 Oct
		// time, with its low and high copied out of the shared ParamDouble one at a time.
		for (int r = 0; r < flowRangeRows.size(); r++) {
			FlowRangePoint point = new FlowRangePoint();
			int row = flowRangeRows.get(r);
			Object yearObj = _flowRangesTable.getValueAt(row, 0);
			if (yearObj != null && !(yearObj instanceof String)) {
				String timeStr = "1Oct" + yearObj;
				timeStr = timeStr.trim();
				time.set(timeStr + " 0000");
				if (!minStart.isDefined() || time.lessThan(minStart)) {
					minStart.set(time);
				}
				if (!maxEnd.isDefined() || time.greaterThan(maxEnd)) {
					maxEnd.set(time);
				}
				ParamDouble lowValPd = (ParamDouble) _flowRangesTable.getValueAt(row, 2);
				double lowVal = lowValPd.doubleValue();

				ParamDouble highValPd = (ParamDouble) _flowRangesTable.getValueAt(row, 3);
				double highVal = highValPd.doubleValue();

				point.setTime(time.value());
				point.setLowValue(lowVal);
				point.setHighValue(highVal);
				points.addPoint(point);
			}
		}
		viewPort.addCurve("Y1", points, props);

	}

	@SuppressWarnings("unchecked")
	protected void addThresholdsTable(ViewportLayout viewPort) {
		_thresholdsTable.commitEdit(true);
		int rowCnt = _thresholdsTable.getRowCount();
		HecTime minStart = new HecTime();
		HecTime maxEnd = new HecTime();
		HecTime time = new HecTime();
		Color[] colors = G2dPanel.getFillColors();
		for (int r = 1; r < rowCnt; r++) {
			Color c = colors[r % colors.length];
			TimeSeriesContainer lowTsc = getTimeSeries(r, 2);
			if (lowTsc != null) {
				time.set(lowTsc.startTime);
				if (!minStart.isDefined() || time.lessThan(minStart)) {
					minStart.set(time);
				}
				time.set(lowTsc.endTime);
				if (!maxEnd.isDefined() || time.greaterThan(maxEnd)) {
					maxEnd.set(time);
				}
				G2dLineProperties lineProps = new G2dLineProperties();
				// check format for INF and 0 low thresholds
				if (lowTsc.values[0] == 0.) {
					lineProps._fillType = 1;
				} else {
					lineProps._fillType = 2;
				}

				lineProps._lineColor = c;

				lineProps._fillColor = c;

				lineProps._fillTransparency = 50;
				viewPort.addCurve("Y1", lowTsc, lineProps);

			}
			TimeSeriesContainer highTsc = getTimeSeries(r, 3);
			if (highTsc != null) {
				G2dLineProperties lineProps = new G2dLineProperties();
				lineProps._fillType = 1;
				lineProps._lineColor = c;
				lineProps._fillColor = c;
				lineProps._fillTransparency = 50;

				viewPort.addCurve("Y1", highTsc, lineProps);

			}
		}
	}

	/**
	 * Builds a two-point flat series spanning the period for column col (2 low, 3 high) of
	 * threshold row r. A single-year period runs from 1 Jan 0000 to 31 Dec 2400. Otherwise it runs
	 * from 1 Oct of the start year to 30 Sep 2400 of the end year; for example, 1950-1960 spans 1
	 * Oct 1950 to 30 Sep 1960 2400. It returns null when either year or the value is blank, or the
	 * value parses to 0.
	 */
	private TimeSeriesContainer getTimeSeries(int r, int col) {
		HecTime start = new HecTime();
		start.showTimeAsBeginningOfDay(true);
		HecTime end = new HecTime();
		TimeSeriesContainer thresholdTsc = new TimeSeriesContainer();
		Object startYearObj = _thresholdsTable.getValueAt(r, 0);
		if (startYearObj == null || startYearObj instanceof String) {
			return null;
		}
		Object endYearObj = _thresholdsTable.getValueAt(r, 1);
		if (endYearObj != null && !(endYearObj instanceof String)) {
			String timeStr;
			if (endYearObj.equals(startYearObj)) {
				timeStr = "1Jan" + startYearObj;
				timeStr = timeStr.trim();
				start.set(timeStr + " 0000");
				timeStr = "31Dec" + endYearObj;
				timeStr = timeStr.trim();
			} else {
				timeStr = "1Oct" + startYearObj;
				timeStr = timeStr.trim();
				start.set(timeStr + " 0000");
				timeStr = "30Sep" + endYearObj;
				timeStr = timeStr.trim();
			}

			if (timeStr == null || timeStr.isEmpty())
				return null;
			end.set(timeStr + " 2400");

			thresholdTsc.numberValues = 2;
			thresholdTsc.startTime = start.value();
			thresholdTsc.endTime = end.value();
			thresholdTsc.times = new int[] { thresholdTsc.startTime, thresholdTsc.endTime };
			thresholdTsc.values = new double[2];
			if (col == 2) {
				// Curves from column 2 are named "High (start-end)"; refreshPlotAction hides
				// legend items by that prefix, so only the column 3 name "start-end" remains in
				// the legend.
				thresholdTsc.version = "High (" + start.year() + "-" + end.year() + ")";
				thresholdTsc.location = "High (" + start.year() + "-" + end.year() + ")";
			} else {
				thresholdTsc.version = start.year() + "-" + end.year();
				thresholdTsc.location = start.year() + "-" + end.year();
			}

			thresholdTsc.watershed = "";
			thresholdTsc.parameter = "";
			thresholdTsc.version = "";
			thresholdTsc.type = "PER-AVER";
			Object valueObj = _thresholdsTable.getValueAt(r, col);
			if (valueObj == null || "".equals(valueObj)) {
				return null;
			}
			double value = RMAIO.parseDouble(valueObj);
			if (value == 0.) {
				return null;
			}

			// Only the low column checks for the both-infinite case, so one zero-valued, tagged
			// series stands for the whole 0 to infinity band.
			if (col == 2) {
				Object highValueObj = _thresholdsTable.getValueAt(r, col + 1);
				// When both the low and the high threshold are INF, the
				// threshold is stored as 0 so the TymeSeries chart plots
				// correctly. This needs to be checked first so that we
				// don't paint a infinity value.
				if (INF.equals(highValueObj) && INF.equals(valueObj)) {
					thresholdTsc.values[0] = 0.;
					thresholdTsc.values[1] = 0.;
					thresholdTsc.supplementalInfo = ZERO_TO_INF;
					return thresholdTsc;
				}
			}
			thresholdTsc.values[0] = value;
			thresholdTsc.values[1] = value;
			return thresholdTsc;
		}
		return null;

	}

	private double findHighestValue() {
		int rowCnt = _thresholdsModel.getRowCount();
		double max = Double.MIN_VALUE;
		for (int r = 1; r < rowCnt; r++) {
			ThresholdRow tr = _thresholdsModel.get(r);
			if (RMAConst.isValidValue(tr.lowThreshold)) {
				max = Math.max(max, tr.lowThreshold);
			}
		}
		if (max != Double.MIN_VALUE)
			return max;

		rowCnt = _flowRangesTableModel.getRowCount();
		for (int r = 1; r < rowCnt; r++) {
			FlowRangeRow frr = _flowRangesTableModel.get(r);
			max = Math.max(max, frr.highValue);
		}
		return max;
	}

	@Override
	protected String getHelpIDString() {

		System.out.println("getHelpIDString TODO implement me");
		return null;
	}

	@Override
	public String getTabname() {
		return _tabName;
	}

	/**
	 * Any other object clears _ffa, which makes savePanel a no-op. For an analysis, it suppresses
	 * modified events, clears cell colors, hides the plot and rebuilds the threshold rows: four
	 * blank rows if none are stored, otherwise one trailing blank row for new entry.
	 */
	public void fillPanel(NamedType dobj) {
		if (!(dobj instanceof PerceptionThresholdAnalysis)) {
			_ffa = null;
			return;
		}
		_fillingPanel = true;
		setIgnoreModifiedEvents(true);
		_flowRangesTable.clearColors();
		_thresholdsTable.clearColors();
		try {
			_plotPanel.setVisible(false);
			_ffa = (PerceptionThresholdAnalysis) dobj;
			List<PerceptionThreshold> data = _ffa.getPerceptionThresholds();
			_thresholdsTable.deleteCells();
			_flowRangesTable.deleteCells();
			for (int i = 0; i < data.size(); i++) {
				PerceptionThreshold threshold = data.get(i);
				ThresholdRow row = new ThresholdRow();
				row.startYear = threshold.getStartYear();
				row.endYear = threshold.getEndYear();
				row.lowThreshold = threshold.getLowThreshold();
				row.highThreshold = threshold.getHighThreshold();
				row.comments = threshold.getComments();
				_thresholdsModel.appendRow(row);
			}
			if (_thresholdsTable.getRowCount() == 0) {
				_thresholdsModel.appendRow(new ThresholdRow());
				_thresholdsModel.appendRow(new ThresholdRow());
				_thresholdsModel.appendRow(new ThresholdRow());
				_thresholdsModel.appendRow(new ThresholdRow());
			} else {
				_thresholdsModel.appendRow(new ThresholdRow());
			}

			// The rest runs later on the event queue; _fillingPanel and the ignored modified
			// events stay set until it finishes. The finally block restores the plot, the events
			// and the flag even if a step throws.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					try {
						// extend the data table to the start year before setting data values
						updateDataTableStartYear();
						_flowRangesTableModel.setDataValues(_ffa.getPerceptionDataValues());
						// Runs after the stored values are applied, so series values overwrite
						// only the cells not marked as user set.
						updateFlowTableFromData();

						_thresholdsModel.fireTableDataChanged();
						_thresholdsModel.updateTableHighlighting();
						refreshPlotAction();
					} finally {
						_plotPanel.setVisible(true);
						setIgnoreModifiedEvents(false);
						_fillingPanel = false;
					}
				}
			});

		} catch (Throwable e1) {
			throw e1;
		}

	}

	/**
	 * For each flow row, it looks up the selected series value for that row's analysis year and
	 * writes it into the low and high cells that are not user set. The flag set around the loop
	 * keeps these writes from marking cells as user set.
	 */
	protected void updateFlowTableFromData() {
		Data data = _parentEditor.getSelectedData();
		if (data == null)
			return;
		DataContainer dc = data.getDataContainer();
		if (!(dc instanceof TimeSeriesContainer))
			return;
		TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
		int rowCnt = _flowRangesTable.getRowCount();
		HecTime time = new HecTime();

		boolean dataSet = false;
		_updatingFlowTableFromData = true;
		try {
			for (int r = 0; r < rowCnt; r++) {
				FlowRangeRow rowData = _flowRangesTableModel.get(r);
				double tscValue = findValueForYear(rowData.year, tsc, time);
				if (RMAConst.isValidValue(tscValue)) {
					if (!rowData.userSetLowValue) {
						_flowRangesTable.setValueAt(tscValue, r, 2);
						dataSet = true;
					}
					if (!rowData.userSetHighValue) {
						_flowRangesTable.setValueAt(tscValue, r, 3);
						dataSet = true;
					}
				}
			}
		} finally {
			_updatingFlowTableFromData = false;
		}
	}

	/**
	 * Linear scan returning the first value whose calendar year, plus the
	 * SSPUtils.determineAnalysisYear offset, equals year; it returns negative infinity when no
	 * value matches. The caller's HecTime is reused as scratch space.
	 */
	private double findValueForYear(int year, TimeSeriesContainer tsc, HecTime time) {
		for (int i = 0; i < tsc.numberValues; i++) {
			time.set(tsc.times[i]);
			int yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
			int tscYear = time.year();
			tscYear += yearMod;
			if (tscYear == year)
				return tsc.values[i];
		}
		return Double.NEGATIVE_INFINITY;
	}

	private void fillDataFromOptionsPanel() {
		List<Event> historicEvents = ((OptionsPanelEditor) _parentEditor).getOptionsPanel().getHistoricFlows();
		_flowRangesTableModel.setHistoricEvents(historicEvents);
	}

	private void fillDataFromEditor() {
		Data data = _parentEditor.getSelectedData();
		if (data == null)
			return;
		DataContainer dc = data.getDataContainer();
		if (!(dc instanceof TimeSeriesContainer))
			return;
		TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
		_flowRangesTableModel.setDataTimeSeriesContainer(tsc);
		DataValues dv = _ffa.getPerceptionDataValues();
		_flowRangesTableModel.setDataValues(dv);
		ThresholdRow firstTH = _thresholdsModel.get(0);
		if (firstTH.startYear == -1 && firstTH.endYear == -1) {
			int startTimeValue = tsc.times[0];
			int endTimeValue = tsc.times[tsc.numberValues - 1];
			HecTime time = new HecTime();
			time.set(startTimeValue);
			int startyear = time.year();
			firstTH.startYear = startyear;
			time.set(endTimeValue);
			int endyear = time.year();
			firstTH.endYear = endyear;
			_thresholdsModel.fireTableRowsUpdated(0, 0);

		}
	}

	/**
	 * Returns true without doing anything when no analysis is loaded. Both tables commit open
	 * edits first so typed text is saved. Rows missing either year, including the trailing blank
	 * row, are skipped. The data values saved are null when the flow table is empty.
	 */
	public boolean savePanel(NamedType dobj) {
		if (_ffa == null)
			return true;
		_flowRangesTable.commitEdit(true);
		_thresholdsTable.commitEdit(true);

		List<PerceptionThreshold> thresholds = new ArrayList<PerceptionThreshold>();
		int rowCnt = _thresholdsTable.getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			ThresholdRow row = _thresholdsModel.get(i);
			PerceptionThreshold threshold = new PerceptionThreshold();
			if (row.startYear == -1 || row.endYear == -1) {
				continue;
			}
			threshold.setStartYear(row.startYear);
			threshold.setEndYear(row.endYear);
			threshold.setLowThreshold(row.lowThreshold);
			threshold.setHighThreshold(row.highThreshold);
			threshold.setComments(row.comments);
			thresholds.add(threshold);
		}
		_ffa.setPerceptionThresholds(thresholds);
		DataValues dv = _flowRangesTableModel.getDataValues();
		_ffa.setPerceptionDataValues(dv);
		return true;
	}

	public void updateDataTable(List<Event> flows) {
	}

	/**
	 * Rows that came from the previous series are always removed first, even when data is null. If
	 * the total record is blank, it is filled from the first and last series times shifted to
	 * analysis years, with low 0, high negative infinity and the comment "Total Record". This step
	 * reads times[0], so the series must be non-empty.
	 */
	public void setData(Data data) {
		_flowRangesTableModel.removeFromDataRows();
		if (data == null)
			return;
		DataContainer dc = data.getDataContainer();
		if (!(dc instanceof TimeSeriesContainer))
			return;
		TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
		_flowRangesTableModel.setDataTimeSeriesContainer(tsc);
		ThresholdRow firstTH = _thresholdsModel.get(0);
		if (firstTH.startYear == -1 && firstTH.endYear == -1) {
			int startTimeValue = tsc.times[0];
			int endTimeValue = tsc.times[tsc.numberValues - 1];
			HecTime time = new HecTime();
			time.set(startTimeValue);
			int startyear = time.year();
			int yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
			startyear += yearMod;
			firstTH.startYear = startyear;
			time.set(endTimeValue);
			yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
			int endyear = time.year();
			endyear += yearMod;
			firstTH.endYear = endyear;
			firstTH.lowThreshold = 0;
			firstTH.highThreshold = Double.NEGATIVE_INFINITY;
			firstTH.comments = "Total Record";
			_thresholdsModel.fireTableRowsUpdated(0, 0);

		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				refreshPlotAction();
			}
		});
	}

	public void setYearFirstMonth(int firstMonth) {
		_yearFirstMonth = firstMonth;
	}

	/**
	 * Holds the threshold rows, with row 0 as the total record that limits the years of every
	 * other row; editing the last row so it has a year appends a new blank row.
	 */
	public class ThresholdsTableModel extends AbstractRmaTableModel {
		private List<ThresholdRow> _data = new ArrayList<ThresholdRow>();

		public ThresholdsTableModel(String[] headers) {
			m_columnNames = headers;
			_data.add(new ThresholdRow());
			_data.add(new ThresholdRow());
			_data.add(new ThresholdRow());
			_data.add(new ThresholdRow());
		}

		/**
		 * Row 0 is the total record and is not compared. Each period runs from 1 Oct of its start
		 * year at 0000 to 30 Sep of its end year at 2400. A later row overlaps when it starts
		 * before the end of an earlier row and ends after that row's start. So 1950-1960
		 * and 1960-1970 do not overlap, since 30 Sep 1960 2400 equals 1 Oct 1960 0000, while
		 * 1950-1960 and 1959-1965 do. The result is always false while filling or while the panel
		 * is hidden.
		 */
		public boolean hasOverlappingPeriods() {
			if (_fillingPanel || !PerceptionThresholdsPanel.this.isVisible()) {
				return false;
			}
			HecTime currStart = new HecTime();
			HecTime currEnd = new HecTime();
			HecTime nextStart = new HecTime();
			HecTime nextEnd = new HecTime();
			String startString = "01Oct";
			String endString = "30Sep";

			for (int i = 1; i < this.getRowCount(); i++) {
				ThresholdRow row = _data.get(i);

				String s = startString.concat(String.valueOf(row.startYear));
				String e = endString.concat(String.valueOf(row.endYear));
				currStart.set(s, "0000");
				currEnd.set(e, "2400");
				if (currStart.isDefined() && currEnd.isDefined()) {
					for (int j = i + 1; j < this.getRowCount(); j++) {
						row = _data.get(j);

						s = startString.concat(String.valueOf(row.startYear));
						nextStart.set(s, "0000");

						e = endString.concat(String.valueOf(row.endYear));
						nextEnd.set(e, "2400");
						if (!nextStart.isDefined() || !nextEnd.isDefined()) {
							continue;
						}
						if (nextStart.lessThan(currEnd) && nextEnd.greaterThan(currStart)) {
							return true;
						}
					}
				}
			}
			return false;
		}

		/**
		 * Removes rows 1 onward from the back. Rows with a start year are kept in their old order
		 * and then sorted; only one blank row survives and it goes last. Collections.sort is
		 * stable, so equal start years keep their order. For example, [total, 1970-1980, blank,
		 * 1950-1960, blank] becomes [total, 1950-1960, 1970-1980, blank].
		 */
		public void sortByStartYear() {
			List<ThresholdRow> rows = new ArrayList<ThresholdRow>();
			ThresholdRow extraRow = null;
			for (int i = _data.size() - 1; i > 0; i--) {
				ThresholdRow row = _data.remove(i);
				if (row.startYear > -1) {
					rows.add(0, row);
				} else {
					extraRow = row;
				}
			}
			Collections.sort(rows);
			for (int i = 0; i < rows.size(); i++) {
				_data.add(rows.get(i));
			}
			if (extraRow != null) {
				_data.add(extraRow);
			}
			fireTableDataChanged();
			PerceptionThresholdsPanel.this.setModified(true);
		}

		/**
		 * Searches from the last row back to row 0, so a later matching row wins over an earlier
		 * one. Row 0 is returned when no row covers the year.
		 */
		public ThresholdRow getThresholdsForYear(int year) {
			for (int i = _data.size() - 1; i >= 0; i--) {
				ThresholdRow row = _data.get(i);
				if ((year <= row.endYear) && (year >= row.startYear)) {
					return row;
				}
			}
			return _data.get(0);
		}

		public ThresholdRow get(int i) {
			return _data.get(i);
		}

		public void clearAll() {
			_data.clear();
			fireTableDataChanged();
		}

		public void appendRow(ThresholdRow row) {
			_data.add(row);
		}

		/**
		 * Year edits on rows after 0 outside the total record return at once with no refresh. A
		 * start year not below the end year, or an end year below the start year, is rejected by
		 * break, which leaves the row unchanged but still refreshes. For example, with end year
		 * 1960 set, entering start 1965 keeps the old start; start 1960 with end 1960 is accepted.
		 */
		@Override
		public void setValueAt(Object obj, int row, int col) {
			if (row < 0 || row >= this.getRowCount())
				return;
			if (col < 0 || col >= this.getColumnCount())
				return;

			ThresholdRow rowData = _data.get(row);
			switch (col) {
			case 0: // start year
				if ("".equals(obj)) {
					rowData.startYear = -1;
					// Start-year changes can extend or trim the flow table at its start, and
					// end-year changes at its end.
					updateDataTableStartYear();
				} else {
					int year = RMAIO.parseInt(obj);
					if (row > 0 && !isValidYear(year, true)) {
						return;
					}

					if (year >= rowData.endYear && rowData.endYear != -1) {
						// cannot be >= end year
						break;
					}
					rowData.startYear = year;
					updateDataTableStartYear();
				}

				break;
			case 1: // end year
				if ("".equals(obj)) {
					rowData.endYear = -1;
					updateDataTableEndYear();
				} else {
					int year = RMAIO.parseInt(obj);
					if (row > 0 && !isValidYear(year, false)) {
						return;
					}
					if (year < rowData.startYear && rowData.startYear != -1) {
						// cannot be < startyear
						break;
					}
					rowData.endYear = year;
					updateDataTableEndYear();
				}
				break;
			case 2: // low threshold
				if ("".equals(obj)) {
					rowData.lowThreshold = EMPTY_VALUE;
				} else {
					rowData.lowThreshold = RMAIO.parseDouble(obj);

				}

				break;
			case 3: // high threshold
				if ("".equals(obj)) {
					rowData.highThreshold = EMPTY_VALUE;
				} else {
					rowData.highThreshold = RMAIO.parseDouble(obj);
				}
				break;
			case 4: // comments
				rowData.comments = String.valueOf(obj);
				break;
			}
			// The warning appears after the value is already stored, so overlapping periods stay
			// in the table until the user changes them.
			if ((col == 0 || col == 1) && hasOverlappingPeriods()) {
				JOptionPane.showMessageDialog(PerceptionThresholdsPanel.this,
						"Overlapping threshold periods are not allowed.\nPlease correct the input thresholds.",
						"Invalid Data", JOptionPane.WARNING_MESSAGE);
			}
			updateTableHighlighting();
			_flowRangesTable.repaint();
			fireTableCellUpdated(row, col);

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					refreshPlotAction();
				}
			});

			// Filling the last row appends a new blank row, so one entry row always remains at the
			// bottom.
			if (row == this.getRowCount() - 1 && !isRowEmpty(row)) {
				_data.add(new ThresholdRow());
			}
		}

		/**
		 * False while row 0 lacks either year, so no other row can take a year until the total
		 * record is set.
		 */
		private boolean isValidYear(int year, boolean isStart) {
			ThresholdRow tr = _data.get(0);
			if (tr.startYear == -1 || tr.endYear == -1)
				return false;
			return (year >= tr.startYear && year <= tr.endYear);
		}

		/**
		 * A row counts as empty only when both years are -1; threshold values and comments do not
		 * matter.
		 */
		private boolean isRowEmpty(int row) {
			if (row >= _data.size())
				return false;
			ThresholdRow rowData = _data.get(row);
			if (rowData == null)
				return false;
			if (rowData.startYear == -1 && rowData.endYear == -1)
				return true;
			return false;
		}

		/**
		 * Resets all row colors, colors row 0 green again, then starts the recursive pass with row
		 * 0's year range.
		 */
		public void updateTableHighlighting() {
			int rowCnt = this.getRowCount();
			_thresholdsTable.clearRowBackgrounds();
			_thresholdsTable.setRowBackground(0, Color.GREEN);
			if (rowCnt == 0)
				return;

			ThresholdRow rowData = _data.get(0);
			int startYear = rowData.startYear;
			int endYear = rowData.endYear;

			checkLowerRows(startYear, endYear, 1);
			_thresholdsTable.repaint();
		}

		/**
		 * Colors pink every row from startRow on whose start year lies within startYear..endYear,
		 * then repeats with the years of row startRow against the rows after it. The shade depends
		 * only on the row index: green and blue are 198 - 15r, floored at 0. For example, row 1
		 * gets 183, row 2 gets 168, and row 14 gets 0. Recursion depth equals the row count. Rows
		 * whose years are -1 never match, since the loop skips them.
		 */
		private void checkLowerRows(int startYear, int endYear, int startRow) {
			int rowCnt = this.getRowCount();
			if (startRow >= rowCnt)
				return;

			for (int r = startRow; r < rowCnt; r++) {
				ThresholdRow rowData = _data.get(r);
				if (rowData.startYear == -1 || rowData.endYear == -1)
					continue;
				if (rowData.startYear >= startYear && rowData.startYear <= endYear) {
					// potential range issue or invalid input
					// paint it pink
					int green = 198 - (r * 15);
					if (green < 0)
						green = 0;
					int blue = green;
					Color color = new Color(255, green, blue);
					_thresholdsTable.setRowBackground(r, color);
				}
			}
			ThresholdRow rowData = _data.get(startRow);
			// Perform recursive function on the next row
			checkLowerRows(rowData.startYear, rowData.endYear, startRow + 1);
			return;
		}

		/**
		 * Years below 0 show blank. A threshold that RMAConst treats as undefined shows "inf", and
		 * EMPTY_VALUE shows as an empty cell; the undefined check runs first.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (row < 0 || row >= this.getRowCount())
				return null;
			if (col < 0 || col >= this.getColumnCount())
				return null;

			ThresholdRow rowData = _data.get(row);
			switch (col) {
			case 0: // start year
				if (rowData.startYear < 0)
					return "";
				return rowData.startYear;
			case 1: // end year
				if (rowData.endYear < 0)
					return "";
				return rowData.endYear;
			case 2: // low threshold
				if (RMAConst.isUndefinedValue(rowData.lowThreshold))
					return INF;
				if (rowData.lowThreshold == EMPTY_VALUE)
					return null;

				return rowData.lowThreshold;
			case 3: // high threshold
				if (RMAConst.isUndefinedValue(rowData.highThreshold))
					return INF;
				if (rowData.highThreshold == EMPTY_VALUE)
					return null;

				return rowData.highThreshold;
			case 4: // comments
				return rowData.comments;
			}
			return null;
		}

		@Override
		public int getRowCount() {
			return _data.size();
		}

		/**
		 * Row 0 is always editable; other rows become editable only once row 0 has both years.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			if (_data.size() == 0) {
				return false;
			}
			ThresholdRow tr = _data.get(0);

			if (row > 0 && (tr.startYear == -1 || tr.endYear == -1)) {
				return false;
			}
			return true;
		}

		/**
		 * The passed row data is ignored; a blank row is appended.
		 */
		public void addRow(Vector newRowData) {
			ThresholdRow newRow = new ThresholdRow();
			_data.add(newRow);
			fireTableRowsInserted(_data.size(), _data.size());
		}

		public void deleteRow(int row) {
			if (row < 0 || row >= getRowCount())
				return;
			_data.remove(row);
			fireTableRowsDeleted(row, row);
		}

		/**
		 * The passed row data is ignored; a blank row is inserted at row.
		 */
		public void insertRow(int row, Vector rowData) {
			ThresholdRow newRow = new ThresholdRow();
			_data.add(row, newRow);
			fireTableRowsInserted(row, row);
		}
	}

	public class ThresholdRow implements Comparable<ThresholdRow> {
		/**
		 * A year of -1 marks a blank, and EMPTY_VALUE marks a threshold with nothing entered;
		 * getValueAt shows both as blank cells.
		 */
		int startYear = -1;
		int endYear = -1;
		double lowThreshold = EMPTY_VALUE;
		double highThreshold = EMPTY_VALUE;
		public String comments;

		@Override
		public int compareTo(ThresholdRow that) {
			int diff = startYear - that.startYear;
			return diff;
		}
	}

	public class FlowRangesTableModel extends AbstractRmaTableModel {

		/**
		 * Series behind the data rows, kept so updateDataTableStartYear and updateDataTableEndYear
		 * can read its first and last times.
		 */
		private TimeSeriesContainer _dataTsc;
		private List<FlowRangeRow> _rows = new ArrayList<FlowRangeRow>();
		private HecTime _startTime = new HecTime();
		private HecTime _endTime = new HecTime();
		private boolean _pasting;
		/**
		 * One ParamDouble in flow units of the project's unit system at construction; getValueAt
		 * returns this same instance for columns 2 and 3, so each value must be read before the
		 * next call.
		 */
		private ParamDouble _lowHighPD;

		public FlowRangesTableModel(String[] headers) {
			m_columnNames = headers;
			_lowHighPD = new ParamDouble(0.0, Parameter.PARAMID_FLOW, Project.getCurrentProject().getUnitSystem());
		}

		public void setPasting(boolean pasting) {
			_pasting = pasting;
		}

		public void overridePeakFor(int year, double peak) {
			System.out.println("overridePeakFor TODO implement me");

		}

		/**
		 * Resets the peak override to negative infinity only on system-added rows that hold a
		 * valid override, firing one cell update for each.
		 */
		public void clearHistoricPeakOverrides() {
			int rowCnt = _rows.size();
			for (int r = 0; r < rowCnt; r++) {
				FlowRangeRow dr = _rows.get(r);
				if (RMAConst.isValidValue(dr.peakOverride) && (dr.systemAdded)) {
					_rows.get(r).peakOverride = Double.NEGATIVE_INFINITY;
					fireTableCellUpdated(r, 1);
				}
			}

		}

		public void clearAll() {
			_rows.clear();
			fireTableDataChanged();
		}

		/**
		 * Builds the saved values one row per year. A peak is stored only for system-added rows.
		 * Low and high are read through getValueAt, so an unset low that displays the peak saves
		 * that peak. Rows flagged infinite store -901. Returns null when no years were added.
		 */
		public DataValues getDataValues() {
			DataValues dv = new DataValues();
			int rowCnt = getRowCount();
			for (int r = 0; r < rowCnt; r++) {
				FlowRangeRow row = _rows.get(r);
				if (row.systemAdded) {
					dv.setPeak(row.year, row.peak);
				}
				Object d = getValueAt(r, 2);
				if (row.isLowerInf) {
					dv.addLowValue(row.year, -901., row.userSetLowValue);
				} else {
					dv.addLowValue(row.year, RMAIO.parseDouble(d), row.userSetLowValue);
				}
				d = getValueAt(r, 3);
				if (row.isUpperInf) {
					dv.addHighValue(row.year, -901., row.userSetHighValue);
				} else {
					dv.addHighValue(row.year, RMAIO.parseDouble(d), row.userSetHighValue);
				}
				dv.setDataType(row.year, row.dataType);
			}
			if (dv.size() == 0) {
				return null;
			}
			return dv;
		}

		/**
		 * Drops every row not taken from the data series, then prepends one row per event.
		 * Iterating backward while inserting at 0 keeps the events' list order; a null list leaves
		 * only the data rows.
		 */
		public void setHistoricEvents(List<Event> historicEvents) {
			@SuppressWarnings("unused")
			int rowCnt = getRowCount();
			// keep only the rows that came from the data
			Iterator<FlowRangeRow> iter = _rows.iterator();
			while (iter.hasNext()) {
				FlowRangeRow row = iter.next();
				if (row.fromData)
					continue;
				iter.remove();
			}
			if (historicEvents == null)
				return;
			for (int i = historicEvents.size() - 1; i >= 0; i--) {
				Event e = historicEvents.get(i);
				FlowRangeRow row = new FlowRangeRow(e.getTime().year(), e.getValue(), false);

				_rows.add(0, row);
			}
			fireTableDataChanged();
		}

		/**
		 * For each stored year, it finds that year's row or appends one with no peak. A missing
		 * value sets the infinite flag, and an undefined one leaves the current value. The peak is
		 * copied only to system-added rows whose stored high is defined. The data type and
		 * user-set flags are always overwritten. No table event is fired here.
		 */
		public void setDataValues(DataValues dv) {
			if (dv == null)
				return;
			Iterator<Integer> years = dv.getYears();
			while (years.hasNext()) {
				int year = years.next();
				FlowRangeRow dr = getRowForYear(year);
				if (dr == null) {
					// add a row for a stored year that is not yet in the table
					dr = new FlowRangeRow(year, Double.NEGATIVE_INFINITY, false);
					_rows.add(dr);
				}
				double low = dv.getLowValue(year);
				if (RMAConst.isMissingValue(low)) {
					dr.isLowerInf = true;
				} else {
					dr.isLowerInf = false;
					if (!RMAConst.isUndefinedValue(low)) {
						dr.lowValue = low;
					}
				}
				double high = dv.getHighValue(year);
				if (RMAConst.isMissingValue(high)) {
					dr.isUpperInf = true;
				} else {
					dr.isUpperInf = false;
					if (!RMAConst.isUndefinedValue(high)) {
						dr.highValue = high;
					}
				}
				double peak = dv.getPeakValue(year);
				if (!RMAConst.isUndefinedValue(high) && dr.systemAdded) {
					dr.peak = peak;
				}
				dr.dataType = dv.getDataType(year);
				dr.userSetLowValue = dv.isUserSetLowValue(year);
				dr.userSetHighValue = dv.isUserSetHighValue(year);
			}
		}

		private FlowRangeRow getRowForYear(int year) {
			int rowCnt = _rows.size();
			for (int i = 0; i < rowCnt; i++) {
				FlowRangeRow dr = _rows.get(i);
				if (dr == null)
					continue;
				if (year == dr.year) {
					return dr;
				}
			}
			return null;
		}

		/**
		 * Appends one row per series value at its analysis year and fills gaps with system-added
		 * rows. For example, values for 1950 and 1953 give rows 1950, 1951, 1952 and 1953. A
		 * repeated year adds no filler but a second row for that year. Existing rows are kept, so
		 * setData removes the data rows first; a null series only removes them.
		 */
		public void setDataTimeSeriesContainer(TimeSeriesContainer tsc) {
			_dataTsc = tsc;
			int year;
			if (_dataTsc == null) {
				removeFromDataRows();
				return;
			}
			HecTime time = new HecTime();
			int prevYear = -1;
			for (int i = 0; i < _dataTsc.numberValues; i++) {
				time.set(_dataTsc.times[i]);
				year = time.year();
				int yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
				year += yearMod;
				// fill gaps between data years with system added rows
				while (prevYear > -1 && year != prevYear + 1 && year != prevYear) {
					prevYear++;
					// Filler rows are also marked as coming from the data, so removeFromDataRows
					// deletes them together with the real data rows.
					FlowRangeRow row = new FlowRangeRow(prevYear, Double.NEGATIVE_INFINITY, true);
					row.systemAdded = true;
					_rows.add(row);
				}
				prevYear = year;
				FlowRangeRow row = new FlowRangeRow(year, _dataTsc.values[i], true);
				_rows.add(row);
			}
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return _rows.size();
		}

		/**
		 * Removes from the back so later indices stay valid. One deletion event covers the lowest
		 * to highest removed index, even if kept rows lay between them.
		 */
		public void removeFromDataRows() {
			int firstRow = Integer.MAX_VALUE;
			int lastRow = -1;
			for (int r = getRowCount() - 1; r >= 0; r--) {
				FlowRangeRow dr = _rows.get(r);
				if (dr.fromData) {
					_rows.remove(r);
					if (lastRow == -1) {
						lastRow = r;
					}
					firstRow = Math.min(firstRow, r);
				}
			}
			if (lastRow > -1) {
				fireTableRowsDeleted(firstRow, lastRow);
			}
		}

		/**
		 * Column 1 shows the user-entered peak for filtered-out years and a blank for an undefined
		 * peak. Columns 2 and 3 are blank outside the total record and show the override fields
		 * for filtered-out years. They show "inf" when flagged, and otherwise the value, or the
		 * peak when it is unset and not user set. Reading column 4 sets the type to CENS when the
		 * peak is undefined.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (row < 0 || row >= _rows.size())
				return null;
			if (col < 0 || col >= m_columnNames.length)
				return null;

			FlowRangeRow rowData = _rows.get(row);
			switch (col) {
			case 0:
				return rowData.year;
			case 1:
				if (!_dateFilter.filter(rowData.year)) {
					return rowData.peakUserEntered;
				}
				if (RMAConst.isUndefinedValue(rowData.peak)) {
					return null;
				}
				return rowData.peak;
			case 2:
				if (!isInDateRange(rowData))
					return "";
				if (!_dateFilter.filter(rowData.year)) {
					return rowData.lowValueOverride;
				}
				if (rowData.isLowerInf)
					return INF;
				if (RMAConst.isUndefinedValue(rowData.lowValue)) {
					if (!rowData.userSetHighValue) {
						_lowHighPD.setValue(rowData.peak);
						return _lowHighPD;
					}
				}
				_lowHighPD.setValue(rowData.lowValue);
				return _lowHighPD;
			case 3:
				if (!isInDateRange(rowData))
					return "";
				if (!_dateFilter.filter(rowData.year)) {
					return rowData.highValueOverride;
				}
				if (rowData.isUpperInf)
					return INF;
				if (RMAConst.isUndefinedValue(rowData.highValue)) {
					if (!rowData.userSetHighValue) {
						_lowHighPD.setValue(rowData.peak);
						return _lowHighPD;
					}
				}
				_lowHighPD.setValue(rowData.highValue);
				return _lowHighPD;
			case 4:
				if (RMAConst.isUndefinedValue(rowData.peak)) {
					rowData.dataType = EmaDataType.CENS;
				}
				return rowData.dataType;
			}
			return null;
		}

		/**
		 * Uses the last threshold row after row 0 whose period covers the row's year. An undefined
		 * high with low > 0 gives that low. Low 0 with an undefined high gives negative infinity.
		 * Low 0 with a defined high gives -901, as do both undefined. Any other defined low gives
		 * negative infinity. With no covering row, it gives the row's own high. For example,
		 * 1900-1950 with low 5000 and high "inf" gives 1920 a high of 5000.
		 */
		protected double getHighValue(FlowRangeRow rowData) {
			int rowCnt = _thresholdsTable.getRowCount();
			if (rowCnt > 1) {
				for (int i = rowCnt - 1; i > 0; i--) {
					ThresholdRow tr = _thresholdsModel.get(i);
					if (tr.startYear <= rowData.year && rowData.year <= tr.endYear) {
						// check for INF-0 threshold where INF is the
						// upper value that was converted for the TymeSeries chart
						if (RMAConst.isUndefinedValue(tr.highThreshold)
								&& tr.lowThreshold > 0.) {
							return tr.lowThreshold;
						} else if (tr.lowThreshold == 0.
								&& RMAConst.isUndefinedValue(tr.highThreshold)) {
							return Double.NEGATIVE_INFINITY;
						} else if (!RMAConst.isUndefinedValue(tr.highThreshold)
								&& tr.lowThreshold == 0.) {
							return -901.;
						} else if (RMAConst.isUndefinedValue(tr.highThreshold)
								&& RMAConst.isUndefinedValue(tr.lowThreshold)) {
							return -901.;
						} else if (!RMAConst.isUndefinedValue(tr.lowThreshold)) {
							return Double.NEGATIVE_INFINITY;
						} else {
							if (tr.lowThreshold == 0.) {
								return tr.highThreshold;
							}
						}
					}
				}
			}
			return rowData.highValue;
		}

		/**
		 * Uses the same case order as getHighValue. An undefined high with low > 0 gives 0. Low 0
		 * with an undefined high gives the row's own low. Low 0 with a defined high gives that
		 * high. Both undefined give 0, and any other defined low gives the row's own low. For
		 * example, 1900-1950 with low 5000 and high "inf" gives 1920 a low of 0, and low 0 with
		 * high 8000 gives 8000.
		 */
		protected double getLowValue(FlowRangeRow rowData) {
			int rowCnt = _thresholdsTable.getRowCount();
			if (rowCnt > 1) {

				for (int i = rowCnt - 1; i > 0; i--) {
					ThresholdRow tr = _thresholdsModel.get(i);
					if (tr.startYear <= rowData.year && rowData.year <= tr.endYear) {
						// check for INF-0 threshold where INF is the
						// upper value that was converted for the TymeSeries chart
						if (RMAConst.isUndefinedValue(tr.highThreshold)
								&& tr.lowThreshold > 0.) {
							return 0.;
						} else if (tr.lowThreshold == 0.
								&& RMAConst.isUndefinedValue(tr.highThreshold)) {
							return rowData.lowValue;
						} else if (!RMAConst.isUndefinedValue(tr.highThreshold)
								&& tr.lowThreshold == 0.) {
							return tr.highThreshold;
						} else if (RMAConst.isUndefinedValue(tr.highThreshold)
								&& RMAConst.isUndefinedValue(tr.lowThreshold)) {
							return 0.;
						} else if (!RMAConst.isUndefinedValue(tr.lowThreshold)) {
							return rowData.lowValue;
						} else {
							if (tr.lowThreshold == 0.) {
								return tr.highThreshold;
							}
						}
					}
				}
			}
			return rowData.lowValue;
		}

		/**
		 * The data type column is always editable. Columns 1 to 3 are editable for filtered-out
		 * years. Outside the total record nothing else is. System-added rows allow columns 1 to 3,
		 * while data rows allow only the low and high columns.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			if (row < 0 || row >= _rows.size())
				return false;
			if (col < 0 || col >= m_columnNames.length)
				return false;
			if (col == 4) {
				return true;
			}
			FlowRangeRow data = _rows.get(row);

			if (col > 0 && !_dateFilter.filter(data.year)) {
				return true;
			}
			if (!isInDateRange(data)) {
				return false;
			}

			if (data.systemAdded && col > 0) {
				return true;
			}
			return col > 1;
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {
			if (row < 0 || row >= this.getRowCount())
				return;
			if (col < 0 || col >= this.getColumnCount())
				return;

			FlowRangeRow rowData = _rows.get(row);
			boolean fireAllColumns = false;
			switch (col) {
			// A peak is stored only for filtered-out years, as the user-entered peak, or on
			// system-added rows; data rows keep the series peak. The data type then follows the
			// peak: undefined forces CENS, and a defined peak turns CENS back into SYST.
			case 1:
				if (!_dateFilter.filter(rowData.year)) {
					rowData.peakUserEntered = RMAIO.parseDouble(obj);
				} else if (rowData.systemAdded) {
					rowData.peak = RMAIO.parseDouble(obj);
					fireAllColumns = true;
				}
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						refreshPlotAction();
					}
				});
				if (RMAConst.isUndefinedValue(rowData.peak)) {
					rowData.dataType = EmaDataType.CENS;
					fireAllColumns = true;
				} else if (rowData.dataType == EmaDataType.CENS) {
					rowData.dataType = EmaDataType.SYST;
					fireAllColumns = true;
				}
				break;
			case 2:
				// A null value or an undefined ParamDouble resets the low value, its user-set flag
				// and its infinite flag, so the value can be computed again.
				if (obj == null
						|| (obj instanceof ParamDouble && RMAConst
								.isUndefinedValue(((ParamDouble) obj).doubleValue()))) {
					rowData.lowValue = Double.NEGATIVE_INFINITY;
					rowData.userSetLowValue = false;
					rowData.isLowerInf = false;
					break;
				}
				double val = RMAIO.parseDouble(obj);
				if (!_dateFilter.filter(rowData.year)) {
					rowData.lowValueOverride = val;
					break;
				}
				if (RMAConst.isMissingValue(val)) {
					rowData.isLowerInf = true;
				} else {
					rowData.isLowerInf = false;
					// a cleared cell resets the value so it can be recomputed
					if ("".equals(obj)) {
						rowData.lowValue = Double.NEGATIVE_INFINITY;
						rowData.userSetLowValue = false;
						// Clearing the edited-cell color is deferred to the event queue, so it
						// runs after the current edit completes.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								_flowRangesTable.setCellForeground(row, col, null);
							}
						});
					} else {
						rowData.lowValue = val;
					}
					if (!_updatingFlowTableFromData) {
						rowData.userSetLowValue = true;
					}
				}
				break;
			case 3:
				// Same handling as the low column, applied to the high value and its flags.
				if (obj == null
						|| (obj instanceof ParamDouble && RMAConst
								.isUndefinedValue(((ParamDouble) obj).doubleValue()))) {
					rowData.highValue = Double.NEGATIVE_INFINITY;
					rowData.userSetHighValue = false;
					rowData.isUpperInf = false;
					break;
				}
				double val2 = RMAIO.parseDouble(obj);
				if (!_dateFilter.filter(rowData.year)) {
					rowData.highValueOverride = val2;
					break;
				}

				if (RMAConst.isMissingValue(val2)) {
					rowData.isUpperInf = true;
				} else {
					rowData.isUpperInf = false;
					// a cleared cell resets the value so it can be recomputed
					if ("".equals(obj)) {
						rowData.highValue = Double.NEGATIVE_INFINITY;
						rowData.userSetHighValue = false;
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								_flowRangesTable.setCellForeground(row, col, null);
							}
						});
					} else {
						rowData.highValue = val2;
					}
					if (!_updatingFlowTableFromData) {
						rowData.userSetHighValue = true;
					}
				}
				break;
			case 4:
				if (obj instanceof EmaDataType) {
					rowData.dataType = (EmaDataType) obj;
				}
			}
			// No events fire during a paste; the table's paste fires one data-changed event at the
			// end.
			if (!_pasting) {
				if (fireAllColumns) {
					fireTableRowsUpdated(row, row);
				} else {
					fireTableCellUpdated(row, col);
				}
			}
		}

		public FlowRangeRow get(int row) {
			return _rows.get(row);
		}

		public void insert(int index, FlowRangeRow newRow) {
			_rows.add(index, newRow);
			fireTableRowsInserted(index, index);
		}

		/**
		 * The event is fired at the new size, one past the appended row's index.
		 */
		public void add(FlowRangeRow newRow) {
			_rows.add(newRow);
			int size = _rows.size();
			fireTableRowsInserted(size, size);
		}

		/**
		 * Looks the row up by equality and fires a deletion only when it was found.
		 */
		public void remove(FlowRangeRow trow) {
			int row = _rows.indexOf(trow);
			if (row > -1) {
				_rows.remove(trow);
				fireTableRowsDeleted(row, row);
			}
		}

		/**
		 * A null or undefined start clears the stored start time; the end is copied as given.
		 */
		public void clipDataToTimeWindow(HecTime start, HecTime end) {
			if (start != null && start.isDefined()) {
				_startTime.set(start);
			} else {
				_startTime.setUndefined();
			}

			_endTime.set(end);
		}

		public TimeSeriesContainer getTimeSeriesContainer() {
			return _dataTsc;
		}
	}

	/**
	 * Row of the flow ranges table
	 */
	public class FlowRangeRow {
		/**
		 * Rows from the series or its gap fillers have fromData set, and gap fillers also have
		 * systemAdded. The infinite flags make the low or high show "inf". The user-set flags keep
		 * a value from being replaced by applyThresholdsAction, updateFlowTableFromData or the
		 * peak fallback.
		 */
		public EmaDataType dataType = EmaDataType.SYST;
		public Object lowValueOverride;
		public Object highValueOverride;
		boolean systemAdded;
		int year;
		double peak;
		double peakUserEntered = Double.NEGATIVE_INFINITY;
		public double peakOverride;
		double lowValue = Double.NEGATIVE_INFINITY; // default
		double highValue = Double.NEGATIVE_INFINITY; // default
		boolean fromData;

		boolean isLowerInf;
		boolean isUpperInf;
		public boolean userSetLowValue;
		public boolean userSetHighValue;

		public FlowRangeRow(int yr, double pk, boolean fData) {
			year = yr;
			peak = pk;
			fromData = fData;
		}

		@Override
		public String toString() {
			return "<html>" + "DateType:" + dataType + "<br>LowValueOverride:"
					+ lowValueOverride + "<br>HighValueOverride:" + highValueOverride
					+ "<br>SystemAdded:" + systemAdded + "<br>Year:" + year
					+ "<br>Peak:" + peak + "<br>PeakUserEntered:" + peakUserEntered
					+ "<br>peakOverride:" + peakOverride + "<br>highValue:" + highValue
					+ "<br>lowvalue:" + lowValue + "<br>fromData:" + fromData
					+ "<br>isLowerInf:" + isLowerInf + "<br>isUpperInf:" + isUpperInf
					+ "<br>userSetLowValue:" + userSetLowValue + "<br>userSetHighValue:"
					+ userSetHighValue;
		}
	}

	/**
	 * Takes the earlier of the series' first analysis year and row 0's start year; it is 10000
	 * when neither is known. If the first flow row is later, system-added rows are inserted up to
	 * it; for example, first row 1950 and start 1945 inserts 1945 to 1949 at indices 0 to 4.
	 * Otherwise leading system-added rows earlier than that year are removed, stopping at the
	 * first data row.
	 */
	public void updateDataTableStartYear() {
		int rowCnt = _thresholdsModel.getRowCount();
		if (_flowRangesTableModel.getRowCount() == 0)
			return;
		TimeSeriesContainer tsc = _flowRangesTableModel.getTimeSeriesContainer();
		int minYear = 10000;
		if (tsc != null && tsc.numberValues > 0) {
			HecTime time = new HecTime();
			time.set(tsc.times[0]);
			minYear = time.year();
			int yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
			minYear += yearMod;
		}
		ThresholdRow row = _thresholdsModel.get(0);
		if (row.startYear > -1) {
			minYear = Math.min(minYear, row.startYear);
		}

		int idx = 0;
		FlowRangeRow trow = _flowRangesTableModel.get(0);
		if (trow.year > minYear) {
			while (trow.year > minYear) {

				FlowRangeRow newRow = new FlowRangeRow(minYear++, Double.NEGATIVE_INFINITY, true);
				newRow.systemAdded = true;
				_flowRangesTableModel.insert(idx++, newRow);
			}
		} else {
			while (trow.year < minYear && trow.systemAdded) {
				_flowRangesTableModel.remove(trow);
				trow = _flowRangesTableModel.get(0);
			}
		}
	}

	/**
	 * Tests the year against row 0's range; while row 0's years are -1, no positive year is in
	 * range, so flow columns 2 and 3 show blank.
	 */
	public boolean isInDateRange(FlowRangeRow rowData) {
		ThresholdRow tr = _thresholdsModel.get(0);
		if (rowData.year >= tr.startYear && rowData.year <= tr.endYear) {
			return true;
		}
		return false;
	}

	/**
	 * Takes the later of the series' last analysis year and row 0's end year. If it exceeds the
	 * last flow row's year, system-added rows are appended; for example, last row 1990 and end
	 * 1995 adds 1991 to 1995. Otherwise trailing system-added rows beyond it are removed, stopping
	 * at the first data row.
	 */
	public void updateDataTableEndYear() {
		int rowCnt = _thresholdsModel.getRowCount();
		if (_flowRangesTableModel.getRowCount() == 0)
			return;
		int maxYear = 0;
		ThresholdRow row = _thresholdsModel.get(0);
		TimeSeriesContainer tsc = _flowRangesTableModel.getTimeSeriesContainer();
		if (tsc != null && tsc.numberValues > 0) {
			HecTime time = new HecTime();
			time.set(tsc.times[tsc.times.length - 1]);
			maxYear = time.year();
			int yearMod = SSPUtils.determineAnalysisYear(_yearFirstMonth, time);
			maxYear += yearMod;
		}

		if (row.endYear > -1) {
			maxYear = Math.max(maxYear, row.endYear);
		}

		FlowRangeRow trow = _flowRangesTableModel.get(_flowRangesTableModel
				.getRowCount() - 1);
		int year = trow.year;
		// The pre-increment makes year the first missing year, so the comparison and the loop
		// start one past the last row.
		if (maxYear >= ++year) {
			while (maxYear >= year) {
				FlowRangeRow newRow = new FlowRangeRow(year++, Double.NEGATIVE_INFINITY, true);
				newRow.systemAdded = true;
				_flowRangesTableModel.add(newRow);
			}
		} else {
			year = trow.year;
			while (year > maxYear && trow.systemAdded) {
				_flowRangesTableModel.remove(trow);
				trow = _flowRangesTableModel.get(_flowRangesTableModel.getRowCount() - 1);
				year = trow.year;
			}
		}
	}

	public void clipDataToTimeWindow(HecTime start, HecTime end) {
		_flowRangesTableModel.clipDataToTimeWindow(start, end);
	}

	/**
	 * Updates the date filter, then re-sorts and repaints so the cells switch between their normal
	 * values and the override fields for the new range.
	 */
	public void setAbsoluteStartEndDates(HecTime start, HecTime end) {
		_dateFilter.setStartDate(start);
		_dateFilter.setEndDate(end);

		_dataTablesorter.sort();
		_flowRangesTable.repaint();
	}

}
