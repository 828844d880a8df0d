/*
 * Lets the user enter graphical frequency curves for a volume-duration analysis, in a table with
 * an exceedance-probability column followed by one column per duration. buildTable takes the rows
 * from the options-tab frequencies and the columns from its durations, reversing the row order
 * when the analysis does not use maximum analysis. fillPanel rebuilds the table for the given
 * analysis and copies its ordinate map in, matching each map key to a column header. savePanel
 * turns the columns back into a map keyed by duration via getGraphicalOrdinateMap. Both directions
 * order the values according to the analysis's useMaximumAnalysis flag.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.ssp.editors.VolumeDurationGraphicTab;
import hec2.ssp.model.Data;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RmaArrays;

/**
 * Contains the panel where the user can adjust the Graphical-duration specific analysis options
 * <p>
 */
public class VDGCurveInputPanel extends AbstractHelpPanel {

    private String _tabName;
    /**
     * The log-transform panel sits at the top right, beside the label, and only setLogTransform
     * drives it here.
     */
    private LogTransDistInfoPanel _logTransPanel;
    private RmaJTable _table;
    private VolumeDurationGraphicTab _parentTab;
    /**
     * Set by fillPanel. The table row order and getGraphicalOrdinateMap both read its maximum
     * flag, so it has to be set before ordinates are read.
     */
    private VolumeFrequencyAnalysis _analysis;

    //===========================================================================
    // Constructors

    /**
     * Constructor
     *
     * @param parent editor tab associated with this panel
     */
    public VDGCurveInputPanel(VolumeDurationGraphicTab parent) {
        super(new GridBagLayout());
        _parentTab = parent;
        buildControls();
        addListeners();
    }

    private void buildControls() {
        _tabName = SSPI18n.getI18n("VDG.Graphical.CurveInputPanel.Title").getText();

        JLabel label = SSPI18n.getI18n( "VDG.Graphical.CurveInputPanel.Label.UserCurve" ).createJLabel();
        label.setVerticalAlignment(JLabel.BOTTOM);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0001;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = RmaInsets.INSETS5505;
        add( label, gbc );

        // build distribution panels
        _logTransPanel = new LogTransDistInfoPanel(false);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add( _logTransPanel, gbc );

        // The table asks for a fixed 400 by 300 pixel visible area.
        _table = new RmaJTable(this) {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.width = 400;
                    d.height = 300;
                    return d;
                }
            };
        GroupableTableHeader header = new GroupableTableHeader(_table.getColumnModel());
        _table.setTableHeader(header);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add( _table.getScrollPane(), gbc );

        // Built here before any analysis is known, so the rows use the maximum order until
        // fillPanel rebuilds the table.
        buildTable();

    }

    private void addListeners() {
    }

    @Override
    protected String getHelpIDString() {
        return SSPI18n.getI18n("VDG.Graphical.CurveInputPanel.HelpID").getText();
    }

    /**
     * fill the fields of the panel with the data contained in the NamedType object passed
     *
     * @param dobj a VolumeFrequencyAnalysis object to fill the panel with.
     */
    public void fillPanel(NamedType dobj) {
        if (!(dobj instanceof VolumeFrequencyAnalysis)) {
            return;
        }
        _analysis = (VolumeFrequencyAnalysis) dobj;

        // Rebuilding after _analysis is set picks up the current durations, frequencies and row
        // order, and discards any previously entered values.
        buildTable();

        VolumeDurationAnalysisInput input = _analysis.getVolumnDurationAnalysisInput();
        fillTable(input.getGraphicalOrdinateMap());
    }


    private void fillTable(Map<Integer, double[]> map) {
        // A null map leaves the freshly built table with empty curve columns.
        if (map == null) return;

        // need to handle reversed curves
        boolean isMax = _analysis.useMaximumAnalysis();
        Set<Integer> set = map.keySet();
        Iterator<Integer> iter = set.iterator();
        StringBuffer sb = new StringBuffer();
        int numRows = _table.getNumRows();
        while (iter.hasNext()) {
            Integer key = iter.next();
            double[] values = map.get(key);
            if ( key != null && values != null ) {
                int col = findColumn(key);
                if (col == -1) continue;
                // Values beyond the row count are dropped. For a maximum analysis, values go top
                // down from row 0; otherwise they are written in reverse into the bottom rows.
                // Example: 5 rows and 3 values in the non-maximum case start at row 2, placing
                // values[2], values[1] and values[0] in rows 2, 3 and 4.
                int size = Math.min(values.length,numRows);
                if (isMax) {
                    for (int i = 0; i < size; i++) {
                        _table.setValueAt(values[i],i,col);
                    }
                } else {
                    int row = numRows - size;
                    for (int i = size-1; i >= 0; i--) {
                        _table.setValueAt(values[i],row++,col);
                    }
                }
            }
        }
    }

    /**
     * Compares the key's decimal text with each header value, which buildTable set from
     * String.valueOf of the durations. Returns -1 when no column matches, and fillTable then skips
     * that key.
     */
    private int findColumn(Integer key) {
        TableColumnModel tcm = _table.getColumnModel();
        String keyVal = key.toString();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            if (tc.getHeaderValue().equals(keyVal)) {
                return i;
            }
        }
        return -1;
    }

    protected void buildTable() {
        int[] durations = _parentTab.getEditor().getOptionsTab().getDurations();

        // build headers
        String[] headers = new String[durations.length+1];
        headers[0] = SSPI18n.getI18n("VDG.Graphical.CurveInputPanel.Header.ExcdncProb").getText();
        // Header i holds duration i-1, since column 0 is the probability column.
        for (int i=1; i < headers.length; i++) {
            headers[i] = String.valueOf(durations[i-1]);
        }

        // build rows
        double[] frequencies = _parentTab.getEditor().getOptionsTab().getFrequencies();

        // Column 0 is read-only in the model and is also disabled further down.
        RmaTableModel newModel = new RmaTableModel(headers,new Object[0][0], new boolean[0]) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return col > 0;
            }
        };

        // init cell values
        boolean isMax = true;
        if (_analysis != null) {
            isMax = _analysis.useMaximumAnalysis();
        }
        // A maximum analysis lists the frequencies in options-tab order; otherwise the order is
        // reversed, matching the reversed placement in fillTable.
        if (isMax) {
            for (int i = 0; i < frequencies.length; i++) {
                Vector row = new Vector(durations.length + 1);
                row.add(Double.valueOf(frequencies[i]));
                newModel.addRow(row);
            }
        } else {
            for (int i = frequencies.length-1; i >= 0; i--) {
                Vector row = new Vector(durations.length + 1);
                row.add(Double.valueOf(frequencies[i]));
                newModel.addRow(row);
            }
        }
        _table.setModel(newModel);

        // The new model brings new columns, so a new grouping header is built over the current
        // column model.
        GroupableTableHeader header = new GroupableTableHeader(_table.getColumnModel());
        _table.setTableHeader(header);

        // validator
        _table.setDoubleCellEditor();

        // column specifics
        _table.setColumnEnabled(false,0);
        _table.setPasteAddsRows(false);

        // add group label
        String[] hdrVals = new String[3];
        // Fills the three values for the group header text spanning every column: the dataset
        // name, data name and units, or three blanks when there is no dataset.
        Data data = _parentTab.getEditor().getDataSet();
        if (data != null) {
            hdrVals[0] = data.getName();
            VolumeDurationOptionsTab optionsTab = _parentTab.getEditor().getOptionsTab();
            hdrVals[1] = optionsTab.getDataName();
            hdrVals[2] = optionsTab.getDataUnits();
        } else {
            hdrVals[0] = "";
            hdrVals[1] = "";
            hdrVals[2] = "";
        }
        String txt = SSPI18n.getI18n("VDG.Graphical.CurveInputPanel.Header.TopMost").format(hdrVals);
        ColumnGroup cg = new ColumnGroup(txt);
        for (int i = 0; i < _table.getColumnCount(); i++) {
            cg.add(_table.getColumnModel().getColumn(i));
        }
        header.addColumnGroup(cg);

        // The scroll pane is removed and added again under its existing constraints so it keeps
        // its grid cell after the model and header change.
        GridBagConstraints gbc = ((GridBagLayout) getLayout()).getConstraints(_table.getScrollPane());
        remove( _table.getScrollPane() );
        add( _table.getScrollPane(), gbc );
    }

    /**
     * Returns the expected label of this tab.
     *
     * @return the label
     */
    @Override
    public String getTabname() {
        return _tabName;
    }

    /**
     * Update the contents of the passed dobj with the data form the fields in
     * this panel. <p>
     * No data validation is done - the Data model checks all values
     *
     * @param dobj a Data object to update with the user-specified data form the panel.
     */
    public boolean savePanel(NamedType dobj) {
        VolumeFrequencyAnalysis analysis = null;
        if (dobj instanceof VolumeFrequencyAnalysis) {
            analysis = (VolumeFrequencyAnalysis) dobj;
        } else {
            analysis = _analysis;
        }

        // Returns true without changes when fillPanel has never set an analysis.
        if (_analysis == null) {
            return true;
        }

        VolumeDurationAnalysisInput input = analysis.getVolumnDurationAnalysisInput();
        Map<Integer, double[]> map = getGraphicalOrdinateMap();
        input.setGraphicalOrdinateMap(map);
        return true;
    }
    /**
     * Set the log transform mode for this panel.
     * @param logTransOn
     */
    public void setLogTransform(boolean logTransOn) {
        _logTransPanel.setLogTransform(logTransOn);
    }

    public Map<Integer, double[]> getGraphicalOrdinateMap() {

        // Commits any cell still being edited so that its value is read below.
        _table.commitEdit(true);

        Map<Integer, double[]> ordinateMap = new HashMap<Integer, double[]>();

        int rows = _table.getRowCount();
        int cols = _table.getColumnCount();
        TableColumnModel tcm = _table.getColumnModel();
        boolean isMax = _analysis.useMaximumAnalysis();
        // if the input is not max, the row order is the opposite for the curve ordinates
        System.out.println("getGraphicalOrdinateMap:isMax="+isMax);

        // Column 0 holds probabilities, so curves are read from column 1 on, one array per
        // duration with one entry per row.
        for (int c = 1; c < cols; c++) {
            double[] curve = new double[rows];
            for (int r = 0; r < rows; r++) {
                curve[r] = RMAIO.parseDouble(_table.getValueAt(r,c));
            }

            // Orientation is decided from the first two values only: a maximum curve is reversed
            // if it rises there, and any other curve if it falls. Example: a maximum analysis with
            // column [10, 20, 30] yields [30, 20, 10].
            if (isMax && curve.length > 1 && curve[0] < curve[1]) {
                RmaArrays.reverse(curve);
            } else if (!isMax && curve.length > 1 && curve[0] > curve[1]) {
                RmaArrays.reverse(curve);
            }

            // Columns with no valid value are left out. The key is the header parsed as an integer
            // and is stored only if that parse gives a valid value.
            if (containsValues(curve)) {
                TableColumn tc = tcm.getColumn(c);
                int val = RMAIO.parseInt(tc.getHeaderValue());
                // Each kept curve is also printed to standard output.
                System.out.println("getGraphicalOrdinateMap:curve for "+val+":");
                System.out.print("\t");
                for (int i = 0; i < curve.length; i++) {
                    System.out.print(String.valueOf(curve[i]));
                    System.out.print(", ");
                }
                System.out.println();
                if (RMAConst.isValidValue(val)) {
                    ordinateMap.put(new Integer(val),curve);
                }
            }
        }

        return ordinateMap;
    }

    /**
     * True as soon as any entry is valid, so a curve with a single valid ordinate still counts.
     */
    private boolean containsValues(double[] curve) {
        for (int i = 0; i < curve.length; i++) {
            if (RMAConst.isValidValue(curve[i])) {
                return true;
            }
        }

        return false;
    }

}
