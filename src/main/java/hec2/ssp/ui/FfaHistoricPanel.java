/*
 * Tab panel for the historic data of an FFAAnalysis: two year fields bound the historic period,
 * and a two-column table lists year and flow peaks. buildControls lays out the period panel, the
 * peaks table and a help area once, at construction. fillPanel caches the analysis and copies its
 * values in. savePanel copies the fields and the table back into that cached analysis and ignores
 * its own argument. Each peak travels as an IntToDoubleContainer, with the year in intValue and
 * the flow in doubleValue.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;
import hec.model.IntToDoubleContainer;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.AccessTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * {@link AbstractHelpPanel} implementation that allows the user to edit historic peaks.
 *
 *
 */
public class FfaHistoricPanel extends AbstractHelpPanel {

	private RmaJIntegerField _periodStartYearFld;
	private RmaJIntegerField _periodEndYearFld;
	private RmaJTable _peaksTable;
	private String _tabName = SSPI18n.getI18n("FfaHistoricPanel.TabName").getText();
	private FFAAnalysis _ffa;

	public FfaHistoricPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls() {
		String title = SSPI18n.getI18n("FfaHistoricPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		createPeriodPanel();
		createPeaksPanel();
		createHelpPanel(2, 2);
		addListeners();
	}

	protected void createPeriodPanel() {
		JPanel periodPanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("FfaHistoricPanel.PeriodTitle").getText();
		periodPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The period panel takes cell (0,0) of this panel; its labels and fields are then placed
		// in the period panel's own grid.
		add(periodPanel, gbc);

		JLabel label = SSPI18n.getI18n("FfaHistoricPanel.StartYearLabel").createJLabel();
		// One constraints object is reused, with every field reset before each add; this works
		// because GridBagLayout copies the constraints when a component is added.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		periodPanel.add(label, gbc);

		_periodStartYearFld = new RmaJIntegerField();
		_periodStartYearFld.setChangeColor(Color.BLUE);
		_periodStartYearFld.setColumns(10);
		// The field accepts at most four characters, enough for a four-digit year.
		_periodStartYearFld.setMaxLength(4);
		label.setLabelFor(_periodStartYearFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		periodPanel.add(_periodStartYearFld, gbc);

		label = SSPI18n.getI18n("FfaHistoricPanel.EndYearLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		periodPanel.add(label, gbc);

		_periodEndYearFld = new RmaJIntegerField();
		_periodEndYearFld.setChangeColor(Color.BLUE);
		_periodEndYearFld.setMaxLength(4);
		label.setLabelFor(_periodEndYearFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		periodPanel.add(_periodEndYearFld, gbc);
	}

	protected void createPeaksPanel() {
		JPanel peaksPanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("FfaHistoricPanel.PeaksTitle").getText();
		peaksPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		// Column 1 puts the peaks panel to the right of the period panel, not below it.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(peaksPanel, gbc);

		String[] names = new String[] { SSPI18n.getI18n("FfaHistoricPanel.PeaksTable.YearColumn").getText(),
									SSPI18n.getI18n("FfaHistoricPanel.PeaksTable.FlowColumn").getText() };

		_peaksTable = new AccessTable(this, names) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 200;
				d.height = 150;
				return d;
			}
		};
		// Both columns use the double editor, including the year column; savePanel parses the
		// years back as integers.
		_peaksTable.setDoubleCellEditor(0);
		_peaksTable.setDoubleCellEditor(1);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		peaksPanel.add(_peaksTable.getScrollPane(), gbc);
	}

	protected void addListeners() {
	}

	public String getTabname() {
		return _tabName;
	}

	public void fillPanel(NamedType dobj) {
		// Old rows are cleared before the type check, so a non-FFAAnalysis leaves an empty table.
		_peaksTable.deleteCells();

		if (!(dobj instanceof FFAAnalysis)) {
			_ffa = null;
			return;
		}

		_ffa = (FFAAnalysis) dobj;
		_periodStartYearFld.setValue(_ffa.getHistoricStartYear());
		_periodEndYearFld.setValue(_ffa.getHistoricEndYear());

		List flows = _ffa.getHistoricFlows();
		for (int i = 0; i < flows.size(); i++) {
			IntToDoubleContainer hflow = (IntToDoubleContainer) flows.get(i);
			// Null entries in the analysis list are skipped instead of being shown as empty rows.
			if (hflow != null) {
				Vector row = new Vector(2);
				row.add(new Integer(hflow.intValue));
				row.add(new Double(hflow.doubleValue));
				_peaksTable.appendRow(row);
			}
		}
		// Five extra rows give room for new peaks.
		_peaksTable.appendRows(5);

		setModified(false);
	}

	public boolean savePanel(NamedType dobj) {
		// Without a cached analysis, nothing is written and success is still reported.
		if (_ffa == null) return true;

		_ffa.setHistoricStartYear(_periodStartYearFld.getValue());
		_ffa.setHistoricEndYear(_periodEndYearFld.getValue());

		// Commits any cell still being edited so that its value is read below.
		_peaksTable.commitEdit(true);
		int rows = _peaksTable.getRowCount();
		List flows = new ArrayList(rows);
		for (int i = 0; i < rows; i++) {
			int year = RMAIO.parseInt(_peaksTable.getValueAt(i, 0));
			double flow = RMAIO.parseDouble(_peaksTable.getValueAt(i, 1));
			// A row is saved only when both its year and its flow are defined. For example, rows
			// (1936, 51000) and (1942, blank) save one peak if the blank flow parses as undefined.
			if (!RMAConst.isUndefinedValue(year) && !RMAConst.isUndefinedValue(flow)) {
				IntToDoubleContainer hflow = new IntToDoubleContainer(year, flow);
				flows.add(hflow);
			}
		}
		// The new list replaces the analysis's historic flows entirely, in table order.
		_ffa.setHistoricFlows(flows);

		setModified(false);

		return true;
	}

	protected String getHelpIDString() {
		return SSPI18n.getI18n("FfaHistoricPanel.HelpID").getText();
	}
}
