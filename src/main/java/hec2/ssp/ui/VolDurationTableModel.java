/*
 * Supplies a read-only table of frequency-curve values, with one row per exceedance probability
 * and one column per duration after the probability column. The row count and probabilities come
 * from the first container in the list that has x ordinates. Each data cell reads the first curve
 * of the container at the column's index and formats it as a volume through one reused
 * ParamDouble.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.PairedDataContainer;

import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.ResultsDisplay;

import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Table Model for Frequency Tabular Values
 * 
 */
public class VolDurationTableModel extends AbstractRmaTableModel {
    private String[] _statsHeader;
    private List<PairedDataContainer> _pdcList;
    private List<DurationDataSet> _durationDataSets;
    private int _rowCnt;
    private PairedDataContainer _firstPdc;
    private int _excdncProbCnt;
    /**
     * Set to the ordinate count of the container the constructor's search stopped on; a row equal
     * to it shows the stats header text.
     */
    private int _headerRow;
    private int _headerRow2 = -1;
    private int _precision;
    private boolean _hasUserStats;
    private String[] _userStatsHeader;
    private ParamDouble _paramDouble;
    private Parameter _param;
    private ResultsDisplay _resultsDisplay = ResultsDisplay.getInstance();

    public VolDurationTableModel(String[] colNames, String[] statsHeader, String[] userStatsHeader,
            List<PairedDataContainer> pdcList, List<DurationDataSet> durationDataSets) {
        m_columnNames = colNames;
        _statsHeader = statsHeader;
        _userStatsHeader = userStatsHeader;
        _pdcList = pdcList;
        _durationDataSets = durationDataSets;
        PairedDataContainer pdc = null;
        _paramDouble = new ParamDouble();
        _paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());

        // Stops at the first non-null container with x ordinates; if none qualifies, the table has
        // no rows.
        for (int i = 0; i < pdcList.size(); i++) {
            pdc = pdcList.get(i);
            if (pdc != null && pdc.xOrdinates != null) {
                _excdncProbCnt = pdc.xOrdinates.length;
                _rowCnt = pdc.xOrdinates.length;
                _firstPdc = pdc;
                break;
            }
        }

        if (pdc != null)
            _headerRow = pdc.numberOrdinates;

    }

    @Override
    public int getRowCount() {
        return _rowCnt;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col) {
        if (row < 0 || col < 0)
            return null;

        _precision = 1;

        // exceedence probabilities column
        if (col == 0) {
            // Probabilities always come from that first container and are shown as float.
            if (_firstPdc == null)
                return null;
            else
                return (float) _firstPdc.xOrdinates[row];
        }

        // regular table columns
        if (row == _headerRow || row == _headerRow2)
            return _statsHeader[col];

        DurationDataSet dds = _durationDataSets.get(col - 1);
        dds.getSampleStatistics();

        // make sure there is a pdc for this duration
        if ((col - 1) >= _pdcList.size())
            return "";

        // Column col reads container col - 1; a missing, null or empty container gives a blank
        // cell.
        PairedDataContainer pdc = _pdcList.get(col - 1);
        if (pdc == null || pdc.numberCurves == 0 || pdc.numberOrdinates == 0)
            return "";

        // The parameter is resolved once, from the y units of the first container reached, and
        // kept for all later cells.
        if (_param == null)
            _param = Parameter.getParameterForUnitsString(pdc.yunits);
        if (_param != null)
            _paramDouble.setParameterId(_param.getParameterId());

        // Only the first curve's value at this row is shown.
        _paramDouble.setValue(pdc.yOrdinates[0][row]);

        // Uses the volume precision and falls back to 1 when ResultsDisplay reports -1.
        _precision = _resultsDisplay.getPrecisionForParam(Parameter.PARAMID_VOLUME);
        if (_precision == -1)
            _precision = 1;

        _paramDouble.setPrecision(_precision);
        try {
            return _paramDouble.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
