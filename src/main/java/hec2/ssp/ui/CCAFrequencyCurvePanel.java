/*
 * Lets the user define one frequency curve for a curve-combination analysis, either by typing
 * ordinates and weights against a fixed list of frequencies or by choosing an existing Bulletin
 * 17B or general frequency analysis whose computed curve fills the ordinates. A three-column table
 * (frequency, ordinate, weight) is seeded from the editor's general tab. updateTable later resyncs
 * it to that tab, and fillPanel and savePanel move data between the panel and a
 * CurveCombinationCurve. The radio buttons switch which inputs are editable and tell the
 * confidence limits tab whether the curve is manual. Listeners on the project, the chosen
 * analysis's computes, the years field and result precision keep the combo list, ordinates, years
 * of record and display precision current, sharing the _mgr and _param state set when an analysis
 * is loaded.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.event.ProjectManagerListener;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressAdapter;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.util.NumericComparator;

import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.Bulletin17bStatistics;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.SampleStatistics;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Panel for a frequency curve of the Curve Combination Analysis editor.
 */
public class CCAFrequencyCurvePanel extends JPanel
        implements ResultsDisplayListener
{
    /**
     * Column indices into the equivalent table; getValues, both setWeights overloads and
     * setOrdinates address cells through these, while buildPanel's setDoubleCellEditor calls use
     * the matching literals 0, 1 and 2.
     */
    private static final int FREQUENCY_COL = 0;
    private static final int ORDINATE_COL = 1;
    private static final int WEIGHT_COL = 2;
        
    /**
     * One-based number shown in the border title; most calls into the confidence limits tab pass
     * _panelNumber-1 as a zero-based index.
     */
    private int _panelNumber;
    private JRadioButton _manualEntryRadio;
    private JRadioButton _existingRadio;
    private RmaJComboBox _existingCombobox;
    private RmaJIntegerField _equivalentIntegerField;
    /**
     * Cells may hold ParamDouble, Double, String or null, depending on which method last wrote
     * them, so every reader checks all of these types.
     */
    public RmaJTable _equivalentTable;
    private CurveCombinationAnalysisEditor _editor;
    /**
     * Parameter attached to ordinate cells. It is reset to null on each existing-analysis load,
     * taken from the DSS y-parameter when one is read, and otherwise defaulted to flow or stage in
     * setOrdinates; resultsPrecisionChanged does nothing while it is null.
     */
    private Parameter _param;
    private CurveCombinationCurve _curveCombination;
    /** current Bulletin17BAnalysis or GeneralFrequencyAnalysis */
    private Computable _mgr;
    /**
     * Registered on _mgr only while the existing radio is selected, so a recompute of the chosen
     * analysis reloads its ordinates.
     */
    private ComputeProgressListener _computeListener;
    /** table sort order comparator */
    private Comparator _tableComparator;

    /**
     * Widgets are built before addListeners so that each listener attaches to a component that
     * already exists; both steps need a current project in the browser frame, and buildPanel needs
     * the editor's general tab.
     */
    public CCAFrequencyCurvePanel(int number, CurveCombinationAnalysisEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        _panelNumber = number;
        buildPanel();
        addListeners();
    }

    private void buildPanel()
    {
        // Created first because buildPanel installs it on the row sorter at the end.
        _tableComparator = new NumericComparator();
        // A non-null tooltip text registers the panel with Swing's tooltip manager, so the
        // overridden getToolTipText(MouseEvent) gets called.
        this.setToolTipText("");
        String title = SSPI18n.getI18n("CC.Analysis.Frequency.Specify.Frequency.Curve").format(Integer.valueOf(_panelNumber));
        setBorder(BorderFactory.createTitledBorder(title));
        // Upper sub-panel stacks the two radios and the combo in rows 0 to 2 of a single column.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        this.add(panel, gbc);

        _manualEntryRadio = SSPI18n.getI18n("CC.Analysis.Frequency.Manual.Entry").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
        panel.add(_manualEntryRadio, gbc);
        // Manual entry starts selected, which matches the combo starting disabled further down.
        _manualEntryRadio.setSelected(true);

        _existingRadio = SSPI18n.getI18n("CC.Analysis.Frequency.Existing").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
        panel.add(_existingRadio, gbc);

        // Grouping makes the radios exclusive, so radioAction only has to check _existingRadio.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_manualEntryRadio);
        bg.add(_existingRadio);

        // The combo lists all Bulletin 17B managers of the current project followed by all general
        // frequency managers; addAll appends the second list to the list returned by the first
        // call.
        SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
        List dataList = proj.getManagerListForType(Bulletin17BAnalysis.class);
        dataList.addAll(proj.getManagerListForType(GeneralFrequencyAnalysis.class));
        RmaListModel model = new RmaListModel(true, dataList);
        _existingCombobox = new RmaJComboBox(model);
        // Stays disabled until radioAction sees the existing radio selected.
        _existingCombobox.setEnabled(false);
        _existingCombobox.setRenderer(new JComboBoxIconCellRenderer());
        _existingCombobox.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        panel.add(_existingCombobox, gbc);

        // Second sub-panel, placed in row 1 of this panel, holds the years-of-record label and
        // field.
        panel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        this.add(panel, gbc);

        JLabel label = SSPI18n.getI18n("CC.Analysis.Frequency.Equivalent").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5550;
        panel.add(label, gbc);

        _equivalentIntegerField = new RmaJIntegerField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // ipadx adds 50 pixels to the field's preferred width, since fill NONE would otherwise
        // leave it narrow.
        gbc.ipadx = 50;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        panel.add(_equivalentIntegerField, gbc);
        _equivalentIntegerField.setEnabled(true);

        String columnNames[] = {SSPI18n.getI18n("CC.Analysis.Frequency.In.Percent").getText(),
            SSPI18n.getI18n("CC.Analysis.Frequency.Curve").getText(),
            SSPI18n.getI18n("CC.Analysis.Frequency.Weight").getText(),
        };
        // The viewport asks for one row plus 10 pixels of height and 200 pixels of width, so the
        // scroll pane requests little space and grows through weighty 1.0 instead.
        _equivalentTable = new RmaJTable(this, columnNames)
        {
            /** overridden to define preferred scrollable viewport size */
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowHeight() + 10;
                d.width = 200;
                return d;
            }
        };
        // Pasting cannot add rows, which keeps the row count tied to the number of frequencies.
        _equivalentTable.setPasteAddsRows(false);
        // Numeric editors on all three columns; only the weight editor has an upper bound, 1.0.
        _equivalentTable.setDoubleCellEditor(0);
        _equivalentTable.setDoubleCellEditor(1);
        //add ranges to weights
        _equivalentTable.setDoubleCellEditor(2).setMaxValue(1.0);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        //add table to limits panel
        this.add(_equivalentTable.getScrollPane(), gbc);

        // add frequencies to equivelent table
        double[] values =  _editor.getGeneralTab().getFrequencies();
        // One row per general-tab frequency. The frequency is wrapped in a ParamDouble, and the
        // ordinate and weight cells start null, which getValues reads as 0.0.
        for (int i = 0; i < values.length; i++)
        {
            Vector row = new Vector(3);
            row.add(new ParamDouble(values[i],-1));
            row.add(null); //leave table cells empty till data entered.
            row.add(null);
            _equivalentTable.setRow(i, row);
        }
        //enable numeric sorting
        TableRowSorter sorter = new TableRowSorter(_equivalentTable.getModel());
        // Every column, including the weight column, sorts through NumericComparator.
        for (int i = 0; i < _equivalentTable.getColumnCount(); i++)
            sorter.setComparator(i, _tableComparator);
        _equivalentTable.setRowSorter(sorter);
        // The frequency column is read-only; frequencies only come from the general tab or a saved
        // curve.
        _equivalentTable.setColumnEnabled(false, FREQUENCY_COL);
        // Sets the display unit system so ParamDouble ordinates render in the browser's display
        // units.
        int unitSys = Browser.getBrowserFrame().getDisplayUnitSystem();
        _equivalentTable.setDisplayUnitsSystem(unitSys);
    }

    private void addListeners()
    {
        // Failed computes are ignored. A successful recompute runs existingComboBoxAction again,
        // which rereads the analysis results and rewrites the ordinates and years of record.
        _computeListener = new ComputeProgressAdapter()
        {

            public void computeComplete(boolean successful)
            {
                if (successful == false)
                    return;
                existingComboBoxAction();
          }
        };

        // One listener serves both radios, because radioAction decides from the current selection
        // rather than from the event source.
        ActionListener radioAL = new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                radioAction();
            }
        };
        _manualEntryRadio.addActionListener(radioAL);
        _existingRadio.addActionListener(radioAL);
        // Picking an entry loads that analysis into the table at once.
        _existingCombobox.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                existingComboBoxAction();
            }
        });
         // Project Manager Listener added
        Project prj = Browser.getBrowserFrame().getCurrentProject();
        // getManagerClass returns null so the listener hears about every manager type; the
        // class-name checks inside filter down to the two analysis types.
        prj.addManagerListener(new ProjectManagerListener()
        {

            public void managerDeleted(ManagerProxy proxy)
            {
                // Only the two analysis types the combo can hold are added or removed, as their
                // managers, the form the combo lists, loads and saves.
                if (Bulletin17BAnalysis.class.getName().equals( proxy.getClassName()) ||
                    GeneralFrequencyAnalysis.class.getName().equals( proxy.getClassName()))
                {
                    _existingCombobox.removeItem(proxy.getManager());
                }
               }

            // loadManager is used so that the combo receives a manager object, which is the form
            // existingComboBoxAction and savePanel test with instanceof.
            public void managerAdded(ManagerProxy proxy)
            {
                if (Bulletin17BAnalysis.class.getName().equals( proxy.getClassName()) ||
                    GeneralFrequencyAnalysis.class.getName().equals( proxy.getClassName()))
                {
                    _existingCombobox.addItem(proxy.loadManager());
                }

            }

            public Class getManagerClass()
            {
                return null; // for all managers
            }

        });

        // Each insertion or deletion in the years field pushes the current value to the confidence
        // limits tab. changedUpdate reports attribute changes only, so it does nothing here.
        _equivalentIntegerField.getDocument().addDocumentListener(
                new DocumentListener()
                {
                    public void insertUpdate(DocumentEvent e)
                    {
                        updateYearsOfRecord();
                    }

                    public void removeUpdate(DocumentEvent e)
                    {
                        updateYearsOfRecord();
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                     }
                });
        // Registers this panel for precision changes, which are handled in
        // resultsPrecisionChanged.
        ResultsDisplay.getInstance().addResultsDisplayListener(this);
   }

    /**
      * notify confidence limits tab that years of record has changed.
      */
        protected void updateYearsOfRecord()
    {
        // Passes the zero-based curve index and the field's current integer value.
        _editor.getConfidenceLimitsTab().updateYearsOfRecord(_panelNumber-1, _equivalentIntegerField.getValue());
    }

    public double[] getWeights()
    {
        // Column 2 is WEIGHT_COL.
        return getValues(2);
    }

    /**
     * Returns one value per row of column col. ParamDouble and Double cells are read directly, an
     * empty String becomes NEGATIVE_INFINITY, and any other String is parsed with
     * RMAIO.parseDouble. A null cell leaves the array's default 0.0; for example, cells [0.5, "",
     * null] give [0.5, -Infinity, 0.0].
     */
    private double[] getValues(int col)
    {
          // Commits any cell being edited so that a half-typed value is included in the result.
          _equivalentTable.commitEdit(true);
       double[] weights = new double[_equivalentTable.getRowCount()];
        for (int  i = 0; i < weights.length; i++)
        {
            Object obj = _equivalentTable.getCell(i, col);
            if ( obj instanceof ParamDouble)
            {
                weights[i] = ((ParamDouble)obj).doubleValue();
            }
            else if ( obj instanceof java.lang.Double)
            {
                weights[i] = ((java.lang.Double)obj).doubleValue();
            }
            else if ( obj instanceof String)
            {
                if (((String)obj).isEmpty())
                    weights[i] = Double.NEGATIVE_INFINITY;
                else
                    weights[i] = RMAIO.parseDouble((String)obj);
            }
        }
        return weights;
    }


    /**
     * Set the weight column by row, blanking undefined values.
     */
    public void setWeights(double[] weights)
    {
        // Writes weights[i] into row i by position. Undefined values become an empty string, which
        // getValues later reads back as NEGATIVE_INFINITY.
        for (int i = 0; i < weights.length; i++ )
        {
            if (RMAConst.isUndefinedValue(weights[i]))
                _equivalentTable.setValueAt("", i, WEIGHT_COL);
            else
                _equivalentTable.setValueAt(weights[i], i, WEIGHT_COL);
        }
    }

     /**
      * Places each weights[o] in the first row whose frequency cell equals ord[o], exactly or
      * within 0.001. Values with no matching row are dropped, and rows that are not matched keep
      * their old weight. A null ord falls back to the positional overload. For example, ord[o] =
      * 0.01 matches a row holding 0.0105, because the difference is 0.0005.
      */
     public void setWeights(double[] weights, double[] ord)
     {
         if (ord == null)
         {
            setWeights(weights);
            return;
         }
         int rowCnt = _equivalentTable.getRowCount();
         for (int o = 0; o < ord.length; o++)
         {
             Object obj;
             for (int r = 0; r < rowCnt; r++)
             {
                 // A frequency cell that is not numeric reads as NEGATIVE_INFINITY, which never
                 // matches a finite ord value.
                 obj = _equivalentTable.getValueAt(r, FREQUENCY_COL);
                 double val;
                 if ( obj instanceof ParamDouble)
                 {
                     val = ((ParamDouble)obj).doubleValue();
                 }
                 else if ( obj instanceof Double)
                 {
                     val = ((Double)obj).doubleValue();
                 }
                 else  // not set yet
                 {
                     val = Double.NEGATIVE_INFINITY;
                 }
                 // The Double.compare test catches equal infinities, where the subtraction gives
                 // NaN and the tolerance test fails.
                 if ((Double.compare(val, ord[o]) == 0 ) || Math.abs(val -ord[o]) <= 0.001)
                {
                    // we have a match
                    if (RMAConst.isValidValue(weights[o]))
                        _equivalentTable.setValueAt(weights[o], r, WEIGHT_COL);
                    else // null the field 
                        _equivalentTable.setValueAt("", r, WEIGHT_COL);
                    break;
                 }
             }
         }
     }

    private void updateEquivelentYears()
    {
        // Sends the years field value to the confidence limits tab, keyed by _panelNumber.
        _editor.getConfidenceLimitsTab().setEquivelentYears(_panelNumber, _equivalentIntegerField.getValue());
    }

    public double[] getFrequencies()
    {
        return getValues(FREQUENCY_COL);
    }

    /**
     * Commits any edit, then returns at once when freq is null. Otherwise it resets ordinate
     * ParamDoubles to NEGATIVE_INFINITY in place, makes sure _param exists, and writes ord[i] into
     * row i by position. Undefined entries become empty strings. A null ord leaves only the reset
     * cells.
     */
    private void setOrdinates(double[] freq, double[] ord)
    {
        _equivalentTable.commitEdit(true); //save any edit in progress
        if (freq == null)
            return;
        // clear out values
         int rowCnt = _equivalentTable.getRowCount();
        // Only ParamDouble cells are reset in place; String and null cells stay as they are unless
        // the positional write below covers their row.
        for (int  i = 0; i < rowCnt; i++)
        {
            Object obj = _equivalentTable.getValueAt(i, ORDINATE_COL);
            if (obj instanceof ParamDouble)
                ((ParamDouble) obj).setValue(Double.NEGATIVE_INFINITY);
        }
        // When no parameter came from a loaded analysis, the general tab's flow/stage setting
        // decides it; if creating it fails, the error is printed and the method continues.
        if (_param == null)
        {
            try
            {
                if (_editor.getGeneralTab().isFlow())
                    _param = new Parameter("flow");
                else
                    _param = new Parameter("stage");

            }
            catch (Exception e)
            {
                System.out.println("setFrequencies:error creating parameter " + e);
            }
        }
        // Values are tagged with the project's unit system; the table shows them in the display
        // unit system set in buildPanel.
        int unitSys = Project.getCurrentProject().getUnitSystem();
        // put the values in the cells
        if (ord != null)
        {
            for (int i = 0; i < ord.length; i++)
            {
                if (RMAConst.isUndefinedValue(ord[i]))
                     _equivalentTable.setValueAt("", i, ORDINATE_COL);
               else
                     _equivalentTable.setValueAt(new ParamDouble(ord[i], _param.getParameterId(), unitSys), i, ORDINATE_COL);
            }
        }
        else
        {
             // This branch runs only when ord is null, so there are no ordinates to place and the
             // loop below does not run.
             for (int o=0; ord != null && o < freq.length; o++)
            {
                Object obj;
                for (int r = 0; r < rowCnt; r++)
                {
                     // match the freq
                    obj = _equivalentTable.getValueAt(r, FREQUENCY_COL);
                    double val;
                    if ( obj instanceof ParamDouble)
                    {
                        val = ((ParamDouble)obj).doubleValue();
                    }
                    else if ( obj instanceof Double)
                    {
                        val = ((Double)obj).doubleValue();
                    }
                    else  // not set yet
                    {
                        val = Double.NEGATIVE_INFINITY;
                    }
                    if ((Double.compare(val, freq[o]) == 0 ) || Math.abs(val -freq[o]) <= 0.001)
                    {
                        // we have a match
                       _equivalentTable.setValueAt(new ParamDouble(ord[o], _param.getParameterId(), unitSys), r, ORDINATE_COL);
                       break;
                   }
                }

            }
        }
    }

    private void setFrequencies(double[] freq)
    {
        // The sorter is removed so that setValueAt indexes model rows in array order while the
        // table is rebuilt.
        _equivalentTable.commitEdit(true);
        //disable sorting while filling table
       _equivalentTable.setRowSorter(null);
       // Clears all cells first, so the table holds only the new frequencies; ordinates and
       // weights must be written again afterwards.
       _equivalentTable.deleteCells();
       for (int i = 0; i < freq.length; i++)
        {
                _equivalentTable.setValueAt(new ParamDouble(freq[i], -1), i, FREQUENCY_COL);               

        }
       //re-enable sorting
        TableRowSorter sorter = new TableRowSorter(_equivalentTable.getModel());
        // A fresh sorter on the rebuilt model, using the same numeric comparator on every column.
        for (int i = 0; i < _equivalentTable.getColumnCount(); i++)
            sorter.setComparator(i, _tableComparator);
        _equivalentTable.setRowSorter(sorter);
   }


    public double[] getOrdinates()
    {
       return getValues(ORDINATE_COL);
    }

    public Object getExistingStudy()
    {
        // May be null, or a manager of either analysis type.
        return _existingCombobox.getSelectedItem();
    }

    /**
     * called when the table or panel are already filled and the frequencies need to be updated from the general tab
     */
    public void updateTable()
    {
        // Commits any edit before snapshotting, so the snapshot includes typed but uncommitted
        // values.
        _equivalentTable.commitEdit(true);
        // save the ordinates and weights so they can be reset with the updated equivalent record and frequencies.
        double[] ordinates = getOrdinates();
        // Ordinates, frequencies and weights are read before any rows change so they can be
        // written back afterwards.
        double[] frequencies = getFrequencies();
        double[] weights = getWeights();
        double[] values = _editor.getGeneralTab().getFrequencies();
        // Trims trailing rows until the row count equals the number of general-tab frequencies;
        // for example, 10 rows and 7 frequencies removes 3 rows.
        if (_equivalentTable.getRowCount() >= values.length)
        {
            int rowRemove = _equivalentTable.getRowCount()-values.length;
            for (int i = 0; i < rowRemove; i++)
            {
                 _equivalentTable.removeLastRow();
            }
            _equivalentTable.repaint();
        }
       // disable sorting while creating frequencies
       _equivalentTable.setRowSorter(null);
        // Writes the new frequencies by row as autoboxed Doubles; the readers accept Double as
        // well as ParamDouble.
        for (int i = 0; i < values.length; i++)
        {
         _equivalentTable.setValueAt(values[i], i, FREQUENCY_COL);
               
        }
        _equivalentTable.repaint();
        // Because the snapshot's ordinate array is not null, setOrdinates puts the ordinates back
        // by position.
        setOrdinates(frequencies, ordinates);
        // Weights go back through the overload that matches its second array against the frequency
        // column; it writes by position when that array is null.
        setWeights(weights, ordinates);

        //re-enable soritng
        TableRowSorter sorter = new TableRowSorter(_equivalentTable.getModel());
        for (int i = 0; i < _equivalentTable.getColumnCount(); i++)
            sorter.setComparator(i, _tableComparator);
        _equivalentTable.setRowSorter(sorter);
    }

    /**
     * react to user selection of manual entry or existing
     */
    private void radioAction()
    {
        // For existing mode, the compute listener is removed before being added again so it is
        // never registered twice. The combo is then enabled, the years field and ordinate column
        // are locked, and the confidence limits tab is told the curve is not manual. Manual mode
        // reverses each of these steps.
        if (_existingRadio.isSelected())
        {
             if (_mgr != null)
            {
                _mgr.removeComputeProgressListener(_computeListener);
                _mgr.addComputeListener(_computeListener);
            }
            _existingCombobox.setEnabled(true);
            _equivalentIntegerField.setEditable(false);
            _equivalentTable.setColumnEnabled(false, ORDINATE_COL);
            _editor.getConfidenceLimitsTab().setIsManual(_panelNumber-1, false);
        }
        else
        {
             if (_mgr != null)
                _mgr.removeComputeProgressListener(_computeListener);
             _existingCombobox.setEnabled(false);
            _equivalentIntegerField.setEditable(true);
            _equivalentTable.setColumnEnabled(true, ORDINATE_COL);
            _editor.getConfidenceLimitsTab().setIsManual(_panelNumber-1, true);
        }
    }

    /**
     * react to user selection of existing Bulletin 17b or general frequency analysis
     */

    private void existingComboBoxAction()
    {
        // Clears _param and detaches the listener from the previous manager before switching. A
        // selection of neither type leaves _mgr unchanged, so at the end that manager gets its
        // listener back.
        Object obj = _existingCombobox.getSelectedItem();
        _param = null;
        if (_mgr != null)
                _mgr.removeComputeProgressListener(_computeListener);
        if (obj instanceof Bulletin17BAnalysis)
        {
            _mgr = (Computable)obj;
            try
            {
                double[] freq = null, ord = null;
                Bulletin17BAnalysis bulletin   = (Bulletin17BAnalysis) obj;
                // Bulletin 17B results are read from the analysis's XML file instead of being held
                // in memory.
                Bulletin17bResults results  = new Bulletin17bResults(bulletin.getXMLFilename());
                Analysis analysis = results.getAnalysis();
                DataSet dataSet;
                FrequencyCurve freqCurve = null;
                if (analysis != null)
                {
                    dataSet = results.getAnalysis().getDataSet();
                    freqCurve = dataSet.getSampleFrequencyCurve();
                    // The curve gets the analysis's frequency ordinates before its DSS location is
                    // read.
                    freqCurve.setFrequencies(bulletin.getFrequencyOrdinates().toArray());
                    //read the ordinates
                    String dssFile = freqCurve.getDssFileName();
                    String pathname = freqCurve.getPathname();
                    DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname);

                   DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    PairedDataContainer  eventsPdc2  =
                    DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    // Guards against a missing or empty DSS record; when the record is present,
                    // its y-parameter becomes _param, which sets the ordinate cells' parameter and
                    // precision.
                    if (eventsPdc2 != null && eventsPdc2.yOrdinates != null && eventsPdc2.yOrdinates.length > 0)
                    {
                        freq = eventsPdc2.yOrdinates[0];
                        ord = eventsPdc2.xOrdinates;
                        _param = new Parameter(eventsPdc2.yparameter);
                    }

                }
                // Years of record come from the number of systematic events, even when the
                // analysis part of the results is null.
                Bulletin17bStatistics stats = results.getStatistics();
                if (stats != null)
                {
                    _equivalentIntegerField.setValue(stats.numberSystematicEvents);
                }
                // Ordinates are computed at the table's current frequencies, so they line up row
                // by row with setOrdinates' positional write. When there is no curve, ord stays
                // null and setOrdinates only blanks the old ordinates.
                if (freqCurve != null)
                    ord = freqCurve.computeOrdinates(getFrequencies());
                setOrdinates(getFrequencies(), ord);
            }
            catch (Exception e)
            {
                System.out.println("existingComboBoxAction:Exception getting results " + e);
                e.printStackTrace();
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                        "Unable to load selected Existing Bulletin17b Analysis.");
                // Returning here skips re-attaching the listener and notifying the confidence
                // limits tab, so _mgr stays set with no listener attached.
                return;
            }
        }
        else  if (obj instanceof GeneralFrequencyAnalysis)
        {
            _mgr = (Computable) obj;
            try
            {
                double[] freq = null, ord = null;
                GeneralFrequencyAnalysis gf = (GeneralFrequencyAnalysis) obj;
                // General frequency results come from the manager in memory; the curve's
                // frequencies come from the user frequency array in its input.
                AnalysisResult results = gf.getResults();

                Analysis analysis = results.getAnalysis();
                DataSet dataSet;
                FrequencyCurve freqCurve = null;
                if (analysis != null)
                {
                    dataSet = analysis.getDataSet();
                    freqCurve = dataSet.getSampleFrequencyCurve();
                    freqCurve.setFrequencies(gf.getFrequencyAnalysisInput().getFrequencyCurveParameters().getUserFrequencyArray());
                    //read the ordinates
                    String dssFile = freqCurve.getDssFileName();
                    String pathname = freqCurve.getPathname();
                    DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname);

                    DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    PairedDataContainer eventsPdc2 =
                            DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    if (eventsPdc2 != null && eventsPdc2.yOrdinates != null && eventsPdc2.yOrdinates.length > 0)
                    {
                        freq = eventsPdc2.yOrdinates[0];
                        ord = eventsPdc2.xOrdinates;
                        _param = new Parameter(eventsPdc2.yparameter);
                    }
                    // As in the Bulletin 17B branch, ordinates are computed at the table's
                    // frequencies, so the row order matches.
                    if (freqCurve != null)
                        ord = freqCurve.computeOrdinates(getFrequencies());

                    // Unlike the Bulletin 17B branch, statistics are read only when the analysis
                    // is present.
                    SampleStatistics stats = results.getSampleStatistics();
                    if (stats != null)
                    {
                        _equivalentIntegerField.setValue(stats.getNumberSystematicEvents());
                    }
                }
                setOrdinates(getFrequencies(), ord);
           }
            catch (Exception e)
            {
                System.out.println("existingComboBoxAction:Exception getting results " + e);
                e.printStackTrace();
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                        "Unable to load selected Existing General Frequency Analysis.");
                return;
            }

        }
        // Attaches the listener to the newly chosen manager and tells the confidence limits tab
        // which manager feeds this zero-based curve index.
        if (_mgr != null)
            _mgr.addComputeListener(_computeListener);
        _editor.getConfidenceLimitsTab().setManager(_panelNumber-1, _mgr);
    }


    private Object Manager(Computable mgr)
    {
        System.out.println("Manager TODO implement me");
        return null;
    }

    /**
     * Store data on panel in CurveCombinationCurve parameter.
     * @param curve
     */
    public void savePanel(CurveCombinationCurve curve)
    {
        // The existing analysis is stored by name and class name, which fillPanel passes to
        // getManager to find it again. Nothing is stored when the selection is not a Manager.
        curve.setIsManualEntry(_manualEntryRadio.isSelected());
        if (_existingRadio.isSelected())
        {
            Object obj = _existingCombobox.getSelectedItem();
            if (obj instanceof Manager)
            {
                Manager mgr = (Manager) obj;
                curve.setExistingStudyAnalysisName(mgr.getName());
                curve.setExistingStudyAnalysisClass(mgr.getClass().getName());
            }
        }
        // Table arrays are saved as getValues returns them, so blank cells are stored as
        // NEGATIVE_INFINITY and empty cells as 0.0.
        curve.setEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
        curve.setFrequencies(getFrequencies());
        curve.setOrdinates(getOrdinates());
        curve.setOrdinateWeights(getWeights());
    }
    /**
     * Initialize panel with data in CurveCombinationCurve parameter.
     * @param curve
     */
    public void fillPanel(CurveCombinationCurve curve)
    {
        // Stored on the panel, but the rest of the method reads from the curve argument.
        _curveCombination = curve;
         try
        {
            // Ordinate precision is taken from the flow parameter's display precision at load
            // time; a failure is printed and the existing precision is kept.
            Parameter param = new Parameter();
            param.setParameter(Parameter.getParamString(Parameter.PARAMID_FLOW));
            int precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());

            _equivalentTable.setColumnPrecision(ORDINATE_COL, precision);
        }
        catch (Exception e)
        {
            System.out.println("Extract Bin Button:" + e);
        }

        if ( curve.isManualEntry())
        {
            // doClick fires radioAction, so editability and the confidence limits tab's manual
            // flag follow the saved mode before any data is placed.
            _manualEntryRadio.doClick();
            _equivalentIntegerField.setValue( curve.getEquivalentYearsOfRecord());
            // Rows are rebuilt from the saved frequencies before the ordinates and weights are
            // written by position.
            setFrequencies(curve.getFrequencies());
            setOrdinates( curve.getFrequencies(),  curve.getOrdinates());
            setWeights( curve.getOrdinateWeights());
        }
        else
        {
            // Existing mode looks up the saved manager by name and class and selects it when
            // found; the saved years value is written but may be replaced by the loaded
            // statistics.
            _existingRadio.doClick();
            SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
            Manager man =proj.getManager(curve.getExistingAnalysisName(),
                                                        curve.getExistingAnalysisClass());
            if (man != null)
            {
                 _existingCombobox.setSelectedItem(man);
            }
            // equiv year of record will be set by existingComboBoxAction
             _equivalentIntegerField.setValue(curve.getEquivalentYearsOfRecord());
            // setFrequencies must come before existingComboBoxAction
            setFrequencies(curve.getFrequencies());
            // This explicit load uses the saved frequencies just placed, so the ordinates are
            // computed at those rows.
            existingComboBoxAction();
            // Saved weights are applied by position after the rows are rebuilt.
            setWeights( curve.getOrdinateWeights());
       }
    }

    public String getToolTipText(MouseEvent e)
    {
        // A class-name tooltip appears only while Alt, Ctrl and Shift are all held; returning null
        // shows no tooltip.
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return "Panel Class:" + getClass().getName();
        }
        return null;

    }

 /**
  * One JLabel is reused for every combo cell, so each call must reset opacity, colors, text and
  * icon for the value being drawn.
  */
 public class JComboBoxIconCellRenderer extends JLabel
    implements ListCellRenderer
    {
        /**
         * Icons are shared from the tree node classes, so combo entries match how those analyses
         * look elsewhere.
         */
        private Icon _b17Icon = Bullentin17BNode._icon;
        private Icon _gfaIcon = GeneralFrequencyNode._icon;

        public Component getListCellRendererComponent(JList listbox, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            // This is an attempt to deal with the selected renderer for CDE/Motif
            // L&F. When the mouse is over the JList, index will be non -1 and we will
            // want to show the "selected" rendering for our cell. (The cell the
            // mouse is over, not the one selected.)  When the mouse passes off the
            // JList, index will be -1.  And for us, this means we will want the
            // JLabel set to transparent to look like the other rows which are
            // inactive.  This will make our cell appear "unselected".  Not correct, but
            // and appears a little odd, but better than the constantly selected
            // colors like orange and blue which our renderer is set to for CDE/Motif
            // L&F
            if (UIManager.getLookAndFeel().getName().equals("CDE/Motif"))
            {
                // Under CDE/Motif, index -1 (the closed combo's display area) is drawn
                // transparent; list rows are opaque.
                if (index == -1)
                {
                    this.setOpaque(false);
                } else
                {
                    this.setOpaque(true);
                }
            } else
            {
                this.setOpaque(true);
            }

            // A null value, such as an empty selection, clears both text and icon so nothing from
            // the previous cell shows through.
            if (value == null)
            {
                this.setText("");
                this.setIcon(null);
            } else
            {
                // Colors follow the list's selection or normal colors.
                if (isSelected)
                {
                    this.setForeground(listbox.getSelectionForeground());
                    this.setBackground(listbox.getSelectionBackground());
                } else
                {
                    this.setForeground(listbox.getForeground());
                    this.setBackground(listbox.getBackground());
                }

                String name = value.toString();
                setText(name);
                // Accepts either a ManagerProxy, told apart by class name, or a loaded manager,
                // told apart by instanceof, picking the matching icon in each case.
                if (value instanceof ManagerProxy)
                {
                    ManagerProxy proxy  = (ManagerProxy)value;
                    if (((ManagerProxy) value).getClassName().equals(Bulletin17BAnalysis.class.getName()))
                        setIcon(_b17Icon);
                    else if( ((ManagerProxy) value).getClassName().equals(GeneralFrequencyAnalysis.class.getName()))
                           setIcon(_gfaIcon);
            }
                else if (value instanceof Bulletin17BAnalysis)
                        setIcon(_b17Icon);
                else if (value instanceof GeneralFrequencyAnalysis)
                        setIcon(_gfaIcon);
            }
            return this;
        }
    }
    /**
     * Call back for change in precision.
     *
     * @param rp New precision, parameter and units system
     */
    public void resultsPrecisionChanged(ResultsPrecision rp)
    {
        // Precision is looked up from ResultsDisplay for _param; the rp argument is not read.
        int precision = 2;
        // With a known parameter, this sets the column precision, updates each ParamDouble
        // ordinate's precision in place, refreshes the display unit system and repaints.
        if (_param != null)
        {
            precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
            _equivalentTable.setColumnPrecision(ORDINATE_COL, precision);
            // change precision and unit system then update table items
            int rowCnt = _equivalentTable.getRowCount();
            for (int i = 0; i < rowCnt; i++)
            {
                Object obj = _equivalentTable.getValueAt(i, ORDINATE_COL);
                if (obj instanceof ParamDouble)
                {
                    ((ParamDouble) obj).setPrecision(precision);
                }
            }
            int displayUnitSys = Browser.getBrowserFrame().getDisplayUnitSystem();
            _equivalentTable.setDisplayUnitsSystem(displayUnitSys);
            _equivalentTable.repaint();
        }

    }
    }
