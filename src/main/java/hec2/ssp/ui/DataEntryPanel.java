package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.dataTable.HecDataTable;
import hec.dataTable.TimeSeriesDataModel;
import hec.dssgui.TimeSeriesPathnameEditor;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;

/**
 * This abstract class implements the panel where an instance of data
 * entry panel can enter data manually or import an existing DSS file containing the data.
 * <ul>
 * <li> Import Data from DSS file
 * <li> Enter Data
 * </ul>
 */

public abstract class DataEntryPanel extends AbstractHelpPanel
{
    // SystemPanel.
    protected JLabel                    _startDateLabel;
    protected RmaJCalendarField         _startDateFld;
    protected JLabel                    _startTimeLabel;
    protected RmaJ24HourTimeField       _startTimeFld;

    // Data.
    protected RmaJComboBox              _dataTypeCombo;
    protected RmaJTextField             _dataUnitsFld;
    protected HecDataTable              _table;
    protected TimeSeriesPathnameEditor  _pathPartsPanel;

    // Panel.
    protected JButton                   _dssImportBtn;

    protected DataSourcePanel           _parent;
    protected TimeSeriesContainer       _tsc;

    // Local data.
    private String[]                    _dataTypes;
    String _sdate = "";
    String _stime = "";

     // Panel
    private JLabel                      _importStatusLabel;
    private JLabel                      _dataTypeLabel;

    protected JPanel                    _importPanel;

    // The panel is scrolled so the parent panel does not fill.
    // so the GUI is filled into this panel.
    protected JPanel                    _panel;


    /**
     * This is the constructor for DataEntryPanel passing in the
     * instance of the parent panel, which is DataSourcePanel.
     * @param parent is the instance of the parent panel.
     */
    public DataEntryPanel(DataSourcePanel parent)
    {
        // Construction order matters: buildControls must create every field before addListeners
        // attaches to them, and subclasses overriding either hook run before their own fields are
        // initialized.
        super(new GridBagLayout());

        _parent = parent;
        buildControls();
        addListeners();
    }

    /**
    *   This method builds all the required GUI elements and adds the components to the
    *   panel.
    *   It also calls the SSPTimeSeriesPathnameEditor class to handle the pathname parsing
    *   as well as building the HecDataTable component for handling
    *   time series data.
    *   In addition, we construct the DSS import panel containing DSS import button and
    *   import status label.
    * @see TimeSeriesPathnameEditor
    * @see HecDataTable
    */
    protected void buildControls()
    {
        // getTabname is called during construction, so an override must not depend on subclass
        // fields that are not yet assigned.
        this.setBorder(BorderFactory.createTitledBorder(getTabname()));

        // The panel must be between the parentPanel and Scroll bars.
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        // Everything except the import panel goes into _panel, which sits inside this scroll pane;
        // the import panel is added to this panel directly so it stays visible below the scrolled
        // area.
        JScrollPane sp = new JScrollPane(_panel);
        add(sp, gbc);

        //Data
        _dataTypeLabel = SSPI18n.getI18n("DataEntryPanel.DataTypeLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_dataTypeLabel, gbc);
        // The order of this array is relied on by index in updateEPart: 0 and 5 map to FLOW, 1 to
        // STAGE, 2 to PRECIP, 3 and 4 to TEMP. Reordering entries changes which C part each choice
        // writes.
        _dataTypes = new String[] {
                    (SSPI18n.getI18n("DataType.AnnualPeakFlows")).getText(),
                    (SSPI18n.getI18n("DataType.AnnualPeakStage")).getText(),
                    (SSPI18n.getI18n("DataType.AnnualMaxPrecip")).getText(),
                    (SSPI18n.getI18n("DataType.AnnualMaxTemp")).getText(),
                    (SSPI18n.getI18n("DataType.AnnualMinTemp")).getText(),
                    (SSPI18n.getI18n("DataType.AnnualDailyFlow")).getText()};
		_dataTypeCombo = new RmaJComboBox(_dataTypes);

        _dataTypeLabel.setLabelFor(_dataTypeCombo);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_dataTypeCombo, gbc);

        // The Start Date and Time
        _startDateLabel = SSPI18n.getI18n("DataEntryPanel.StartDateLabel").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_startDateLabel, gbc);

		_startDateFld = new RmaJCalendarField("DDMMMYYYY","");
        _startDateLabel.setLabelFor(_startDateFld);
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_startDateFld, gbc);

        // Start Time.
        _startTimeLabel = SSPI18n.getI18n("DataEntryPanel.StartTimeLabel").createJLabel();
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_startTimeLabel, gbc);

		_startTimeFld = new RmaJ24HourTimeField();
        _startTimeLabel.setLabelFor(_startTimeFld);
        gbc.gridx = 5;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_startTimeFld, gbc);

        // Units.
        JLabel label = SSPI18n.getI18n("DataEntryPanel.DataUnitsLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(label, gbc);

        _dataUnitsFld = new RmaJTextField();
        label.setLabelFor(_dataUnitsFld);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_dataUnitsFld, gbc);

        // The custom editor is needed so that clearing the form resets to an IR-CENTURY E part and
        // FLOW-PEAK C part instead of an empty pathname.
        _pathPartsPanel = new SSPTimeSeriesPathnameEditor(new DSSPathname());
        _pathPartsPanel.setPartsPanelBorder(SSPI18n.getI18n("DataEntryPanel.DssPartsTitle").getText());
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 6;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_pathPartsPanel, gbc);

        // Data Entry Table
		_table = new HecDataTable(Browser.getBrowserFrame())
		{
            /**
             * This is an overridden method in HecDataTable.
             * When the table is cleared, we need do nothing other
             * than reset the time series container.
             */
            public void clearPerformed()
            {
                // The cleared table is given a fresh container, so any earlier reference to _tsc
                // held elsewhere no longer reflects the table.
                _tsc = new TimeSeriesContainer();
                _table.setData(_tsc, false, 0);
            }
		};
		_table.allowSort(false);
		// Four widths, one per column: ordinate, date, time and value.
		_table.setColumnWidths(new int[] {77, 204, 205, 205});
		// create Time Series Container.
        _tsc = new TimeSeriesContainer();

        // Make the table empty but show the correct number of rows.
		_table.setData(_tsc, false, 0);
		// remove standard column header row
		_table.setNumberHeaderRows(0);
		// The table keeps getNumBlankRows() empty rows after the data so new values can be typed
		// in; subclasses change the count by overriding that method.
		_table.setExtendable(true, getNumBlankRows());
        _table.setMlHeaderRenderer();
        _table.allowSort(false);
        _table.setDateStyle(4);

        // allow editing.
		_table.setEditable(true);

        // show date and time in separate columns.
		_table.setDateTimeAsTwoColumns(true);

        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // The 20-pixel top inset separates the table from the pathname parts panel above it.
        gbc.insets = RmaInsets.insets(20,5,0,5);

        _panel.add(_table.getScrollPane(), gbc);

        // The Import panel.
        _importPanel = new JPanel(new GridBagLayout());

        // gridwidth is still 6 from the pathname panel; it is reset to 3 here and to 1 below,
        // since the constraint object is reused for every component.
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5005;
        this.add(_importPanel, gbc);

        _dssImportBtn = SSPI18n.getI18n("DataEntryPanel.ImportButton").createJButton();
        // The button starts disabled and is only enabled by updateImportButtonAction once a
        // pathname with an E part and units has been entered.
        _dssImportBtn.setEnabled(false);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _importPanel.add(_dssImportBtn, gbc);

        _importStatusLabel = new JLabel();
        _importStatusLabel.setForeground(Color.red);
        gbc.gridx = 1;
        gbc.gridy = 0;
        // A tiny nonzero weight lets the status label absorb spare width in the import panel
        // without pushing the button away from the left edge.
        gbc.weightx =.0001;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0505;
        _importPanel.add(_importStatusLabel, gbc);

    }

    protected boolean isTableEditable(){ return false;}

    /**
     * Add listeners to the panel.
     */
    protected void addListeners()
    {
        // Import Button
        _dssImportBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dssImportAction(true);
            }
        });

        // DataType Combo - Updates the epart
    	_dataTypeCombo.addItemListener(new ItemListener()
       	{
      	    public void itemStateChanged(ItemEvent e)
            {
                // Combo boxes fire both a DESELECTED and a SELECTED event per change; ignoring the
                // first keeps updateEPart from running twice.
                if(e.getStateChange() == ItemEvent.DESELECTED) return;
				updateEPart();
            }
        });

        _pathPartsPanel.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                String propName = evt.getPropertyName();
                // Only changes to the six pathname parts re-check the import button; other
                // property events from the editor are ignored.
                if (  "apart".equalsIgnoreCase(propName)
                   || "bpart".equalsIgnoreCase(propName)
                   || "cpart".equalsIgnoreCase(propName)
                   || "dpart".equalsIgnoreCase(propName)
                   || "epart".equalsIgnoreCase(propName)
                   || "fpart".equalsIgnoreCase(propName)
                   ) updateImportButtonAction();
            }
        });

        // Data Units
        _dataUnitsFld.getDocument().addDocumentListener(new DocumentListener()
        {
            // Plain text documents do not fire attribute changes, so only inserts and removals
            // need to refresh the units.
            public void changedUpdate(DocumentEvent e) { }
            public void insertUpdate(DocumentEvent e) { updateDataUnits(); }
            public void removeUpdate(DocumentEvent e) { updateDataUnits(); }
        });

        // Add the Date and Time fields.
        FocusListener fl = new FocusAdapter()
        {
            // The date and time are applied on focus loss rather than on every keystroke, so
            // partial input is not parsed and rejected while typing.
            public void focusLost(FocusEvent e)
            {
                Object src = e.getSource();
                if (src == _startDateFld)
                    setStartDate();
                else if (src == _startTimeFld)
                    setStartTime();

            }
        };
		_startDateFld.addFocusListener(fl);
		_startTimeFld.addFocusListener(fl);
    }

    protected void setStartDate()
    {
        String date = _startDateFld.getText();
        // Comparing with the last applied text stops a repeated warning dialog each time focus
        // leaves an unchanged invalid date.
        if (date.equals(_sdate) ) return; // Only if a new date.
        _sdate = date;
        HecTime startTime = new HecTime();

        int status = startTime.setDate(date);
        // An empty date is not reported, so clearing the field is silent; the new text is still
        // stored in _sdate.
        if (status != 0 && date.length() > 0)
        {
            String message = "Invalid date:  " + date;
            JOptionPane.showMessageDialog(this, message,
                                          "Invalid date",
                                          JOptionPane.WARNING_MESSAGE );
        }
        // The table start is set only when a time of more than two characters is already stored
        // and parses, so a date alone never reinitializes the table.
        if (_stime.length() > 2)
        {
            status = startTime.setTime(_stime);
            if (status == 0)
                initializeTableTime(startTime);

        }
    }

    protected void setStartTime()
    {
        String time = _startTimeFld.getText();
        if (time.equals(_stime) ) return; // Not a new time

        _stime = time;
        HecTime startTime = new HecTime();
        int status = startTime.setTime(time);
        // An empty time is not reported, matching the date handling.
        if (status != 0 && _stime.length() > 0)
        {
            String message = "Invalid time:  " + time;
            JOptionPane.showMessageDialog(this, message,
                                          "Invalid time",
                                          JOptionPane.WARNING_MESSAGE );
        }

        // The table start is set only when a date of more than two characters is already stored
        // and parses.
        if (_sdate.length() > 2)
        {
            status = startTime.setDate(_sdate);
            if (status == 0)
                initializeTableTime(startTime);

        }

    }

    /**
     * Set the visibility of the start date and time fields and their labels.
     * @param visible is a boolean flag for visibility of the fields.
     */
    protected void setStartDateTimeVisible(boolean visible)
    {
        _startDateLabel.setVisible(visible);
        _startDateFld.setVisible(visible);
        _startTimeLabel.setVisible(visible);
        _startTimeFld.setVisible(visible);
    }

    /**
     * Internal method to initialize the time series to
     * have the given start time in the entry table.
     * @param startTime is the start date and time of the entered data.
     */
    protected void initializeTableTime(HecTime startTime)
    {
		String sinterval = _pathPartsPanel.getDSSPathname().ePart();
		int interval = HecTimeSeriesBase.getIntervalFromEPart(sinterval);
		// HecTime value() is the combined date and time in minutes, stored directly as the
		// container start time.
		int mins = startTime.value();

		// Nothing is rebuilt unless start time or interval actually changed, which keeps repeated
		// focus changes from resetting the table selection.
		if (_tsc.startTime != mins || _tsc.interval != interval)
		{
			_tsc.startTime = mins;
			_tsc.interval = interval;

			// update the table
			_table.setMlHeaderRenderer();
            
            _table.setEditable(true);
			_table.initializeEntryStartTime();
			validate();
			repaint();

			// check if combined date and time should be used or not
			boolean dateTwoColumns = _table.getDateTimeAsTwoColumns();

			// An interval of zero means the E part did not give a regular interval; date and time
			// are then shown in two columns, otherwise combined in one.
			if (interval == 0)
			{
				if (dateTwoColumns == false)
				{
					_table.setDateTimeAsTwoColumns(true);
				}
			}
			else
			{
				if (dateTwoColumns == true)
				{
					_table.setDateTimeAsTwoColumns(false);
				}
			}
			
			
			// post a selection in the first value column if nothing is selected
			ListSelectionModel select = _table.getSelectionModel();
			// With two date/time columns the first value column is index 1, with one combined
			// column it is index 2; the selection is only placed when nothing is selected.
			if (select.isSelectionEmpty())
			{
				if (_table.getDateTimeAsTwoColumns())
					_table.updateSelection(0,1,false,false);
				else
					_table.updateSelection(0,2,false,false);
			}
		}
    }

    /**
     * Updates the data units in the time series container, any time
     * the user changes the data units field.
     */
    protected void updateDataUnits()
    {
        updateImportButtonAction();

        // Set the time series values.
        String units = _dataUnitsFld.getText();
        // Units are copied into the container on every edit so the table cell at row 0, column 3
        // can display them.
        _tsc.units = units;

        // Update Table Values.
        TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		model.fireTableCellUpdated(0, 3);
    }

    /**
     * Updates the E part any time the user changes
     * the data type.
     */
    protected void updateEPart()
    {
       // E part, C part and type set here must match a choice in _dataTypes; an unmatched item
       // changes nothing.
       String item = (String) _dataTypeCombo.getSelectedItem();

       if(_dataTypes[0].equals(item) || _dataTypes[5].equals(item))
       {
            DSSPathname pathname = _pathPartsPanel.getDSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("FLOW");
            _pathPartsPanel.setDSSPathname(pathname);
            // Every data type uses INST-VAL; updateContainers also forces this type whenever the
            // container is read.
            _tsc.type = "INST-VAL";
            TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		    model.fireTableCellUpdated(1, 3);
       }
       else if (_dataTypes[1].equals(item))
       {
	    	DSSPathname pathname = _pathPartsPanel.getDSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("STAGE");
            _pathPartsPanel.setDSSPathname(pathname);
            _tsc.type = "INST-VAL";
            TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		    model.fireTableCellUpdated(1, 3);
       }
       else if (_dataTypes[2].equals(item))
       {
	    	DSSPathname pathname = _pathPartsPanel.getDSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("PRECIP");
            _pathPartsPanel.setDSSPathname(pathname);
            _tsc.type = "INST-VAL";
            TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		    model.fireTableCellUpdated(1, 3);
       }
       else if (_dataTypes[3].equals(item))
       {
	    	DSSPathname pathname = _pathPartsPanel.getDSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("TEMP");
            _pathPartsPanel.setDSSPathname(pathname);
            _tsc.type = "INST-VAL";
            TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		    model.fireTableCellUpdated(1, 3);
       }
       else if (_dataTypes[4].equals(item))
       {
	    	DSSPathname pathname = _pathPartsPanel.getDSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("TEMP");
            _pathPartsPanel.setDSSPathname(pathname);
            _tsc.type = "INST-VAL";
            TimeSeriesDataModel model = (TimeSeriesDataModel) _table.getModel();
		    model.fireTableCellUpdated(1, 3);
       }
    }

   protected void updateImportButtonAction()
   {
        DSSPathname pathname = _pathPartsPanel.getDSSPathname();
        if(pathname == null)
        {
            setStatus("No DSS Pathname Selected");
            _dssImportBtn.setEnabled(false);
            return;
        }
        // The checks run in order and stop at the first failure, so the status shows one message
        // and the button stays disabled until all pass.
        if(pathname.ePart() == null || pathname.ePart().length() == 0 )
        {
            setStatus("No DSS E-Part Selected");
            _dssImportBtn.setEnabled(false);
            return;
        }
        // At least one of the A, B, C or F parts must be entered; the D part is not considered.
        if(    pathname.aPart().length() == 0
            && pathname.bPart().length() == 0
            && pathname.cPart().length() == 0
            && pathname.fPart().length() == 0)
        {
            setStatus("No DSS Pathname Entered");
            _dssImportBtn.setEnabled(false);
            return;
        }
        if(_dataUnitsFld.getText().length() == 0)
        {
            setStatus("No Data Units Entered");
            _dssImportBtn.setEnabled(false);
            return;
        }
        setStatus("");
        _dssImportBtn.setEnabled(true);

   }

   /**
    * This method acquires the Vector of Time Series Containers from this panel.
    * It first updates the values in the containers.
    * @return a Vector holding the TimeSeriesContainer with the time series data.
    */
    public Vector getTimeSeriesContainers()
    {
        // The container is refreshed from the form and table first, so callers always get the
        // values currently shown.
        updateContainers();
        // The list always holds exactly one container, the same _tsc instance this panel keeps
        // editing.
        Vector v = new Vector(1);
        v.add(_tsc);
        return v;
    }

    /**
     * Gets the number of blank rows being showed in the Data Entry Table.
     * @return 2 as the number of blank rows to show in the table.
     */
    protected int getNumBlankRows()
    {
        return 2;
    }

    /**
    * This method updates the time series container with the DSS filename,
    * the pathname parts, the data units and type, and the values
    * entered in the table.
    */
    protected void updateContainers()
	{
        DSSPathname path = _pathPartsPanel.getDSSPathname();

        // filename is the dss filename.
        _tsc.fileName = _parent.getDSSFilename();
        _tsc.fullName        = path.pathname();
        _tsc.watershed        = path.aPart();
        _tsc.location        = path.bPart();
        _tsc.parameter       = path.cPart();
        _tsc.version         = path.fPart();
        _tsc.units           = _dataUnitsFld.getText();
        // Type is always INST-VAL here, overriding any type set elsewhere.
        _tsc.type            = "INST-VAL";

		// update the table value, missing, and quality containers
		int[] firstError = new int[3];
		_table.updateContainers(firstError);

	}


   /**
    * Implementation of this method must read in the values of the fields
    * and the DSS filename defined in the parent panel, read in the time series
    * from the DSS file, setup for drawing the graph, and draw the graph.
    * @param userRequested is a boolean flag, which is true if the import action
    * of the DSS file is performed on user request.
    */
   public abstract void dssImportAction(boolean userRequested);

   /**
    * Sets the import status message.
    * @param status is the message to show.
    */
   public void setStatus(String status)
   {
        _importStatusLabel.setText(status);
   }

    protected void setDataTypeVisible(boolean visible)
    {
        _dataTypeLabel.setVisible(visible);
        _dataTypeCombo.setVisible(visible);
    }
    /**
     * Replaces the editor's clear action so a cleared form starts with the same defaults used for
     * annual data.
     */
    private class SSPTimeSeriesPathnameEditor extends TimeSeriesPathnameEditor
                                 implements FormManagementListener
    {


        SSPTimeSeriesPathnameEditor(DSSPathname pathname)
        {
            super(pathname);
        }

        /**
         * Clears the form to default values.
         */
        public void clearPerformed()
        {
            DSSPathname pathname = new DSSPathname();
            pathname.setEPart("IR-CENTURY");
            pathname.setCPart("FLOW-PEAK");
            setDSSPathname(pathname);
        }
    }

}
