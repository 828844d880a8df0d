/*
 * Swing panel for historic flood data: a checkbox that switches historic data on or off,
 * start-year, end-year and high-threshold-flow fields, and a two-column year/peak-flow table. The
 * constructor builds the controls and then attaches the checkbox listener. After that, the
 * checkbox state decides which fields are enabled and whether table cells can be edited. Callers
 * load values with one of the fillPanel overloads and read them back with getHistoricData,
 * getHistoricFlows and the single-value getters. Each table row becomes an Event dated at the
 * start of the entered year, and rows without both a year and a flow are dropped.
 */
package hec2.ssp.ui;

import hec.heclib.util.HecTime;

import hec2.gfa.model.Event;
import hec2.gfa.model.EventList;
import hec2.gfa.model.HistoricData;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HistoricDataPanel extends JPanel
{
    /**
     * Master switch: it sets whether the three period fields are enabled and, through the table's
     * isCellEditable override, whether any table cell can be edited.
     */
    private JCheckBox _useHistoricDataCheck;
    private RmaJIntegerField _historicStartFld;
    private RmaJIntegerField _historicEndFld;
    private RmaJDecimalField _highThreshholdFlowFld;
    private RmaJTable _historicTable;

    /**
     * Order matters: addListeners dereferences _useHistoricDataCheck, and that field exists only
     * after buildControls has run.
     */
    public HistoricDataPanel()
    {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        String title = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));
        GridBagConstraints gbc = new GridBagConstraints();
        // control panel for historic data info.
        _useHistoricDataCheck = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.UseData").createJCheckBox();
        // One GridBagConstraints object is reused for every add, so each block resets the fields
        // it depends on; a value left unset carries over from the previous add.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_useHistoricDataCheck, gbc);
        // panel for historic period 
        JPanel historicPanel = new EnabledJPanel(new GridBagLayout());
        title = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.Period.Title").getText();
        historicPanel.setBorder(BorderFactory.createTitledBorder(title));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(historicPanel, gbc);
        JLabel label = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.StartYear").createJLabel();
        // From here on, the coordinates refer to historicPanel's own grid, not the outer panel's:
        // labels go in column 0 and fields in column 1.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(label, gbc);
        _historicStartFld = new RmaJIntegerField();
        _historicStartFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_historicStartFld);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_historicStartFld, gbc);
        label = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.EndYear").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        historicPanel.add(label, gbc);
        _historicEndFld = new RmaJIntegerField();
        _historicEndFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_historicEndFld);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_historicEndFld, gbc);
        label = SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.HighThresholdFlow").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(label, gbc);
        _highThreshholdFlowFld = new RmaJDecimalField();
        _highThreshholdFlowFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_highThreshholdFlowFld);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        historicPanel.add(_highThreshholdFlowFld, gbc);
        String[] headers = 
            {SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.YearCol").getText(),
             SSPI18n.getI18n("FfaOptionsPanel.HistoricPanel.PeakFlowCol").getText()
            };
        // Cells are not disabled directly. They report as editable only while the checkbox is
        // selected, which is why useHistoricDataAction repaints the table instead of changing its
        // enabled state.
        _historicTable = new RmaJTable(this, headers)
        {
            public boolean isCellEditable(int row, int col) {
                return _useHistoricDataCheck.isSelected();
            }
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                // Fixed preferred viewport: 10 rows tall and 150 pixels wide. For example, with a
                // 16-pixel row height it asks for 160 pixels.
                d.height = 10 * getRowHeight(); // Give the table 10 rows of space
                d.width = 150;
                return d;
            }
        };
        // The groupable header is built on the table's own column model, so columns 0 and 1 can be
        // placed together under a single group caption.
        GroupableTableHeader header = new GroupableTableHeader(_historicTable.getColumnModel());
        _historicTable.setTableHeader(header);
        TableColumnModel cm = _historicTable.getColumnModel();
        ColumnGroup g_name = new ColumnGroup("Historic Events");
        g_name.add(cm.getColumn(0));
        g_name.add(cm.getColumn(1));
        header.addColumnGroup(g_name);
        _historicTable.setEditable(true);
        // Column 0 edits integers (years) and column 1 edits doubles (peak flows);
        // getHistoricFlows parses them back in that same column order.
        _historicTable.setIntegerCellEditor(0);
        _historicTable.setDoubleCellEditor(1);
        _historicTable.appendRows(10);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The table goes in row 3 of the outer panel, and row 2 is empty. It is the only component
        // with weighty 1, so it takes all extra vertical space.
        add(_historicTable.getScrollPane(), gbc);
        // Matches the field enabled states to the checkbox's initial state before any listener is
        // attached.
        useHistoricDataAction();
    }

    protected void addListeners()
    {
        _useHistoricDataCheck.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                useHistoricDataAction();
            }
        });
    }

    /**
     * Runs on each checkbox action, at the end of each fillPanel, and once at build time. The
     * repaint redraws the cells, because isCellEditable's answer may have changed.
     */
    public void useHistoricDataAction()
    {
        boolean selected = _useHistoricDataCheck.isSelected();
        _historicStartFld.setEnabled(selected);
        _historicEndFld.setEnabled(selected);
        _highThreshholdFlowFld.setEnabled(selected);
        _historicTable.repaint();
    }

    /**
     * Every element of historicFlows must be an Event, and the list must not be null. setSelected
     * does not fire the checkbox's ActionListener, so the method calls useHistoricDataAction
     * itself at the end.
     */
    public void fillPanel(boolean useHistoricData,
                          double highThreshhold,
                          int historicStartYear,
                          int historicEndYear,
                          List    historicFlows)
    {
        _useHistoricDataCheck.setSelected(useHistoricData);
        _highThreshholdFlowFld.setValue(highThreshhold);
        _historicEndFld.setValue(historicEndYear);
        _historicStartFld.setValue(historicStartYear);
        // Clears the previous table contents before the new events are appended.
        _historicTable.deleteCells();
        for(int i=0; i<historicFlows.size(); ++i){
            Event data = (Event)historicFlows.get(i);
            Vector row = new Vector(2);
            // Only the year of each event's time is kept. Reading the table back therefore places
            // every event at the start of its year, whatever its original month and day.
            row.add(new Integer(data.getTime().year()));
            row.add(new Double(data.getValue()));
            _historicTable.appendRow(row);
        }
        // Always adds 10 blank rows after the data, so 3 events give 13 rows.
        _historicTable.appendRows(10);
        useHistoricDataAction();        
    }

    /**
     * historicData must not be null, but its event list may be null, which gives a table with only
     * blank rows. The threshold argument goes only into the field, not into historicData.
     */
    public void fillPanel(boolean useHistoricData,
                          double highOutlierThreshold, 
                          int historicPeriodStartYear, 
                          int historicPeriodEndYear, 
                          HistoricData historicData)  
    {
        _useHistoricDataCheck.setSelected(useHistoricData);
        _highThreshholdFlowFld.setValue(highOutlierThreshold);
        _historicStartFld.setValue(historicPeriodStartYear);
        _historicEndFld.setValue(historicPeriodEndYear);
        EventList list = historicData.getHistoricEventList();
        _historicTable.deleteCells();
        if(list != null){
            for(int i=0; i<list.size(); ++i){
                Event e = list.get(i);
                Vector row = new Vector(2);
                HecTime time = e.getTime();
                row.add(new Integer(time.year()));
                row.add(new Double(e.getValue()));
                _historicTable.appendRow(row);
            }
        }
        // Pads only when fewer than 10 rows exist. For example, 3 events give 13 rows, while 12
        // events give 12 rows and no blank row.
        if(_historicTable.getRowCount() < 10){
            _historicTable.appendRows(10);
        }
        useHistoricDataAction();   
    }

    /**
     * Builds a new HistoricData from the controls. The high threshold flow is not stored in it;
     * callers read it separately through getHighThreshholdFlowValue.
     */
    public HistoricData getHistoricData()
    {
        // Commits any cell edit still in progress, so a value the user has typed but not confirmed
        // is in the model before the rows are read.
        _historicTable.commitEdit(true);
        HistoricData data = new HistoricData();
        data.setUseHistoricData(_useHistoricDataCheck.isSelected());
        data.setHistoricPeriodEndYear(getHistoricEndYear());
        data.setHistoricPeriodStartYear(getHistoricStartYear());
        EventList l = new EventList();
        List<Event> events = this.getHistoricFlows();
        for(int i=0; i<events.size(); ++i) {
            l.add(events.get(i));
        }
        data.setHistoricEventList(l);
        return data;
    }

    public double getHighThreshholdFlowValue()
    {
        return _highThreshholdFlowFld.getValueUndefined();
    }

    public boolean useHistoricData()
    {
        return _useHistoricDataCheck.isSelected();
    }

    public int getHistoricEndYear()
    {
        return _historicEndFld.getValue();
    }

    public int getHistoricStartYear()
    {
        return _historicStartFld.getValue();
    }

    /**
     * Turns the table rows into events in row order. The result can be empty, and it never
     * contains more entries than the table has rows.
     */
    public List<Event> getHistoricFlows()
    {
        _historicTable.commitEdit(true);
        int rows = _historicTable.getRowCount();
        List<Event> flows = new ArrayList<Event>(rows);
        for(int i=0; i<rows; ++i){
            int year = RMAIO.parseInt(_historicTable.getValueAt(i, 0));
            double flow = RMAIO.parseDouble(_historicTable.getValueAt(i, 1));
            // A row is kept only when both parsed cells are defined. This drops the blank padding
            // rows and any year without a flow, or flow without a year.
            if(RMAConst.isUndefinedValue(year) || 
               RMAConst.isUndefinedValue(flow)){
                continue;
            }
            HecTime time = new HecTime();
            // Each year becomes month 1, day 1, with a minute value of 24*60 = 1440.
            time.setYearMonthDay(year, 1, 1, 24*60);
            Event hflow = new Event(time, flow);
            flows.add(hflow);
        }
        // Reading the flows also clears the table's modified flag, so a later modified check only
        // sees edits made after this call.
        _historicTable.setModified(false);
        return flows;
    }

    /**
     * When disabling while the box is checked, doClick(0) unchecks it through a real click so the
     * ActionListener disables the fields; setSelected would not fire that listener. Enabling again
     * leaves the box unchecked.
     */
    public void setHistoricEventsEnabled(boolean enabled)
    {
        if(_useHistoricDataCheck.isSelected() && !enabled) {
            _useHistoricDataCheck.doClick(0);
        }
        _useHistoricDataCheck.setEnabled(enabled);
    }
}
