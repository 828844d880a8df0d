/*
 * Shows a non-modal dialog with a read-only, three-column table of summary statistics for an
 * original and a processed data set, side by side. Building the controls fills the first column
 * with localized statistic names, and percentile labels come from the editor's frequency
 * ordinates. Callers then pass data containers to setOriginalData and setProcessedData. Both strip
 * invalid values and call fillTableWithData, which writes into column 1 or 2 in a fixed row order
 * that must match the name column. The close button only hides the dialog, so it can be reshown
 * with its contents.
 */
package hec2.ssp.editors;

import hec.chart.ValidateDataContainer;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.computation.Constants;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.util.SSPI18n;
import hec2.ssp.util.SSPMathFunctions;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;

import rma.stats.LinearMoments;
import rma.stats.ProductMoments;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class DataSummaryStatsDialog extends RmaJDialog {
	
	private String[] _headers;

	private RmaJTable _statsTable;
	
	private ButtonCmdPanel _cmdPanel;
	
	private DistributionFittingEditor _dfe;

	/**
     * Construct an object of this class.
     *
     * @param parent the parent frame for this dialog
     * @param distributionFittingEditor the editor supplying the frequency ordinates
     */
	public DataSummaryStatsDialog(Frame parent, DistributionFittingEditor distributionFittingEditor) {
		// The false flag makes the dialog non-modal, so the parent frame stays usable. Controls
		// are built before pack() so the packed size includes the table.
		super(parent, false);
		_dfe = distributionFittingEditor;
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build the dialog controls.
	 */
	protected void buildControls() {
		// Dialog settings
		String title = SSPI18n.getI18n("DataSummaryStatsDlg.Title").getText();
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());

		// Headers
		_headers = new String[]{
			SSPI18n.getI18n("DataSummaryStatsDlg.TableCol.Stats").getText(),
			SSPI18n.getI18n("DataSummaryStatsDlg.TableCol.OrigData").getText(),
			SSPI18n.getI18n("DataSummaryStatsDlg.TableCol.ProcessedData").getText()};
		
		// Table control
		_statsTable = new RmaJTable(this, _headers){
			
			@Override
			public java.awt.Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// The viewport is sized to show every row without a scroll bar, plus 10 pixels of
				// slack; for example, 25 rows of 16 pixels give 410 pixels.
				d.height = getRowCount() * getRowHeight() + 10;
				return d;
			}
			
			// Do not allow users to edit any cells
			@Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
		};
		_statsTable.setDoubleCellEditor(1);
		_statsTable.setDoubleCellEditor(2);

		// Add scrollable table to dialog
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_statsTable.getScrollPane(), gbc);

		// Button panel with a close button
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

		// Remove table popup menu sum options
		_statsTable.removePopupMenuSumOptions();

		// Remove table popup menu fill options
		_statsTable.removePopuMenuFillOptions();

		// Remove insert row action
		_statsTable.removePopupMenuInsertAppendOnly();

		// Do not allow cell selection
		_statsTable.setCellSelectionEnabled(false);

		// Do not allow column selection
		_statsTable.setColumnSelectionAllowed(false);

		// Allow row selection
		_statsTable.setRowSelectionAllowed(true);

		// Allow only a single interval of rows to be selected
		_statsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		// Remove row editing actions
		_statsTable.removePopupMenuRowEditingOptions();

		// Adjust all columns to fit the data
		_statsTable.adjustAllColumnsWidthToFitData(8);

		// The name column is filled last, once the table exists. Its appended rows are the rows
		// fillTableWithData later writes into by index; without them setValueAt has no rows to
		// target.
		fillStatsColumn();
	}

	/**
	 * Add listeners for this dialog
	 */
	private void addListeners() {

		// Listen to button panel events
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){

			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
					// Hiding rather than disposing keeps this instance and its table values for
					// the next time it is shown.
					case 256:
						// Close the dialog
						setVisible(false);
						break;
				}
			}
			
		});

	}

	/**
	 * Fill the stats name column.
	 */
	private void fillStatsColumn() {

		// Existing rows are cleared first, so calling this again does not append a second set of
		// names.
		_statsTable.deleteCells();

		Vector row;
		String[] colValues = SSPI18n.getI18n("DataSummaryStatsDlg.Stats.Names").getStringArray();
		for (int i = 0; i < colValues.length; i++) {
			row = new Vector(3);
			// Rows 9 through 20 take their label from the editor's frequency ordinates instead of
			// the localized names. For example, i = 9 uses ordinate 0, and a value of 10.0 is
			// shown as "10.0%". Without an editor or ordinates, the localized name is kept.
			if ((_dfe != null) && (_dfe.getFrequencyOrdinates().length > 0) && (i > 8 && i < 21)) {
				row.add(String.format("%s", _dfe.getFrequencyOrdinates()[i - 9]) + "%");
			}
			else {
				row.add(colValues[i]);
			}
			_statsTable.appendRow(row);
		}
	}

	/**
	 * Fill the table with the data stats.
	 * @param data
	 * @param col
	 */
	protected void fillTableWithData(double[] data, int col)  throws ComputationException {

		ProductMoments pm;
		LinearMoments lm;
		
		// Nothing is written for empty data or without the editor, because the percentile rows
		// need its ordinates. Any values already in the column stay as they are.
		if ((data == null) || (data.length < 1) || (_dfe == null)) {
			return;
		}
		pm = new ProductMoments(data);
		lm = new LinearMoments(data);

		// The index advances after each write. Rows 0 to 8 hold min through kurtosis, the
		// percentiles follow, and the four L-moments come last; this order must match the names
		// filled by fillStatsColumn.
		int row = 0;

		// Min
		_statsTable.setValueAt(
				RMAIO.setPrecision2(SSPMathFunctions.MathOperation(data, Constants.MathOperator.MIN),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Max
		_statsTable.setValueAt(
				RMAIO.setPrecision2(SSPMathFunctions.MathOperation(data, Constants.MathOperator.MAX),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Med
		final double med = SSPMathFunctions.MathOperation(data, Constants.MathOperator.MED);
		_statsTable.setValueAt(
				RMAIO.setPrecision2(med,
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Mode
		_statsTable.setValueAt(
				RMAIO.setPrecision2(SSPMathFunctions.MathOperation(data, Constants.MathOperator.MODE),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Count
		_statsTable.setValueAt(
				RMAIO.setPrecision2(data.length,
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Mean
		_statsTable.setValueAt(
				RMAIO.setPrecision2(pm.getMean(),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Std Dev
		_statsTable.setValueAt(
				RMAIO.setPrecision2(pm.getStDv(),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Skew
		_statsTable.setValueAt(
				RMAIO.setPrecision2(pm.getSkew(),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// Kurt
		_statsTable.setValueAt(
				RMAIO.setPrecision2(pm.getKurt(),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// n percentile
		for (double frequency : _dfe.getFrequencyOrdinates()) {
			// One row is written per ordinate, in the same order the name column used. With twelve
			// ordinates these fill rows 9 to 20, and L1 lands on row 21.
			_statsTable.setValueAt(
					RMAIO.setPrecision2(SSPMathFunctions.percentile(data, frequency),
					ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);
		}

		// L1
		_statsTable.setValueAt(
				RMAIO.setPrecision2(lm.getL1(),
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// L2
		final double L2 = lm.getL2();
		_statsTable.setValueAt(
				RMAIO.setPrecision2(L2,
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// L3
		_statsTable.setValueAt(
				RMAIO.setPrecision2(lm.getT3() * L2,
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);

		// L4
		_statsTable.setValueAt(
				RMAIO.setPrecision2(lm.getT4() * L2,
				ResultsDisplay.getInstance().getPrecisionForParam(-1)), row++, col);
	}

	/**
	 * Set the original (unprocessed) data values
	 * @param selectedData
	 */
	public void setOriginalData(DataContainer selectedData) {
		// Assert data
		if (selectedData == null) {
			return;
		}
				
		// Paired data contributes only its first y-ordinate curve. Any other container is cast to
		// a time series and its values array is used.
		if (selectedData instanceof PairedDataContainer) {
			PairedDataContainer pdc = (PairedDataContainer)selectedData;
			// Invalid values are removed first so they do not enter the statistics. The result is
			// reassigned because the method returns a container.
			pdc = ValidateDataContainer.removeInvalidValues(pdc);
			try {
				fillTableWithData(pdc.yOrdinates[0], 1);
			}
			catch (ComputationException e) {
				// A computation failure is only printed. Rows written before the failure keep
				// their new values, and the rest keep their old ones.
				e.printStackTrace();
			}
		}
		else {
			TimeSeriesContainer tsc = (TimeSeriesContainer)selectedData;
			tsc = ValidateDataContainer.removeInvalidValues(tsc);
			try {
				fillTableWithData(tsc.values, 1);
			}
			catch (ComputationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the processed data values
	 * @param processedData
	 */
	public void setProcessedData(DataContainer processedData) {
		// Assert data
		if (processedData == null) {
			return;
		}

		// The processed data follows the same path as the original data but fills column 2, so
		// both sets can be compared row by row.
		if (processedData instanceof PairedDataContainer) {
			PairedDataContainer pdc = (PairedDataContainer)processedData;
			pdc = ValidateDataContainer.removeInvalidValues(pdc);
			try {
				fillTableWithData(pdc.yOrdinates[0], 2);
			}
			catch (ComputationException e) {
				e.printStackTrace();
			}
		}
		else {
			TimeSeriesContainer tsc = (TimeSeriesContainer)processedData;
			tsc = ValidateDataContainer.removeInvalidValues(tsc);
			try {
				fillTableWithData(tsc.values, 2);
			}
			catch (ComputationException e) {
				e.printStackTrace();
			}
		}
	}
}
