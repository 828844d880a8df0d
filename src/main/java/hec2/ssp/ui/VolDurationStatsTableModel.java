/*
 * Supplies a read-only table of sample statistics for several durations, with a row-header column
 * followed by one column per duration. Rows 0 to 9 show the computed statistics of each
 * DurationDataSet. When any duration has a user-statistics frequency curve, row 10 becomes a
 * sub-header and rows 11 to 14 show the adjusted mean, standard deviation, skew and event count.
 * getValueAt computes each cell on demand and reuses one ParamDouble, set to the project's unit
 * system, for every numeric cell.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.PairedDataContainer;

import hec2.gfa.model.DurationDataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.SampleStatistics;
import hec2.ssp.util.SSPI18n;

import java.util.List;

import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

/**
 * Table Model for Volume Duration Statistics Table
 */
public class VolDurationStatsTableModel extends AbstractRmaTableModel {
    // These are the row headers that appear on the left-hand side.
    private static String _statsRowHeaders[] = { SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.Mean").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.StdDev").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.StationSkew").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.RegionalSkew").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.WeightedSkew").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.AdoptedSkew").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.NumYear").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.ZeroOrMissing").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.NumMissingYears").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.NumLowOutliers").getText() };
    // These are the row headers that appear on the left-hand side.
    private static String _userStatsRowHeaders[] = { SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.AdjMean").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.AdjStdDev").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.AdjSkew").getText(),
            SSPI18n.getI18n("VDA.Analytical.Table.RowHeader.AdjNumYear").getText() };
    private String[] _statsHeader;
    private List<PairedDataContainer> _pdcList;
    private List<DurationDataSet> _durationDataSets;
    private int _rowCnt;
    private PairedDataContainer _firstPdc;
    /**
     * Left at 0, so the statistics rows start at the top of the table.
     */
    private int _headerRow;
    /**
     * Index of the user-statistics sub-header row, or -1 when no duration has user statistics.
     */
    private int _headerRow2 = -1;
    private int _precision;
    private boolean _hasUserStats;
    private String[] _userStatsHeader;
    /**
     * Shared scratch value, set again before each numeric cell is returned through clone().
     */
    private ParamDouble _paramDouble;
    private Parameter _param;
    private ResultsDisplay _resultsDisplay = ResultsDisplay.getInstance();

    /**
     * colNames are the column titles. userStatsHeader[0] and statsHeader[col] give the sub-header
     * row's text for the header column and the data columns. table receives the sub-header row's
     * colour.
     */
    public VolDurationStatsTableModel(String[] colNames, String[] statsHeader, String[] userStatsHeader,
            List<PairedDataContainer> pdcList, List<DurationDataSet> durationDataSets, RmaJTable table) {
        m_columnNames = colNames;
        _statsHeader = statsHeader;
        _userStatsHeader = userStatsHeader;
        _pdcList = pdcList; // needed for rows
        _durationDataSets = durationDataSets;
        PairedDataContainer pdc = null;
        _paramDouble = new ParamDouble();
        _paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());

        for (int i = 0; i < pdcList.size(); i++) {
            pdc = pdcList.get(i);
            if (pdc != null && pdc.xOrdinates != null) {
                _rowCnt = pdc.xOrdinates.length;
                _firstPdc = pdc;
                break;
            }
        }

        _rowCnt = 0;
        // With user statistics, _headerRow2 = 0 + 10 = 10 and _rowCnt = 10 + 5 = 15; without them,
        // _rowCnt = 10.
        int additionalRows = _statsRowHeaders.length;

        // if any duration set has user stats, add stats rows
        DurationDataSet dd;
        // One duration with a user-statistics curve adds the rows for every column; durations
        // without one show empty cells there.
        for (int i = 0; i < durationDataSets.size(); i++) {
            dd = durationDataSets.get(i);
            if (dd.getUserStatsFrequencyCurve() != null) {
                _hasUserStats = true;
                _headerRow2 = _headerRow + _statsRowHeaders.length;
                additionalRows = additionalRows + 5;
                break;
            }
        }

        _rowCnt = _headerRow + additionalRows;
        // Clears earlier row colours before giving the sub-header row the parent's background.
        table.clearColors();
        if (_headerRow2 > -1)
            table.setRowBackground(_headerRow2, table.getParent().getBackground());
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

        // Reset on each call; numeric cells replace it with the configured precision.
        _precision = 1;

        // row header column
        if (col == 0 && row >= _headerRow) {
            // sub header
            if (row == _headerRow2)
                return _userStatsHeader[col];

            // Rows 0 to 9 of the header column take their label by index.
            if (row < _statsRowHeaders.length)
                return _statsRowHeaders[row];

            // user stats rows start after the stats rows and the sub header
            int newRow = row - 11;
            if (newRow < 0)
                newRow = 0;

            // User rows start at 11, after the ten statistics rows and the sub-header at 10; for
            // example, row 13 maps to index 2, the adjusted skew.
            return _userStatsRowHeaders[newRow];
        }

        // regular table columns
        if (row == _headerRow2)
            return _statsHeader[col];

        // Data column col shows duration set col - 1, because column 0 holds the row headers.
        DurationDataSet dds = _durationDataSets.get(col - 1);
        SampleStatistics ss = dds.getSampleStatistics();

        // Precision comes from ResultsDisplay for parameter id -1 and falls back to 1 when it
        // reports -1.
        _precision = _resultsDisplay.getPrecisionForParam(-1);
        if (_precision == -1)
            _precision = 1;

        // Any exception here, including one from a null statistics object, gives a null cell.
        try {
            switch (row) {
            case 0:
                _paramDouble.setValue(ss.getMean());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 1:
                _paramDouble.setValue(ss.getStandardDeviation());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 2:
                _paramDouble.setValue(ss.getStationSkew());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 3:
                _paramDouble.setValue(ss.getRegionalSkew());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 4:
                _paramDouble.setValue(ss.getWeightedSkew());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 5:
                _paramDouble.setValue(ss.getAdoptedSkew());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            // Rows 6 to 9 are counts, returned as integers without precision formatting.
            case 6:
                return ss.getNumberSystematicEvents();
            case 7:
                // Missing and zero years share one row, so their counts are added.
                return ss.getNumberMissing() + ss.getNumberZero();
            case 8:
                return dds.getNumberYearsMissingSomeData();
            case 9:
                Integer i = ss.getNumberLowOutliers();
                return i;
            default:
                break;
            }
        } catch (Exception e) {
            return null;
        }

        // user stats rows
        int newRow = row - 11;
        // Rows 11 to 14 read the user-statistics curve of this column's duration; a duration
        // without one gives a null cell.
        FrequencyCurve ufc = dds.getUserStatsFrequencyCurve();
        if (ufc == null)
            return null;

        try {
            switch (newRow) {
            case 0:
                _paramDouble.setValue(ufc.getMean());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 1:
                _paramDouble.setValue(ufc.getStandardDeviation());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 2:
                _paramDouble.setValue(ufc.getSkew());
                _paramDouble.setPrecision(_precision);
                return _paramDouble.clone();
            case 3:
                Integer i = ufc.getNumberEvents();
                return i;
            }
        } catch (Exception e) {
            return null;
        }

        return null;

    }
}
