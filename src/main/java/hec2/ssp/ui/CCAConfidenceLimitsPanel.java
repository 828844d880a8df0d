/*
 * Lets the user choose how the upper and lower confidence limits of one combined frequency curve
 * are obtained: typed by hand, computed with order statistics, or derived from an existing study's
 * sample curve. The limits are shown in a four-column table keyed by frequency. The frequency
 * column is filled from the editor's general tab, while ordinates, weights and existing studies
 * come from the editor's frequency-curves tab at index panel number minus one. fillPanel loads a
 * stored curve, and savePanel writes the radio choice, table columns and equivalent years back,
 * with blank cells carried as Double.NEGATIVE_INFINITY in both directions. Limits are matched to
 * rows by frequency, not by position, so the frequency column must be set before limit values are
 * written.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Computable;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.gfa.GfaException;
import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.Bulletin17bResults;
import hec2.gfa.model.CurveCombinationAnalysis;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.DataSet;
import hec2.gfa.model.FrequencyCurve;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.gfa.model.StatisticalMoments;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.JTableHeader;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Confidence Limits panel for a curve in a Curve Combination Analysis
 *
 */
public class CCAConfidenceLimitsPanel extends JPanel implements ResultsDisplayListener {

    /**
     * Column indices of the table; the header array built in buildPanel lists its titles in this
     * same order, so reordering one means reordering the other.
     */
    private static final int FREQUENCY_COL = 0;
    private static final int UPPER_CONF_COL = 1;
    private static final int LOWER_CONF_COL = 2;
    private static final int WEIGHTS_COL = 3;

    /**
     * One-based curve number; it formats the border title, and calls into the frequency-curves tab
     * subtract one to get the curve index.
     */
    private int _panelNumber;

    /** Radio button to select manual entry of confidence limits */
    private JRadioButton _manualEntryRadio;
    /** Radio button to select computing confidence limits using order statistics */
    private JRadioButton _computeRadio;
    /**  Radio button to select existing study curve ordinates */
    private JRadioButton _existingRadio;
    /** Compute Confidence Limits button, for one study */
    private JButton _computeConfidenceLimitsButton;
    
    /**
     * Read-only display of the equivalent years of record; its value is saved with the curve and
     * passed to the order-statistics computation.
     */
    private RmaJIntegerField _equivalentIntegerField;
    /** equivalent table */
    protected RmaJTable _equivalentTable;

    private CurveCombinationAnalysisEditor _editor;

    /**
     * Flow or stage parameter, created lazily on the first confidence-value write from the general
     * tab's setting and then reused, so later changes to that setting do not replace it. It
     * supplies the parameter id and precision of every limit cell.
     */
    private Parameter _param;
    
    private PropertyChangeListener _chgListener;

    /**
     * Builds the widgets before wiring listeners, since addListeners dereferences the radio
     * buttons and compute button that buildPanel creates; the editor must already provide a
     * general tab with frequencies.
     */
    public CCAConfidenceLimitsPanel(int number, CurveCombinationAnalysisEditor editor) {

        super(new GridBagLayout());
		
        _editor = editor;
		
        _panelNumber = number;

        buildPanel();

        addListeners();
    }

    private void buildPanel() {
        
        setToolTipText(""); // Means that tooltip text will come from getToolTipText
        // Outer titled panel holding, from top to bottom, the radio group, the equivalent-years
        // row, the compute button and the table.
        JPanel frequencyPanel = new JPanel(new GridBagLayout());

        String title = (SSPI18n.getI18n("CC.Analysis.Frequency.Specify.Frequency.Curve").format(_panelNumber));

        frequencyPanel.setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 1;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.INSETS0000;
        add(frequencyPanel, g);

        JPanel panel;
        JLabel label;

        panel = new JPanel(new GridBagLayout());
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = RmaInsets.INSETS0000;
        frequencyPanel.add(panel, g);

        _manualEntryRadio = SSPI18n.getI18n("CC.Analysis.Frequency.Manual.Entry").createJRadioButton();
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.INSETS0000;
        panel.add(_manualEntryRadio, g);
        // Manual entry is the starting mode, matching isCellEditable, which allows limit cells to
        // be edited in this mode.
        _manualEntryRadio.setSelected(true);

        _computeRadio = SSPI18n.getI18n("CC.Analysis.Confidence.Limits.Compute.Radio").createJRadioButton();
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.weightx = 1;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.INSETS0000;
        panel.add(_computeRadio, g);

        _existingRadio = SSPI18n.getI18n("CC.Analysis.Frequency.Existing").createJRadioButton();
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        g.weightx = 1;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.INSETS0000;
        panel.add(_existingRadio, g);

        // Grouping makes the three modes exclusive; savePanel stores the existing-study mode
        // implicitly, as both the manual and the compute flags being false.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_manualEntryRadio);
        bg.add(_computeRadio);
        bg.add(_existingRadio);

        panel = new JPanel(new GridBagLayout());
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.weightx = 0;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = RmaInsets.INSETS0000;
        frequencyPanel.add(panel, g);

        label = SSPI18n.getI18n("CC.Analysis.Frequency.Equivalent").createJLabel();
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 0;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.insets = RmaInsets.INSETS5550;
        panel.add(label, g);

        // The empty setEnabled override keeps the field's enabled state unchanged whenever a
        // container enables or disables its children, and setEditable(false) keeps it display
        // only.
        _equivalentIntegerField = new RmaJIntegerField() {

            public void setEnabled(boolean enabled) {
            } // Always enabled

        };
        _equivalentIntegerField.setEditable(false);

        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 0.0;
        g.ipadx = 50;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.insets = RmaInsets.INSETS5555;
        panel.add(_equivalentIntegerField, g);

        
        String txt = SSPI18n.getI18n("CC.Analysis.Confidence.Compute.Confidence.Limits.Button").getText();
        // Enabling is honored only while the compute radio is selected, and disabling is always
        // honored. Calls that enable all child controls therefore cannot turn the button on in
        // manual or existing mode, and radioAction asks to enable it only in the compute branch.
        _computeConfidenceLimitsButton = new JButton(txt) {

            public void setEnabled(boolean enabled) {
                if (enabled && _computeRadio.isSelected()) {
                    super.setEnabled(enabled);
                }
                else if (!enabled) {
                    super.setEnabled(enabled);
                }
            }

        };
        
        SSPI18n.getI18n("CC.Analysis.Confidence.Compute.Confidence.Limits.Button").configureButton(_computeConfidenceLimitsButton);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        g.weightx = 0;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.insets = RmaInsets.INSETS5555;
        frequencyPanel.add(_computeConfidenceLimitsButton, g);

        // Starts disabled because manual entry is the initial mode.
        _computeConfidenceLimitsButton.setEnabled(false);

        String[] headers = {
            SSPI18n.getI18n("CC.Analysis.Frequency.In.Percent").getText(),
            SSPI18n.getI18n("CC.Analysis.Confidence.Upper.Limits").getText(),
            SSPI18n.getI18n("CC.Analysis.Confidence.Lower.Limits").getText(),
            SSPI18n.getI18n("CC.Analysis.Frequency.Weight").getText()
        };

        _equivalentTable = new RmaJTable(this, headers) {

            // Sizes the viewport to show every row with 10 pixels to spare and a fixed 200-pixel
            // width; for example, 8 rows of 16 pixels give a height of 138.
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowCount() * getRowHeight() + 10;
                d.width = 200;
                return d;
            }

            // Frequency cells are never editable; upper and lower limit cells are editable only in
            // manual mode, and weight cells in every mode. For example, row 2 column 1 is editable
            // with manual selected but not with compute or existing selected.
            public boolean isCellEditable(int row, int col) {
                
                if (col == FREQUENCY_COL)
                {
                    return false;
                }
                
                if (_computeRadio.isSelected()) {
                    if (col == 1 || col == 2) {
                        return false;
                    }
                }
                else if(_existingRadio.isSelected())
                {
                    if (col == 1 || col == 2) {
                        return false;
                    }
                }
                return true;
            }
        };

        // Pasting cannot add rows, so the row count changes only through the frequency updates in
        // updateTableFrequencyValues.
        _equivalentTable.setPasteAddsRows(false);
        _equivalentTable.setDoubleCellEditor(FREQUENCY_COL);
        _equivalentTable.setDoubleCellEditor(UPPER_CONF_COL);
        _equivalentTable.setDoubleCellEditor(LOWER_CONF_COL);
        // Weights are capped at 1.0 by the cell editor; no lower bound is set here.
        _equivalentTable.setDoubleCellEditor(WEIGHTS_COL).setMaxValue(1.0);
        _equivalentTable.setColumnEnabled(false, FREQUENCY_COL);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 3;
        g.weightx = 0;
        g.weighty = 1;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.BOTH;
        g.insets = RmaInsets.INSETS0000;

        frequencyPanel.add(_equivalentTable.getScrollPane(), g);
        JTableHeader header = _equivalentTable.getTableHeader();
        Dimension size = header.getPreferredSize();
        header.setPreferredSize(size);

        // One row per general-tab frequency; the limit and weight cells start as empty strings,
        // which getValues reads as Double.NEGATIVE_INFINITY.
        double[] values = _editor.getGeneralTab().getFrequencies();

        for (int i = 0; i < values.length; i++) {

            Vector row = new Vector(4);
            row.add(new ParamDouble(values[i], -1));
            row.add("");
            row.add("");
            row.add("");
            
            _equivalentTable.setRow(i, row);
        }
         
    }

    /**
     * All three radios share one listener, so any selection change, including doClick from
     * fillPanel, reruns radioAction.
     */
    private void addListeners() {
        ActionListener radioAL = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioAction();
            }
        };

        _manualEntryRadio.addActionListener(radioAL);
        _computeRadio.addActionListener(radioAL);
        _existingRadio.addActionListener(radioAL);

        _computeConfidenceLimitsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                computeConfidenceLimitsButtonAction();
            }
        });
    }

    /**
     * Together with the tooltip registration in buildPanel, a tip appears only while Alt, Ctrl and
     * Shift are all held, and it then names the panel's runtime class; returning null otherwise
     * shows no tip.
     */
    public String getToolTipText(MouseEvent e) {
        if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return "Panel Class:" + this.getClass().getName();
        }

        return null;
    }
    
    /**
     * This method updates table frequency values based on the general tab.  It renders 
     * the table as required.
     */
    public void updateTableFrequencyValues()
    {        
        // Commits any cell being edited first, so the columns read below include the value still
        // in the editor.
        _equivalentTable.commitEdit(true);
        
        double[] values = _editor.getGeneralTab().getFrequencies();
        // Appends rows only when there are more frequencies than rows; for example, 5 rows and 7
        // frequencies append rows 5 and 6 with blank limits and weights.
        for(int i = _equivalentTable.getRowCount(); i < values.length; i++) {
            Vector row = new Vector(4);
            row.add(new ParamDouble(values[i], -1));
            row.add("");
            row.add("");
            row.add("");
            _equivalentTable.setRow(i, row);
        }
        // Captured after appending and before trimming, so these arrays cover every current row;
        // for 7 rows and 4 frequencies they hold 7 entries, of which the setters below use the
        // first 4.
        double[] upper = getUpperConfidenceValues();
        double[] lower = getLowerConfidenceValues();
        double[] weights = getWeights();
        
        // Removes surplus rows from the end; when the lengths are equal, rowRemove is zero and
        // only a repaint happens.
        if(_equivalentTable.getRowCount() >= values.length)
        {
            int rowRemove = _equivalentTable.getRowCount() - values.length;
            
            for(int i = 0 ; i < rowRemove; i++)
            {
                _equivalentTable.removeLastRow();
            }
            
            _equivalentTable.repaint();
        }

        for(int i = 0; i < values.length; i++) {
            _equivalentTable.setValueAt(new ParamDouble(values[i], -1), i, FREQUENCY_COL);
        }
        _equivalentTable.setColumnEnabled(false, FREQUENCY_COL);

        // The frequency column now holds values, so with ascending frequencies each values[o]
        // matches row o, and every row keeps the limits and weight it had at the same index.
        setLowerConfidenceValues(lower, values);
        setUpperConfidenceValues(upper, values);
        setWeights(weights, values);
    }

    /**
     * Update the weights column with the weights from the frequency curves tab.
     */
    public void updateTableWeightValues() 
    {
        // Weights of this panel's curve from the frequency-curves tab, written by row index;
        // Double.NEGATIVE_INFINITY entries are skipped and leave the existing cell untouched,
        // unlike setWeights, which blanks them.
        double[] values = _editor.getFrequencyCurvesTab().getWeights(_panelNumber - 1);
        
        for(int i = 0; i < values.length; i++) {
            if(values[i] != Double.NEGATIVE_INFINITY) {
                _equivalentTable.setValueAt(values[i], i, WEIGHTS_COL);
            }
        }

        _equivalentTable.setColumnEnabled(false, FREQUENCY_COL);
        _equivalentTable.repaint();
    }
    
    /**
     * Applies the selected mode. Compute enables the button and locks the limit columns; existing
     * locks them and fills them from the study chosen on the frequency-curves tab; manual unlocks
     * them with the button off. A failure loading the study shows a message only if the editor is
     * visible, and returns before the repaint.
     */
    private void radioAction() {

        if (_computeRadio.isSelected()) {
            _computeConfidenceLimitsButton.setEnabled(true);
            _equivalentTable.setColumnEnabled(false, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(false, LOWER_CONF_COL);

        } else if (_existingRadio.isSelected()) {
            _computeConfidenceLimitsButton.setEnabled(false);
            _equivalentTable.setColumnEnabled(false, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(false, LOWER_CONF_COL);
            
            //load existing study curve selected
            
            Object obj = _editor.getFrequencyCurvesTab().getExistingStudy(_panelNumber - 1);
            
            // With no study chosen, or a study of another type, the limit columns keep their
            // previous contents.
            if(obj != null)
            {
                if(obj instanceof Bulletin17BAnalysis)
                {
                    try {
                        
                        Bulletin17BAnalysis bulletin = (Bulletin17BAnalysis) obj;
                        // Bulletin 17B results are reread from the study's XML file, and the
                        // sample frequency curve receives the study's own frequency ordinates
                        // before limits are computed.
                        Bulletin17bResults results = new Bulletin17bResults(bulletin.getXMLFilename());
                        FrequencyCurve freqCurve = null;
                        Analysis analysis = results.getAnalysis();

                        if (analysis != null) {

                            DataSet dataSet = results.getAnalysis().getDataSet();
                            freqCurve = dataSet.getSampleFrequencyCurve();                            
                            freqCurve.setFrequencies(bulletin.getFrequencyOrdinates().toArray());
                            
                            if (freqCurve != null) {
                                computeConfLimits(freqCurve);
                            }

                        } 

                    } catch (Exception e) {
                        System.out.println("existingComboBoxAction:Exception getting results " + e);
                        if (_editor.isVisible()) {
                            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                    "Unable to load selected Existing Study Analysis.");
                        }
                        return;
                    }                    
                }
                else if(obj instanceof GeneralFrequencyAnalysis)
                {
                    try {
                        
                        GeneralFrequencyAnalysis gf = (GeneralFrequencyAnalysis) obj;
                         // A general frequency analysis supplies its results directly, and its
                         // curve's frequencies come from the user frequency array of its input.
                         AnalysisResult results = gf.getResults();                         
                        FrequencyCurve freqCurve = null;                                               
                        Analysis analysis = results.getAnalysis();

                        if (analysis != null) {

                            DataSet dataSet = results.getAnalysis().getDataSet();
                            freqCurve = dataSet.getSampleFrequencyCurve();                            
                            freqCurve.setFrequencies(gf.getFrequencyAnalysisInput().getFrequencyCurveParameters().getUserFrequencyArray());
                            
                            if (freqCurve != null) {
                                computeConfLimits(freqCurve);
                            }

                        } 

                    } catch (Exception e) {
                        System.out.println("existingComboBoxAction:Exception getting results " + e);
                        if (_editor.isVisible()) {
                            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                    "Unable to load selected Existing Study Analysis.");
                        }
                        return;
                    }                    
                }
            }

        } else {
            _computeConfidenceLimitsButton.setEnabled(false);
            _equivalentTable.setColumnEnabled(true, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(true, LOWER_CONF_COL);
        }
        _equivalentTable.repaint();
    }
    
    /**
     * Compute confidence limits for the existing study curve in the associated table
     * @param freqCurve Curve to compute confidence limits for
     */
    private void computeConfLimits(FrequencyCurve freqCurve)
    {
        // Limits are evaluated at the table's current frequencies, not at the study curve's
        // frequencies, so the frequency column must be filled first.
        double[] freq = getFrequencies();
        double[] lowOrd = new double[freq.length];
        double[] highOrd = new double[freq.length];

        // The computation runs on a new curve constructed from the study curve, while mean,
        // standard deviation, skew and event count are read from the study curve itself.
        FrequencyCurve tempCurve = new FrequencyCurve(freqCurve);

        StatisticalMoments moments = new StatisticalMoments();
        moments.setMean(freqCurve.getMean());
        moments.setStandardDeviation(freqCurve.getStandardDeviation());
        moments.setSkew(freqCurve.getSkew());

        int numEvents = freqCurve.getNumberEvents();
        lowOrd = tempCurve.computeLowOrdinates(moments, numEvents, freq);
        highOrd = tempCurve.computeUpperOrdinates(moments, numEvents, freq);

        // One ordinate comes back per table frequency, and each is placed by frequency match.
        setUpperConfidenceValues(highOrd, freq);
        setLowerConfidenceValues(lowOrd, freq);
    }

    /**
     * Writes the frequencies by row index into the existing rows; it neither adds nor removes
     * rows.
     */
    public void setFrequencies(double[] freq) {
        _equivalentTable.commitEdit(true);
        for(int i = 0; i < freq.length; i++) {
            _equivalentTable.setValueAt(new ParamDouble(freq[i], -1), i, FREQUENCY_COL);
        }
    }

    public void setUpperConfidenceValues(double[] uppers, double[] freq) {
        setConfidenceValues(uppers, freq, UPPER_CONF_COL);
    }

    public void setLowerConfidenceValues(double[] lowers, double[] freq) {
        setConfidenceValues(lowers, freq, LOWER_CONF_COL);
    }

    /**
     * With freq null, values[i] goes to row i; otherwise each values[o] goes to every row whose
     * frequency equals freq[o] within 0.0001. Double.NEGATIVE_INFINITY becomes a blank cell, and
     * anything else becomes a ParamDouble carrying the parameter id, the project's unit system and
     * the display precision.
     */
    private void setConfidenceValues(double[] values, double[] freq, int col) {

        _equivalentTable.commitEdit(true);
        int unitSys = Project.getCurrentProject().getUnitSystem();

        // The parameter is chosen once, on the first write, from whether the general tab is in
        // flow mode.
        if(_param == null) {
            try {
                if(_editor.getGeneralTab().isFlow()) {
                    _param = new Parameter("flow");
                } else {
                    _param = new Parameter("stage");
                }
            } catch(Exception e) {
                System.out.println("setConfidenceValues:error creating parameter " + e);
            }
        }

        int precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());

        if (freq == null) {
            
            for(int i = 0; i < values.length; i++) {
                
                if(values[i] == Double.NEGATIVE_INFINITY) {
                    _equivalentTable.setValueAt("", i, col);
                } else {                   
                    ParamDouble pd = new ParamDouble(values[i], _param.getParameterId(), unitSys, precision);
                    _equivalentTable.setValueAt(pd, i, col);                    
                }
            }
        }
        else {

            int rowCnt = _equivalentTable.getRowCount();

            // The inner scan stops at the first row whose frequency exceeds freq[o], which relies
            // on the frequency column ascending; rows with non-ParamDouble frequencies are passed
            // over. For example, with rows 1, 2 and 5 and freq[o] of 2.00005, row 1 is skipped,
            // row 2 matches because the difference is under 0.0001, and row 5 ends the scan.
            for(int o = 0; o < freq.length; o++) {
                for(int r = 0; r < rowCnt; r++) {
                    Object obj = _equivalentTable.getValueAt(r, FREQUENCY_COL);
                    if(obj instanceof ParamDouble) {
                        double val = ((ParamDouble) obj).doubleValue();
                        if(Double.compare(val, freq[o]) == 0 || (Math.abs(val - freq[o]) < .0001)) {
                            if(values[o] == Double.NEGATIVE_INFINITY) {
                                _equivalentTable.setValueAt("", r, col);
                            } else {
                                _equivalentTable.setValueAt(new ParamDouble(values[o], _param.getParameterId(), unitSys, precision), r, col);
                            }
                        }
                        else if (val > freq[o]) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public double[] getLowerConfidenceValues() {
        return getValues(LOWER_CONF_COL);
    }

    public double[] getUpperConfidenceValues() {
        return getValues(UPPER_CONF_COL);
    }

    public double[] getFrequencies() {
        return getValues(FREQUENCY_COL);
    }

    /**
     * Reads a column by row index after committing edits. ParamDouble and Double give their value,
     * an empty string gives Double.NEGATIVE_INFINITY, and other strings are parsed with
     * RMAIO.parseDouble; a cell of any other type, or null, leaves 0.0 in the array.
     */
    private double[] getValues(int col) {
        _equivalentTable.commitEdit(true);
        double[] values = new double[_equivalentTable.getRowCount()];
        for(int i = 0; i < values.length; i++) {
            Object obj = _equivalentTable.getCell(i, col);

            if(obj instanceof ParamDouble) {
                values[i] = ((ParamDouble) obj).doubleValue();
            } else if(obj instanceof Double) {
                values[i] = ((Double) obj).doubleValue();
            } else if(obj instanceof String) {
                if(((String) obj).isEmpty()) {
                    values[i] = Double.NEGATIVE_INFINITY;
                }
                else {
                    values[i] = RMAIO.parseDouble((String) obj);
                }
            }
        }
        return values;
    }

    /**
     * Sets the equivalent years shown; savePanel and the compute action read the value back from
     * this field.
     */
    public void setYear(int year)
    {
        _equivalentIntegerField.setValue(year);
    }
    
    /**
     * Writes weights by row index, blanking Double.NEGATIVE_INFINITY entries; it neither adds nor
     * removes rows.
     */
    public void setWeights(double[] weights) {
        _equivalentTable.commitEdit(true);
        for(int i = 0; i < weights.length; i++) {
            if(weights[i] == Double.NEGATIVE_INFINITY) {
                _equivalentTable.setValueAt("", i, WEIGHTS_COL);
            } else {
                _equivalentTable.setValueAt(Double.valueOf(weights[i]), i, WEIGHTS_COL);
            }
        }

    }

    /**
     * Frequency-matched form of setWeights. Each weights[o] goes to the first row whose frequency
     * is within 0.0001 of freq[o], and the scan for that frequency ends there or at the first
     * larger frequency. Values that RMAConst.isValidValue rejects are written as blanks.
     */
    public void setWeights(double[] weights, double[] freq) {

        if (freq == null) {
            setWeights(weights);
            return;
        }

        int rowCnt = _equivalentTable.getRowCount();

        for(int o = 0 ; o < freq.length ; o++) {
            for(int r = 0 ; r < rowCnt ; r++) {
                Object obj = _equivalentTable.getValueAt(r, FREQUENCY_COL);
                if(obj instanceof ParamDouble) {
                    double val = ((ParamDouble) obj).doubleValue();
                    if(Double.compare(val, freq[o]) == 0 || (Math.abs(val - freq[o]) < .0001)) {

                        if(RMAConst.isValidValue(weights[o])) {
                            _equivalentTable.setValueAt(weights[o], r, WEIGHTS_COL);
                        } else {
                            _equivalentTable.setValueAt("", r, WEIGHTS_COL);
                        }
                        break;
                    }
                    else if (val > freq[o]) {
                        break;
                    }
                }
            }
        }
    }

    public double[] getWeights() {
        return getValues(WEIGHTS_COL);
    }

    /**
     * Fill the panel with values from the given curve.
     * @param curve curve
     */
    public void fillPanel(CurveCombinationCurve curve) {

        if(_editor.getGeneralTab().isFlow()) {
            ResultsDisplay.getInstance().getPrecisionForParam(Parameter.PARAMID_FLOW);
        } else {
            ResultsDisplay.getInstance().getPrecisionForParam(Parameter.PARAMID_STAGE);
        }
        
        // Frequencies go in first because the limit setters below match rows by frequency.
        setFrequencies(curve.getFrequencies());

        if(curve.isManualEntryConfidenceLimits())
        {
            // doClick(0) fires the shared radio listener, so radioAction runs for the stored mode
            // before the stored limits are written.
            _manualEntryRadio.doClick(0);
            _equivalentTable.setColumnEnabled(true, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(true, LOWER_CONF_COL);    
            setUpperConfidenceValues(curve.getUpperConfidenceValues(), curve.getFrequencies());
            setLowerConfidenceValues(curve.getLowerConfidenceValues(), curve.getFrequencies());    
            _equivalentIntegerField.setValue(curve.getEquivalentYearsOfRecord());
        }
        else if(curve.computeUsingOrderStatistics())
        {
            _computeRadio.doClick(0);
            _equivalentTable.setColumnEnabled(false, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(false, LOWER_CONF_COL);    
            setUpperConfidenceValues(curve.getUpperConfidenceValues(), curve.getFrequencies());
            setLowerConfidenceValues(curve.getLowerConfidenceValues(), curve.getFrequencies());    
            _equivalentIntegerField.setValue(curve.getEquivalentYearsOfRecord());
        }
        else
        {
            // The existing-study mode is stored as both flags false; its limits are not taken from
            // the stored curve but recomputed from the study chosen on the frequency-curves tab.
            _existingRadio.doClick(0);               
            _equivalentTable.setColumnEnabled(false, UPPER_CONF_COL);
            _equivalentTable.setColumnEnabled(false, LOWER_CONF_COL);
            
            Object obj = _editor.getFrequencyCurvesTab().getExistingStudy(_panelNumber - 1);
            
            if(obj != null)
            {
                try {
                
                    if(obj instanceof Bulletin17BAnalysis)
                    {                            
                            Bulletin17BAnalysis bulletin = (Bulletin17BAnalysis) obj;
                            Bulletin17bResults results = new Bulletin17bResults(bulletin.getXMLFilename());
                            FrequencyCurve freqCurve = null;
                            Analysis analysis = results.getAnalysis();
                            
                            if(analysis != null)
                            {
                                DataSet dataSet = results.getAnalysis().getDataSet();
                                freqCurve = dataSet.getSampleFrequencyCurve();                            
                                freqCurve.setFrequencies(bulletin.getFrequencyOrdinates().toArray());
                                
                                if (freqCurve != null) {
                                    computeConfLimits(freqCurve);
                                }                            
                            }                            
                    }
                    else if(obj instanceof GeneralFrequencyAnalysis)
                    {
                        GeneralFrequencyAnalysis gf = (GeneralFrequencyAnalysis) obj;
                         AnalysisResult results = gf.getResults();                                    
                         FrequencyCurve freqCurve = null;                                                                   
                         Analysis analysis = results.getAnalysis();

                        if (analysis != null) {

                            DataSet dataSet = results.getAnalysis().getDataSet();
                            freqCurve = dataSet.getSampleFrequencyCurve();                            
                            freqCurve.setFrequencies(gf.getFrequencyAnalysisInput().getFrequencyCurveParameters().getUserFrequencyArray());
                            
                            if (freqCurve != null) {
                                computeConfLimits(freqCurve);
                            }

                        }
                        
                        // Only the general frequency analysis branch restores the equivalent years
                        // here; the Bulletin 17B branch leaves the field as it was.
                        _equivalentIntegerField.setValue(curve.getEquivalentYearsOfRecord());
                    }
                }
                catch (Exception e) {
                        System.out.println("existingComboBoxAction:Exception getting results " + e);
                        if (_editor.isVisible()) {
                            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                    "Unable to load selected Existing Study Analysis.");
                        }
                        // A load failure returns before the weights below are restored.
                        return;
                    }   
            }
            
        }

        // Weights are restored by row index, not by frequency.
        setWeights(curve.getConfidenceWeights());

        // Queued on the event thread so it runs after the events already pending, re-applying the
        // field's read-only state.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                _equivalentIntegerField.setEditable(false);
            } });
    }

    /**
     * Set the current confidence values for the curve, from this panel.
     * @param curve curve to update
     */
    public void savePanel(CurveCombinationCurve curve) {

        // Only two flags are stored; both false stands for the existing-study mode, which
        // fillPanel reads back through its final else branch.
        curve.setIsManualEntryConfidenceLimits(_manualEntryRadio.isSelected());

        curve.setComputeUsingOrderStatistics(_computeRadio.isSelected());
        // Columns are saved by row index in table order, with blank cells as
        // Double.NEGATIVE_INFINITY.
        curve.setUpperConfidenceValues(getUpperConfidenceValues());
        curve.setLowerConfidenceValues(getLowerConfidenceValues());
        curve.setConfidenceWeights(getWeights());
        curve.setEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
    }
    
    /**
     * Builds a temporary curve from the general tab's frequencies and confidence levels, this
     * panel's ordinates from the frequency-curves tab, the table's weights and the equivalent
     * years, then runs the order-statistics computation on it. Results reach only the table, and
     * the editor is flagged as modified.
     */
    private void computeConfidenceLimitsButtonAction()
    {
        CurveCombinationCurve curve = new CurveCombinationCurve();
        curve.setFrequencies(_editor.getGeneralTab().getFrequencies());        
        curve.setOrdinates(_editor.getFrequencyCurvesTab().getOrdinateCurve(_panelNumber - 1));
        
        if(_editor.getGeneralTab().isFlow())
        {
            curve.setParamID(Parameter.PARAMID_FLOW);
        }
        else
        {
            curve.setParamID(Parameter.PARAMID_STAGE);
        }
        
        // The table's weight column is passed as the ordinate weights, with blank cells included
        // as Double.NEGATIVE_INFINITY.
        curve.setOrdinateWeights(this.getWeights());
        curve.setComputeUsingOrderStatistics(true);
        curve.setEquivalentYearsOfRecord(_equivalentIntegerField.getValue());
        curve.setUseEquivalentYearsArray(false);
        curve.setUpperConfidenceLevel(_editor.getGeneralTab().getUpperLimits());
        curve.setLowerConfidenceLevel(_editor.getGeneralTab().getLowerLimits());
        
        try
        {
            // On GfaException the table keeps its previous limits, and the error text is shown in
            // a dialog over the editor.
            CurveCombinationAnalysis.computeConfidenceLimits(curve);
            setLowerConfidenceValues(curve.getLowerConfidenceValues(), curve.getFrequencies());
            setUpperConfidenceValues(curve.getUpperConfidenceValues(), curve.getFrequencies());
            _editor.setModified(true);
        }
        catch(GfaException e)
        {
            String mg = "An error occured while calculating  Confidence Limits using Order of Statistics: \n" + "" + e.getMessage();
            System.out.println(mg);
            JOptionPane.showMessageDialog(_editor, mg, "Error Generating Confidence Limits", JOptionPane.ERROR_MESSAGE);
        }        
    }
    
    /**
     * Updates the precision of limit cells in place when the display precision changes; before any
     * limit has been written, _param is null and nothing happens. Blank cells and weights are left
     * alone.
     */
    public void resultsPrecisionChanged(ResultsPrecision rp) {

      if(_param == null) {
        return;
      }

      int rowCnt = _equivalentTable.getRowCount();
      int precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
     
      for(int i = 0; i < rowCnt; i++) {
          
          Object obj = _equivalentTable.getValueAt(i, UPPER_CONF_COL);
          if(obj instanceof ParamDouble) {
            ((ParamDouble) obj).setPrecision(precision);
          }
          
          obj = _equivalentTable.getValueAt(i, LOWER_CONF_COL);
          if(obj instanceof ParamDouble) {
            ((ParamDouble) obj).setPrecision(precision);
          }
      }
    }

    /**
     * Manual frequencies disable the existing-study choice; the current selection is not changed
     * here.
     */
    public void setIsManualFrequency(boolean isManual)
    {            
        _existingRadio.setEnabled(!isManual);        
    }
    
    /**
     * The manager argument is not used; the call reapplies the current mode through radioAction,
     * which also reloads an existing study's limits.
     */
    public void setManager(Computable mgr) {
        radioAction();
    }
}
