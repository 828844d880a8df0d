/*
 * Edits the response curves of a coincident frequency analysis in a Swing table whose layout the
 * two radio buttons choose. In one layout a single shared variable A column is followed by one C
 * column per variable B index; in the other, each curve has its own pair of a variable A column
 * and a C column. fillPanel stores the analysis, sets the radio buttons and loads its
 * ResponseCurve list into the table, and savePanel reads the table back into a new list; until
 * fillPanel has run, updateTable does nothing. updateTable rebuilds the model when the layout or
 * the index count from the general tab changes, carrying existing cells across with the help of
 * _sameVariable, which records the layout the current model was built in. The import button copies
 * values from the variable A tab, the plot button draws the table's curves in a dialog, and
 * resultsPrecisionChanged, called through the ResultsDisplay listener registered in addListeners,
 * refreshes variable A precision.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.model.PairedValues;

import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResponseCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.IntArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Tab of the coincident frequency analysis editor holding the response curve table.
 */
public class CFAnalysisResponseCurvesTab extends AbstractHelpPanel implements ResultsDisplayListener
{
    /**
     * Values for _sameVariable: NOT_SET until the first rebuild, then SAME or DIFFERNT for the
     * layout the table model was last built in.
     */
    private final static int VARIABLE_NOT_SET = 0;
    private final static int VARIABLE_SAME = 1;
    private final static int VARIABLE_DIFFERNT = 2;

    private String          _tabname;

    private JRadioButton    _sameRadio;
    private JRadioButton    _differentRadio;

    private RmaJTable       _variableATable;
    private GroupableTableHeader _groupableHeader;
    private JButton         _importVariableAButton;

    private JButton         _plotButton;

    private CoincidentFrequencyAnalysisEditor _editor;
    private CoincidentFrequencyAnalysis       _analysis;
    /**
     * Read only by the different-layout branch of updateTable: when it is VARIABLE_SAME the old
     * cells are remapped from the one-A-column layout, otherwise they are copied by position.
     */
    private int             _sameVariable = VARIABLE_NOT_SET;  // track for if user changes variable isntead of index

    /**
     * Creates a new instance of CFAnalysisResponseCurvesTab
     */
    public CFAnalysisResponseCurvesTab(CoincidentFrequencyAnalysisEditor editor)
    {
        // Controls must exist before the listeners attach to them; the updateTable call inside
        // buildControls returns at once because _analysis is still null, so the table starts with
        // the two columns given to RmaJTable.
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        // Setting a non-null tooltip registers the panel with Swing's ToolTipManager, which is
        // what makes it ask getToolTipText(MouseEvent).
        this.setToolTipText("");  // we have getToolTipText() and must return any value for the hot keys

        _tabname = SSPI18n.getI18n("CF.Analysis.Editor.Response.Curves.Panel.Title").getText();

        // Select how the analysis is to account for variable A values
        JPanel variableAPanel = new JPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("CF.Analysis.Variable.A.Radio.Button").getText();
        variableAPanel.setBorder(BorderFactory.createTitledBorder(title));
        // Grid rows of this panel: 0 the radio panel, 1 the import button, 2 the table (the only
        // row with weight, so it takes spare space), 3 the plot button.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
        this.add(variableAPanel, gbc);
        _sameRadio = SSPI18n.getI18n("CF.Analysis.Same.Radio.Button").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        variableAPanel.add(_sameRadio, gbc);
        // Same is the default; the ButtonGroup below keeps the two buttons mutually exclusive.
        _sameRadio.setSelected(true);
        _differentRadio = SSPI18n.getI18n("CF.Analysis.Different.Radio.Button").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        variableAPanel.add(_differentRadio, gbc);
        ButtonGroup bg = new ButtonGroup();
        bg.add(_sameRadio);
        bg.add(_differentRadio);

        // Import data into tables Button
        _importVariableAButton = SSPI18n.getI18n("CF.Analysis.Import.Variable.A.Table.Button").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        this.add(_importVariableAButton, gbc);

        // Create the Response Curve table
        String[] headers = {SSPI18n.getI18n("CF.Analysis.Editor.Variable.A.Panel.Title").getText(),"C = f(A,B1)"};
        // Starting headers match the same layout with one curve; updateTable replaces the model
        // once an analysis is loaded.
        _variableATable = new RmaJTable(this, headers) {
            // Prefer height changed from base class
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                // Asks for a viewport ten rows tall and 90 pixels wide, so the scroll pane has a
                // fixed starting size whatever the row count.
                d.height = getRowHeight() * 10;
                d.width = 90;
                return d;
            }

            @Override
            public void clearCells()
            {
                // need to turn off sorter
                setRowSorter(null);
                super.clearCells();
            }

        };

        // The groupable header lets updateTable place a B group label above each curve column.
        _groupableHeader = new GroupableTableHeader(_variableATable.getColumnModel());
        _variableATable.setTableHeader(_groupableHeader);
        _variableATable.setDoubleCellEditor();
        _variableATable.setPasteAddsRows(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        this.add(_variableATable.getScrollPane(), gbc);

        updateTable();

        _plotButton = SSPI18n.getI18n("CF.Analysis.Plot.Response.Button").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        this.add(_plotButton, gbc);
    }


    /**
     * Returns the class name only while Alt, Shift and Control are all held; otherwise null, so no
     * tooltip shows.
     */
    public String getToolTipText(final MouseEvent e)
    {
        if (e.isAltDown() && e.isShiftDown() && e.isControlDown()) {
            return "Panel Class:"+this.getClass().getName();
        }
        return null;
    }

    protected void addListeners()
    {
        // tabOpening already ends with updateTable, so a radio click rebuilds the model twice; the
        // second pass finds _sameVariable already set to the chosen layout.
        ActionListener al = new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                tabOpening();
                updateTable();
            }
        };
        _sameRadio.addActionListener(al);
        _differentRadio.addActionListener(al);

        _importVariableAButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e)
            {
                importVariableAButtonAction();
            }
        });
        _plotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plotAction();
            }
        });
        // Registers this panel as a listener of the shared ResultsDisplay instance, through which
        // resultsPrecisionChanged is called.
        ResultsDisplay.getInstance().addResultsDisplayListener(this);
    }

    /**
     * Updated table after selecting different variable or changing Index settings
     */
    public void updateTable()
    {
        // No analysis loaded yet: the current model stays untouched.
        if (_analysis == null) {
            return;
        }
        // idx is the number of response curves; the index values and precision label the B column
        // groups further down.
        int idx = _editor.getGeneralTab().getIndex();
        int precision = _editor.getVariableBTab().getIndexPrecision();
        double[] indexs = _editor.getVariableBTab().getIndexValues();
        RmaTableModel tableModel;
        if(_sameRadio.isSelected()) {
            String header1 = SSPI18n.getI18n("CF.Analysis.Editor.Variable.A.Panel.Title").getText();
            // Extra variable A columns left by the different layout carry the same label as column
            // 0 and are dropped, so only column 0 stays as the shared variable A column.
            IntArray cols2Skip = new IntArray();
            for (int c=_variableATable.getColumnCount()-1; c >= 1; --c) {
                if(header1.equals(_variableATable.getColumnLabel(c))) {
                    cols2Skip.add(c);
                }
            }
            // Same layout: column 0 holds variable A and columns 1..idx hold curves, e.g. idx 3
            // gives headers A, C = f(A,B1), C = f(A,B2), C = f(A,B3).
            String[] headers = new String[idx + 1];
            headers[0] = header1;
            int cnt = 1;
            for (int i = 1; i < headers.length; i++) {
                headers[i] = "C = f(A,B" + cnt + ")";
                cnt++;
            }
            tableModel = new RmaTableModel(headers);
            // add existing data from _variableATable
            int rowCnt = _variableATable.getRowCount();
            // Kept cells are appended in order, so the different layout [A, C1, A, C2] becomes [A,
            // C1, C2]; empty string cells are stored as 0.0.
            for (int r=0; r<rowCnt; r++) {
                Vector row = new Vector(idx+1);
                for (int c=0; c<_variableATable.getColumnCount(); c++) {
                    if(!cols2Skip.contains(c)) {
                        Object obj = _variableATable.getValueAt(r,c);
                        if(obj instanceof String && ((String)obj).length() == 0) {
                            obj = 0.0;
                        }
                        row.add(obj);
                    }
                }
                tableModel.addRow(row);
            }
            _sameVariable = VARIABLE_SAME;
        }
        else {
            // Different layout: idx pairs, each an A column labelled like the current column 0
            // followed by a curve column, so idx 2 gives four headers.
            String[] headers = new String[idx * 2];
            int cnt = 1;
            for (int i = 0; i < headers.length; i += 2) {
                headers[i] = _variableATable.getColumnLabel(0);
                headers[i+1] = "C = f(A,B" + cnt + ")";
                cnt++;
            }
            tableModel = new RmaTableModel(headers);
            // add existing data from _variableATable
            int colCnt = _variableATable.getColumnCount();
            for (int r=0; r<_variableATable.getRowCount(); r++) {
                // Cells from the same layout are mapped so the shared variable A column fills every
                // even column and curve n goes to column 2n-1; otherwise cells are copied by
                // position. ParamDouble values are cloned so both models never share one object.
                Vector row = new Vector(headers.length);
                boolean fromSame = _sameVariable == VARIABLE_SAME;
                // From the same layout the whole new width is filled, e.g. old [A, C1, C2] maps c
                // 0..3 to sources 0, 1, 0, 2, giving [A, C1, A, C2]; a source past the old width
                // ends the row early.
                int newCnt = fromSame ? headers.length : colCnt;
                for (int c=0; c<newCnt; c++) {
                    int src = !fromSame ? c : (c % 2 == 0 ? 0 : c / 2 + 1);
                    if (src >= colCnt) {
                        break;
                    }
                    Object value0 = _variableATable.getValueAt(r, src);
                    if (value0 instanceof ParamDouble) {
                        try {
                            row.add(((ParamDouble) value0).clone());
                        } catch (CloneNotSupportedException cne) {}
                    } else {
                        row.add(value0);
                    }
                }
                tableModel.addRow(row);
            }
            _sameVariable = VARIABLE_DIFFERNT;
        }

        // Every column of the new model is enabled before the model is installed.
        for (int i=0; i<tableModel.getColumnCount(); i++) {
            tableModel.setColEnabled(true, i);
        }
        _variableATable.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
        // setModel makes the table rebuild its columns, so the double cell editor is installed
        // again afterwards.
        _variableATable.setModel(tableModel);
        _variableATable.setDoubleCellEditor();

        if(_sameRadio.isSelected()) {
            // Each curve column h gets a group label B<h>=<index value at the variable B
            // precision>, or plain B<h> when there are fewer index values than curves; with two
            // index values and three curves, B1 and B2 carry values and the third is plain B3.
            for (int h=1; h < _variableATable.getColumnCount(); h++) {
                ColumnGroup cg;
                if (h-1 < indexs.length) {
                    cg = new ColumnGroup("B" + h + "=" + RMAIO.setPrecision2(indexs[h-1], precision));
                } else {
                    cg = new ColumnGroup("B" + h);
                }
                cg.add(_variableATable.getColumnModel().getColumn(h));
                _groupableHeader.addColumnGroup(cg);
            }
        }
        else {
            // In the different layout curve h sits in column 2h-1, so with four columns the groups
            // go over columns 1 and 3 and the loop stops at h 3 (column 5).
            for (int h=1; h+(h-1) < _variableATable.getColumnCount(); h++) {
                ColumnGroup cg;
                if (h-1 < indexs.length) {
                    cg = new ColumnGroup("B" + h + "=" + RMAIO.setPrecision2(indexs[h-1], precision));
                } else {
                    cg = new ColumnGroup("B" + h);
                }
                cg.add(_variableATable.getColumnModel().getColumn(h+(h-1)));
                _groupableHeader.addColumnGroup(cg);
            }
        }

        // The multi-line header renderer splits header text at the | token.
        MleHeadRenderer renderer = _variableATable.setMlHeaderRenderer();
        renderer.setSeparatorToken("|");
        _variableATable.repaint();
    }

    private void importVariableAButtonAction()
    {
        // Only an explicit No answer returns before any cell is written.
        String msg = SSPI18n.getI18n("CF.Analysis.Msg.ImportVariableA").getText();
        int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, "", JOptionPane.YES_NO_OPTION);
        if (opt == JOptionPane.NO_OPTION) {
            return;
        }

        // Determine variable precision
        // default to 2 for decimal precision
        String units = _editor.getVariableATab().getTableUnits();
        Parameter param = Parameter.getParameterForUnitsString(units);
        int precision = 2;
        if(param != null) {
            precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());
        }
        _variableATable.setColumnPrecision(0, precision);

        // Unit system of the analysis's project, stored in each ParamDouble created below.
        int unitSys = _analysis.getProject().getUnitSystem();
        // based on variable A distribution use either Variable A table import or convert PDF/CDF values
        if(_editor.getGeneralTab().isMarginal()) {
            // marginal does no trequire PDF/CDF conversions even if that is the currently selected analysis method
            double[] variableAs = _editor.getVariableATab().getVariableValues();  // Note, value could be null
            if (variableAs != null) {
                // Different layout: the marginal values go down even columns 0, 2, ... for each of
                // the columnCount/2 pairs, one row per value starting at row 0.
                if (_differentRadio.isSelected()) {
                    for (int c=0; c<_variableATable.getColumnCount()/2; c++) {
                        for (int r=0; r<variableAs.length; r++) {
                            _variableATable.setValueAt(new Double(variableAs[r]),r,2*c);
                        }
                    }
                } else {
                    // Same layout: only the shared column 0 is filled, as a ParamDouble carrying
                    // parameter id, unit system and precision, or without a parameter as a Double
                    // parsed back from the setPrecision2 text.
                    for (int i=0; i<variableAs.length; i++) {
                        // add a ParamDouble at this location
                        if(param!=null) {
                            ParamDouble pd = new ParamDouble(variableAs[i],param.getParameterId(), unitSys,precision);
                            _variableATable.setValueAt(pd,i,0);
                        } else {
                            String dbl = RMAIO.setPrecision2(variableAs[i], precision);
                            _variableATable.setValueAt(new Double(dbl),i,0);
                        }
                    }
                }
            }
            _variableATable.setDisplayUnitsSystem(Browser.getBrowserFrame().getDisplayUnitSystem());
        }
        else {
            // for non-marginal copy over Y ordinates from Variable A non-exeedence table
            List<PairedValueFunction> pairedDataList = _editor.getVariableATab().getFrequencyATableData();
            for (int c=0; c<_variableATable.getColumnCount(); c++) {
                // The loop stops early when the source has fewer curves than the table has
                // columns.
                if (c > pairedDataList.size()-1) {
                    // avoid out of table bounds errors due to source table A not matching expected D
                    // for different variable table
                    break;
                }
                PairedValueFunction pvf = pairedDataList.get(c);
                double[] y = pvf.getYArray();
                for (int r=0; r<y.length; r++) {
                    // Same layout: curve c fills curve column c+1, and the curve whose number
                    // equals the last column index is skipped because c+1 would fall past the
                    // table; e.g. with columns A, C1, C2, curves 0 and 1 fill C1 and C2 and curve
                    // 2 is skipped.
                    if(_sameRadio.isSelected()) {
                        if (c != _variableATable.getColumnCount()-1) {
                            _variableATable.setValueAt(new Double(y[r]), r, c+1);
                        }
                    }
                    else {
                        // Different layout: curve c goes into the variable A column 2c of pair c.
                        _variableATable.setValueAt(new Double(y[r]), r, 2*c);
                    }
                }
            }
        }
        _variableATable.setDoubleCellEditor();
        setModified(true);
    }

    private void plotAction()
    {
        // Pushes any cell still being edited into the model before values are read.
        _variableATable.commitEdit(true);
        SimpleJTableData plotData = new SimpleJTableData();
        int count;
        // Number of curves: column pairs in the different layout, columns after the shared A
        // column in the same layout.
        if(_differentRadio.isSelected()) {
            count = _variableATable.getColumnCount() / 2;  // for different each curve has its own variable column
        }
        else {
            count = _variableATable.getColumnCount() - 1;  // for same 1st col is variable X so need to reduce count
        }
        int[] col = new int[count];
        int[] col2 = new int[count];
        int rowCnt = _variableATable.getRowCount();
        int colCnt = _variableATable.getColumnCount();

        double[] exceedance = _editor.getVariableATab().getFrequencyTableExceedance();
        double[] values = _editor.getVariableATab().getFrequencyTableValues();
        // e.g. 12 table rows and 10 exceedance values plot only the first 10 rows.
        rowCnt = Math.min(rowCnt, exceedance.length);  // will cause exceptions if original curve table and exceedance don't match

        PairedValues pv = new PairedValues();
        for (int i=exceedance.length-1; i>=0; i--) { // build exceedance from smallest to largest probability
            pv.addPair(exceedance[i], values[i]);
        }
        PlotLayout pl = new PlotLayout();
        ViewportLayout viewport = pl.addViewport();
        double max = values[0];
        double min = values[values.length-1];

        if(_sameRadio.isSelected()) {
            // Same layout: one container holds every curve, sharing column 0 as X and taking a Y
            // series from each later column, labelled with its column header; cells are converted
            // with RMAIO.parseDouble.
            PairedDataContainer pdc = new PairedDataContainer();
            pdc.xOrdinates = new double[rowCnt];
            pdc.numberOrdinates = rowCnt;
            pdc.yOrdinates = new double[colCnt-1][rowCnt];  // can have a series of y's +1 just will skip first col
            pdc.labels = new String[colCnt-1];

            for (int r=0; r<rowCnt; r++) {
                double val = RMAIO.parseDouble(_variableATable.getValueAt(r, 0));
                pdc.xOrdinates[r] = val;
                for (int c=1; c<colCnt; c++) {
                    double dbl = RMAIO.parseDouble(_variableATable.getValueAt(r, c));
                    pdc.yOrdinates[c-1][r] = dbl;
                    pdc.labels[c-1] = _variableATable.getColumnLabel(c);
                }
            }
            // Axis units and parameters are fixed strings, not taken from the analysis.
            pdc.xunits = "percent";
            pdc.yunits = "cfs";
            pdc.yparameter = "flow";
            pdc.xparameter = "%";
            pdc.labelsUsed = true;
            pdc.location = "";
            pdc.numberCurves = pdc.yOrdinates.length;

            PairedDataSet pds = new PairedDataSet(pdc);
            viewport.addCurve("Y1", pds);
        }
        else {
            // Different layout: one container per column pair, X from column 2c and Y from column
            // 2c+1; with an odd column count the last column is left out by the integer division.
            PairedDataContainer[] pdc = new PairedDataContainer[colCnt/2];

            for (int i=0; i<pdc.length; i++) {
                pdc[i] = new PairedDataContainer();
                pdc[i].xOrdinates = new double[rowCnt];
                pdc[i].numberOrdinates = rowCnt;
                pdc[i].yOrdinates = new double[1][rowCnt];  // each pdc holds only 1 series
                pdc[i].labels = new String[1];
                pdc[i].xunits = "percent";
                pdc[i].yunits = "cfs";
                pdc[i].yparameter = "flow";
                pdc[i].xparameter = "%";
                pdc[i].labelsUsed = true;
                pdc[i].location = "";
                pdc[i].numberCurves = 1;
            }
            for (int c=0; c<colCnt/2; c++) {
                for (int r=0; r<rowCnt; r++) {
                    double val = RMAIO.parseDouble(_variableATable.getValueAt(r, c*2));
                    pdc[c].xOrdinates[r] = val;
                    double dbl = RMAIO.parseDouble(_variableATable.getValueAt(r, c*2+1));
                    pdc[c].yOrdinates[0][r] = dbl;
                    pdc[c].labels[0] = _variableATable.getColumnLabel(c*2+1);
                }
            }
            // Each pair's container is added as its own curve on the Y1 axis.
            for (int i=0; i<pdc.length; i++) {
                PairedDataSet pds = new PairedDataSet(pdc[i]);
                viewport.addCurve("Y1", pds);
            }

        }
        viewport.setAxisLabel("X1", "Variable A");
        String name = _editor.getGeneralTab().getDataName();
        String units = _editor.getGeneralTab().getDataUnits();
        // The Y axis label formats the general tab's data name and units into the localized
        // pattern.
        String yLabel = SSPI18n.getI18n("Plot.Y1AxisLabel").format(new Object[]{name, units});
        viewport.setAxisLabel("Y1", yLabel);

        plotData.setMultipleColumnData(_variableATable,col,col2);   // convert table to PairedDataContainer
        plotData.yunits = "cfs";
        plotData.xunits = "cfs";
        G2dDialog dialog = new G2dDialog(Browser.getBrowserFrame(),"Response Surface Plot",true);
        dialog.getPlotpanel().buildComponents(pl);

        Dimension d = Browser.getBrowserFrame().getDesktop().getSize();
        // The dialog takes two thirds of the desktop in each direction, e.g. 1500x900 gives
        // 1000x600, and is centred on the browser frame.
        dialog.setSize((int)(d.width/1.5), (int)(d.height/1.5));
        dialog.setLocationRelativeTo(Browser.getBrowserFrame());
        dialog.setVisible(true);
    }

    protected String getHelpIDString()
    {
        return SSPI18n.getI18n("Duration.Analysis.General.Tab.Helpid").getText();
    }

    public void fillPanel(NamedType dobj)
    {
        // Anything other than a coincident frequency analysis is ignored and leaves the panel as
        // it was.
        if(!(dobj instanceof CoincidentFrequencyAnalysis)) {
            return;
        }
        _analysis = (CoincidentFrequencyAnalysis) dobj;
        // setSelected fires no ActionEvent, so the radio listener does not rebuild here;
        // fillResponseCurveTable calls updateTable itself.
        _sameRadio.setSelected(_analysis.useSameVariableA());
        _differentRadio.setSelected(!_analysis.useSameVariableA());
        fillResponseCurveTable(_analysis.getInputData().getResponseCurveList());
        // An empty table, such as one for an analysis with no stored curves, gets as many blank
        // rows as the general tab's index count; a table that already has rows is left alone.
        if(_variableATable.getRowCount() == 0 && _variableATable.getRowCount() < _editor.getGeneralTab().getIndex()) {
            _variableATable.appendRows(_editor.getGeneralTab().getIndex()-_variableATable.getRowCount());
        }
    }

   /**
    * set the response curve table with data from the analysis
    * @param list List of ResponseCurves instances
    */
    private void fillResponseCurveTable(List<ResponseCurve> list)
    {
        // Rebuild first so the columns match the stored layout and current index count before
        // values are written.
        updateTable();

        // Determine variable A precision based off param else use default of 2
        String units = _editor.getVariableATab().getTableUnits();
        Parameter param = Parameter.getParameterForUnitsString(units);
        int precision = 2;
        if(param != null) {
            precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());
            _variableATable.setColumnPrecision(0, precision);
        }

        // ParamDoubles are built in the current project's unit system and shown in the browser
        // frame's display unit system.
        int unitSys = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        int displayUnitSys = Browser.getBrowserFrame().getDisplayUnitSystem();
        _variableATable.setDisplayUnitsSystem(displayUnitSys);

        // Same layout: X values come from the first curve only and go to column 0; curve c's Y
        // values go to column c+1, with values failing RMAConst.isValidValue stored as 0.0.
        if(_sameRadio.isSelected()) {
            for(int c=0; c<list.size(); c++) {
                ResponseCurve rc = list.get(c);
                PairedValueFunction pvf = rc.getCurveValues();
                double[] xArray = pvf.getXArray();
                double[] yArray = pvf.getYArray();
                // Rows follow the Y array length, so each curve's X array must be at least as
                // long.
                for (int r=0; r<yArray.length; r++) {
                    if(c == 0) {
                        if(param != null) {
                            ParamDouble pd = new ParamDouble(xArray[r], param.getParameterId(), unitSys);
                            pd.setPrecision(precision);
                            _variableATable.setValueAt(pd,r,c);
                        }
                        else {
                            String s = RMAIO.setPrecision2(xArray[r], precision);
                            // A null or empty rounded string stores 0.0 in column 0.
                            if(s != null && s.length() > 0) {
                                _variableATable.setValueAt(new Double(s),r,c);
                            }
                            else {
                                _variableATable.setValueAt(0.0,r,c);
                            }
                        }
                        if(RMAConst.isValidValue(yArray[r])) {
                            _variableATable.setValueAt(new Double(yArray[r]),r,c+1);
                        }
                        else {
                            _variableATable.setValueAt(0.0,r,c+1);
                        }
                    }
                    else {
                        if(RMAConst.isValidValue(yArray[r])) {
                            _variableATable.setValueAt(new Double(yArray[r]),r,c+1);
                        }
                        else {
                            _variableATable.setValueAt(0.0,r,c+1);
                        }
                    }
                }
            }
        }
        else {
            // Different layout: curve c's X goes to column 2c and its Y to column 2c+1, with no
            // validity check on Y.
            for(int c=0; c<list.size(); c++) {
                ResponseCurve rc = list.get(c);
                PairedValueFunction pvf = rc.getCurveValues();
                double[] xArray = pvf.getXArray();
                double[] yArray = pvf.getYArray();
                for (int r=0; r<yArray.length; r++) {
                    if (param != null) {
                        ParamDouble pd = new ParamDouble(xArray[r], param.getParameterId(),unitSys);
                        _variableATable.setValueAt(pd, r, c * 2);
                    } else {
                        String s = RMAIO.setPrecision2(xArray[r], precision);
                        _variableATable.setValueAt(new Double(s), r, c * 2);
                    }
                    _variableATable.setValueAt(new Double(yArray[r]), r, c + (c+1));  // can have a series of y's so +(number of Y's used)
                }
            }
        }
    }

    /**
     * Build a list of the Paired Value title and curve points from the response curve table
     * @return a List of ResponseCurve instances
     */
    private List<ResponseCurve> getResponseCurveList()
    {
        // Commits any open edit so the last typed value is included.
        _variableATable.commitEdit(true);
        List<ResponseCurve> list = new ArrayList<>();
        double[] xArray = new double[_variableATable.getRowCount()];
        double[] yArray = new double[_variableATable.getRowCount()];
        double[] indexes = _editor.getVariableBTab().getIndexValues();
        double[] frequencies = _editor.getVariableBTab().getPercentOccurrence();
        // Same layout: column 0 becomes the X array and each later column c becomes one
        // ResponseCurve, tagged with variable B index value and percent occurrence number c-1 when
        // those arrays reach that far.
        if(_sameRadio.isSelected()) {
            for(int c=0; c<_variableATable.getColumnCount(); c++) {
                for (int r=0; r<_variableATable.getRowCount(); r++) {
                    double value;
                    // Cells become doubles from a Double, a non-empty String (Double.parseDouble,
                    // which throws on text that is not a number) or a ParamDouble; anything else,
                    // such as an empty cell, becomes negative infinity.
                    Object obj = _variableATable.getValueAt(r,c);  // may be value or a ParamDouble
                    if (obj instanceof Double) {
                        value = ((Double) obj);
                    } else if (obj instanceof String && !((String) obj).isEmpty()) {
                        value = Double.parseDouble((String) obj);
                    } else if (obj instanceof ParamDouble) {
                        value = ((ParamDouble) obj).getValue();
                    } else {
                        value = Double.NEGATIVE_INFINITY;
                    }
                    if(c == 0) {
                        xArray[r] = value;
                    }
                    else {
                        yArray[r] = value;
                    }
                }
                if(c != 0) {
                    PairedValueFunction pvf = new PairedValueFunction();
                    pvf.setArrays(xArray,yArray);
                    ResponseCurve rc = new ResponseCurve();
                    rc.setCurveValues(pvf);
                    if(indexes != null && c-1 < indexes.length) {
                        rc.setIndexValue(indexes[c - 1]);
                    }
                    if(frequencies != null && c-1 < frequencies.length) {
                        rc.setIndexValueFrequency(frequencies[c - 1]);
                    }
                    list.add(rc);
                }
            }
        }
        else {
            // Different layout: pair c reads X from column 2c and Y from column 2c+1 and takes
            // index value and occurrence number c; the integer division drops a trailing odd
            // column.
            for(int c=0; c<_variableATable.getColumnCount()/2; c++) {
                for (int r=0; r<_variableATable.getRowCount(); r++) {
                    double value;
                    // Only recognised, non-empty cells are written, so an empty cell leaves that
                    // array entry at its previous content.
                    Object obj = _variableATable.getValueAt(r,c*2);
                    if (obj instanceof Double) {
                        value = ((Double) obj);
                        xArray[r] = value;
                    } else if (obj instanceof String && !((String) obj).isEmpty()) {
                        value = Double.parseDouble((String) obj);
                        xArray[r] = value;
                    } else if (obj instanceof ParamDouble) {
                        value = ((ParamDouble) obj).getValue();
                        xArray[r] = value;
                    }
                    // Y cells are read only from a Double or a non-empty String.
                    obj = _variableATable.getValueAt(r,c+(c+1));  // can have a series of y's so c+1
                    if (obj instanceof Double) {
                        value = ((Double) obj);
                        yArray[r] = value;
                    } else if (obj instanceof String && !((String) obj).isEmpty()) {
                        value = Double.parseDouble((String) obj);
                        yArray[r] = value;
                    }
                }
                PairedValueFunction pvf = new PairedValueFunction();
                pvf.setArrays(xArray,yArray);
                ResponseCurve rc = new ResponseCurve();
                                    if(indexes != null && c < indexes.length) {
                                        rc.setIndexValue(indexes[c]);
                                    }
                                    if(frequencies != null && c < frequencies.length) {
                                        rc.setIndexValueFrequency(frequencies[c]);
                                    }
                rc.setCurveValues(pvf);
                list.add(rc);
            }
        }

        return list;
    }

    public String getTabname()
    {
        return _tabname;
    }

    public boolean savePanel(NamedType dobj)
    {
        // Writes into the passed object when it is an analysis, else into the one from fillPanel;
        // with neither there is nothing to save and true is still returned.
        CoincidentFrequencyAnalysis cfa;
        if(dobj instanceof CoincidentFrequencyAnalysis) {
           cfa = (CoincidentFrequencyAnalysis)dobj;
        }
        else {
            cfa = _analysis;
        }
        if(cfa == null) {
            return true;
        }
        // Stores the chosen layout with the curves so fillPanel can restore both.
        cfa.setUseSameVariableA(_sameRadio.isSelected());
        cfa.getInputData().setResponseCurveList(getResponseCurveList());
        return true;
    }

    public void tabOpening()
    {
        // The import button is disabled only for a non-marginal analysis in the same layout; a
        // marginal analysis or the different layout keeps it enabled.
        boolean marginal = _editor.getGeneralTab().isMarginal();
        if(!marginal) {
            if(_differentRadio.isSelected()) {
                _importVariableAButton.setEnabled(true);
            }
            else {
                _importVariableAButton.setEnabled(false);
            }
        }
        else {
            // can always populate variable A table with marginal values
            _importVariableAButton.setEnabled(true);
        }
         // Rebuilds the table so index count or index value changes made on other tabs appear.
         updateTable();
    }

    public void resultsPrecisionChanged(ResultsPrecision rp)
    {
        // Only a variable A unit string that maps to a parameter changes anything: column 0
        // precision is updated, each ParamDouble in that column gets the new precision in place,
        // and the table is redrawn.
        String units = _editor.getVariableATab().getTableUnits();
        Parameter param = Parameter.getParameterForUnitsString(units);
        int precision = 2;
        if(param != null) {
            precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());
            _variableATable.setColumnPrecision(0, precision);
            int rowCnt = _variableATable.getRowCount();
            for (int i=0; i<rowCnt; i++) {
                Object obj = _variableATable.getValueAt(i,0);
                if(obj instanceof ParamDouble) {
                    ((ParamDouble)obj).setPrecision(precision);
                }
            }
            int displayUnitSys = Browser.getBrowserFrame().getDisplayUnitSystem();
            _variableATable.setDisplayUnitsSystem(displayUnitSys);
            _variableATable.repaint();
        }
    }
}
