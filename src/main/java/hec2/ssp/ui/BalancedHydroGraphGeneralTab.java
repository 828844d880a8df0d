/*
 * Builds and drives the general tab of a balanced hydrograph editor. It lays out three columns:
 * output labels, a spinner and table for durations, a time window, a spinner and table for
 * probabilities, and a frequency-ordinates panel. fillPanel copies a BalancedHydrographAnalysis
 * into these controls, and savePanel writes them back, taking start and end dates the user has not
 * overridden from the DSS record's time range. When a spinner changes, its table is resized.
 * Duration edits go to the editor's frequency curve tab one cell at a time, or as a whole list
 * after a resize. The _fillingForm flag is set only while fillPanel runs, and it stops cell writes
 * made by loading from being forwarded.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;

import hec2.gfa.model.OutputLabels;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Balanced hydrograph general tab
 */
public class BalancedHydroGraphGeneralTab extends AbstractHelpPanel
{
    private OutputLabelingPanel _outputLabelingPanel;
    private JPanel _leftPanel;
    private JPanel _centerPanel;
    private JPanel _rightPanel;
    private TimeWindowModPanel _timeWindowPanel;

    /**
     * Localized caption set in buildControls and returned by getTabname.
     */
    private String _title;

    private JSpinner _numDurationsFld;
    private RmaJTable _userSpecDurationTable;
    private NumberSpinnerPanel _numDurationsPanel;

    private NumberSpinnerPanel _numProbabilitiesPanel;
    private RmaJTable _userSpecProbTable;
    
    private UserSpecifiedFreqOrdinatesPanel _userSpecFreqPanel;

    /**
     * Analysis last loaded by fillPanel; savePanel writes into it when it is handed an object that
     * is not a BalancedHydrographAnalysis.
     */
    private BalancedHydrographAnalysis _analysis;
    private BalancedHydrographEditor _editor;
    /**
     * True only while fillPanel copies the analysis into the controls; the duration table listener
     * returns early while it is set, so loaded values are not sent row by row to the frequency
     * curve tab.
     */
    private boolean _fillingForm;

    /**
     * The controls must exist before addListeners runs, because it attaches to the spinner panels
     * and to the duration table model that buildControls creates.
     */
    public BalancedHydroGraphGeneralTab(BalancedHydrographEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
        addListeners();
    }

    /**
     * Places three column panels in one row. Left and center each have a horizontal weight of 0.5
     * and the right has 2.0 and ends the row, so spare width goes mostly to the right: 400 spare
     * pixels split about 67, 67 and 267. The same constraints object is reused, so every field is
     * set again before each add.
     */
    protected void buildControls()
    {
        _title = SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Title").getText();

        _leftPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = 1;
        gbc.weightx = 0.5;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add(_leftPanel, gbc);
        
        _centerPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = 1;
        gbc.weightx = 0.5;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add(_centerPanel, gbc);
        
        _rightPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 2.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add(_rightPanel, gbc);
        
        buildLeftPanel();
        buildCenterPanel();
        buildRightPanel();
    }

    /**
     * Stacks the output labeling panel, the duration-count spinner and a titled box with the
     * duration table in one column; only the table box has vertical weight, so it takes the extra
     * height.
     */
    protected void buildLeftPanel()
    {

        _outputLabelingPanel = new OutputLabelingPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _leftPanel.add(_outputLabelingPanel, gbc);

        String labelText;

        labelText =  SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Label.NumDurations").getText();
        _numDurationsPanel = new NumberSpinnerPanel("", labelText);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _leftPanel.add(_numDurationsPanel, gbc);

        JPanel userSpecDurationsPanel = new JPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Title.SpecDurations").getText();
        userSpecDurationsPanel.setBorder(BorderFactory.createTitledBorder(title));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _leftPanel.add(userSpecDurationsPanel, gbc);

        String[] headers = new String[] {SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Header.SpecDurations")
                .getText()};

        JLabel label =  SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Label.1HourEquals").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        userSpecDurationsPanel.add(label, gbc);

        // Anonymous subclass gives the scroll viewport a fixed 100-pixel width and ten rows of
        // height, e.g. 160 pixels when rows are 16 high, whatever the number of rows.
        _userSpecDurationTable = new RmaJTable(this, headers)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                // make the preferred height 10 rows
                Dimension d = super.getPreferredScrollableViewportSize();
                d.width = 100;
                d.height = getRowHeight() * 10;
                return d;
            }
        };
        // Rows cannot be added or removed from the table itself; its row count follows only the
        // duration spinner through numberDurationsChangedAction.
        _userSpecDurationTable.setAddRemoveEnabled(false);
        _userSpecDurationTable.removePopuMenuFillOptions();
        _userSpecDurationTable.removePopupMenuSumOptions();
        
        // Column 0 gets a double-valued cell editor; getDurationDays still parses every cell with
        // RMAIO.parseDouble whatever its type.
        _userSpecDurationTable.setDoubleCellEditor(0);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        userSpecDurationsPanel.add(_userSpecDurationTable.getScrollPane(), gbc);
    }

    /**
     * Stacks the time window, the probability-count spinner and an untitled panel with a label
     * above the probability table; only the table panel has vertical weight.
     */
    protected void buildCenterPanel()
    {
        _timeWindowPanel = new TimeWindowModPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _centerPanel.add(_timeWindowPanel, gbc);

        String labelText;
        labelText =  SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Label.NumProbabilities").getText();
        _numProbabilitiesPanel = new NumberSpinnerPanel("", labelText);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _centerPanel.add(_numProbabilitiesPanel, gbc);

        JPanel userSpecProbPanel = new JPanel(new GridBagLayout());
        
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        _centerPanel.add(userSpecProbPanel, gbc);
        
        JLabel label =  SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Label.UserSpecProbabilities").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        userSpecProbPanel.add(label, gbc);

        String[] headers = new String[] {SSPI18n.getI18n("BalancedHydrograph.GeneralTab.Header.UserSpecProbabilities")
                .getText()};
        // Same fixed 100-pixel, ten-row viewport as the duration table.
        _userSpecProbTable = new RmaJTable(this, headers)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                // make the preferred height 10 rows
                Dimension d = super.getPreferredScrollableViewportSize();
                d.width = 100;
                d.height = getRowHeight() * 10;
                return d;
            }
        };
        // Row count is driven only by the probability spinner through
        // numberProbabilitiesChangedAction.
        _userSpecProbTable.setAddRemoveEnabled(false);
        _userSpecProbTable.removePopuMenuFillOptions();
        _userSpecProbTable.removePopupMenuSumOptions();
        _userSpecProbTable.setDoubleCellEditor(0);
        
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        userSpecProbPanel.add(_userSpecProbTable.getScrollPane(), gbc);

    }

    /**
     * Fills the right column with the frequency-ordinates panel, built with the editor reference
     * and given all of the column's width and height.
     */
    protected void buildRightPanel()
    {
        _userSpecFreqPanel = new UserSpecifiedFreqOrdinatesPanel(_editor);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 2.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _rightPanel.add(_userSpecFreqPanel, gbc);

    }

    /**
     * Each spinner resizes its own table, and the duration table model forwards single-cell edits.
     */
    private void addListeners()
    {
        _numDurationsPanel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                numberDurationsChangedAction();
            }

        });
        _numProbabilitiesPanel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                numberProbabilitiesChangedAction();
            }

        });
        
        // Listens on the duration table's model so that each committed cell edit updates the
        // matching row in the frequency curve tab.
        _userSpecDurationTable.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                if (_fillingForm )
                {
                    return;
                }
                int col     = e.getColumn();
                int row     = e.getFirstRow();
                // Events with no single cell, such as whole-table or structure changes
                // (TableModelEvent.ALL_COLUMNS and HEADER_ROW are both -1), are not forwarded.
                if (col < 0 || row < 0 )
                {
                    return;
                }
                Object valueStr   = _userSpecDurationTable.getValueAt( row, col );
                // A null cell is sent as null and anything else as its toString text, e.g. a
                // Double 2.0 is sent as "2.0".
                _editor.getFrequencyCurveTab().setDurationDayForTabAt(row, valueStr == null ? null : valueStr.toString());
            }
        });
        
    }

    /**
     * Sets the probability table to the spinner's count and marks the tab modified; unlike the
     * duration case, nothing is sent to another tab.
     */
    protected void numberProbabilitiesChangedAction()
    {
        int numDurations = _numProbabilitiesPanel.getValue();
        int cursize = _userSpecProbTable.getRowCount();

        _userSpecProbTable.setNumRows(numDurations);
        setModified(true);
     }

    /**
     * Resizes the duration table to the spinner's count, sends the whole list to the frequency
     * curve tab on a later event-queue turn, and marks the tab modified.
     */
    protected void numberDurationsChangedAction()
    {
        int numDurations = _numDurationsPanel.getValue();
        int cursize = _userSpecDurationTable.getRowCount();

        _userSpecDurationTable.setNumRows(numDurations);
        
        // push the new duration list to the frequency curve tab once the table has updated
        EventQueue.invokeLater(new Runnable(){
            public void run()
            {
                // The list is read when the runnable runs, not when it is queued, so it holds the
                // values fillPanel writes into the rows right after the spinner change.
                _editor.getFrequencyCurveTab().setDurationDays(getDurationDaysAsStrings());
            }
        });
        setModified(true);
     }

    @Override
    protected String getHelpIDString()
    {
        System.out.println("getHelpIDString TODO implement me");
        return null;
    }

    @Override
    public String getTabname()
    {
        return _title;
    }

    /**
     * Points the time window at the selected data's record in the project's study DSS file, or
     * clears it with null when nothing is selected. The D part is blanked so the identifier names
     * the series without a specific date block.
     */
    public void updateDssRange()
    {
        Data data = _editor.getSelectedData();
        if ( data == null)
        {
            _timeWindowPanel.updateDssRange(null);
            return;
        }
        SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
        DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
        pathname.setDPart("");
        DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(),pathname.getPathname());
        _timeWindowPanel.updateDssRange(dssId);
    }

    /**
     * Shows the given C part as the data label, and the given units, in the output labeling panel.
     */
    public void updateDataInfo(String cpart, String units)
    {
        _outputLabelingPanel.setDataLabel(cpart);
        _outputLabelingPanel.setDataUnits(units);
    }

    /**
     * Does nothing unless given a BalancedHydrographAnalysis. Otherwise it keeps the analysis and
     * copies its labels, durations, time window, probabilities and frequency settings into the
     * controls. The finally block clears _fillingForm even if a step throws, so later user edits
     * are still forwarded.
     */
    public void fillPanel(NamedType dobj)
    {
        if (!(dobj instanceof BalancedHydrographAnalysis))
        {
            return;
        }
        _fillingForm = true;
        try
        {
        _analysis = (BalancedHydrographAnalysis) dobj;
        
        OutputLabels labels = _analysis.getOutputLabels();  
        _outputLabelingPanel.setOutputLabels(labels);
        
        List<Double> durationDays = _analysis.getDurationDays();
        // Setting the count first fires the spinner's change listener, which resizes the table
        // before the loop writes into rows. Reversing the order would write past the old row
        // count. An empty list is clamped to a count of 1.
        _numDurationsPanel.setValue( durationDays.size() );
        for (int r = 0; r < durationDays.size(); r++ )
        {
            _userSpecDurationTable.setValueAt(durationDays.get(r), r, 0);
        }
        // With no durations the spinner stays at 1 and fires nothing, so its row and curve panel
        // are made here.
        if (durationDays.isEmpty())
        {
            numberDurationsChangedAction();
        }
        

        // Dates that are not overridden are set undefined before they reach the time window, so
        // the panel is given only the dates the user overrode.
        HecTime startTime   = _analysis.getStartDate();
        HecTime endTime     = _analysis.getEndDate();
        
        if ( !_analysis.isEndDateOverridden())
        {
            endTime.setUndefined();
        }
        if ( !_analysis.isStartDateOverridden())
        {
            startTime.setUndefined();
        }
        _timeWindowPanel.fillPanel(startTime, endTime);
        
        
        
        List<Double> freqInPercents = _analysis.getUserSpecFreqInPercent();
        // Probabilities use the same order as the durations above: the count is set first, then
        // rows are written, with an explicit resize when the list is empty.
        _numProbabilitiesPanel.setValue( freqInPercents.size() );
        for (int r = 0; r < freqInPercents.size(); r++ )
        {
            _userSpecProbTable.setValueAt(freqInPercents.get(r), r, 0);
        }
        if (freqInPercents.isEmpty())
        {
            numberProbabilitiesChangedAction();
        }
        // The frequency panel receives whether non-default frequencies are in use, together with
        // the stored array.
        boolean nonStandard =  !_analysis.useDefaultFrequencies();
        double[] freqArray = _analysis.getNonStandardFrequencyArray();
        _userSpecFreqPanel.fillPanel(nonStandard, freqArray);
        }
        finally
        {
            _fillingForm = false;
        }
    }

    /**
     * Commits any cell still being edited, so its value is included. It then writes every control
     * back into the given analysis, or into the loaded one when another type is passed. It returns
     * true on every path, including when there is no analysis to write.
     */
    public boolean savePanel(NamedType dobj)
    {
        _userSpecDurationTable.commitEdit( true );
        _userSpecProbTable.commitEdit( true);
        BalancedHydrographAnalysis gfa;
        if (dobj instanceof BalancedHydrographAnalysis)
        {
            gfa = (BalancedHydrographAnalysis) dobj;
        }
        else
        {
            gfa = _analysis;
        }
        if (gfa == null)
        {
            return true;
        }
  
        OutputLabels labels = _outputLabelingPanel.getOuputLabels();
        gfa.setOutputLabels(labels);
        
        List<Double> durationDays = getDurationDays();
        gfa.setDurationDays(durationDays);

        // With a selected data set, its DSS time range supplies any start and end dates the user
        // has not overridden; with none, times stays null and those dates are left as they are.
        Data data = _editor.getSelectedData();
        HecTime[] times = null;
        if ( data != null)
        {
            String path = data.getStudyDSSPath();
            DSSIdentifier dssId = new DSSIdentifier();
            dssId.setDSSPath(path);
            SSPProject proj = (SSPProject) Project.getCurrentProject();
            String file = proj.getStudyDssFile();
            dssId.setFileName(file);
            times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
        }
        
        // The override flag is always stored. The date comes from the panel when overridden;
        // otherwise it comes from times[0] for the start, or times[1] for the end, and only when
        // that entry is not null.
        boolean overridden = _timeWindowPanel.isStartTimeOverridden();
        gfa.setStartDateOverridden(overridden );
        if ( overridden )
        {
            gfa.setStartDate( _timeWindowPanel.getStartTime() );
        }
        else
        {
            if ( times != null )
            {   
                if ( times[0] != null )
                {
                    gfa.setStartDate( times[0] );
                }
            }
        }
        overridden = _timeWindowPanel.isEndTimeOverridden();
        gfa.setEndDateOverridden(overridden );
        if ( overridden )
        {
            gfa.setEndDate( _timeWindowPanel.getEndTime() );
        }
        else
        {
            if ( times != null )
            {   
                if ( times[1] != null )
                {
                    gfa.setEndDate( times[1] );
                }
            }
        }
        
        // Each probability row is parsed with RMAIO.parseDouble, so the list always has one entry
        // per table row, in row order.
        List<Double> freqInPercents = new ArrayList<Double>();
        int rowCount = _userSpecProbTable.getRowCount();
        
        for (int r = 0; r < rowCount; r++)
        {
            Object obj = _userSpecProbTable.getValueAt(r, 0);
            double val = RMAIO.parseDouble(obj);
            freqInPercents.add(val);
        }
        gfa.setUserSpecFreqInPercent(freqInPercents );
        // Stored inverted: the panel reports whether non-standard values are used, while the
        // analysis keeps whether defaults apply.
        gfa.setUseDefaultFrequencies(!_userSpecFreqPanel.useNonStandardValues());
        gfa.setNonStandardFrequencyArray(_userSpecFreqPanel.getFrequencyValuesArray());
        
        return true;
    }

    /**
     * Reads column 0 of each duration row in order and parses it with RMAIO.parseDouble, so the
     * list has exactly one entry per row; savePanel stores this list in the analysis.
     */
    private List<Double> getDurationDays()
    {
        int rowCount = _userSpecDurationTable.getRowCount();
        List<Double> durationDays = new ArrayList<Double>();
        for (int r = 0; r < rowCount; r++)
        {
            Object obj = _userSpecDurationTable.getValueAt(r, 0);
            double val = RMAIO.parseDouble(obj);
            durationDays.add(val);
        }
        return durationDays;
    }
    /**
     * Builds the text list sent to the frequency curve tab: Double cells become their toString
     * text, e.g. 1.5 gives "1.5", and other cells are added as strings.
     */
    private List<String> getDurationDaysAsStrings()
    {
        int rowCount = _userSpecDurationTable.getRowCount();
        List<String> durationDays = new ArrayList<String>();
        for (int r = 0; r < rowCount; r++)
        {
            Object obj = _userSpecDurationTable.getValueAt(r, 0);
            if ( obj instanceof Double)
            {
                obj =  ((Double) obj).toString();
            }
            durationDays.add((String) obj);
        }
        return durationDays;
    }

    /**
     * A label and an integer spinner inside a titled border. Both callers pass an empty title, and
     * the spinner value stays between 1 and Integer.MAX_VALUE.
     */
    class NumberSpinnerPanel extends JPanel
    {
        private JSpinner _numberFld;

        NumberSpinnerPanel(String title, String label)
        {
            super(new GridBagLayout());
            buildControls(label);
            setBorder(BorderFactory.createTitledBorder(title));
        }

        protected void buildControls(String labelText)
        {
            JLabel label = new JLabel(labelText);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.insets(7, 5, 0, 5);
            add(label, gbc);

            // Starts at 1, with a minimum of 1, a maximum of Integer.MAX_VALUE and a step of 1, so
            // the tables always have at least one row.
            _numberFld = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
            label.setLabelFor(_numberFld);

            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.001;
            gbc.weighty = 0.01;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_numberFld, gbc);

        }

        /**
         * The cast holds because a SpinnerNumberModel built from int arguments stores Integer
         * values.
         */
        public int getValue()
        {
            return (Integer) _numberFld.getValue();
        }

        /**
         * Values below 1 are clamped to 1, e.g. 0 from an empty list becomes 1. JSpinner notifies
         * listeners only when the value changes, so setting the current value again resizes no
         * table.
         */
        public void setValue(int value)
        {
            if (value < 1)
            {
                _numberFld.setValue(1);
                return;
            }
            _numberFld.setValue(value);
        }

        /**
         * Listeners go straight to the inner spinner, so they receive its ChangeEvents.
         */
        public void addChangeListener(ChangeListener cl)
        {
            _numberFld.addChangeListener(cl);
        }

        public void removeChangeListener(ChangeListener cl)
        {
            _numberFld.removeChangeListener(cl);
        }
    }

    /**
     * Returns the frequency panel's current values, the same array savePanel stores as the
     * non-standard frequency array.
     */
    public double[] getFrequencyPercents()
    {
        return _userSpecFreqPanel.getFrequencyValuesArray();
    }

    /**
     * Table model built from column headers; its setValueAt only passes the call to RmaTableModel.
     */
    public class IncreasingTableModel extends RmaTableModel
        implements TableModel
    {
        public IncreasingTableModel(String[] headers)
        {
            super(headers);
        }
        @Override
        public void setValueAt(Object obj, int row, int col )
        {
            super.setValueAt( obj, row, col );
        }
    }

}
