/*
 * Backs a three-column table with one row per distribution in the chosen set: a display checkbox,
 * the distribution, and its goodness-of-fit score. Rows live in mTableData as lists of [Boolean,
 * DistributionTypes, score]. The constructor and setDistTypesSet build placeholder rows with a NaN
 * score. Either update method rebuilds the rows by fitting every distribution to the data and
 * scoring it. The DataContainer update strips invalid values, then delegates to the array update
 * with recalculation on. Only setDistTypesSet fires a table-change event here; neither update
 * method fires one.
 */
package hec2.ssp.ui;

import hec.chart.ValidateDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.model.DistributionFittingDataTypes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.DistributionTypes;
import rma.stats.GoodnessOfFittingTests;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class DistributionFittingAnalysisTableModel extends AbstractRmaTableModel {

    /**
     * Row storage holds one inner list per distribution, in set order, and is replaced wholesale
     * rather than edited in place.
     */
    List<List> mTableData = null;
    private EnumSet<DistributionTypes> _distTypesSet = null;

    public DistributionFittingAnalysisTableModel(EnumSet<DistributionTypes> distTypesSet) {
                
        _distTypesSet = distTypesSet;
        m_columnNames = new String[] {"Display", "Distributions By Fitting Method", "Goodness of Fitting Test"};

        mTableData = new ArrayList<List>();
        // A null set leaves no stored rows, so getValueAt returns null for every cell.
        if (_distTypesSet == null) {
            return;
        }

        // EnumSet iteration follows enum declaration order, so rows appear in that order, each
        // starting as [false, distribution, NaN].
        Iterator iter = _distTypesSet.iterator();
        DistributionTypes distribution;
        while (iter.hasNext()) {
            distribution = (DistributionTypes) iter.next();
            List rowData = new ArrayList(m_columnNames.length);
            rowData.add(0, false);
            rowData.add(1, distribution);
            rowData.add(2, Double.NaN);

            mTableData.add(rowData);
        }

    }

    @Override
    public int getRowCount() {

        // The row count follows the distribution set rather than mTableData, so a null set reports
        // the size of the OTHER set even though no rows are stored.
        if (_distTypesSet != null) {
            return _distTypesSet.size();
        } else {
            return DistributionFittingDataTypes.OTHER.getDistributionSet().size();
        }

    }

    @Override
    public boolean isCellEditable(int row, int col) {

        // A row whose score is still the Double NaN placeholder is fully locked, so nothing can be
        // ticked before it is scored; otherwise only column 0 is editable.
        if (getValueAt(row, 2) instanceof Double && ((Double) getValueAt(row, 2)).isNaN()) {
            return false;
        }

        if (col < 1) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void setValueAt(Object value, int row, int col) {

        // Writes to out-of-range cells, or to an empty table, are ignored silently.
        if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()) {
            if (mTableData.size() >= 1) {
                List rowChanged = mTableData.get(row);
                rowChanged.set(col, value);
            }
        }
    }

    @Override
    public Object getValueAt(int row, int col) {

        Object value = null;

        if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount()) {
            /* out of range. This should never happen .... but ... */
            value = null;
        } else {
            /* Check if the rowChange info is already present,
            if so retrieve it. Otherwise there is not change saved */
            if (mTableData.size() > row) {
                List rowChanged = mTableData.get(row);
                if (rowChanged.size() > col) {
                    /* row and column change are present */
                    value = rowChanged.get(col);
                }
            }
        }

        return value;
    }

    @Override
    public Class getColumnClass(int columnIndex) {


        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return DistributionTypes.class;
            case 2:
                return Double.class;
            default:
                // Any other column falls back to the runtime class of row 0's value.
                return getValueAt(0, columnIndex).getClass();
        }
    }

    public void update(AbstractContDist.FittingMethod fittingMethod, GoodnessOfFittingTests goodnessOfFittingTests, double[] values, Boolean recalculate) {

        // The old rows are dropped first, so a null set or null values leaves the table empty
        // rather than showing stale scores.
        mTableData = new ArrayList<List>();
        if (_distTypesSet == null || values == null) {
            return;
        }

        Iterator<DistributionTypes> iter = _distTypesSet.iterator();
        DistributionTypes distribution;
        while (iter.hasNext()) {
            distribution = iter.next();
            // Each distribution is fitted once here with the chosen fitting method.
            ContDist fitted = distribution.getInstance(values, fittingMethod);

            List rowData = new ArrayList(m_columnNames.length);
            rowData.add(0, false);
            rowData.add(1, distribution);

            double goodnessOfFitTest;
            // True refits each distribution to values; false scores the fit made above.
            if (recalculate) {
                goodnessOfFitTest = goodnessOfFittingTests.calculateGoodnessOfFittingTest(values, distribution.getInstance(values, fittingMethod));
            } else {
                goodnessOfFitTest = goodnessOfFittingTests.calculateGoodnessOfFittingTest(values, fitted);
            }

            // A NaN score is stored as the String "NaN" rather than a Double, so the placeholder
            // check in isCellEditable does not match it.
            if (Double.valueOf(goodnessOfFitTest).isNaN()) {
                rowData.add(2, "NaN");
            } else {
                // Rounded using the display precision for parameter -1, and kept a number so the
                // rows rank by value.
                rowData.add(2, Double.valueOf(RMAIO.setPrecision2(goodnessOfFitTest, ResultsDisplay.getInstance().getPrecisionForParam(-1))));
            }

            mTableData.add(rowData);
        }
    }

    public void update(AbstractContDist.FittingMethod fittingMethod, GoodnessOfFittingTests goodnessOfFittingTests, DataContainer dc) {

        double[] values;

        // Paired data is scored on its first y-ordinate curve; any other container is cast to a
        // time series and its values are used.
        if (dc instanceof PairedDataContainer) {
            values = ValidateDataContainer.removeInvalidValues((PairedDataContainer) dc).yOrdinates[0];
        } else {
            values = ValidateDataContainer.removeInvalidValues((TimeSeriesContainer) dc).values;
        }

        // This path always passes true, so each distribution is fitted again for scoring.
        update(fittingMethod, goodnessOfFittingTests, values, true);
    }

    /**
     * Reset DistributionTypes
     * @param distTypesSet
     */
    public void setDistTypesSet(EnumSet<DistributionTypes> distTypesSet) {
        _distTypesSet = distTypesSet;
        // need to refresh table so it fills up rows

        m_columnNames = new String[] {"Display", "Distributions By Fitting Method", "Goodness of Fitting Test"};

        // Rows are rebuilt as in the constructor, unchecked and with a NaN score, so every row
        // stays locked until the next update.
        mTableData = new ArrayList<List>();
        if (_distTypesSet == null) {
            return;
        }

        Iterator iter = _distTypesSet.iterator();
        DistributionTypes distribution;
        while (iter.hasNext()) {
            distribution = (DistributionTypes) iter.next();
            List rowData = new ArrayList(m_columnNames.length);
            rowData.add(0, false);
            rowData.add(1, distribution);
            rowData.add(2, Double.NaN);

            mTableData.add(rowData);
        }
        
        this.fireTableDataChanged();
    }
}
