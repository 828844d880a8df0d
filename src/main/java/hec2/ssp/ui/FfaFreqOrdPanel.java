/*
 * Tab panel that shows an FFAAnalysis's frequency ordinates as a one-column table of doubles and
 * writes the edited column back. fillPanel caches the analysis and loads the table. savePanel
 * writes into that cached analysis, not into its argument, so the two calls must come in that
 * order.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AccessTable;
import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Frequency Ordinates Panel for the {@link FFAEditor}
 *
 */
public class FfaFreqOrdPanel extends AbstractHelpPanel {

	private String _tabName =
			SSPI18n.getI18n("FfaFreqOrdPanel.TabName").getText();
	private RmaJTable _freqTable;
	private FFAAnalysis _ffa;

	public FfaFreqOrdPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls() {
		String title = SSPI18n.getI18n("FfaFreqOrdPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		String[] names = new String[] { SSPI18n.getI18n("FfaFreqOrdPanel.TableColumnHeader").getText() };

		// The anonymous subclass fixes the preferred viewport at 100 by 100 pixels, whatever the
		// row count.
		_freqTable = new AccessTable(this, names) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 100;
				d.height = 100;
				return d;
			}
		};
		_freqTable.setDoubleCellEditor(0);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_freqTable.getScrollPane(), gbc);

		createHelpPanel(1, 1);
	}

	public String getTabname() {
		return _tabName;
	}

	public void fillPanel(NamedType dobj) {
		// The table is cleared first, so rows from an earlier analysis never carry over, even when
		// dobj is of another type.
		_freqTable.deleteCells();

		if (!(dobj instanceof FFAAnalysis)) {
			_ffa = null;
			return;
		}
		_ffa = (FFAAnalysis) dobj;

		DoubleVector dv = _ffa.getFrequencyOrdinates();
		for (int i = 0; i < dv.size(); i++) {
			Vector row = new Vector(1);
			row.add(new Double(dv.get(i)));
			_freqTable.appendRow(row);
		}
		// Five extra rows follow the data so the user has room to type new ordinates.
		_freqTable.appendRows(5);

		setModified(false);
	}

	public boolean savePanel(NamedType dobj) {
		// With no cached analysis, saving does nothing but still reports success.
		if (_ffa == null) return true;

		// Commits any cell still being edited so that its value is read below.
		_freqTable.commitEdit(true);
		int rows = _freqTable.getRowCount();
		DoubleVector dv = new DoubleVector(rows);
		for (int i = 0; i < rows; i++) {
			Object obj = _freqTable.getValueAt(i, 0);
			double value = RMAIO.parseDouble(obj);
			// Only defined values are kept, in table order. For example, three ordinates plus five
			// blank rows save as three values if the blanks parse as undefined.
			if (!RMAConst.isUndefinedValue(value)) {
				dv.add(value);
			}
		}
		_ffa.setFrequencyOrdinates(dv);
		setModified(false);

		return true;
	}

	protected String getHelpIDString() {
		return SSPI18n.getI18n("FfaFreqOrdPanel.HelpID").getText();
	}
}
