package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;

/**
 * Base of the frequency analysis results tabs: the frequency curve table (percent chance
 * exceedance, computed curve, expected probability curve and the two confidence limits), the
 * statistics table and the number of events table, with an out-of-date label above them.
 * Subclasses fill the tables and may add columns through getTableHeaders/setupColumnHeaders.
 */
public abstract class AbstractAnalysisResultsPanel extends AbstractHelpPanel
{
	protected RmaJTable _freqCurveTable;
	protected RmaJTable _statsTable;
	protected RmaJTable _numEventsTable;
	protected GroupableTableHeader _groupableHeader;
	/** The computed curve group: the curve, the expected probability curve and _gLimitsCg. */
	protected ColumnGroup _allCg;
	/** The two confidence limit columns of the computed curve. */
	protected ColumnGroup _gLimitsCg;
	/** Column 2 of the frequency table, the expected probability curve, is shown. */
	protected boolean _expectedProbCurveVisible = true;
	protected JLabel _outofDateLabel;
	/** Holds the statistics table at column 0 and the events table at column 1. */
	protected JPanel _lowerPanel;

	/**
	 * Builds the controls; subclasses add theirs by overriding buildControls.
	 */
	public AbstractAnalysisResultsPanel()
	{
		super(new GridBagLayout());
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers. Its fields are still unset there.
		buildControls();
	}

	protected void buildControls()
	{
		_outofDateLabel = SSPI18n.getI18n("Bulletin17BResultsPanel.OutOfDateLabel").createJLabel();
		_outofDateLabel.setForeground(Color.RED);
		// Hidden until checkOutOfDate shows it.
		_outofDateLabel.setVisible(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outofDateLabel, gbc);

		_freqCurveTable = new RmaJTable(this, getTableHeaders());
		_freqCurveTable.setEditable(false);
		// The groupable header must be installed before setupColumnHeaders adds column groups to
		// it.
		_groupableHeader = new GroupableTableHeader(_freqCurveTable.getColumnModel());
		_freqCurveTable.setTableHeader(_groupableHeader);
		setupColumnHeaders();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_freqCurveTable.getScrollPane(), gbc);

		_lowerPanel = new JPanel(new GridBagLayout());
		gbc.gridy = 2;
		gbc.weighty = 0.0;
		// No insets here, because each lower table adds its own through addLowerTable.
		gbc.insets = RmaInsets.INSETS0000;
		add(_lowerPanel, gbc);

		_statsTable = new RmaJTable(this, new String[] {
			SSPI18n.getI18n("AnalysisResultsPanel.StatsTable.NameCol").getText(),
			SSPI18n.getI18n("AnalysisResultsPanel.StatsTable.ValueCol").getText() });
		_statsTable.setEditable(false);
		// One row per name in statNames; row i gets statNames[i], and subclasses fill column 1 in
		// that order.
		_statsTable.appendRows(6);
		String[] statNames = { "Mean", "StdDev", "StationSkew", "RegionalSkew", "WeightedSkew", "AdoptedSkew" };
		for (int i = 0; i < statNames.length; i++)
		{
			_statsTable.setValueAt(SSPI18n.getI18n("VDA.Analytical.Table.RowHeader." + statNames[i]).getText(), i, 0);
		}
		setupStatsTableColumnGroups();
		addLowerTable(_statsTable, 0);

		_numEventsTable = new RmaJTable(this, new String[] {
			SSPI18n.getI18n("AnalysisResultsPanel.EventsTable.NameCol").getText(),
			SSPI18n.getI18n("AnalysisResultsPanel.EventsTable.ValueCol").getText() });
		_numEventsTable.setEditable(false);
		// One row per key in fillNumEventsTableRowHeaders.
		_numEventsTable.appendRows(6);
		fillNumEventsTableRowHeaders();
		addLowerTable(_numEventsTable, 1);
	}

	private void addLowerTable(RmaJTable table, int gridx)
	{
		// Each lower table is 250 pixels wide and six rows tall, matching the six rows both tables
		// get.
		table.setPreferredScrollableViewportSize(new Dimension(250, table.getRowHeight() * 6));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = 0;
		gbc.weightx = 0.4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_lowerPanel.add(table.getScrollPane(), gbc);
	}

	/**
	 * @return the frequency table's column headers: percent chance exceedance, computed curve,
	 * expected probability curve and the two confidence limits.
	 */
	protected String[] getTableHeaders()
	{
		// The two curve keys take format arguments. Filling them with empty text and trimming
		// leaves just the name.
		return new String[] {
			SSPI18n.getI18n("Bulletin17BResultsPanel.PercentChangeCol").getText(),
			SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ComputedCurveCol").format("", "").trim(),
			SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ExpectedProbCol").format("", "").trim(),
			SSPI18n.getI18n("Bulletin17BResultsPanel.05PercentCol").getText(),
			SSPI18n.getI18n("Bulletin17BResultsPanel.95PercentCol").getText() };
	}

	/**
	 * Groups the computed curve columns under _allCg and its confidence limits under _gLimitsCg.
	 * While the expected probability column is hidden, the limits sit at columns 2 and 3.
	 */
	protected void setupColumnHeaders()
	{
		TableColumnModel cm = _freqCurveTable.getColumnModel();
		_gLimitsCg = new ColumnGroup(SSPI18n.getI18n("GfAnalyticalTab.FreqTable.ConfidenceLimitsCol").getText());
		// With the expected probability column shown, the limits are columns 3 and 4; hidden, they
		// are 2 and 3.
		int col = _expectedProbCurveVisible ? 3 : 2;
		_gLimitsCg.add(cm.getColumn(col++));
		_gLimitsCg.add(cm.getColumn(col));

		_allCg = new ColumnGroup(SSPI18n.getI18n("Bulletin17BResultsPanel.FreqCurveTopHeader").format("").trim());
		_allCg.add(cm.getColumn(1));
		if (_expectedProbCurveVisible)
		{
			_allCg.add(cm.getColumn(2));
		}
		_allCg.add(_gLimitsCg);
		// Groups stay on the header until removeAllColumnGroups, so a rebuild must remove them
		// first or they are added twice.
		_groupableHeader.addColumnGroup(_allCg);
	}

	/**
	 * Puts the statistics table's two columns under the systematic statistics header.
	 */
	protected void setupStatsTableColumnGroups()
	{
		TableColumnModel cm = _statsTable.getColumnModel();
		GroupableTableHeader header = new GroupableTableHeader(cm);
		_statsTable.setTableHeader(header);
		ColumnGroup top = new ColumnGroup(SSPI18n.getI18n("Bulletin17BResultsPanel.SystemStatsHeader").getText());
		top.add(cm.getColumn(0));
		top.add(cm.getColumn(1));
		header.addColumnGroup(top);
	}

	/**
	 * Labels the rows of the events table in the order the subclasses fill them: historic events,
	 * high outliers, low outliers, zero or missing, systematic events, historic period.
	 */
	protected void fillNumEventsTableRowHeaders()
	{
		String[] keys = { "Bulletin17BResultsPanel.Events.Historic", "Bulletin17BResultsPanel.Events.HighOutliers",
			"AnalysisResultsPanel.Events.LowOutliers", "AnalysisResultsPanel.Events.ZeroOrMissing",
			"Bulletin17BResultsPanel.Events.Systematic", "Bulletin17BResultsPanel.Events.HistoricPeriod" };
		for (int i = 0; i < keys.length; i++)
		{
			_numEventsTable.setValueAt(SSPI18n.getI18n(keys[i]).getText(), i, 0);
		}
		// A subclass may have greyed the high outlier row; it is shown like the others here.
		_numEventsTable.setCellBackground(1, 0, _numEventsTable.getBackground());
		_numEventsTable.setCellBackground(1, 1, _numEventsTable.getBackground());
	}

	/**
	 * Shows or hides the expected probability column and regroups the headers when that changes.
	 */
	public void setComputesExpectedProbability(boolean computesIt)
	{
		if (_expectedProbCurveVisible == computesIt)
		{
			return;
		}
		// The old groups hold the columns of the old layout, so they are dropped before a column
		// is shown or hidden.
		_groupableHeader.removeAllColumnGroups();
		_freqCurveTable.setColumnVisible(2, computesIt, 97);
		// Set before setupColumnHeaders, which reads it to place the limit columns.
		_expectedProbCurveVisible = computesIt;
		if (computesIt)
		{
			// The shown column gets a double editor and one decimal each time it comes back.
			_freqCurveTable.setDoubleCellEditor(2);
			_freqCurveTable.setColumnPrecision(2, 1);
		}
		setupColumnHeaders();
		_freqCurveTable.repaint();
	}

	/**
	 * Heads the two confidence limit columns. With user-defined levels (confType 1) and both
	 * values valid, column 1 shows upper and column 0 shows lower; otherwise the default 0.05 and
	 * 0.95 labels are shown in that order.
	 */
	void updateConfidenceLimits(int confType, double upper, double lower)
	{
		// Index 0 is the lower limit and 1 the upper, the order setupColumnHeaders adds them in.
		Vector columns = _gLimitsCg.getTableColumns();
		TableColumn tc1 = (TableColumn)columns.get(1);
		TableColumn tc0 = (TableColumn)columns.get(0);
		// A user-defined type with either level invalid falls back to the default labels.
		if (confType == 1 && RMAConst.isValidValue(upper) && RMAConst.isValidValue(lower))
		{
			tc1.setHeaderValue(Double.valueOf(upper));
			tc0.setHeaderValue(Double.valueOf(lower));
		}
		else
		{
			tc1.setHeaderValue(SSPI18n.getI18n("Bulletin17BResultsPanel.95PercentCol").getText());
			tc0.setHeaderValue(SSPI18n.getI18n("Bulletin17BResultsPanel.05PercentCol").getText());
		}
		_freqCurveTable.getTableHeader().repaint();
	}

	/**
	 * Shows the out-of-date label when the analysis changed after its results were computed.
	 */
	protected abstract void checkOutOfDate();

	public String getTabname()
	{
		return SSPI18n.getI18n("Bulletin17BResultsPanel.TabName").getText();
	}
}
