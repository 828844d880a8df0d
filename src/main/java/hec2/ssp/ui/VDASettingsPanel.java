/*
 * Edits the volume-duration analytical settings of a VolumeFrequencyAnalysis: the distribution,
 * expected probability, the skew choice, and a per-duration table of regional skew and its MSE.
 * fillPanel copies the analysis input into the controls and remembers the analysis. savePanel
 * writes the controls back into the given analysis or, failing that, the remembered one. The skew
 * table's rows come from the parent editor's options-tab durations through updateSkewTable, and
 * values are matched to rows by parsing column 0, so rows are synced before values are filled.
 * Distribution changes are pushed to the parent tab at once, and the skew group is enabled only
 * for a log-transformed Pearson III distribution.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.DistributionType;
import hec2.gfa.model.SkewParameters;
import hec2.gfa.model.SkewType;
import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Contains the panel where the user can adjust the Volume-duration specific analysis options
 * <p>
 */
public class VDASettingsPanel extends AbstractHelpPanel {

    private String _tabname;
    private ExpectedProbabilityPanel _expectedProbPanel;
    private LogDistributionPanel _logTransPanel;
    /**
     * Holds the skew radios and table. It is passed to the distribution panel and enabled or
     * disabled by the distribution listener, and its enabled state also gates editing of the
     * table's value columns.
     */
    private JPanel _skewPanel;
    private JRadioButton _useStationSkewRadio, _useWeightedSkewRadio, _useRegionalSkewRadio;
    private RmaJTable _skewTable;
    private VolumeDurationAnalyticalTab _parentTab;
    /**
     * Analysis last given to fillPanel; savePanel falls back to it when handed an object of
     * another type.
     */
    private VolumeFrequencyAnalysis _analysis;
    /**
     * Created in buildControls and read by statsAndLimitsTypeChanged to decide whether the
     * distribution choice is locked.
     */
    private StatisticsAndLimitsMethodPanel _statsAndLimitsPanel;

    //===========================================================================
    // Constructors

    /**
     * Constructor
     *
     * @param tab editor tab associated with this panel
     */
    public VDASettingsPanel(VolumeDurationAnalyticalTab tab) {
        super(new GridBagLayout());
        _parentTab = tab;
        // Controls must exist before addListeners attaches the action listener to the skew radios.
        buildControls();
        addListeners();
    }

    /*
     * Initialize the GUI components
     */
    //===========================================================================
    protected void buildControls() {
        _tabname = SSPI18n.getI18n("VDA.Analytical.SettingsPanel.Title").getText();

        // skew panel constructed first for distribution panel construction
        createSkewPanel();

        // build distribution panels
        _logTransPanel = new LogDistributionPanel(_skewPanel);
        // Each distribution change is sent to the parent tab and re-evaluates whether the skew
        // group applies.
        _logTransPanel.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    _parentTab.setDistribution(_logTransPanel.getDistributionString(),
                                               _logTransPanel.getDistributionType());
                    // Example: Pearson III with log transform on enables the skew group; Pearson
                    // III without log transform, or any other type, disables it.
                    boolean b = _logTransPanel.getDistributionType() == DistributionType.PEARSON3
                            && _logTransPanel.isUsingLogTransform();
                    _skewPanel.setEnabled(b);
                }
            });


        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        // The distribution panel takes the top-left cell, beside the skew panel that
        // createSkewPanel placed in column 1 spanning three rows.
        add(_logTransPanel, gbc);

        // build probability panel
        createExpectedProbPanel();

        // build StatsAndLimits panel
        _statsAndLimitsPanel = new StatisticsAndLimitsMethodPanel();

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 0.010;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        // the default behavior should be to not log transform the data.
        _logTransPanel.setLogTransform(false);

    }

    //===========================================================================
    private void createSkewPanel() {
        // Builds the skew group and adds it to this panel in column 1, rows 0 to 2, so it stands
        // to the right of the distribution and expected-probability panels.
        _skewPanel = new EnabledJPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("SkewPanel.Title").getText();
        _skewPanel.setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_skewPanel, gbc);

        _useStationSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseStationSkew").createJRadioButton();
        // Station skew is the starting choice until fillPanel clicks another radio.
        _useStationSkewRadio.setSelected(true);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _skewPanel.add(_useStationSkewRadio, gbc);


        // The inner bordered panel groups the weighted and regional radios with the table, whose
        // value columns are editable only under those two choices.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(""));

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        _skewPanel.add(panel, gbc);

        _useWeightedSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseWeightedSkew").createJRadioButton();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_useWeightedSkewRadio, gbc);

        _useRegionalSkewRadio = SSPI18n.getI18n("FfaGeneralPanel.Skew.UseRegionSkew").createJRadioButton();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_useRegionalSkewRadio, gbc);

        String[] headers = {
            SSPI18n.getI18n("SkewPanel.TableHeader.Duration").getText(),
            SSPI18n.getI18n("SkewPanel.TableHeader.RegSkew").getText(),
            SSPI18n.getI18n("SkewPanel.TableHeader.MSESkew").getText()
        };
        _skewTable = new RmaJTable(this, headers) {
                @Override
                public boolean isCellEditable(int row, int col) {
                    // The duration column is read-only. The regional skew and MSE columns are
                    // editable only while weighted or regional skew is chosen and the skew group
                    // is enabled, so choosing station skew locks them.
                    if (col == 0) {
                        return false;
                    } else {
                        return (_useWeightedSkewRadio.isSelected() ||
                                _useRegionalSkewRadio.isSelected()) &&
                               _skewPanel.isEnabled();
                    }
                }

                // Left empty so enable or disable calls never change the table itself; editing is
                // gated solely by isCellEditable.
                @Override
                public void setEnabled(boolean b) {
                }

                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    // Sizes the visible area to ten rows at a fixed 90 pixel width; further rows
                    // scroll.
                    d.height = getRowHeight()*10;
                    d.width = 90;
                    return d;
                }
            };
        _skewTable.setDoubleCellEditor();
        fillSkewTableDefaultValues();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(_skewTable.getScrollPane(), gbc);

        // The group makes the three skew choices mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_useStationSkewRadio);
        bg.add(_useWeightedSkewRadio);
        bg.add(_useRegionalSkewRadio);

    }

    protected void statsAndLimitsTypeChanged() {
        StatisticsAndLimitsMethod method = _statsAndLimitsPanel.getStatsAndLimitsMethod();
        // EMA_17C forces the Pearson III distribution and locks the combo. Any other method
        // re-enables the choice but keeps whatever distribution is shown.
        if (method == StatisticsAndLimitsMethod.EMA_17C) {
            _logTransPanel.fillPanel(DistributionType.PEARSON3);
            // pearson distribution only, disable distribution selection
            _logTransPanel.setDistributionComboEnabled(false);
        } else {
            _logTransPanel.setDistributionComboEnabled(true);
        }
    }

    //===========================================================================
    private void createExpectedProbPanel() {
        // Placed in column 0, row 1, under the distribution panel.
        _expectedProbPanel = new ExpectedProbabilityPanel(null);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .1;
        gbc.weighty = .01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_expectedProbPanel, gbc);
    }

    //===========================================================================
    private void fillSkewTableDefaultValues() {
        // Clears all rows, then adds one row per default duration string with only column 0
        // filled, leaving the skew and MSE cells empty.
        _skewTable.deleteCells();
        String[] values = SSPI18n.getI18n("SkewPanel.Table.DefaultDurationValues").getStringArray();
        for (int i = 0; i < values.length; i++) {
            Vector row = new Vector(3);
            row.add(values[i]);
            _skewTable.appendRow(row);
        }
    }

    /*
     * add the necessary event listeners to handle user interactions
     */
    //===========================================================================
    private void addListeners() {
        // One listener is shared by all three radios, so any skew choice leads to the same
        // refresh.
        ActionListener al = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    skewRadioAction();
                }
            };
        _useStationSkewRadio.addActionListener(al);
        _useWeightedSkewRadio.addActionListener(al);
        _useRegionalSkewRadio.addActionListener(al);
    }

    protected void skewRadioAction() {
        // Repaints so the table display follows the new skew choice; isCellEditable reads the
        // radios directly whenever an edit starts.
        _skewTable.repaint();
    }

    @Override
    protected String getHelpIDString() {
        return SSPI18n.getI18n("VDA.Analytical.SettingsPanel.HelpID").getText();
    }

    /**
     * fill the fields of the panel with the data contained in the NamedType object passed
     *
     * @param dobj a VolumeFrequencyAnalysis object to fill the panel with.
     */
    //===========================================================================
    public void fillPanel(NamedType dobj) {
        // Rows are synced to the options-tab durations before anything else, even when dobj is not
        // an analysis, so getRowForDuration below sees the current durations.
        updateSkewTable();

        if (!(dobj instanceof VolumeFrequencyAnalysis)) {
            return;
        }
        _analysis = (VolumeFrequencyAnalysis) dobj;
        VolumeDurationAnalysisInput input = _analysis.getVolumnDurationAnalysisInput();

        // handle distributions
        DistributionType dt = input.getDistributionType();
        _logTransPanel.fillPanel(dt);


        // handle expected probability
        if (input.isComputeExpectedProbability()) {
            // Index 0 is passed when expected probability is computed and 1 when it is not.
            _expectedProbPanel.fillpanel(0);
        } else {
            _expectedProbPanel.fillpanel(1);
        }

        SkewType st = input.getSkewType();
        if (SkewType.REGIONAL == st) {
            // doClick selects the radio and fires its action listener, which repaints the table.
            // Regional is checked before weighted, and any other skew type, including null, falls
            // to station.
            _useRegionalSkewRadio.doClick(0);
        } else if (SkewType.WEIGHTED == st) {
            _useWeightedSkewRadio.doClick(0);
        } else {
            _useStationSkewRadio.doClick(0);
        }

        // The skew and MSE cells are blanked first so that values from a previous analysis, or
        // from rows kept by updateSkewTable, do not survive.
        for (int r = 0; r < _skewTable.getRowCount(); r++) {
            _skewTable.setValueAt(null, r, 1);
            _skewTable.setValueAt(null, r, 2);
        }

        Map<Integer,SkewParameters> map = input.getSkewParameterMap();
        Set<Integer> set = map.keySet();
        Iterator<Integer> keys = set.iterator();
        while (keys.hasNext()) {
            Integer key = keys.next();
            SkewParameters params = map.get(key);
            // Null parameter entries are skipped, and so are durations that match no table row.
            if (params == null) {
                continue;
            }

            int row = getRowForDuration(key);
            if (row == -1) {
                continue;
            }

            // Each value is written only when valid, so a row can get a skew with a blank MSE.
            // Example: key 3 with regional skew 0.2 and an invalid MSE puts 0.2 in column 1 of the
            // duration-3 row and leaves column 2 empty.
            double value = params.getRegionalSkew();
            if (RMAConst.isValidValue(value)) {
                _skewTable.setValueAt(value,row,1);
            }

            value = params.getRegionalSkewMSE();
            if (RMAConst.isValidValue(value)) {
                _skewTable.setValueAt(value,row,2);
            }
        }
    }

    /**
     * Scans linearly and returns the first row whose column 0 parses to the given duration, or -1
     * when none does. Column 0 may hold integers from updateSkewTable or default strings, so both
     * go through RMAIO.parseInt.
     */
    private int getRowForDuration(Integer key) {
        int rowCnt = _skewTable.getRowCount();
        int duration = key.intValue();
        for (int r = 0; r < rowCnt; r++) {
            if (RMAIO.parseInt(_skewTable.getValueAt(r,0)) == duration) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Returns the expected label of this tab.
     *
     * @return the label
     */
    @Override
    public String getTabname() {
        return _tabname;
    }

    /**
     * Update the contents of the passed dobj with the data form the fields in
     * this panel. <p>
     * No data validation is done - the Data model checks all values
     *
     * @param dobj a Data object to update with the user-specified data form the panel.
     */
    //===========================================================================
    public boolean savePanel(NamedType dobj) {
        // Writes into dobj when it is an analysis, otherwise into the analysis remembered by
        // fillPanel.
        VolumeFrequencyAnalysis gfa;
        if (dobj instanceof VolumeFrequencyAnalysis) {
            gfa = (VolumeFrequencyAnalysis) dobj;
        } else {
            gfa = _analysis;
        }

        // With no analysis to write to, nothing changes and true is still returned; every path in
        // this method returns true.
        if (gfa == null) {
            return true;
        }

        VolumeDurationAnalysisInput input = gfa.getVolumnDurationAnalysisInput();

        // Distribution parameter
        input.setDistributionType(_logTransPanel.getDistributionType());

        // expected probability
        input.setComputeExpectedProbability(_expectedProbPanel.isComputingProbability());

        // skew type
        if (_useRegionalSkewRadio.isSelected()) {
            // Regional is checked first, then weighted; station is the default when neither is
            // selected.
            input.setSkewType(SkewType.REGIONAL);
        } else if (_useWeightedSkewRadio.isSelected()) {
            input.setSkewType(SkewType.WEIGHTED);
        } else {
            input.setSkewType(SkewType.STATION);
        }

        // default method, not settable by the user
        input.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);

        // The stored skew map is cleared and rebuilt from the table, so durations no longer in the
        // table disappear from the input.
        Map<Integer,SkewParameters> map = input.getSkewParameterMap();
        map.clear();
        int rowCnt = _skewTable.getRowCount();
        // Commits any cell still being edited so that its value is read below.
        _skewTable.commitEdit(true);
        for (int r = 0; r < rowCnt; r++) {
            int duration = RMAIO.parseInt(_skewTable.getValueAt(r, 0));
            double regSkew = RMAIO.parseDouble(_skewTable.getValueAt(r, 1));
            double regSkewMse = RMAIO.parseDouble(_skewTable.getValueAt(r, 2));
            SkewParameters params = new SkewParameters();
            // A duration is stored only if at least one of its two values is valid. Example:
            // duration 3 with skew 0.1 and a blank MSE yields an entry for 3 carrying only the
            // regional skew, and a row with both cells blank is skipped.
            boolean valueSet = false;
            if (RMAConst.isValidValue(regSkew)) {
                params.setRegionalSkew(regSkew);
                valueSet = true;
            }
            if (RMAConst.isValidValue(regSkewMse)) {
                params.setRegionalSkewMSE(regSkewMse);
                valueSet = true;
            }
            if (valueSet) {
                map.put(new Integer(duration), params);
            }
        }

        return true;
    }
    /**
     * Set the log transform mode for this panel.
     * @param logTransOn
     */
    //===========================================================================
    public void setLogTransform(boolean logTransOn) {
        _logTransPanel.setLogTransform(logTransOn);
    }

    public void updateSkewTable() {
        // Reshapes the table to one row per options-tab duration by appending blank rows or
        // removing rows from the end, then overwrites column 0 with the durations. Columns 1 and 2
        // of the kept rows are left as they were. Example: 3 rows and durations {1, 3, 7, 15} give
        // one appended row, and column 0 then reads 1, 3, 7, 15.
        int[] durations = _parentTab.getEditor().getOptionsTab().getDurations();

        int rowCnt = _skewTable.getRowCount();
        if (rowCnt < durations.length) {
           _skewTable.appendRows(durations.length-rowCnt);
        } else if (rowCnt > durations.length) {
            int cnt = rowCnt - durations.length;
            for (int i = 0; i < cnt; i++) {
                _skewTable.removeLastRow();
            }
        }

        for (int row = 0; row < durations.length; row++) {
          _skewTable.setValueAt(durations[row],row,0);
        }
    }

}
